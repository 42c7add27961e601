/*
 * Lets JAXB build each bean of the dispatcher service package, and declares the optional elements
 * that these beans hold as JAXBElement values. The plain create methods only call no-argument
 * constructors. Each declaring method pairs a cached QName with a declared value type and a scope
 * class. That way an element name used by several beans, such as guid or contribuableNumber,
 * resolves to the declaration of the bean it sits in. The QNames are static constants built once,
 * and several methods reuse one constant when their elements share a local name and namespace.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Factory methods for the wrapper beans and types of this package, and the element declarations
 * of their optional and nillable elements, each scoped to the class that holds it.
 */
@XmlRegistry
public class ObjectFactory {

    private final static QName _ConfirmJTOSwissIdSignatureSuisseIDNumber_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "suisseIDNumber");
    /**
     * contribuableNumber in the service namespace. ConfirmJTOSwissIdSignature,
     * GetLastUploadStatus, GetUploadStatusByGuid, GetUploadStatusMetadataByGuid and ProcessUpload
     * all build their element from this one constant.
     */
    private final static QName _ConfirmJTOSwissIdSignatureContribuableNumber_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "contribuableNumber");
    /**
     * Operation sits in the DispatcherFault data contract namespace, not the service namespace,
     * and only the DispatcherFault scope uses it.
     */
    private final static QName _DispatcherFaultOperation_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", "Operation");
    /**
     * This ErrorDescription lives in the SharedOperations namespace, so it needs a QName of its
     * own, apart from the DispatcherFault one below.
     */
    private final static QName _FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUemErrorDescription_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.SharedOperations", "ErrorDescription");
    /**
     * ErrorDescription in the DispatcherFault namespace. The dispatcher, ping and
     * SetSuisseIDNumber fault bases all reuse it, because their declarations name the same
     * namespace and local name.
     */
    private final static QName _FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4QtErrorDescription_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", "ErrorDescription");
    /**
     * FileArray and FileName belong to GEDFile, in the Dispatcher data contract namespace.
     */
    private final static QName _GEDFileFileArray_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher", "FileArray");
    private final static QName _GEDFileFileName_QNAME = new QName("http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher", "FileName");
    /**
     * guid in the service namespace, shared by the GEDFile, temporary file, upload status and
     * status metadata lookups.
     */
    private final static QName _GetGEDFileByGuidGuid_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "guid");
    /**
     * Each result QName from here on names the single result element of one response wrapper, and
     * just one method uses it.
     */
    private final static QName _GetGEDFileByGuidResponseGetGEDFileByGuidResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetGEDFileByGuidResult");
    private final static QName _GetLastUploadStatusResponseGetLastUploadStatusResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetLastUploadStatusResult");
    private final static QName _GetTemporaryFileByGuidResponseGetTemporaryFileByGuidResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetTemporaryFileByGuidResult");
    /**
     * codeDI is declared for both GetUploadStatusByGuid and GetUploadStatusMetadataByGuid, from
     * this one QName.
     */
    private final static QName _GetUploadStatusByGuidCodeDI_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "codeDI");
    private final static QName _GetUploadStatusByGuidResponseGetUploadStatusByGuidResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetUploadStatusByGuidResult");
    private final static QName _GetUploadStatusBySuisseIDNumberResponseGetUploadStatusBySuisseIDNumberResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetUploadStatusBySuisseIDNumberResult");
    private final static QName _GetUploadStatusByUserIdResponseGetUploadStatusByUserIdResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetUploadStatusByUserIdResult");
    private final static QName _GetUploadStatusByUserIdWithNotConfirmedResponseGetUploadStatusByUserIdWithNotConfirmedResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetUploadStatusByUserIdWithNotConfirmedResult");
    private final static QName _GetUploadStatusMetadataByGuidResponseGetUploadStatusMetadataByGuidResult_QNAME = new QName("http://acju.jura.ch/Acju.JuraTax.DispatcherService", "GetUploadStatusMetadataByGuidResult");

    /**
     * Holds no state: every method depends only on its argument and the static QNames, so any
     * instance gives the same results.
     */
    public ObjectFactory() {
    }

    /**
     * Each plain create method returns a new, empty instance on every call and sets none of its
     * fields.
     */
    public ArrayOfUploadStatus createArrayOfUploadStatus() {
        return new ArrayOfUploadStatus();
    }

    public AuditOperationsFault createAuditOperationsFault() {
        return new AuditOperationsFault();
    }

    public ConfirmJTOSwissIdSignature createConfirmJTOSwissIdSignature() {
        return new ConfirmJTOSwissIdSignature();
    }

    public ConfirmJTOSwissIdSignatureResponse createConfirmJTOSwissIdSignatureResponse() {
        return new ConfirmJTOSwissIdSignatureResponse();
    }

    /**
     * The Operation element of DispatcherFault is declared further down by
     * createDispatcherFaultOperation, scoped to this class.
     */
    public DispatcherFault createDispatcherFault() {
        return new DispatcherFault();
    }

    /**
     * Each of the four fault base types gets a scoped ErrorDescription declaration below.
     */
    public FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem createFaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem() {
        return new FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem();
    }

    public FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt createFaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt() {
        return new FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt();
    }

    public FaultBaseOfPingStatusCodePingFaultSPjriToH createFaultBaseOfPingStatusCodePingFaultSPjriToH() {
        return new FaultBaseOfPingStatusCodePingFaultSPjriToH();
    }

    public FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER createFaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER() {
        return new FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER();
    }

    /**
     * The FileName and FileArray elements of GEDFile are declared below.
     */
    public GEDFile createGEDFile() {
        return new GEDFile();
    }

    public GetGEDFileByGuid createGetGEDFileByGuid() {
        return new GetGEDFileByGuid();
    }

    public GetGEDFileByGuidResponse createGetGEDFileByGuidResponse() {
        return new GetGEDFileByGuidResponse();
    }

    /**
     * This factory declares contribuableNumber for GetLastUploadStatus and no other element.
     */
    public GetLastUploadStatus createGetLastUploadStatus() {
        return new GetLastUploadStatus();
    }

    public GetLastUploadStatusResponse createGetLastUploadStatusResponse() {
        return new GetLastUploadStatusResponse();
    }

    public GetTemporaryFileByGuid createGetTemporaryFileByGuid() {
        return new GetTemporaryFileByGuid();
    }

    public GetTemporaryFileByGuidResponse createGetTemporaryFileByGuidResponse() {
        return new GetTemporaryFileByGuidResponse();
    }

    public GetUploadStatusByGuid createGetUploadStatusByGuid() {
        return new GetUploadStatusByGuid();
    }

    public GetUploadStatusByGuidResponse createGetUploadStatusByGuidResponse() {
        return new GetUploadStatusByGuidResponse();
    }

    public GetUploadStatusBySuisseIDNumber createGetUploadStatusBySuisseIDNumber() {
        return new GetUploadStatusBySuisseIDNumber();
    }

    public GetUploadStatusBySuisseIDNumberResponse createGetUploadStatusBySuisseIDNumberResponse() {
        return new GetUploadStatusBySuisseIDNumberResponse();
    }

    public GetUploadStatusByUserId createGetUploadStatusByUserId() {
        return new GetUploadStatusByUserId();
    }

    public GetUploadStatusByUserIdResponse createGetUploadStatusByUserIdResponse() {
        return new GetUploadStatusByUserIdResponse();
    }

    public GetUploadStatusByUserIdWithNotConfirmed createGetUploadStatusByUserIdWithNotConfirmed() {
        return new GetUploadStatusByUserIdWithNotConfirmed();
    }

    public GetUploadStatusByUserIdWithNotConfirmedResponse createGetUploadStatusByUserIdWithNotConfirmedResponse() {
        return new GetUploadStatusByUserIdWithNotConfirmedResponse();
    }

    public GetUploadStatusMetadataByGuid createGetUploadStatusMetadataByGuid() {
        return new GetUploadStatusMetadataByGuid();
    }

    public GetUploadStatusMetadataByGuidResponse createGetUploadStatusMetadataByGuidResponse() {
        return new GetUploadStatusMetadataByGuidResponse();
    }

    public Ping createPing() {
        return new Ping();
    }

    public PingResponse createPingResponse() {
        return new PingResponse();
    }

    public ProcessUpload createProcessUpload() {
        return new ProcessUpload();
    }

    public ProcessUploadResponse createProcessUploadResponse() {
        return new ProcessUploadResponse();
    }

    public UploadMetadata createUploadMetadata() {
        return new UploadMetadata();
    }

    /**
     * UploadStatus and UploadMetadata come back from the status lookups; the result declarations
     * below wrap them.
     */
    public UploadStatus createUploadStatus() {
        return new UploadStatus();
    }

    /**
     * Declares suisseIDNumber for ConfirmJTOSwissIdSignature. GetUploadStatusBySuisseIDNumber
     * declares the same QName, and only the scope class tells the two declarations apart.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "suisseIDNumber", scope = ConfirmJTOSwissIdSignature.class)
    public JAXBElement<String> createConfirmJTOSwissIdSignatureSuisseIDNumber(String value) {
        // The third constructor argument is the scope, so the element names
        // ConfirmJTOSwissIdSignature as the class it belongs to. A null value is accepted and
        // makes the element nil, so isNil returns true.
        return new JAXBElement<String>(_ConfirmJTOSwissIdSignatureSuisseIDNumber_QNAME, String.class, ConfirmJTOSwissIdSignature.class, value);
    }

    /**
     * contribuableNumber of ConfirmJTOSwissIdSignature. The number goes in as plain text, and this
     * method neither checks nor reformats it.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "contribuableNumber", scope = ConfirmJTOSwissIdSignature.class)
    public JAXBElement<String> createConfirmJTOSwissIdSignatureContribuableNumber(String value) {
        return new JAXBElement<String>(_ConfirmJTOSwissIdSignatureContribuableNumber_QNAME, String.class, ConfirmJTOSwissIdSignature.class, value);
    }

    /**
     * Operation of DispatcherFault, declared in the DispatcherFault data contract namespace rather
     * than the service namespace.
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", name = "Operation", scope = DispatcherFault.class)
    public JAXBElement<String> createDispatcherFaultOperation(String value) {
        return new JAXBElement<String>(_DispatcherFaultOperation_QNAME, String.class, DispatcherFault.class, value);
    }

    /**
     * ErrorDescription scoped to FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem.
     * It is the only ErrorDescription declared in the SharedOperations namespace.
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.SharedOperations", name = "ErrorDescription", scope = FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem.class)
    public JAXBElement<String> createFaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUemErrorDescription(String value) {
        return new JAXBElement<String>(_FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUemErrorDescription_QNAME, String.class, FaultBaseOfAuditOperationsStatusCodeAuditOperationsFaultYnQfVUem.class, value);
    }

    /**
     * ErrorDescription for FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt. The ping and
     * SetSuisseIDNumber fault bases below reuse its QName.
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", name = "ErrorDescription", scope = FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt.class)
    public JAXBElement<String> createFaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4QtErrorDescription(String value) {
        return new JAXBElement<String>(_FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4QtErrorDescription_QNAME, String.class, FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4Qt.class, value);
    }

    /**
     * The ping fault base declares its ErrorDescription in the DispatcherFault namespace too, so
     * it builds the element from the dispatcher fault base's QName.
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", name = "ErrorDescription", scope = FaultBaseOfPingStatusCodePingFaultSPjriToH.class)
    public JAXBElement<String> createFaultBaseOfPingStatusCodePingFaultSPjriToHErrorDescription(String value) {
        return new JAXBElement<String>(_FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4QtErrorDescription_QNAME, String.class, FaultBaseOfPingStatusCodePingFaultSPjriToH.class, value);
    }

    /**
     * Same reuse for the SetSuisseIDNumber fault base: only the scope class differs from the two
     * declarations above.
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.DispatcherFault", name = "ErrorDescription", scope = FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER.class)
    public JAXBElement<String> createFaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzERErrorDescription(String value) {
        return new JAXBElement<String>(_FaultBaseOfDispatcherStatusCodeDispatcherFaultKyXDZ4QtErrorDescription_QNAME, String.class, FaultBaseOfSetSuisseIDNumberStatusCodeSetSuisseIDNumberFaultjS53MzER.class, value);
    }

    /**
     * FileArray holds the file content as byte[], which JAXB maps by default to base64Binary text
     * in the XML.
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher", name = "FileArray", scope = GEDFile.class)
    public JAXBElement<byte[]> createGEDFileFileArray(byte[] value) {
        return new JAXBElement<byte[]>(_GEDFileFileArray_QNAME, byte[].class, GEDFile.class, value);
    }

    /**
     * FileName of a GEDFile, a String in the same Dispatcher data contract namespace as FileArray.
     */
    @XmlElementDecl(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher", name = "FileName", scope = GEDFile.class)
    public JAXBElement<String> createGEDFileFileName(String value) {
        return new JAXBElement<String>(_GEDFileFileName_QNAME, String.class, GEDFile.class, value);
    }

    /**
     * guid of GetGEDFileByGuid. It takes the GUID as a String, so a UUID has to become text first;
     * UUID.toString, for example, gives the 36-character hyphenated form.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "guid", scope = GetGEDFileByGuid.class)
    public JAXBElement<String> createGetGEDFileByGuidGuid(String value) {
        return new JAXBElement<String>(_GetGEDFileByGuidGuid_QNAME, String.class, GetGEDFileByGuid.class, value);
    }

    /**
     * Wraps the GEDFile that GetGEDFileByGuidResponse returns. GetTemporaryFileByGuidResponse
     * declares a result of the same type under its own name.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetGEDFileByGuidResult", scope = GetGEDFileByGuidResponse.class)
    public JAXBElement<GEDFile> createGetGEDFileByGuidResponseGetGEDFileByGuidResult(GEDFile value) {
        return new JAXBElement<GEDFile>(_GetGEDFileByGuidResponseGetGEDFileByGuidResult_QNAME, GEDFile.class, GetGEDFileByGuidResponse.class, value);
    }

    /**
     * contribuableNumber of GetLastUploadStatus, built from the QName also used for
     * ConfirmJTOSwissIdSignature.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "contribuableNumber", scope = GetLastUploadStatus.class)
    public JAXBElement<String> createGetLastUploadStatusContribuableNumber(String value) {
        return new JAXBElement<String>(_ConfirmJTOSwissIdSignatureContribuableNumber_QNAME, String.class, GetLastUploadStatus.class, value);
    }

    /**
     * GetLastUploadStatusResponse answers with one UploadStatus, whereas the lookups by SuisseID
     * number and by user id answer with an ArrayOfUploadStatus.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetLastUploadStatusResult", scope = GetLastUploadStatusResponse.class)
    public JAXBElement<UploadStatus> createGetLastUploadStatusResponseGetLastUploadStatusResult(UploadStatus value) {
        return new JAXBElement<UploadStatus>(_GetLastUploadStatusResponseGetLastUploadStatusResult_QNAME, UploadStatus.class, GetLastUploadStatusResponse.class, value);
    }

    /**
     * guid of GetTemporaryFileByGuid, which shares its QName with the GEDFile lookup; only the
     * scope differs.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "guid", scope = GetTemporaryFileByGuid.class)
    public JAXBElement<String> createGetTemporaryFileByGuidGuid(String value) {
        return new JAXBElement<String>(_GetGEDFileByGuidGuid_QNAME, String.class, GetTemporaryFileByGuid.class, value);
    }

    /**
     * Result of GetTemporaryFileByGuidResponse: a GEDFile, as for the GEDFile lookup, but under
     * the element name GetTemporaryFileByGuidResult.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetTemporaryFileByGuidResult", scope = GetTemporaryFileByGuidResponse.class)
    public JAXBElement<GEDFile> createGetTemporaryFileByGuidResponseGetTemporaryFileByGuidResult(GEDFile value) {
        return new JAXBElement<GEDFile>(_GetTemporaryFileByGuidResponseGetTemporaryFileByGuidResult_QNAME, GEDFile.class, GetTemporaryFileByGuidResponse.class, value);
    }

    /**
     * GetUploadStatusByGuid takes three scoped elements, guid, contribuableNumber and codeDI, each
     * built from a shared QName. This one is the guid.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "guid", scope = GetUploadStatusByGuid.class)
    public JAXBElement<String> createGetUploadStatusByGuidGuid(String value) {
        return new JAXBElement<String>(_GetGEDFileByGuidGuid_QNAME, String.class, GetUploadStatusByGuid.class, value);
    }

    /**
     * contribuableNumber of GetUploadStatusByGuid, from the shared contribuableNumber QName.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "contribuableNumber", scope = GetUploadStatusByGuid.class)
    public JAXBElement<String> createGetUploadStatusByGuidContribuableNumber(String value) {
        return new JAXBElement<String>(_ConfirmJTOSwissIdSignatureContribuableNumber_QNAME, String.class, GetUploadStatusByGuid.class, value);
    }

    /**
     * codeDI of GetUploadStatusByGuid. GetUploadStatusMetadataByGuid declares the same QName for
     * its own codeDI.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "codeDI", scope = GetUploadStatusByGuid.class)
    public JAXBElement<String> createGetUploadStatusByGuidCodeDI(String value) {
        return new JAXBElement<String>(_GetUploadStatusByGuidCodeDI_QNAME, String.class, GetUploadStatusByGuid.class, value);
    }

    /**
     * Result of GetUploadStatusByGuidResponse: a single UploadStatus, under its own result QName.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetUploadStatusByGuidResult", scope = GetUploadStatusByGuidResponse.class)
    public JAXBElement<UploadStatus> createGetUploadStatusByGuidResponseGetUploadStatusByGuidResult(UploadStatus value) {
        return new JAXBElement<UploadStatus>(_GetUploadStatusByGuidResponseGetUploadStatusByGuidResult_QNAME, UploadStatus.class, GetUploadStatusByGuidResponse.class, value);
    }

    /**
     * suisseIDNumber of GetUploadStatusBySuisseIDNumber, from the same QName as the
     * ConfirmJTOSwissIdSignature element.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "suisseIDNumber", scope = GetUploadStatusBySuisseIDNumber.class)
    public JAXBElement<String> createGetUploadStatusBySuisseIDNumberSuisseIDNumber(String value) {
        return new JAXBElement<String>(_ConfirmJTOSwissIdSignatureSuisseIDNumber_QNAME, String.class, GetUploadStatusBySuisseIDNumber.class, value);
    }

    /**
     * The SuisseID number lookup answers with an ArrayOfUploadStatus wrapped in its own result
     * element.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetUploadStatusBySuisseIDNumberResult", scope = GetUploadStatusBySuisseIDNumberResponse.class)
    public JAXBElement<ArrayOfUploadStatus> createGetUploadStatusBySuisseIDNumberResponseGetUploadStatusBySuisseIDNumberResult(ArrayOfUploadStatus value) {
        return new JAXBElement<ArrayOfUploadStatus>(_GetUploadStatusBySuisseIDNumberResponseGetUploadStatusBySuisseIDNumberResult_QNAME, ArrayOfUploadStatus.class, GetUploadStatusBySuisseIDNumberResponse.class, value);
    }

    /**
     * GetUploadStatusByUserIdResponse also answers with an ArrayOfUploadStatus. This factory
     * declares no request element for GetUploadStatusByUserId.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetUploadStatusByUserIdResult", scope = GetUploadStatusByUserIdResponse.class)
    public JAXBElement<ArrayOfUploadStatus> createGetUploadStatusByUserIdResponseGetUploadStatusByUserIdResult(ArrayOfUploadStatus value) {
        return new JAXBElement<ArrayOfUploadStatus>(_GetUploadStatusByUserIdResponseGetUploadStatusByUserIdResult_QNAME, ArrayOfUploadStatus.class, GetUploadStatusByUserIdResponse.class, value);
    }

    /**
     * The WithNotConfirmed variant returns the same ArrayOfUploadStatus type under a result name
     * of its own, so it needs a separate declaration.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetUploadStatusByUserIdWithNotConfirmedResult", scope = GetUploadStatusByUserIdWithNotConfirmedResponse.class)
    public JAXBElement<ArrayOfUploadStatus> createGetUploadStatusByUserIdWithNotConfirmedResponseGetUploadStatusByUserIdWithNotConfirmedResult(ArrayOfUploadStatus value) {
        return new JAXBElement<ArrayOfUploadStatus>(_GetUploadStatusByUserIdWithNotConfirmedResponseGetUploadStatusByUserIdWithNotConfirmedResult_QNAME, ArrayOfUploadStatus.class, GetUploadStatusByUserIdWithNotConfirmedResponse.class, value);
    }

    /**
     * guid of GetUploadStatusMetadataByGuid, the fourth scope that shares the guid QName.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "guid", scope = GetUploadStatusMetadataByGuid.class)
    public JAXBElement<String> createGetUploadStatusMetadataByGuidGuid(String value) {
        return new JAXBElement<String>(_GetGEDFileByGuidGuid_QNAME, String.class, GetUploadStatusMetadataByGuid.class, value);
    }

    /**
     * contribuableNumber of GetUploadStatusMetadataByGuid, from the shared contribuableNumber
     * QName.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "contribuableNumber", scope = GetUploadStatusMetadataByGuid.class)
    public JAXBElement<String> createGetUploadStatusMetadataByGuidContribuableNumber(String value) {
        return new JAXBElement<String>(_ConfirmJTOSwissIdSignatureContribuableNumber_QNAME, String.class, GetUploadStatusMetadataByGuid.class, value);
    }

    /**
     * codeDI of GetUploadStatusMetadataByGuid, from the QName it shares with
     * GetUploadStatusByGuid.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "codeDI", scope = GetUploadStatusMetadataByGuid.class)
    public JAXBElement<String> createGetUploadStatusMetadataByGuidCodeDI(String value) {
        return new JAXBElement<String>(_GetUploadStatusByGuidCodeDI_QNAME, String.class, GetUploadStatusMetadataByGuid.class, value);
    }

    /**
     * Result of GetUploadStatusMetadataByGuidResponse: an UploadMetadata, the only declaration
     * here typed with that class.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "GetUploadStatusMetadataByGuidResult", scope = GetUploadStatusMetadataByGuidResponse.class)
    public JAXBElement<UploadMetadata> createGetUploadStatusMetadataByGuidResponseGetUploadStatusMetadataByGuidResult(UploadMetadata value) {
        return new JAXBElement<UploadMetadata>(_GetUploadStatusMetadataByGuidResponseGetUploadStatusMetadataByGuidResult_QNAME, UploadMetadata.class, GetUploadStatusMetadataByGuidResponse.class, value);
    }

    /**
     * contribuableNumber of ProcessUpload, the only element this factory declares for
     * ProcessUpload. It reuses the shared contribuableNumber QName.
     */
    @XmlElementDecl(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "contribuableNumber", scope = ProcessUpload.class)
    public JAXBElement<String> createProcessUploadContribuableNumber(String value) {
        return new JAXBElement<String>(_ConfirmJTOSwissIdSignatureContribuableNumber_QNAME, String.class, ProcessUpload.class, value);
    }

}
