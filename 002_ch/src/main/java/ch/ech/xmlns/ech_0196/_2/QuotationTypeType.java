package ch.ech.xmlns.ech_0196._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for quotationTypeType.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="quotationTypeType">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PIECE"/>
 *     &lt;enumeration value="PERCENT"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 *
 */
@XmlType(name = "quotationTypeType")
@XmlEnum
public enum QuotationTypeType {

    PIECE,
    PERCENT;

    public String value() {
        return name();
    }

    public static QuotationTypeType fromValue(String v) {
        return valueOf(v);
    }

}
