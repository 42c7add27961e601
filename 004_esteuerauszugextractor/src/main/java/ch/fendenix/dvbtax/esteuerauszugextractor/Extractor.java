package ch.fendenix.dvbtax.esteuerauszugextractor;

import ch.fendenix.dvbtax.esteuerauszugextractor.dto.Steuerauszug;
import ch.fendenix.dvbtax.esteuerauszugextractor.exception.ErrorCode;
import ch.fendenix.dvbtax.esteuerauszugextractor.exception.ExtractionException;
import ch.fendenix.dvbtax.esteuerauszugextractor.util.SteuerauszugMapper;
import ch.fendenix.lib.esteuerauszug.ERFException;
import ch.fendenix.lib.esteuerauszug.ERFUtils;
import ch.ech.xmlns.ech_0196._2.TaxStatement;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.Arrays;
import java.util.Objects;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.checkerframework.checker.nullness.qual.NonNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * DvbTax Steuerauszug Extractor
 */
public class Extractor {

	private static final JAXBContext JAXB_CONTEXT;

	private static final Logger LOG = LoggerFactory.getLogger(Extractor.class);
	private static final byte[] PDF_MAGIC_NUMBER = "%PDF".getBytes();

	private static final String NS_XML_DSIG = "http://www.w3.org/2000/09/xmldsig#";
	private static final String LN_SIGNATURE = "Signature";

	static {
		try {
			JAXB_CONTEXT = JAXBContext.newInstance(TaxStatement.class);
		} catch (JAXBException e) {
			throw new IllegalStateException("Could not init Extractor", e);
		}
	}

	/**
	 * Extrahiert das eingebettete XML aus dem PDF
	 * @throws ExtractionException wenn das PDF ungueltig ist oder nicht gelesen werden kann
	 */
	public byte[] pdfToXml(byte[] pdf) throws ExtractionException {
		checkPdfFileType(pdf);
		try (ByteArrayInputStream bis = new ByteArrayInputStream(pdf)) {
			return ERFUtils.extractEmbeddedXml(bis);
		}
		catch (IOException | ERFException e) {
			throw new ExtractionException(ErrorCode.INTERNAL_ERROR, e);
		}
	}

	private void checkPdfFileType(byte[] content) throws ExtractionException {
		//copy only first 1024 elements that are enough
		byte[] bytes = Arrays.copyOf(content, 1024);

		int index = ExtractorUtil.indexOf(bytes, PDF_MAGIC_NUMBER);
		if (index < 0) {
			throw new ExtractionException(ErrorCode.WRONG_FILE_TYPE);
		}
	}

	/**
	 * Lese das XML ein und validiere es
	 * @throws ExtractionException wenn die Signatur oder das XML ungueltig ist
	 */
	public @NonNull TaxStatement xmlToTaxStatement(byte[] xml) throws ExtractionException {
		verifySignature(xml);

		return parseTaxStatement(xml);
	}

	/**
	 * Verifies whether the given xml's signature is valid or not
	 * @param xml xml with signature
	 * @throws ExtractionException if signature is not valid
	 */
	private void verifySignature(byte[] xml) {
		boolean signed = hasDigitalSignature(xml);
		if (!signed) {
			// no signature found. Ignoring this because we can't check
			return;
		}
		boolean signatureValid = isSignatureValid(xml);
		if (!signatureValid) {
			// throw an exception if the signature does not match
			throw new ExtractionException(ErrorCode.INVALID_DIGITAL_SIGNATURE);
		}
	}

	private boolean isSignatureValid(byte[] xml) {
		try {
			return ch.ewv.taxstatement.TaxStatement.verifyXML(xml);
		} catch (XMLSignatureException exc) {
			throw new ExtractionException(ErrorCode.INVALID_DIGITAL_SIGNATURE, exc);
		} catch (MarshalException | ParserConfigurationException | SAXException exc) {
			throw new ExtractionException(ErrorCode.INVALID_XML, exc);
		} catch (Exception exc) {
			throw new ExtractionException(ErrorCode.INTERNAL_ERROR, exc);
		}
	}

	private TaxStatement parseTaxStatement(byte[] xml) {
		try (ByteArrayInputStream is = new ByteArrayInputStream(xml)) {
			Unmarshaller um = JAXB_CONTEXT.createUnmarshaller();
			TaxStatement ts = (TaxStatement)um.unmarshal(is);

			if (!ch.ewv.taxstatement.TaxStatement.validateXML(xml)) {
				throw new ExtractionException(ErrorCode.INVALID_XML, null);
			}

			return ts;
		} catch (JAXBException | XPathExpressionException exc) {
			throw new ExtractionException(ErrorCode.INVALID_XML, exc);
		} catch (IOException | ParseException | ParserConfigurationException | SAXException e) {
			throw new ExtractionException(ErrorCode.INTERNAL_ERROR, e);
		}
	}

	private boolean hasDigitalSignature(byte[] xml) {
		try (ByteArrayInputStream is = new ByteArrayInputStream(xml)) {

			DocumentBuilderFactory documentBuilderFactory = getSecureDocumentBuilderFactory();
			documentBuilderFactory.setNamespaceAware(true);
			DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
			Document document = documentBuilder.parse(is);

			NodeList signatureNodes = document.getElementsByTagNameNS(NS_XML_DSIG, LN_SIGNATURE);
			return signatureNodes != null && signatureNodes.item(0) != null;
		} catch (ParserConfigurationException | SAXException e) {
			throw new ExtractionException(ErrorCode.INVALID_XML, e);
		} catch (Exception e) {
			throw new ExtractionException(ErrorCode.INTERNAL_ERROR, e);
		}
	}

	/**
	 * Create a secure DocumentBuilderFactory in order to avoid XXE Attacks
	 */
	private DocumentBuilderFactory getSecureDocumentBuilderFactory() throws ParserConfigurationException {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", true);

		// When the following Feature is set, following all Standard Features actually can be set to false
		// to explicitly overwrite the default of 'true'
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

		// According standard feature reset to non default values, even if not necessary
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setXIncludeAware(false);
		factory.setExpandEntityReferences(false);
		return factory;

	}

	/**
	 * Get the Steuerauszug from the signature-checked XML
	 */
	public @NonNull Steuerauszug getSteuerauszug(byte[] xml) throws ExtractionException {
		TaxStatement taxStatement = xmlToTaxStatement(xml);
		return SteuerauszugMapper.createSteuerauszug(taxStatement);
	}

	private BufferedImage[] createBarcodeFromXml(byte[] xml) {
		BufferedImage[] barcodes = null;
		try {
			barcodes = ch.ewv.taxstatement.TaxStatement.barCodeXML(xml);
		} catch (IOException | ParseException | ParserConfigurationException | SAXException | XPathExpressionException e) {
		    LOG.error("Failed to create barcodes from xml. Invalid xml", e);
		    throw new ExtractionException(ErrorCode.INVALID_XML, e);
		}
        return barcodes;
	}

	/*Create barcodes from given xml and write them into pdf */
	public byte[] xmlToPdf(byte[] xml) {
		BufferedImage[] images = createBarcodeFromXml(xml);
		return barcodesToPdf(images);
	}

	/**
	 * Create a pdf with barcodes by given array of barcodes
	 * @param img- barcode image array returned by createBarcodeFromXml method
	 * @return - generated pdf with barcodes as byte array
	 */
	private byte[] barcodesToPdf(BufferedImage[] img) {
		final int NBR_OF_BARCODEITEMS_PER_PAGE = 6;
		try (final PDDocument document = new PDDocument();ByteArrayOutputStream xml = new ByteArrayOutputStream()) {
			for (int i = 0; i < Objects.requireNonNull(img).length; i = i + NBR_OF_BARCODEITEMS_PER_PAGE) {
				final PDPage page = new PDPage();
				document.addPage(page);
				ch.ewv.taxstatement.TaxStatement.addBarCode(document, page, Arrays.copyOfRange(img, i, i + NBR_OF_BARCODEITEMS_PER_PAGE < img.length ? i + NBR_OF_BARCODEITEMS_PER_PAGE: img.length), 1);
			}
			document.save(xml);
			return xml.toByteArray();
		} catch (IOException e) {
			LOG.error("Failed to write barcodes into pdf: ", e);
			return new byte[0];
		}
	}

	/* Serializes a tax statement instance to an xml represented as array of bytes*/
	private byte[] taxStatementToXML(TaxStatement taxStatement){
		try (ByteArrayOutputStream os = new ByteArrayOutputStream()) {
			Marshaller marshaller = JAXB_CONTEXT.createMarshaller();
			marshaller.marshal(taxStatement, os);
			byte[] xml = os.toByteArray();

			if (!ch.ewv.taxstatement.TaxStatement.validateXML(xml)) {
				throw new ExtractionException(ErrorCode.INVALID_XML, null);
			}

			return xml;
		} catch (JAXBException | XPathExpressionException exc) {
			throw new ExtractionException(ErrorCode.INVALID_XML, exc);
		} catch (IOException | ParseException | ParserConfigurationException | SAXException e) {
			throw new ExtractionException(ErrorCode.INTERNAL_ERROR, e);
		}
	}

	/* Generate pdf with barcodes from taxStatement instance*/
	public byte[] taxStatementToPdf(TaxStatement statement){
		byte[] xml = taxStatementToXML(statement);
		return xmlToPdf(xml);
	}
}
