/*
 * Converts the workbook held by the parent report into semicolon-separated text lines and writes
 * them to a CSV file. `result()` reads the sheets from index 2 onward. It first adds an optional
 * total line from row 0 of sheet 2, then one line per titled row with title, value, a result
 * marker, data entries and operator text. Each row's title prefix decides which columns hold its
 * operator and result. `save()` calls `result()` and writes its lines, so the parent must already
 * hold a workbook, for example one filled by `translate` in the argument constructor.
 */
package ch.ewv.taxstatement.report.txt;

import ch.ewv.taxstatement.report.TaxStatementReportOperator;
import ch.ewv.taxstatement.report.TaxStatementReportResult;
import ch.ewv.taxstatement.report.ssk.TaxStatementReportSSK;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.xml.sax.SAXException;

public class TaxStatementReportTXT extends TaxStatementReportSSK {

	/**
	 * Returns an empty list when no workbook is loaded. Inspected cells are read with
	 * `getStringCellValue`, so they are expected to hold text, and an empty string counts as
	 * missing.
	 */
	public List<String> result() {
		List<String> linesText = new ArrayList<String>();

		if (getWorkbook() != null) {
			// summary
			if (getWorkbook().getNumberOfSheets() > 2) {
				Sheet summary = getWorkbook().getSheetAt(2);

				if (summary != null && summary.getLastRowNum() > 1) {
					// total
					Row totalRow = summary.getRow(0);

					// The row needs at least seven cells so that column 6 can exist, and all four
					// cells must be non-empty or no total line is written.
					if (totalRow != null && totalRow.getLastCellNum() > 6) {
						Cell totalTitleCell = totalRow.getCell(0);
						Cell totalValueCell = totalRow.getCell(1);
						Cell totalOperatorCell = totalRow.getCell(5);
						Cell totalResultCell = totalRow.getCell(6);
						
						if (totalTitleCell != null && totalTitleCell.getStringCellValue() != null && totalTitleCell.getStringCellValue().length() > 0
							&& totalValueCell != null && totalValueCell.getStringCellValue() != null && totalValueCell.getStringCellValue().length() > 0
							&& totalOperatorCell != null && totalOperatorCell.getStringCellValue() != null && totalOperatorCell.getStringCellValue().length() > 0
							&& totalResultCell != null && totalResultCell.getStringCellValue() != null && totalResultCell.getStringCellValue().length() > 0) {
							// Output order is title;value;result;operator, while in the sheet the
							// operator (column 5) precedes the result (column 6). Semicolons are
							// dropped and every line-break form becomes a space, so one cell never
							// splits the CSV line.
							String lineText = totalTitleCell.getStringCellValue().replace(";", "").replace("\r\n", " ").replace("\r", " ").replace("\n", " ")
										+ ";" + totalValueCell.getStringCellValue().replace(";", "").replace("\r\n", " ").replace("\r", " ").replace("\n", " ")
										+ ";" + totalResultCell.getStringCellValue().replace(";", "").replace("\r\n", " ").replace("\r", " ").replace("\n", " ")
										+ ";" + totalOperatorCell.getStringCellValue().replace(";", "").replace("\r\n", " ").replace("\r", " ").replace("\n", " ");

							linesText.add(lineText);
						}
					}
				}
			}

			// Like the summary block, this starts at index 2, so sheet 2 is read again here from
			// row 1; rows run from 1 up to, but not including, `getLastRowNum`.
			for (int i = 2; i < getWorkbook().getNumberOfSheets(); i++) {
				Sheet sheet = getWorkbook().getSheetAt(i);

				// starts at row 2
				if (sheet != null && sheet.getLastRowNum() > 1) {
					// rows
					for (int j = 1; j < sheet.getLastRowNum(); j++) {
						Row row = sheet.getRow(j);

						// three columns minimum
						if (row != null && row.getLastCellNum() > 2) {
							Cell titleCell = row.getCell(0);
							Cell valueCell = row.getCell(1);
							Cell operatorCell = null;
							Cell resultCell = null;
							
							// title & value existing
							if (titleCell != null && titleCell.getStringCellValue() != null && titleCell.getStringCellValue().length() > 0
								&& valueCell != null && valueCell.getStringCellValue() != null && valueCell.getStringCellValue().length() > 0) {
								String lineText = titleCell.getStringCellValue().replace(";", "").replace("\r\n", " ")
												+ ";" + valueCell.getStringCellValue().replace(";", "").replace("\r\n", " ")
												+ ";";

								// ${CLIENT-TOTAL}
								if (titleCell.getStringCellValue().startsWith("SCHEMA-") 
									|| titleCell.getStringCellValue().startsWith("INSTITUT-")
									|| titleCell.getStringCellValue().startsWith("CLIENT-")
									) {
									// operator & result
									if (row.getLastCellNum() > 5) {
										// SCHEMA-, INSTITUT- and CLIENT- use columns 5/6, TAXSTA-
										// uses 7/8, BANKAC-, LIABILITY- and EXPENSE- use 8/9, and
										// SECURITY- uses 9/10. Any other prefix leaves both cells
										// null, so only "title;value;" is written. The guard only
										// ensures the operator column exists, so `getCell` can
										// still return null for the result column.
										operatorCell = row.getCell(5);
										resultCell = row.getCell(6);	
									}
								}
								// ${TAXSTA-TOTAL}
								else if (titleCell.getStringCellValue().startsWith("TAXSTA-")) {
									// operator & result
									if (row.getLastCellNum() > 8) {
										operatorCell = row.getCell(7);
										resultCell = row.getCell(8);
									}
								}
								// ${BANKAC-TOTAL}
								// ${LIABILITY-TOTAL}
								// ${EXPENSE-TOTAL}
								else if (titleCell.getStringCellValue().startsWith("BANKAC-") 
									|| titleCell.getStringCellValue().startsWith("LIABILITY-")
									|| titleCell.getStringCellValue().startsWith("EXPENSE-")
									) {
									// operator & result
									if (row.getLastCellNum() > 9) {
										operatorCell = row.getCell(8);
										resultCell = row.getCell(9);
									}
								}
								// ${SECURITY-TOTAL}
								else if (titleCell.getStringCellValue().startsWith("SECURITY-")) {
									// operator & result
									if (row.getLastCellNum() > 10) {
										operatorCell = row.getCell(9);
										resultCell = row.getCell(10);
									}
								}

								// empty result: take it from the first following row without a title
								if (resultCell != null 
									&&
									(resultCell.getStringCellValue() == null || resultCell.getStringCellValue().length() == 0)
									) { 
									// An empty result cell means the outcome sits on a later row.
									// The loop takes the first following row whose title is
									// missing or empty and that has a cell in the same column. For
									// example, if column 6 is empty at row 4, row 5 is titled and
									// row 6 is untitled with a cell 6, then row 6's cell is used.
									// If no row qualifies, the result becomes null and no marker
									// or data follow.
									Cell suspicionResultCell = null;

									// result row
									for (int k = 1; j + k < sheet.getLastRowNum(); k++) {					
										if (suspicionResultCell == null) {
											if (sheet.getRow(j + k) != null
												&&		
												(sheet.getRow(j + k).getCell(0) == null
												||
												(sheet.getRow(j + k).getCell(0) != null
												&&
												(sheet.getRow(j + k).getCell(0).getStringCellValue() == null
												||
												sheet.getRow(j + k).getCell(0).getStringCellValue().length() == 0)))
												) {
												suspicionResultCell = sheet.getRow(j + k).getCell(resultCell.getColumnIndex());				
											}
										}
									}

									// overwrite original result cell
									resultCell = suspicionResultCell;
								}

								// result
								if (resultCell != null && resultCell.getStringCellValue() != null && resultCell.getStringCellValue().length() > 0) {
									// OK gives "1". For FATAL, ERROR or WARNING the cell's font
									// colour decides: violet, red or yellow give "0", and any
									// other colour gives "-". Nothing is appended for other text,
									// for font index 0, or when the font lookup returns null.
									if (resultCell.getStringCellValue().equals(TaxStatementReportResult.OK.toString())) {
										lineText += "1";
									}								
									else if (resultCell.getStringCellValue().equals(TaxStatementReportResult.FATAL.toString())
										|| resultCell.getStringCellValue().equals(TaxStatementReportResult.ERROR.toString())
										|| resultCell.getStringCellValue().equals(TaxStatementReportResult.WARNING.toString())
										) {
										CellStyle style = resultCell.getCellStyle();
										
										if (style != null && style.getFontIndex() > 0) {
											Font font = getWorkbook().getFontAt(style.getFontIndex());
											
											if (font != null) {
												if (font.getColor() == IndexedColors.VIOLET.index
													|| font.getColor() == IndexedColors.RED.index
													|| font.getColor() == IndexedColors.YELLOW.index
													) {
													lineText += "0";
												}
												else {
													lineText += "-";
												}
											}
										}
									}
								}

								// data
								List<String> dataAvailableResult = null;

								// data present
								if (resultCell != null && resultCell.getRowIndex() != j) {
									// data entries start with "(" and contain ")"
									dataAvailableResult = new ArrayList<String>();
									
									// Runs only when the result came from a later row. Data cells
									// are still read from the titled row, starting two columns
									// right of the result column (result column 6 gives columns 8,
									// 9 and so on). A cell qualifies if it starts with "(" and
									// contains ")". Its "(...)" prefix is stored for operator
									// matching, and its text becomes its own column, so
									// "(a)x\r\ny" becomes "(a) x, y".
									for (int k = 2; resultCell.getColumnIndex() + k < row.getLastCellNum(); k ++) {
										Cell dataCell = row.getCell(resultCell.getColumnIndex() + k);
										
										if (dataCell != null) {
											String dataText = dataCell.getStringCellValue();
											
											if (dataText != null && dataText.length() > 0
												&& dataText.indexOf(")") > 0
												&& dataText.startsWith("(")
												) {
												// check available result text later
												dataAvailableResult.add(dataText.substring(0, dataText.indexOf(")") + 1));

												// next column
												lineText += ";";
												
												// remove line breaks
												lineText += dataText.replace(";", "").replace(")", ") ").replace("\r\n", ", ");
											}
										}
									}
									
									// no data
									if (dataAvailableResult.size() == 0) {
										// reset
										dataAvailableResult = null;
									}
								}

								// operator
								if (operatorCell != null && operatorCell.getStringCellValue() != null) {
									// Removing semicolons first keeps the operator text from
									// adding columns by itself; then each operator constant's text
									// is swapped for its symbol, e.g. the NOTEQUAL text becomes
									// "!=".
									String availableResult = operatorCell.getStringCellValue().replace(";", "");

									// replace operator names with symbols
									availableResult = availableResult.replace(TaxStatementReportOperator.APPROXIMATELY.toString(), "~");								
									availableResult = availableResult.replace(TaxStatementReportOperator.NOTEQUAL.toString(), "!=");								
									availableResult = availableResult.replace(TaxStatementReportOperator.NOTGREATER.toString(), "!>");								
									availableResult = availableResult.replace(TaxStatementReportOperator.NOTGREATEREQUAL.toString(), "!>=");								
									availableResult = availableResult.replace(TaxStatementReportOperator.NOTSMALLER.toString(), "!<");								
									availableResult = availableResult.replace(TaxStatementReportOperator.NOTSMALLEREQUAL.toString(), "!<=");								

									// data
									if (availableResult != null && availableResult.length() > 0) {
										// With stored data prefixes, each CRLF-separated operator
										// line is kept only if it starts with one of them, and
										// each kept line becomes its own column. A line matching
										// several prefixes is appended once per match, and
										// unmatched lines are dropped. Otherwise the whole text is
										// appended with each CRLF turned into a column separator.
										if (availableResult.startsWith("(") && dataAvailableResult != null) {
											// each line of the operator text
											for (String availableResultPart : availableResult.split("\r\n")) {
												// keep only lines belonging to present data
												for (String dataAvailableResultPart : dataAvailableResult) {
													if (availableResultPart != null && dataAvailableResultPart != null && availableResultPart.startsWith(dataAvailableResultPart)) {
														// next column
														lineText += ";";		
														
														lineText += availableResultPart;
													}
												}
											}
										}
										else {
											// next column
											lineText += ";";		
											
											// line breaks become columns
											lineText += availableResult.replace("\r\n", ";");
										}
									}
								}

								// Every titled row with a value yields a line, even without
								// result, data or operator columns.
								linesText.add(lineText);
							}
						}
					}
				}
			}
		}

		return linesText;		
	}

	/**
	 * Does nothing unless the name ends in .csv, .pdf, .xlsx or .xml. The target path has .pdf,
	 * .xlsx and .xml replaced by .csv, so "out.xlsx" is written as "out.csv". `FileWriter` uses
	 * the platform default charset, and `newLine` uses the platform line separator.
	 */
	@Override
	protected void save(String file) throws IOException {
		// check file name
		if (file != null && (file.endsWith(".csv") || file.endsWith(".pdf") || file.endsWith(".xlsx") || file.endsWith(".xml"))) {
			// initialize writer
			BufferedWriter writer = new BufferedWriter(new FileWriter(file.replace(".pdf", ".csv").replace(".xlsx", ".csv").replace(".xml", ".csv")));

			// The finally block closes the writer even when `result()` or a write throws.
			try {
				for (String lineText : result()) {
					// write line
					if (lineText != null) {
						writer.write(lineText);
						writer.newLine();
					}
				}

				// publish
				writer.flush();
			} finally {
				writer.close();
			}
		}
	}

	public TaxStatementReportTXT() {
		super();
	}

	/**
	 * The parent's no-argument constructor runs implicitly before `translate` receives the
	 * arguments; its checked exceptions propagate to the caller.
	 */
	public TaxStatementReportTXT(String[] args) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		super.translate(args);
	}
}
