package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * The dispatcher's UploadStatus entity. Nothing reads its content, so it carries no properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UploadStatus", namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.DataAccess.Entities")
public class UploadStatus {


}
