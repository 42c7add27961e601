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
 * <p>Java class for accompanyingLetterType complex type.
 *
 * <p>An accompanying letter of the statement (a file carried in the XML). Nothing in this program reads its values, so its content is held
 * as it was read: child elements as DOM elements, attributes by qualified name. Both are written
 * back unchanged on marshal.
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "accompanyingLetterType", propOrder = {
    "any"
})
public class AccompanyingLetterType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

}
