/*
 * Turns tax statement XML into a PDF. The public translate methods parse the bytes into a DOM,
 * load language text, extract data properties and validate the DOM against the schema. They then
 * pass everything to the subclass's abstract translate, which builds the PDDocument and may fill
 * the content properties with heading-to-page entries. Settings come from static
 * TaxStatementPDFProperty values, which the is* flags and the shorter overloads read. The
 * command-line path reads the file named in args[0], saves the PDF (and, when enabled, a CSV table
 * of contents) at a name derived from args, and returns the validation status.
 */
package ch.ewv.taxstatement.pdf;

import ch.ewv.taxstatement.TaxStatement;
import ch.ewv.taxstatement.cache.DocumentCache;
import ch.ewv.taxstatement.cache.PDDocumentCache;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * 
 * Tax statement PDF abstract class.
 * 
 */

public abstract class TaxStatementPDF {

	/**
	 * Status that validate returns when the schema check fails; 0 means the document passed or the
	 * check was skipped.
	 */
	public static final int SCHEMA_INVALID		= 1;

	protected String content() {

		return TaxStatementPDFProperty.CONTENT;

	}

	protected Properties data(byte[] xml, Document doc) throws IOException, ParseException, XPathExpressionException {

		return TaxStatementPDFUtil.extractProperty(xml, doc);

	}

	protected PDDocument coverPDF() throws IOException {

		return coverPDF(TaxStatementPDFProperty.LANG);

	}

	protected PDDocument coverPDF(String language) throws IOException {

		return coverPDF(language, TaxStatementPDFProperty.COVER);

	}

	/**
	 * The language argument is not used: the PDF comes from PDDocumentCache by name alone, so each
	 * language variant must be reached through a different name.
	 */
	protected PDDocument coverPDF(String language, String name) throws IOException {

		return PDDocumentCache.get(name);

	}

	protected PDDocument disclaimerPDF() throws IOException {

		return disclaimerPDF(TaxStatementPDFProperty.LANG);

	}

	protected PDDocument disclaimerPDF(String language) throws IOException {

		return disclaimerPDF(language, TaxStatementPDFProperty.DISCLAIMER);

	}

	/**
	 * As with coverPDF, only the name selects the cached PDF.
	 */
	protected PDDocument disclaimerPDF(String language, String name) throws IOException {

		return PDDocumentCache.get(name);

	}

	protected PDDocument documentPDF() throws IOException {

		return documentPDF(TaxStatementPDFProperty.LANG);

	}

	protected PDDocument documentPDF(String language) throws IOException {

		return documentPDF(language, TaxStatementPDFProperty.DOCUMENT);

	}

	/**
	 * As with coverPDF, only the name selects the cached PDF.
	 */
	protected PDDocument documentPDF(String language, String name) throws IOException {

		return PDDocumentCache.get(name);

	}

	protected PDDocument explanationPDF() throws IOException {

		return explanationPDF(TaxStatementPDFProperty.LANG);

	}

	protected PDDocument explanationPDF(String language) throws IOException {

		return explanationPDF(language, TaxStatementPDFProperty.EXPLANATION);

	}

	/**
	 * As with coverPDF, only the name selects the cached PDF.
	 */
	protected PDDocument explanationPDF(String language, String name) throws IOException {

		return PDDocumentCache.get(name);

	}

	protected PDDocument letterPDF() throws IOException {

		return letterPDF(TaxStatementPDFProperty.LANG);

	}

	protected PDDocument letterPDF(String language) throws IOException {

		return letterPDF(language, TaxStatementPDFProperty.LETTER);

	}

	/**
	 * As with coverPDF, only the name selects the cached PDF.
	 */
	protected PDDocument letterPDF(String language, String name) throws IOException {

		return PDDocumentCache.get(name);

	}

	protected PDFont bold() {

		return PDType1Font.HELVETICA_BOLD;

	}

	protected PDFont bold(PDDocument pdd) throws IOException {

		return bold(pdd, TaxStatementPDFProperty.BOLD);

	}

	/**
	 * A null or empty name keeps the built-in Helvetica Bold; otherwise the named font is loaded
	 * into pdd.
	 */
	protected PDFont bold(PDDocument pdd, String name) throws IOException {

		PDFont bold = bold();
	
		if (name != null && name.length() > 0 ) 
			bold = TaxStatementPDFFont.load(pdd, name);
		
		return bold;

	}

	protected PDFont font() {

		return PDType1Font.HELVETICA;

	}

	protected PDFont font(PDDocument pdd) throws IOException {

		return font(pdd, TaxStatementPDFProperty.FONT);

	}

	/**
	 * Same fallback as bold: a null or empty name gives plain Helvetica, otherwise the named font
	 * is loaded into pdd.
	 */
	protected PDFont font(PDDocument pdd, String name) throws IOException {

		PDFont font = font();

		if (name != null && name.length() > 0)
			font = TaxStatementPDFFont.load(pdd, name);

		return font;

	}

	protected TaxStatementPDFFormula formula(Document doc) throws ParseException, XPathExpressionException {

		return new TaxStatementPDFFormula(doc);

	}

	/**
	 * Starts from the base properties for the language and overlays every entry of lang, so keys
	 * in lang replace base values. If the base is null, the result is null; if lang is null, the
	 * base comes back unchanged.
	 */
	protected Properties merge(String language, Properties lang) throws IOException {

		Properties merged = TaxStatementPDFUtil.getLanguage(language);

		if (merged != null && lang != null) {

			Iterator<Entry<Object, Object>> it = lang.entrySet().iterator();

			while (it.hasNext()) {

				Map.Entry<Object, Object> entry = it.next();
				String key = (String) entry.getKey();
				String value = (String) entry.getValue();

				merged.setProperty(key, value);

			}
		}

		return merged;

	}

	protected Properties language() throws IOException {

		return language(TaxStatementPDFProperty.LANG, TaxStatementPDFProperty.LANG_MESSAGE);

	}

	protected Properties language(String language) throws IOException {

		return TaxStatementPDFUtil.getLanguage(language);

	}

	/**
	 * Tries four sources in turn and stops at the first that yields any entries: the file name,
	 * the file name plus language plus ".properties", the classpath /resources/ plus name, then
	 * the same with the language suffix. For example, name "msg_" and language "de" give
	 * "msg_de.properties". Each failure, such as a missing file or a null resource stream, is
	 * swallowed so the next source is tried.
	 */
	protected Properties language(String language, String name) throws IOException {

		Properties lang = new Properties();

		if (name != null && name.length() > 0) {

			if (lang.isEmpty()) {

				try {

					try (FileInputStream fis = new FileInputStream(name)) {
						lang.load(fis);
					}

				} catch (Exception e) {}
			}

			if (lang.isEmpty()) {

				try {

					try (FileInputStream fis = new FileInputStream(name + language + ".properties")) {
						lang.load(fis);
					}

				} catch (Exception e) {}
			}
			
			if (lang.isEmpty()) {

				try {

					try (InputStream in = TaxStatementPDF.class.getResourceAsStream("/resources/" + name)) {
						lang.load(in);
					}

				} catch (Exception e) {}
			}
			
			if (lang.isEmpty()) {

				try {

					try (InputStream in = TaxStatementPDF.class.getResourceAsStream("/resources/" + name + 
							language + ".properties")) {
						lang.load(in);
					}

				} catch (Exception e) {}
			}
			
			// Loaded entries are laid over the base language, so a partial file only overrides the
			// keys it defines.
			if (!lang.isEmpty()) 
				lang = merge(language, lang);
		
		}
		
		// Reached when the name is empty or no source had entries: the plain base language is
		// used.
		if (lang.isEmpty()) 
			lang = language(language);

		return lang;

	}

	protected PDImageXObject logo(PDDocument pdd) throws IOException {

		return logo(pdd, TaxStatementPDFProperty.LOGO);

	}

	/**
	 * Looks in the file system first, then on the classpath under /resources/, and swallows read
	 * errors. Returns null when no image was found, so callers must handle a missing logo.
	 */
	protected PDImageXObject logo(PDDocument pdd, String name) throws IOException {

		BufferedImage image = null;

		if (name != null && name.length() > 0) {

			if (image == null) {

				try {

					image = ImageIO.read(new File(name));

				} catch (Exception e) {}
			}

			if (image == null) {

				try {

					try (InputStream in = TaxStatementPDF.class.getResourceAsStream("/resources/" + name)) {
						image = ImageIO.read(in);
					}

				} catch (Exception e) {}
			}
		}

		// LosslessFactory embeds the image into pdd without lossy compression.
		return image != null ? LosslessFactory.createFromImage(pdd, image) : null;

	}

	protected int logoHeight() {

		return TaxStatementPDFProperty.LOGO_HEIGHT;

	}

	protected int logoWidth() {

		return TaxStatementPDFProperty.LOGO_WIDTH;

	}

	/**
	 * Width comes first, then height, in the order Dimension expects.
	 */
	protected Dimension size() {

		return new Dimension(logoWidth(), logoHeight());

	}

	protected boolean isBankAccount() {

		return TaxStatementPDFProperty.BANK_ACCOUNT;

	}

	protected boolean isBarCode() {

		return TaxStatementPDFProperty.PDF417;

	}

	protected boolean isClient() {

		return TaxStatementPDFProperty.CLIENT;

	}

	/**
	 * Requires exactly "true". The cover, disclaimer, document, explanation and letter checks
	 * differ: they accept any non-null value other than "false", because that same value is the
	 * PDF name passed to the cache.
	 */
	protected boolean isContent() {

		return TaxStatementPDFProperty.CONTENT != null && TaxStatementPDFProperty.CONTENT.equals("true");

	}

	protected boolean isCover() {

		return TaxStatementPDFProperty.COVER != null && !TaxStatementPDFProperty.COVER.equals("false");
	}

	protected boolean isCrypto() {

		return TaxStatementPDFProperty.CRYPTO;

	}

	protected boolean isDisclaimer() {

		return TaxStatementPDFProperty.DISCLAIMER != null && !TaxStatementPDFProperty.DISCLAIMER.equals("false");

	}

	protected boolean isDocument() {

		return TaxStatementPDFProperty.DOCUMENT != null && !TaxStatementPDFProperty.DOCUMENT.equals("false");

	}

	protected boolean isExpense() {

		return TaxStatementPDFProperty.EXPENSE;

	}

	protected boolean isExplanation() {

		return TaxStatementPDFProperty.EXPLANATION != null && !TaxStatementPDFProperty.EXPLANATION.equals("false");

	}

	protected boolean isLayout() {

		return TaxStatementPDFProperty.LAYOUT;

	}

	protected boolean isLegend() {

		return TaxStatementPDFProperty.LEGEND;

	}

	protected boolean isLetter() {

		return TaxStatementPDFProperty.LETTER != null && !TaxStatementPDFProperty.LETTER.equals("false");

	}

	protected boolean isLiability() {

		return TaxStatementPDFProperty.LIABILITY;

	}

	protected boolean isNonRecoverable() {

		return TaxStatementPDFProperty.NON_RECOVERABLE;

	}

	protected boolean isOther() {

		return TaxStatementPDFProperty.OTHER;

	}

	protected boolean isOverview() {

		return TaxStatementPDFProperty.OVERVIEW;

	}

	protected boolean isPaging() {

		return TaxStatementPDFProperty.PAGING;

	}

	protected boolean isSecurity() {

		return TaxStatementPDFProperty.SECURITY;

	}

	protected boolean isSecurityWithHoldingTax() {

		return TaxStatementPDFProperty.SECURITY_WITH_HOLDING_TAX;

	}

	protected boolean isSecurityWithOutHoldingTax() {

		return TaxStatementPDFProperty.SECURITY_WITHOUT_HOLDING_TAX;

	}

	protected boolean isTaxReclaim() {

		return TaxStatementPDFProperty.TAX_RECLAIM;

	}

	/**
	 * DOCTYPE declarations are disallowed, so any input that declares a DTD fails with a
	 * SAXException. XInclude and namespace awareness are turned off.
	 */
	protected Document document(byte[] xml) throws IOException, 
		ParserConfigurationException, SAXException {

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		ByteArrayInputStream bis = new ByteArrayInputStream(xml);

		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setXIncludeAware(false);
		dbf.setNamespaceAware(false);

		return dbf.newDocumentBuilder().parse(bis);

	}

	/**
	 * A missing file or a directory only prints a message; the FileInputStream below then throws.
	 * The buffer is sized from the file length cast to int.
	 */
	protected byte[] load(String name) throws IOException {

		File file = new File(name);

		if (!file.exists() || file.isDirectory()) {

			System.out.println("File " + name + " not found!");

		}

		FileInputStream fis = new FileInputStream(file);
		byte[] xml = new byte[(int) file.length()];

		fis.read(xml, 0, xml.length);
		fis.close();

		return xml;

	}

	protected int validate(Document doc) throws IOException, ParseException, ParserConfigurationException,
		SAXException, XPathExpressionException { 
		
		return validate(doc, language());
		
	}

	/**
	 * The schema check is skipped when FORCE is "disabled". Otherwise an invalid document gives
	 * SCHEMA_INVALID and prints the localized message followed by the validator's details.
	 */
	protected int validate(Document doc, Properties lang) throws IOException, ParseException, ParserConfigurationException,
		SAXException, XPathExpressionException {
	
		int status = 0;

		if (!TaxStatementPDFProperty.FORCE.equals("disabled") && !TaxStatement.validateXML(doc)) {

			status = SCHEMA_INVALID;
			System.out.println(TaxStatementPDFUtil.getText(lang, "SCHEMA_INVALID"));
			System.out.println(TaxStatement.validateXMLMessage(doc));

		}
		
		return status;

	}

	/**
	 * Closes pdd after writing, so the document cannot be used afterwards.
	 */
	protected void save(PDDocument pdd, String name) throws IOException {

		pdd.save(name);
		pdd.close();

	}

	protected void save(PDDocument pdd, String[] args) throws IOException {

		// The output name is args[0] when there is one argument, and args[1] as given when it does
		// not end with the separator. When args[1] ends with the separator it is a directory, and
		// the file name part of args[0] is appended. With "/": {"in/stmt.XML", "out/"} gives
		// "out/stmt.XML", then "out/stmt.xml", then "out/stmt.pdf"; String.replace changes every
		// occurrence.
		String name = new String(args.length > 1 ? !args[1].endsWith(TaxStatementPDFProperty.FILE_SEPARATOR)
				? args[1] : !args[0].contains(TaxStatementPDFProperty.FILE_SEPARATOR) ? args[1] + args[0]
				: args[1] + args[0].substring(
				args[0].lastIndexOf(TaxStatementPDFProperty.FILE_SEPARATOR) + 1) : args[0])
				.replace(".XML", ".xml").replace(".xml", ".pdf");

		save(pdd, name);

	}

	/**
	 * Writes only when content() equals "csv" ignoring case. The CSV goes beside the PDF, with
	 * ".pdf" replaced by ".csv", as "Heading;Page" rows.
	 */
	protected void save(Properties content, String name) throws IOException {

		if (content != null && name != null && name.length() > 0 && content() != null	&& 
			content().toLowerCase().equals("csv")) {

			BufferedWriter bw = new BufferedWriter(new FileWriter(name.replace(".pdf", ".csv")));

			bw.write("Heading" + ";" + "Page");
			bw.newLine();

			// Keying by page number sorts the rows by ascending page. Two headings on the same
			// page collide, and the one met later replaces the earlier. A value that is not an
			// integer throws NumberFormatException. Example: {Summary=3, Cover=1} gives "Cover;1"
			// then "Summary;3".
			Map<Integer, String> tree = new TreeMap<Integer, String>();
			Iterator<Entry<Object, Object>> it = content.entrySet().iterator();

			while (it.hasNext()) {

				Map.Entry<Object, Object> entry = it.next();
				String k = (String) entry.getKey();
				String v = (String) entry.getValue();
				tree.put(Integer.valueOf(v), k);

			}

			Iterator<Entry<Integer, String>> 	sit = tree.entrySet().iterator();

			while (sit.hasNext()) {

				Map.Entry<Integer, String> entry = sit.next();
				Integer k = entry.getKey();
				String v = entry.getValue();
				
				bw.write(v + ";" + k);
				bw.newLine();
				
			}

			bw.flush();
			bw.close();

		}

	}

	protected void save(Properties content, String[] args) throws IOException {

		// Same name rule as the PDF save, so "out/stmt.pdf" becomes "out/stmt.csv" inside the
		// content save.
		String name = new String(args.length > 1 ? !args[1].endsWith(TaxStatementPDFProperty.FILE_SEPARATOR)
				? args[1] : !args[0].contains(TaxStatementPDFProperty.FILE_SEPARATOR) ? args[1] 
				+ args[0] : args[1] + args[0].substring(
				args[0].lastIndexOf(TaxStatementPDFProperty.FILE_SEPARATOR) + 1) : args[0])
				.replace(".XML", ".xml").replace(".xml", ".pdf");

		save(content, name);

	}

	/**
	 * Subclasses build the PDF from the raw bytes, the DOM, the language text and the extracted
	 * data, and may record headings with their page numbers in content for the CSV.
	 */
	protected abstract PDDocument translate(byte[] xml, Document doc, Properties lang, Properties data,
		Properties content) throws IOException, ParseException, ParserConfigurationException, 
		SAXException, XPathExpressionException; 

	/**
	 * Returns null when validation fails and FORCE is not "true". The caller gets an unsaved, open
	 * document, and the content entries are dropped.
	 */
	public PDDocument translate(byte[] xml) throws IOException, ParseException, ParserConfigurationException,
		SAXException, XPathExpressionException {

		Document doc = document(xml);
		Properties lang = language();
		Properties data = data(xml, doc);
		Properties content = new Properties();
		PDDocument pdd = null;
		int status = validate(doc, lang);

		// FORCE "true" builds even after SCHEMA_INVALID; with "disabled" validation was skipped,
		// so status is already 0.
		if (TaxStatementPDFProperty.FORCE.equals("true") || status == 0) {

			pdd = translate(xml, doc, lang, data, content);

		}

		// Drops the cache entry for this DOM whether or not a PDF was built. This line is not
		// reached if an earlier step throws.
		DocumentCache.remove(doc);

		return pdd;

	}

	/**
	 * Returns the validation status, not the document. When a PDF is built, it is written and
	 * closed by save.
	 */
	public int translate(String[] args) throws IOException, ParseException, ParserConfigurationException,
		SAXException, XPathExpressionException {

		byte[] xml = load(args[0]);
		Document doc = document(xml);
		Properties lang = language();
		Properties data = data(xml, doc);
		Properties content = new Properties();
		int status = validate(doc, lang);
		
		if (TaxStatementPDFProperty.FORCE.equals("true") || status == 0) {

			PDDocument pdd = translate(xml, doc, lang, data, content);

			// The PDF save closes pdd before the content table is written; the CSV save needs only
			// the content properties.
			save(pdd, args);
			save(content, args);

		}

		DocumentCache.remove(doc);

		return status;

	}

}
