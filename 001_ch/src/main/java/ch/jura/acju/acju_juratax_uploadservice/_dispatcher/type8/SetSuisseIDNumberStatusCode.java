/*
 * Maps the five SetSuisseIDNumberStatusCode XML strings to Java constants; value() gives the XML
 * text and fromValue() turns text back into a constant.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "SetSuisseIDNumberStatusCode")
@XmlEnum
public enum SetSuisseIDNumberStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("Ok")
    OK("Ok"),
    @XmlEnumValue("DifferentUpdateStatusExists")
    DIFFERENT_UPDATE_STATUS_EXISTS("DifferentUpdateStatusExists"),
    @XmlEnumValue("UpdateStatusNotFound")
    UPDATE_STATUS_NOT_FOUND("UpdateStatusNotFound"),
    @XmlEnumValue("InternalError")
    INTERNAL_ERROR("InternalError");
    private final String value;

    SetSuisseIDNumberStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Compares the input with each constant's XML text case-sensitively, in declaration order;
     * "UpdateStatusNotFound" yields UPDATE_STATUS_NOT_FOUND, while "updatestatusnotfound" or null
     * throws IllegalArgumentException with the input as its message.
     */
    public static SetSuisseIDNumberStatusCode fromValue(String v) {
        for (SetSuisseIDNumberStatusCode c: SetSuisseIDNumberStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
