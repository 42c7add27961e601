/*
 * Signs a statement's bytes and checks such signatures. The path-based signXML loads a PKCS12 file
 * and passes it to the KeyStore variant. That variant takes the first key entry, builds a SHA-256
 * reference over the whole document with the enveloped transform, and chooses the signature method
 * from the key's algorithm. It adds the entry's certificate as KeyInfo, appends the signature to
 * the root element and serializes the DOM again. verifyXML parses the bytes, takes the first
 * ds:Signature and validates it with the public key that X509KeySelector pulls from that
 * signature's own certificate. verifyXMLMessage turns that outcome into a text that is empty on
 * success.
 */
package ch.ewv.taxstatement;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Enumeration;

import javax.xml.crypto.AlgorithmMethod;
import javax.xml.crypto.KeySelector;
import javax.xml.crypto.KeySelectorException;
import javax.xml.crypto.KeySelectorResult;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.XMLCryptoContext;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.keyinfo.X509Data;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Signs a tax statement XML with an enveloped XML signature (the whole document, SHA-256, with the
 * signer's X.509 certificate in the KeyInfo) and verifies such a signature against the certificate
 * it carries.
 */
public class TaxStatementSignature {

	/**
	 * Both signing and verifying parse through here, so they see the same DOM.
	 */
	protected static Document parse(byte[] xml) throws IOException, ParserConfigurationException, SAXException {
		
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// With this Xerces feature, input that carries a DOCTYPE declaration fails to parse with a
		// SAXException.
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setXIncludeAware(false);
		// the signature elements are found by their namespace
		dbf.setNamespaceAware(true);
		
		return dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		
	}
	
	// sign with the first private key of the key store; the password opens the key
	public static byte[] signXML(byte[] xml, KeyStore ks, String password)
			throws CertificateException, InvalidAlgorithmParameterException, IOException, KeyStoreException,
			MarshalException, NoSuchAlgorithmException, NoSuchProviderException, ParserConfigurationException, SAXException,
			TransformerConfigurationException, TransformerException, UnrecoverableKeyException, XMLSignatureException {
		
		// Key stores list aliases in their own order. The loop stops at the first alias that is a
		// key entry and skips certificate-only entries.
		String alias = null;
		Enumeration<String> aliases = ks.aliases();
		while (alias == null && aliases.hasMoreElements()) {
			String a = aliases.nextElement();
			if (ks.isKeyEntry(a)) {
				alias = a;
			}
		}
		if (alias == null) {
			throw new KeyStoreException("No private key found in the key store");
		}
		
		// The store password also unlocks the key. A null password is passed on as a null char
		// array, and a wrong one makes getKey throw UnrecoverableKeyException.
		PrivateKey key = (PrivateKey) ks.getKey(alias, password != null ? password.toCharArray() : null);
		X509Certificate certificate = (X509Certificate) ks.getCertificate(alias);
		
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		
		// the whole document, without the signature itself
		Reference ref = fac.newReference("",
				fac.newDigestMethod(DigestMethod.SHA256, null),
				Collections.singletonList(fac.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null)),
				null, null);
		
		// Inclusive canonicalization is used with one reference. The method follows the key: "EC"
		// gives ECDSA_SHA256, "DSA" gives DSA_SHA256, and any other algorithm, such as "RSA",
		// gives RSA_SHA256.
		SignedInfo si = fac.newSignedInfo(
				fac.newCanonicalizationMethod(CanonicalizationMethod.INCLUSIVE, (C14NMethodParameterSpec) null),
				fac.newSignatureMethod(key.getAlgorithm().equals("EC") ? SignatureMethod.ECDSA_SHA256 :
						key.getAlgorithm().equals("DSA") ? SignatureMethod.DSA_SHA256 : SignatureMethod.RSA_SHA256, null),
				Collections.singletonList(ref));
		
		// Only the entry's certificate goes into KeyInfo. verifyXML later takes its key from
		// exactly this certificate.
		KeyInfoFactory kif = fac.getKeyInfoFactory();
		X509Data xd = kif.newX509Data(Collections.singletonList(certificate));
		KeyInfo ki = kif.newKeyInfo(Collections.singletonList(xd));
		
		// The document is parsed only after the key and signature objects are ready, so a key
		// store failure throws before any parsing.
		Document doc = parse(xml);
		
		// the signature goes last into the root element; its elements get the prefix "ds", as a
		// re-serialized statement keeps prefixed namespace declarations only (TaxStatement.getElementXML)
		DOMSignContext dsc = new DOMSignContext(key, doc.getDocumentElement());
		dsc.setDefaultNamespacePrefix("ds");
		
		// Canonicalizes the document without the signature, digests it, signs SignedInfo and
		// inserts the Signature element into the DOM.
		fac.newXMLSignature(si, ki).sign(dsc);
		
		// Sized for the input plus room for the signature, which grows as needed.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(xml.length + 4096);
		// An identity transform writes the signed DOM out as bytes.
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(baos));
		
		return baos.toByteArray();
		
	}
	
	/**
	 * Reads the PKCS12 file with the same password that later opens the key.
	 */
	public static byte[] signXML(byte[] xml, String pkcs12, String password)
			throws CertificateException, InvalidAlgorithmParameterException, IOException, KeyStoreException,
			MarshalException, NoSuchAlgorithmException, NoSuchProviderException, ParserConfigurationException, SAXException,
			TransformerConfigurationException, TransformerException, UnrecoverableKeyException, XMLSignatureException {
		
		KeyStore ks = KeyStore.getInstance("PKCS12");
		
		FileInputStream fis = new FileInputStream(pkcs12);
		try {
			ks.load(fis, password != null ? password.toCharArray() : null);
		} finally {
			// Closes the file even when load throws, for example on a wrong password.
			fis.close();
		}
		
		return signXML(xml, ks, password);
		
	}
	
	// true when the signature and the digest of the signed document match the certificate in the signature
	public static boolean verifyXML(byte[] xml)
			throws IOException, MarshalException, ParserConfigurationException, SAXException, XMLSignatureException {
		
		Document doc = parse(xml);
		
		// Only the first Signature in document order is validated; any further ones are ignored.
		NodeList nl = doc.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
		if (nl.getLength() == 0) {
			// A missing signature is reported as an exception, not as false.
			throw new XMLSignatureException("Cannot find Signature element");
		}
		
		XMLSignatureFactory fac = XMLSignatureFactory.getInstance("DOM");
		
		DOMValidateContext context = new DOMValidateContext(new X509KeySelector(), nl.item(0));
		
		// true only when the SignedInfo signature and every reference digest match.
		return fac.unmarshalXMLSignature(context).validate(context);
		
	}
	
	// empty when the signature passes, else why it does not
	public static String verifyXMLMessage(byte[] xml) {
		
		// The empty string means the signature passed. Any other text says why it did not.
		String message = "";
		
		try {
			if (xml == null || xml.length == 0) {
				// null and zero-length input are both reported as "taxStatement not found!"
				// without parsing.
				message = "taxStatement not found!";
			} else if (!verifyXML(xml)) {
				message = "Signature failed core validation";
			}
		} catch (Exception ex) {
			// Any parse, key or validation failure ends up here. An exception without a message
			// makes the result null.
			message = ex.getMessage();
		}
		
		return message;
		
	}
	
	// the public key of the first X.509 certificate in the signature's KeyInfo
	protected static class X509KeySelector extends KeySelector {
		
		/**
		 * Ignores the purpose and the algorithm. It returns the public key of the first
		 * X509Certificate inside the first X509Data that holds one, in KeyInfo order.
		 */
		public KeySelectorResult select(KeyInfo keyInfo, KeySelector.Purpose purpose, AlgorithmMethod method, XMLCryptoContext context)
				throws KeySelectorException {
			
			if (keyInfo != null) {
				for (Object info : keyInfo.getContent()) {
					if (info instanceof X509Data) {
						for (Object data : ((X509Data) info).getContent()) {
							if (data instanceof X509Certificate) {
								final Key key = ((X509Certificate) data).getPublicKey();
								return new KeySelectorResult() {
									public Key getKey() {
										return key;
									}
								};
							}
						}
					}
				}
			}
			
			// Reached when KeyInfo is null or carries no certificate. validate then fails with
			// this exception, and verifyXMLMessage returns its text.
			throw new KeySelectorException("No X.509 certificate found in the signature");
			
		}
	}
	
}
