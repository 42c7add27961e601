package ch.ech.xmlns.ech_0196._2;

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
 * <p>Java class for clientType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="clientType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="clientNumber" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}clientNumberType" />
 *       &lt;attribute name="tin" type="{http://www.ech.ch/xmlns/eCH-0196/2}tinType" />
 *       &lt;attribute name="salutation" type="{http://www.ech.ch/xmlns/eCH-0010/7}mrMrsType" />
 *       &lt;attribute name="firstName" type="{http://www.ech.ch/xmlns/eCH-0196/2}textType" />
 *       &lt;attribute name="lastName" type="{http://www.ech.ch/xmlns/eCH-0196/2}textType" />
 *       &lt;anyAttribute processContents='lax' namespace='##any'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "clientType", propOrder = {
    "any"
})
public class ClientType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    // Only clientNumber is required. Nothing here rejects a missing one unless schema validation
    // is on.
    @XmlAttribute(name = "clientNumber", required = true)
    protected String clientNumber;
    @XmlAttribute(name = "tin")
    protected String tin;
    // The eCH-0010 code as text ("1", "2" or "3"), not a resolved salutation.
    @XmlAttribute(name = "salutation")
    protected String salutation;
    @XmlAttribute(name = "firstName")
    protected String firstName;
    @XmlAttribute(name = "lastName")
    protected String lastName;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

    /**
     * Gets the value of the clientNumber property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getClientNumber() {
        return clientNumber;
    }

    /**
     * Gets the value of the tin property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getTin() {
        return tin;
    }

    /**
     * Gets the value of the salutation property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getSalutation() {
        return salutation;
    }

    /**
     * Gets the value of the firstName property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getFirstName() {
        return firstName;
    }

    /**
     * Gets the value of the lastName property.
     *
     * @return possible object is
     *     {@link String }
     *
     */
    public String getLastName() {
        return lastName;
    }

}
