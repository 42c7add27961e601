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
 * <p>Java class for securityPurchaseDispositionType complex type.
 *
 * <p>A purchase or disposition belonging to a security payment. Nothing in this program reads its values, so its content is held
 * as it was read: child elements as DOM elements, attributes by qualified name. Both are written
 * back unchanged on marshal.
 *
 */
@SuppressWarnings("all")
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "securityPurchaseDispositionType", propOrder = {
    "any"
})
public class SecurityPurchaseDispositionType {

    @XmlAnyElement(lax = true)
    protected List<Object> any;
    @XmlAnyAttribute
    private Map<QName, String> otherAttributes = new HashMap<>();

}
