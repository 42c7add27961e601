/*
 * Builds one Apache POI sheet that reports test cases, their steps and per-entity results,
 * followed by a legend. translate runs the steps in a fixed order: it creates the fonts, then the
 * cell styles that use them, then the header row, then one block of rows per case, and finally the
 * legend. While addCase writes rows it sets the legend flags that addLegend later reads, so the
 * legend must come after every case. The column layout depends on resultOK: four fixed columns,
 * resultOK result-OK columns, a remarks column, a result column, one spacer and then one column
 * per entity. A case whose result is ERROR, FATAL or WARNING also sets the system property EXIT to
 * "1".
 */
package ch.ewv.taxstatement.report.ssk;

import ch.ewv.taxstatement.report.TaxStatementReportOperator;
import ch.ewv.taxstatement.report.TaxStatementReportProperty;
import ch.ewv.taxstatement.report.TaxStatementReportResult;
import ch.ewv.taxstatement.report.TaxStatementReportResultCase;
import ch.ewv.taxstatement.report.TaxStatementReportResultEntity;
import ch.ewv.taxstatement.report.TaxStatementReportResultStep;
import ch.ewv.taxstatement.report.TaxStatementReportUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.HorizontalAlignment;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.PageMargin;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;

/**
 * Fonts and styles are created by a given workbook and belong to it, so initFont and initStyle
 * must run again before writing to another workbook.
 */
public class TaxStatementReportSSKEntity {

	/**
	 * Properties HEADER_CONDITION
	 */
	public final static String HEADER_CONDITION = "HEADER_CONDITION";
	
	/**
	 * Properties HEADER_DESCRIPTION
	 */
	public final static String HEADER_DESCRIPTION = "HEADER_DESCRIPTION";
	
	/**
	 * Properties HEADER_NAME
	 */
	public final static String HEADER_NAME = "HEADER_NAME";
	
	/**
	 * Properties HEADER_REQUIRED
	 */
	public final static String HEADER_REQUIRED = "HEADER_REQUIRED";
	
	/**
	 * Properties HEADER_RESULT
	 */
	public final static String HEADER_RESULT = "HEADER_RESULT";
	
	/**
	 * Properties HEADER_RESULT_OK
	 */
	public final static String HEADER_RESULT_OK = "HEADER_RESULT_OK";
	
	/**
	 * Properties HEADER_RESULTS
	 */
	public final static String HEADER_RESULTS = "HEADER_RESULTS";
	
	/**
	 * Properties OF
	 */
	public final static String OF = "OF";
	
	/**
	 * Properties PAGE
	 */
	public final static String PAGE = "PAGE";
	
	/**
	 * Properties LEGEND_NAME
	 */
	public final static String LEGEND_NAME = "LEGEND_NAME";
	
	/**
	 * Properties LEGEND_APPROXIMATELY
	 */
	public final static String LEGEND_APPROXIMATELY = "LEGEND_APPROXIMATELY";
	
	/**
	 * Properties LEGEND_ERROR
	 */
	public final static String LEGEND_ERROR = "LEGEND_ERROR";
	
	/**
	 * Properties LEGEND_FATAL
	 */
	public final static String LEGEND_FATAL = "LEGEND_FATAL";
	
	/**
	 * Properties LEGEND_OK
	 */
	public final static String LEGEND_OK = "LEGEND_OK";
	
	/**
	 * Properties LEGEND_SELECT
	 */
	public final static String LEGEND_SELECT = "LEGEND_SELECT";
	
	/**
	 * Properties LEGEND_WARNING
	 */
	public final static String LEGEND_WARNING = "LEGEND_WARNING";
	
	/**
	 * Properties LEGEND_IGNORE
	 */
	public final static String LEGEND_IGNORE = "LEGEND_IGNORE";
	
	/**
	 * Properties LEGEND_MANDATORY
	 */
	public final static String LEGEND_MANDATORY = "LEGEND_MANDATORY";
	
	/**
	 * Properties LEGEND_GREATER
	 */
	public final static String LEGEND_GREATER = "LEGEND_GREATER";

	/**
	 * Properties LEGEND_SMALLER
	 */
	public final static String LEGEND_SMALLER = "LEGEND_SMALLER";

	/**
	 * Properties LEGEND_NOTEQUAL
	 */
	public final static String LEGEND_NOTEQUAL = "LEGEND_NOTEQUAL";

	/**
	 * Properties LEGEND_NOTGREATER
	 */
	public final static String LEGEND_NOTGREATER = "LEGEND_NOTGREATER";

	/**
	 * Properties LEGEND_NOTGREATEREQUAL
	 */
	public final static String LEGEND_NOTGREATEREQUAL = "LEGEND_NOTGREATEREQUAL";

	/**
	 * Properties LEGEND_NOTSMALLER
	 */
	public final static String LEGEND_NOTSMALLER = "LEGEND_NOTSMALLER";

	/**
	 * Properties LEGEND_NOTSMALLEREQUAL
	 */
	public final static String LEGEND_NOTSMALLEREQUAL = "LEGEND_NOTSMALLEREQUAL";

	/**
	 * DEFAULT_WIDTH
	 */
	private static final int DEFAULT_WIDTH = 12;

	/**
	 * Number OK, WARNING, ERROR, Legend.
	 */
	private int resultOK = 0;

	/**
	 * List of processed cases.
	 */
	private List<TaxStatementReportResultCase> cases;
	
	/**
	 * Error, ignore, mandatory and OK start as true and nothing in this class resets any flag to
	 * false, so those four legend rows always appear. The other rows appear only after addCase
	 * sees a matching result.
	 */
	private boolean legendError = true;
	private boolean legendFatal = false;
	private boolean legendIgnore = true;
	private boolean legendMandatory = true;
	private boolean legendOK = true;
	private boolean legendSelect = false;
	private boolean legendWarning = false;
	
	/**
	 * Each operator flag is set when a step's reason text contains that operator's toString, and
	 * it adds one operator row to the legend.
	 */
	private boolean legendApproximately = false;
	private boolean legendGreater = false;
	private boolean legendSmaller = false;
	private boolean legendNotEqual = false;
	private boolean legendNotGreater = false;
	private boolean legendNotGreaterEqual = false;
	private boolean legendNotSmaller = false;
	private boolean legendNotSmallerEqual = false;

	/**
	 * fth is bold Calibri 11. fthx to fthv are bold Wingdings 15 in default, green, red, royal
	 * blue, yellow and pink. fts is plain Calibri 11. ftw to ftwv are Wingdings 11 in the same
	 * colour order.
	 */
	private Font fth;
	private Font fthx;
	private Font fthg;
	private Font fthr;
	private Font fthb;
	private Font fthy;
	private Font fthv;
	private Font fts;
	private Font ftw;
	private Font ftwg;
	private Font ftwr;
	private Font ftwb;
	private Font ftwy;
	private Font ftwv;
	/**
	 * csh and cshc use bold Calibri, left or centred, top-aligned and wrapped. css and cssc do the
	 * same in plain Calibri. csw to cswv centre a Wingdings 11 symbol in each colour. cswbx to
	 * cswbv use the 15pt bold fonts with borders and are used only for a case's total result cell.
	 */
	private CellStyle csh;
	private CellStyle cshc;
	private CellStyle css;
	private CellStyle cssc;
	private CellStyle csw;
	private CellStyle cswg;
	private CellStyle cswr;
	private CellStyle cswb;
	private CellStyle cswy;
	private CellStyle cswv;
	private CellStyle cswbx;
	private CellStyle cswbg;
	private CellStyle cswbr;
	private CellStyle cswbb;
	private CellStyle cswby;
	private CellStyle cswbv;

	/**
	 * Get number OK.
	 * @return Number OK.
	 */
	protected int getResultOK() {
		return this.resultOK;
	}

	/**
	 * Set number OK.
	 * @param resultOK Number OK, WARNING, ERROR, Legend.
	 */
	protected void setResultOK(int resultOK) {
		this.resultOK = resultOK;
	}

	/**
	 * Get list of processed cases.
	 * @return List of processed cases.
	 */
	protected List<TaxStatementReportResultCase> getCases() {
		return cases;
	}

	/**
	 * Set list of processed cases.
	 * @param cases List of processed cases.
	 */
	protected void setCases(List<TaxStatementReportResultCase> cases) {
		this.cases = cases;
	}

	/**
	 * Must run before initStyle, because the styles take these font objects. Each call adds 14 new
	 * fonts to the workbook.
	 */
	protected void initFont(Workbook wb) {
		
		this.fth = wb.createFont();
		this.fthx = wb.createFont();
		this.fthg = wb.createFont();
		this.fthr = wb.createFont();
		this.fthb = wb.createFont();
		this.fthy = wb.createFont();
		this.fthv = wb.createFont();
		this.fts = wb.createFont();
		this.ftw = wb.createFont();
		this.ftwg = wb.createFont();
		this.ftwr = wb.createFont();
		this.ftwb = wb.createFont();
		this.ftwy = wb.createFont();
		this.ftwv = wb.createFont();
		
		this.fth.setFontName("Calibri");
		this.fth.setFontHeightInPoints((short)11);
		this.fth.setBold(true);
		// fthx sets no colour, so it keeps the workbook's default font colour, unlike its coloured
		// siblings.
		this.fthx.setFontName("Wingdings");
		this.fthx.setFontHeightInPoints((short)15);
		this.fthx.setBold(true);
		this.fthg.setFontName("Wingdings");
		this.fthg.setFontHeightInPoints((short)15);
		this.fthg.setColor(IndexedColors.GREEN.index);
		this.fthg.setBold(true);
		this.fthr.setFontName("Wingdings");
		this.fthr.setFontHeightInPoints((short)15);
		this.fthr.setColor(IndexedColors.RED.index);
		this.fthr.setBold(true);
		this.fthb.setFontName("Wingdings");
		this.fthb.setFontHeightInPoints((short)15);
		this.fthb.setColor(IndexedColors.ROYAL_BLUE.index);
		this.fthb.setBold(true);
		this.fthy.setFontName("Wingdings");
		this.fthy.setFontHeightInPoints((short)15);
		this.fthy.setColor(IndexedColors.YELLOW.index);
		this.fthy.setBold(true);
		this.fthv.setFontName("Wingdings");
		this.fthv.setFontHeightInPoints((short)15);
		this.fthv.setColor(IndexedColors.PINK.index);
		this.fthv.setBold(true);
		this.fts.setFontName("Calibri");
		this.fts.setFontHeightInPoints((short)11);
		this.ftw.setFontName("Wingdings");
		this.ftw.setFontHeightInPoints((short)11);
		this.ftwg.setFontName("Wingdings");
		this.ftwg.setFontHeightInPoints((short)11);
		this.ftwg.setColor(IndexedColors.GREEN.index);
		this.ftwr.setFontName("Wingdings");
		this.ftwr.setFontHeightInPoints((short)11);
		this.ftwr.setColor(IndexedColors.RED.index);
		this.ftwb.setFontName("Wingdings");
		this.ftwb.setFontHeightInPoints((short)11);
		this.ftwb.setColor(IndexedColors.ROYAL_BLUE.index);
		this.ftwy.setFontName("Wingdings");
		this.ftwy.setFontHeightInPoints((short)11);
		this.ftwy.setColor(IndexedColors.YELLOW.index);
		this.ftwv.setFontName("Wingdings");
		this.ftwv.setFontHeightInPoints((short)11);
		this.ftwv.setColor(IndexedColors.PINK.index);
	}
	
	/**
	 * Creates 16 styles in the workbook and wires them to the fonts from initFont, so those fonts
	 * must already exist. The header row written by initSheet needs csh and cshc.
	 */
	protected void initStyle(Workbook wb) {
		
		this.csh = wb.createCellStyle();
		this.cshc = wb.createCellStyle();
		this.css = wb.createCellStyle();
		this.cssc = wb.createCellStyle();
		this.csw = wb.createCellStyle();
		this.cswg = wb.createCellStyle();
		this.cswr = wb.createCellStyle();
		this.cswb = wb.createCellStyle();
		this.cswy = wb.createCellStyle();
		this.cswv = wb.createCellStyle();
		this.cswbx = wb.createCellStyle();
		this.cswbg = wb.createCellStyle();
		this.cswbr = wb.createCellStyle();
		this.cswbb = wb.createCellStyle();
		this.cswby = wb.createCellStyle();
		this.cswbv = wb.createCellStyle();
		this.csh.setFont(this.fth);
		this.csh.setAlignment(HorizontalAlignment.LEFT);
		this.csh.setVerticalAlignment(VerticalAlignment.TOP);
		this.csh.setWrapText(true);
		this.cshc.setFont(this.fth);
		this.cshc.setAlignment(HorizontalAlignment.CENTER);
		this.cshc.setVerticalAlignment(VerticalAlignment.TOP);
		this.cshc.setWrapText(true);
		this.css.setFont(this.fts);
		this.css.setAlignment(HorizontalAlignment.LEFT);
		this.css.setVerticalAlignment(VerticalAlignment.TOP);
		this.css.setWrapText(true);
		this.cssc.setFont(this.fts);
		this.cssc.setAlignment(HorizontalAlignment.CENTER);
		this.cssc.setVerticalAlignment(VerticalAlignment.TOP);
		this.cssc.setWrapText(true);
		// The symbol styles set no wrap and centre on both axes, because each of their cells holds
		// one result symbol.
		this.csw.setFont(this.ftw);
		this.csw.setAlignment(HorizontalAlignment.CENTER);
		this.csw.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswg.setFont(this.ftwg);
		this.cswg.setAlignment(HorizontalAlignment.CENTER);
		this.cswg.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswr.setFont(this.ftwr);
		this.cswr.setAlignment(HorizontalAlignment.CENTER);
		this.cswr.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswb.setFont(this.ftwb);
		this.cswb.setAlignment(HorizontalAlignment.CENTER);
		this.cswb.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswy.setFont(this.ftwy);
		this.cswy.setAlignment(HorizontalAlignment.CENTER);
		this.cswy.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswv.setFont(this.ftwv);
		this.cswv.setAlignment(HorizontalAlignment.CENTER);
		this.cswv.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswbx.setFont(this.fthx);
		this.cswbx.setAlignment(HorizontalAlignment.CENTER);
		this.cswbx.setVerticalAlignment(VerticalAlignment.CENTER);
		// A thin top border and a double bottom border mark the case total in the closing row of
		// each case block.
		this.cswbx.setBorderTop(BorderStyle.THIN);
		this.cswbx.setBorderBottom(BorderStyle.DOUBLE);
		this.cswbg.setFont(this.fthg);
		this.cswbg.setAlignment(HorizontalAlignment.CENTER);
		this.cswbg.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswbg.setBorderTop(BorderStyle.THIN);
		this.cswbg.setBorderBottom(BorderStyle.DOUBLE);
		this.cswbr.setFont(this.fthr);
		this.cswbr.setAlignment(HorizontalAlignment.CENTER);
		this.cswbr.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswbr.setBorderTop(BorderStyle.THIN);
		this.cswbr.setBorderBottom(BorderStyle.DOUBLE);
		this.cswbb.setFont(this.fthb);
		this.cswbb.setAlignment(HorizontalAlignment.CENTER);
		this.cswbb.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswbb.setBorderTop(BorderStyle.THIN);
		this.cswbb.setBorderBottom(BorderStyle.DOUBLE);
		this.cswby.setFont(this.fthy);
		this.cswby.setAlignment(HorizontalAlignment.CENTER);
		this.cswby.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswby.setBorderTop(BorderStyle.THIN);
		this.cswby.setBorderBottom(BorderStyle.DOUBLE);
		this.cswbv.setFont(this.fthv);
		this.cswbv.setAlignment(HorizontalAlignment.CENTER);
		this.cswbv.setVerticalAlignment(VerticalAlignment.CENTER);
		this.cswbv.setBorderTop(BorderStyle.THIN);
		this.cswbv.setBorderBottom(BorderStyle.DOUBLE);
	}
	
	protected void initSheet(Workbook wb, Properties lang, String sheet) {
		
		// The sheet name is looked up in lang using the given key, so the tab takes the translated
		// text.
		TaxStatementReportUtil.addSheet(wb, TaxStatementReportUtil.getText(lang, sheet));

		// Header widths, in the units setWidth takes: name 14, description 43, condition 20,
		// required 9, results text 33 and result 9.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, HEADER_NAME));
		TaxStatementReportUtil.setWidth(wb, 14);
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, HEADER_DESCRIPTION));
		TaxStatementReportUtil.setWidth(wb, 43);
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, HEADER_CONDITION));
		TaxStatementReportUtil.setWidth(wb, 20);
		TaxStatementReportUtil.setHidden(wb, true);
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, HEADER_REQUIRED));
		TaxStatementReportUtil.setWidth(wb, 9);
		TaxStatementReportUtil.setHidden(wb, true);
		// Only the first result-OK column gets the HEADER_RESULT_OK caption and the rest stay
		// empty. The per-column width shrinks as the count grows so the block stays about 8 wide:
		// 1 column gives 8, 2 give 4+4, 3 give 9, 4 give 8. With resultOK 0 or less, no result-OK
		// columns are written.
		int resultOK = getResultOK();
		for (int i = 0; i < resultOK; i++) {
			TaxStatementReportUtil.addCell(wb, cshc, i == 0 ? TaxStatementReportUtil.getText(lang, HEADER_RESULT_OK) : "");
			TaxStatementReportUtil.setHidden(wb, true);
			if (getResultOK() >= 4) {
				TaxStatementReportUtil.setWidth(wb, 2);
			}
			else if (getResultOK() == 3) {
				TaxStatementReportUtil.setWidth(wb, 3);
			}
			else if (getResultOK() == 2) {
				TaxStatementReportUtil.setWidth(wb, 4);
			}
			else if (getResultOK() == 1) {
				TaxStatementReportUtil.setWidth(wb, 8);
			}
		}
		// Merges the caption across columns 4 to 3+resultOK of the row just written, for example
		// columns 4 to 6 when resultOK is 3. A single column needs no merge.
		if (resultOK > 1) {
			TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb)-1, TaxStatementReportUtil.getNumberOfRows(wb)-1, 4, 3+resultOK));
		}
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, HEADER_RESULTS));
		TaxStatementReportUtil.setWidth(wb, 33);
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, HEADER_RESULT));
		TaxStatementReportUtil.setWidth(wb, 9);
		
		// Freezes the first row so the header stays visible while scrolling.
		TaxStatementReportUtil.getSheet(wb).createFreezePane(0, 1);
		// Printing fits the sheet to one page wide with any number of pages tall (fit height 0),
		// with fixed margins.
		TaxStatementReportUtil.getSheet(wb).setFitToPage(true);
		TaxStatementReportUtil.getSheet(wb).setDisplayGridlines(true);
		TaxStatementReportUtil.getSheet(wb).setPrintGridlines(true);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.TOP, 0.5);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.BOTTOM, 0.5);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.LEFT, 0.3);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.RIGHT, 0.3);
		TaxStatementReportUtil.getSheet(wb).getHeader().setCenter(TaxStatementReportUtil.getSheet(wb).getSheetName());
		// In the footer, &P and &N are the spreadsheet codes for the current page number and the
		// total page count, placed between the translated PAGE and OF texts.
		TaxStatementReportUtil.getSheet(wb).getFooter().setCenter(TaxStatementReportUtil.getText(lang, PAGE) + " &P " + TaxStatementReportUtil.getText(lang, OF) + " &N");
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setPaperSize((short)9);
		// Starts in portrait. addCase switches to landscape once it writes any entity column.
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setLandscape(false);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitWidth((short)1);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitHeight((short)0);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setHeaderMargin(0.2);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFooterMargin(0.3);
	}

	/**
	 * Add case with results, etc.
	 * @param cs Case.
	 * @param wb Workbook.
	 * @param lang Language.
	 */
	protected void addCase(TaxStatementReportResultCase cs, Workbook wb, Properties lang) {
		
		// cx holds the style for the next result cell. When no branch below matches a value, the
		// cell keeps whatever style cx last held.
		CellStyle cx;
		
		// The row count before the case header row is added is that row's index. Grouping uses it
		// later: the step rows start at firstRow + 1.
		int firstRow = TaxStatementReportUtil.getNumberOfRows(wb);
		// Every case written is appended to the instance's list, which keeps growing across calls.
		getCases().add(cs);

		// Case header row: name and description, then empty cells through the result column (4 +
		// resultOK + 2 cells), so that entity captions line up with the entity cells in the step
		// rows.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, csh, cs.getName());
		TaxStatementReportUtil.addCell(wb, csh, cs.getDescription());
		TaxStatementReportUtil.addCell(wb, csh);
		TaxStatementReportUtil.addCell(wb, csh);
		
		int resultOK = getResultOK();
		for (int i = 0; i < resultOK; i++) {
			TaxStatementReportUtil.addCell(wb, csh);
		}
		TaxStatementReportUtil.addCell(wb, csh);
		TaxStatementReportUtil.addCell(wb, csh);
		
		List<Integer> indexesERROR = cs.getIndexesERROR();
		List<String> entities = cs.getEntities();
		// Only error indexes whose entity name is non-empty get a caption, shown as the 1-based
		// index in brackets before the name, e.g. index 0 "ABC" gives "(1)ABC". The narrow spacer
		// at column 6+resultOK is added only when the current index is the first one in the list.
		for (Integer index : indexesERROR) {
			String entity = entities.get(index);
			if (entity != null && entity.length() > 0) {
				if (indexesERROR.indexOf(index) == 0) {
					TaxStatementReportUtil.addCell(wb, csh);
					TaxStatementReportUtil.setWidth(wb, 1);
				}
				TaxStatementReportUtil.addCell(wb, csh, "(" + (index + 1) + ")" + entity);
				// Names longer than 8 characters call setHeight with 2.30 on this row.
				if (entity.length() > 8) {
					TaxStatementReportUtil.setHeight(wb, 2.30);
				}
			}
		}
		
		List<TaxStatementReportResultStep> steps = cs.getSteps();
		// One row per step. The step label is the case name plus the step's 1-based position, e.g.
		// the second step of case "A1" is labelled "A1-2".
		for (TaxStatementReportResultStep step : steps) {
			
			// cx is reset per step, so a first result-OK value that matches no branch is drawn in
			// plain css.
			cx = css;
			
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, css, cs.getName() + "-" + (steps.indexOf(step) + 1));
			TaxStatementReportUtil.addCell(wb, css, step.getDescription());
			TaxStatementReportUtil.addCell(wb, css, step.getCondition());
			// The required value is always shown as an uncoloured Wingdings symbol.
			TaxStatementReportUtil.addCell(wb, csw, step.getRequired());

			for (int i = 0; i < resultOK; i++) {
				// In the result-OK columns only OK and SELECT (blue) and, when SSK is off, WARNING
				// get colour, OK and WARNING both in green. ERROR and FATAL, and WARNING under
				// SSK, use uncoloured csw. IGNORE matches no branch and keeps the previous style.
				if (step.getResultOK(i) == TaxStatementReportResult.ERROR || (step.getResultOK(i) == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (step.getResultOK(i) == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
					cx = csw;
				}
				else if (step.getResultOK(i) == TaxStatementReportResult.FATAL) {
					cx = csw;
				}
				else if (step.getResultOK(i) == TaxStatementReportResult.OK) {
					cx = cswg;
				}
				else if (step.getResultOK(i) == TaxStatementReportResult.SELECT) {
					cx = cswb;
				}
				else if (step.getResultOK(i) == TaxStatementReportResult.WARNING) {
					cx = cswg;
				}
				TaxStatementReportUtil.addCell(wb, cx, step.getResultOK(i));
			}

			// The remarks column (4+resultOK) holds getReasonRemark for this case. The legend scan
			// below reads getReason instead.
			TaxStatementReportUtil.addCell(wb, css, step.getReasonRemark(cs));
			
			// Step result colours: red for ERROR, pink for FATAL, uncoloured for IGNORE, green for
			// OK, blue for SELECT and yellow for WARNING. When SSK is on, FATAL and WARNING hit
			// the first branch and are shown red.
			if (step.getResult() == TaxStatementReportResult.ERROR || (step.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (step.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
				cx = cswr;
			}
			else if (step.getResult() == TaxStatementReportResult.FATAL) {
				cx = cswv;
			}
			else if (step.getResult() == TaxStatementReportResult.IGNORE) {
				cx = csw;
			}
			else if (step.getResult() == TaxStatementReportResult.OK) {
				cx = cswg;
			}
			else if (step.getResult() == TaxStatementReportResult.SELECT) {
				cx = cswb;
			}
			else if (step.getResult() == TaxStatementReportResult.WARNING) {
				cx = cswy;
			}
			TaxStatementReportUtil.addCell(wb, cx, step.getResult());
			
			// col is the sheet column of the next entity cell. It starts at 7+resultOK, leaving
			// 6+resultOK for the spacer that matches the case header row, and it advances only
			// when an entity cell is written.
			int col = 7 + resultOK;
			for (Integer index : indexesERROR) {
				// Entities are looked up by the case's error indexes. A missing entity or an empty
				// id writes no cell, so later entities shift left by one column.
				TaxStatementReportResultEntity entity = step.getEntity(index);
				if (entity != null) {
					String id = entity.getId();
					if (id != null && id.length() > 0) {
						
						if (entity.getResult() == TaxStatementReportResult.ERROR || (entity.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (entity.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
							cx = cswr;
						}
						else if (entity.getResult() == TaxStatementReportResult.FATAL) {
							cx = cswv;
						}
						else if (entity.getResult() == TaxStatementReportResult.IGNORE) {
							cx = csw;
						}
						else if (entity.getResult() == TaxStatementReportResult.OK) {
							cx = cswg;
						}
						else if (entity.getResult() == TaxStatementReportResult.SELECT) {
							cx = cswb;
						}
						else if (entity.getResult() == TaxStatementReportResult.WARNING) {
							cx = cswy;
						}

						// Unlike the style choice, these checks are independent, so under SSK a
						// FATAL result turns on both the error and the fatal legend rows, and a
						// WARNING turns on both error and warning.
						if (entity.getResult() == TaxStatementReportResult.ERROR || (entity.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (entity.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
							legendError = true;
						}
						if (entity.getResult() == TaxStatementReportResult.FATAL) {
							legendFatal = true;
						}
						if (entity.getResult() == TaxStatementReportResult.IGNORE) {
							legendIgnore = true;
						}
						if (entity.getResult() == TaxStatementReportResult.OK) {
							legendOK = true;
						}
						if (entity.getResult() == TaxStatementReportResult.SELECT) {
							legendSelect = true;
						}
						if (entity.getResult() == TaxStatementReportResult.WARNING) {
							legendWarning = true;
						}
						
						// The spacer cell is written only before the first entity cell of the row.
						if (col == 7 + resultOK) {
							TaxStatementReportUtil.addCell(wb, css);
						}
						
						TaxStatementReportUtil.addCell(wb, cx, entity.getResult());
						
						// offset allows for the bracketed index prefix: its digits plus two
						// brackets, e.g. index 12 gives 4.
						int offset = index.toString().length() + 2;
						// Only ids where id length plus offset reaches 12 can widen the column
						// beyond 12. For example, a 10-character id at index 5 gives 10 + 3 = 13.
						if ((id.length() + offset) >= DEFAULT_WIDTH) {
							int length = 12;
							// For an id with CRLF after its first character, the width comes from
							// the first line if first line + offset + 1 exceeds 12. Otherwise it
							// comes from the text after the first CRLF. Example: "ABCDEFGHIJ\r\nX"
							// with offset 3 gives 10 + 3 + 1 = 14.
							if (id.indexOf("\r\n") > 0) {
								if (id.indexOf("\r\n") + offset + 1 > length) {
									length = id.indexOf("\r\n") + offset + 1;
								}
								else {
									String part = id.substring(id.indexOf("\r\n") + 2);
									if (part != null && part.length() + offset + 1 > length) {
										length = part.length() + offset + 1;
									}
								}
							}
							else if ((id.charAt(0) >= 'A' && id.charAt(0) <= 'Z' && id.charAt(1) >= 'A' && id.charAt(1) <= 'Z' && id.charAt(2) >= 'A' && id.charAt(2) <= 'Z') || (id.charAt(2) >= '0' && id.charAt(2) <= '9')) {
								length = id.length() + offset + 1;
							}
							else if ((id.charAt(0) >= '0' && id.charAt(0) <= '9') && (id.charAt(1) >= '0' && id.charAt(1) <= '9') && (id.charAt(2) >= '0' && id.charAt(2) <= '9')) {
								length = id.length() + offset + 1;
							}
							// POI column widths are in 1/256 of a character, so dividing by 256
							// gives characters. The column only grows, so the widest id across all
							// rows decides it.
							int width = TaxStatementReportUtil.getSheet(wb).getColumnWidth(col) / 256;
							if (length > width) { 
								TaxStatementReportUtil.getSheet(wb).setColumnWidth(col, length * 256);
							}
						}
						else {
							// A short id widens the column to at least 12 characters.
							if (TaxStatementReportUtil.getSheet(wb).getColumnWidth(col) / 256 < 12) {
								TaxStatementReportUtil.getSheet(wb).setColumnWidth(col, 12 * 256);
							}
						}
						
						// Any written entity cell switches printing to landscape and sets the fit
						// width to 1 + (entities + 8) / 16 pages. With integer division, 7
						// entities give 1 page and 10 give 2.
						TaxStatementReportUtil.getSheet(wb).getPrintSetup().setLandscape(true);
						TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitWidth((short)(1 + ((step.getEntities().size() + 8) / 16)));
						
						col++;
					}
				}
			}
			
			// Any IGNORE among the step's result-OK values turns on the ignore legend row.
			if (step.getResultOK().contains(TaxStatementReportResult.IGNORE)) {
				legendIgnore = true;
			}
			// Maps the required value to a legend row: OK means mandatory and SELECT is listed
			// under ignore. Under SSK, FATAL and WARNING count as error.
			if (step.getRequired() == TaxStatementReportResult.ERROR || (step.getRequired() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (step.getRequired() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
				legendError = true;
			}
			else if (step.getRequired() == TaxStatementReportResult.FATAL) {
				legendFatal = true;
			}
			else if (step.getRequired() == TaxStatementReportResult.OK) {
				legendMandatory = true;
			}
			else if (step.getRequired() == TaxStatementReportResult.SELECT) {
				legendIgnore = true;
			}
			else if (step.getRequired() == TaxStatementReportResult.WARNING) {
				legendWarning = true;
			}
			
			// Scans the reason text for each operator's toString. Every operator found anywhere in
			// the text turns on its legend row, and a null reason turns on none.
			String reason = step.getReason();
			if (reason != null && reason.indexOf(TaxStatementReportOperator.APPROXIMATELY.toString()) >= 0) {
				legendApproximately = true;
			}
			if (reason != null && reason.indexOf(TaxStatementReportOperator.GREATER.toString()) >= 0) {
				legendGreater = true;
			}
			if (reason != null && reason.indexOf(TaxStatementReportOperator.SMALLER.toString()) >= 0) {
				legendSmaller = true;
			}
			if (reason != null && reason.indexOf(TaxStatementReportOperator.NOTEQUAL.toString()) >= 0) {
				legendNotEqual = true;
			}
			if (reason != null && reason.indexOf(TaxStatementReportOperator.NOTGREATER.toString()) >= 0) {
				legendNotGreater = true;
			}
			if (reason != null && reason.indexOf(TaxStatementReportOperator.NOTGREATEREQUAL.toString()) >= 0) {
				legendNotGreaterEqual = true;
			}
			if (reason != null && reason.indexOf(TaxStatementReportOperator.NOTSMALLER.toString()) >= 0) {
				legendNotSmaller = true;
			}
			if (reason != null && reason.indexOf(TaxStatementReportOperator.NOTSMALLEREQUAL.toString()) >= 0) {
				legendNotSmallerEqual = true;
			}
		}
		
		// Closing row: empty cells through the remarks column, then the case total in the result
		// column (5+resultOK), matching the step rows.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, csw);
		for (int i = 0; i < resultOK; i++) {
			TaxStatementReportUtil.addCell(wb, csw);
		}
		
		TaxStatementReportUtil.addCell(wb, css);
		
		// Same colour mapping as the step result, but with the bordered 15pt styles. If no branch
		// matches, the total falls back to css.
		cx = css;
		if (cs.getResult() == TaxStatementReportResult.ERROR || (cs.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (cs.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
			cx = cswbr;
		}
		else if (cs.getResult() == TaxStatementReportResult.FATAL) {
			cx = cswbv;
		}
		else if (cs.getResult() == TaxStatementReportResult.IGNORE) {
			cx = cswbx;
		}
		else if (cs.getResult() == TaxStatementReportResult.OK) {
			cx = cswbg;
		}
		else if (cs.getResult() == TaxStatementReportResult.SELECT) {
			cx = cswbb;
		}
		else if (cs.getResult() == TaxStatementReportResult.WARNING) {
			cx = cswby;
		}
		TaxStatementReportUtil.addCell(wb, cx, cs.getResult());

		// Groups the step rows from firstRow + 1 up to the row before the closing row. For
		// example, with firstRow 1 and 3 steps, rows 2 to 4 are grouped and row 5 stays visible.
		TaxStatementReportUtil.getSheet(wb).groupRow(firstRow + 1, TaxStatementReportUtil.getNumberOfRows(wb) - 2);
		// Putting the summary above the group places its expand control on the case header row,
		// and the group starts collapsed.
		TaxStatementReportUtil.getSheet(wb).setRowSumsBelow(false);
		if (cs.getResult() != TaxStatementReportResult.OK && cs.getResult() != TaxStatementReportResult.IGNORE) {
		}
		TaxStatementReportUtil.getSheet(wb).setRowGroupCollapsed(firstRow + 1, true);
		
		if (cs.getResult() == TaxStatementReportResult.ERROR || cs.getResult() == TaxStatementReportResult.FATAL || cs.getResult() == TaxStatementReportResult.WARNING) {
			// Set for ERROR, FATAL or WARNING whatever SSK is, and this class never clears it, so
			// one such case leaves EXIT at "1" for the rest of the run.
			System.setProperty("EXIT", "1");
		}
		// Case-level legend flags follow the same branch order as the styles, so under SSK FATAL
		// and WARNING only turn on the error row here.
		if (cs.getResult() == TaxStatementReportResult.ERROR || (cs.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (cs.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
			legendError = true;
		}
		else if (cs.getResult() == TaxStatementReportResult.FATAL) {
			legendFatal = true;
		}
		else if (cs.getResult() == TaxStatementReportResult.IGNORE) {
			legendIgnore = true;
		}
		else if (cs.getResult() == TaxStatementReportResult.OK) {
			legendOK = true;
		}
		else if (cs.getResult() == TaxStatementReportResult.SELECT) {
			legendSelect = true;
		}
		else if (cs.getResult() == TaxStatementReportResult.WARNING) {
			legendWarning = true;
		}
	}

	/**
	 * Add Legend.
	 * @param wb Workbook.
	 * @param lang Language.
	 */
	protected void addLegend(Workbook wb, Properties lang) {
		
		// A spacer row, then the title row, then one row per enabled flag in a fixed order:
		// mandatory, ignore, OK, error, fatal, warning, select, then the operators.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, cssc);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, LEGEND_NAME));
		TaxStatementReportUtil.addCell(wb, css);
		if (this.legendMandatory) {
			TaxStatementReportUtil.addRow(wb);
			// Mandatory shows the OK symbol uncoloured, which sets it apart from the green OK row
			// below.
			TaxStatementReportUtil.addCell(wb, csw, TaxStatementReportResult.OK);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_MANDATORY));
		}
		if (this.legendIgnore) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, csw, TaxStatementReportResult.IGNORE);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_IGNORE));
		}
		if (this.legendOK) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswg, TaxStatementReportResult.OK);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_OK));
		}
		if (this.legendError) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswr, TaxStatementReportResult.ERROR);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_ERROR));
		}
		if (this.legendFatal) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswv, TaxStatementReportResult.FATAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_FATAL));
		}
		if (this.legendWarning) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswy, TaxStatementReportResult.WARNING);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_WARNING));
		}
		if (this.legendSelect) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswb, TaxStatementReportResult.SELECT);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_SELECT));
		}
		if (this.legendApproximately) {
			TaxStatementReportUtil.addRow(wb);
			// Operator rows show the operator itself, centred in plain Calibri instead of
			// Wingdings.
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.APPROXIMATELY);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_APPROXIMATELY));
		}
		if (this.legendGreater) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.GREATER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_GREATER));
		}
		if (this.legendSmaller) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.SMALLER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_SMALLER));
		}
		if (this.legendNotEqual) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTEQUAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_NOTEQUAL));
		}
		if (this.legendNotGreater) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTGREATER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_NOTGREATER));
		}
		if (this.legendNotGreaterEqual) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTGREATEREQUAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_NOTGREATEREQUAL));
		}
		if (this.legendNotSmaller) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTSMALLER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_NOTSMALLER));
		}
		if (this.legendNotSmallerEqual) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTSMALLEREQUAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, LEGEND_NOTSMALLEREQUAL));
		}
	}

	/**
	 * Process entity.
	 * @param wb Workbook.
	 * @param name Sheet name.
	 * @param lang Language.
	 * @param cases List of processed cases
	 */
	public void translate(Workbook wb, String name, Properties lang, List<TaxStatementReportResultCase> cases) {
		// The order is required: styles need the fonts, the header row needs the styles, and the
		// legend needs the flags set by every addCase. With null cases, only the header and the
		// legend are written.
		initFont(wb);
		initStyle(wb);
		initSheet(wb, lang, name);
		if (cases != null) {
			for (TaxStatementReportResultCase cs : cases) {
				addCase(cs, wb, lang);
			}
		}
		addLegend(wb, lang);
	}
	
	/**
	 * Constructor.
	 * @param resultOK Number of result OK columns.
	 */
	public TaxStatementReportSSKEntity(int resultOK) {
		// resultOK fixes the number of result-OK columns in every row, and the case list starts
		// empty.
		this.resultOK = resultOK;
		cases = new ArrayList<>();
	}
}
