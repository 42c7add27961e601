/*
 * JAXB binding for the ValidateWithCodeDIFault XML type; it declares no fields, so its whole
 * content is inherited from the generic fault base it extends.
 */
package org.datacontract.schemas._2004._07.acju_juratax_uploadservice;

import org.datacontract.schemas._2004._07.acju_juratax.FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind fields directly rather than through accessors.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ValidateWithCodeDIFault")
public class ValidateWithCodeDIFault
    extends FaultBaseOfValidateWithCodeDIStatusCodeValidateWithCodeDIFault3JGVvJ8U
{


}
