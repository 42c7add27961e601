/*
 * JAXB binding for the HasAlreadySubmittedFault XML type; it declares no fields, so all its
 * content comes from the generic fault base it extends.
 */
package org.datacontract.schemas._2004._07.acju_juratax_uploadservice;

import org.datacontract.schemas._2004._07.acju_juratax.FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * FIELD access makes JAXB bind fields directly instead of getter and setter pairs.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HasAlreadySubmittedFault")
public class HasAlreadySubmittedFault
    extends FaultBaseOfHasAlreadySubmittedStatusCodeHasAlreadySubmittedFault3JGVvJ8U
{


}
