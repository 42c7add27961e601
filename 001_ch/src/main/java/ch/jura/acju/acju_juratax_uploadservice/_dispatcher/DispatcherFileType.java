package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DispatcherFileType.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>{@code
 * <simpleType name="DispatcherFileType">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="Tax"/>
 *     <enumeration value="Pdf"/>
 *     <enumeration value="PJEListReturned"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 * 
 */
@XmlType(name = "DispatcherFileType", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher")
@XmlEnum
public enum DispatcherFileType {

    @XmlEnumValue("Tax")
    TAX("Tax"),
    @XmlEnumValue("Pdf")
    PDF("Pdf"),
    @XmlEnumValue("PJEListReturned")
    PJE_LIST_RETURNED("PJEListReturned");
    private final String value;

    DispatcherFileType(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the XML text; for example, "PJEListReturned" gives
     * PJE_LIST_RETURNED. Any other string, or null, throws IllegalArgumentException.
     */
    public static DispatcherFileType fromValue(String v) {
        for (DispatcherFileType c: DispatcherFileType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
