package ch.ech.xmlns.ech_0196._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for securityCategoryType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="securityCategoryType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="BOND"/>
 *     &lt;enumeration value="COINBULLION"/>
 *     &lt;enumeration value="CURRENCYNOTE"/>
 *     &lt;enumeration value="DEVT"/>
 *     &lt;enumeration value="FUND"/>
 *     &lt;enumeration value="LIBOR_SWAP"/>
 *     &lt;enumeration value="OPTION"/>
 *     &lt;enumeration value="OTHER"/>
 *     &lt;enumeration value="SHARE"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "securityCategoryType")
@XmlEnum
public enum SecurityCategoryType {

    BOND,
    COINBULLION,
    CURRENCYNOTE,
    DEVT,
    FUND,
    LIBOR_SWAP,
    OPTION,
    OTHER,
    SHARE;

    public String value() {
        return name();
    }

    public static SecurityCategoryType fromValue(String v) {
        return valueOf(v);
    }

}
