/*
 * Holds the reply to Ping: one optional boolean read from the PingResult element.
 */
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pingResult"
})
@XmlRootElement(name = "PingResponse")
public class PingResponse {

    // The field is a boxed Boolean, so a reply without PingResult unmarshals as null rather than
    // false. Callers must check for null before unboxing.
    @XmlElement(name = "PingResult")
    protected Boolean pingResult;

    public Boolean isPingResult() {
        return pingResult;
    }

    public void setPingResult(Boolean value) {
        this.pingResult = value;
    }

}
