package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for DispatchStatusCode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>{@code
 * <simpleType name="DispatchStatusCode">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="Unknown"/>
 *     <enumeration value="NotDispatched"/>
 *     <enumeration value="Success"/>
 *     <enumeration value="Error"/>
 *     <enumeration value="Started"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 * 
 */
@XmlType(name = "DispatchStatusCode", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.DataAccess.Entities")
@XmlEnum
public enum DispatchStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("NotDispatched")
    NOT_DISPATCHED("NotDispatched"),
    @XmlEnumValue("Success")
    SUCCESS("Success"),
    @XmlEnumValue("Error")
    ERROR("Error"),
    @XmlEnumValue("Started")
    STARTED("Started");
    /**
     * Holds the XML text, which differs from name(); for example, NOT_DISPATCHED is written as
     * "NotDispatched".
     */
    private final String value;

    DispatchStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive lookup over the five values. "success" or null throws
     * IllegalArgumentException rather than returning UNKNOWN.
     */
    public static DispatchStatusCode fromValue(String v) {
        for (DispatchStatusCode c: DispatchStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
