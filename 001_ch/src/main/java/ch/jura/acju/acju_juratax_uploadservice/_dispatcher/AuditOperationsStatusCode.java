package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Java class for AuditOperationsStatusCode.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>{@code
 * <simpleType name="AuditOperationsStatusCode">
 *   <restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     <enumeration value="Unknown"/>
 *     <enumeration value="Ok"/>
 *     <enumeration value="AuditInsertionError"/>
 *     <enumeration value="GetIpError"/>
 *     <enumeration value="GetUserIdError"/>
 *   </restriction>
 * </simpleType>
 * }</pre>
 * 
 */
@XmlType(name = "AuditOperationsStatusCode", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.SharedOperations")
@XmlEnum
public enum AuditOperationsStatusCode {

    @XmlEnumValue("Unknown")
    UNKNOWN("Unknown"),
    @XmlEnumValue("Ok")
    OK("Ok"),
    @XmlEnumValue("AuditInsertionError")
    AUDIT_INSERTION_ERROR("AuditInsertionError"),
    @XmlEnumValue("GetIpError")
    GET_IP_ERROR("GetIpError"),
    @XmlEnumValue("GetUserIdError")
    GET_USER_ID_ERROR("GetUserIdError");
    /**
     * Holds the XML text, which differs from name(); for example, GET_IP_ERROR is written as
     * "GetIpError".
     */
    private final String value;

    AuditOperationsStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Matches the exact, case-sensitive XML text. An unlisted string, or null, throws
     * IllegalArgumentException carrying that input.
     */
    public static AuditOperationsStatusCode fromValue(String v) {
        for (AuditOperationsStatusCode c: AuditOperationsStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
