/*
 * Request wrapper bean for the WriteToBinaryLog operation. UploadService's @RequestWrapper names
 * this class, so JAX-WS packs the four writeToBinaryLog arguments into it on the wire. It also
 * unpacks them from it on the way back. JAXB writes the elements in the fixed order token, source,
 * correlationID, binaryData. Each element is held as a JAXBElement. A null field therefore means
 * the element is left out, while a non-null JAXBElement can still carry an explicit nil value.
 */
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * With FIELD access, JAXB reads and writes the protected fields directly. The getters and setters
 * below take no part in binding.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "token",
    "source",
    "correlationID",
    "binaryData"
})
@XmlRootElement(name = "WriteToBinaryLog")
public class WriteToBinaryLog {

    // @XmlElementRef with type JAXBElement means the element instances come from an
    // @XmlElementDecl in the package's ObjectFactory. required=false lets the element be absent,
    // which happens when this field is null.
    @XmlElementRef(name = "token", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> token;
    @XmlElementRef(name = "source", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> source;
    @XmlElementRef(name = "correlationID", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<String> correlationID;
    // JAXB encodes a byte[] payload as base64Binary text unless an MTOM-enabled binding moves it
    // into an attachment.
    @XmlElementRef(name = "binaryData", namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", type = JAXBElement.class, required = false)
    protected JAXBElement<byte[]> binaryData;

    // Returns the wrapper, not the string. Callers must null-check the field and then call
    // getValue(), because an absent element leaves the field null.
    public JAXBElement<String> getToken() {
        return token;
    }

    // Passing null drops the token element from the serialized request entirely.
    public void setToken(JAXBElement<String> value) {
        this.token = value;
    }

    public JAXBElement<String> getSource() {
        return source;
    }

    public void setSource(JAXBElement<String> value) {
        this.source = value;
    }

    public JAXBElement<String> getCorrelationID() {
        return correlationID;
    }

    public void setCorrelationID(JAXBElement<String> value) {
        this.correlationID = value;
    }

    // The array inside the returned JAXBElement is the one held by the bean. It is handed back
    // without copying.
    public JAXBElement<byte[]> getBinaryData() {
        return binaryData;
    }

    // Passing null leaves binaryData out of the request.
    public void setBinaryData(JAXBElement<byte[]> value) {
        this.binaryData = value;
    }

}
