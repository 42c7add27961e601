/*
 * Builds a detail sheet in an Excel workbook that lists the test cases whose result needs
 * attention, so people can annotate them by hand. The three-argument translate must run first on
 * the same instance. It creates the fonts and cell styles kept in the fields, and a sheet with
 * eight header columns (the last one hidden) and A4 landscape print settings. The four-argument
 * translate then finds that sheet by its translated name. It writes one row per ERROR, SELECT or
 * IGNORE result plus five blank rows, each ending in a formula in hidden column H. It then adds
 * drop-down lists to columns B and E, and joins up to fifty H cells into one formula on the
 * overview sheet.
 */
package ch.ewv.taxstatement.report;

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
import org.apache.poi.ss.usermodel.PrintSetup;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.VerticalAlignment;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddressList;
import org.apache.poi.xssf.usermodel.XSSFDataValidationHelper;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.xml.sax.SAXException;

public class TaxStatementReportSummaryDetail 
{
	/**
	 * Property keys: every sheet name, header and list entry is looked up through
	 * TaxStatementReportUtil.getText, so the visible text comes from the properties, not from
	 * these keys.
	 */
	private static final String	CATEGORY_CHANGE			= "CATEGORY_CHANGE";
	private static final String	CATEGORY_CRITICAL		= "CATEGORY_CRITICAL";
	private static final String	CATEGORY_MAIN			= "CATEGORY_MAIN";
	private static final String	CATEGORY_MINOR			= "CATEGORY_MINOR";
	private static final String	CATEGORY_NONE			= "CATEGORY_NONE";
	private static final String	CATEGORY_UNCRITICAL		= "CATEGORY_UNCRITICAL";

	/**
	 * Header keys for the detail sheet's columns A to G, in the order initSheet writes them: test
	 * case, sheet, overview, description, category, responsible, defect number.
	 */
	private static final String	RESULT_DETAIL_CATEGORY			= "RESULT_DETAIL_CATEGORY";
	private static final String	RESULT_DETAIL_DEFECT_NUMBER		= "RESULT_DETAIL_DEFECT_NUMBER";
	private static final String	RESULT_DETAIL_DESCRIPTION		= "RESULT_DETAIL_DESCRIPTION";
	private static final String	RESULT_DETAIL_OVERVIEW			= "RESULT_DETAIL_OVERVIEW";
	private static final String	RESULT_DETAIL_RESPONSIBLE		= "RESULT_DETAIL_RESPONSIBLE";
	private static final String	RESULT_DETAIL_SHEET				= "RESULT_DETAIL_SHEET";
	private static final String	RESULT_DETAIL_TESTCASE			= "RESULT_DETAIL_TESTCASE";

	/**
	 * Key for the detail sheet's own name; both translate methods and the overview formula must
	 * resolve it to the same text.
	 */
	private static final String	SHEET							= "SHEET_DETAIL";

	private static final String	SHEET_OVERVIEW					= "SHEET_OVERVIEW";
	private static final String	SHEET_SCHEMA					= "SHEET_SCHEMA";
	private static final String	SHEET_TAX_STATEMENT				= "SHEET_TAX_STATEMENT";
	
	private static final String		SHEET_INSTITUTION			= "SHEET_INSTITUTION";
	private static final String		SHEET_CLIENT				= "SHEET_CLIENT";
	private static final String		SHEET_BANK_ACCOUNT			= "SHEET_BANK_ACCOUNT";
	private static final String		SHEET_LIABILITY_ACCOUNT		= "SHEET_LIABILITY_ACCOUNT";
	private static final String		SHEET_EXPENSE				= "SHEET_EXPENSE";
	private static final String		SHEET_SECURITY				= "SHEET_SECURITY";
	
	/**
	 * Bold header font and plain body font, both Calibri 11 points; set by initFont and needed by
	 * initStyle.
	 */
	private		Font		fth;
	private		Font		fts;
	/**
	 * Cell styles built by initStyle: csh for header cells, css for plain body cells, csw for body
	 * cells that wrap long text; all are left and top aligned.
	 */
	private		CellStyle	csh;
	private		CellStyle	css;
	private		CellStyle	csw;
	
	/**
	 * Adds a drop-down list validation to one column, from row index 1 (below the header) to the
	 * last row present at the time of the call, so it must run after all rows are added. The list
	 * is sorted in place through Arrays.asList, which writes back into the caller's array, so the
	 * entries appear in alphabetical order of their translated text. The sheet must be an
	 * XSSFSheet or the cast fails.
	 */
	protected void addConstraint(Sheet sheet, int column, String[] list)
	{
		// Sort.
	    List<String> strList;
	    strList = Arrays.asList(list);
	    Collections.sort(strList);
		
	    // Setup
		DataValidationHelper	dvHelper;
		DataValidationConstraint dvConstraint;
		DataValidation	validation;
		dvHelper = new XSSFDataValidationHelper((XSSFSheet)sheet);
		dvConstraint = dvHelper.createExplicitListConstraint(strList.toArray(new String[0]));
		// The end row is the row count minus one: with a header and 7 further rows the count is 8,
		// and the range covers row indexes 1 to 7.
		validation = dvHelper.createValidation(dvConstraint, new CellRangeAddressList(1, TaxStatementReportUtil.getNumberOfRows(sheet)-1, column, column));
		validation.setSuppressDropDownArrow(true);
		sheet.addValidationData(validation);
	}
	
	/**
	 * Creates the two fonts in the workbook; must run before initStyle, which attaches them to the
	 * styles.
	 */
	protected void initFont(Workbook workbook)
	{
		fth = workbook.createFont();
		fts = workbook.createFont();
		
		fth.setFontName("Calibri");
		fth.setFontHeightInPoints((short) 11);
		fth.setBold(true);
		
		fts.setFontName("Calibri");
		fts.setFontHeightInPoints((short) 11);
	}
	
	/**
	 * Creates three styles that differ only in font and wrapping; fth and fts must already be set
	 * by initFont.
	 */
	protected void initStyle(Workbook workbook)
	{
		csh = workbook.createCellStyle();
		css = workbook.createCellStyle();
		csw = workbook.createCellStyle();
		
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
	 * Adds a new sheet named by the translated key and writes its header row, then sets margins,
	 * footer, gridlines and print layout. Each column width is set right after its header cell, so
	 * a new column has to be added as a cell and width pair to keep the layout.
	 */
	protected void initSheet(Workbook workbook, 
							 Properties properties, 
							 String sheet) throws IOException
	{
		/** Initialize sheet. */
		TaxStatementReportUtil.addSheet(workbook, TaxStatementReportUtil.getText(properties, sheet));
		
		// Add header.
		TaxStatementReportUtil.addRow(workbook);
		TaxStatementReportUtil.addCell(workbook, csh, TaxStatementReportUtil.getText(properties, RESULT_DETAIL_TESTCASE));
		TaxStatementReportUtil.setWidth(workbook, 11);
		TaxStatementReportUtil.addCell(workbook, csh, TaxStatementReportUtil.getText(properties, RESULT_DETAIL_SHEET));
		TaxStatementReportUtil.setWidth(workbook, 16);
		TaxStatementReportUtil.addCell(workbook, csh, TaxStatementReportUtil.getText(properties, RESULT_DETAIL_OVERVIEW));
		TaxStatementReportUtil.setWidth(workbook, 30);
		TaxStatementReportUtil.addCell(workbook, csh, TaxStatementReportUtil.getText(properties, RESULT_DETAIL_DESCRIPTION));
		TaxStatementReportUtil.setWidth(workbook, 45);
		TaxStatementReportUtil.addCell(workbook, csh, TaxStatementReportUtil.getText(properties, RESULT_DETAIL_CATEGORY));
		TaxStatementReportUtil.setWidth(workbook, 20);
		TaxStatementReportUtil.addCell(workbook, csh, TaxStatementReportUtil.getText(properties, RESULT_DETAIL_RESPONSIBLE));
		TaxStatementReportUtil.setWidth(workbook, 12);
		TaxStatementReportUtil.addCell(workbook, csh, TaxStatementReportUtil.getText(properties, RESULT_DETAIL_DEFECT_NUMBER));
		TaxStatementReportUtil.setWidth(workbook, 12);
		// Add hidden column.
		TaxStatementReportUtil.addCell(workbook, csh);
		// Column H has an empty header and is hidden; the data rows put their summary formula
		// there, and the overview sheet concatenates it.
		TaxStatementReportUtil.setWidth(workbook, 100);
		TaxStatementReportUtil.setHidden(workbook, true);
		
		// Set page setup
		TaxStatementReportUtil.getSheet(workbook).setFitToPage(true);
		// Fit-to-page here works with the fit width and height of 1 set below to scale the sheet
		// for printing.
		TaxStatementReportUtil.getSheet(workbook).setDisplayGridlines(true);
		TaxStatementReportUtil.getSheet(workbook).setMargin(Sheet.TopMargin,    0.5);
		TaxStatementReportUtil.getSheet(workbook).setMargin(Sheet.BottomMargin, 0.5);
		TaxStatementReportUtil.getSheet(workbook).setMargin(Sheet.LeftMargin,   0.3);
		TaxStatementReportUtil.getSheet(workbook).setMargin(Sheet.RightMargin,  0.3);

		// Set header and footer.
		SimpleDateFormat		sdf	= new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
		// The footer shows the creation time, formatted as day.month.year with the time, on the
		// left and the program version on the right.
		TaxStatementReportUtil.getSheet(workbook).getFooter().setLeft(sdf.format(new Date()));
		TaxStatementReportUtil.getSheet(workbook).getFooter().setRight(TaxStatementReportUtil.getVersion());
		
		// Print grid lines.
		TaxStatementReportUtil.getSheet(workbook).setDisplayGridlines(true);
		TaxStatementReportUtil.getSheet(workbook).setPrintGridlines(true);
		
		// Set print setup.
		TaxStatementReportUtil.getSheet(workbook).getPrintSetup().setPaperSize(PrintSetup.A4_PAPERSIZE);
		// Landscape A4 with a fit width and height of 1 scales the whole sheet onto one printed
		// page, however many rows it has.
		TaxStatementReportUtil.getSheet(workbook).getPrintSetup().setLandscape(true);
		TaxStatementReportUtil.getSheet(workbook).getPrintSetup().setFitWidth((short)1);
		TaxStatementReportUtil.getSheet(workbook).getPrintSetup().setFitHeight((short)1);
		TaxStatementReportUtil.getSheet(workbook).getPrintSetup().setHeaderMargin(0.2);
		TaxStatementReportUtil.getSheet(workbook).getPrintSetup().setFooterMargin(0.3);
	}
	
	/* -------------------------------------------------------------------------- */
	/*   METHOD                                                                   */
	/* -------------------------------------------------------------------------- */
	public void translate(Workbook workbook, 
						  Properties properties) throws IOException, 
						  								ParseException, 
						  								ParserConfigurationException, 
						  								SAXException, 
						  								XPathExpressionException
	{
		// Fonts come before styles, and styles before the sheet: initStyle reads the fonts, and
		// initSheet uses csh for the header.
		initFont(workbook);
		initStyle(workbook);
		initSheet(workbook, properties, SHEET);
	}
	
	/**
	 * Fills the sheet created by the other translate, relying on the css and csw styles set there;
	 * on a fresh instance those fields are still null.
	 */
	public void translate(Workbook workbook, 
						  Properties properties, 
						  List<TaxStatementReportResultCase> results) throws IOException, 
						  												   	 ParseException, 
						  												   	 ParserConfigurationException, 
						  												   	 SAXException, 
						  												   	 XPathExpressionException
	{
		/* Initialize */
		Sheet		sheet;			
		// Looked up by name, so the translated SHEET text must match what initSheet used.
		sheet = TaxStatementReportUtil.getSheet(workbook, TaxStatementReportUtil.getText(properties, SHEET));
		
		/* Generate data. */
		String	overview = new String("");
		
		// Only ERROR, SELECT and IGNORE cases get a row; every other result is left out. Category is
		// prefilled with the main category text; responsible and defect number stay blank for
		// manual entry.
		for (TaxStatementReportResultCase result:results)
		{
			// Add incorrect test results.
			if (result.getResult() == TaxStatementReportResult.ERROR ||
				result.getResult() == TaxStatementReportResult.SELECT ||
				result.getResult() == TaxStatementReportResult.IGNORE )
			{
					// Columns A to D come from the result; E starts at the main category, and F
					// and G stay empty for manual input.
					TaxStatementReportUtil.addRow(sheet);
					TaxStatementReportUtil.addCell(sheet, css, result.getName());
					TaxStatementReportUtil.addCell(sheet, css, result.getGroup());
					TaxStatementReportUtil.addCell(sheet, csw, result.getDescription());
					TaxStatementReportUtil.addCell(sheet, csw, result.getResults());
					TaxStatementReportUtil.addCell(sheet, css, TaxStatementReportUtil.getText(properties, CATEGORY_MAIN));
					TaxStatementReportUtil.addCell(sheet, csw);
					TaxStatementReportUtil.addCell(sheet, css);
					TaxStatementReportUtil.addCell(sheet, csw);
					// H holds a formula that stays empty until a defect number is typed into G of
					// the same row. It then yields CHAR(149), a space, 'B: C [G]' and a line feed.
					// getNumberOfRows is read after addRow, so it equals the 1-based Excel row:
					// with the header and two earlier data rows, this is row 4 and the formula
					// tests G4.
					TaxStatementReportUtil.getCell(sheet).setCellFormula("IF(G"+TaxStatementReportUtil.getNumberOfRows(sheet) +"=\"\","
																		 + "\"\","
																		 + 	 "CHAR(149)&\" \"&B"+TaxStatementReportUtil.getNumberOfRows(sheet)
																		 + "&\": \"&C" +TaxStatementReportUtil.getNumberOfRows(sheet)
																		 + "&\" [\"&G" +TaxStatementReportUtil.getNumberOfRows(sheet)
																		 + "&\"]\"&CHAR(10))");
			}
		}

		// Create fields.
		for (int i=0; i<5; i++)
		{
			// Five spare rows with the same styles and formula let users add findings by hand;
			// they also fall inside the validation ranges added next.
			TaxStatementReportUtil.addRow(sheet);
			TaxStatementReportUtil.addCell(sheet, css);
			TaxStatementReportUtil.addCell(sheet, css);
			TaxStatementReportUtil.addCell(sheet, csw);
			TaxStatementReportUtil.addCell(sheet, csw);
			TaxStatementReportUtil.addCell(sheet, css);
			TaxStatementReportUtil.addCell(sheet, csw);
			TaxStatementReportUtil.addCell(sheet, css);
			TaxStatementReportUtil.addCell(sheet, csw);
			TaxStatementReportUtil.getCell(sheet).setCellFormula("IF(G"+TaxStatementReportUtil.getNumberOfRows(sheet) +"=\"\","
					 											 + "\"\","
					 											 + 	 "CHAR(149)&\" \"&B"+TaxStatementReportUtil.getNumberOfRows(sheet)
					 											 + "&\": \"&C" +TaxStatementReportUtil.getNumberOfRows(sheet)
					 											 + "&\" [\"&G" +TaxStatementReportUtil.getNumberOfRows(sheet)
					 											 + "&\"]\"&CHAR(10))");
		}
		
		// Set Constraints
		addConstraint(sheet, 1, new String[] {TaxStatementReportUtil.getText(properties, SHEET_BANK_ACCOUNT),
											  TaxStatementReportUtil.getText(properties, SHEET_CLIENT),
											  TaxStatementReportUtil.getText(properties, SHEET_EXPENSE),
											  TaxStatementReportUtil.getText(properties, SHEET_INSTITUTION),
											  TaxStatementReportUtil.getText(properties, SHEET_LIABILITY_ACCOUNT),
											  TaxStatementReportUtil.getText(properties, SHEET_SCHEMA),
											  TaxStatementReportUtil.getText(properties, SHEET_SECURITY),
											  TaxStatementReportUtil.getText(properties, SHEET_TAX_STATEMENT)});
		// Column E (index 4) gets the six categories. Like the sheet-name list just above on
		// column B, it is added only now, so its range reaches the last spare row.
		addConstraint(sheet, 4, new String[] {TaxStatementReportUtil.getText(properties, CATEGORY_CHANGE),
											  TaxStatementReportUtil.getText(properties, CATEGORY_CRITICAL),
											  TaxStatementReportUtil.getText(properties, CATEGORY_MAIN),
											  TaxStatementReportUtil.getText(properties, CATEGORY_MINOR),
											  TaxStatementReportUtil.getText(properties, CATEGORY_NONE),
											  TaxStatementReportUtil.getText(properties, CATEGORY_UNCRITICAL)});
		
		// Update the overview.
		for (int i=1; (i<=TaxStatementReportUtil.getNumberOfRows(sheet)) && (i<=50); i++)
		{
			// Builds a comma-separated list of references from 'name'!H1 to 'name'!Hn, where n is
			// the row count capped at 50. H1 is the header's empty hidden cell, and rows past 50
			// are left out of the overview. With 3 results the sheet has 9 rows, and the list runs
			// from H1 to H9.
			if (overview.length() > 0)	overview += ",";
			overview += "'"+TaxStatementReportUtil.getText(properties, SHEET)+"'!H"+i;
		}
		
		// Writes a CONCATENATE over those cells into row index 28, column index 2 (cell C29) of
		// the overview sheet; that sheet, row and cell must already exist, because they are
		// fetched here, not created.
		TaxStatementReportUtil.getSheet(workbook, TaxStatementReportUtil.getText(properties, SHEET_OVERVIEW)).getRow(28).getCell(2).setCellFormula("CONCATENATE("+overview+")");
	}
}
