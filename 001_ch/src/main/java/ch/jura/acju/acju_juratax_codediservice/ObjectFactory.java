package ch.jura.acju.acju_juratax_codediservice;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

import org.datacontract.schemas._2004._07.acju_juratax_jurataxservices_codedi.GenerateCodeDIFault;
import org.datacontract.schemas._2004._07.acju_juratax_jurataxservices_codedi.HasCodeDIFault;
import org.datacontract.schemas._2004._07.acju_juratax_jurataxservices_codedi.VerifyCodeDIFault;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ch.jura.acju.acju_juratax_codediservice package. 
 * <p>An ObjectFactory allows you to programatically 
 * construct new instances of the Java representation 
 * for XML content. The Java representation of XML 
 * content can consist of schema derived interfaces 
 * and classes representing the binding of schema 
 * type definitions, element declarations and model 
 * groups.  Factory methods for each of these are 
 * provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _VerifyCodeDIFault_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.CodeDIService", "VerifyCodeDIFault");
    private final static QName _GenerateCodeDIFault_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.CodeDIService", "GenerateCodeDIFault");
    private final static QName _HasCodeDIFault_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.CodeDIService", "HasCodeDIFault");
    /**
     * This one name is shared by the contribuableNumber element of VerifyCodeDI, GenerateCodeDI
     * and HasCodeDI. Only the scope class passed to JAXBElement tells them apart.
     */
    private final static QName _VerifyCodeDIContribuableNumber_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.CodeDIService", "contribuableNumber");
    private final static QName _VerifyCodeDICodeDI_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.CodeDIService", "codeDI");
    private final static QName _GenerateCodeDIResponseGenerateCodeDIResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.CodeDIService", "GenerateCodeDIResult");

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.jura.acju.acju_juratax_codediservice
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link VerifyCodeDI }
     * 
     */
    public VerifyCodeDI createVerifyCodeDI() {
        // Each created object starts with every field null, so every optional element is left out
        // of the XML until it is set.
        return new VerifyCodeDI();
    }

    /**
     * Create an instance of {@link VerifyCodeDIResponse }
     * 
     */
    public VerifyCodeDIResponse createVerifyCodeDIResponse() {
        return new VerifyCodeDIResponse();
    }

    /**
     * Create an instance of {@link GenerateCodeDI }
     * 
     */
    public GenerateCodeDI createGenerateCodeDI() {
        return new GenerateCodeDI();
    }

    /**
     * Create an instance of {@link GenerateCodeDIResponse }
     * 
     */
    public GenerateCodeDIResponse createGenerateCodeDIResponse() {
        return new GenerateCodeDIResponse();
    }

    /**
     * Create an instance of {@link HasCodeDI }
     * 
     */
    public HasCodeDI createHasCodeDI() {
        return new HasCodeDI();
    }

    /**
     * Create an instance of {@link HasCodeDIResponse }
     * 
     */
    public HasCodeDIResponse createHasCodeDIResponse() {
        return new HasCodeDIResponse();
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link VerifyCodeDIFault }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "VerifyCodeDIFault")
    public JAXBElement<VerifyCodeDIFault> createVerifyCodeDIFault(VerifyCodeDIFault value) {
        // A null scope marks the element as global, which agrees with the @XmlElementDecl above
        // that declares no scope.
        return new JAXBElement<VerifyCodeDIFault>(_VerifyCodeDIFault_QNAME, VerifyCodeDIFault.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link GenerateCodeDIFault }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "GenerateCodeDIFault")
    public JAXBElement<GenerateCodeDIFault> createGenerateCodeDIFault(GenerateCodeDIFault value) {
        return new JAXBElement<GenerateCodeDIFault>(_GenerateCodeDIFault_QNAME, GenerateCodeDIFault.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link HasCodeDIFault }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "HasCodeDIFault")
    public JAXBElement<HasCodeDIFault> createHasCodeDIFault(HasCodeDIFault value) {
        return new JAXBElement<HasCodeDIFault>(_HasCodeDIFault_QNAME, HasCodeDIFault.class, null, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "contribuableNumber", scope = VerifyCodeDI.class)
    public JAXBElement<String> createVerifyCodeDIContribuableNumber(String value) {
        // The scope must be the class whose field refers to this element. A JAXBElement built here
        // carries the VerifyCodeDI scope, so do not set it on HasCodeDI or GenerateCodeDI.
        return new JAXBElement<String>(_VerifyCodeDIContribuableNumber_QNAME, String.class, VerifyCodeDI.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "codeDI", scope = VerifyCodeDI.class)
    public JAXBElement<String> createVerifyCodeDICodeDI(String value) {
        return new JAXBElement<String>(_VerifyCodeDICodeDI_QNAME, String.class, VerifyCodeDI.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "contribuableNumber", scope = GenerateCodeDI.class)
    public JAXBElement<String> createGenerateCodeDIContribuableNumber(String value) {
        // Reuses the QName constant named after VerifyCodeDI because name and namespace are
        // identical. The GenerateCodeDI scope is what makes this element distinct.
        return new JAXBElement<String>(_VerifyCodeDIContribuableNumber_QNAME, String.class, GenerateCodeDI.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "GenerateCodeDIResult", scope = GenerateCodeDIResponse.class)
    public JAXBElement<String> createGenerateCodeDIResponseGenerateCodeDIResult(String value) {
        // GenerateCodeDIResult is typed as a string here, unlike the boolean results of the
        // HasCodeDI and VerifyCodeDI responses.
        return new JAXBElement<String>(_GenerateCodeDIResponseGenerateCodeDIResult_QNAME, String.class, GenerateCodeDIResponse.class, value);
    }

    /**
     * Create an instance of {@link JAXBElement }{@code <}{@link String }{@code >}}
     * 
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", name = "contribuableNumber", scope = HasCodeDI.class)
    public JAXBElement<String> createHasCodeDIContribuableNumber(String value) {
        // Use this method, not createVerifyCodeDIContribuableNumber, when filling
        // HasCodeDI.setContribuableNumber, so the declared scope matches the field's reference.
        return new JAXBElement<String>(_VerifyCodeDIContribuableNumber_QNAME, String.class, HasCodeDI.class, value);
    }

}
