/*
 * Maps each security type between its XML text, written as a category and a kind joined by a dot,
 * and a Java constant. JAXB uses the @XmlEnumValue strings for both reading and writing. value()
 * and fromValue(String) offer the same mapping in code, and both go through the value field.
 */
package ch.ech.xmlns.ech_0196._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for securityTypeType.
 *
 * <p>The category and the kind of a security, written "CATEGORY.KIND" (e.g. "SHARE.COMMON").
 * The constant names replace the dot with an underscore.
 *
 */
@XmlType(name = "securityTypeType")
@XmlEnum
public enum SecurityTypeType {

    /**
     * Each constant's name is its value with the dot replaced by an underscore. Because LIBOR_SWAP
     * already holds an underscore, the name alone cannot be split back into category and kind:
     * LIBOR_SWAP_LIBOR has the category LIBOR_SWAP and the kind LIBOR.
     */
    @XmlEnumValue("BOND.BOND")
    BOND_BOND("BOND.BOND"),
    @XmlEnumValue("BOND.CONVERTIBLE")
    BOND_CONVERTIBLE("BOND.CONVERTIBLE"),
    @XmlEnumValue("BOND.OPTION")
    BOND_OPTION("BOND.OPTION"),
    @XmlEnumValue("COINBULLION.COINGOLD")
    COINBULLION_COINGOLD("COINBULLION.COINGOLD"),
    @XmlEnumValue("COINBULLION.GOLD")
    COINBULLION_GOLD("COINBULLION.GOLD"),
    @XmlEnumValue("COINBULLION.PALLADIUM")
    COINBULLION_PALLADIUM("COINBULLION.PALLADIUM"),
    @XmlEnumValue("COINBULLION.PLATINUM")
    COINBULLION_PLATINUM("COINBULLION.PLATINUM"),
    @XmlEnumValue("COINBULLION.SILVER")
    COINBULLION_SILVER("COINBULLION.SILVER"),
    @XmlEnumValue("CURRENCYNOTE.CURRENCY")
    CURRENCYNOTE_CURRENCY("CURRENCYNOTE.CURRENCY"),
    @XmlEnumValue("CURRENCYNOTE.CURRENCYNOTE")
    CURRENCYNOTE_CURRENCYNOTE("CURRENCYNOTE.CURRENCYNOTE"),
    @XmlEnumValue("DEVT.COMBINEDPRODUCT")
    DEVT_COMBINEDPRODUCT("DEVT.COMBINEDPRODUCT"),
    @XmlEnumValue("DEVT.FUNDSIMILARASSET")
    DEVT_FUNDSIMILARASSET("DEVT.FUNDSIMILARASSET"),
    @XmlEnumValue("DEVT.INDEXBASKET")
    DEVT_INDEXBASKET("DEVT.INDEXBASKET"),
    @XmlEnumValue("FUND.ACCUMULATION")
    FUND_ACCUMULATION("FUND.ACCUMULATION"),
    @XmlEnumValue("FUND.DISTRIBUTION")
    FUND_DISTRIBUTION("FUND.DISTRIBUTION"),
    @XmlEnumValue("FUND.REALESTATE")
    FUND_REALESTATE("FUND.REALESTATE"),
    @XmlEnumValue("LIBOR_SWAP.LIBOR")
    LIBOR_SWAP_LIBOR("LIBOR_SWAP.LIBOR"),
    @XmlEnumValue("LIBOR_SWAP.SWAP")
    LIBOR_SWAP_SWAP("LIBOR_SWAP.SWAP"),
    @XmlEnumValue("OPTION.CALL")
    OPTION_CALL("OPTION.CALL"),
    @XmlEnumValue("OPTION.PHANTOM")
    OPTION_PHANTOM("OPTION.PHANTOM"),
    @XmlEnumValue("OPTION.PUT")
    OPTION_PUT("OPTION.PUT"),
    @XmlEnumValue("SHARE.BEARERCERT")
    SHARE_BEARERCERT("SHARE.BEARERCERT"),
    @XmlEnumValue("SHARE.BONUS")
    SHARE_BONUS("SHARE.BONUS"),
    @XmlEnumValue("SHARE.COMMON")
    SHARE_COMMON("SHARE.COMMON"),
    @XmlEnumValue("SHARE.COOP")
    SHARE_COOP("SHARE.COOP"),
    @XmlEnumValue("SHARE.LIMITED")
    SHARE_LIMITED("SHARE.LIMITED"),
    @XmlEnumValue("SHARE.LIMITEDPARTNERSHIP")
    SHARE_LIMITEDPARTNERSHIP("SHARE.LIMITEDPARTNERSHIP"),
    @XmlEnumValue("SHARE.NOMINAL")
    SHARE_NOMINAL("SHARE.NOMINAL"),
    @XmlEnumValue("SHARE.PARTCERT")
    SHARE_PARTCERT("SHARE.PARTCERT"),
    @XmlEnumValue("SHARE.PREFERRED")
    SHARE_PREFERRED("SHARE.PREFERRED"),
    @XmlEnumValue("SHARE.TRANSFERABLE")
    SHARE_TRANSFERABLE("SHARE.TRANSFERABLE");
    /**
     * The exact schema text, dot included. It is set once by the constructor.
     */
    private final String value;

    SecurityTypeType(String v) {
        value = v;
    }

    /**
     * Returns the dotted text, not name(). For example, SHARE_COMMON.value() gives "SHARE.COMMON".
     */
    public String value() {
        return value;
    }

    /**
     * A linear search over all constants that compares the dotted text exactly and
     * case-sensitively. For example, "FUND.DISTRIBUTION" gives FUND_DISTRIBUTION, while
     * "FUND_DISTRIBUTION" or "fund.distribution" match nothing.
     */
    public static SecurityTypeType fromValue(String v) {
        for (SecurityTypeType c: SecurityTypeType.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        // Reached on any text without a match, including null, since c.value.equals(null) is
        // false. The exception message is the input itself.
        throw new IllegalArgumentException(v);
    }

}
