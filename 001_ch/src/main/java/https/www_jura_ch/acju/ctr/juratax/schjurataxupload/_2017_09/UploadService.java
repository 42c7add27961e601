/*
 * JAX-WS service endpoint interface for the tax upload service. Five operations exist twice:
 * GetToken, GetUploadStatus, HasAlreadySubmitted, ValidateWithCodeDI and WriteToBinaryLog. The
 * synchronous form returns the unwrapped result and throws a typed fault exception carrying the
 * fault detail bean. The Async form shares the same operation name, action and wrappers, returns a
 * Response (a Future) of the whole response wrapper bean, and declares no checked fault. Every
 * operation except getToken takes a token, either as a parameter or as a header. UploadTaxWithMTOM
 * exists only in synchronous form and uses BARE style: the UploadPackage is the whole body,
 * checksum, code DI and token go in as SOAP headers, and the Guid header comes back through the
 * Holder.
 */
package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09;

import com.microsoft.schemas._2003._10.serialization.arrays.ArrayOfstring;

import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetTokenResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetUploadStatusResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.HasAlreadySubmittedResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.UploadPackage;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.UploadPackageResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ValidateWithCodeDIResponse;
import https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.WriteToBinaryLogResponse;

import jakarta.jws.WebMethod;
import jakarta.jws.WebParam;
import jakarta.jws.WebResult;
import jakarta.jws.WebService;
import jakarta.jws.soap.SOAPBinding;
import jakarta.xml.bind.annotation.XmlSeeAlso;
import jakarta.xml.ws.Action;
import jakarta.xml.ws.FaultAction;
import jakarta.xml.ws.Holder;
import jakarta.xml.ws.RequestWrapper;
import jakarta.xml.ws.Response;
import jakarta.xml.ws.ResponseWrapper;

import org.datacontract.schemas._2004._07.acju_juratax.ArrayOfUploadStatus;

/**
 * The upload service endpoint interface. Each operation the client calls asynchronously has its
 * synchronous form as well, which is the one an endpoint implements.
 */
@WebService(targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", name = "UploadService")
@XmlSeeAlso({
    // Registers these ObjectFactory classes in the JAXB context built for this interface. Types
    // reachable only through them are then known when messages are bound. Examples are the
    // JAXBElement fields of WriteToBinaryLog, the datacontract fault beans such as GetTokenFault
    // and HasAlreadySubmittedFault, and ArrayOfUploadStatus. Removing an entry would leave its
    // package's element declarations unknown, so marshalling or unmarshalling those elements would
    // fail.
    https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ObjectFactory.class,
    org.datacontract.schemas._2004._07.acju_juratax.ObjectFactory.class,
    org.datacontract.schemas._2004._07.acju_juratax_uploadservice.ObjectFactory.class
})
public interface UploadService {


    /**
     * 
     * @param userName
     * @param password
     * @param contribuableNumber
     * @return
     *     returns jakarta.xml.ws.Response<https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetTokenResponse>
     */
    @WebMethod(operationName = "GetToken", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetToken")
    @RequestWrapper(localName = "GetToken", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetToken")
    @ResponseWrapper(localName = "GetTokenResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetTokenResponse")
    public Response<GetTokenResponse> getTokenAsync(
        @WebParam(name = "userName", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String userName,
        @WebParam(name = "password", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String password,
        @WebParam(name = "contribuableNumber", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String contribuableNumber);

    /**
     * 
     * @param userName
     * @param password
     * @param contribuableNumber
     * @return
     *     returns String
     * @throws UploadServiceGetTokenGetTokenFaultFaultMessage
     */
    @WebMethod(operationName = "GetToken", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetToken")
    @WebResult(name = "GetTokenResult", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
    @RequestWrapper(localName = "GetToken", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetToken")
    @ResponseWrapper(localName = "GetTokenResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetTokenResponse")
    @Action(input = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetToken", output = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetTokenResponse", fault = {
        @FaultAction(className = UploadServiceGetTokenGetTokenFaultFaultMessage.class, value = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetTokenGetTokenFaultFault")
    })
    public String getToken(
        @WebParam(name = "userName", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String userName,
        @WebParam(name = "password", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String password,
        @WebParam(name = "contribuableNumber", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String contribuableNumber)
        throws UploadServiceGetTokenGetTokenFaultFaultMessage
    ;

    /**
     * 
     * @param transactionsGuid
     * @param token
     * @return
     *     returns jakarta.xml.ws.Response<https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetUploadStatusResponse>
     */
    @WebMethod(operationName = "GetUploadStatus", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetUploadStatus")
    @RequestWrapper(localName = "GetUploadStatus", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetUploadStatus")
    @ResponseWrapper(localName = "GetUploadStatusResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetUploadStatusResponse")
    public Response<GetUploadStatusResponse> getUploadStatusAsync(
        @WebParam(name = "transactionsGuid", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        ArrayOfstring transactionsGuid,
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token);

    /**
     * 
     * @param transactionsGuid
     * @param token
     * @return
     *     returns ArrayOfUploadStatus
     * @throws UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage
     */
    @WebMethod(operationName = "GetUploadStatus", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetUploadStatus")
    @WebResult(name = "GetUploadStatusResult", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
    @RequestWrapper(localName = "GetUploadStatus", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetUploadStatus")
    @ResponseWrapper(localName = "GetUploadStatusResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.GetUploadStatusResponse")
    @Action(input = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetUploadStatus", output = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetUploadStatusResponse", fault = {
        @FaultAction(className = UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage.class, value = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/GetUploadStatusGetUploadStatusFaultFault")
    })
    public ArrayOfUploadStatus getUploadStatus(
        @WebParam(name = "transactionsGuid", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        ArrayOfstring transactionsGuid,
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token)
        throws UploadServiceGetUploadStatusGetUploadStatusFaultFaultMessage
    ;

    /**
     * 
     * @param token
     * @param contribuableNumber
     * @param year
     * @return
     *     returns jakarta.xml.ws.Response<https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.HasAlreadySubmittedResponse>
     */
    @WebMethod(operationName = "HasAlreadySubmitted", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/HasAlreadySubmitted")
    @RequestWrapper(localName = "HasAlreadySubmitted", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.HasAlreadySubmitted")
    @ResponseWrapper(localName = "HasAlreadySubmittedResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.HasAlreadySubmittedResponse")
    public Response<HasAlreadySubmittedResponse> hasAlreadySubmittedAsync(
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token,
        @WebParam(name = "contribuableNumber", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String contribuableNumber,
        @WebParam(name = "year", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        Integer year);

    /**
     * 
     * @param token
     * @param contribuableNumber
     * @param year
     * @return
     *     returns Boolean
     * @throws UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage
     */
    @WebMethod(operationName = "HasAlreadySubmitted", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/HasAlreadySubmitted")
    @WebResult(name = "HasAlreadySubmittedResult", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
    @RequestWrapper(localName = "HasAlreadySubmitted", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.HasAlreadySubmitted")
    @ResponseWrapper(localName = "HasAlreadySubmittedResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.HasAlreadySubmittedResponse")
    @Action(input = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/HasAlreadySubmitted", output = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/HasAlreadySubmittedResponse", fault = {
        @FaultAction(className = UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage.class, value = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/HasAlreadySubmittedHasAlreadySubmittedFaultFault")
    })
    public Boolean hasAlreadySubmitted(
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token,
        @WebParam(name = "contribuableNumber", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String contribuableNumber,
        @WebParam(name = "year", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        Integer year)
        throws UploadServiceHasAlreadySubmittedHasAlreadySubmittedFaultFaultMessage
    ;

    /**
     * 
     * @param token
     * @param contribuableNumber
     * @param year
     * @param codeDI
     * @return
     *     returns jakarta.xml.ws.Response<https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ValidateWithCodeDIResponse>
     */
    @WebMethod(operationName = "ValidateWithCodeDI", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/ValidateWithCodeDI")
    @RequestWrapper(localName = "ValidateWithCodeDI", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ValidateWithCodeDI")
    @ResponseWrapper(localName = "ValidateWithCodeDIResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ValidateWithCodeDIResponse")
    public Response<ValidateWithCodeDIResponse> validateWithCodeDIAsync(
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token,
        @WebParam(name = "contribuableNumber", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String contribuableNumber,
        @WebParam(name = "year", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        Integer year,
        @WebParam(name = "codeDI", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String codeDI);

    /**
     * 
     * @param token
     * @param contribuableNumber
     * @param year
     * @param codeDI
     * @return
     *     returns Boolean
     * @throws UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage
     */
    @WebMethod(operationName = "ValidateWithCodeDI", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/ValidateWithCodeDI")
    @WebResult(name = "ValidateWithCodeDIResult", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
    @RequestWrapper(localName = "ValidateWithCodeDI", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ValidateWithCodeDI")
    @ResponseWrapper(localName = "ValidateWithCodeDIResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.ValidateWithCodeDIResponse")
    @Action(input = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/ValidateWithCodeDI", output = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/ValidateWithCodeDIResponse", fault = {
        @FaultAction(className = UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage.class, value = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/ValidateWithCodeDIValidateWithCodeDIFaultFault")
    })
    public Boolean validateWithCodeDI(
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token,
        @WebParam(name = "contribuableNumber", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String contribuableNumber,
        @WebParam(name = "year", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        Integer year,
        @WebParam(name = "codeDI", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String codeDI)
        throws UploadServiceValidateWithCodeDIValidateWithCodeDIFaultFaultMessage
    ;

    /**
     * 
     * @param token
     * @param source
     * @param correlationID
     * @param binaryData
     * @return
     *     returns jakarta.xml.ws.Response<https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.WriteToBinaryLogResponse>
     */
    @WebMethod(operationName = "WriteToBinaryLog", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/WriteToBinaryLog")
    @RequestWrapper(localName = "WriteToBinaryLog", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.WriteToBinaryLog")
    @ResponseWrapper(localName = "WriteToBinaryLogResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.WriteToBinaryLogResponse")
    public Response<WriteToBinaryLogResponse> writeToBinaryLogAsync(
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token,
        @WebParam(name = "source", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String source,
        @WebParam(name = "correlationID", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String correlationID,
        @WebParam(name = "binaryData", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        byte[] binaryData);

    /**
     * 
     * @param token
     * @param source
     * @param correlationID
     * @param binaryData
     * @return
     *     returns Boolean
     * @throws UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage
     */
    @WebMethod(operationName = "WriteToBinaryLog", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/WriteToBinaryLog")
    @WebResult(name = "WriteToBinaryLogResult", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
    @RequestWrapper(localName = "WriteToBinaryLog", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.WriteToBinaryLog")
    @ResponseWrapper(localName = "WriteToBinaryLogResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", className = "https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.WriteToBinaryLogResponse")
    @Action(input = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/WriteToBinaryLog", output = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/WriteToBinaryLogResponse", fault = {
        @FaultAction(className = UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage.class, value = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/WriteToBinaryLogWriteToBinaryLogFaultFault")
    })
    public Boolean writeToBinaryLog(
        @WebParam(name = "token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String token,
        @WebParam(name = "source", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String source,
        @WebParam(name = "correlationID", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        String correlationID,
        @WebParam(name = "binaryData", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
        byte[] binaryData)
        throws UploadServiceWriteToBinaryLogWriteToBinaryLogFaultFaultMessage
    ;

    /**
     * 
     * @param parameters
     * @param checkSum
     * @param codeDI
     * @param token
     * @param guid
     * @return
     *     returns https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017.UploadPackageResponse
     * @throws UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage
     */
    @WebMethod(operationName = "UploadTaxWithMTOM", action = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/UploadTaxWithMTOM")
    @WebResult(name = "UploadPackageResponse", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", partName = "parameters")
    @SOAPBinding(parameterStyle = SOAPBinding.ParameterStyle.BARE)
    @Action(input = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/UploadTaxWithMTOM", output = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/UploadTaxWithMTOMResponse", fault = {
        @FaultAction(className = UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage.class, value = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09/UploadService/UploadTaxWithMTOMUploadTaxFaultFault")
    })
    public UploadPackageResponse uploadTaxWithMTOM(
        @WebParam(name = "UploadPackage", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", partName = "parameters")
        UploadPackage parameters,
        @WebParam(name = "CheckSum", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", header = true, partName = "CheckSum")
        String checkSum,
        @WebParam(name = "CodeDI", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", header = true, partName = "CodeDI")
        String codeDI,
        @WebParam(name = "Token", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", header = true, partName = "Token")
        String token,
        @WebParam(name = "Guid", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", header = true, mode = WebParam.Mode.OUT, partName = "Guid")
        Holder<String> guid)
        throws UploadServiceUploadTaxWithMTOMUploadTaxFaultFaultMessage
    ;
}
