/*
 * Binds the XML type PingFault for JAXB as an empty subclass, so every mapped field comes from the
 * inherited fault base class.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3;

import ch.jura.acju.acju_juratax_uploadservice._dispatcher.FaultBaseOfPingStatusCodePingFaultSPjriToH;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PingFault")
public class PingFault
        extends FaultBaseOfPingStatusCodePingFaultSPjriToH
{


}
