/*
 * A JAXB adapter that converts between xs:dateTime text and LocalDateTime. It hands both
 * directions to UnmarshallHelper.
 */
package org.w3._2001.xmlschema;

import java.time.LocalDateTime;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ch.fendenix.dvbtax.esteuerauszugextractor.util.UnmarshallHelper;

public class Adapter1
    extends XmlAdapter<String, LocalDateTime>
{


    /**
     * Per the binding test, "2024-01-15T10:30:00Z" becomes 11:30 local time.
     */
    public LocalDateTime unmarshal(String value) {
        return (UnmarshallHelper.parseDateTime(value));
    }

    /**
     * Per the binding test, 08:30 is written with seconds, as "…T08:30:00".
     */
    public String marshal(LocalDateTime value) {
        return (UnmarshallHelper.printDateTime(value));
    }

}
