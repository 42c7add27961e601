package ch.ech.xmlns.ech_0196._2;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for listOfBankAccountsType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="listOfBankAccountsType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="bankAccount" type="{http://www.ech.ch/xmlns/eCH-0196/2}bankAccountType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="totalTaxValue" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="totalGrossRevenueA" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="totalGrossRevenueB" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;attribute name="totalWithHoldingTaxClaim" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}positiveMonetaryAmountType" />
 *       &lt;anyAttribute processContents='lax' namespace='##any'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listOfBankAccountsType", propOrder = {
    "bankAccount",
    "any"
})
public class ListOfBankAccountsType {

    // Each entry becomes one bankAccount element, in list order.
    protected List<BankAccountType> bankAccount;
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // The totals are read as written. Nothing here checks them against the sum of the accounts.
    @XmlAttribute(name = "totalTaxValue", required = true)
    protected BigDecimal totalTaxValue;
    @XmlAttribute(name = "totalGrossRevenueA", required = true)
    protected BigDecimal totalGrossRevenueA;
    @XmlAttribute(name = "totalGrossRevenueB", required = true)
    protected BigDecimal totalGrossRevenueB;
    @XmlAttribute(name = "totalWithHoldingTaxClaim", required = true)
    protected BigDecimal totalWithHoldingTaxClaim;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

    /**
     * Gets the value of the bankAccount property.
     *
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot.
     *
     * @return The live list, never null
     */
    public List<BankAccountType> getBankAccount() {
        if (bankAccount == null) {
            bankAccount = new ArrayList<>();
        }
        return this.bankAccount;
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
     * Gets the value of the totalWithHoldingTaxClaim property.
     *
     * @return possible object is
     *     {@link BigDecimal }
     *
     */
    public BigDecimal getTotalWithHoldingTaxClaim() {
        return totalWithHoldingTaxClaim;
    }

}
