/*
 * Runs the report entry point on the sample statement, or on copies of it edited by string
 * replacement, and checks the written xlsx, txt and csv files for sheet names, totals and step
 * lines. Each test picks the format by setting the JVM-wide "xlsx" property through report, which
 * also asserts that the output file exists. clear removes that property after every test, so no
 * test inherits another's format. Totals are compared as text, so each expected value is formatted
 * with amount before it is looked up.
 */
package ch.ewv.taxstatement.examples;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The check report: TaxStatementMain -Dxlsx=true|txt|csv checks the 2.2 sample and writes the report, which holds
 * the sample's totals (csv lists only failed steps: none for the sample, the wrong total of a
 * broken copy).
 */
class TaxStatementReportTest {

	/**
	 * A relative path resolves against the working directory, so the tests must run from the
	 * module folder that holds samples.
	 */
	private static final Path SAMPLE = Paths.get("samples", "taxstatement-2.2.xml");

	/**
	 * JUnit gives each test a fresh temporary directory and deletes it afterwards, so reports and
	 * edited inputs never land beside the sample.
	 */
	@TempDir
	Path dir;

	@AfterEach
	void clear() {
		// The property is global to the JVM; if it were left set, a later test calling the entry
		// point would run with this test's format.
		System.clearProperty("xlsx");
	}

	/** Amounts are written as String.format("%1$,.2f") in the default locale. */
	private static String amount(double value) {
		// Grouping and decimal signs follow Locale.getDefault(): in an English locale 30357.50
		// becomes "30,357.50". The test and the report must therefore run under the same default
		// locale.
		return String.format("%1$,.2f", value);
	}

	/**
	 * The kind is "true" for xlsx, "txt" or "csv", and the input and output paths are passed as
	 * the two arguments.
	 */
	private void report(String kind, Path in, Path out) {
		System.setProperty("xlsx", kind);
		TaxStatementMain.xlsx(new String[] { in.toString(), out.toString() });
		assertTrue(Files.exists(out), out + " not written");
	}

	@Test
	void xlsxHoldsSheetsAndTotals() throws Exception {
		Path out = dir.resolve("report.xlsx");
		report("true", SAMPLE, out);

		// try-with-resources closes both the workbook and the stream, including when an assertion
		// inside fails.
		try (InputStream is = Files.newInputStream(out); XSSFWorkbook wb = new XSSFWorkbook(is)) {
			List<String> sheets = new ArrayList<String>();
			for (Sheet sheet : wb) {
				sheets.add(sheet.getSheetName());
			}
			// assertEquals on lists compares order as well as names, so reordering the sheets
			// breaks this test.
			assertEquals(List.of("Übersicht", "Detail", "Schema", "Steuerauszug", "Institut", "Kunde", "Bankkonten", "Schulden",
					"Spesen", "Wertschriften"), sheets);

			// the statement sheet checks every total: statement, bank accounts, liabilities, expenses, securities
			Set<String> statement = strings(wb.getSheet("Steuerauszug"));
			// Each total must appear as a string cell, because strings skips numeric cells.
			// 30357.50 is the statement's totalTaxValue, the same attribute that
			// csvListsOnlyFailedSteps edits.
			for (double total : new double[] { 30357.50, 450.00, 237.50, 157.50, 12500.00, 200000.00, 120.00, 17857.50 }) {
				assertTrue(statement.contains(amount(total)), amount(total) + " not in " + statement);
			}
		}
	}

	@Test
	void txtListsStepsWithTotals() throws Exception {
		Path out = dir.resolve("report-txt.csv");
		report("txt", SAMPLE, out);

		// Read in the platform default charset, so the report is expected to be written in that
		// charset too.
		List<String> lines = Files.readAllLines(out, Charset.defaultCharset());
		// A txt line starts with the step id and a semicolon and ends with the step's value, here
		// the formatted statement total.
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("TAXSTA-01-1;") && l.endsWith(";" + amount(30357.50))), lines.toString());
		assertTrue(lines.stream().anyMatch(l -> l.startsWith("SCHEMA-04-1;") && l.endsWith(";CH09999MUSTER000000012023123101")),
				lines.toString());
	}

	/** A foreign payment with a sign and without gross revenue B still gives the whole report. */
	@Test
	void txtListsForeignPaymentWithSign() throws Exception {
		Path in = dir.resolve("kep.xml");
		// String.replace inserts a payment before every stock element that starts with exactly
		// these attributes, not only before the first one.
		Files.write(in, new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8).replace(
				"<stock referenceDate=\"2023-01-01\" mutation=\"false\" quotationType=\"PERCENT\"",
				"<payment paymentDate=\"2023-06-15\" name=\"KEP\" quotationType=\"PERCENT\" quantity=\"10000\" amountCurrency=\"EUR\""
						+ " amount=\"50.00\" exchangeRate=\"0.95\" sign=\"KEP\"/><stock referenceDate=\"2023-01-01\" mutation=\"false\" quotationType=\"PERCENT\"")
				.getBytes(StandardCharsets.UTF_8));
		Path out = dir.resolve("kep.csv");
		report("txt", in, out);
		// Only the presence of this step's line is checked, which shows the run went on past the
		// inserted payment.
		assertTrue(Files.readAllLines(out, Charset.defaultCharset()).stream().anyMatch(l -> l.startsWith("SECURITY-03-19;")));
	}

	@Test
	void csvListsOnlyFailedSteps() throws Exception {
		Path out = dir.resolve("report.csv");
		report("csv", SAMPLE, out);
		// A run with no failures still yields exactly one line, so that line is not a failed step.
		assertEquals(1, Files.readAllLines(out, Charset.defaultCharset()).size(), "the sample has no failed step");

		Path broken = dir.resolve("broken.xml");
		// Only the declared total changes while its parts still add up to 30357.50, so check
		// TAXSTA-01-02 must report "99999.00 != 30357.50" in formatted amounts.
		Files.write(broken, new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8)
				.replace("totalTaxValue=\"30357.50\"", "totalTaxValue=\"99999.00\"").getBytes(StandardCharsets.UTF_8));
		Path brokenOut = dir.resolve("broken.csv");
		report("csv", broken, brokenOut);
		List<String> lines = Files.readAllLines(brokenOut, Charset.defaultCharset());
		// contains is used because the test fixes only this run of fields; what comes before and
		// after it on the line may vary.
		assertTrue(lines.stream().anyMatch(l -> l.contains(";NOT APPROVED;ERROR;TAXSTATEMENT;TAXSTA-01;TAXSTA-01-02;")
				&& l.contains(amount(99999.00) + " != " + amount(30357.50))), lines.toString());
	}

	/** A lump-sum amount on a payment whose lump-sum flag is false fails the security checks. */
	@Test
	void csvListsLumpSumAmountWithoutFlag() throws Exception {
		Path in = dir.resolve("lump.xml");
		// Every element ending in withHoldingTaxClaim="0.00"/> gets a lump-sum amount of 5.00
		// while its flag stays false.
		Files.write(in, new String(Files.readAllBytes(SAMPLE), StandardCharsets.UTF_8).replace("withHoldingTaxClaim=\"0.00\"/>",
				"withHoldingTaxClaim=\"0.00\" lumpSumTaxCredit=\"false\" lumpSumTaxCreditAmount=\"5.00\"/>").getBytes(StandardCharsets.UTF_8));
		Path out = dir.resolve("lump.csv");
		report("csv", in, out);
		assertTrue(Files.readAllLines(out, Charset.defaultCharset()).stream().anyMatch(l -> l.contains(";ERROR;SECURITY;SECURITY-07;SECURITY-07-08;")));
	}

	/**
	 * Collects the text of STRING cells only; numeric and formula cells are skipped, duplicates
	 * collapse in the set, and an empty sheet gives an empty set.
	 */
	private static Set<String> strings(Sheet sheet) {
		Set<String> set = new HashSet<String>();
		for (Row row : sheet) {
			for (Cell cell : row) {
				if (cell.getCellType() == CellType.STRING) {
					set.add(cell.getStringCellValue());
				}
			}
		}
		return set;
	}
}
