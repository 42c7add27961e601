/*
 * Builds one spreadsheet sheet of check results with Apache POI: a header row, then a block of
 * rows for each case, then a legend. translate drives the steps in a fixed order. initFont must
 * come before initStyle, because each style reads a font field. The styles must exist before
 * initSheet and addCase write any cells. While addCase writes the rows, it turns on legend flags
 * that addLegend reads at the end. Rows and cells are added through TaxStatementReportUtil in the
 * order they are called, and column positions come from resultOK, so the header and every case
 * must use the same count.
 */
package ch.ewv.taxstatement.report;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.poi.hssf.usermodel.HSSFPrintSetup;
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
 * The Class TaxStatementReportEntity.
 */
public class TaxStatementReportEntity {

	/** The Constant HEADER_CONDITION. */
	public static final String HEADER_CONDITION = "HEADER_CONDITION";

	/** The Constant HEADER_DESCRIPTION. */
	public static final String HEADER_DESCRIPTION = "HEADER_DESCRIPTION";

	/** The Constant HEADER_NAME. */
	public static final String HEADER_NAME = "HEADER_NAME";

	/** The Constant HEADER_REQUIRED. */
	public static final String HEADER_REQUIRED = "HEADER_REQUIRED";

	/** The Constant HEADER_RESULT. */
	public static final String HEADER_RESULT = "HEADER_RESULT";

	/** The Constant HEADER_RESULT_OK. */
	public static final String HEADER_RESULT_OK = "HEADER_RESULT_OK";

	/** The Constant HEADER_RESULTS. */
	public static final String HEADER_RESULTS = "HEADER_RESULTS";

	/** The Constant OF. */
	public static final String OF = "OF";

	/** The Constant PAGE. */
	public static final String PAGE = "PAGE";

	/** The Constant LEGEND_NAME. */
	public static final String LEGEND_NAME = "LEGEND_NAME";

	/** The Constant LEGEND_APPROXIMATELY. */
	public static final String LEGEND_APPROXIMATELY = "LEGEND_APPROXIMATELY";

	/** The Constant LEGEND_ERROR. */
	public static final String LEGEND_ERROR = "LEGEND_ERROR";

	/** The Constant LEGEND_FATAL. */
	public static final String LEGEND_FATAL = "LEGEND_FATAL";

	/** The Constant LEGEND_OK. */
	public static final String LEGEND_OK = "LEGEND_OK";

	/** The Constant LEGEND_SELECT. */
	public static final String LEGEND_SELECT = "LEGEND_SELECT";

	/** The Constant LEGEND_WARNING. */
	public static final String LEGEND_WARNING = "LEGEND_WARNING";

	/** The Constant LEGEND_IGNORE. */
	public static final String LEGEND_IGNORE = "LEGEND_IGNORE";

	/** The Constant LEGEND_MANDATORY. */
	public static final String LEGEND_MANDATORY = "LEGEND_MANDATORY";

	/** The Constant LEGEND_GREATER. */
	public static final String LEGEND_GREATER = "LEGEND_GREATER";

	/** The Constant LEGEND_SMALLER. */
	public static final String LEGEND_SMALLER = "LEGEND_SMALLER";

	/** The Constant LEGEND_NOTEQUAL. */
	public static final String LEGEND_NOTEQUAL = "LEGEND_NOTEQUAL";

	/** The Constant LEGEND_NOTGREATER. */
	public static final String LEGEND_NOTGREATER = "LEGEND_NOTGREATER";

	/** The Constant LEGEND_NOTGREATEREQUAL. */
	public static final String LEGEND_NOTGREATEREQUAL = "LEGEND_NOTGREATEREQUAL";

	/** The Constant LEGEND_NOTSMALLER. */
	public static final String LEGEND_NOTSMALLER = "LEGEND_NOTSMALLER";

	/** The Constant LEGEND_NOTSMALLEREQUAL. */
	public static final String LEGEND_NOTSMALLEREQUAL = "LEGEND_NOTSMALLEREQUAL";

	/** The Constant DEFAULT_WIDTH. */
	private static final int DEFAULT_WIDTH = 12;

	/** The resultOK. */
	private int resultOK;

	/** The cases. */
	private List<TaxStatementReportResultCase> cases;

	/** The fth. */
	private Font fth;

	/** The fthx. */
	private Font fthx;

	/** The fthg. */
	private Font fthg;

	/** The fthr. */
	private Font fthr;

	/** The fthb. */
	private Font fthb;

	/** The fthy. */
	private Font fthy;

	/** The fthv. */
	private Font fthv;

	/** The fts. */
	private Font fts;

	/** The ftw. */
	private Font ftw;

	/** The ftwg. */
	private Font ftwg;

	/** The ftwr. */
	private Font ftwr;

	/** The ftwb. */
	private Font ftwb;

	/** The ftwy. */
	private Font ftwy;

	/** The ftwv. */
	private Font ftwv;

	/** The csh. */
	private CellStyle csh;

	/** The cshc. */
	private CellStyle cshc;

	/** The css. */
	private CellStyle css;

	/** The cssc. */
	private CellStyle cssc;

	/** The csw. */
	private CellStyle csw;

	/** The cswg. */
	private CellStyle cswg;

	/** The cswr. */
	private CellStyle cswr;

	/** The cswb. */
	private CellStyle cswb;

	/** The cswy. */
	private CellStyle cswy;

	/** The cswv. */
	private CellStyle cswv;

	/** The cswbx. */
	private CellStyle cswbx;

	/** The cswbg. */
	private CellStyle cswbg;

	/** The cswbr. */
	private CellStyle cswbr;

	/** The cswbb. */
	private CellStyle cswbb;

	/** The cswby. */
	private CellStyle cswby;

	/** The cswbv. */
	private CellStyle cswbv;

	/** The legend error. */
	private boolean legendError = true;

	/** The legend fatal. */
	private boolean legendFatal = false;

	/** The legend ignore. */
	private boolean legendIgnore = true;

	/** The legend mandatory. */
	private boolean legendMandatory = true;

	/** The legend OK. */
	private boolean legendOK = true;

	/** The legend select. */
	private boolean legendSelect = false;

	/** The legend warning. */
	private boolean legendWarning = false;

	/** The legend approximately. */
	private boolean legendApproximately = false;

	/** The legend greater. */
	private boolean legendGreater = false;

	/** The legend smaller. */
	private boolean legendSmaller = false;

	/** The legend not equal. */
	private boolean legendNotEqual = false;

	/** The legend not greater. */
	private boolean legendNotGreater = false;

	/** The legend not greater equal. */
	private boolean legendNotGreaterEqual = false;

	/** The legend not smaller. */
	private boolean legendNotSmaller = false;

	/** The legend not smaller equal. */
	private boolean legendNotSmallerEqual = false;

	/**
	 * Gets the result OK.
	 *
	 */
	protected int getResultOK() {
		return resultOK;
	}

	/**
	 * Sets the result OK.
	 *
	 * @param resultOK
	 * 
	 */
	protected void setResultOK(int resultOK) {
		// The header built by initSheet and every row built by addCase are laid out from this
		// count. If it changes after initSheet, later rows no longer line up with the header
		// columns.
		this.resultOK = resultOK;
	}

	/**
	 * Gets the cases.
	 *
	 */
	protected List<TaxStatementReportResultCase> getCases() {
		return cases;
	}

	/**
	 * Sets the cases.
	 *
	 * @param cases
	 * 
	 */
	protected void setCases(List<TaxStatementReportResultCase> cases) {
		// addCase appends each case to this list, so while cases are being added it must be a
		// non-null list that accepts add. The constructor starts it as an empty ArrayList.
		this.cases = cases;
	}

	/**
	 * Inits the font.
	 *
	 * @param wb
	 * 
	 */
	protected void initFont(Workbook wb) {
		
		// fth
		fth = wb.createFont();
		// Calibri 11 bold is used for header text. The five fonts after it are Wingdings 15 bold
		// with no colour or with green, red, royal blue, yellow or violet. They feed only the
		// bordered styles used for each case's result cell.
		fth.setFontName("Calibri");
		fth.setFontHeightInPoints((short) 11);
		fth.setBold(true);

		// fthx
		fthx = wb.createFont();
		fthx.setFontName("Wingdings");
		fthx.setFontHeightInPoints((short) 15);
		fthx.setBold(true);

		// fthg
		fthg = wb.createFont();
		fthg.setFontName("Wingdings");
		fthg.setFontHeightInPoints((short) 15);
		fthg.setColor(IndexedColors.GREEN.index);
		fthg.setBold(true);

		// fthr
		fthr = wb.createFont();
		fthr.setFontName("Wingdings");
		fthr.setFontHeightInPoints((short) 15);
		fthr.setColor(IndexedColors.RED.index);
		fthr.setBold(true);

		// fthb
		fthb = wb.createFont();
		fthb.setFontName("Wingdings");
		fthb.setFontHeightInPoints((short) 15);
		fthb.setColor(IndexedColors.ROYAL_BLUE.index);
		fthb.setBold(true);

		// fthy
		fthy = wb.createFont();
		fthy.setFontName("Wingdings");
		fthy.setFontHeightInPoints((short) 15);
		fthy.setColor(IndexedColors.YELLOW.index);
		fthy.setBold(true);

		// fthv
		fthv = wb.createFont();
		fthv.setFontName("Wingdings");
		fthv.setFontHeightInPoints((short) 15);
		fthv.setColor(IndexedColors.VIOLET.index);
		fthv.setBold(true);
		
		// fts
		fts = wb.createFont();
		// Plain Calibri 11 is for step text. The Wingdings 11 fonts that follow repeat the colour
		// set for step cells, entity cells and legend symbols.
		fts.setFontName("Calibri");
		fts.setFontHeightInPoints((short) 11);

		// ftw
		ftw = wb.createFont();
		ftw.setFontName("Wingdings");
		ftw.setFontHeightInPoints((short) 11);

		// ftwg
		ftwg = wb.createFont();
		ftwg.setFontName("Wingdings");
		ftwg.setFontHeightInPoints((short) 11);
		ftwg.setColor(IndexedColors.GREEN.index);

		// ftwr
		ftwr = wb.createFont();
		ftwr.setFontName("Wingdings");
		ftwr.setFontHeightInPoints((short) 11);
		ftwr.setColor(IndexedColors.RED.index);

		// ftwb
		ftwb = wb.createFont();
		ftwb.setFontName("Wingdings");
		ftwb.setFontHeightInPoints((short) 11);
		ftwb.setColor(IndexedColors.ROYAL_BLUE.index);

		// ftwy
		ftwy = wb.createFont();
		ftwy.setFontName("Wingdings");
		ftwy.setFontHeightInPoints((short) 11);
		ftwy.setColor(IndexedColors.YELLOW.index);
		
		// ftwv
		ftwv = wb.createFont();
		ftwv.setFontName("Wingdings");
		ftwv.setFontHeightInPoints((short) 11);
		ftwv.setColor(IndexedColors.VIOLET.index);
		
	}

	/**
	 * Inits the style.
	 *
	 * @param wb
	 * 
	 */
	protected void initStyle(Workbook wb) {
		
		// csh
		csh = wb.createCellStyle();
		// initFont must have run first, because every style here takes a font field that initFont
		// fills. csh and cshc use the bold header font, left-aligned or centred, top-aligned and
		// wrapped.
		csh.setFont(fth);
		csh.setAlignment(HorizontalAlignment.LEFT);
		csh.setVerticalAlignment(VerticalAlignment.TOP);
		csh.setWrapText(true);

		// cshc
		cshc = wb.createCellStyle();
		cshc.setFont(fth);
		cshc.setAlignment(HorizontalAlignment.CENTER);
		cshc.setVerticalAlignment(VerticalAlignment.TOP);
		cshc.setWrapText(true);
		
		// css
		css = wb.createCellStyle();
		// css and cssc are the plain text counterparts of csh and cshc. They are used for step
		// text, blank cells and the operator symbols in the legend.
		css.setFont(fts);
		css.setAlignment(HorizontalAlignment.LEFT);
		css.setVerticalAlignment(VerticalAlignment.TOP);
		css.setWrapText(true);

		// cssc
		cssc = wb.createCellStyle();
		cssc.setFont(fts);
		cssc.setAlignment(HorizontalAlignment.CENTER);
		cssc.setVerticalAlignment(VerticalAlignment.TOP);
		cssc.setWrapText(true);

		// csw
		csw = wb.createCellStyle();
		// The csw styles set no wrap and centre the Wingdings 11 symbol both ways. Their colour
		// follows the font's suffix.
		csw.setFont(ftw);
		csw.setAlignment(HorizontalAlignment.CENTER);
		csw.setVerticalAlignment(VerticalAlignment.CENTER);

		// cswg
		cswg = wb.createCellStyle();
		cswg.setFont(ftwg);
		cswg.setAlignment(HorizontalAlignment.CENTER);
		cswg.setVerticalAlignment(VerticalAlignment.CENTER);

		// cswr
		cswr = wb.createCellStyle();
		cswr.setFont(ftwr);
		cswr.setAlignment(HorizontalAlignment.CENTER);
		cswr.setVerticalAlignment(VerticalAlignment.CENTER);

		// cswb
		cswb = wb.createCellStyle();
		cswb.setFont(ftwb);
		cswb.setAlignment(HorizontalAlignment.CENTER);
		cswb.setVerticalAlignment(VerticalAlignment.CENTER);

		// cswy
		cswy = wb.createCellStyle();
		cswy.setFont(ftwy);
		cswy.setAlignment(HorizontalAlignment.CENTER);
		cswy.setVerticalAlignment(VerticalAlignment.CENTER);
	
		// cswv
		cswv = wb.createCellStyle();
		cswv.setFont(ftwv);
		cswv.setAlignment(HorizontalAlignment.CENTER);
		cswv.setVerticalAlignment(VerticalAlignment.CENTER);
	
		// cswbx
		cswbx = wb.createCellStyle();
		// The bordered styles use the larger bold Wingdings fonts with a thin top and a double
		// bottom border. addCase uses them only for the result cell in the closing row of a case.
		cswbx.setFont(fthx);
		cswbx.setAlignment(HorizontalAlignment.CENTER);
		cswbx.setVerticalAlignment(VerticalAlignment.CENTER);
		cswbx.setBorderTop(BorderStyle.THIN);
		cswbx.setBorderBottom(BorderStyle.DOUBLE);

		// cswbg
		cswbg = wb.createCellStyle();
		cswbg.setFont(fthg);
		cswbg.setAlignment(HorizontalAlignment.CENTER);
		cswbg.setVerticalAlignment(VerticalAlignment.CENTER);
		cswbg.setBorderTop(BorderStyle.THIN);
		cswbg.setBorderBottom(BorderStyle.DOUBLE);

		// cswbr
		cswbr = wb.createCellStyle();
		cswbr.setFont(fthr);
		cswbr.setAlignment(HorizontalAlignment.CENTER);
		cswbr.setVerticalAlignment(VerticalAlignment.CENTER);
		cswbr.setBorderTop(BorderStyle.THIN);
		cswbr.setBorderBottom(BorderStyle.DOUBLE);

		// cswbb
		cswbb = wb.createCellStyle();
		cswbb.setFont(fthb);
		cswbb.setAlignment(HorizontalAlignment.CENTER);
		cswbb.setVerticalAlignment(VerticalAlignment.CENTER);
		cswbb.setBorderTop(BorderStyle.THIN);
		cswbb.setBorderBottom(BorderStyle.DOUBLE);

		// cswby
		cswby = wb.createCellStyle();
		cswby.setFont(fthy);
		cswby.setAlignment(HorizontalAlignment.CENTER);
		cswby.setVerticalAlignment(VerticalAlignment.CENTER);
		cswby.setBorderTop(BorderStyle.THIN);
		cswby.setBorderBottom(BorderStyle.DOUBLE);

		// cswbv
		cswbv = wb.createCellStyle();
		cswbv.setFont(fthv);
		cswbv.setAlignment(HorizontalAlignment.CENTER);
		cswbv.setVerticalAlignment(VerticalAlignment.CENTER);
		cswbv.setBorderTop(BorderStyle.THIN);
		cswbv.setBorderBottom(BorderStyle.DOUBLE);
		
	}

	/**
	 * Inits the sheet.
	 *
	 * @param wb
	 * @param lang
	 * @param sheet
	 */
	protected void initSheet(Workbook wb, Properties lang, String sheet) {
		
		// The sheet name is the lang text for the given key. A single header row follows, so the
		// header must be written before any case.
		TaxStatementReportUtil.addSheet(wb, TaxStatementReportUtil.getText(lang, sheet));
		TaxStatementReportUtil.addRow(wb);
		
		// Header columns: 0 is name (width 14), 1 description (43), 2 condition (20), 3 required
		// (9), then the result-OK columns from column 4, then results and result. Each setWidth
		// and setHidden call is paired with the cell just added.
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.HEADER_NAME));
		TaxStatementReportUtil.setWidth(wb, 14);
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.HEADER_DESCRIPTION));
		TaxStatementReportUtil.setWidth(wb, 43);
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.HEADER_CONDITION));
		TaxStatementReportUtil.setWidth(wb, 20);
		// The condition column, the required column and each result-OK column are passed to
		// setHidden(true).
		TaxStatementReportUtil.setHidden(wb, true);
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.HEADER_REQUIRED));
		TaxStatementReportUtil.setWidth(wb, 9);
		TaxStatementReportUtil.setHidden(wb, true);
		// The width for each result-OK column keeps the whole group about 8 characters wide: 1×8,
		// 2×4, 3×3 and 4×2 give 8 or 9. With more than four columns each stays at 2, so six
		// columns take 12. Only the first of these cells gets the HEADER_RESULT_OK text.
		int i = getResultOK();
		for (int j = 0; j < i; j++) {
			TaxStatementReportUtil.addCell(wb, cshc, j == 0 ? TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.HEADER_RESULT_OK) : "");
			TaxStatementReportUtil.setHidden(wb, true);
			if (getResultOK() >= 4) {
				TaxStatementReportUtil.setWidth(wb, 2);					
			} else if (getResultOK() == 3) {
				TaxStatementReportUtil.setWidth(wb, 3);					
			} else if (getResultOK() == 2) {
				TaxStatementReportUtil.setWidth(wb, 4);					
			} else if (getResultOK() == 1) {
				TaxStatementReportUtil.setWidth(wb, 8);					
			}				
		}
		// With more than one column, the header cells from column 4 to 3+i in the header row are
		// merged so that one label spans the group. For example, i = 3 merges columns 4 to 6. A
		// single column needs no merge.
		if (i > 1) {
	        TaxStatementReportUtil.getSheet(wb).addMergedRegion(new CellRangeAddress(TaxStatementReportUtil.getNumberOfRows(wb) - 1, TaxStatementReportUtil.getNumberOfRows(wb) - 1, 4, 3 + i));
		}
		// The results column lands at index 4+i with width 33, and the result column at 5+i with
		// width 9. Step rows and case rows use the same order.
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.HEADER_RESULTS));
		TaxStatementReportUtil.setWidth(wb, 33);
		TaxStatementReportUtil.addCell(wb, cshc, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.HEADER_RESULT));
		TaxStatementReportUtil.setWidth(wb, 9);
		
		// Freezing at row 1 keeps the header row visible while scrolling.
		TaxStatementReportUtil.getSheet(wb).createFreezePane(0, 1);
		
		// Fit-to-page with fitWidth 1 and fitHeight 0 below means one page wide and as many pages
		// tall as needed. The sheet starts as A4 portrait, and addCase switches to landscape and
		// raises fitWidth once entity columns are written.
		TaxStatementReportUtil.getSheet(wb).setFitToPage(true);
		TaxStatementReportUtil.getSheet(wb).setDisplayGridlines(true);
		TaxStatementReportUtil.getSheet(wb).setPrintGridlines(true);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.TOP, 0.5);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.BOTTOM, 0.5);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.LEFT, 0.3);
		TaxStatementReportUtil.getSheet(wb).setMargin(PageMargin.RIGHT, 0.3);
		// The page header shows the sheet name. The footer puts the Excel codes &P (current page)
		// and &N (total pages) between the localised PAGE and OF texts.
		TaxStatementReportUtil.getSheet(wb).getHeader().setCenter(TaxStatementReportUtil.getSheet(wb).getSheetName());
		TaxStatementReportUtil.getSheet(wb).getFooter().setCenter(TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.PAGE) + " &P " + TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.OF) + " &N");
		
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setPaperSize(HSSFPrintSetup.A4_PAPERSIZE);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setLandscape(false);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitWidth((short) 1);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitHeight((short) 0);
		// The header and footer margins and the page margins above are in inches, as POI expects.
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setHeaderMargin(0.2);
		TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFooterMargin(0.3);
				
	}

	/**
	 * Adds the case.
	 * 
	 * @param cs
	 * @param wb
	 * @param lang
	 */
	protected void addCase(TaxStatementReportResultCase cs, Workbook wb, Properties lang) {		

		// r is the row count before the case row is added. It serves as the case row's index when
		// the step rows are grouped at the end.
		int r = TaxStatementReportUtil.getNumberOfRows(wb);

		// cases
		getCases().add(cs);
		
		// The case row holds name and description, then blank cells for condition, required, each
		// result-OK column, results and result. It therefore fills columns 0 to 5+i, the same as
		// the header.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, csh, cs.getName());
		TaxStatementReportUtil.addCell(wb, csh, cs.getDescription());
		TaxStatementReportUtil.addCell(wb, csh);
		TaxStatementReportUtil.addCell(wb, csh);
		int i = getResultOK();
		for (int j = 0; j < i; j++) {
			TaxStatementReportUtil.addCell(wb, csh);
		}
		TaxStatementReportUtil.addCell(wb, csh);
		TaxStatementReportUtil.addCell(wb, csh);
		// Each index in indexesERROR must be a valid position in entities, or List.get throws.
		// Only entities with a non-empty name get a label of the form "(index+1)name". For
		// example, index 2 named "X" gives "(3)X".
		List<Integer> indexesERROR = cs.getIndexesERROR();
		List<String> entities = cs.getEntities();
		for (Integer indexERROR : indexesERROR) {
			String entity = entities.get(indexERROR);
			if (entity != null && entity.length() > 0) {
				// indexOf returns the position of the first equal element, so the one-wide spacer
				// at column 6+i is written only while handling the first listed index.
				if (indexesERROR.indexOf(indexERROR) == 0) {
					TaxStatementReportUtil.addCell(wb, csh);
					TaxStatementReportUtil.setWidth(wb, 1);
				}
				TaxStatementReportUtil.addCell(wb, csh, "(" + (indexERROR + 1) + ")" + entity);
				// A label longer than 8 characters makes setHeight(2.3) run for the row.
				if (entity.length() > 8) {
					TaxStatementReportUtil.setHeight(wb, 2.3);
				}				
			}
		}
		// cx carries a style from cell to cell. It is reset to css at the start of each step row.
		CellStyle cx =  null;
		List<TaxStatementReportResultStep> steps = cs.getSteps();
		// Each step row is labelled "<case name>-k", where k is the step's 1-based position found
		// by indexOf. Its cells follow the header's column order.
		for (TaxStatementReportResultStep step : steps) {
			cx =  css;
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, css, cs.getName() + "-" + (steps.indexOf(step)+1));
			TaxStatementReportUtil.addCell(wb, css, step.getDescription());
			TaxStatementReportUtil.addCell(wb, css, step.getCondition());
			TaxStatementReportUtil.addCell(wb, csw, step.getRequired());
			// Each result-OK value gets a style: ERROR, and FATAL or WARNING under SSK, get plain
			// csw; FATAL gets csw; OK green; SELECT blue; WARNING green. Any other value keeps the
			// style of the previous cell.
			for (int j = 0; j < i; j++) {
				if (step.getResultOK(j) == TaxStatementReportResult.ERROR || (step.getResultOK(j) == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (step.getResultOK(j) == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
					cx = csw;
				} else if (step.getResultOK(j) == TaxStatementReportResult.FATAL) {
					cx = csw;
				} else if (step.getResultOK(j) == TaxStatementReportResult.OK) {
					cx = cswg;
				} else if (step.getResultOK(j) == TaxStatementReportResult.SELECT) {
					cx = cswb;
				} else if (step.getResultOK(j) == TaxStatementReportResult.WARNING) {
					cx = cswg;
				} 
				TaxStatementReportUtil.addCell(wb, cx, step.getResultOK(j));
			}
			TaxStatementReportUtil.addCell(wb, css, step.getReasonRemark(cs));			
			// The step result colour follows this mapping: ERROR is red, and FATAL and WARNING are
			// also red when TaxStatementReportProperty.SSK is true, otherwise violet and yellow.
			// IGNORE is plain, OK green and SELECT blue. Entity cells and the case result use the
			// same mapping.
			if (step.getResult() == TaxStatementReportResult.ERROR || (step.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (step.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
				cx = cswr;
			} else if (step.getResult() == TaxStatementReportResult.FATAL) {
				cx = cswv;
			} else if (step.getResult() == TaxStatementReportResult.IGNORE) {
				cx = csw;
			} else if (step.getResult() == TaxStatementReportResult.OK) {
				cx = cswg;
			} else if (step.getResult() == TaxStatementReportResult.SELECT) {
				cx = cswb;
			} else if (step.getResult() == TaxStatementReportResult.WARNING) {
				cx = cswy;
			}			
			TaxStatementReportUtil.addCell(wb, cx, step.getResult());
			// Columns 0 to 5+i hold the fixed cells and 6+i the spacer, so the first entity cell
			// lands at 7+i. c advances only when an entity cell is written.
			int c = 7 + i;
			for (Integer indexERROR : indexesERROR) {
				// An entity that is null or has an empty id writes no cell and leaves c unchanged,
				// so later entity cells move one column left.
				TaxStatementReportResultEntity entity = step.getEntity(indexERROR);
				if (entity != null) {
					String id = entity.getId();					
					if (id != null && id.length() > 0) {
						if (entity.getResult() == TaxStatementReportResult.ERROR || (entity.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (entity.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
							cx = cswr;
						} else if (entity.getResult() == TaxStatementReportResult.FATAL) {
							cx = cswv;
						} else if (entity.getResult() == TaxStatementReportResult.IGNORE) {
							cx = csw;
						} else if (entity.getResult() == TaxStatementReportResult.OK) {
							cx = cswg;
						} else if (entity.getResult() == TaxStatementReportResult.SELECT) {
							cx = cswb;
						} else if (entity.getResult() == TaxStatementReportResult.WARNING) {
							cx = cswy;
						}						
						// Each result seen on an entity turns on the matching legend flag. Flags
						// are never cleared, so they build up over all cases and over repeated
						// translate calls on this instance.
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
						// A blank spacer cell goes before the first entity cell of the row, so
						// entity cells stay in the columns the case row labelled.
						if (c == 7 + i) {
							TaxStatementReportUtil.addCell(wb, css);
						}
						TaxStatementReportUtil.addCell(wb, cx, entity.getResult());
						// widen the entity column so that the "(n)" prefix and the id fit
						int l = (indexERROR.toString()).length() + 2;
						// Because l is at least 3, this branch runs only for ids of 9 or more
						// characters, so charAt(1) and charAt(2) below stay in range. length
						// starts at 12, and ids that match no pattern below keep it.
						if (id.length() + l >= DEFAULT_WIDTH) {
							int length = 12;
							// For an id with a line break after its first character, width comes
							// from the first line if that line plus l plus 1 exceeds 12. Otherwise
							// the second line is checked. For example, a 12-character first line
							// with index 0 gives 12+3+1 = 16.
							if (id.indexOf("\r\n") > 0) {
								if (id.indexOf("\r\n") + l + 1 > length) {
									length = id.indexOf("\r\n") + l + 1;
								} else {
									String part = id.substring(id.indexOf("\r\n") + 2);
									if (part != null && part.length() + 1 > length) {
										length = part.length() + l + 1;
									}
								}
							} else if (id.charAt(0) >= 'A' && id.charAt(0) <= 'Z' && id.charAt(1) >= 'A' && id.charAt(1) <= 'Z' && id.charAt(2) >= 'A' && id.charAt(2) <= 'Z' || (id.charAt(2) >= '0' && id.charAt(2) <= '9')) {
								length = id.length() + l + 1;
							} else if (id.charAt(0) >= '0' && id.charAt(0) <= '9' && id.charAt(1) >= '0' && id.charAt(1) <= '9' && id.charAt(2) >= '0' && id.charAt(2) <= '9') {
								length = id.length() + l + 1;
							}
							// POI column widths are in 1/256 of a character, so dividing by 256
							// gives characters. The column is only ever widened here, never
							// narrowed.
							int width = TaxStatementReportUtil.getSheet(wb).getColumnWidth(c) / 256;
							if (length > width) {
								TaxStatementReportUtil.getSheet(wb).setColumnWidth(c, length * 256);								
							}
						} else {
							// Ids shorter than the threshold widen the column to at least 12
							// characters.
							if (TaxStatementReportUtil.getSheet(wb).getColumnWidth(c) / 256 < 12) {
								// Shorter ids still raise the column to at least 12 characters,
								// the value of DEFAULT_WIDTH.
								TaxStatementReportUtil.getSheet(wb).setColumnWidth(c, 12 * 256);
							}
						}
						// Any entity cell switches printing to landscape. fitWidth is 1+(n+8)/16,
						// where n is the step's entity count: 7 gives 1, 8 gives 2 and 24 gives 3.
						TaxStatementReportUtil.getSheet(wb).getPrintSetup().setLandscape(true);
						TaxStatementReportUtil.getSheet(wb).getPrintSetup().setFitWidth((short) (1 + (step.getEntities().size() + 8) / 16));
						c = c + 1;
					}
				}
			}
			// IGNORE among the result-OK values turns on the ignore legend row.
			if (step.getResultOK().contains(TaxStatementReportResult.IGNORE)) {
				legendIgnore = true;
			}
			// The required value chooses legend rows: OK turns on the mandatory row and SELECT
			// turns on the ignore row. ERROR, FATAL and WARNING follow the same SSK rule as the
			// colours.
			if (step.getRequired() == TaxStatementReportResult.ERROR || (step.getRequired() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (step.getRequired() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
				legendError = true;
			} else if (step.getRequired() == TaxStatementReportResult.FATAL) {
				legendFatal = true;
			} else if (step.getRequired() == TaxStatementReportResult.OK) {
				legendMandatory = true;
			} else if (step.getRequired() == TaxStatementReportResult.SELECT) {
				legendIgnore = true;
			} else if (step.getRequired() == TaxStatementReportResult.WARNING) {
				legendWarning = true;
			}
			// The reason is searched for each operator's text as a substring. Any occurrence turns
			// on that operator's legend row, and a null reason turns on none.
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
		// The closing row repeats blank cells under the fixed columns and then holds the case
		// result in its bordered style. It has no spacer or entity cells.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addCell(wb, csw);
		for (int j = 0; j < i; j++) {
			TaxStatementReportUtil.addCell(wb, csw);
		}
		TaxStatementReportUtil.addCell(wb, css);
		// A case result that matches none of the branches below is written in plain css.
		cx = css;
		if (cs.getResult() == TaxStatementReportResult.ERROR || (cs.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (cs.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
			cx = cswbr;
		} else if (cs.getResult() == TaxStatementReportResult.FATAL) {
			cx = cswbv;
		} else if (cs.getResult() == TaxStatementReportResult.IGNORE) {
			cx = cswbx;
		} else if (cs.getResult() == TaxStatementReportResult.OK) {
			cx = cswbg;
		} else if (cs.getResult() == TaxStatementReportResult.SELECT) {
			cx = cswbb;
		} else if (cs.getResult() == TaxStatementReportResult.WARNING) {
			cx = cswby;
		}		
		TaxStatementReportUtil.addCell(wb, cx, cs.getResult());
		// The grouped range runs from the first step row r+1 to the last step row, since the
		// closing row is the last row. For example, with r = 1 and three steps, rows 2 to 4 are
		// grouped and row 5 closes the case. setRowSumsBelow(false) puts the group's toggle on the
		// case row above.
		TaxStatementReportUtil.getSheet(wb).groupRow(r + 1, TaxStatementReportUtil.getNumberOfRows(wb) - 2);
		TaxStatementReportUtil.getSheet(wb).setRowSumsBelow(false);
		if (cs.getResult() != TaxStatementReportResult.OK && cs.getResult() != TaxStatementReportResult.IGNORE) {
		}
		// The group starts collapsed, so only the case row and its closing row show until it is
		// expanded.
		TaxStatementReportUtil.getSheet(wb).setRowGroupCollapsed(r + 1, true);
		if (cs.getResult() == TaxStatementReportResult.ERROR || cs.getResult() == TaxStatementReportResult.FATAL || cs.getResult() == TaxStatementReportResult.WARNING) {
			// Any ERROR, FATAL or WARNING case result sets the JVM-wide system property EXIT to
			// "1", whatever SSK is. This class never clears it.
			System.setProperty("EXIT", "1");
		}
		// The case result turns on its legend row using the same mapping as the colours.
		if (cs.getResult() == TaxStatementReportResult.ERROR || (cs.getResult() == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK) || (cs.getResult() == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK)) {
			legendError = true;
		} else if (cs.getResult() == TaxStatementReportResult.FATAL) {
			legendFatal = true;
		} else if (cs.getResult() == TaxStatementReportResult.IGNORE) {
			legendIgnore = true;
		} else if (cs.getResult() == TaxStatementReportResult.OK) {
			legendOK = true;
		} else if (cs.getResult() == TaxStatementReportResult.SELECT) {
			legendSelect = true;
		} else if (cs.getResult() == TaxStatementReportResult.WARNING) {
			legendWarning = true;
		}
	}

	/**
	 * Adds the legend.
	 * 
	 * @param wb
	 * @param lang
	 */
	protected void addLegend(Workbook wb, Properties lang) {
		
		// The legend starts with a blank row and a title row, then writes one row per flag that is
		// on, always in this order. The error, ignore, mandatory and OK flags start true and are
		// only ever set to true, so those four rows always appear.
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, cssc);
		TaxStatementReportUtil.addCell(wb, css);
		TaxStatementReportUtil.addRow(wb);
		TaxStatementReportUtil.addCell(wb, csh, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_NAME));
		TaxStatementReportUtil.addCell(wb, css);
		if (legendMandatory) {
			TaxStatementReportUtil.addRow(wb);
			// The mandatory row shows the OK symbol in uncoloured csw, which sets it apart from
			// the green OK row below.
			TaxStatementReportUtil.addCell(wb, csw, TaxStatementReportResult.OK);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_MANDATORY));
		}
		if (legendIgnore) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, csw, TaxStatementReportResult.IGNORE);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_IGNORE));
		}
		if (legendOK) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswg, TaxStatementReportResult.OK);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_OK));
		}
		if (legendError) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswr, TaxStatementReportResult.ERROR);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_ERROR));
		}
		if (legendFatal) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswv, TaxStatementReportResult.FATAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_FATAL));
		}
		if (legendWarning) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswy, TaxStatementReportResult.WARNING);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_WARNING));
		}		
		if (legendSelect) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cswb, TaxStatementReportResult.SELECT);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_SELECT));
		}
		// Operator rows show the operator itself as centred text in cssc rather than as a coloured
		// symbol.
		if (legendApproximately) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.APPROXIMATELY);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_APPROXIMATELY));
		}
		if (legendGreater) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.GREATER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_GREATER));
		}
		if (legendSmaller) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.SMALLER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_SMALLER));
		}
		if (legendNotEqual) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTEQUAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_NOTEQUAL));
		}
		if (legendNotGreater) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTGREATER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_NOTGREATER));
		}
		if (legendNotGreaterEqual) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTGREATEREQUAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_NOTGREATEREQUAL));
		}				
		if (legendNotSmaller) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTSMALLER);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_NOTSMALLER));
		}				
		if (legendNotSmallerEqual) {
			TaxStatementReportUtil.addRow(wb);
			TaxStatementReportUtil.addCell(wb, cssc, TaxStatementReportOperator.NOTSMALLEREQUAL);
			TaxStatementReportUtil.addCell(wb, css, TaxStatementReportUtil.getText(lang, TaxStatementReportEntity.LEGEND_NOTSMALLEREQUAL));
		}				
	}

	/**
	 * Translate.
	 * 
	 * @param wb
	 * @param name
	 * @param lang
	 * @param cases
	 */
	public void translate(Workbook wb, String name, Properties lang, List<TaxStatementReportResultCase> cases) {
		// The order is fixed: fonts, then styles that use them, then the header row, then cases
		// that use the styles and set legend flags, then the legend that reads those flags. A null
		// cases list yields only the header and the legend.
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
	 * Instantiates a new tax statement report entity.
	 * 
	 * @param resultOK
	 *            the number of result OK columns
	 */
	public TaxStatementReportEntity(int resultOK) {
		// resultOK is the number of result-OK columns per row, and zero gives none. The internal
		// list starts empty and collects each case passed to addCase.
		super();
		this.resultOK = resultOK;
		cases = new ArrayList<TaxStatementReportResultCase>();
	}

}
