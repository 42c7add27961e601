/*
 * JAXB binding of the GetUploadStatusFault detail element; it adds nothing and takes its error
 * code and description from its base class.
 */
package org.datacontract.schemas._2004._07.acju_juratax;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "GetUploadStatusFault")
public class GetUploadStatusFault
    extends FaultBaseOfGetUploadStatusCodeGetUploadStatusFaultAvPX2LSN
{


}
