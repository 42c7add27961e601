/*
 * Assembles the SSK tax statement as one new PDF by overriding translate, which prepares the
 * shared inputs once and then appends every section in a fixed order. Each add method asks a
 * matching factory for a section renderer and delegates to it, so a section whose base-class flag
 * is off yields null and is skipped without output. All renderers write into the same PDDocument,
 * so the call order in translate decides the page order. Content data and paging run after every
 * section has been added. If any step throws, the half-built document is closed and the exception
 * is passed on unchanged.
 */
package ch.ewv.taxstatement.pdf.ssk;

import ch.ewv.taxstatement.pdf.TaxStatementPDF;
import ch.ewv.taxstatement.pdf.TaxStatementPDFFormula;

import java.awt.Dimension;
import java.io.IOException;
import java.text.ParseException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementSSK extends TaxStatementPDF {

    /**
     * Every factory follows the same rule: it returns a new renderer each time its base-class flag
     * is set, and null otherwise. Because the factories are protected and non-final, a subclass
     * can override one to supply a different renderer or to turn a section off.
     */
    protected TaxStatementSSKBankAccount bankAccount() {
        return isBankAccount() ? new TaxStatementSSKBankAccount() : null;
    }

    protected TaxStatementSSKBarCode barCode() {
        return isBarCode() ? new TaxStatementSSKBarCode() : null;
    }

    /**
     * Both addContentTable and addContentData call this factory, and each call builds its own
     * instance, so the two phases cannot share state through the renderer object.
     */
    protected TaxStatementSSKContentTable contentTable() {
        return isContent() ? new TaxStatementSSKContentTable() : null;
    }

    protected TaxStatementSSKCover cover() {
        return isCover() ? new TaxStatementSSKCover() : null;
    }

    protected TaxStatementSSKCrypto crypto() {
        return isCrypto() ? new TaxStatementSSKCrypto() : null;
    }

    protected TaxStatementSSKDisclaimer disclaimer() {
        return isDisclaimer() ? new TaxStatementSSKDisclaimer() : null;
    }

    protected TaxStatementSSKDocument document() {
        return isDocument() ? new TaxStatementSSKDocument() : null;
    }

    protected TaxStatementSSKExplanation explanation() {
        return isExplanation() ? new TaxStatementSSKExplanation() : null;
    }

    protected TaxStatementSSKExpense expense() {
        return isExpense() ? new TaxStatementSSKExpense() : null;
    }

    /**
     * The layout can be null when its flag is off. It is still passed to every renderer, and
     * TaxStatementSSKBarCode then skips the header and page-code drawing and places only the
     * barcode images.
     */
    protected TaxStatementSSKLayout layout() {
        return isLayout() ? new TaxStatementSSKLayout() : null;
    }

    protected TaxStatementSSKLegend legend() {
        return isLegend() ? new TaxStatementSSKLegend() : null;
    }

    protected TaxStatementSSKLetter letter() {
        return isLetter() ? new TaxStatementSSKLetter() : null;
    }

    protected TaxStatementSSKLiabilityAccount liability() {
        return isLiability() ? new TaxStatementSSKLiabilityAccount() : null;
    }

    protected TaxStatementSSKNonRecoverable nonRecoverable() {
        return isNonRecoverable() ? new TaxStatementSSKNonRecoverable() : null;
    }

    protected TaxStatementSSKOther other() {
        return isOther() ? new TaxStatementSSKOther() : null;
    }

    protected TaxStatementSSKOverview overview() {
        return isOverview() ? new TaxStatementSSKOverview() : null;
    }

    protected TaxStatementSSKPaging paging() {
        return isPaging() ? new TaxStatementSSKPaging() : null;
    }

    protected TaxStatementSSKSecurity security() {
        return isSecurity() ? new TaxStatementSSKSecurity() : null;
    }

    protected TaxStatementSSKTaxReclaim taxReclaim() {
        return isTaxReclaim() ? new TaxStatementSSKTaxReclaim() : null;
    }

    /**
     * The null check is what turns a disabled section into a no-op; the add methods below guard
     * their factory results the same way.
     */
    protected void addBankAccount(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKBankAccount ts = bankAccount();
        if (ts != null) ts.addBankAccount(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    /**
     * Only this section gets the raw xml bytes, because the barcode renderer builds its images
     * from them rather than from the parsed doc.
     */
    protected void addBarCode(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, byte[] xml, Properties lang, Properties data, Properties content) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        TaxStatementSSKBarCode ts = barCode();
        if (ts != null) ts.addBarCode(pdd, font, bold, layout, logo, size, doc, xml, lang, data, content);
    }

    protected void addContentTable(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKContentTable ts = contentTable();
        if (ts != null) ts.addContentTable(pdd, font, bold, layout, logo, size, doc, lang, data, content);
    }

    /**
     * A separate content-table instance does this second pass, and translate calls it only after
     * every section and both template documents have been appended.
     */
    protected void addContentData(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKContentTable ts = contentTable();
        if (ts != null) ts.addContentData(pdd, font, bold, layout, logo, size, doc, lang, data, content);
    }

    protected void addCover(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDDocument cover) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKCover ts = cover();
        if (ts != null) ts.addCover(pdd, font, bold, layout, logo, size, doc, lang, data, content, cover);
    }

    protected void addCrypto(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKCrypto ts = crypto();
        if (ts != null) ts.addCrypto(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    protected void addDisclaimer(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDDocument disclaimer) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKDisclaimer ts = disclaimer();
        if (ts != null) ts.addDisclaimer(pdd, font, bold, layout, logo, size, doc, lang, data, content, disclaimer);
    }

    protected void addDocument(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDDocument document) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKDocument ts = document();
        if (ts != null) ts.addDocument(pdd, font, bold, layout, logo, size, doc, lang, data, content, document);
    }

    protected void addExplanation(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDDocument explanation) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKExplanation ts = explanation();
        if (ts != null) ts.addExplanation(pdd, font, bold, layout, logo, size, doc, lang, data, content, explanation);
    }

    protected void addExpense(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKExpense ts = expense();
        if (ts != null) ts.addExpense(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    protected void addLegend(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKLegend ts = legend();
        if (ts != null) ts.addLegend(pdd, font, bold, layout, logo, size, doc, lang, data, content);
    }

    protected void addLetter(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, PDDocument letter) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKLetter ts = letter();
        if (ts != null) ts.addLetter(pdd, font, bold, layout, logo, size, doc, lang, data, content, letter);
    }

    protected void addLiabilityAccount(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKLiabilityAccount ts = liability();
        if (ts != null) ts.addLiabilityAccount(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    protected void addNonRecoverable(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKNonRecoverable ts = nonRecoverable();
        if (ts != null) ts.addNonRecoverable(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    /**
     * Unlike most add methods here, addOther, addOverview and addTaxReclaim are public, so code
     * outside this package can call them directly with the same arguments.
     */
    public void addOther(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKOther ts = other();
        if (ts != null) ts.addOther(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    public void addOverview(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKOverview ts = overview();
        if (ts != null) ts.addOverview(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    /**
     * Paging takes neither the logo, the size nor the content properties, and translate runs it
     * last, so it works on the complete page set.
     */
    protected void addPaging(PDDocument pdd, PDFont font, PDFont bold,  TaxStatementSSKLayout layout, Document doc, Properties lang, Properties data) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKPaging ts = paging();
        if (ts != null) ts.addPaging(pdd, font, bold, layout, doc, lang, data);
    }

    /**
     * The renderer runs only when the requested mode is enabled: a true argument needs
     * isSecurityWithHoldingTax and a false argument needs isSecurityWithOutHoldingTax. For
     * example, if only the first flag is set, the true call renders and the false call does
     * nothing. withHoldingTax must not be null, because it is unboxed once ts is non-null.
     */
    protected void addSecurity(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula, Boolean withHoldingTax) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKSecurity ts = security();
        if ((ts != null) && ((withHoldingTax && isSecurityWithHoldingTax()) || (!withHoldingTax && isSecurityWithOutHoldingTax())))
            ts.addSecurity(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula, withHoldingTax);
    }

    public void addTaxReclaim(PDDocument pdd, PDFont font, PDFont bold, TaxStatementSSKLayout layout, PDImageXObject logo, Dimension size, Document doc, Properties lang, Properties data, Properties content, TaxStatementPDFFormula formula) throws IOException, ParseException, XPathExpressionException {
        TaxStatementSSKTaxReclaim ts = taxReclaim();
        if (ts != null) ts.addTaxReclaim(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
    }

    /**
     * Returns an open document that the caller owns and must close. The fonts, logo, layout and
     * template PDFs are resolved once and passed to every section, so no renderer loads them
     * itself.
     */
    @Override
    protected PDDocument translate(byte[] xml, Document doc, Properties lang, Properties data, Properties content) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
        // The formula is built from doc before pdd exists, so a failure here leaves nothing to
        // close.
        TaxStatementPDFFormula formula = formula(doc);
        PDDocument pdd = new PDDocument();
        try {
            // The fonts and logo are created against pdd, which ties them to this output document;
            // they cannot be reused for another one.
            PDFont font = font(pdd);
            PDFont bold = bold(pdd);
            PDImageXObject logo = logo(pdd);
            Dimension size = size();
            // One layout instance is shared by all sections, so any state it keeps carries over
            // from one section to the next.
            TaxStatementSSKLayout layout = layout();
            // All five template documents are fetched up front, even those for sections whose flag
            // may be off.
            PDDocument cover = coverPDF();
            PDDocument disclaimer = disclaimerPDF();
            PDDocument document = documentPDF();
            PDDocument explanation = explanationPDF();
            PDDocument letter = letterPDF();
            // Sections are appended in exactly this order, so moving a call moves its pages within
            // the finished PDF.
            addDocument(pdd, font, bold, layout, logo, size, doc, lang, data, content, document);
            addLetter(pdd, font, bold, layout, logo, size, doc, lang, data, content, letter);
            addCover(pdd, font, bold, layout, logo, size, doc, lang, data, content, cover);
            addContentTable(pdd, font, bold, layout, logo, size, doc, lang, data, content);
            addOverview(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            addExpense(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            addBankAccount(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            // Securities are rendered in two passes, with withholding tax first and without it
            // second, and each pass is gated by its own flag.
            addSecurity(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula, true);
            addSecurity(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula, false);
            addNonRecoverable(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            addTaxReclaim(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            addOther(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            addCrypto(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            addLiabilityAccount(pdd, font, bold, layout, logo, size, doc, lang, data, content, formula);
            addLegend(pdd, font, bold, layout, logo, size, doc, lang, data, content);
            // The raw xml is passed through here, so the barcode encodes the input bytes rather
            // than anything derived from the parsed doc.
            addBarCode(pdd, font, bold, layout, logo, size, doc, xml, lang, data, content);
            addExplanation(pdd, font, bold, layout, logo, size, doc, lang, data, content, explanation);
            addDisclaimer(pdd, font, bold, layout, logo, size, doc, lang, data, content, disclaimer);
            // Content data runs only after explanation and disclaimer have been appended, so it
            // follows every section page.
            addContentData(pdd, font, bold, layout, logo, size, doc, lang, data, content);
            // Paging runs last, so it covers every page added above.
            addPaging(pdd, font, bold, layout, doc, lang, data);
            // On success pdd is handed back open and is not closed here; the caller takes over
            // ownership.
            return pdd;
        } catch (Exception e) {
            // The template PDFs come from PDDocumentCache and are shared; only pdd is ours.
            IOUtils.closeQuietly(pdd);
            // Rethrowing a caught Exception compiles because e is effectively final, so Java
            // rethrows only the checked types that the try block declares, and the method
            // signature stays valid.
            throw e;
        }
    }

}
