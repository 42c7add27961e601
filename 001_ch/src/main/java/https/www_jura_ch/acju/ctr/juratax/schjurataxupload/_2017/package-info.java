/**
 * Places every element of the request and response beans in this package into the schJurataxUpload
 * 2017.09 namespace, qualified, matching the targetNamespace used throughout UploadService.
 */
@XmlSchema(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", elementFormDefault = XmlNsForm.QUALIFIED)
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
