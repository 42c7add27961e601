package ch.ech.xmlns.ech_0196._2;

import java.math.BigDecimal;
import java.time.LocalDate;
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
 * <p>Java class for bankAccountTaxValueType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="bankAccountTaxValueType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="referenceDate" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="name" type="{http://www.ech.ch/xmlns/eCH-0196/2}textType" />
 *       &lt;attribute name="balanceCurrency" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}currencyType" />
 *       &lt;attribute name="balance" type="{http://www.ech.ch/xmlns/eCH-0196/2}monetaryAmountType" />
 *       &lt;attribute name="exchangeRate" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveExchangeRateType" />
 *       &lt;attribute name="value" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;anyAttribute processContents='lax' namespace='##any'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "bankAccountTaxValueType", propOrder = {
    "any"
})
public class BankAccountTaxValueType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // Adapter2 converts this attribute. An absent referenceDate leaves null.
    @XmlAttribute(name = "referenceDate", required = true)
    @XmlJavaTypeAdapter(Adapter2 .class)
    @XmlSchemaType(name = "date")
    protected LocalDate referenceDate;
    @XmlAttribute(name = "name")
    protected String name;
    @XmlAttribute(name = "balanceCurrency", required = true)
    protected String balanceCurrency;
    // balance is in balanceCurrency, value in CHF; exchangeRate is not applied here.
    @XmlAttribute(name = "balance")
    protected BigDecimal balance;
    @XmlAttribute(name = "exchangeRate")
    protected BigDecimal exchangeRate;
    @XmlAttribute(name = "value")
    protected BigDecimal value;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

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
     * Gets the value of the balanceCurrency property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getBalanceCurrency() {
        return balanceCurrency;
    }

    /**
     * Gets the value of the balance property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getBalance() {
        return balance;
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
     * Gets the value of the value property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getValue() {
        return value;
    }

}
