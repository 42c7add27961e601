package ch.ewv.taxstatement.report;

import ch.ewv.taxstatement.TaxStatement;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * The Class TaxStatementReport
 *
 */
public abstract class TaxStatementReport {

	/**
	 * Path given as the first command-line argument, with its original extension. load(String[])
	 * sets it before switching the name to .xml.
	 */
	private String source;

	/**
	 * Null until a translate call has stored the outcome of execute. content() allows for that.
	 */
	private TaxStatementReportResultList resultList;

	/**
	 * @return the source
	 */
	public String getSource() {
		return source;
	}

	/**
	 * @param source the source to set
	 */
	public void setSource(final String source) {
		this.source = source;
	}

	/**
	 * @return the result list
	 */
	public TaxStatementReportResultList getResultList() {
		return resultList;
	}

	/**
	 * @param resultList the result list to set
	 */
	protected void setResultList(final TaxStatementReportResultList resultList) {
		this.resultList = resultList;
	}

	/**
	 * @return the content
	 */
	public List<String> content() {
		// The header row is always written, so a missing or empty result list still yields one
		// line.
		List<String> list = new ArrayList<String>();
		list.add("ID;NAME;RESULT");
		// Null entries are skipped. Any result other than OK, including null, is written as 0.
		// Example: an OK entry with id 3 and name X becomes "3;X;1".
		if (getResultList() != null && getResultList().getContent() != null)
			for (TaxStatementReportResultContent entry : getResultList().getContent())
				if (entry != null)
					list.add(entry.getId() + ";" + entry.getName() + ";" + (entry.getResult() == TaxStatementReportResult.OK
							? "1"
							: "0"));
		return list;
	}

	/**
	 * Execute.
	 *
	 * @param doc the doc
	 * @param xml the xml
	 * @param lang the lang
	 * @param formula the formula
	 * @return the result list
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParseException the parse exception
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public TaxStatementReportResultList execute(final Document doc, final byte[] xml, final Properties lang,
			final TaxStatementReportFormula formula)
			throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		// A new case list is created on each call, so nothing carries over between documents.
		return new TaxStatementReportCaseList().execute(doc, xml, lang, formula);
	}

	/**
	 * Language.
	 *
	 * @return the properties
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public Properties language() throws IOException {
		return TaxStatementReportUtil.getLanguage(TaxStatementReportProperty.LANG);
	}

	/**
	 * Language.
	 *
	 * @param language the language
	 * @return the properties
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public Properties language(final String language) throws IOException {
		return TaxStatementReportUtil.getLanguage(language);
	}

	/**
	 * Load.
	 *
	 * @param name the name
	 * @return the byte[]
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	protected byte[] load(final String name) throws IOException {
		File file = new File(name);
		if (!file.exists() || file.isDirectory())
			System.out.println("File " + name + " not found!");
		FileInputStream fis = new FileInputStream(file);
		byte[] xml = new byte[(int) file.length()]; // init array with file length
		fis.read(xml, 0, xml.length); // read file into bytes[]
		fis.close();
		return xml;
	}

	/**
	 * Load.
	 *
	 * @param args the args
	 * @return the byte[]
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public byte[] load(final String[] args) throws IOException {
		// With no arguments the name stays null, and new File(null) in load(String) then throws
		// NullPointerException.
		String name = args.length > 0
				? args[0]
				: null;
		setSource(name);
		if (name != null)
			name = name.replace(".PDF", ".pdf").replace(".pdf", ".xml");
		return load(name);
	}

	/**
	 * Save.
	 *
	 * @param name the name
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	protected abstract void save(String name) throws IOException;

	/**
	 * Save.
	 *
	 * @param args the args
	 * @throws IOException Signals that an I/O exception has occurred.
	 */
	public void save(final String[] args) throws IOException {
		// a target ending with a separator is a directory, joined with the file name of the source
		String name = new String(args.length > 1
				? !args[1].endsWith(TaxStatementReportProperty.FILE_SEPARATOR)
						? args[1]
						: !args[0].contains(TaxStatementReportProperty.FILE_SEPARATOR) ? args[1] + args[0] : args[1]
								+ args[0].substring(
										args[0].lastIndexOf(TaxStatementReportProperty.FILE_SEPARATOR) + 1)
				: args[0]);
		// Upper-case extensions are changed to lower case and every ';' is removed. Example: args
		// {"in/a.PDF", "out/"} gives "out/a.PDF" and then "out/a.pdf". With a single argument, the
		// source path itself becomes the target.
		if (name != null)
			name = name.replace(".CSV", ".csv").replace(".PDF", ".pdf").replace(".XLSX", ".xlsx").replace(".XML", ".xml")
					.replace(";", "");
		save(name);
	}

	/**
	 * Translate.
	 *
	 * @param doc the doc
	 * @param xml the xml
	 * @param lang the lang
	 * @param formula the formula
	 * @param resultList the result list
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParseException the parse exception
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	protected abstract void translate(final Document doc, final byte[] xml, final Properties lang,
			final TaxStatementReportFormula formula, final TaxStatementReportResultList resultList) throws IOException,
			ParseException, ParserConfigurationException, SAXException, XPathExpressionException;

	/**
	 * Translate.
	 *
	 * @param xml the xml
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParseException the parse exception
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void translate(final byte[] xml) throws IOException, ParseException, ParserConfigurationException, SAXException,
			XPathExpressionException {
		translate(xml, TaxStatementReportProperty.LANG);
	}

	/**
	 * Translate.
	 *
	 * @param xml the xml
	 * @param language the language
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParseException the parse exception
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void translate(final byte[] xml, final String language) throws IOException, ParseException,
			ParserConfigurationException, SAXException, XPathExpressionException {
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		ByteArrayInputStream bis = new ByteArrayInputStream(xml);
		// Any DOCTYPE makes parse throw SAXException, which rules out external entities and entity
		// expansion in the input.
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setXIncludeAware(false);
		dbf.setNamespaceAware(false);
		Document doc = dbf.newDocumentBuilder().parse(bis);
		// The formula is built from the parsed tree before execute runs. execute and the subclass
		// translate get the same instance.
		TaxStatementReportFormula formula = new TaxStatementReportFormula(doc);
		Properties lang = language(language);
		// The result list must be stored before the subclass translate runs, because that call is
		// passed getResultList().
		setResultList(execute(doc, xml, lang, formula));
		translate(doc, xml, lang, formula, getResultList());
	}

	/**
	 * Translate.
	 *
	 * @param pdd the pdd
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParseException the parse exception
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void translate(final PDDocument pdd) throws IOException, ParseException, ParserConfigurationException,
			SAXException, XPathExpressionException {
		// Uses the default language from TaxStatementReportProperty.LANG.
		translate(TaxStatement.extractXML(pdd));
	}

	/**
	 * Translate.
	 *
	 * @param pdd the pdd
	 * @param language the language
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParseException the parse exception
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void translate(final PDDocument pdd, final String language) throws IOException, ParseException,
			ParserConfigurationException, SAXException, XPathExpressionException {
		translate(TaxStatement.extractXML(pdd), language);
	}

	/**
	 * Translate.
	 *
	 * @param args the args
	 * @throws IOException Signals that an I/O exception has occurred.
	 * @throws ParseException the parse exception
	 * @throws ParserConfigurationException the parser configuration exception
	 * @throws SAXException the SAX exception
	 * @throws XPathExpressionException the x path expression exception
	 */
	public void translate(final String[] args) throws IOException, ParseException, ParserConfigurationException,
			SAXException, XPathExpressionException {
		// load also records the source name. save may reuse that file name when the target is a
		// directory.
		byte[] xml = load(args);
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		ByteArrayInputStream bis = new ByteArrayInputStream(xml);
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		dbf.setXIncludeAware(false);
		dbf.setNamespaceAware(false);
		Document doc = dbf.newDocumentBuilder().parse(bis);
		TaxStatementReportFormula formula = new TaxStatementReportFormula(doc);
		// This path always uses the default language. No language argument is read from args.
		Properties lang = language();
		setResultList(execute(doc, xml, lang, formula));
		translate(doc, xml, lang, formula, getResultList());
		// Save runs last, with the same arguments that named the input.
		save(args);
	}
}
