package ch.ech.xmlns.ech_0196._2;

import ch.ech.xmlns.ech_0097._4.UidStructureType;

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
 * <p>Java class for institutionType complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="institutionType">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="uid" type="{http://www.ech.ch/xmlns/eCH-0097/4}uidStructureType" minOccurs="0"/>
 *         &lt;any processContents='lax' namespace='##other' maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *       &lt;attribute name="lei" type="{http://www.ech.ch/xmlns/eCH-0196/2}leiType" />
 *       &lt;attribute name="name" type="{http://www.ech.ch/xmlns/eCH-0196/2}textType" />
 *       &lt;anyAttribute processContents='lax' namespace='##any'/>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "institutionType", propOrder = {
    "uid",
    "any"
})
public class InstitutionType {

    // The uid element itself is in this namespace; its two children are in the eCH-0097 one.
    protected UidStructureType uid;
    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAttribute(name = "lei")
    protected String lei;
    @XmlAttribute(name = "name")
    protected String name;
    // Attributes outside the declared list are kept here and written back on marshal.
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

}
