/*
 * Registers with JAXB the XML elements of the upload service's single namespace, so that request,
 * response and fault messages can be turned to and from XML. The no-argument create methods hand
 * out new message objects for seven request and response pairs, from Ping to ValidateWithCodeDI.
 * The remaining methods each wrap one value in a JAXBElement that carries its QName, its declared
 * Java type and, for local elements, the message class it may appear inside. Message classes such
 * as ValidateWithCodeDI hold these wrappers in XmlElementRef fields, which JAXB matches to the
 * declarations here by local name, namespace and scope.
 */
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017;

import com.microsoft.schemas._2003._10.serialization.arrays.ArrayOfstring;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

import org.datacontract.schemas._2004._07.acju_juratax.ArrayOfUploadStatus;
import org.datacontract.schemas._2004._07.acju_juratax.GetTokenFault;
import org.datacontract.schemas._2004._07.acju_juratax.GetUploadStatusFault;
import org.datacontract.schemas._2004._07.acju_juratax.PingFault;
import org.datacontract.schemas._2004._07.acju_juratax.UploadTaxFault;
import org.datacontract.schemas._2004._07.acju_juratax.WriteToBinaryLogFault;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.HasAlreadySubmittedFault;
import org.datacontract.schemas._2004._07.acju_juratax_uploadservice.ValidateWithCodeDIFault;

/**
 * JAXB reads a class marked XmlRegistry when it builds a context over the package and collects
 * every XmlElementDecl method in it. The class keeps no instance state, so any instance behaves
 * the same as any other.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Each constant pairs the one service namespace with an element's local name. Local names are
     * case-sensitive, so the capitalised Token and CodeDI are different elements from the
     * lowercase token and codeDI further down.
     */
    private final static QName _PingFault_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "PingFault");
    private final static QName _WriteToBinaryLogFault_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "WriteToBinaryLogFault");
    private final static QName _GetTokenFault_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "GetTokenFault");
    private final static QName _GetUploadStatusFault_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "GetUploadStatusFault");
    private final static QName _HasAlreadySubmittedFault_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "HasAlreadySubmittedFault");
    private final static QName _CheckSum_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "CheckSum");
    private final static QName _CodeDI_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "CodeDI");
    private final static QName _Token_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "Token");
    private final static QName _Guid_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "Guid");
    private final static QName _UploadTaxFault_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "UploadTaxFault");
    private final static QName _ValidateWithCodeDIFault_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "ValidateWithCodeDIFault");
    /**
     * The lowercase token QName is shared: the GetUploadStatus, HasAlreadySubmitted and
     * ValidateWithCodeDI token factories below reuse it, so changing this constant renames the
     * element in all four operations.
     */
    private final static QName _WriteToBinaryLogToken_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "token");
    private final static QName _WriteToBinaryLogSource_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "source");
    private final static QName _WriteToBinaryLogCorrelationID_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "correlationID");
    private final static QName _WriteToBinaryLogBinaryData_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "binaryData");
    private final static QName _GetTokenUserName_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "userName");
    private final static QName _GetTokenPassword_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "password");
    /**
     * Also shared: the HasAlreadySubmitted and ValidateWithCodeDI contribuableNumber factories
     * reuse this QName along with GetToken.
     */
    private final static QName _GetTokenContribuableNumber_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "contribuableNumber");
    private final static QName _GetTokenResponseGetTokenResult_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "GetTokenResult");
    private final static QName _GetUploadStatusTransactionsGuid_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "transactionsGuid");
    private final static QName _GetUploadStatusResponseGetUploadStatusResult_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "GetUploadStatusResult");
    private final static QName _ValidateWithCodeDICodeDI_QNAME = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "codeDI");

    /**
     * JAXB needs a public no-argument constructor to instantiate the registry. Nothing is set up
     * here because every QName is static and built when the class loads.
     */
    public ObjectFactory() {
    }

    /**
     * The no-argument factories only call each message class's constructor. They give one place to
     * obtain the request and response wrappers, alongside the element factories that fill their
     * JAXBElement fields.
     */
    public Ping createPing() {
        return new Ping();
    }

    public PingResponse createPingResponse() {
        return new PingResponse();
    }

    public WriteToBinaryLog createWriteToBinaryLog() {
        return new WriteToBinaryLog();
    }

    public WriteToBinaryLogResponse createWriteToBinaryLogResponse() {
        return new WriteToBinaryLogResponse();
    }

    public GetToken createGetToken() {
        return new GetToken();
    }

    public GetTokenResponse createGetTokenResponse() {
        return new GetTokenResponse();
    }

    public GetUploadStatus createGetUploadStatus() {
        return new GetUploadStatus();
    }

    public GetUploadStatusResponse createGetUploadStatusResponse() {
        return new GetUploadStatusResponse();
    }

    public HasAlreadySubmitted createHasAlreadySubmitted() {
        return new HasAlreadySubmitted();
    }

    public HasAlreadySubmittedResponse createHasAlreadySubmittedResponse() {
        return new HasAlreadySubmittedResponse();
    }

    public UploadPackage createUploadPackage() {
        return new UploadPackage();
    }

    public UploadPackageResponse createUploadPackageResponse() {
        return new UploadPackageResponse();
    }

    public ValidateWithCodeDI createValidateWithCodeDI() {
        return new ValidateWithCodeDI();
    }

    public ValidateWithCodeDIResponse createValidateWithCodeDIResponse() {
        return new ValidateWithCodeDIResponse();
    }

    /**
     * Fault declarations have no scope, which makes them global elements. JAXB can then recognise
     * PingFault wherever it appears in the namespace, not only inside one operation's content.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "PingFault")
    public JAXBElement<PingFault> createPingFault(PingFault value) {
        // The null third argument is the global scope and matches the annotation. A null value
        // still produces an element, which is written as nil instead of being dropped.
        return new JAXBElement<PingFault>(_PingFault_QNAME, PingFault.class, null, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "WriteToBinaryLogFault")
    public JAXBElement<WriteToBinaryLogFault> createWriteToBinaryLogFault(WriteToBinaryLogFault value) {
        return new JAXBElement<WriteToBinaryLogFault>(_WriteToBinaryLogFault_QNAME, WriteToBinaryLogFault.class, null, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "GetTokenFault")
    public JAXBElement<GetTokenFault> createGetTokenFault(GetTokenFault value) {
        return new JAXBElement<GetTokenFault>(_GetTokenFault_QNAME, GetTokenFault.class, null, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "GetUploadStatusFault")
    public JAXBElement<GetUploadStatusFault> createGetUploadStatusFault(GetUploadStatusFault value) {
        return new JAXBElement<GetUploadStatusFault>(_GetUploadStatusFault_QNAME, GetUploadStatusFault.class, null, value);
    }

    /**
     * HasAlreadySubmittedFault and ValidateWithCodeDIFault come from a second fault package, but
     * they register in this namespace the same way as the other faults.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "HasAlreadySubmittedFault")
    public JAXBElement<HasAlreadySubmittedFault> createHasAlreadySubmittedFault(HasAlreadySubmittedFault value) {
        return new JAXBElement<HasAlreadySubmittedFault>(_HasAlreadySubmittedFault_QNAME, HasAlreadySubmittedFault.class, null, value);
    }

    /**
     * CheckSum, CodeDI, Token and Guid are global string elements. The String declared type makes
     * JAXB write the value as plain text content with no further mapping.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "CheckSum")
    public JAXBElement<String> createCheckSum(String value) {
        return new JAXBElement<String>(_CheckSum_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "CodeDI")
    public JAXBElement<String> createCodeDI(String value) {
        return new JAXBElement<String>(_CodeDI_QNAME, String.class, null, value);
    }

    /**
     * The capitalised Token is a different element from the lowercase token parameters scoped to
     * the operations. The two kinds of factory are not interchangeable, even though both take a
     * String.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "Token")
    public JAXBElement<String> createToken(String value) {
        return new JAXBElement<String>(_Token_QNAME, String.class, null, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "Guid")
    public JAXBElement<String> createGuid(String value) {
        return new JAXBElement<String>(_Guid_QNAME, String.class, null, value);
    }

    /**
     * UploadTaxFault follows the same global pattern. Its QName constant is the only link between
     * the Java type and its XML name, so the two must change together.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "UploadTaxFault")
    public JAXBElement<UploadTaxFault> createUploadTaxFault(UploadTaxFault value) {
        return new JAXBElement<UploadTaxFault>(_UploadTaxFault_QNAME, UploadTaxFault.class, null, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "ValidateWithCodeDIFault")
    public JAXBElement<ValidateWithCodeDIFault> createValidateWithCodeDIFault(ValidateWithCodeDIFault value) {
        return new JAXBElement<ValidateWithCodeDIFault>(_ValidateWithCodeDIFault_QNAME, ValidateWithCodeDIFault.class, null, value);
    }

    /**
     * From here on each declaration is local. The scope class limits the element to the content of
     * WriteToBinaryLog, and JAXB uses that scope to resolve the class's XmlElementRef field of the
     * same name to this factory.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "token", scope = WriteToBinaryLog.class)
    public JAXBElement<String> createWriteToBinaryLogToken(String value) {
        // The scope passed to the JAXBElement is the same class as the annotation's scope, so a
        // wrapper built here belongs inside WriteToBinaryLog.
        return new JAXBElement<String>(_WriteToBinaryLogToken_QNAME, String.class, WriteToBinaryLog.class, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "source", scope = WriteToBinaryLog.class)
    public JAXBElement<String> createWriteToBinaryLogSource(String value) {
        return new JAXBElement<String>(_WriteToBinaryLogSource_QNAME, String.class, WriteToBinaryLog.class, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "correlationID", scope = WriteToBinaryLog.class)
    public JAXBElement<String> createWriteToBinaryLogCorrelationID(String value) {
        return new JAXBElement<String>(_WriteToBinaryLogCorrelationID_QNAME, String.class, WriteToBinaryLog.class, value);
    }

    /**
     * A byte[] declared type is written as base64Binary text by default, so binaryData travels
     * encoded inside the XML body. An empty array gives an empty element; a null array gives a nil
     * one.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "binaryData", scope = WriteToBinaryLog.class)
    public JAXBElement<byte[]> createWriteToBinaryLogBinaryData(byte[] value) {
        return new JAXBElement<byte[]>(_WriteToBinaryLogBinaryData_QNAME, byte[].class, WriteToBinaryLog.class, value);
    }

    /**
     * GetToken's userName, password and contribuableNumber are local string elements. Each value
     * goes into the XML as given, with no encoding applied at this layer.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "userName", scope = GetToken.class)
    public JAXBElement<String> createGetTokenUserName(String value) {
        return new JAXBElement<String>(_GetTokenUserName_QNAME, String.class, GetToken.class, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "password", scope = GetToken.class)
    public JAXBElement<String> createGetTokenPassword(String value) {
        return new JAXBElement<String>(_GetTokenPassword_QNAME, String.class, GetToken.class, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "contribuableNumber", scope = GetToken.class)
    public JAXBElement<String> createGetTokenContribuableNumber(String value) {
        return new JAXBElement<String>(_GetTokenContribuableNumber_QNAME, String.class, GetToken.class, value);
    }

    /**
     * GetTokenResult is scoped to GetTokenResponse, so the returned string is recognised only
     * inside that response wrapper.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "GetTokenResult", scope = GetTokenResponse.class)
    public JAXBElement<String> createGetTokenResponseGetTokenResult(String value) {
        return new JAXBElement<String>(_GetTokenResponseGetTokenResult_QNAME, String.class, GetTokenResponse.class, value);
    }

    /**
     * transactionsGuid wraps a list of strings in an ArrayOfstring, so one GetUploadStatus request
     * can carry several identifiers in a single element.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "transactionsGuid", scope = GetUploadStatus.class)
    public JAXBElement<ArrayOfstring> createGetUploadStatusTransactionsGuid(ArrayOfstring value) {
        return new JAXBElement<ArrayOfstring>(_GetUploadStatusTransactionsGuid_QNAME, ArrayOfstring.class, GetUploadStatus.class, value);
    }

    /**
     * The token QName is reused here under a different scope. The same XML name resolves to a
     * different declaration depending on the enclosing class, so each scope needs its own factory
     * method.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "token", scope = GetUploadStatus.class)
    public JAXBElement<String> createGetUploadStatusToken(String value) {
        return new JAXBElement<String>(_WriteToBinaryLogToken_QNAME, String.class, GetUploadStatus.class, value);
    }

    /**
     * The matching result comes back as an ArrayOfUploadStatus, local to GetUploadStatusResponse.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "GetUploadStatusResult", scope = GetUploadStatusResponse.class)
    public JAXBElement<ArrayOfUploadStatus> createGetUploadStatusResponseGetUploadStatusResult(ArrayOfUploadStatus value) {
        return new JAXBElement<ArrayOfUploadStatus>(_GetUploadStatusResponseGetUploadStatusResult_QNAME, ArrayOfUploadStatus.class, GetUploadStatusResponse.class, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "token", scope = HasAlreadySubmitted.class)
    public JAXBElement<String> createHasAlreadySubmittedToken(String value) {
        return new JAXBElement<String>(_WriteToBinaryLogToken_QNAME, String.class, HasAlreadySubmitted.class, value);
    }

    /**
     * contribuableNumber is a string element, so leading zeros or letters in the number are kept
     * exactly as given.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "contribuableNumber", scope = HasAlreadySubmitted.class)
    public JAXBElement<String> createHasAlreadySubmittedContribuableNumber(String value) {
        return new JAXBElement<String>(_GetTokenContribuableNumber_QNAME, String.class, HasAlreadySubmitted.class, value);
    }

    /**
     * These three declarations back the JAXBElement fields of ValidateWithCodeDI. The year field
     * needs no factory because that class maps it as a plain Integer element.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "token", scope = ValidateWithCodeDI.class)
    public JAXBElement<String> createValidateWithCodeDIToken(String value) {
        return new JAXBElement<String>(_WriteToBinaryLogToken_QNAME, String.class, ValidateWithCodeDI.class, value);
    }

    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "contribuableNumber", scope = ValidateWithCodeDI.class)
    public JAXBElement<String> createValidateWithCodeDIContribuableNumber(String value) {
        return new JAXBElement<String>(_GetTokenContribuableNumber_QNAME, String.class, ValidateWithCodeDI.class, value);
    }

    /**
     * The lowercase codeDI is the operation parameter. The capitalised CodeDI declared above is a
     * separate global element.
     */
    @XmlElementDecl(namespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "codeDI", scope = ValidateWithCodeDI.class)
    public JAXBElement<String> createValidateWithCodeDICodeDI(String value) {
        return new JAXBElement<String>(_ValidateWithCodeDICodeDI_QNAME, String.class, ValidateWithCodeDI.class, value);
    }

}
