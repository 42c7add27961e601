/*
 * Maps the three error codes a WriteToBinaryLogFault can carry between their XML strings and Java
 * constants; JAXB uses the XmlEnumValue text in the ErrorCode element.
 */
package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "WriteToBinaryLogStatusCode")
@XmlEnum
public enum WriteToBinaryLogStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("BadOrExpiredToken")
    BAD_OR_EXPIRED_TOKEN("BadOrExpiredToken"),
    @XmlEnumValue("ParameterError")
    PARAMETER_ERROR("ParameterError");
    private final String value;

    WriteToBinaryLogStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Walks the constants and compares value exactly: "ParameterError" gives PARAMETER_ERROR, and
     * unlisted text or null ends in IllegalArgumentException.
     */
    public static WriteToBinaryLogStatusCode fromValue(String v) {
        for (WriteToBinaryLogStatusCode c: WriteToBinaryLogStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
