/*
 * Turns the report's result list into semicolon-separated text and writes it to a .csv file. save
 * calls result(), which takes the source name from getSource() and walks the cases, their steps
 * and each step's entities, producing one row per entity after a header line. Small mapper methods
 * supply the fields of each row. result and included turn an entity's outcome into a severity word
 * and drop it below the configured logging level. errorArea, testCase and testStep derive labels
 * from the case group and the ids. The translate hook is empty, so the rows depend only on the
 * result list at the moment save runs.
 */
package ch.ewv.taxstatement.report.csv;

import ch.ewv.taxstatement.report.TaxStatementReport;
import ch.ewv.taxstatement.report.TaxStatementReportFormula;
import ch.ewv.taxstatement.report.TaxStatementReportOperator;
import ch.ewv.taxstatement.report.TaxStatementReportProperty;
import ch.ewv.taxstatement.report.TaxStatementReportResult;
import ch.ewv.taxstatement.report.TaxStatementReportResultCase;
import ch.ewv.taxstatement.report.TaxStatementReportResultEntity;
import ch.ewv.taxstatement.report.TaxStatementReportResultList;
import ch.ewv.taxstatement.report.TaxStatementReportResultStep;

import java.io.BufferedWriter;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

public class TaxStatementReportCSV extends TaxStatementReport {

	/**
	 * Returns result unchanged when its severity reaches the threshold named by level, otherwise
	 * null; severity runs FATAL, ERROR, WARNING, OK from most to least severe, and a lower level
	 * lets more through. With level WARNING, FATAL, ERROR and WARNING pass while OK gives null;
	 * with level ERROR, a WARNING result gives null. A result outside these four words passes
	 * under any non-null level, and a null argument yields null.
	 */
	protected String included(String result, String level) {
		String included = null;
		if ( result != null && level != null ) {
			if (
				!( result.equals("FATAL") && !(level.equals("FATAL") || level.equals("ERROR") || level.equals("WARNING") || level.equals("OK")) )
			&&
				!( result.equals("ERROR") && !(level.equals("ERROR") || level.equals("WARNING") || level.equals("OK")) )
			&&
				!( result.equals("WARNING") && !(level.equals("WARNING") || level.equals("OK")) )
			&&
				!( result.equals("OK") && !(level.equals("OK")) )
			) {
				included = result;
			}
		}
		return included;
	}

	/**
	 * When the SSK flag is on, FATAL and WARNING are both reported as ERROR, so only ERROR and OK
	 * reach the output. IGNORE and SELECT count as OK, and any other value or null gives null,
	 * which later drops the row.
	 */
	protected String result(TaxStatementReportResult result) {
		String text = null;
		if ( result != null ) {
			if ( result == TaxStatementReportResult.ERROR
			|| ( result == TaxStatementReportResult.FATAL && TaxStatementReportProperty.SSK )
			|| ( result == TaxStatementReportResult.WARNING && TaxStatementReportProperty.SSK )
			) {
				text = "ERROR";
			} else if ( result == TaxStatementReportResult.FATAL ) {
				text = "FATAL";	
			} else if ( result == TaxStatementReportResult.OK || result == TaxStatementReportResult.IGNORE || result == TaxStatementReportResult.SELECT ) {
				text = "OK";
			} else if ( result == TaxStatementReportResult.WARNING ) {
				text = "WARNING";
			}
		}
		return text;
	}

	/**
	 * APPROVED for an overall OK or IGNORE, or for WARNING when the SSK flag is off; anything
	 * else, including a null overall result, is NOT APPROVED. Null only when there is no result
	 * list.
	 */
	protected String summary() {
		String summary = null;
		if ( getResultList() != null ) {
			TaxStatementReportResult result = getResultList().getResult();
			if ( result != null && ( result == TaxStatementReportResult.OK || result == TaxStatementReportResult.IGNORE || ( result == TaxStatementReportResult.WARNING && !TaxStatementReportProperty.SSK ) ) ) {
				summary = "APPROVED";
			} else {
				summary ="NOT APPROVED";
			}
		}
		return summary;
	}

	protected String errorType(TaxStatementReportResultEntity entity) {
		return entity != null ? result(entity.getResult()) : null;
	}

	/**
	 * Null here, whether from an unmapped outcome or a severity below level, makes result(String)
	 * skip the entity's row.
	 */
	protected String errorType(TaxStatementReportResultEntity entity, String level) {
		return included(errorType(entity), level);
	}

	/**
	 * An unknown case group gives null, and result(String) then drops every row of that case.
	 */
	protected String errorArea(TaxStatementReportResultCase thiscase) {
		String area = null;
		if ( thiscase != null && thiscase.getCaseGroup() != null ) {
			if ( thiscase.getCaseGroup().equals("BANK_ACCOUNT_CASE") ) {
				area = "BANKACCOUNT";
			} else if ( thiscase.getCaseGroup().equals("CLIENT_CASE") ) {
				area = "CLIENT";
			} else if ( thiscase.getCaseGroup().equals("EXPENSE_CASE") ) {
				area = "EXPENSE";
			} else if ( thiscase.getCaseGroup().equals("INSTITUTION_CASE") ) {
				area = "INSTITUTION";
			} else if ( thiscase.getCaseGroup().equals("LIABILITY_ACCOUNT_CASE") ) {
				area = "LIABILITY";
			} else if ( thiscase.getCaseGroup().equals("SCHEMA_CASE") ) {
				area = "SCHEMA";
			} else if ( thiscase.getCaseGroup().equals("SECURITY_CASE") ) {
				area = "SECURITY";
			} else if ( thiscase.getCaseGroup().equals("TAX_STATEMENT_CASE") ) {
				area = "TAXSTATEMENT";
			}
		}
		return area;
	}

	/**
	 * Joins the short case label and the case id padded to two digits, e.g. SECURITY_CASE with id
	 * 3 gives SECURITY-03; ids above 99 keep all their digits.
	 */
	protected String testCase(TaxStatementReportResultCase thiscase) {
		String tc = null;
		if ( thiscase != null && thiscase.getCaseGroup() != null ) {
			if ( thiscase.getCaseGroup().equals("BANK_ACCOUNT_CASE") ) {
				tc = "BANKAC";
			} else if ( thiscase.getCaseGroup().equals("CLIENT_CASE") ) {
				tc = "CLIENT";
			} else if ( thiscase.getCaseGroup().equals("EXPENSE_CASE") ) {
				tc = "EXPENSE";
			} else if ( thiscase.getCaseGroup().equals("INSTITUTION_CASE") ) {
				tc = "INSTITUT";
			} else if ( thiscase.getCaseGroup().equals("LIABILITY_ACCOUNT_CASE") ) {
				tc = "LIABILITY";
			} else if ( thiscase.getCaseGroup().equals("SCHEMA_CASE") ) {
				tc = "SCHEMA";
			} else if ( thiscase.getCaseGroup().equals("SECURITY_CASE") ) {
				tc = "SECURITY";
			} else if ( thiscase.getCaseGroup().equals("TAX_STATEMENT_CASE") ) {
				tc = "TAXSTA";
			}
			tc += "-" + String.format("%02d", thiscase.getCaseId() );
		}
		return tc;
	}

	/**
	 * Appends the step id in the same two-digit form, e.g. SECURITY-03-07 for step 7 of that case.
	 */
	protected String testStep(TaxStatementReportResultStep step, TaxStatementReportResultCase thiscase) {
		return step != null && thiscase != null ? testCase(thiscase) + "-" + String.format("%02d", step.getStepId() ) : null;
	}

	protected String testDescription(TaxStatementReportResultStep step) {
		return step != null ? step.getDescription() : null;
	}

	/**
	 * Semicolons are deleted because they are the field separator, and line breaks become spaces
	 * so each record stays on one line. \r\n is replaced before the lone \r and \n, so a CRLF
	 * yields one space, not two. Operator symbols are then rewritten as ASCII such as != and !<=.
	 * A missing reason gives an empty string, so it never suppresses a row.
	 */
	protected String reason(TaxStatementReportResultEntity entity) {
		String reason = "";
		if ( entity != null && entity.getReason() != null ) {
			reason = entity.getReason()
			.replace(";", "")
			.replace("\r\n", " ")
			.replace("\r", " ")
			.replace("\n", " ")
			.replace(TaxStatementReportOperator.APPROXIMATELY.toString(), "~")
			.replace(TaxStatementReportOperator.NOTEQUAL.toString(), "!=")
			.replace(TaxStatementReportOperator.NOTGREATER.toString(), "!>")
			.replace(TaxStatementReportOperator.NOTGREATEREQUAL.toString(), "!>=")
			.replace(TaxStatementReportOperator.NOTSMALLER.toString(), "!<")
			.replace(TaxStatementReportOperator.NOTSMALLEREQUAL.toString(), "!<=");
		}
		return reason;
	}

	/**
	 * Same separator and line-break cleanup as reason, without operator rewriting; empty when
	 * absent.
	 */
	protected String asset(TaxStatementReportResultEntity entity) {
		String asset = "";
		if ( entity != null && entity.getAsset() != null ) {
			asset = entity.getAsset()
			.replace(";", "")
			.replace("\r\n", " ")
			.replace("\r", " ")
			.replace("\n", " ");
		}
		return asset;
	}

	/**
	 * Day, month and four-digit year separated by dots; empty when absent. A new formatter is
	 * created on each call.
	 */
	protected String date(TaxStatementReportResultEntity entity) {
		String date = "";
		if ( entity != null && entity.getReferenceDate() != null ) {
			date = new SimpleDateFormat("dd.MM.yyyy").format(entity.getReferenceDate());
		}
		return date;
	}

	/**
	 * The header is always the first line, even when there is no result list, and name fills the
	 * FILE_NAME column. summary is computed once and shared by all rows. Only the six label fields
	 * gate a row: reason, asset and date are never null, so they are written even when empty.
	 */
	protected List<String> result(String name) {
		List<String> list = new ArrayList<String>();
		list.add("FILE_NAME;SUMMARY;ERROR TYPE;ERROR AREA;TEST CASE;TEST STEP;TEST DESCRIPTION;RESULT;ASSET;DATE");
		if ( getResultList() != null && getResultList().getCases() != null ) {
			String summary = summary();
			for ( TaxStatementReportResultCase thiscase : getResultList().getCases() ) {
				String errorArea = errorArea(thiscase);
				String testCase = testCase(thiscase);
				if ( thiscase != null && thiscase.getSteps() != null ) {
					for ( TaxStatementReportResultStep step : thiscase.getSteps() ) {
						String testStep = testStep(step, thiscase);
						String testDescription = testDescription(step);
						if ( step.getEntities() != null ) {
							for ( TaxStatementReportResultEntity entity : step.getEntities() ) {
								// LOGGING_LEVEL is the threshold passed to included, so entities
								// below it produce no row.
								String errorType = errorType(entity, TaxStatementReportProperty.LOGGING_LEVEL);
								String reason = reason(entity);
								String asset = asset(entity);
								String date = date(entity);
								if (
									summary != null
								&&
									errorType != null
								&&
									errorArea != null
								&&
									testCase != null
								&&
									testStep != null
								&&
									testDescription != null
								) {
									list.add(name + ";" +
										summary + ";" +
										errorType + ";" +
										errorArea + ";" +
										testCase + ";" +
										testStep + ";" +
										testDescription + ";" +
										reason + ";" +
										asset + ";" +
										date
									);
								}
							}
						}
					}
				}
			}
		}
		return list;
	}

	/**
	 * Uses the report's source name as the FILE_NAME value.
	 */
	public List<String> result() {
		return result(getSource());
	}

	@Override
	protected void save(String name) throws IOException {
		// Names with any other extension write nothing. .pdf, .xlsx and .xml are rewritten so the
		// output always gets a .csv name.
		if ( name != null && ( name.endsWith(".csv") || name.endsWith(".pdf") || name.endsWith(".xlsx") || name.endsWith(".xml") ) ) {
			BufferedWriter bw = new BufferedWriter(new FileWriter(name.replace(".pdf", ".csv").replace(".xlsx", ".csv").replace(".xml", ".csv")));
			try {
				for ( String line : result() ) {
					// Null lines are skipped, though result() adds none.
					if ( line != null ) {
						bw.write(line);
						bw.newLine();
					}
				}
				bw.flush();
			} finally {
				// Closing in finally releases the file even when a write throws.
				bw.close();
			}
		}
	}

	/**
	 * Does nothing: rows are built on demand in save from the inherited result list rather than
	 * stored during translation.
	 */
	@Override
	protected void translate(Document doc, byte[] xml, Properties lang, TaxStatementReportFormula formula, TaxStatementReportResultList result) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
	}

	public TaxStatementReportCSV() {
		super();
	}

	/**
	 * Passes the arguments to the inherited translate(String[]), so constructing with arguments
	 * runs that processing at once.
	 */
	public TaxStatementReportCSV(String[] args) throws IOException, ParseException, ParserConfigurationException, SAXException, XPathExpressionException {
		super();
		translate(args);
	}

}
