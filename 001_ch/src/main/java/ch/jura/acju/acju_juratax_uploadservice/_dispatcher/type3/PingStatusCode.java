/*
 * Maps the four PingStatusCode XML strings to Java constants; value() gives a constant's XML text
 * and fromValue() turns text back into a constant.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "PingStatusCode")
@XmlEnum
public enum PingStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("Ok")
    OK("Ok"),
    @XmlEnumValue("InMaintenance")
    IN_MAINTENANCE("InMaintenance"),
    @XmlEnumValue("InternalError")
    INTERNAL_ERROR("InternalError");
    private final String value;

    PingStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Scans the constants in declaration order with a case-sensitive match; "ok" or null throws
     * IllegalArgumentException carrying the input.
     */
    public static PingStatusCode fromValue(String v) {
        for (PingStatusCode c: PingStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
