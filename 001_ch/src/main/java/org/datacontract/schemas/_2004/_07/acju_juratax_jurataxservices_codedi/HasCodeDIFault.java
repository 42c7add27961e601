package org.datacontract.schemas._2004._07.acju_juratax_jurataxservices_codedi;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Fault detail of the code DI service. Nothing reads its content, so it carries no properties.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HasCodeDIFault")
public class HasCodeDIFault {


}
