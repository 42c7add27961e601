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
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.w3._2001.xmlschema.Adapter2;

/**
 * <p>Java class for bankAccountType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="bankAccountType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="taxValue" type="{http://www.ech.ch/xmlns/eCH-0196/2}bankAccountTaxValueType"/>
 *         &lt;element name="payment" type="{http://www.ech.ch/xmlns/eCH-0196/2}bankAccountPaymentType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;any processContents='lax' minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="iban" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}ibanType" />
 *       &lt;attribute name="bankAccountNumber" type="{http://www.ech.ch/xmlns/eCH-0196/2}bankAccountNumberType" />
 *       &lt;attribute name="bankAccountName" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}textType" />
 *       &lt;attribute name="bankAccountCountry" use="required" type="{http://www.w3.org/2001/XMLSchema}token" />
 *       &lt;attribute name="bankAccountCurrency" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}currencyType" />
 *       &lt;attribute name="openingDate" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="closingDate" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="totalTaxValue" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="totalGrossRevenueA" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="totalGrossRevenueB" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="totalWithHoldingTaxClaim" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;anyAttribute processContents='lax'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bankAccountType", propOrder = {
    "taxValue",
    "payment",
    "any"
})
public class BankAccountType {

    // With field access and no @XmlElement, the element name comes from the field name. Renaming
    // this field changes the XML it reads and writes.
    protected BankAccountTaxValueType taxValue;
    // This stays null until getPayment is first called or unmarshalling adds an entry.
    protected List<BankAccountPaymentType> payment;
    // With lax, extra elements whose type JAXB knows become those objects. Unknown ones are kept
    // as DOM elements.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // required = true is not checked here. Unless the unmarshaller validates against the schema, a
    // missing attribute leaves the field null.
    @XmlAttribute(name = "iban", required = true)
    protected String iban;
    @XmlAttribute(name = "bankAccountNumber")
    protected String bankAccountNumber;
    @XmlAttribute(name = "bankAccountName", required = true)
    protected String bankAccountName;
    // The whitespace is collapsed: leading and trailing blanks are cut and inner runs become one
    // space, so "  CH " is read as "CH". The other string attributes here are taken verbatim.
    @XmlAttribute(name = "bankAccountCountry", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String bankAccountCountry;
    @XmlAttribute(name = "bankAccountCurrency", required = true)
    protected String bankAccountCurrency;
    // The text-to-LocalDate conversion runs through Adapter2. When the attribute is absent, the
    // field stays null.
    @XmlAttribute(name = "openingDate")
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate openingDate;
    @XmlAttribute(name = "closingDate")
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate closingDate;
    // BigDecimal keeps the scale of the text, so "100.50" and "100.5" are not equal() although
    // compareTo returns 0.
    @XmlAttribute(name = "totalTaxValue", required = true)
    protected BigDecimal totalTaxValue;
    @XmlAttribute(name = "totalGrossRevenueA", required = true)
    protected BigDecimal totalGrossRevenueA;
    @XmlAttribute(name = "totalGrossRevenueB", required = true)
    protected BigDecimal totalGrossRevenueB;
    @XmlAttribute(name = "totalWithHoldingTaxClaim", required = true)
    protected BigDecimal totalWithHoldingTaxClaim;
    // This is initialised eagerly, so it is never null. It collects every attribute whose name
    // matches none of the declared attributes.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

    /**
     * Gets the value of the taxValue property.
     *
     * @return possible object is
     *     {@link BankAccountTaxValueType }
     *
     */
    public BankAccountTaxValueType getTaxValue() {
        return taxValue;
    }

    /**
     * Sets the value of the taxValue property.
     *
     * @param value allowed object is
     *     {@link BankAccountTaxValueType }
     *
     */
    public void setTaxValue(BankAccountTaxValueType value) {
        this.taxValue = value;
    }

    /**
     * Gets the value of the payment property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the payment property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPayment().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link BankAccountPaymentType }
     *
     *
     * @return The live list, never null
     */
    public List<BankAccountPaymentType> getPayment() {
        // An absent element and an empty list look the same to callers. After this call, the field
        // is no longer null.
        if (payment == null) {
            payment = new ArrayList<>();
        }
        return this.payment;
    }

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
        // Lazily created in the same way as the payment list. Callers add to the returned list
        // directly, since there is no setter.
        if (any == null) {
            any = new ArrayList<>();
        }
        return this.any;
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
     * Gets the value of the bankAccountName property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getBankAccountName() {
        return bankAccountName;
    }

    /**
     * Sets the value of the bankAccountName property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setBankAccountName(String value) {
        this.bankAccountName = value;
    }

    /**
     * Gets the value of the bankAccountCountry property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getBankAccountCountry() {
        return bankAccountCountry;
    }

    /**
     * Sets the value of the bankAccountCountry property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setBankAccountCountry(String value) {
        this.bankAccountCountry = value;
    }

    /**
     * Gets the value of the bankAccountCurrency property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getBankAccountCurrency() {
        return bankAccountCurrency;
    }

    /**
     * Sets the value of the bankAccountCurrency property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setBankAccountCurrency(String value) {
        this.bankAccountCurrency = value;
    }

    /**
     * Gets the value of the openingDate property.
     *
     * @return possible object is
     *     {@link LocalDate }
     *
     */
    public LocalDate getOpeningDate() {
        return openingDate;
    }

    /**
     * Sets the value of the openingDate property.
     *
     * @param value allowed object is
     *     {@link LocalDate }
     *
     */
    public void setOpeningDate(LocalDate value) {
        this.openingDate = value;
    }

    /**
     * Gets the value of the closingDate property.
     *
     * @return possible object is
     *     {@link LocalDate }
     *
     */
    public LocalDate getClosingDate() {
        return closingDate;
    }

    /**
     * Sets the value of the closingDate property.
     *
     * @param value allowed object is
     *     {@link LocalDate }
     *
     */
    public void setClosingDate(LocalDate value) {
        this.closingDate = value;
    }

    /**
     * Gets the value of the totalTaxValue property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getTotalTaxValue() {
        return totalTaxValue;
    }

    /**
     * Sets the value of the totalTaxValue property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setTotalTaxValue(BigDecimal value) {
        this.totalTaxValue = value;
    }

    /**
     * Gets the value of the totalGrossRevenueA property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getTotalGrossRevenueA() {
        return totalGrossRevenueA;
    }

    /**
     * Sets the value of the totalGrossRevenueA property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setTotalGrossRevenueA(BigDecimal value) {
        this.totalGrossRevenueA = value;
    }

    /**
     * Gets the value of the totalGrossRevenueB property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getTotalGrossRevenueB() {
        return totalGrossRevenueB;
    }

    /**
     * Sets the value of the totalGrossRevenueB property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setTotalGrossRevenueB(BigDecimal value) {
        this.totalGrossRevenueB = value;
    }

    /**
     * Gets the value of the totalWithHoldingTaxClaim property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getTotalWithHoldingTaxClaim() {
        return totalWithHoldingTaxClaim;
    }

    /**
     * Sets the value of the totalWithHoldingTaxClaim property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setTotalWithHoldingTaxClaim(BigDecimal value) {
        this.totalWithHoldingTaxClaim = value;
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
        // This returns the live map itself. Entries put here are written out as attributes when
        // marshalling.
        return otherAttributes;
    }

}
