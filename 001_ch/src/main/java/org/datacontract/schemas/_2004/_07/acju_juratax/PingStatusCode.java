/*
 * Maps the two codes a PingFault can carry, Unknown and InternalError, between their XML text and
 * Java constants.
 */
package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "PingStatusCode")
@XmlEnum
public enum PingStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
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
     * Matches value exactly and case-sensitively: "InternalError" gives INTERNAL_ERROR, while null
     * or any other text throws IllegalArgumentException.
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
