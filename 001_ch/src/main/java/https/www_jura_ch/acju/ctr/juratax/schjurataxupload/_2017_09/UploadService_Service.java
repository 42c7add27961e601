package https.www_jura_ch.acju.ctr.juratax.schjurataxupload._2017_09;

import jakarta.xml.ws.Service;
import jakarta.xml.ws.WebEndpoint;
import jakarta.xml.ws.WebServiceClient;
import jakarta.xml.ws.WebServiceFeature;

import java.net.URL;

import javax.xml.namespace.QName;

/**
 * No WSDL is bundled: the service's WSDL location is always given to the constructor.
 */
@WebServiceClient(name = "UploadService", targetNamespace = "https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09")
public class UploadService_Service
    extends Service
{

    public final static QName SERVICE = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "UploadService");
    public final static QName WSHttpBindingUploadService = new QName("https://www.jura.ch/ACJU/CTR/Juratax/schJurataxUpload/2017.09", "WSHttpBinding_UploadService");

    public UploadService_Service(URL wsdlLocation) {
        super(wsdlLocation, SERVICE);
    }

    /**
     * 
     * @param features
     *     A list of {@link jakarta.xml.ws.WebServiceFeature} to configure on the proxy.  Supported features not in the <code>features</code> parameter will have their default values.
     * @return
     *     returns UploadService
     */
    @WebEndpoint(name = "WSHttpBinding_UploadService")
    public UploadService getWSHttpBindingUploadService(WebServiceFeature... features) {
        return super.getPort(WSHttpBindingUploadService, UploadService.class, features);
    }

}
