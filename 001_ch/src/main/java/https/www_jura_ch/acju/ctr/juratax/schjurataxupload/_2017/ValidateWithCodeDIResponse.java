/*
 * Carries the reply to ValidateWithCodeDI: one optional boolean read from the
 * ValidateWithCodeDIResult element.
 */
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "validateWithCodeDIResult"
})
@XmlRootElement(name = "ValidateWithCodeDIResponse")
public class ValidateWithCodeDIResponse {

    // The field is boxed, so a reply without the element unmarshals as null. Unboxing it directly
    // in a condition would throw NullPointerException.
    @XmlElement(name = "ValidateWithCodeDIResult")
    protected Boolean validateWithCodeDIResult;

    public Boolean isValidateWithCodeDIResult() {
        return validateWithCodeDIResult;
    }

    public void setValidateWithCodeDIResult(Boolean value) {
        this.validateWithCodeDIResult = value;
    }

}
