/*
 * Response wrapper bean for WriteToBinaryLog. JAX-WS unwraps its single Boolean element into the
 * value returned by UploadService.writeToBinaryLog. The asynchronous form hands this whole bean
 * back instead.
 */
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * FIELD access binds the field directly, so the "is" getter name does not matter to JAXB.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "writeToBinaryLogResult"
})
@XmlRootElement(name = "WriteToBinaryLogResponse")
public class WriteToBinaryLogResponse {

    // A boxed Boolean stays null when the element is missing from the response.
    @XmlElement(name = "WriteToBinaryLogResult")
    protected Boolean writeToBinaryLogResult;

    // May return null, so unboxing it straight into a boolean can throw NullPointerException.
    public Boolean isWriteToBinaryLogResult() {
        return writeToBinaryLogResult;
    }

    public void setWriteToBinaryLogResult(Boolean value) {
        this.writeToBinaryLogResult = value;
    }

}
