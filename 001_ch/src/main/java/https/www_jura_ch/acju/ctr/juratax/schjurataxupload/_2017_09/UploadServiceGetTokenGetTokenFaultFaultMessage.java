package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09;

import ch.jura.acju.acju_juratax_uploadservice.FaultBaseException;

import jakarta.xml.ws.WebFault;

import org.datacontract.schemas._2004._07.acju_juratax.GetTokenFault;

@WebFault(name = "GetTokenFault", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
public class UploadServiceGetTokenGetTokenFaultFaultMessage extends FaultBaseException {

    /**
     * Java type that goes as soapenv:Fault detail element.
     * 
     */
    private GetTokenFault faultInfo;

    /**
     * 
     * @param faultInfo
     *     the value for the faultInfo property
     * @param message
     *     the detail message
     */
    public UploadServiceGetTokenGetTokenFaultFaultMessage(String message, GetTokenFault faultInfo) {
        super(message);
        this.faultInfo = faultInfo;
    }

    /**
     * 
     * @return
     *     returns fault bean: org.datacontract.schemas._2004._07.acju_juratax.GetTokenFault
     */
    public GetTokenFault getFaultInfo() {
        return faultInfo;
    }

}
