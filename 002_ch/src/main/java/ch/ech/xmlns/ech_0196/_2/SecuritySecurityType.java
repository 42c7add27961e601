package ch.ech.xmlns.ech_0196._2;

import ch.ech.xmlns.ech_0097._4.UidStructureType;

import java.math.BigDecimal;
import java.math.BigInteger;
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
 * <p>Java class for securitySecurityType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securitySecurityType", propOrder = {"taxValue", "payment", "stock", "uid", "any"})
public class SecuritySecurityType {

  // The child elements taxValue, payment, stock, uid and any are written in the order given by
  // propOrder on the class. Renaming one of these fields without changing propOrder makes
  // JAXBContext creation fail.
  protected SecurityTaxValueType taxValue;
  // This stays null until getPayment is called or the unmarshaller adds an entry. Read it through
  // the getter, which never returns null.
  protected List<SecurityPaymentType> payment;
  protected List<SecurityStockType> stock;
  protected UidStructureType uid;
  // With lax = true, child elements whose name the JAXBContext knows are unmarshalled to their
  // bound class. All others are kept as DOM nodes, in document order.
  @XmlAnyElement(lax = true)
  protected List<Object> any;
  // required = true and positiveInteger are only enforced when a schema is set on the marshaller
  // or unmarshaller. The setter accepts null, zero and negative values unchanged.
  @XmlAttribute(name = "positionId", required = true)
  @XmlSchemaType(name = "positiveInteger")
  protected BigInteger positionId;
  // This is a wrapper type, so an absent attribute stays null here instead of reading as zero.
  @XmlAttribute(name = "valorNumber")
  protected Long valorNumber;
  @XmlAttribute(name = "isin")
  protected String isin;
  // CollapsedStringAdapter trims leading and trailing whitespace and collapses inner runs to one
  // space, so " a   b " is read as "a b". The currency and securityName attributes have no adapter
  // and keep their text as read.
  @XmlAttribute(name = "country", required = true)
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String country;
  @XmlAttribute(name = "city")
  @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
  protected String city;
  // This attribute has no adapter, so surrounding whitespace in the attribute text is kept on
  // unmarshal.
  @XmlAttribute(name = "currency", required = true)
  protected String currency;
  @XmlAttribute(name = "quotationType", required = true)
  protected QuotationTypeType quotationType;
  @XmlAttribute(name = "nominalValue")
  protected BigDecimal nominalValue;
  @XmlAttribute(name = "securityCategory", required = true)
  protected SecurityCategoryType securityCategory;
  @XmlAttribute(name = "securityType")
  protected SecurityTypeType securityType;
  @XmlAttribute(name = "securityName", required = true)
  protected String securityName;
  // The adapter converts between the xsd:date attribute text and LocalDate. An absent attribute
  // leaves the field null, and a null field is not written.
  @XmlAttribute(name = "issueDate")
  @XmlJavaTypeAdapter(Adapter2.class)
  @XmlSchemaType(name = "date")
  protected LocalDate issueDate;
  @XmlAttribute(name = "redemptionDate")
  @XmlJavaTypeAdapter(Adapter2.class)
  @XmlSchemaType(name = "date")
  protected LocalDate redemptionDate;
  @XmlAttribute(name = "redemptionDateEarly")
  @XmlJavaTypeAdapter(Adapter2.class)
  @XmlSchemaType(name = "date")
  protected LocalDate redemptionDateEarly;
  @XmlAttribute(name = "issuePrice")
  protected BigDecimal issuePrice;
  @XmlAttribute(name = "redemptionPrice")
  protected BigDecimal redemptionPrice;
  @XmlAttribute(name = "redemptionPriceEarly")
  protected BigDecimal redemptionPriceEarly;
  @XmlAttribute(name = "interestRate")
  protected BigDecimal interestRate;
  // The field is a wrapper, so it can hold absent (null), but isVariableInterest maps null to
  // true. Callers using the getter see absent and explicit true alike.
  @XmlAttribute(name = "variableInterest")
  protected Boolean variableInterest;
  @XmlAttribute(name = "iup")
  protected Boolean iup;
  @XmlAttribute(name = "bfp")
  protected Boolean bfp;
  // Attributes not bound to a field above are collected here on unmarshal and written back on
  // marshal. The map is created eagerly, so getOtherAttributes never returns null.
  @XmlAnyAttribute
  private Map<QName, String> otherAttributes = new HashMap<QName, String>();

  /**
   * Gets the value of the taxValue property.
   *
   * @return possible object is
   * {@link SecurityTaxValueType }
   */
  public SecurityTaxValueType getTaxValue() {
    return taxValue;
  }

  /**
   * Sets the value of the taxValue property.
   *
   * @param value allowed object is
   *              {@link SecurityTaxValueType }
   */
  public void setTaxValue(SecurityTaxValueType value) {
    this.taxValue = value;
  }

  /**
   * Gets the value of the payment property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the payment property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getPayment().add(newItem);
   * </pre>
   *
   * <p>Objects of the following type(s) are allowed in the list {@link SecurityPaymentType }
   */
  public List<SecurityPaymentType> getPayment() {
    // The list is created on first access, and the caller then edits the stored list directly. An
    // untouched empty list marshals no payment elements.
    if (payment == null) {
      payment = new ArrayList<SecurityPaymentType>();
    }
    return this.payment;
  }

  /**
   * Gets the value of the stock property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the stock property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getStock().add(newItem);
   * </pre>
   *
   * <p>Objects of the following type(s) are allowed in the list {@link SecurityStockType }
   */
  public List<SecurityStockType> getStock() {
    // The list is created on first access, and changes through the returned list are what gets
    // marshalled.
    if (stock == null) {
      stock = new ArrayList<SecurityStockType>();
    }
    return this.stock;
  }

  /**
   * Gets the value of the uid property.
   *
   * @return possible object is
   * {@link UidStructureType }
   */
  public UidStructureType getUid() {
    return uid;
  }

  /**
   * Sets the value of the uid property.
   *
   * @param value allowed object is
   *              {@link UidStructureType }
   */
  public void setUid(UidStructureType value) {
    this.uid = value;
  }

  /**
   * Gets the value of the any property.
   *
   * <p>This accessor method returns a reference to the live list, not a snapshot. Therefore any
   * modification you make to the returned list will be present inside the JAXB object. This is why
   * there is not a <CODE>set</CODE> method for the any property.
   *
   * <p>For example, to add a new item, do as follows:
   *
   * <pre>
   *    getAny().add(newItem);
   * </pre>
   *
   * <p>Objects of the following type(s) are allowed in the list {@link Object }
   */
  public List<Object> getAny() {
    // The list is created on first access. Entries may be bound objects or DOM nodes, depending on
    // what the unmarshaller recognised.
    if (any == null) {
      any = new ArrayList<Object>();
    }
    return this.any;
  }

  /**
   * Gets the value of the positionId property.
   *
   * @return possible object is
   * {@link BigInteger }
   */
  public BigInteger getPositionId() {
    return positionId;
  }

  /**
   * Sets the value of the positionId property.
   *
   * @param value allowed object is
   *              {@link BigInteger }
   */
  public void setPositionId(BigInteger value) {
    this.positionId = value;
  }

  /**
   * Gets the value of the valorNumber property.
   *
   * @return possible object is
   * {@link Long }
   */
  public Long getValorNumber() {
    return valorNumber;
  }

  /**
   * Sets the value of the valorNumber property.
   *
   * @param value allowed object is
   *              {@link Long }
   */
  public void setValorNumber(Long value) {
    this.valorNumber = value;
  }

  /**
   * Gets the value of the isin property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getIsin() {
    return isin;
  }

  /**
   * Sets the value of the isin property.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setIsin(String value) {
    this.isin = value;
  }

  /**
   * Gets the value of the country property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getCountry() {
    return country;
  }

  /**
   * Sets the value of the country property.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setCountry(String value) {
    this.country = value;
  }

  /**
   * Gets the value of the city property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getCity() {
    return city;
  }

  /**
   * Sets the value of the city property.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setCity(String value) {
    this.city = value;
  }

  /**
   * Gets the value of the currency property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getCurrency() {
    return currency;
  }

  /**
   * Sets the value of the currency property.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setCurrency(String value) {
    this.currency = value;
  }

  /**
   * Gets the value of the quotationType property.
   *
   * @return possible object is
   * {@link QuotationTypeType }
   */
  public QuotationTypeType getQuotationType() {
    return quotationType;
  }

  /**
   * Sets the value of the quotationType property.
   *
   * @param value allowed object is
   *              {@link QuotationTypeType }
   */
  public void setQuotationType(QuotationTypeType value) {
    this.quotationType = value;
  }

  /**
   * Gets the value of the nominalValue property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getNominalValue() {
    return nominalValue;
  }

  /**
   * Sets the value of the nominalValue property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setNominalValue(BigDecimal value) {
    this.nominalValue = value;
  }

  /**
   * Gets the value of the securityCategory property.
   *
   * @return possible object is
   * {@link SecurityCategoryType }
   */
  public SecurityCategoryType getSecurityCategory() {
    return securityCategory;
  }

  /**
   * Sets the value of the securityCategory property.
   *
   * @param value allowed object is
   *              {@link SecurityCategoryType }
   */
  public void setSecurityCategory(SecurityCategoryType value) {
    this.securityCategory = value;
  }

  /**
   * Gets the value of the securityType property.
   *
   * @return possible object is
   * {@link SecurityTypeType }
   */
  public SecurityTypeType getSecurityType() {
    return securityType;
  }

  /**
   * Sets the value of the securityType property.
   *
   * @param value allowed object is
   *              {@link SecurityTypeType }
   */
  public void setSecurityType(SecurityTypeType value) {
    this.securityType = value;
  }

  /**
   * Gets the value of the securityName property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getSecurityName() {
    return securityName;
  }

  /**
   * Sets the value of the securityName property.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setSecurityName(String value) {
    this.securityName = value;
  }

  /**
   * Gets the value of the issueDate property.
   *
   * @return possible object is
   * {@link LocalDate }
   */
  public LocalDate getIssueDate() {
    return issueDate;
  }

  /**
   * Sets the value of the issueDate property.
   *
   * @param value allowed object is
   *              {@link LocalDate }
   */
  public void setIssueDate(LocalDate value) {
    this.issueDate = value;
  }

  /**
   * Gets the value of the redemptionDate property.
   *
   * @return possible object is
   * {@link LocalDate }
   */
  public LocalDate getRedemptionDate() {
    return redemptionDate;
  }

  /**
   * Sets the value of the redemptionDate property.
   *
   * @param value allowed object is
   *              {@link LocalDate }
   */
  public void setRedemptionDate(LocalDate value) {
    this.redemptionDate = value;
  }

  /**
   * Gets the value of the redemptionDateEarly property.
   *
   * @return possible object is
   * {@link LocalDate }
   */
  public LocalDate getRedemptionDateEarly() {
    return redemptionDateEarly;
  }

  /**
   * Sets the value of the redemptionDateEarly property.
   *
   * @param value allowed object is
   *              {@link LocalDate }
   */
  public void setRedemptionDateEarly(LocalDate value) {
    this.redemptionDateEarly = value;
  }

  /**
   * Gets the value of the issuePrice property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getIssuePrice() {
    return issuePrice;
  }

  /**
   * Sets the value of the issuePrice property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setIssuePrice(BigDecimal value) {
    this.issuePrice = value;
  }

  /**
   * Gets the value of the redemptionPrice property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getRedemptionPrice() {
    return redemptionPrice;
  }

  /**
   * Sets the value of the redemptionPrice property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setRedemptionPrice(BigDecimal value) {
    this.redemptionPrice = value;
  }

  /**
   * Gets the value of the redemptionPriceEarly property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getRedemptionPriceEarly() {
    return redemptionPriceEarly;
  }

  /**
   * Sets the value of the redemptionPriceEarly property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setRedemptionPriceEarly(BigDecimal value) {
    this.redemptionPriceEarly = value;
  }

  /**
   * Gets the value of the interestRate property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getInterestRate() {
    return interestRate;
  }

  /**
   * Sets the value of the interestRate property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setInterestRate(BigDecimal value) {
    this.interestRate = value;
  }

  /**
   * Gets the value of the variableInterest property.
   *
   * @return possible object is
   * {@link Boolean }
   */
  public boolean isVariableInterest() {
    // An absent attribute reads as true. Calling setVariableInterest(null) drops the attribute on
    // marshal, but this getter still returns true. To make it read false, set Boolean.FALSE
    // explicitly.
    if (variableInterest == null) {
      return true;
    } else {
      return variableInterest;
    }
  }

  /**
   * Sets the value of the variableInterest property.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setVariableInterest(Boolean value) {
    this.variableInterest = value;
  }

  /**
   * Gets the value of the iup property.
   *
   * @return possible object is
   * {@link Boolean }
   */
  public boolean isIup() {
    // An absent iup attribute reads as true, so null and Boolean.TRUE cannot be told apart through
    // this getter.
    if (iup == null) {
      return true;
    } else {
      return iup;
    }
  }

  /**
   * Sets the value of the iup property.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setIup(Boolean value) {
    this.iup = value;
  }

  /**
   * Gets the value of the bfp property.
   *
   * @return possible object is
   * {@link Boolean }
   */
  public boolean isBfp() {
    // An absent bfp attribute reads as true, so null and Boolean.TRUE cannot be told apart through
    // this getter.
    if (bfp == null) {
      return true;
    } else {
      return bfp;
    }
  }

  /**
   * Sets the value of the bfp property.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setBfp(Boolean value) {
    this.bfp = value;
  }

  /**
   * Gets a map that contains attributes that aren't bound to any typed property on this class.
   *
   * <p>the map is keyed by the name of the attribute and the value is the string value of the
   * attribute.
   *
   * <p>the map returned by this method is live, and you can add new attribute by updating the map
   * directly. Because of this design, there's no setter.
   *
   * @return always non-null
   */
  public Map<QName, String> getOtherAttributes() {
    // This returns the live map itself. Entries added here are marshalled as attributes, keyed by
    // qualified name.
    return otherAttributes;
  }

}
