/*
 * Response body of the GenerateCodeDI call, which JAXB fills from its single GenerateCodeDIResult
 * element.
 */
package ch.jura.acju.acju_juratax_codediservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElementRef;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
        "generateCodeDIResult"
})
@XmlRootElement(name = "GenerateCodeDIResponse")
public class GenerateCodeDIResponse {

    // The result arrives wrapped in a JAXBElement. The field stays null when the response carries
    // no such element, so a caller has to test the getter's result before calling getValue on it.
    @XmlElementRef(name = "GenerateCodeDIResult", namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", type = JAXBElement.class, required = false)
    protected JAXBElement<String> generateCodeDIResult;

    public JAXBElement<String> getGenerateCodeDIResult() {
        return generateCodeDIResult;
    }

    public void setGenerateCodeDIResult(JAXBElement<String> value) {
        this.generateCodeDIResult = value;
    }

}
