/*
 * Maps the four codes an UploadTaxFault can report, from Unknown to AlreadySubmitted, between
 * their XML text and Java constants, as JAXB does through XmlEnumValue.
 */
package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "UploadTaxStatusCode")
@XmlEnum
public enum UploadTaxStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("BadOrExpiredToken")
    BAD_OR_EXPIRED_TOKEN("BadOrExpiredToken"),
    @XmlEnumValue("ParameterError")
    PARAMETER_ERROR("ParameterError"),
    @XmlEnumValue("AlreadySubmitted")
    ALREADY_SUBMITTED("AlreadySubmitted");
    private final String value;

    UploadTaxStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Searches the constants case-sensitively: "AlreadySubmitted" returns ALREADY_SUBMITTED, while
     * "alreadysubmitted", null or any unlisted code throws IllegalArgumentException.
     */
    public static UploadTaxStatusCode fromValue(String v) {
        for (UploadTaxStatusCode c: UploadTaxStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
