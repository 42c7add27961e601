/**
 * Places this package's types and elements in the eCH-0007/6 namespace.
 */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0007/6", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0007._6;
