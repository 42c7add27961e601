/*
 * Binds the XML type SetSuisseIDNumberFault for JAXB as a subclass without members of its own, so
 * all mapped state comes from its fault base.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8;

import ch.jura.acju.acju_juratax_uploadservice._dispatcher.FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SetSuisseIDNumberFault")
public class SetSuisseIDNumberFault
        extends FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER
{


}
