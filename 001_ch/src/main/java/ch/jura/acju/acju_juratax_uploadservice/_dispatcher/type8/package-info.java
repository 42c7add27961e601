/**
 * Assigns the SetSuisseIDNumberFault data-contract namespace to this package's JAXB-mapped types.
 */
@XmlSchema(namespace = "http://schemas.datacontract.org/2004/07/Acju.JuraTax.JuraTaxServices.Dispatcher.SetSuisseIDNumberFault")
package ch.jura.acju.acju_juratax_uploadservice._dispatcher.type8;

import jakarta.xml.bind.annotation.XmlSchema;
