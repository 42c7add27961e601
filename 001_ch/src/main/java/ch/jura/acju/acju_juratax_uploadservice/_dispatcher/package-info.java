/**
 * Makes every element of the JAXB types in this package namespace-qualified, in the package's
 * service namespace.
 */
@XmlSchema(namespace = "http://acju.jura.ch/Acju.JuraTax.DispatcherService", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.jura.acju.acju_juratax_uploadservice._dispatcher;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
