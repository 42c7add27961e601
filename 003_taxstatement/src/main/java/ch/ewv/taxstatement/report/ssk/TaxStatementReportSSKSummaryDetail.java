/*
 * Builds the detail sheet of an Excel workbook through Apache POI, with one row per failed,
 * warned, ignored or selected test case, a category, and empty columns where users enter who is
 * responsible and a defect number. The first translate creates the fonts, the three cell styles
 * and the header row. The second fills that sheet and must run afterwards with the same language
 * properties, because it finds the sheet by its translated name and writes with the styles kept in
 * fields. Each row carries a formula in column H, and the overview sheet joins up to fifty of
 * those cells into one text.
 */
package ch.ewv.taxstatement.report.ssk;

import ch.ewv.taxstatement.report.TaxStatementReportProperty;
import ch.ewv.taxstatement.report.TaxStatementReportResult;
import ch.ewv.taxstatement.report.TaxStatementReportResultCase;
import ch.ewv.taxstatement.report.TaxStatementReportUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.DataValidationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.xml.sax.SAXException;

/**
 * Zusammenfassung der einzelnen Prüffälle mit Wiedergabe von Fehlermeldungen, Warnungen, Hinweisen und ausgezeichneten Fällen.
 * 
 */
public class TaxStatementReportSSKSummaryDetail {

  /**
   * Keys into the language properties: getText turns each key into the visible label, so category,
   * sheet and header texts follow the Properties passed in.
   */
  public static final String CATEGORY_CHANGE     = "CATEGORY_CHANGE";
  public static final String CATEGORY_CRITICAL   = "CATEGORY_CRITICAL";
  public static final String CATEGORY_MAIN       = "CATEGORY_MAIN";
  public static final String CATEGORY_MINOR      = "CATEGORY_MINOR";
  public static final String CATEGORY_NONE       = "CATEGORY_NONE";
  public static final String CATEGORY_UNCRITICAL = "CATEGORY_UNCRITICAL";
  public static final String RESULT_DETAIL_CATEGORY = "RESULT_DETAIL_CATEGORY";
  public static final String RESULT_DETAIL_DEFECT_NUMBER = "RESULT_DETAIL_DEFECT_NUMBER";
  public static final String RESULT_DETAIL_DESCRIPTION = "RESULT_DETAIL_DESCRIPTION";
  public static final String RESULT_DETAIL_OVERVIEW = "RESULT_DETAIL_OVERVIEW";
  public static final String RESULT_DETAIL_RESPONSIBLE = "RESULT_DETAIL_RESPONSIBLE";
  public static final String RESULT_DETAIL_SHEET = "RESULT_DETAIL_SHEET";
  public static final String RESULT_DETAIL_TESTCASE = "RESULT_DETAIL_TESTCASE";
  /**
   * Key for the detail sheet's own name, which both translate methods resolve with the same
   * properties to reach the same sheet.
   */
  public static final String SHEET               = "SHEET_DETAIL";
  public static final String SHEET_OVERVIEW      = "SHEET_OVERVIEW";
  /**
   * These sheet keys supply the dropdown choices of column B, which names the sheet a finding
   * belongs to.
   */
  public static final String SHEET_SCHEMA        = "SHEET_SCHEMA";
  public static final String SHEET_TAX_STATEMENT = "SHEET_TAX_STATEMENT";
  public static final String SHEET_INSTITUTION   = "SHEET_INSTITUTION";
  public static final String SHEET_CLIENT        = "SHEET_CLIENT";
  public static final String SHEET_BANK_ACCOUNT  = "SHEET_BANK_ACCOUNT";
  public static final String SHEET_LIABILITY_ACCOUNT    = "SHEET_LIABILITY_ACCOUNT";
  public static final String SHEET_EXPENSE       = "SHEET_EXPENSE";
  public static final String SHEET_SECURITY      = "SHEET_SECURITY";
  
  /**
   * Bold header font and plain font, set by initFont; initStyle reads them, so initFont must run
   * first.
   */
  private Font     fth;
  private Font     fts;
  /**
   * Plain, wrapping and header styles, null until initStyle runs; the second translate writes
   * every cell with them.
   */
  private CellStyle css;
  private CellStyle csw;
  private CellStyle csh;

  /**
   * Adds a dropdown list to one column from zero-based row 1, just below the header, to the last
   * row present, so it must run after all rows exist. Arrays.asList writes through, so sorting
   * also reorders the caller's array and the choices appear in alphabetical order of their
   * translated labels. Example: with 9 rows counted and col 4, the range covers rows 1 to 8, that
   * is cells E2 to E9.
   */
  protected void addConstraint(Sheet sheet, int col, String[] values) {
    List<String> list = Arrays.asList(values);
    Collections.sort(list);
    int last = TaxStatementReportUtil.getNumberOfRows(sheet);
    DataValidationHelper helper = new XSSFDataValidationHelper((XSSFSheet) sheet);
    String[] range = list.toArray(new String[0]);
    DataValidationConstraint constraint = helper.createExplicitListConstraint(range);
    DataValidation validation = helper.createValidation(constraint, new CellRangeAddressList(1, last-1, col, col));
    validation.setSuppressDropDownArrow(true);
    sheet.addValidationData(validation);
  }

  /**
   * Both fonts are 11-point Calibri; only the header font is bold.
   */
  protected void initFont(Workbook wb) {
    fth = wb.createFont();
    fts = wb.createFont();
    fth.setFontName("Calibri");
    fth.setFontHeightInPoints((short)11);
    fth.setBold(true);
    fts.setFontName("Calibri");
    fts.setFontHeightInPoints((short)11);
  }

  /**
   * All three styles align left and top; only csw wraps text, for the description, result and
   * free-text columns.
   */
  protected void initStyle(Workbook wb) {
    csh = wb.createCellStyle();
    css = wb.createCellStyle();
    csw = wb.createCellStyle();
    csh.setFont(fth);
    csh.setAlignment(HorizontalAlignment.LEFT);
    csh.setVerticalAlignment(VerticalAlignment.TOP);
    css.setFont(fts);
    css.setAlignment(HorizontalAlignment.LEFT);
    css.setVerticalAlignment(VerticalAlignment.TOP);
    csw.setFont(fts);
    csw.setAlignment(HorizontalAlignment.LEFT);
    csw.setVerticalAlignment(VerticalAlignment.TOP);
    csw.setWrapText(true);
  }

  /**
   * Creates the sheet named by the translated slot key and writes the header row: seven translated
   * captions and an eighth caption with no text over the formula column, each followed by its
   * column width.
   */
  protected void initSheet(Workbook wb, Properties lang, String slot) throws IOException {
    TaxStatementReportUtil.addSheet(wb, TaxStatementReportUtil.getText(lang, slot));
    TaxStatementReportUtil.addRow(wb);
    TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, RESULT_DETAIL_TESTCASE)); TaxStatementReportUtil.setWidth(wb, 11);
    TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, RESULT_DETAIL_SHEET));    TaxStatementReportUtil.setWidth(wb, 16);
    TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, RESULT_DETAIL_OVERVIEW)); TaxStatementReportUtil.setWidth(wb, 30);
    TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, RESULT_DETAIL_DESCRIPTION)); TaxStatementReportUtil.setWidth(wb, 45);
    TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, RESULT_DETAIL_CATEGORY));  TaxStatementReportUtil.setWidth(wb, 20);
    TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, RESULT_DETAIL_RESPONSIBLE)); TaxStatementReportUtil.setWidth(wb, 12);
    TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, RESULT_DETAIL_DEFECT_NUMBER)); TaxStatementReportUtil.setWidth(wb, 12);
    TaxStatementReportUtil.addCell(wb, csh); TaxStatementReportUtil.setWidth(wb, 100);
    // Hides the eighth column, which holds only the helper formulas.
    TaxStatementReportUtil.setHidden(wb, true);
    Sheet sheet = TaxStatementReportUtil.getSheet(wb);
    sheet.setFitToPage(true);
    sheet.setDisplayGridlines(true);
    sheet.setMargin(PageMargin.TOP, 0.5);
    sheet.setMargin(PageMargin.BOTTOM, 0.5);
    sheet.setMargin(PageMargin.LEFT, 0.3);
    sheet.setMargin(PageMargin.RIGHT, 0.3);
    // The left footer shows when the report was generated, the right footer the program version.
    SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    sheet.getFooter().setLeft(sdf.format(new Date()));
    sheet.getFooter().setRight(TaxStatementReportUtil.getVersion());
    sheet.setDisplayGridlines(true);
    sheet.setPrintGridlines(true);
    // Prints landscape on A4, scaled to one page wide and one page high.
    sheet.getPrintSetup().setPaperSize(PrintSetup.A4_PAPERSIZE);
    sheet.getPrintSetup().setLandscape(true);
    sheet.getPrintSetup().setFitWidth((short)1);
    sheet.getPrintSetup().setFitHeight((short)1);
    sheet.getPrintSetup().setHeaderMargin(0.2);
    sheet.getPrintSetup().setFooterMargin(0.3);
  }
  
  /**
   * Prepares formatting and the empty detail sheet; it must come before the overload that adds
   * result rows.
   */
  public void translate(Workbook wb, Properties lang)
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    initFont(wb);
    initStyle(wb);
    initSheet(wb, lang, SHEET);
  }

  /**
   * Appends the case rows, then five blank rows, then the dropdowns, then the overview formula.
   * This order matters because addConstraint and the overview list both size themselves on the row
   * count at the moment they run.
   */
  public void translate(Workbook wb, Properties lang, List<TaxStatementReportResultCase> result)
      throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
    Sheet sheet = TaxStatementReportUtil.getSheet(wb, TaxStatementReportUtil.getText(lang, SHEET));
    String testlist = new String("");
    for (TaxStatementReportResultCase caseResult : result) {
      // Cases with any other result get no row.
      if ((caseResult.getResult() == TaxStatementReportResult.ERROR)
          || (caseResult.getResult() == TaxStatementReportResult.FATAL)
          || (caseResult.getResult() == TaxStatementReportResult.WARNING)
          || (caseResult.getResult() == TaxStatementReportResult.IGNORE)
          || (caseResult.getResult() == TaxStatementReportResult.SELECT)) {
        String category = null;
        // With the SSK property set, FATAL and WARNING join ERROR in the main category; without
        // it, the branches below make FATAL critical and WARNING minor. Example: a WARNING case
        // gets CATEGORY_MAIN when SSK is true and CATEGORY_MINOR when it is false. CATEGORY_CHANGE
        // is never assigned here and can only be picked from the dropdown.
        if ((caseResult.getResult() == TaxStatementReportResult.ERROR)||((caseResult.getResult() == TaxStatementReportResult.FATAL)&&TaxStatementReportProperty.SSK)||((caseResult.getResult() == TaxStatementReportResult.WARNING)&&TaxStatementReportProperty.SSK)) {
          category = CATEGORY_MAIN;
        }
        else if (caseResult.getResult() == TaxStatementReportResult.FATAL) {
          category = CATEGORY_CRITICAL;
        }
        else if (caseResult.getResult() == TaxStatementReportResult.IGNORE) {
          category = CATEGORY_UNCRITICAL;
        }
        else if (caseResult.getResult() == TaxStatementReportResult.SELECT) {
          category = CATEGORY_NONE;
        }
        else if (caseResult.getResult() == TaxStatementReportResult.WARNING) {
          category = CATEGORY_MINOR;
        }
        // Columns A to E take name, group, description, results and the translated category; F and
        // G stay empty for a responsible person and a defect number.
        TaxStatementReportUtil.addRow(sheet);
        TaxStatementReportUtil.addCell(sheet, css, caseResult.getName());
        TaxStatementReportUtil.addCell(sheet, css, caseResult.getGroup());
        TaxStatementReportUtil.addCell(sheet, csw, caseResult.getDescription());
        TaxStatementReportUtil.addCell(sheet, csw, caseResult.getResults());
        TaxStatementReportUtil.addCell(sheet, css, TaxStatementReportUtil.getText(lang, category));
        TaxStatementReportUtil.addCell(sheet, csw);
        TaxStatementReportUtil.addCell(sheet, css);
        // This eighth cell, column H, receives the formula. The row count read right after addRow
        // serves as the row's one-based number in its references; the first case row below the
        // header gives G2, B2, C2 and G2 again.
        TaxStatementReportUtil.addCell(sheet, csw);
        // hidden column H: bullet line "sheet: overview [defect number]" once a defect number is entered in G
        TaxStatementReportUtil.getCell(sheet).setCellFormula(""
            +"IF(G"+TaxStatementReportUtil.getNumberOfRows(sheet)+"=\"\",\"\","
            +"CHAR(149)&\" \"&B"+TaxStatementReportUtil.getNumberOfRows(sheet)+"&\": \"&"
            +"C"+TaxStatementReportUtil.getNumberOfRows(sheet)+"&\" [\"&"
            +"G"+TaxStatementReportUtil.getNumberOfRows(sheet)+"&\"]\"&CHAR(10))"
        );
      }
    }
    // Five extra empty rows with the same styles and formula let users record findings that no
    // test case produced; they also fall inside the dropdown ranges added next.
    for (int i=0; i<5; i++) {
      TaxStatementReportUtil.addRow(sheet);
      TaxStatementReportUtil.addCell(sheet, css);
      TaxStatementReportUtil.addCell(sheet, css);
      TaxStatementReportUtil.addCell(sheet, csw);
      TaxStatementReportUtil.addCell(sheet, csw);
      TaxStatementReportUtil.addCell(sheet, css);
      TaxStatementReportUtil.addCell(sheet, csw);
      TaxStatementReportUtil.addCell(sheet, css);
      TaxStatementReportUtil.addCell(sheet, csw);
      TaxStatementReportUtil.getCell(sheet).setCellFormula(""
          +"IF(G"+TaxStatementReportUtil.getNumberOfRows(sheet)+"=\"\",\"\","
          +"CHAR(149)&\" \"&B"+TaxStatementReportUtil.getNumberOfRows(sheet)+"&\": \"&"
          +"C"+TaxStatementReportUtil.getNumberOfRows(sheet)+"&\" [\"&"
          +"G"+TaxStatementReportUtil.getNumberOfRows(sheet)+"&\"]\"&CHAR(10))"
      );
    }
    // Column B (index 1) offers the translated sheet names, and column E (index 4) below offers
    // the six category labels.
    addConstraint(sheet, 1, new String[] {
        TaxStatementReportUtil.getText(lang, SHEET_BANK_ACCOUNT),
        TaxStatementReportUtil.getText(lang, SHEET_CLIENT),
        TaxStatementReportUtil.getText(lang, SHEET_EXPENSE),
        TaxStatementReportUtil.getText(lang, SHEET_INSTITUTION),
        TaxStatementReportUtil.getText(lang, SHEET_LIABILITY_ACCOUNT),
        TaxStatementReportUtil.getText(lang, SHEET_SCHEMA),
        TaxStatementReportUtil.getText(lang, SHEET_SECURITY),
        TaxStatementReportUtil.getText(lang, SHEET_TAX_STATEMENT)
    });
    addConstraint(sheet, 4, new String[] {
        TaxStatementReportUtil.getText(lang, CATEGORY_CHANGE),
        TaxStatementReportUtil.getText(lang, CATEGORY_CRITICAL),
        TaxStatementReportUtil.getText(lang, CATEGORY_MAIN),
        TaxStatementReportUtil.getText(lang, CATEGORY_MINOR),
        TaxStatementReportUtil.getText(lang, CATEGORY_NONE),
        TaxStatementReportUtil.getText(lang, CATEGORY_UNCRITICAL)
    });
    // Builds a comma-separated list of references to column H of the detail sheet, from row 1 up
    // to the row count but never past row 50. Example: one header row, three case rows and five
    // blank rows give 9 rows and the references H1 to H9, where H1 is the header cell that
    // initSheet creates without text.
    for (int i=1; (i<=TaxStatementReportUtil.getNumberOfRows(sheet)) && (i<=50); i++) {
      if (testlist.length() > 0) {
        testlist = testlist + ",";
      }
      testlist = testlist + "'"+TaxStatementReportUtil.getText(lang, SHEET)+"'!H"+i;
    }
    // Writes the concatenation into zero-based row 61, cell 2 of the overview sheet, which is cell
    // C62, so the overview collects the bullet lines of all rows that have a defect number; that
    // row and cell must already exist there.
    TaxStatementReportUtil.getSheet(wb, TaxStatementReportUtil.getText(lang, SHEET_OVERVIEW)).getRow(61).getCell(2).setCellFormula("CONCATENATE("+testlist+")");
  }
  
}
