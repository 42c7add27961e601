/*
 * A JAXB adapter that converts between gYear text and an Integer year. It hands both directions to
 * UnmarshallHelper.
 */
package org.w3._2001.xmlschema;

import javax.xml.bind.annotation.adapters.XmlAdapter;

import ch.fendenix.dvbtax.esteuerauszugextractor.util.UnmarshallHelper;

public class Adapter3
    extends XmlAdapter<String, Integer>
{


    public Integer unmarshal(String value) {
        return (UnmarshallHelper.parseGYear(value));
    }

    public String marshal(Integer value) {
        return (UnmarshallHelper.printGYear(value));
    }

}
