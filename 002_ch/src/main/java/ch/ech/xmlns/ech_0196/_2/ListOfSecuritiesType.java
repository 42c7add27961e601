package ch.ech.xmlns.ech_0196._2;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAnyAttribute;
import javax.xml.bind.annotation.XmlAnyElement;
import javax.xml.bind.annotation.XmlType;
import javax.xml.namespace.QName;

/**
 * <p>Java class for listOfSecuritiesType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="listOfSecuritiesType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="depot" maxOccurs="unbounded" minOccurs="0">
 *           &lt;complexType>
 *             &lt;sequence>
 *               &lt;element name="security" type="{http://www.ech.ch/xmlns/eCH-0196/2}securitySecurityType" maxOccurs="unbounded" minOccurs="0"/>
 *               &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *             &lt;/sequence>
 *             &lt;attribute name="depotNumber" use="required" type="{http://www.ech.ch/xmlns/eCH-0196/2}depotNumberType" />
 *             &lt;anyAttribute processContents='lax' namespace='##any'/>
 *           &lt;/complexType>
 *         &lt;/element>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;anyAttribute processContents='lax' namespace='##any'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 * <p>The totals and the depot numbers are not read by this program and are kept with the other
 * attributes.
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "listOfSecuritiesType", propOrder = {
    "depot",
    "any"
})
public class ListOfSecuritiesType {

    // Each entry becomes one depot element, in list order.
    protected List<ListOfSecuritiesType.Depot> depot;
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();


    /**
     * <p>Java class for anonymous complex type: one depot with its securities.
     *
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "", propOrder = {
        "security",
        "any"
    })
    public static class Depot {

        protected List<SecuritySecurityType> security;
        @XmlAnyElement(lax = true)
        protected List<Object> any;
        @XmlAnyAttribute
        private Map<QName, String> otherAttributes = new HashMap<>();

    }

}
