/*
 * Maps the three status-code strings of the ValidateWithCodeDIStatusCode XML type to enum
 * constants. JAXB uses the @XmlEnumValue strings, and value() and fromValue() convert the same
 * strings by hand.
 */
package org.datacontract.schemas._2004._07.acju_juratax_uploadservice;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "ValidateWithCodeDIStatusCode")
@XmlEnum
public enum ValidateWithCodeDIStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("BadOrExpiredToken")
    BAD_OR_EXPIRED_TOKEN("BadOrExpiredToken"),
    @XmlEnumValue("ParameterError")
    PARAMETER_ERROR("ParameterError");
    private final String value;

    ValidateWithCodeDIStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * A linear, case-sensitive scan of all constants; no match, including null input, throws
     * IllegalArgumentException.
     */
    public static ValidateWithCodeDIStatusCode fromValue(String v) {
        for (ValidateWithCodeDIStatusCode c: ValidateWithCodeDIStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
