// The statement is written with eCH-0196 as the default namespace, as tax statements are, so that
// readers addressing elements without a prefix (e.g. "/taxStatement/@id") find them.
@javax.xml.bind.annotation.XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0196/2", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED, xmlns = {
    @javax.xml.bind.annotation.XmlNs(prefix = "", namespaceURI = "http://www.ech.ch/xmlns/eCH-0196/2"),
    @javax.xml.bind.annotation.XmlNs(prefix = "eCH-0097", namespaceURI = "http://www.ech.ch/xmlns/eCH-0097/4")
})
package ch.ech.xmlns.ech_0196._2;
