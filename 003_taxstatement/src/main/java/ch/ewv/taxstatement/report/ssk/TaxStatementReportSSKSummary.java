/*
 * Builds an Excel (XSSF) workbook whose first sheet summarises the checks run on a tax statement.
 * The first sheet carries a logo header, a table of OK, error and select counts for eight
 * localised categories, a verdict formula, a grid of per-case markers, a comment box and signature
 * lines. translate first lays out that sheet through summary, which keeps the count cells of each
 * category row. It then lets TaxStatementReportSSKSummaryDetail add its part and fills those kept
 * cells from the matching group of result, one TaxStatementReportSSKEntity pass per category. Rows
 * and cells are appended one after another through TaxStatementReportUtil, so every merged region
 * and formula works out its row from getNumberOfRows right after a row is filled. For that reason
 * the order of the init calls fixes the whole layout.
 */
package ch.ewv.taxstatement.report.ssk;

import ch.ewv.taxstatement.report.TaxStatementReportFormula;
import ch.ewv.taxstatement.report.TaxStatementReportResult;
import ch.ewv.taxstatement.report.TaxStatementReportResultCase;
import ch.ewv.taxstatement.report.TaxStatementReportResultList;
import ch.ewv.taxstatement.report.TaxStatementReportUtil;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.FillPatternType;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.xssf.usermodel.XSSFCellStyle;
import org.apache.poi.xssf.usermodel.XSSFConditionalFormattingRule;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFSheetConditionalFormatting;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Fonts and styles are instance fields and belong to the workbook they were created in, so summary
 * builds them again for each workbook before any row is written.
 */
public class TaxStatementReportSSKSummary {
	/**
	 * Keys into the lang properties; getText turns them into the texts that are shown on the sheet
	 * and put into formulas.
	 */
	public static final String OF                        = "OF";
	public static final String PAGE                      = "PAGE";
	public static final String RESULT_SHEET              = "RESULT_SHEET";
	public static final String RESULT_OK                 = "RESULT_OK";
	public static final String RESULT_ERROR              = "RESULT_ERROR";
	public static final String RESULT_SELECT             = "RESULT_SELECT";
	public static final String RESULT_TOTAL              = "RESULT_TOTAL";
	public static final String RESULT_OVERALL            = "RESULT_OVERALL";
	public static final String RESULT_APPROVED           = "RESULT_APPROVED";
	public static final String RESULT_NOTAPPROVED        = "RESULT_NOTAPPROVED";
	public static final String RESULT_COMMENT            = "RESULT_COMMENT";
	public static final String RESULT_DELEGATE           = "RESULT_DELEGATE";
	public static final String RESULT_TESTING            = "RESULT_TESTING";
	public static final String RESULT_SSK                = "RESULT_SSK";
	public static final String RESULT_CASE_BANK_ACCOUNT       = "RESULT_CASE_BANK_ACCOUNT";
	public static final String RESULT_CASE_LIABILITY_ACCOUNT  = "RESULT_CASE_LIABILITY_ACCOUNT";
	public static final String RESULT_CASE_EXPENSE            = "RESULT_CASE_EXPENSE";
	public static final String RESULT_CASE_SHARE              = "RESULT_CASE_SHARE";
	public static final String RESULT_CASE_BOND               = "RESULT_CASE_BOND";
	public static final String RESULT_CASE_FUND               = "RESULT_CASE_FUND";
	public static final String RESULT_CASE_DEVT               = "RESULT_CASE_DEVT";
	public static final String RESULT_CASE_MONEY              = "RESULT_CASE_MONEY";
	public static final String RESULT_CASE_COINBULL           = "RESULT_CASE_COINBULL";
	public static final String RESULT_CASE_SPECIAL            = "RESULT_CASE_SPECIAL";

	/**
	 * SHEET names the summary sheet itself; the other eight keys give the localised category
	 * names, which initResult writes as row labels and translate later compares to choose a group.
	 */
	public static final String SHEET              = "SHEET_OVERVIEW";
	public static final String SHEET_SCHEMA       = "SHEET_SCHEMA";
	public static final String SHEET_TAX_STATEMENT= "SHEET_TAX_STATEMENT";
	public static final String SHEET_INSTITUTION  = "SHEET_INSTITUTION";
	public static final String SHEET_CLIENT       = "SHEET_CLIENT";
	public static final String SHEET_BANK_ACCOUNT = "SHEET_BANK_ACCOUNT";
	public static final String SHEET_LIABILITY_ACCOUNT = "SHEET_LIABILITY_ACCOUNT";
	public static final String SHEET_EXPENSE      = "SHEET_EXPENSE";
	public static final String SHEET_SECURITY     = "SHEET_SECURITY";

	/**
	 * Set only by initFont; initStyle reads them, so they are null until initFont has run for the
	 * current workbook.
	 */
	private Font       fth;
	private Font       fth24;
	private Font       fts;
	private Font       fts16;
	private Font       ftw;

	/**
	 * Set only by initStyle, and used by every row builder below; the h styles are bold headers,
	 * css is the plain default and csn/csnbb format counts.
	 */
	private CellStyle  cshl;
	private CellStyle  cshc;
	private CellStyle  csh24l;
	private CellStyle  csh24c;
	private CellStyle  css;
	private CellStyle  cssb;
	private CellStyle  csswbg;
	private CellStyle  csn;
	private CellStyle  csnbb;
	private CellStyle  csw;

	/**
	 * Writes one category's counts into the cells kept by initResult: cells[1] gets the OK count,
	 * cells[2] the error count and cells[3] the select count, while cells[0] (the label) is left
	 * untouched.
	 */
	protected void addResult(Workbook wb, Properties lang, Cell[] cells, String name, int column, List<TaxStatementReportResultCase> cases) {
		int resultOK     = 0;
		int resultERROR  = 0;
		int resultSELECT = 0;

		// With a null group nothing is written, neither an entity sheet nor counts, so that row's
		// count cells stay empty and its SUM shows 0.
		if (cases != null) {
			// The group is handed on with the constant key, not the localised text, together with
			// the column number the caller chose for that category.
			new TaxStatementReportSSKEntity(column).translate(wb, name, lang, cases);

			// ERROR, FATAL and WARNING all count as errors and IGNORE counts with SELECT; a result
			// in none of these branches is counted nowhere. Example: OK, OK, WARNING, IGNORE gives
			// 2, 1, 1, and the row's SUM formula then shows 4.
			for (TaxStatementReportResultCase cs : cases) {
				if (cs.getResult() == TaxStatementReportResult.OK) {
					resultOK++;
				} else if (     cs.getResult() == TaxStatementReportResult.ERROR
						     || cs.getResult() == TaxStatementReportResult.FATAL
						     || cs.getResult() == TaxStatementReportResult.WARNING) {
					resultERROR++;
				} else if (     cs.getResult() == TaxStatementReportResult.SELECT
						     || cs.getResult() == TaxStatementReportResult.IGNORE) {
					resultSELECT++;
				}
			}

			// Each cell is checked on its own, so a caller can pass a shorter-filled array, but it
			// must still have at least four slots.
			if (cells != null && cells[1] != null) {
				cells[1].setCellValue(resultOK);
			}
			if (cells != null && cells[2] != null) {
				cells[2].setCellValue(resultERROR);
			}
			if (cells != null && cells[3] != null) {
				cells[3].setCellValue(resultSELECT);
			}
		}
	}

	/**
	 * A spacer row of 13 default-styled cells, the same column width (A to M) that the other rows
	 * use, so the font and alignment stay the same across the sheet.
	 */
	protected void addRowEmpty(Workbook wb) {
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
	}

	/**
	 * Section title row: the text sits in column C and is merged across C to K so long localised
	 * titles are not cut off.
	 */
	protected void addRowContentHeader(Workbook wb, Properties lang, String key) {
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, cshl, TaxStatementReportUtil.getText(lang, key));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		// getNumberOfRows minus one is the zero-based index of the row just filled; every merge in
		// this class uses that step.
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 2, 10));
	}

	/**
	 * One-label variant: the right half (G label and K marker) gets no value.
	 */
	protected void addRowContent(Workbook wb, Properties lang, TaxStatementReportResultList result, String key1) {
		addRowContent(wb, lang, result, key1, (String)null);
	}

	/**
	 * Lays out one row with two checks side by side: label in C (merged C to E) with its marker in
	 * F, and a second label in G (merged G to J) with its marker in K.
	 */
	protected void addRowContent(Workbook wb, Properties lang, TaxStatementReportResultList result, String key1, String key2) {
		// A null result adds no row at all, so the section header from addRowContentHeader is then
		// followed directly by the next header.
		if (result != null) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css, key1 != null ? TaxStatementReportUtil.getText(lang, key1) : (String)null);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			// The marker content comes from result for the same key as the label and is shown in
			// the centred Wingdings style, so its characters are drawn as that font's symbols.
			TaxStatementReportUtil.addCell(wb, csw, key1 != null ? result.getContent(key1) : (String)null);
			TaxStatementReportUtil.addCell(wb, css, key2 != null ? TaxStatementReportUtil.getText(lang, key2) : (String)null);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, csw, key2 != null ? result.getContent(key2) : (String)null);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			// Two merges per row, C:E and G:J, match the label cells written above; moving a label
			// cell means changing these column bounds too.
			TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 2, 4));
			TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 6, 9));
		}
	}

	/**
	 * Creates the five fonts in the given workbook: bold 11 and 24 pt for headers, plain 11 and 16
	 * pt Calibri, and an 11 pt Wingdings font for the markers.
	 */
	protected void initFont(Workbook wb) {
		this.fth   = wb.createFont();
		this.fth24 = wb.createFont();
		this.fts   = wb.createFont();
		this.fts16 = wb.createFont();
		this.ftw   = wb.createFont();

		this.fth.setFontName("Calibri");
		this.fth.setFontHeightInPoints((short)11);
		this.fth.setBold(true);

		this.fth24.setFontName("Calibri");
		this.fth24.setFontHeightInPoints((short)24);
		this.fth24.setBold(true);

		this.fts.setFontName("Calibri");
		this.fts.setFontHeightInPoints((short)11);

		this.fts16.setFontName("Calibri");
		this.fts16.setFontHeightInPoints((short)16);

		// The Wingdings font is used only by csw, the style of the result markers.
		this.ftw.setFontName("Wingdings");
		this.ftw.setFontHeightInPoints((short)11);
	}

	/**
	 * Builds every cell style from the fonts of initFont, which must already have run on the same
	 * workbook. The grey fill is set through an XSSFCellStyle cast, so the workbook must be an
	 * XSSFWorkbook, as translate creates it.
	 */
	protected void initStyle(Workbook wb) {
		this.cshl    = wb.createCellStyle();
		this.cshc    = wb.createCellStyle();
		this.csh24l  = wb.createCellStyle();
		this.csh24c  = wb.createCellStyle();
		this.css     = wb.createCellStyle();
		this.cssb    = wb.createCellStyle();
		this.csswbg  = wb.createCellStyle();
		this.csn     = wb.createCellStyle();
		this.csnbb   = wb.createCellStyle();
		this.csw     = wb.createCellStyle();

		this.cshl.setFont(this.fth);
		this.cshl.setAlignment(HorizontalAlignment.LEFT);
		this.cshl.setVerticalAlignment(VerticalAlignment.TOP);

		this.csh24l.setFont(this.fth24);
		this.csh24l.setAlignment(HorizontalAlignment.LEFT);
		this.csh24l.setVerticalAlignment(VerticalAlignment.TOP);

		this.cshc.setFont(this.fth);
		this.cshc.setAlignment(HorizontalAlignment.CENTER);
		this.cshc.setVerticalAlignment(VerticalAlignment.TOP);
		this.cshc.setWrapText(true);

		this.csh24c.setFont(this.fth24);
		this.csh24c.setAlignment(HorizontalAlignment.CENTER);
		this.csh24c.setVerticalAlignment(VerticalAlignment.TOP);

		this.css.setFont(this.fts);
		this.css.setAlignment(HorizontalAlignment.LEFT);
		this.css.setVerticalAlignment(VerticalAlignment.TOP);

		this.cssb.setFont(this.fts);
		this.cssb.setAlignment(HorizontalAlignment.LEFT);
		this.cssb.setVerticalAlignment(VerticalAlignment.TOP);
		this.cssb.setBorderBottom(BorderStyle.THIN);

		this.csswbg.setFont(this.fts);
		this.csswbg.setAlignment(HorizontalAlignment.LEFT);
		this.csswbg.setVerticalAlignment(VerticalAlignment.TOP);
		this.csswbg.setWrapText(true);
		this.csswbg.setBorderTop(BorderStyle.THIN);
		this.csswbg.setBorderBottom(BorderStyle.THIN);
		this.csswbg.setBorderLeft(BorderStyle.THIN);
		this.csswbg.setBorderRight(BorderStyle.THIN);
		this.csswbg.setFillPattern(FillPatternType.SOLID_FOREGROUND);

		this.csn.setFont(this.fts);
		this.csn.setAlignment(HorizontalAlignment.RIGHT);
		this.csn.setVerticalAlignment(VerticalAlignment.TOP);
		// The pattern shows whole numbers with no grouping separator and at least one digit;
		// counts written by addResult are shown this way.
		this.csn.setDataFormat(wb.createDataFormat().getFormat("#############0"));

		// Bold, with a thin line above and a double line below; used only for the totals row of
		// the result table.
		this.csnbb.setFont(this.fth);
		this.csnbb.setAlignment(HorizontalAlignment.RIGHT);
		this.csnbb.setVerticalAlignment(VerticalAlignment.TOP);
		this.csnbb.setDataFormat(wb.createDataFormat().getFormat("#############0"));
		this.csnbb.setBorderTop(BorderStyle.THIN);
		this.csnbb.setBorderBottom(BorderStyle.DOUBLE);

		// Centred on both axes so a single Wingdings symbol sits in the middle of its cell.
		this.csw.setFont(this.ftw);
		this.csw.setAlignment(HorizontalAlignment.CENTER);
		this.csw.setVerticalAlignment(VerticalAlignment.CENTER);

		((XSSFCellStyle)this.csswbg).setFillForegroundColor(IndexedColors.GREY_25_PERCENT.index);
	}

	protected void initSheet(Workbook wb, Properties lang, String sheet) throws IOException {
		TaxStatementReportUtil.addSheet(wb, TaxStatementReportUtil.getText(lang, sheet));

		TaxStatementReportUtil.addRow(wb);
		// Each setWidth follows the addCell of the column it sizes; the values are kept as they
		// are, in TaxStatementReportUtil's units.
		TaxStatementReportUtil.setHeight(wb, 4);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 1);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		// Images are placed right after the cell they belong to; the two number arguments are
		// passed through to TaxStatementReportUtil unchanged.
		TaxStatementReportUtil.addImage(wb, "ssk.jpg", 2, 1);
		TaxStatementReportUtil.setWidth(wb, 5);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 15);
		TaxStatementReportUtil.addCell(wb, this.csh24c, TaxStatementReportUtil.getText(lang, sheet));
		TaxStatementReportUtil.setWidth(wb, 10);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 10);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 10);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 10);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 10);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 10);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 5);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.addImage(wb, "ewv.jpg", 2, 1);
		TaxStatementReportUtil.setWidth(wb, 10);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 5);
		TaxStatementReportUtil.addCell(wb, this.csh24c);
		TaxStatementReportUtil.setWidth(wb, 1);
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 1, 2));
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 3, 8));
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 10, 11));

		// With fit-to-page on, setFitWidth(1) and setFitHeight(2) further down scale the print to
		// one page wide and at most two pages tall.
		TaxStatementReportUtil.getSheet(wb).setFitToPage(true);
		TaxStatementReportUtil.getSheet(wb).setDisplayGridlines(true);

		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.TOP, 0.5);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.BOTTOM, 0.5);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.LEFT, 0.3);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.RIGHT, 0.3);

		// The left footer holds the time the sheet was built, formatted as day.month.year
		// hour:minute:second, and the right footer holds the version from TaxStatementReportUtil.
		SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		TaxStatementReportUtil.getSheet(wb).getFooter().setLeft(sdf.format(new Date()));
		TaxStatementReportUtil.getSheet(wb).getFooter().setRight(TaxStatementReportUtil.getVersion());

		// Portrait printing; 9 is passed straight to POI's paper size setting.
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setPaperSize((short)9);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setLandscape(false);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitWidth((short)1);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitHeight((short)2);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setHeaderMargin(0.2);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFooterMargin(0.3);
	}

	/**
	 * Lays out the result table in five parts: a header row, one row per category, a totals row, a
	 * spacer and the verdict row. For each category row it appends to cs a Cell[4] of label, OK,
	 * error and select cells in the order of the sheets list; translate fills them later.
	 */
	protected void initResult(Workbook wb, Properties lang, TaxStatementReportFormula formula, ArrayList<Cell[]> cs) throws IOException {
		// The loop adds one spacer row; its bound can change freely because everything after it
		// reads its row number from getNumberOfRows.
		for (int i=0; i<1; i++) {
			this.addRowEmpty(wb);
		}

		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		// The header labels sit in D (merged D:E), F, G, H and I, over the label, OK, error,
		// select and total columns of the rows below.
		TaxStatementReportUtil.addCell(wb, cshl, TaxStatementReportUtil.getText(lang, RESULT_SHEET));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, RESULT_OK));
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, RESULT_ERROR));
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, RESULT_SELECT));
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, RESULT_TOTAL));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 3, 4));

		// This order fixes both the row order and the order of cs; its size is also used by the
		// totals formulas to find the first category row.
		List<String> sheets = Arrays.asList(new String[] {
				TaxStatementReportUtil.getText(lang, SHEET_SCHEMA),
				TaxStatementReportUtil.getText(lang, SHEET_TAX_STATEMENT),
				TaxStatementReportUtil.getText(lang, SHEET_INSTITUTION),
				TaxStatementReportUtil.getText(lang, SHEET_CLIENT),
				TaxStatementReportUtil.getText(lang, SHEET_BANK_ACCOUNT),
				TaxStatementReportUtil.getText(lang, SHEET_LIABILITY_ACCOUNT),
				TaxStatementReportUtil.getText(lang, SHEET_EXPENSE),
				TaxStatementReportUtil.getText(lang, SHEET_SECURITY)
				});

		for (String sheet : sheets) {
			// Slot 0 is the label cell in D, and slots 1 to 3 are the F, G and H count cells, each
			// taken with getCell right after its addCell.
			Cell[] cells = new Cell[4];

			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css, sheet);
			cells[0] = TaxStatementReportUtil.getCell(wb);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, csn);
			cells[1] = TaxStatementReportUtil.getCell(wb);
			TaxStatementReportUtil.addCell(wb, csn);
			cells[2] = TaxStatementReportUtil.getCell(wb);
			TaxStatementReportUtil.addCell(wb, csn);
			cells[3] = TaxStatementReportUtil.getCell(wb);
			TaxStatementReportUtil.addCell(wb, csn);
			TaxStatementReportUtil.getCell(wb).setCellFormula("SUM(" + "F" + TaxStatementReportUtil.getNumberOfRows(wb) + ":" + "H" + TaxStatementReportUtil.getNumberOfRows(wb) + ")");
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 3, 4));

			XSSFSheetConditionalFormatting condition = ((XSSFSheet)TaxStatementReportUtil.getSheet(wb)).getSheetConditionalFormatting();
			// Colours only the error count in G: black when it is 0, red when it is above 0; with
			// no count written the cell stays blank.
			XSSFConditionalFormattingRule ruleOK    = condition.createConditionalFormattingRule("G" + TaxStatementReportUtil.getNumberOfRows(wb) + "=0");
			XSSFConditionalFormattingRule ruleERROR = condition.createConditionalFormattingRule("G" + TaxStatementReportUtil.getNumberOfRows(wb) + ">0");

			XSSFConditionalFormattingRule[] rules   = {ruleOK, ruleERROR};
			CellRangeAddress[] range                = {CellRangeAddress.valueOf("G" + TaxStatementReportUtil.getNumberOfRows(wb) + ":G" + TaxStatementReportUtil.getNumberOfRows(wb))};

			ruleOK.createFontFormatting().setFontColorIndex(IndexedColors.BLACK.index);
			ruleERROR.createFontFormatting().setFontColorIndex(IndexedColors.RED.index);

			condition.addConditionalFormatting(range, rules);

			// Adding the array after the row is built keeps cs index i matching the i-th name in
			// sheets.
			cs.add(cells);
		}

		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, csnbb);
		// Example: if the totals row is row 15 (getNumberOfRows is 15), the range runs from 15
		// minus 8 = 7 to 14, giving SUM(F7:F14).
		TaxStatementReportUtil.getCell(wb).setCellFormula("SUM(" + "F" + (TaxStatementReportUtil.getNumberOfRows(wb)-sheets.size()) + ":" + "F" + (TaxStatementReportUtil.getNumberOfRows(wb)-1) + ")");
		TaxStatementReportUtil.addCell(wb, csnbb);
		TaxStatementReportUtil.getCell(wb).setCellFormula("SUM(" + "G" + (TaxStatementReportUtil.getNumberOfRows(wb)-sheets.size()) + ":" + "G" + (TaxStatementReportUtil.getNumberOfRows(wb)-1) + ")");
		TaxStatementReportUtil.addCell(wb, csnbb);
		TaxStatementReportUtil.getCell(wb).setCellFormula("SUM(" + "H" + (TaxStatementReportUtil.getNumberOfRows(wb)-sheets.size()) + ":" + "H" + (TaxStatementReportUtil.getNumberOfRows(wb)-1) + ")");
		TaxStatementReportUtil.addCell(wb, csnbb);
		TaxStatementReportUtil.getCell(wb).setCellFormula("SUM(" + "I" + (TaxStatementReportUtil.getNumberOfRows(wb)-sheets.size()) + ":" + "I" + (TaxStatementReportUtil.getNumberOfRows(wb)-1) + ")");
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);

		// The same black/red rule as the category rows, applied to the total error count in G of
		// this row.
		XSSFSheetConditionalFormatting condition = ((XSSFSheet)TaxStatementReportUtil.getSheet(wb)).getSheetConditionalFormatting();
		XSSFConditionalFormattingRule ruleOK     = condition.createConditionalFormattingRule("G" + TaxStatementReportUtil.getNumberOfRows(wb) + "=0");
		XSSFConditionalFormattingRule ruleERROR  = condition.createConditionalFormattingRule("G" + TaxStatementReportUtil.getNumberOfRows(wb) + ">0");

		XSSFConditionalFormattingRule[] rules    = {ruleOK, ruleERROR};
		CellRangeAddress[] range                 = {CellRangeAddress.valueOf("G" + TaxStatementReportUtil.getNumberOfRows(wb) + ":G" + TaxStatementReportUtil.getNumberOfRows(wb))};

		ruleOK.createFontFormatting().setFontColorIndex(IndexedColors.BLACK.index);
		ruleERROR.createFontFormatting().setFontColorIndex(IndexedColors.RED.index);

		condition.addConditionalFormatting(range, rules);

		// Exactly one spacer row must stay here, because the verdict formula below looks back two
		// rows to find the totals row.
		for (int i=0; i<1; i++) {
			this.addRowEmpty(wb);
		}

		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, csh24c);
		// Example: totals on row 15, spacer on 16 and verdict on 17 gives IF(G15>0, not-approved
		// text, approved text). Both texts are built into the formula from lang at the time the
		// sheet is built.
		TaxStatementReportUtil.getCell(wb).setCellFormula("IF(G" + (TaxStatementReportUtil.getNumberOfRows(wb)-2) + ">0,\"" + TaxStatementReportUtil.getText(lang, RESULT_NOTAPPROVED) + "\",\"" + TaxStatementReportUtil.getText(lang, RESULT_APPROVED) + "\")");
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		// The verdict cell D is merged across D to J so the 24 pt text fits.
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 3, 9));

		// These rules compare D with the same localised texts the IF formula gives back, so the
		// colour follows the verdict: black for approved, red for not approved.
		XSSFSheetConditionalFormatting condition1 = ((XSSFSheet)TaxStatementReportUtil.getSheet(wb)).getSheetConditionalFormatting();
		XSSFConditionalFormattingRule ruleOK1     = condition1.createConditionalFormattingRule("D" + TaxStatementReportUtil.getNumberOfRows(wb) + "=\"" + TaxStatementReportUtil.getText(lang, RESULT_APPROVED) + "\"");
		XSSFConditionalFormattingRule ruleERROR1  = condition1.createConditionalFormattingRule("D" + TaxStatementReportUtil.getNumberOfRows(wb) + "=\"" + TaxStatementReportUtil.getText(lang, RESULT_NOTAPPROVED) + "\"");

		XSSFConditionalFormattingRule[] rules1    = {ruleOK1, ruleERROR1};
		CellRangeAddress[] range1                 = {CellRangeAddress.valueOf("D" + TaxStatementReportUtil.getNumberOfRows(wb) + ":E" + TaxStatementReportUtil.getNumberOfRows(wb))};

		ruleOK1.createFontFormatting().setFontColorIndex(IndexedColors.BLACK.index);
		ruleERROR1.createFontFormatting().setFontColorIndex(IndexedColors.RED.index);

		condition1.addConditionalFormatting(range1, rules1);
	}

	/**
	 * Adds one spacer row, then a titled section per asset group, each followed by rows of paired
	 * checks whose labels and markers come from lang and result for the given keys.
	 */
	protected void initResultCase(Workbook wb, Properties lang, TaxStatementReportResultList result) {
		for (int i=0; i<1; i++) {
			this.addRowEmpty(wb);
		}

		this.addRowContentHeader(wb, lang, RESULT_CASE_BANK_ACCOUNT);
			this.addRowContent(wb, lang, result, "RESULT_CASE_BANK_ACCOUNT_INTEREST_A", "RESULT_CASE_BANK_ACCOUNT_INTEREST_B");
			this.addRowContent(wb, lang, result, "RESULT_CASE_BANK_ACCOUNT_INTEREST_DEBIT", "RESULT_CASE_BANK_ACCOUNT_OPENING");
			this.addRowContent(wb, lang, result, "RESULT_CASE_BANK_ACCOUNT_CLOSURE", "RESULT_CASE_BANK_ACCOUNT_FOREIGN");
			this.addRowContent(wb, lang, result, "RESULT_CASE_BANK_ACCOUNT_METAL", "RESULT_CASE_BANK_ACCOUNT_FIXED");
		this.addRowContentHeader(wb, lang, RESULT_CASE_LIABILITY_ACCOUNT);
			this.addRowContent(wb, lang, result, "RESULT_CASE_LIABILITY_ACCOUNT_DEBT", "RESULT_CASE_LIABILITY_ACCOUNT_BORROWING");
			this.addRowContent(wb, lang, result, "RESULT_CASE_LIABILITY_ACCOUNT_REPAYMENT", "RESULT_CASE_LIABILITY_ACCOUNT_CHF");
			// A key with no partner uses the one-label overload, leaving the right half of that
			// row empty.
			this.addRowContent(wb, lang, result, "RESULT_CASE_LIABILITY_ACCOUNT_FOREIGN");
		this.addRowContentHeader(wb, lang, RESULT_CASE_EXPENSE);
			this.addRowContent(wb, lang, result, "RESULT_CASE_EXPENSE_MULTIPLE", "RESULT_CASE_EXPENSE_DEPOSIT");
			this.addRowContent(wb, lang, result, "RESULT_CASE_EXPENSE_ACCOUNT_MANAGEMENT", "RESULT_CASE_EXPENSE_NEGATIVE_INTEREST");
			this.addRowContent(wb, lang, result, "RESULT_CASE_EXPENSE_ASSET_MANAGEMENT", "RESULT_CASE_EXPENSE_ADMINISTRATIVE_ACTION");
			this.addRowContent(wb, lang, result, "RESULT_CASE_EXPENSE_TAX_STATEMENT", "RESULT_CASE_EXPENSE_REFUND");
		this.addRowContentHeader(wb, lang, RESULT_CASE_SHARE);
			this.addRowContent(wb, lang, result, "RESULT_CASE_SHARE_CHF", "RESULT_CASE_SHARE_FOREIGN");
			this.addRowContent(wb, lang, result, "RESULT_CASE_SHARE_REVENUE_A", "RESULT_CASE_SHARE_REVENUE_B");
			this.addRowContent(wb, lang, result, "RESULT_CASE_SHARE_REVENUE_DA1", "RESULT_CASE_SHARE_REVENUE_USA");
			this.addRowContent(wb, lang, result, "RESULT_CASE_SHARE_PURCHASE", "RESULT_CASE_SHARE_DISPOSITION");
		this.addRowContentHeader(wb, lang, RESULT_CASE_BOND);
			this.addRowContent(wb, lang, result, "RESULT_CASE_BOND_CHF", "RESULT_CASE_BOND_FOREIGN");
			this.addRowContent(wb, lang, result, "RESULT_CASE_BOND_REVENUE_A", "RESULT_CASE_BOND_REVENUE_B");
			this.addRowContent(wb, lang, result, "RESULT_CASE_BOND_PURCHASE", "RESULT_CASE_BOND_DISPOSITION");
		this.addRowContentHeader(wb, lang, RESULT_CASE_FUND);
			this.addRowContent(wb, lang, result, "RESULT_CASE_FUND_CHF", "RESULT_CASE_FUND_FOREIGN");
			this.addRowContent(wb, lang, result, "RESULT_CASE_FUND_REVENUE_A", "RESULT_CASE_FUND_REVENUE_B");
			this.addRowContent(wb, lang, result, "RESULT_CASE_FUND_ACCUMULATION", "RESULT_CASE_FUND_PURCHASE");
			this.addRowContent(wb, lang, result, "RESULT_CASE_FUND_DISPOSITION");
		this.addRowContentHeader(wb, lang, RESULT_CASE_DEVT);
			this.addRowContent(wb, lang, result, "RESULT_CASE_DEVT_CHF", "RESULT_CASE_DEVT_FOREIGN");
			this.addRowContent(wb, lang, result, "RESULT_CASE_DEVT_REVENUE_A", "RESULT_CASE_DEVT_REVENUE_B");
			this.addRowContent(wb, lang, result, "RESULT_CASE_DEVT_PURCHASE", "RESULT_CASE_DEVT_DISPOSITION");
			this.addRowContent(wb, lang, result, "RESULT_CASE_DEVT_IUP_PURE", "RESULT_CASE_DEVT_IUP_MODIFIED");
			this.addRowContent(wb, lang, result, "RESULT_CASE_OPTION_FUTURE");
		this.addRowContentHeader(wb, lang, RESULT_CASE_MONEY);
			this.addRowContent(wb, lang, result, "RESULT_CASE_MONEY_FIXED_REVENUE_A", "RESULT_CASE_MONEY_FIXED_REVENUE_B");
			this.addRowContent(wb, lang, result, "RESULT_CASE_MONEY_FIDUCIARY_REVENUE_A", "RESULT_CASE_MONEY_FIDUCIARY_REVENUE_B");
		this.addRowContentHeader(wb, lang, RESULT_CASE_COINBULL);
			this.addRowContent(wb, lang, result, "RESULT_CASE_COINBULL_SECURITIZED", "RESULT_CASE_COINBULL_PHYSICAL");
		this.addRowContentHeader(wb, lang, RESULT_CASE_SPECIAL);
			this.addRowContent(wb, lang, result, "RESULT_CASE_SPECIAL_TOKEN", "RESULT_CASE_SPECIAL_LENDING");
			this.addRowContent(wb, lang, result, "RESULT_CASE_SPECIAL_RETROCESSION", "RESULT_CASE_SPECIAL_SHARE_STOCK");
			this.addRowContent(wb, lang, result, "RESULT_CASE_SPECIAL_DURING_THE_YEAR", "RESULT_CASE_SPECIAL_LIGHT");
			this.addRowContent(wb, lang, result, "RESULT_CASE_SPECIAL_SAME_VALOR");
	}

	/**
	 * Adds a spacer, a "comment" title merged across C to K, and a grey bordered box of ten rows
	 * below it for hand-written remarks.
	 */
	protected void initComment(Workbook wb, Properties lang) throws IOException {
		for (int i=0; i<1; i++) {
			this.addRowEmpty(wb);
		}

		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		// Same layout as addRowContentHeader, using the fixed RESULT_COMMENT key.
		TaxStatementReportUtil.addCell(wb, cshl, TaxStatementReportUtil.getText(lang, RESULT_COMMENT));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 2, 10));

		// The ten rows here and the 10 in the merge below must change together, or the merged box
		// will not cover exactly these rows.
		for (int i=0; i<10; i++) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, csswbg);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
		}

		// Merges all ten rows in columns C to K into one wrapped cell. Example: with 60 rows
		// afterwards, the region runs over zero-based rows 50 to 59.
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-10, TaxStatementReportUtil.getNumberOfRows(wb)-1, 2, 10));
	}

	/**
	 * Adds three rows whose last one has bottom borders in C:E and H:K, forming two signature
	 * lines, then two rows of labels under each line.
	 */
	protected void initSignature(Workbook wb, Properties lang) throws IOException {
		// The first two rows stay blank to leave room for a signature; only the third (i is 2)
		// gets the bottom-bordered style.
		for (int i=0; i<3; i++) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, (i<2) ? css : cssb);
			TaxStatementReportUtil.addCell(wb, (i<2) ? css : cssb);
			TaxStatementReportUtil.addCell(wb, (i<2) ? css : cssb);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, (i<2) ? css : cssb);
			TaxStatementReportUtil.addCell(wb, (i<2) ? css : cssb);
			TaxStatementReportUtil.addCell(wb, (i<2) ? css : cssb);
			TaxStatementReportUtil.addCell(wb, (i<2) ? css : cssb);
			TaxStatementReportUtil.addCell(wb, css);
			TaxStatementReportUtil.addCell(wb, css);
		}

		// The delegate label sits under the left line (C, merged C:E) and the testing label under
		// the right line (H, merged H:K).
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, RESULT_DELEGATE));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, RESULT_TESTING));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 2, 4));
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 7, 10));

		// Both columns get the same RESULT_SSK text, in the same merges as the row above.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, RESULT_SSK));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, RESULT_SSK));
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 2, 4));
		TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 7, 10));
	}

	/**
	 * Runs the layout steps in the only order that works: fonts, then styles, then the sheet
	 * header, then the content parts top to bottom. It returns the category cell arrays collected
	 * by initResult.
	 */
	protected ArrayList<Cell[]> summary(Workbook wb, Properties lang, TaxStatementReportFormula formula, TaxStatementReportResultList result) throws IOException, ParseException, XPathExpressionException {
		// Filled by initResult only; the list is empty until that step has run.
		ArrayList<Cell[]> cs = new ArrayList<Cell[]>();

		this.initFont(wb);
		this.initStyle(wb);
		this.initSheet(wb, lang, SHEET);
		this.initResult(wb, lang, formula, cs);
		this.initResultCase(wb, lang, result);
		this.initComment(wb, lang);
		this.initSignature(wb, lang);

		return cs;
	}

	/**
	 * Creates a new XSSF workbook, builds the summary sheet and calls the detail builder, then
	 * writes the category counts into the cells kept by summary. The doc, xml and formula
	 * parameters are passed no further than summary.
	 */
	public Workbook translate(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula, TaxStatementReportResultList result) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		Workbook wb = new XSSFWorkbook();

		// Each entry in ca is a Cell[4] whose slot 0 holds the localised category name.
		ArrayList<Cell[]> ca = this.summary(wb, lang, formula, result);
		TaxStatementReportSSKSummaryDetail sd = new TaxStatementReportSSKSummaryDetail();

		// This call receives only the workbook and lang; the per-case detail is added further
		// down, with the cases, only when result is not null.
		sd.translate(wb, lang);

		// With a null result no counts are written, so the count cells stay empty and the sum
		// formulas come out as 0.
		if (ca != null && result != null) {
			for (Cell[] cells : ca) {
				if (cells != null) {
					Cell cell = cells[0];

					if (cell != null) {
						// The label text is read back from the sheet and compared with getText for
						// each category key, so the same lang must be used here as when summary
						// wrote it.
						String name = cell.getStringCellValue();

						if (name != null) {
							// The first matching branch wins; the localised name also selects the
							// group through extractGroup, and the number passed on differs by
							// category.
							if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_BANK_ACCOUNT))) {
								this.addResult(wb, lang, cells, SHEET_BANK_ACCOUNT, 4, result.extractGroup(name));
							} else if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_CLIENT))) {
								this.addResult(wb, lang, cells, SHEET_CLIENT, 1, result.extractGroup(name));
							} else if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_EXPENSE))) {
								this.addResult(wb, lang, cells, SHEET_EXPENSE, 4, result.extractGroup(name));
							} else if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_INSTITUTION))) {
								this.addResult(wb, lang, cells, SHEET_INSTITUTION, 1, result.extractGroup(name));
							} else if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_LIABILITY_ACCOUNT))) {
								this.addResult(wb, lang, cells, SHEET_LIABILITY_ACCOUNT, 4, result.extractGroup(name));
							} else if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_SCHEMA))) {
								this.addResult(wb, lang, cells, SHEET_SCHEMA, 1, result.extractGroup(name));
							} else if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_SECURITY))) {
								this.addResult(wb, lang, cells, SHEET_SECURITY, 5, result.extractGroup(name));
							} else if (name.equals(TaxStatementReportUtil.getText(lang, SHEET_TAX_STATEMENT))) {
								this.addResult(wb, lang, cells, SHEET_TAX_STATEMENT, 3, result.extractGroup(name));
							}
						}
					}
				}
			}

			// Adds the detail rows for every case in result, after all category sheets have been
			// built.
			sd.translate(wb, lang, result.getCases());
		}

		return wb;
	}
}
