/*
 * Declares the client-side JAX-WS contract for a SOAP dispatcher service that tracks uploads. Its
 * operations query upload status by guid, contribuable number and year, user id or suisseID
 * number, and fetch GED or temporary files by guid and file type. Others record a signed PDF, a
 * suisseID number, process workflows or a signature confirmation, purge files for a contribuable
 * and year, or ping the service. Each method carries request and response wrapper classes plus
 * WS-Addressing input and output actions, so JAXB marshals the arguments into a named wrapper
 * element and unwraps the single result element. Only setSuisseIDNumber, processUpload and ping
 * declare checked fault exceptions, each tied to a fault action. Parameters and results use boxed
 * types such as Integer and Boolean, so null is a possible value and callers must handle it.
 */
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;
import jakarta.xml.ws.RequestWrapper;
import jakarta.xml.ws.ResponseWrapper;

import java.util.List;

/**
 * The targetNamespace and name set the qualified name of the port type that a JAX-WS proxy is
 * bound to. The same namespace string is repeated in every WebParam, WebResult, wrapper and action
 * URI, which are formed as namespace plus "/Dispatcher/" plus the operation name. If the namespace
 * changes here but not in all of those places, request and response elements or SOAP actions will
 * no longer match, and calls fail at runtime rather than at compile time. Element names on the
 * wire come from the WebParam names, while callers must follow the Java parameter order.
 */
@WebService(targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", name = "Dispatcher")
@XmlSeeAlso({
    // These five ObjectFactory classes, from this package and the type3, type8, type12 and type10
    // subpackages, are pulled into the JAXB context built for this interface. That makes their
    // types known for marshalling and unmarshalling even though no method signature names them.
    // Dropping an entry can cause a runtime failure when a message carries one of those types.
    ObjectFactory.class,
    ch.jura.acju.acju_juratax_uploadservice._dispatcher.type3.ObjectFactory.class,
    ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8.ObjectFactory.class,
    ch.jura.acju.acju_juratax_uploadservice._dispatcher.type12.ObjectFactory.class,
    ch.jura.acju.acju_juratax_uploadservice._dispatcher.type10.ObjectFactory.class
})
public interface Dispatcher {


    /**
     * 
     * @param contribuableNumber
     * @param codeDI
     * @param guid
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.UploadMetadata
     */
    @WebMethod(operationName = "GetUploadStatusMetadataByGuid", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusMetadataByGuid")
    @WebResult(name = "GetUploadStatusMetadataByGuidResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetUploadStatusMetadataByGuid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusMetadataByGuid")
    @ResponseWrapper(localName = "GetUploadStatusMetadataByGuidResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusMetadataByGuidResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusMetadataByGuid", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusMetadataByGuidResponse")
    public UploadMetadata getUploadStatusMetadataByGuid(
        @WebParam(name = "guid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String guid,
        @WebParam(name = "contribuableNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String contribuableNumber,
        @WebParam(name = "codeDI", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String codeDI);

    /**
     * 
     * @param year
     * @param contribuableNumber
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.UploadStatus
     */
    @WebMethod(operationName = "GetLastUploadStatus", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetLastUploadStatus")
    @WebResult(name = "GetLastUploadStatusResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetLastUploadStatus", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetLastUploadStatus")
    @ResponseWrapper(localName = "GetLastUploadStatusResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetLastUploadStatusResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetLastUploadStatus", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetLastUploadStatusResponse")
    public UploadStatus getLastUploadStatus(
        @WebParam(name = "contribuableNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String contribuableNumber,
        @WebParam(name = "year", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        Integer year);

    /**
     * 
     * @param guid
     * @param data
     * @param signatureID
     * @return
     *     returns java.lang.Boolean
     */
    @WebMethod(operationName = "SetSignedPDFFile", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetSignedPDFFile")
    @WebResult(name = "SetSignedPDFFileResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "SetSignedPDFFile", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.SetSignedPDFFile")
    @ResponseWrapper(localName = "SetSignedPDFFileResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.SetSignedPDFFileResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetSignedPDFFile", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetSignedPDFFileResponse")
    public Boolean setSignedPDFFile(
        @WebParam(name = "guid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String guid,
        @WebParam(name = "data", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        byte[] data,
        @WebParam(name = "signatureID", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String signatureID);

    /**
     * 
     * @param suisseIDNumber
     * @param uploadGuid
     * @return
     *     returns java.lang.Boolean
     * @throws DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage
     */
    @WebMethod(operationName = "SetSuisseIDNumber", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetSuisseIDNumber")
    @WebResult(name = "SetSuisseIDNumberResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "SetSuisseIDNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.SetSuisseIDNumber")
    @ResponseWrapper(localName = "SetSuisseIDNumberResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.SetSuisseIDNumberResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetSuisseIDNumber", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetSuisseIDNumberResponse", fault = {
        @FaultAction(className = DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage.class, value = "SetSuisseIDNumber")
    })
    public Boolean setSuisseIDNumber(
        @WebParam(name = "uploadGuid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String uploadGuid,
        @WebParam(name = "suisseIDNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String suisseIDNumber)
        throws DispatcherSetSuisseIDNumberSetSuisseIDNumberFaultFaultMessage
    ;

    /**
     * 
     * @param year
     * @param contribuableNumber
     * @return
     *     returns java.lang.String
     */
    @WebMethod(operationName = "PurgeDoducoFiles", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/PurgeDoducoFiles")
    @WebResult(name = "PurgeDoducoFilesResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "PurgeDoducoFiles", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.PurgeDoducoFiles")
    @ResponseWrapper(localName = "PurgeDoducoFilesResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.PurgeDoducoFilesResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/PurgeDoducoFiles", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/PurgeDoducoFilesResponse")
    public String purgeDoducoFiles(
        @WebParam(name = "contribuableNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String contribuableNumber,
        @WebParam(name = "year", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        Integer year);

    /**
     * 
     * @param guid
     * @param fileType
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.GEDFile
     */
    @WebMethod(operationName = "GetGEDFileByGuid", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetGEDFileByGuid")
    @WebResult(name = "GetGEDFileByGuidResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetGEDFileByGuid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetGEDFileByGuid")
    @ResponseWrapper(localName = "GetGEDFileByGuidResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetGEDFileByGuidResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetGEDFileByGuid", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetGEDFileByGuidResponse")
    public GEDFile getGEDFileByGuid(
        @WebParam(name = "guid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String guid,
        @WebParam(name = "fileType", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        DispatcherFileType fileType);

    /**
     * 
     * @param workflows
     * @param guid
     * @return
     *     returns java.lang.Boolean
     */
    @WebMethod(operationName = "SetBiztalkProcessStatus", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetBiztalkProcessStatus")
    @WebResult(name = "SetBiztalkProcessStatusResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "SetBiztalkProcessStatus", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.SetBiztalkProcessStatus")
    @ResponseWrapper(localName = "SetBiztalkProcessStatusResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.SetBiztalkProcessStatusResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetBiztalkProcessStatus", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/SetBiztalkProcessStatusResponse")
    public Boolean setBiztalkProcessStatus(
        @WebParam(name = "guid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String guid,
        @WebParam(name = "workflows", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        List<String> workflows);

    /**
     * 
     * @param contribuableNumber
     * @param taxationYear
     * @param statusCode
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.DispatcherStatusCode
     * @throws DispatcherProcessUploadDispatcherFaultFaultMessage
     * @throws DispatcherProcessUploadAuditOperationsFaultFaultMessage
     */
    @WebMethod(operationName = "ProcessUpload", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/ProcessUpload")
    @WebResult(name = "ProcessUploadResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "ProcessUpload", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.ProcessUpload")
    @ResponseWrapper(localName = "ProcessUploadResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.ProcessUploadResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/ProcessUpload", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/ProcessUploadResponse", fault = {
        @FaultAction(className = DispatcherProcessUploadDispatcherFaultFaultMessage.class, value = "ProcessUpload"),
        @FaultAction(className = DispatcherProcessUploadAuditOperationsFaultFaultMessage.class, value = "Acju.JuraTax.JuraTaxServices.SharedOperations")
    })
    public DispatcherStatusCode processUpload(
        @WebParam(name = "contribuableNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String contribuableNumber,
        @WebParam(name = "taxationYear", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        Integer taxationYear,
        @WebParam(name = "statusCode", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        List<String> statusCode)
        throws DispatcherProcessUploadAuditOperationsFaultFaultMessage, DispatcherProcessUploadDispatcherFaultFaultMessage
    ;

    /**
     * 
     * @return
     *     returns java.lang.Boolean
     * @throws DispatcherPingPingFaultFaultMessage
     */
    @WebMethod(operationName = "Ping", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/Ping")
    @WebResult(name = "PingResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "Ping", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.Ping")
    @ResponseWrapper(localName = "PingResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.PingResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/Ping", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/PingResponse", fault = {
        @FaultAction(className = DispatcherPingPingFaultFaultMessage.class, value = "Ping")
    })
    public Boolean ping()
        throws DispatcherPingPingFaultFaultMessage
    ;

    /**
     * 
     * @param suisseIDNumber
     * @param uploadId
     * @param contribuableNumber
     * @return
     *     returns java.lang.Boolean
     */
    @WebMethod(operationName = "ConfirmJTOSwissIdSignature", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/ConfirmJTOSwissIdSignature")
    @WebResult(name = "ConfirmJTOSwissIdSignatureResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "ConfirmJTOSwissIdSignature", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.ConfirmJTOSwissIdSignature")
    @ResponseWrapper(localName = "ConfirmJTOSwissIdSignatureResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.ConfirmJTOSwissIdSignatureResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/ConfirmJTOSwissIdSignature", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/ConfirmJTOSwissIdSignatureResponse")
    public Boolean confirmJTOSwissIdSignature(
        @WebParam(name = "suisseIDNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String suisseIDNumber,
        @WebParam(name = "contribuableNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String contribuableNumber,
        @WebParam(name = "uploadId", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String uploadId);

    /**
     * 
     * @param suisseIDNumber
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.ArrayOfUploadStatus
     */
    @WebMethod(operationName = "GetUploadStatusBySuisseIDNumber", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusBySuisseIDNumber")
    @WebResult(name = "GetUploadStatusBySuisseIDNumberResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetUploadStatusBySuisseIDNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusBySuisseIDNumber")
    @ResponseWrapper(localName = "GetUploadStatusBySuisseIDNumberResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusBySuisseIDNumberResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusBySuisseIDNumber", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusBySuisseIDNumberResponse")
    public ArrayOfUploadStatus getUploadStatusBySuisseIDNumber(
        @WebParam(name = "suisseIDNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String suisseIDNumber);

    /**
     * 
     * @param userId
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.ArrayOfUploadStatus
     */
    @WebMethod(operationName = "GetUploadStatusByUserIdWithNotConfirmed", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByUserIdWithNotConfirmed")
    @WebResult(name = "GetUploadStatusByUserIdWithNotConfirmedResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetUploadStatusByUserIdWithNotConfirmed", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusByUserIdWithNotConfirmed")
    @ResponseWrapper(localName = "GetUploadStatusByUserIdWithNotConfirmedResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusByUserIdWithNotConfirmedResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByUserIdWithNotConfirmed", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByUserIdWithNotConfirmedResponse")
    public ArrayOfUploadStatus getUploadStatusByUserIdWithNotConfirmed(
        @WebParam(name = "userId", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        Integer userId);

    /**
     * 
     * @param fileType
     * @param guid
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.GEDFile
     */
    @WebMethod(operationName = "GetTemporaryFileByGuid", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetTemporaryFileByGuid")
    @WebResult(name = "GetTemporaryFileByGuidResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetTemporaryFileByGuid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetTemporaryFileByGuid")
    @ResponseWrapper(localName = "GetTemporaryFileByGuidResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetTemporaryFileByGuidResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetTemporaryFileByGuid", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetTemporaryFileByGuidResponse")
    public GEDFile getTemporaryFileByGuid(
        @WebParam(name = "guid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String guid,
        @WebParam(name = "fileType", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        DispatcherFileType fileType);

    /**
     * 
     * @param contribuableNumber
     * @param codeDI
     * @param guid
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.UploadStatus
     */
    @WebMethod(operationName = "GetUploadStatusByGuid", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByGuid")
    @WebResult(name = "GetUploadStatusByGuidResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetUploadStatusByGuid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusByGuid")
    @ResponseWrapper(localName = "GetUploadStatusByGuidResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusByGuidResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByGuid", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByGuidResponse")
    public UploadStatus getUploadStatusByGuid(
        @WebParam(name = "guid", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String guid,
        @WebParam(name = "contribuableNumber", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String contribuableNumber,
        @WebParam(name = "codeDI", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        String codeDI);

    /**
     * 
     * @param userId
     * @return
     *     returns ch.jura.acju.acju_juratax_uploadservice._dispatcher.ArrayOfUploadStatus
     */
    @WebMethod(operationName = "GetUploadStatusByUserId", action = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByUserId")
    @WebResult(name = "GetUploadStatusByUserIdResult", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
    @RequestWrapper(localName = "GetUploadStatusByUserId", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusByUserId")
    @ResponseWrapper(localName = "GetUploadStatusByUserIdResponse", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", className = "ch.jura.acju.acju_juratax_uploadservice._dispatcher.GetUploadStatusByUserIdResponse")
    @Action(input = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByUserId", output = "http://acju.jura.ch/Acju.JuraTax.DispatcherService/Dispatcher/GetUploadStatusByUserIdResponse")
    public ArrayOfUploadStatus getUploadStatusByUserId(
        @WebParam(name = "userId", targetNamespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService")
        Integer userId);

}
