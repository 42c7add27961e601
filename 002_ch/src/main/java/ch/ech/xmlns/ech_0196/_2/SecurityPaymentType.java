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
 * <p>Java class for securityPaymentType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="securityPaymentType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="purchase" type="{http://www.ech.ch/xmlns/eCH-0196/2}securityPurchaseDispositionType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="disposition" type="{http://www.ech.ch/xmlns/eCH-0196/2}securityPurchaseDispositionType" minOccurs="0"/>
 *         &lt;any processContents='lax' minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="paymentDate" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="exDate" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="name" type="{http://www.ech.ch/xmlns/eCH-0196/2}textType" />
 *       &lt;attribute name="quotationType" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}quotationTypeType" />
 *       &lt;attribute name="quantity" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveQuantityType" />
 *       &lt;attribute name="amountCurrency" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}currencyType" />
 *       &lt;attribute name="amountPerUnit" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="amount" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="exchangeRate" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveExchangeRateType" />
 *       &lt;attribute name="grossRevenueA" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="grossRevenueACanton" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="grossRevenueB" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="grossRevenueBCanton" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="withHoldingTaxClaim" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="lumpSumTaxCredit" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="lumpSumTaxCreditPercent" type="{http://www.ech.ch/xmlns/eCH-0196/2}positivePercentType" />
 *       &lt;attribute name="lumpSumTaxCreditAmount" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="nonRecoverableTaxPercent" type="{http://www.ech.ch/xmlns/eCH-0196/2}positivePercentType" />
 *       &lt;attribute name="nonRecoverableTaxAmount" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="additionalWithHoldingTaxUSA" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="iup" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="conversion" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="gratis" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="securitiesLending" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="lendingFee" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="retrocession" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="undefined" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="kursliste" type="{http://www.w3.org/2001/XMLSchema}boolean" default="true" />
 *       &lt;attribute name="sign" type="{http://www.ech.ch/xmlns/eCH-0196/2}signType" />
 *       &lt;anyAttribute processContents='lax'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityPaymentType", propOrder = {
    "purchase",
    "disposition",
    "any"
})
public class SecurityPaymentType {

    // purchase repeats and disposition occurs at most once, though both use the same type.
    // purchase stays null until getPurchase is called or unmarshalling fills it.
    protected List<SecurityPurchaseDispositionType> purchase;
    // This is a single optional element, and null means it is absent.
    protected SecurityPurchaseDispositionType disposition;
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // Only paymentDate is required among the dates. exDate may be null, and neither is checked
    // against the other.
    @XmlAttribute(name = "paymentDate", required = true)
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate paymentDate;
    @XmlAttribute(name = "exDate")
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate exDate;
    @XmlAttribute(name = "name")
    protected String name;
    // The field is an enum type, so the XML text must match one of its constants. Otherwise it is
    // not read as a value of that type.
    @XmlAttribute(name = "quotationType", required = true)
    protected QuotationTypeType quotationType;
    // quantity, amountPerUnit and amount are stored separately. Nothing here checks that amount
    // equals quantity times amountPerUnit.
    @XmlAttribute(name = "quantity", required = true)
    protected BigDecimal quantity;
    @XmlAttribute(name = "amountCurrency", required = true)
    protected String amountCurrency;
    @XmlAttribute(name = "amountPerUnit")
    protected BigDecimal amountPerUnit;
    @XmlAttribute(name = "amount")
    protected BigDecimal amount;
    @XmlAttribute(name = "exchangeRate")
    protected BigDecimal exchangeRate;
    // The A and B revenues each have a separate cantonal value. All four are optional, so null
    // means absent, not zero.
    @XmlAttribute(name = "grossRevenueA")
    protected BigDecimal grossRevenueA;
    @XmlAttribute(name = "grossRevenueACanton")
    protected BigDecimal grossRevenueACanton;
    @XmlAttribute(name = "grossRevenueB")
    protected BigDecimal grossRevenueB;
    @XmlAttribute(name = "grossRevenueBCanton")
    protected BigDecimal grossRevenueBCanton;
    @XmlAttribute(name = "withHoldingTaxClaim")
    protected BigDecimal withHoldingTaxClaim;
    // The schema default is true. The field stays null when the attribute is absent, so
    // marshalling leaves the attribute out while isLumpSumTaxCredit reports true.
    @XmlAttribute(name = "lumpSumTaxCredit")
    protected Boolean lumpSumTaxCredit;
    // Percent and amount are independent optional values. Nothing here derives one from the other.
    @XmlAttribute(name = "lumpSumTaxCreditPercent")
    protected BigDecimal lumpSumTaxCreditPercent;
    @XmlAttribute(name = "lumpSumTaxCreditAmount")
    protected BigDecimal lumpSumTaxCreditAmount;
    @XmlAttribute(name = "nonRecoverableTaxPercent")
    protected BigDecimal nonRecoverableTaxPercent;
    @XmlAttribute(name = "nonRecoverableTaxAmount")
    protected BigDecimal nonRecoverableTaxAmount;
    @XmlAttribute(name = "additionalWithHoldingTaxUSA")
    protected BigDecimal additionalWithHoldingTaxUSA;
    // iup through kursliste all follow the same pattern as lumpSumTaxCredit. null means "not
    // given" and reads as true.
    @XmlAttribute(name = "iup")
    protected Boolean iup;
    @XmlAttribute(name = "conversion")
    protected Boolean conversion;
    @XmlAttribute(name = "gratis")
    protected Boolean gratis;
    @XmlAttribute(name = "securitiesLending")
    protected Boolean securitiesLending;
    @XmlAttribute(name = "lendingFee")
    protected Boolean lendingFee;
    @XmlAttribute(name = "retrocession")
    protected Boolean retrocession;
    @XmlAttribute(name = "undefined")
    protected Boolean undefined;
    @XmlAttribute(name = "kursliste")
    protected Boolean kursliste;
    @XmlAttribute(name = "sign")
    protected String sign;
    // This is never null. It keeps attributes not named above, so they survive a read and a write.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

    /**
     * Gets the value of the purchase property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the purchase property.
     *
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getPurchase().add(newItem);
     * </pre>
     *
     *
     * <p>Objects of the following type(s) are allowed in the list
     * {@link SecurityPurchaseDispositionType }
     *
     *
     * @return The live list, never null
     */
    public List<SecurityPurchaseDispositionType> getPurchase() {
        // Callers add purchases through the returned list, since no setter exists. Calling this on
        // an object that has none leaves an empty list behind.
        if (purchase == null) {
            purchase = new ArrayList<>();
        }
        return this.purchase;
    }

    /**
     * Gets the value of the disposition property.
     *
     * @return possible object is
     *     {@link SecurityPurchaseDispositionType }
     *
     */
    public SecurityPurchaseDispositionType getDisposition() {
        return disposition;
    }

    /**
     * Sets the value of the disposition property.
     *
     * @param value allowed object is
     *     {@link SecurityPurchaseDispositionType }
     *
     */
    public void setDisposition(SecurityPurchaseDispositionType value) {
        this.disposition = value;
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
        // This creates an empty list on first access, so later calls return the same instance.
        if (any == null) {
            any = new ArrayList<>();
        }
        return this.any;
    }

    /**
     * Gets the value of the paymentDate property.
     *
     * @return possible object is
     *     {@link LocalDate }
     *
     */
    public LocalDate getPaymentDate() {
        return paymentDate;
    }

    /**
     * Sets the value of the paymentDate property.
     *
     * @param value allowed object is
     *     {@link LocalDate }
     *
     */
    public void setPaymentDate(LocalDate value) {
        this.paymentDate = value;
    }

    /**
     * Gets the value of the exDate property.
     *
     * @return possible object is
     *     {@link LocalDate }
     *
     */
    public LocalDate getExDate() {
        return exDate;
    }

    /**
     * Sets the value of the exDate property.
     *
     * @param value allowed object is
     *     {@link LocalDate }
     *
     */
    public void setExDate(LocalDate value) {
        this.exDate = value;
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
     * Gets the value of the quotationType property.
     *
     * @return possible object is
     *     {@link QuotationTypeType }
     *
     */
    public QuotationTypeType getQuotationType() {
        return quotationType;
    }

    /**
     * Sets the value of the quotationType property.
     *
     * @param value allowed object is
     *     {@link QuotationTypeType }
     *
     */
    public void setQuotationType(QuotationTypeType value) {
        this.quotationType = value;
    }

    /**
     * Gets the value of the quantity property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getQuantity() {
        return quantity;
    }

    /**
     * Sets the value of the quantity property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setQuantity(BigDecimal value) {
        this.quantity = value;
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
     * Gets the value of the amountPerUnit property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getAmountPerUnit() {
        return amountPerUnit;
    }

    /**
     * Sets the value of the amountPerUnit property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setAmountPerUnit(BigDecimal value) {
        this.amountPerUnit = value;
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
     * Gets the value of the grossRevenueA property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getGrossRevenueA() {
        return grossRevenueA;
    }

    /**
     * Sets the value of the grossRevenueA property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setGrossRevenueA(BigDecimal value) {
        this.grossRevenueA = value;
    }

    /**
     * Gets the value of the grossRevenueACanton property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getGrossRevenueACanton() {
        return grossRevenueACanton;
    }

    /**
     * Sets the value of the grossRevenueACanton property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setGrossRevenueACanton(BigDecimal value) {
        this.grossRevenueACanton = value;
    }

    /**
     * Gets the value of the grossRevenueB property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getGrossRevenueB() {
        return grossRevenueB;
    }

    /**
     * Sets the value of the grossRevenueB property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setGrossRevenueB(BigDecimal value) {
        this.grossRevenueB = value;
    }

    /**
     * Gets the value of the grossRevenueBCanton property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getGrossRevenueBCanton() {
        return grossRevenueBCanton;
    }

    /**
     * Sets the value of the grossRevenueBCanton property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setGrossRevenueBCanton(BigDecimal value) {
        this.grossRevenueBCanton = value;
    }

    /**
     * Gets the value of the withHoldingTaxClaim property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getWithHoldingTaxClaim() {
        return withHoldingTaxClaim;
    }

    /**
     * Sets the value of the withHoldingTaxClaim property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setWithHoldingTaxClaim(BigDecimal value) {
        this.withHoldingTaxClaim = value;
    }

    /**
     * Gets the value of the lumpSumTaxCredit property.
     *
     */
    public boolean isLumpSumTaxCredit() {
        // The getter returns a primitive, so an absent attribute and an explicit "true" both give
        // true. The raw field is the only way to tell them apart.
        if (lumpSumTaxCredit == null) {
            return true;
        } else {
            return lumpSumTaxCredit;
        }
    }

    /**
     * Sets the value of the lumpSumTaxCredit property.
     *
     */
    public void setLumpSumTaxCredit(Boolean value) {
        // This takes a Boolean so that null can be stored. Passing null restores the default of
        // true and drops the attribute on output.
        this.lumpSumTaxCredit = value;
    }

    /**
     * Gets the value of the lumpSumTaxCreditPercent property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getLumpSumTaxCreditPercent() {
        return lumpSumTaxCreditPercent;
    }

    /**
     * Sets the value of the lumpSumTaxCreditPercent property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setLumpSumTaxCreditPercent(BigDecimal value) {
        this.lumpSumTaxCreditPercent = value;
    }

    /**
     * Gets the value of the lumpSumTaxCreditAmount property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getLumpSumTaxCreditAmount() {
        return lumpSumTaxCreditAmount;
    }

    /**
     * Sets the value of the lumpSumTaxCreditAmount property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setLumpSumTaxCreditAmount(BigDecimal value) {
        this.lumpSumTaxCreditAmount = value;
    }

    /**
     * Gets the value of the nonRecoverableTaxPercent property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getNonRecoverableTaxPercent() {
        return nonRecoverableTaxPercent;
    }

    /**
     * Sets the value of the nonRecoverableTaxPercent property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setNonRecoverableTaxPercent(BigDecimal value) {
        this.nonRecoverableTaxPercent = value;
    }

    /**
     * Gets the value of the nonRecoverableTaxAmount property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getNonRecoverableTaxAmount() {
        return nonRecoverableTaxAmount;
    }

    /**
     * Sets the value of the nonRecoverableTaxAmount property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setNonRecoverableTaxAmount(BigDecimal value) {
        this.nonRecoverableTaxAmount = value;
    }

    /**
     * Gets the value of the additionalWithHoldingTaxUSA property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getAdditionalWithHoldingTaxUSA() {
        return additionalWithHoldingTaxUSA;
    }

    /**
     * Sets the value of the additionalWithHoldingTaxUSA property.
     *
     * @param value allowed object is
     *     {@link BigDecimal }
     *
     */
    public void setAdditionalWithHoldingTaxUSA(BigDecimal value) {
        this.additionalWithHoldingTaxUSA = value;
    }

    /**
     * Gets the value of the iup property.
     *
     */
    public boolean isIup() {
        // An absent attribute reads as true, matching the schema default. Only an explicit "false"
        // gives false.
        if (iup == null) {
            return true;
        } else {
            return iup;
        }
    }

    /**
     * Sets the value of the iup property.
     *
     */
    public void setIup(Boolean value) {
        // Passing null clears the explicit value. isIup then returns true again.
        this.iup = value;
    }

    /**
     * Gets the value of the conversion property.
     *
     */
    public boolean isConversion() {
        // This defaults to true when the attribute is absent, like every other boolean flag of
        // this type.
        if (conversion == null) {
            return true;
        } else {
            return conversion;
        }
    }

    /**
     * Sets the value of the conversion property.
     *
     */
    public void setConversion(Boolean value) {
        this.conversion = value;
    }

    /**
     * Gets the value of the gratis property.
     *
     */
    public boolean isGratis() {
        // null reads as true, so a caller that wants false must set it explicitly.
        if (gratis == null) {
            return true;
        } else {
            return gratis;
        }
    }

    /**
     * Sets the value of the gratis property.
     *
     */
    public void setGratis(Boolean value) {
        this.gratis = value;
    }

    /**
     * Gets the value of the securitiesLending property.
     *
     */
    public boolean isSecuritiesLending() {
        // An absent attribute is reported as true. The getter cannot distinguish absent from an
        // explicit true.
        if (securitiesLending == null) {
            return true;
        } else {
            return securitiesLending;
        }
    }

    /**
     * Sets the value of the securitiesLending property.
     *
     */
    public void setSecuritiesLending(Boolean value) {
        this.securitiesLending = value;
    }

    /**
     * Gets the value of the lendingFee property.
     *
     */
    public boolean isLendingFee() {
        // This returns true unless the attribute was given as false.
        if (lendingFee == null) {
            return true;
        } else {
            return lendingFee;
        }
    }

    /**
     * Sets the value of the lendingFee property.
     *
     */
    public void setLendingFee(Boolean value) {
        this.lendingFee = value;
    }

    /**
     * Gets the value of the retrocession property.
     *
     */
    public boolean isRetrocession() {
        // A null field falls back to the schema default of true.
        if (retrocession == null) {
            return true;
        } else {
            return retrocession;
        }
    }

    /**
     * Sets the value of the retrocession property.
     *
     */
    public void setRetrocession(Boolean value) {
        this.retrocession = value;
    }

    /**
     * Gets the value of the undefined property.
     *
     */
    public boolean isUndefined() {
        // An absent attribute means true here, not false.
        if (undefined == null) {
            return true;
        } else {
            return undefined;
        }
    }

    /**
     * Sets the value of the undefined property.
     *
     */
    public void setUndefined(Boolean value) {
        this.undefined = value;
    }

    /**
     * Gets the value of the kursliste property.
     *
     */
    public boolean isKursliste() {
        // This reports true when the attribute is missing, and false only when it is set to false.
        if (kursliste == null) {
            return true;
        } else {
            return kursliste;
        }
    }

    /**
     * Sets the value of the kursliste property.
     *
     */
    public void setKursliste(Boolean value) {
        this.kursliste = value;
    }

    /**
     * Gets the value of the sign property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getSign() {
        return sign;
    }

    /**
     * Sets the value of the sign property.
     *
     * @param value allowed object is
     *     {@link String }
     *
     */
    public void setSign(String value) {
        this.sign = value;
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
        // This is the same map instance every time. Changes to it are written out on marshalling.
        return otherAttributes;
    }

}
