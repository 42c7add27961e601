/*
 * Lists the outcomes a GEDFile reports in its Status field and converts them between their XML
 * strings and Java constants through value() and fromValue.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlEnum;
import jakarta.xml.bind.annotation.XmlEnumValue;
import jakarta.xml.bind.annotation.XmlType;

@XmlType(name = "GEDFileStatusCode", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher")
@XmlEnum
public enum GEDFileStatusCode {

    @XmlEnumValue("UploadStatusNotFound")
    UPLOAD_STATUS_NOT_FOUND("UploadStatusNotFound"),
    @XmlEnumValue("EmptyDocumentList")
    EMPTY_DOCUMENT_LIST("EmptyDocumentList"),
    @XmlEnumValue("DocumentNotFound")
    DOCUMENT_NOT_FOUND("DocumentNotFound"),
    @XmlEnumValue("Success")
    SUCCESS("Success");
    private final String value;

    GEDFileStatusCode(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive match on the stored string; anything else, including null, throws
     * IllegalArgumentException with the input as the message.
     */
    public static GEDFileStatusCode fromValue(String v) {
        for (GEDFileStatusCode c : GEDFileStatusCode.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
