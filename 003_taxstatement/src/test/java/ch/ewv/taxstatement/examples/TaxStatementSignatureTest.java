/*
 * Creates a one-day RSA key in a PKCS#12 keystore with the JDK's keytool once for the class. The
 * tests then sign the sample through TaxStatementMain and check the result with verifyXML,
 * verifyXMLMessage and a round trip through PDF and back to XML. tamper changes one signed value,
 * so verification of the result must fail. The entry points are driven only through system
 * properties and files in temporary directories, and clear resets every property after each test,
 * including EXIT, which records a failed verification.
 */
package ch.ewv.taxstatement.examples;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ch.ewv.taxstatement.TaxStatement;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.xml.crypto.dsig.XMLSignatureException;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Signing (a tax statement XML with a PKCS#12 certificate) and the signature check of PDF to XML and
 * TaxStatement.verifyXML. The certificate is made by keytool for the test.
 */
class TaxStatementSignatureTest {

	/**
	 * The same value serves as store password and key password, both for keytool and for signing.
	 */
	static final String PASSWORD = "test-only";

	@TempDir
	static Path keys;

	static Path pkcs12;

	@TempDir
	Path dir;

	@BeforeAll
	static void certificate() throws Exception {
		pkcs12 = keys.resolve("cert.p12");
		// keytool is taken from the running JDK's java.home, and inheritIO passes its output
		// through to the test log.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "signer", "-keyalg", "RSA", "-keysize", "2048", "-validity", "1",
				"-dname", "CN=Tax Statement Test", "-storetype", "PKCS12", "-keystore", pkcs12.toString(),
				"-storepass", PASSWORD, "-keypass", PASSWORD).inheritIO().start();
		// Exit code 0 means the keystore was written; any other code stops the class here, not in
		// a later, less clear signing failure.
		assertEquals(0, keytool.waitFor());
	}

	@AfterEach
	void clear() {
		System.clearProperty("sign");
		System.clearProperty("pdf");
		System.clearProperty("verify");
		// verifyOfPdfChecksTheSignatureOfTheXmlItCarries expects EXIT to be unset after a valid
		// PDF, so a "1" left over from an earlier test would break it.
		System.clearProperty("EXIT");
	}

	/** Signing from TaxStatementMain: writes in-signed.xml beside the input and leaves the certificate alone. */
	byte[] sign(byte[] xml) throws Exception {
		// The keystore bytes are taken before signing so that the comparison afterwards can show
		// that signing did not rewrite it.
		byte[] cert = Files.readAllBytes(pkcs12);
		Path in = dir.resolve("ts.xml");
		Files.write(in, xml);
		System.setProperty("sign", "true");
		// The arguments are the input XML, the PKCS#12 keystore and its password.
		TaxStatementMain.main(new String[] { in.toString(), pkcs12.toString(), PASSWORD });
		System.clearProperty("sign");
		assertArrayEquals(cert, Files.readAllBytes(pkcs12));
		// The signed file is expected beside the input, named after it with "-signed" before
		// ".xml".
		return Files.readAllBytes(dir.resolve("ts-signed.xml"));
	}

	static byte[] tamper(byte[] xml) {
		String text = new String(xml, StandardCharsets.UTF_8);
		// Puts a "1" in front of the digits of the first totalTaxValue, for example
		// totalTaxValue="30357.50" becomes "130357.50". The XML stays well-formed, but a signed
		// value changes.
		String changed = text.replaceFirst("totalTaxValue=\"([0-9]+)", "totalTaxValue=\"1$1");
		// Makes sure the replacement took place, so a refused signature can only come from the
		// change.
		assertNotEquals(text, changed);
		return changed.getBytes(StandardCharsets.UTF_8);
	}

	@Test
	void signedXmlVerifiesAndTamperedIsRefused() throws Exception {
		byte[] signed = sign(Files.readAllBytes(Paths.get("samples", "taxstatement-2.2.xml")));

		assertTrue(TaxStatement.verifyXML(signed));
		// An empty message stands for a valid signature.
		assertEquals("", TaxStatement.verifyXMLMessage(signed));

		byte[] tampered = tamper(signed);
		assertFalse(TaxStatement.verifyXML(tampered));
		assertNotEquals("", TaxStatement.verifyXMLMessage(tampered));
	}

	@Test
	void verifyOfPdfChecksTheSignatureOfTheXmlItCarries() throws Exception {
		byte[] signed = sign(Files.readAllBytes(Paths.get("samples", "taxstatement-2.2.xml")));

		assertTrue(verifyPdf(signed).contains("XML: Signature passed core validation"));
		// A valid signature leaves EXIT unset; a failed one sets it to "1", as the next assertion
		// checks.
		assertEquals(null, System.getProperty("EXIT"));

		assertTrue(verifyPdf(tamper(signed)).contains("XML: Signature failed core validation"));
		assertEquals("1", System.getProperty("EXIT"));
	}

	/** XML to PDF, then PDF to XML with -Dverify=true; returns what PDF to XML printed. */
	String verifyPdf(byte[] xml) throws Exception {
		Path in = dir.resolve("verify.xml");
		Files.write(in, xml);
		System.setProperty("pdf", "true");
		// A return of 0 means success, and verify.pdf is expected beside verify.xml, because that
		// is the file read below.
		assertEquals(0, TaxStatementMain.pdf(new String[] { in.toString() }));
		System.clearProperty("pdf");

		System.setProperty("verify", "true");
		// System.out is swapped for a buffer to capture what PDF to XML prints, and finally
		// restores it even if main throws.
		PrintStream stdout = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			TaxStatementPDFToXML.main(new String[] { dir.resolve("verify.pdf").toString() });
		} finally {
			System.setOut(stdout);
		}
		return out.toString("UTF-8");
	}

	@Test
	void unsignedXmlIsNoValidSignature() throws Exception {
		byte[] xml = Files.readAllBytes(Paths.get("samples", "taxstatement-2.2.xml"));

		// An unsigned document makes verifyXML throw rather than return false, while
		// verifyXMLMessage reports it as a non-empty message.
		assertThrows(XMLSignatureException.class, () -> TaxStatement.verifyXML(xml));
		assertNotEquals("", TaxStatement.verifyXMLMessage(xml));
	}
}
