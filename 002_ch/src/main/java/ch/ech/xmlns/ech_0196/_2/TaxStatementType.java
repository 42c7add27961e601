package ch.ech.xmlns.ech_0196._2;

import ch.ech.xmlns.ech_0007._6.CantonAbbreviationType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlID;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlType;
import javax.xml.bind.annotation.adapters.CollapsedStringAdapter;
import javax.xml.bind.annotation.adapters.XmlJavaTypeAdapter;
import javax.xml.namespace.QName;

import org.w3._2001.xmlschema.Adapter1;
import org.w3._2001.xmlschema.Adapter2;
import org.w3._2001.xmlschema.Adapter3;

/**
 * <p>Java class for taxStatementType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="taxStatementType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="institution" type="{http://www.ech.ch/xmlns/eCH-0196/2}institutionType"/>
 *         &lt;element name="client" type="{http://www.ech.ch/xmlns/eCH-0196/2}clientType" maxOccurs="unbounded"/>
 *         &lt;element name="accompanyingLetter" type="{http://www.ech.ch/xmlns/eCH-0196/2}accompanyingLetterType" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="listOfBankAccounts" type="{http://www.ech.ch/xmlns/eCH-0196/2}listOfBankAccountsType" minOccurs="0"/>
 *         &lt;element name="listOfLiabilities" type="{http://www.ech.ch/xmlns/eCH-0196/2}listOfLiabilitiesType" minOccurs="0"/>
 *         &lt;element name="listOfExpenses" type="{http://www.ech.ch/xmlns/eCH-0196/2}listOfExpensesType" minOccurs="0"/>
 *         &lt;element name="listOfSecurities" type="{http://www.ech.ch/xmlns/eCH-0196/2}listOfSecuritiesType" minOccurs="0"/>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="id" use="required" type="{http://www.w3.org/2001/XMLSchema}ID" />
 *       &lt;attribute name="creationDate" use="required" type="{http://www.w3.org/2001/XMLSchema}dateTime" />
 *       &lt;attribute name="taxPeriod" use="required" type="{http://www.w3.org/2001/XMLSchema}gYear" />
 *       &lt;attribute name="periodFrom" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="periodTo" use="required" type="{http://www.w3.org/2001/XMLSchema}date" />
 *       &lt;attribute name="country" use="required" type="{http://www.ech.ch/xmlns/eCH-0007/6}countryIdISO2Type" fixed="CH" />
 *       &lt;attribute name="canton" use="required" type="{http://www.ech.ch/xmlns/eCH-0007/6}cantonAbbreviationType" />
 *       &lt;attribute name="totalTaxValue" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="totalGrossRevenueA" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="totalGrossRevenueACanton" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="totalGrossRevenueB" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="totalGrossRevenueBCanton" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;attribute name="totalWithHoldingTaxClaim" use="required" type="{http://www.w3.org/2001/XMLSchema}decimal" />
 *       &lt;anyAttribute processContents='lax' namespace='##any'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "taxStatementType", propOrder = {"institution", "client", "accompanyingLetter", "listOfBankAccounts", "listOfLiabilities", "listOfExpenses", "listOfSecurities", "any"})
@XmlSeeAlso({TaxStatement.class})
public class TaxStatementType {
    // The order of these fields does not matter. Element order on output follows propOrder in the
    // XmlType annotation, which mirrors the schema sequence, so renaming a field means renaming it
    // there too.
    @XmlElement(required = true)
    protected InstitutionType institution;
    // Each entry becomes one client element, written in list order.
    @XmlElement(required = true)
    protected List<ClientType> client;
    protected List<AccompanyingLetterType> accompanyingLetter;
    protected ListOfBankAccountsType listOfBankAccounts;
    protected ListOfLiabilitiesType listOfLiabilities;
    protected ListOfExpensesType listOfExpenses;
    protected ListOfSecuritiesType listOfSecurities;
    // With lax matching, foreign elements whose type is known to the context come back as bound
    // objects and the rest as DOM elements. Both kinds are written back in list order after
    // listOfSecurities.
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // As an xs:ID this value must be a valid XML name and unique within the whole document,
    // because IDREF attributes elsewhere resolve against it. Surrounding whitespace is collapsed
    // first, so " ts1 " is read as "ts1".
    @XmlAttribute(name = "id", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    @XmlID
    @XmlSchemaType(name = "ID")
    protected String id;
    // The required flags describe the schema. Unmarshalling without a schema set does not reject a
    // missing attribute, so every getter here except getCountry may return null.
    @XmlAttribute(name = "creationDate", required = true)
    @XmlJavaTypeAdapter(Adapter1.class)
    @XmlSchemaType(name = "dateTime")
    protected LocalDateTime creationDate;
    // The gYear attribute is held as a plain Integer year. Conversion to and from the attribute
    // text goes through Adapter3.
    @XmlAttribute(name = "taxPeriod", required = true)
    @XmlJavaTypeAdapter(Adapter3.class)
    @XmlSchemaType(name = "gYear")
    protected Integer taxPeriod;
    // Nothing here checks that periodFrom is not after periodTo, or that both dates fall within
    // taxPeriod. Callers that need this must enforce it themselves.
    @XmlAttribute(name = "periodFrom", required = true)
    @XmlJavaTypeAdapter(Adapter2.class)
    @XmlSchemaType(name = "date")
    protected LocalDate periodFrom;
    @XmlAttribute(name = "periodTo", required = true)
    @XmlJavaTypeAdapter(Adapter2.class)
    @XmlSchemaType(name = "date")
    protected LocalDate periodTo;
    // Whitespace is trimmed and collapsed on unmarshal, so " CH " arrives as "CH". Calling
    // setCountry(null) brings back the "CH" default reported by getCountry.
    @XmlAttribute(name = "country", required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String country;
    @XmlAttribute(name = "canton", required = true)
    protected CantonAbbreviationType canton;
    // Amounts stay BigDecimal so the scale in the text is kept. "100.50" unmarshals with scale 2
    // and is not equal by equals() to the value read from "100.5"; use compareTo for numeric
    // comparison.
    @XmlAttribute(name = "totalTaxValue", required = true)
    protected BigDecimal totalTaxValue;
    @XmlAttribute(name = "totalGrossRevenueA", required = true)
    protected BigDecimal totalGrossRevenueA;
    // Optional in the schema. A null value omits the attribute on marshal.
    @XmlAttribute(name = "totalGrossRevenueACanton")
    protected BigDecimal totalGrossRevenueACanton;
    @XmlAttribute(name = "totalGrossRevenueB", required = true)
    protected BigDecimal totalGrossRevenueB;
    // Optional like the A canton total. Null omits the attribute.
    @XmlAttribute(name = "totalGrossRevenueBCanton")
    protected BigDecimal totalGrossRevenueBCanton;
    @XmlAttribute(name = "totalWithHoldingTaxClaim", required = true)
    protected BigDecimal totalWithHoldingTaxClaim;
    // Attributes with no typed field are collected here by qualified name on unmarshal and written
    // back on marshal, so foreign attributes survive a round trip.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<QName, String>();
    
    /**
     * Gets the value of the institution property.
     * 
     * @return
     *     possible object is
     *     {@link InstitutionType }
     *     
     */
    public InstitutionType getInstitution() {
        return institution;
    }
    
    /**
     * Sets the value of the institution property.
     * 
     * @param value
     *     allowed object is
     *     {@link InstitutionType }
     *     
     */
    public void setInstitution(InstitutionType value) {
        // Passing null leaves no institution element on marshal, though the schema requires one.
        this.institution = value;
    }
    
    /**
     * Gets the value of the client property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the client property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getClient().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link ClientType }
     * 
     * 
     */
    public List<ClientType> getClient() {
        // The list is created on first access, not at construction, so an untouched statement
        // keeps a null field. Null and empty both marshal to no client element, although the
        // schema requires at least one.
        if (client == null) {
            client = new ArrayList<ClientType>();
        }
        return this.client;
    }
    
    /**
     * Gets the value of the accompanyingLetter property.
     * 
     * <p>This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the accompanyingLetter property.
     * 
     * <p>For example, to add a new item, do as follows:
     * <pre>
     *    getAccompanyingLetter().add(newItem);
     * </pre>
     * 
     * 
     * <p>Objects of the following type(s) are allowed in the list
     * {@link AccompanyingLetterType }
     * 
     * 
     */
    public List<AccompanyingLetterType> getAccompanyingLetter() {
        // Same lazy creation as the client list. An empty list writes no accompanyingLetter
        // element, which the schema allows.
        if (accompanyingLetter == null) {
            accompanyingLetter = new ArrayList<AccompanyingLetterType>();
        }
        return this.accompanyingLetter;
    }
    
    /**
     * Gets the value of the listOfBankAccounts property.
     * 
     * @return
     *     possible object is
     *     {@link ListOfBankAccountsType }
     *     
     */
    public ListOfBankAccountsType getListOfBankAccounts() {
        return listOfBankAccounts;
    }
    
    /**
     * Sets the value of the listOfBankAccounts property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListOfBankAccountsType }
     *     
     */
    public void setListOfBankAccounts(ListOfBankAccountsType value) {
        this.listOfBankAccounts = value;
    }
    
    /**
     * Gets the value of the listOfLiabilities property.
     * 
     * @return
     *     possible object is
     *     {@link ListOfLiabilitiesType }
     *     
     */
    public ListOfLiabilitiesType getListOfLiabilities() {
        return listOfLiabilities;
    }
    
    /**
     * Sets the value of the listOfLiabilities property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListOfLiabilitiesType }
     *     
     */
    public void setListOfLiabilities(ListOfLiabilitiesType value) {
        this.listOfLiabilities = value;
    }
    
    /**
     * Gets the value of the listOfExpenses property.
     * 
     * @return
     *     possible object is
     *     {@link ListOfExpensesType }
     *     
     */
    public ListOfExpensesType getListOfExpenses() {
        return listOfExpenses;
    }
    
    /**
     * Sets the value of the listOfExpenses property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListOfExpensesType }
     *     
     */
    public void setListOfExpenses(ListOfExpensesType value) {
        this.listOfExpenses = value;
    }
    
    /**
     * Gets the value of the listOfSecurities property.
     * 
     * @return
     *     possible object is
     *     {@link ListOfSecuritiesType }
     *     
     */
    public ListOfSecuritiesType getListOfSecurities() {
        return listOfSecurities;
    }
    
    /**
     * Sets the value of the listOfSecurities property.
     * 
     * @param value
     *     allowed object is
     *     {@link ListOfSecuritiesType }
     *     
     */
    public void setListOfSecurities(ListOfSecuritiesType value) {
        this.listOfSecurities = value;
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
     */
    public List<Object> getAny() {
        // Lazily created like the other lists. By the schema, only elements from a namespace other
        // than eCH-0196/2 belong here.
        if (any == null) {
            any = new ArrayList<Object>();
        }
        return this.any;
    }
    
    /**
     * Gets the value of the id property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getId() {
        return id;
    }
    
    /**
     * Sets the value of the id property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setId(String value) {
        // The value must stay unique across all IDs in the document that is marshalled.
        this.id = value;
    }
    
    /**
     * Gets the value of the creationDate property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDateTime }
     *     
     */
    public LocalDateTime getCreationDate() {
        return creationDate;
    }
    
    /**
     * Sets the value of the creationDate property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDateTime }
     *     
     */
    public void setCreationDate(LocalDateTime value) {
        this.creationDate = value;
    }
    
    /**
     * Gets the value of the taxPeriod property.
     * 
     * @return
     *     possible object is
     *     {@link Integer }
     *     
     */
    public Integer getTaxPeriod() {
        return taxPeriod;
    }
    
    /**
     * Sets the value of the taxPeriod property.
     * 
     * @param value
     *     allowed object is
     *     {@link Integer }
     *     
     */
    public void setTaxPeriod(Integer value) {
        this.taxPeriod = value;
    }
    
    /**
     * Gets the value of the periodFrom property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDate }
     *     
     */
    public LocalDate getPeriodFrom() {
        return periodFrom;
    }
    
    /**
     * Sets the value of the periodFrom property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDate }
     *     
     */
    public void setPeriodFrom(LocalDate value) {
        this.periodFrom = value;
    }
    
    /**
     * Gets the value of the periodTo property.
     * 
     * @return
     *     possible object is
     *     {@link LocalDate }
     *     
     */
    public LocalDate getPeriodTo() {
        return periodTo;
    }
    
    /**
     * Sets the value of the periodTo property.
     * 
     * @param value
     *     allowed object is
     *     {@link LocalDate }
     *     
     */
    public void setPeriodTo(LocalDate value) {
        this.periodTo = value;
    }
    
    /**
     * Gets the value of the country property.
     * 
     * @return
     *     possible object is
     *     {@link String }
     *     
     */
    public String getCountry() {
        // The schema fixes country to "CH", so an unset field reads as "CH" here. With field
        // access the marshaller reads the field itself, not this getter. While the field is null,
        // no country attribute is written even though this method returns "CH".
        if (country == null) {
            return "CH";
        } else {
            return country;
        }
    }
    
    /**
     * Sets the value of the country property.
     * 
     * @param value
     *     allowed object is
     *     {@link String }
     *     
     */
    public void setCountry(String value) {
        // Null here does not clear the value seen through getCountry, which then reports "CH".
        this.country = value;
    }
    
    /**
     * Gets the value of the canton property.
     * 
     * @return
     *     possible object is
     *     {@link CantonAbbreviationType }
     *     
     */
    public CantonAbbreviationType getCanton() {
        return canton;
    }
    
    /**
     * Sets the value of the canton property.
     * 
     * @param value
     *     allowed object is
     *     {@link CantonAbbreviationType }
     *     
     */
    public void setCanton(CantonAbbreviationType value) {
        this.canton = value;
    }
    
    /**
     * Gets the value of the totalTaxValue property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalTaxValue() {
        return totalTaxValue;
    }
    
    /**
     * Sets the value of the totalTaxValue property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalTaxValue(BigDecimal value) {
        this.totalTaxValue = value;
    }
    
    /**
     * Gets the value of the totalGrossRevenueA property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueA() {
        return totalGrossRevenueA;
    }
    
    /**
     * Sets the value of the totalGrossRevenueA property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueA(BigDecimal value) {
        this.totalGrossRevenueA = value;
    }
    
    /**
     * Gets the value of the totalGrossRevenueACanton property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueACanton() {
        return totalGrossRevenueACanton;
    }
    
    /**
     * Sets the value of the totalGrossRevenueACanton property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueACanton(BigDecimal value) {
        this.totalGrossRevenueACanton = value;
    }
    
    /**
     * Gets the value of the totalGrossRevenueB property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueB() {
        return totalGrossRevenueB;
    }
    
    /**
     * Sets the value of the totalGrossRevenueB property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueB(BigDecimal value) {
        this.totalGrossRevenueB = value;
    }
    
    /**
     * Gets the value of the totalGrossRevenueBCanton property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalGrossRevenueBCanton() {
        return totalGrossRevenueBCanton;
    }
    
    /**
     * Sets the value of the totalGrossRevenueBCanton property.
     * 
     * @param value
     *     allowed object is
     *     {@link BigDecimal }
     *     
     */
    public void setTotalGrossRevenueBCanton(BigDecimal value) {
        this.totalGrossRevenueBCanton = value;
    }
    
    /**
     * Gets the value of the totalWithHoldingTaxClaim property.
     * 
     * @return
     *     possible object is
     *     {@link BigDecimal }
     *     
     */
    public BigDecimal getTotalWithHoldingTaxClaim() {
        return totalWithHoldingTaxClaim;
    }
    
    /**
     * Sets the value of the totalWithHoldingTaxClaim property.
     * 
     * @param value
     *     allowed object is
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
     * @return
     *     always non-null
     */
    public Map<QName, String> getOtherAttributes() {
        return otherAttributes;
    }
    
}
