/**
 * Sets this package's default XML namespace and makes its local elements namespace-qualified.
 */
@XmlSchema(namespace = "http://acju.jura.ch/Acju.JuraTax.CodeDIService", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.jura.acju.acju_juratax_codediservice;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
