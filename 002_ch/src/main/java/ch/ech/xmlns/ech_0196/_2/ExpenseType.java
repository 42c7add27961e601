package ch.ech.xmlns.ech_0196._2;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.w3._2001.xmlschema.Adapter2;

/**
 * <p>Java class for expenseType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="expenseType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents='lax' minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="referenceDate" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="name" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}textType" />
 *       &lt;attribute name="iban" type="{http://www.ech.ch/xmlns/eCH-0196/2}ibanType" />
 *       &lt;attribute name="bankAccountNumber" type="{http://www.ech.ch/xmlns/eCH-0196/2}bankAccountNumberType" />
 *       &lt;attribute name="depotNumber" type="{http://www.ech.ch/xmlns/eCH-0196/2}depotNumberType" />
 *       &lt;attribute name="amountCurrency" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}currencyType" />
 *       &lt;attribute name="amount" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="exchangeRate" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveExchangeRateType" />
 *       &lt;attribute name="expenses" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="expensesDeductible" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="expensesDeductibleCanton" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;anyAttribute processContents='lax'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "expenseType", propOrder = {
    "any"
})
public class ExpenseType {

    // This is the only element content. Every named value of this type is an attribute, and any
    // child element lands here.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // Adapter2 converts this attribute. An absent referenceDate leaves null rather than a default
    // date.
    @XmlAttribute(name = "referenceDate")
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate referenceDate;
    // name, amountCurrency and expenses are marked required. Nothing here rejects a missing one
    // unless schema validation is on, so they can still be null.
    @XmlAttribute(name = "name", required = true)
    protected String name;
    // iban, bankAccountNumber and depotNumber are all optional and independent. None of them is
    // checked against the others.
    @XmlAttribute(name = "iban")
    protected String iban;
    @XmlAttribute(name = "bankAccountNumber")
    protected String bankAccountNumber;
    @XmlAttribute(name = "depotNumber")
    protected String depotNumber;
    @XmlAttribute(name = "amountCurrency", required = true)
    protected String amountCurrency;
    // amount and exchangeRate are separate optional values. Nothing here derives one from the
    // other or from expenses.
    @XmlAttribute(name = "amount")
    protected BigDecimal amount;
    @XmlAttribute(name = "exchangeRate")
    protected BigDecimal exchangeRate;
    // This is exact decimal text, so "12.00" keeps scale 2. Compare amounts with compareTo, not
    // equals.
    @XmlAttribute(name = "expenses", required = true)
    protected BigDecimal expenses;
    @XmlAttribute(name = "expensesDeductible")
    protected BigDecimal expensesDeductible;
    @XmlAttribute(name = "expensesDeductibleCanton")
    protected BigDecimal expensesDeductibleCanton;
    // This is never null. It holds attributes outside the declared list, keyed by qualified name.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

    /**
     * Gets the value of the any property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the any property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAny().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link Object }
     *
     *
     * @return The live list, never null
     */
    public List<Object> getAny() {
        // This turns a null list into an empty one on first access, so callers never have to check
        // for null.
        if (any == null) {
            any = new ArrayList<>();
        }
        return this.any;
    }

    /**
     * Gets the value of the referenceDate property.
     *
     * @return possible object is
     *     {@link LocalDate }
     *
     */
    public LocalDate getReferenceDate() {
        return referenceDate;
    }

    /**
     * Sets the value of the referenceDate property.
     *
     * @param value allowed object is
     *     {@link LocalDate }
     *
     */
    public void setReferenceDate(LocalDate value) {
        this.referenceDate = value;
    }

    /**
     * Gets the value of the name property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getName() {
        return name;
    }

    /**
     * Sets the value of the name property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setName(String value) {
        this.name = value;
    }

    /**
     * Gets the value of the iban property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getIban() {
        return iban;
    }

    /**
     * Sets the value of the iban property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setIban(String value) {
        this.iban = value;
    }

    /**
     * Gets the value of the bankAccountNumber property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    /**
     * Sets the value of the bankAccountNumber property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setBankAccountNumber(String value) {
        this.bankAccountNumber = value;
    }

    /**
     * Gets the value of the depotNumber property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getDepotNumber() {
        return depotNumber;
    }

    /**
     * Sets the value of the depotNumber property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setDepotNumber(String value) {
        this.depotNumber = value;
    }

    /**
     * Gets the value of the amountCurrency property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getAmountCurrency() {
        return amountCurrency;
    }

    /**
     * Sets the value of the amountCurrency property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setAmountCurrency(String value) {
        this.amountCurrency = value;
    }

    /**
     * Gets the value of the amount property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getAmount() {
        return amount;
    }

    /**
     * Sets the value of the amount property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setAmount(BigDecimal value) {
        this.amount = value;
    }

    /**
     * Gets the value of the exchangeRate property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getExchangeRate() {
        return exchangeRate;
    }

    /**
     * Sets the value of the exchangeRate property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setExchangeRate(BigDecimal value) {
        this.exchangeRate = value;
    }

    /**
     * Gets the value of the expenses property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getExpenses() {
        return expenses;
    }

    /**
     * Sets the value of the expenses property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setExpenses(BigDecimal value) {
        this.expenses = value;
    }

    /**
     * Gets the value of the expensesDeductible property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getExpensesDeductible() {
        return expensesDeductible;
    }

    /**
     * Sets the value of the expensesDeductible property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setExpensesDeductible(BigDecimal value) {
        this.expensesDeductible = value;
    }

    /**
     * Gets the value of the expensesDeductibleCanton property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getExpensesDeductibleCanton() {
        return expensesDeductibleCanton;
    }

    /**
     * Sets the value of the expensesDeductibleCanton property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setExpensesDeductibleCanton(BigDecimal value) {
        this.expensesDeductibleCanton = value;
    }

    /**
     * Gets a map that contains attributes that aren't bound to any typed property on this class.
     *
     * <p>
     * the map is keyed by the name of the attribute and
     * the value is the string value of the attribute.
     *
     * the map returned by this method is live, and you can add new attribute
     * by updating the map directly. Because of this design, there's no setter.
     *
     *
     * @return always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }

}
