/*
 * Maps the error codes a GetTokenFault carries between their XML strings and Java constants; JAXB
 * reads and writes the XmlEnumValue strings in the ErrorCode element.
 */
package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "GetTokenStatusCode")
@XmlEnum
public enum GetTokenStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("ParameterError")
    PARAMETER_ERROR("ParameterError");
    private final String value;

    GetTokenStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches the constants in order with a case-sensitive match: "ParameterError" gives
     * PARAMETER_ERROR, while "parameterError" or null throws IllegalArgumentException.
     */
    public static GetTokenStatusCode fromValue(String v) {
        for (GetTokenStatusCode c: GetTokenStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
