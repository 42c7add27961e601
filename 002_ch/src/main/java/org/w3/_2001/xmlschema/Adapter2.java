/*
 * A JAXB adapter that converts between xs:date text and LocalDate. It hands both directions to
 * UnmarshallHelper.
 */
package org.w3._2001.xmlschema;

import java.time.LocalDate;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ch.fendenix.dvbtax.esteuerauszugextractor.util.UnmarshallHelper;

public class Adapter2
    extends XmlAdapter<String, LocalDate>
{


    /**
     * Per the binding test, an offset does not shift the day: "2023-12-31+05:00" stays 31
     * December.
     */
    public LocalDate unmarshal(String value) {
        return (UnmarshallHelper.parseDate(value));
    }

    public String marshal(LocalDate value) {
        return (UnmarshallHelper.printDate(value));
    }

}
