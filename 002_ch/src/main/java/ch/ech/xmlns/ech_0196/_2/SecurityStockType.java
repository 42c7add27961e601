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
 * <p>Java class for securityStockType complex type.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityStockType", propOrder = {"any"})
public class SecurityStockType {

  // With lax = true, elements known to the JAXBContext become bound objects and all others stay
  // DOM nodes. The list is null until getAny or the unmarshaller fills it.
  @XmlAnyElement(lax = true)
  protected List<Object> any;
  // This attribute is required by the schema, but nothing here enforces it. A new instance has a
  // null referenceDate until it is set or unmarshalled.
  @XmlAttribute(name = "referenceDate", required = true)
  @XmlJavaTypeAdapter(Adapter2.class)
  @XmlSchemaType(name = "date")
  protected LocalDate referenceDate;
  // This is a primitive boolean, so it is always written on marshal. A new instance starts as
  // false even though the attribute is required.
  @XmlAttribute(name = "mutation", required = true)
  protected boolean mutation;
  @XmlAttribute(name = "name")
  protected String name;
  @XmlAttribute(name = "quotationType", required = true)
  protected QuotationTypeType quotationType;
  // BigDecimal keeps the scale read from the attribute text, so "10" and "10.00" compare unequal
  // with equals but equal with compareTo.
  @XmlAttribute(name = "quantity", required = true)
  protected BigDecimal quantity;
  @XmlAttribute(name = "balanceCurrency", required = true)
  protected String balanceCurrency;
  @XmlAttribute(name = "unitPrice")
  protected BigDecimal unitPrice;
  @XmlAttribute(name = "balance")
  protected BigDecimal balance;
  @XmlAttribute(name = "reductionCost")
  protected BigDecimal reductionCost;
  @XmlAttribute(name = "exchangeRate")
  protected BigDecimal exchangeRate;
  @XmlAttribute(name = "value")
  protected BigDecimal value;
  // The field is a wrapper so that absent can be held as null. isBlocked still reports true for
  // null.
  @XmlAttribute(name = "blocked")
  protected Boolean blocked;
  @XmlAttribute(name = "blockingTo")
  @XmlJavaTypeAdapter(Adapter2.class)
  @XmlSchemaType(name = "date")
  protected LocalDate blockingTo;
  // Attributes not bound above are collected here on unmarshal and written back on marshal. The
  // map is created eagerly and never replaced.
  @XmlAnyAttribute
  private Map<QName, String> otherAttributes = new HashMap<QName, String>();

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
    // The list is created on first access, and the caller edits the stored list directly.
    if (any == null) {
      any = new ArrayList<Object>();
    }
    return this.any;
  }

  /**
   * Gets the value of the referenceDate property.
   *
   * @return possible object is
   * {@link LocalDate }
   */
  public LocalDate getReferenceDate() {
    return referenceDate;
  }

  /**
   * Sets the value of the referenceDate property.
   *
   * @param value allowed object is
   *              {@link LocalDate }
   */
  public void setReferenceDate(LocalDate value) {
    this.referenceDate = value;
  }

  /**
   * Gets the value of the mutation property.
   */
  public boolean isMutation() {
    return mutation;
  }

  /**
   * Sets the value of the mutation property.
   */
  public void setMutation(boolean value) {
    this.mutation = value;
  }

  /**
   * Gets the value of the name property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setName(String value) {
    this.name = value;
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
   * Gets the value of the quantity property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getQuantity() {
    return quantity;
  }

  /**
   * Sets the value of the quantity property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setQuantity(BigDecimal value) {
    this.quantity = value;
  }

  /**
   * Gets the value of the balanceCurrency property.
   *
   * @return possible object is
   * {@link String }
   */
  public String getBalanceCurrency() {
    return balanceCurrency;
  }

  /**
   * Sets the value of the balanceCurrency property.
   *
   * @param value allowed object is
   *              {@link String }
   */
  public void setBalanceCurrency(String value) {
    this.balanceCurrency = value;
  }

  /**
   * Gets the value of the unitPrice property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getUnitPrice() {
    return unitPrice;
  }

  /**
   * Sets the value of the unitPrice property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setUnitPrice(BigDecimal value) {
    this.unitPrice = value;
  }

  /**
   * Gets the value of the balance property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getBalance() {
    return balance;
  }

  /**
   * Sets the value of the balance property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setBalance(BigDecimal value) {
    this.balance = value;
  }

  /**
   * Gets the value of the reductionCost property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getReductionCost() {
    return reductionCost;
  }

  /**
   * Sets the value of the reductionCost property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setReductionCost(BigDecimal value) {
    this.reductionCost = value;
  }

  /**
   * Gets the value of the exchangeRate property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getExchangeRate() {
    return exchangeRate;
  }

  /**
   * Sets the value of the exchangeRate property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setExchangeRate(BigDecimal value) {
    this.exchangeRate = value;
  }

  /**
   * Gets the value of the value property.
   *
   * @return possible object is
   * {@link BigDecimal }
   */
  public BigDecimal getValue() {
    return value;
  }

  /**
   * Sets the value of the value property.
   *
   * @param value allowed object is
   *              {@link BigDecimal }
   */
  public void setValue(BigDecimal value) {
    this.value = value;
  }

  /**
   * Gets the value of the blocked property.
   *
   * @return possible object is
   * {@link Boolean }
   */
  public boolean isBlocked() {
    // An absent blocked attribute reads as true. Setting null omits the attribute when marshalled,
    // yet the getter keeps returning true. Use Boolean.FALSE to read false.
    if (blocked == null) {
      return true;
    } else {
      return blocked;
    }
  }

  /**
   * Sets the value of the blocked property.
   *
   * @param value allowed object is
   *              {@link Boolean }
   */
  public void setBlocked(Boolean value) {
    this.blocked = value;
  }

  /**
   * Gets the value of the blockingTo property.
   *
   * @return possible object is
   * {@link LocalDate }
   */
  public LocalDate getBlockingTo() {
    return blockingTo;
  }

  /**
   * Sets the value of the blockingTo property.
   *
   * @param value allowed object is
   *              {@link LocalDate }
   */
  public void setBlockingTo(LocalDate value) {
    this.blockingTo = value;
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
    // This returns the live map, and changes to it go into the marshalled output.
    return otherAttributes;
  }

}
