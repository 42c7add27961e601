/*
 * Static helpers for building a spreadsheet report from XML data. Numeric helpers treat null and
 * NaN as one "missing" marker, and the tolerant comparison reads
 * TaxStatementReportProperty.TOLERANCE on every call. Rate tables are loaded from a
 * semicolon-separated classpath CSV into maps keyed "year-country-category-security". Message
 * texts come from per-language properties files, and typed values are read from a DOM Document
 * through DocumentCache XPath lookups. The Apache POI helpers work on an implicit cursor: the last
 * sheet, its last row and that row's last cell. Callers therefore add a sheet, then a row, then
 * cells in that order, and width, hidden and height calls affect the column or row just added.
 */
package ch.ewv.taxstatement.report;

import ch.ewv.taxstatement.cache.DocumentCache;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.Manifest;

import javax.xml.xpath.XPathExpressionException;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Picture;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.util.IOUtils;
import org.w3c.dom.Document;

public class TaxStatementReportUtil {
	/**
	 * Data format applied to date cells whose given style has no date format, so dates never show
	 * as raw serial numbers.
	 */
	public static final String FORMAT_DATE = "dd.MM.yyyy";

	/*
	 * Functional utility
	 */
	public static Double abs(Double value) {
		// Null and NaN are returned unchanged, so the result stays a missing marker rather than
		// failing.
		if (value != null && value.isNaN() == false && value < 0) {
			return -value;
		} else {
			return value;
		}
	}

	public static Integer abs(Integer value) {
		if (value != null && value < 0) {
			return -value;
		} else {
			return value;
		}
	}

	/**
	 * Maps NaN to null so callers need to test only for null.
	 */
	public static Double NaN(Double value) {
		if (value == null || value.isNaN()) {
			return null;
		} else {
			return value;
		}
	}

	public static Boolean approximately(Double value1, Double value2) {
		// Nulls count as 0 for the size check, and both magnitudes must reach 100 for the coarser
		// delta, matching round(). For example, 150.004 against 150.0 differ by 0.004, which is
		// within 0.0049999999, giving true. Likewise 50.0004 against 50.0 differ by 0.0004, within
		// 0.0004999999.
		if (abs(nvl(value1, 0.)) >= 100. && abs(nvl(value2, 0.)) >= 100.) {
			return approximately(value1, value2, 0.0049999999);
		} else {
			return approximately(value1, value2, 0.0004999999);
		}
	}

	public static Boolean approximately(Double value1, Double value2, Double delta) {
		return approximately(value1, value2, delta, false);
	}

	public static Boolean approximately(Double value1, Double value2, Double delta, Boolean value2exact) {
		Double tolerance = 0.;
		Boolean isApproximately;

		// The tolerance is parsed anew on each call. A value such as "1%" is relative to |value1|,
		// so with value1 = 200 the tolerance is 2. Only a "%" after at least one character counts
		// as a percentage. Any text that fails to parse leaves the tolerance at 0, so only delta
		// applies.
		if (TaxStatementReportProperty.TOLERANCE != null) {
			try {
				if (TaxStatementReportProperty.TOLERANCE.indexOf("%") > 0) {
					Double percentage = Double.parseDouble(TaxStatementReportProperty.TOLERANCE.replace("%", ""));

					if (value1 != null && value1.isNaN() == false) {
						tolerance = abs(value1) * percentage / 100;
					}
				} else {
					tolerance = Double.parseDouble(TaxStatementReportProperty.TOLERANCE);
				}
			} catch (Exception e) {
				// Workaround for invalid format
			}
		}

		// With value2exact set, only delta is used and the configured tolerance is ignored.
		if (value1 != null && value1.isNaN() == false && value2 != null && value2.isNaN() == false
				&& value2exact != null && value2exact == true) {
			isApproximately = value1 >= value2 - delta && value1 <= value2 + delta;
		} else if (value1 != null && value1.isNaN() == false && value2 != null && value2.isNaN() == false) {
			// Either window is enough, so the configured tolerance can only widen the match, never
			// narrow it below delta.
			isApproximately = value1 >= value2 - tolerance && value1 <= value2 + tolerance
					|| value1 >= value2 - delta && value1 <= value2 + delta;
		} else if ((value1 != null && value1.isNaN() && value2 != null && value2.isNaN())
				|| (value1 != null && value1.isNaN() && value2 == null)
				|| (value2 != null && value2.isNaN() && value1 == null)
				|| (value1 == null && value2 == null)) {
			isApproximately = true;
		} else {
			isApproximately = false;
		}

		return isApproximately;
	}

	public static Boolean nvl(Boolean value, Boolean defaultValue) {
		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}

	public static Boolean nvl(Boolean value, boolean defaultValue) {
		return nvl(value, Boolean.valueOf(defaultValue));
	}

	public static Date nvl(Date value, Date defaultValue) {
		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Unlike the other nvl overloads, NaN also counts as missing here and gets the default.
	 */
	public static Double nvl(Double value, Double defaultValue) {
		if (value == null || value.isNaN()) {
			return defaultValue;
		} else {
			return value;
		}
	}

	public static Double nvl(Double value, double defaultValue) {
		return nvl(value, Double.valueOf(defaultValue));
	}

	public static Integer nvl(Integer value, Integer defaultValue) {
		if (value != null) {
			return value;
		} else {
			return defaultValue;
		}
	}

	public static Integer nvl(Integer value, int defaultValue) {
		return nvl(value, Integer.valueOf(defaultValue));
	}

	/**
	 * Relies on Integer.parseInt, so decimals, surrounding blanks and values outside the int range
	 * all give false.
	 */
	public static boolean isInteger(String value) {
		if (value == null) {
			return false;
		}
		try {
			Integer.parseInt(value);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * An empty string counts as missing, like null.
	 */
	public static String nvl(String value, String defaultValue) {
		if (value != null && value.length() > 0) {
			return value;
		} else {
			return defaultValue;
		}
	}

	/**
	 * Magnitudes of 100 or more keep 2 decimals; smaller values keep 3. For example, 123.456
	 * becomes round(12345.6) = 12346, giving 123.46, and 12.3456 becomes 12346 / 1000 = 12.346.
	 * Math.round rounds halves toward positive infinity, so -0.0005 becomes round(-0.5) = 0.
	 */
	public static Double round(Double value) {
		if (value != null && value.isNaN() == false && abs(value) >= 100) {
			// >= 100 -> 2 decimal places
			if (value != null && value.isNaN() == false) {
				return Double.valueOf(Math.round(100 * value)) / 100;
			} else {
				return null;
			}
		} else {
			// < 100 -> 3 decimal places
			if (value != null && value.isNaN() == false) {
				return Double.valueOf(Math.round(1000 * value)) / 1000;
			} else {
				return null;
			}
		}
	}

	/**
	 * A scale of 0 or less rounds to a whole number, and every scale above 4 uses 5 decimals. For
	 * example, 2.345 at scale 1 becomes round(23.45) = 23, giving 2.3. Null or NaN input gives
	 * null.
	 */
	public static Double round(Double value, int scale) {
		try {
			if (scale <= 0) {
				if (value != null && value.isNaN() == false) {
					return Double.valueOf(Math.round(value));
				} else {
					return null;
				}
			} else if (scale == 1) {
				if (value != null && value.isNaN() == false) {
					return Double.valueOf(Math.round(10 * value)) / 10;
				} else {
					return null;
				}
			} else if (scale == 2) {
				if (value != null && value.isNaN() == false) {
					return Double.valueOf(Math.round(100 * value)) / 100;
				} else {
					return null;
				}
			} else if (scale == 3) {
				if (value != null && value.isNaN() == false) {
					return Double.valueOf(Math.round(1000 * value)) / 1000;
				} else {
					return null;
				}
			} else if (scale == 4) {
				if (value != null && value.isNaN() == false) {
					return Double.valueOf(Math.round(10000 * value)) / 10000;
				} else {
					return null;
				}
			} else {
				if (value != null && value.isNaN() == false) {
					return Double.valueOf(Math.round(100000 * value)) / 100000;
				} else {
					return null;
				}
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static String concat(String string1, String string2) {
		return concat(string1, string2, " ");
	}

	/**
	 * The separator is added only when both parts are non-empty. concat("a", "") gives "a", while
	 * concat(null, "") gives "" and concat("", null) gives null, because the fallback is always
	 * string2 as it stands.
	 */
	public static String concat(String string1, String string2, String separator) {
		if (string1 != null && string1.length() > 0 && string2 != null && string2.length() > 0) {
			return string1 + separator + string2;
		} else if (string1 != null && string1.length() > 0) {
			return string1;
		} else {
			return string2;
		}
	}

	/**
	 * Each line needs at least 7 fields; columns 0 to 3 form the key and column 4 is the value.
	 * String.split drops trailing empty fields, so a line whose last columns are empty falls under
	 * 7 and is skipped. A line whose column 4 is not a number, such as a header, is skipped by the
	 * catch.
	 */
	public static HashMap<String, Double> getDARate() throws IOException {
		HashMap<String, Double> darate = new HashMap<String, Double>();
		try (BufferedReader csv = new BufferedReader(
				new InputStreamReader(TaxStatementReportUtil.class.getResourceAsStream("/resources/darate.csv")))) {
			String values = null;
			while ((values = csv.readLine()) != null) {
				String[] value = values.split(";");
				if (value.length >= 7) {
					try {
						// A later line with the same key replaces the earlier value, since
						// HashMap.put overwrites.
						darate.put(
								((value[0] != null) ? value[0] : "") + "-" + ((value[1] != null) ? value[1] : "") + "-"
										+ ((value[2] != null) ? value[2] : "") + "-"
										+ ((value[3] != null) ? value[3] : ""), // Key Year-Country-Category-Security
								Double.parseDouble(value[4])); // Date Adjustable Tax Rate
					} catch (Exception e) {
						// Workaround for invalid format
					}
				}
			}
		}
		return darate;
	}

	/**
	 * The security part of the key is kept only for "SHARE.BONUS" and is otherwise empty. So
	 * ("US", "SHARE", "SHARE.COMMON") looks up "<year>-US-SHARE-", which matches only CSV rows
	 * whose column 3 is empty. Any null part becomes an empty segment, and a missing key gives
	 * null.
	 */
	public static Double getDARate(HashMap<String, Double> darate, Integer year, String country, String category,
			String security) {
		if (darate != null) {
			// Key Year-Country-Category-Security
			return darate.get(((year != null) ? year : "") + "-" + ((country != null) ? country : "") + "-"
					+ ((category != null) ? category : "") + "-"
					+ ((security != null && security.equals("SHARE.BONUS")) ? security : ""));
		} else {
			return null;
		}
	}

	public static Double getDARate(HashMap<String, Double> darate, Date date, String country, String category,
			String security) {
		// The year is taken by formatting the date as "yyyy" in the default time zone and parsing
		// that text back.
		Integer year = ((date != null) ? Integer.parseInt(new SimpleDateFormat("yyyy").format(date)) : null);
		return getDARate(darate, year, country, category, security);
	}

	/**
	 * Reads the same rows as getDARate but takes column 6. Keys carry the suffix "--", which only
	 * the matching getDARateNonRecoverable lookup appends, so the three rate maps are not
	 * interchangeable.
	 */
	public static HashMap<String, Double> getDARateNonRecoverable() throws IOException {
		HashMap<String, Double> darate = new HashMap<String, Double>();
		try (BufferedReader csv = new BufferedReader(
				new InputStreamReader(TaxStatementReportUtil.class.getResourceAsStream("/resources/darate.csv")))) {
			String values = null;
			while ((values = csv.readLine()) != null) {
				String[] value = values.split(";");
				if (value.length >= 7) {
					try {
						darate.put(
								((value[0] != null) ? value[0] : "") + "-" + ((value[1] != null) ? value[1] : "") + "-"
										+ ((value[2] != null) ? value[2] : "") + "-"
										+ ((value[3] != null) ? value[3] : "") + "--", // Key Year-Country-Category-Security
								Double.parseDouble(value[6])); // Non-Recoverable Tax Rate
					} catch (Exception e) {
						// Workaround for invalid format
					}
				}
			}
		}
		return darate;
	}

	/**
	 * Builds the key like getDARate and adds the same "--" suffix used when loading; if the two
	 * suffixes ever differ, every lookup returns null.
	 */
	public static Double getDARateNonRecoverable(HashMap<String, Double> darate, Integer year, String country,
			String category, String security) {
		if (darate != null) {
			// Key Year-Country-Category-Security
			return darate.get(((year != null) ? year : "") + "-" + ((country != null) ? country : "") + "-"
					+ ((category != null) ? category : "") + "-"
					+ ((security != null && security.equals("SHARE.BONUS")) ? security : "") + "--");
		} else {
			return null;
		}
	}

	public static Double getDARateNonRecoverable(HashMap<String, Double> darate, Date date, String country,
			String category, String security) {
		Integer year = ((date != null) ? Integer.parseInt(new SimpleDateFormat("yyyy").format(date)) : null);
		return getDARateNonRecoverable(darate, year, country, category, security);
	}

	/**
	 * Same rows again with column 5, and keys ending in a single "-" to match getDARateRelease.
	 */
	public static HashMap<String, Double> getDARateRelease() throws IOException {
		HashMap<String, Double> darate = new HashMap<String, Double>();
		try (BufferedReader csv = new BufferedReader(
				new InputStreamReader(TaxStatementReportUtil.class.getResourceAsStream("/resources/darate.csv")))) {
			String values = null;
			while ((values = csv.readLine()) != null) {
				String[] value = values.split(";");
				if (value.length >= 7) {
					try {
						darate.put(
								((value[0] != null) ? value[0] : "") + "-" + ((value[1] != null) ? value[1] : "") + "-"
										+ ((value[2] != null) ? value[2] : "") + "-"
										+ ((value[3] != null) ? value[3] : "") + "-", // Key Year-Country-Category-Security
								Double.parseDouble(value[5])); // Release Tax Rate
					} catch (Exception e) {
						// Workaround for invalid format
					}
				}
			}
		}
		return darate;
	}

	/**
	 * The key must end with the single "-" appended by getDARateRelease() when loading.
	 */
	public static Double getDARateRelease(HashMap<String, Double> darate, Integer year, String country, String category,
			String security) {
		if (darate != null) {
			// Key Year-Country-Category-Security
			return darate.get(((year != null) ? year : "") + "-" + ((country != null) ? country : "") + "-"
					+ ((category != null) ? category : "") + "-"
					+ ((security != null && security.equals("SHARE.BONUS")) ? security : "") + "-");
		} else {
			return null;
		}
	}

	public static Double getDARateRelease(HashMap<String, Double> darate, Date date, String country, String category,
			String security) {
		Integer year = ((date != null) ? Integer.parseInt(new SimpleDateFormat("yyyy").format(date)) : null);
		return getDARateRelease(darate, year, country, category, security);
	}

	/**
	 * Joins the manifest's two version attributes with "-". A missing attribute appears as the
	 * text "null", since getValue returns null and string concatenation prints it.
	 */
	public static String getVersion() throws IOException {
		try (InputStream in = TaxStatementReportUtil.class.getResourceAsStream("/META-INF/MANIFEST.MF")) {
			Manifest mf = new Manifest(in);
			Attributes atts = mf.getMainAttributes();
			return atts.getValue("Specification-Version") + "-" + atts.getValue("Implementation-Version");
		}
	}

	// Language utility
	public static Properties getLanguage(String language) throws IOException {
		Properties lang = new Properties();
		try (InputStream in = TaxStatementReportUtil.class
				.getResourceAsStream("/resources/report-messages_" + language + ".properties")) {
			lang.load(in);
		}
		return lang;
	}

	public static String getText(Properties lang, String key) {
		// A missing key shows as "[key]", so gaps in a translation stay visible in the report
		// rather than leaving blanks.
		return getText(lang, key, "[" + key + "]");
	}

	/**
	 * Joins the texts of all keys with single spaces through concat. An empty array gives null.
	 */
	public static String getText(Properties lang, String[] key) {
		String text = null;
		for (String key1 : key) {
			if (text != null) {
				text = concat(text, getText(lang, key1, "[" + key1 + "]"));
			} else {
				text = getText(lang, key1, "[" + key1 + "]");
			}
		}
		return text;
	}

	public static String getText(Properties lang, String key, String _default) {
		String text = _default;
		// The catch also covers a null Properties object, which then yields the default text.
		try {
			text = lang.getProperty(key, _default);
		} catch (Exception e) {
			// Fall back to the default text
		}
		return text;
	}

	/*
	 * Document utility
	 */
	public static int getCount(Document doc, String expr) throws XPathExpressionException {
		// Counting and lookup are delegated to DocumentCache, which owns any caching of XPath
		// results per document.
		return DocumentCache.count(doc, expr);
	}

	public static String getValue(Document doc, String expr) throws XPathExpressionException {
		return getValue(doc, expr, false);
	}

	/**
	 * The exists flag is passed to the cache. When it is false, an empty result is turned into
	 * null, so absent and empty look the same. When it is true, an empty string is kept, letting
	 * the caller tell "present but empty" from "absent".
	 */
	public static String getValue(Document doc, String expr, boolean exists) throws XPathExpressionException {
		String value = DocumentCache.get(doc, expr, exists);

		if (value == null || (value.length() <= 0 && exists == false)) {
			value = null;
		}

		return value;
	}

	public static Boolean getValueBoolean(Document doc, String expr) throws ParseException, XPathExpressionException {
		String value = getValue(doc, expr);

		Boolean _boolean = null;
		if (value != null) {
			// Accepts "true" or "false" in any letter case, and "1" or "0". Any other text, such
			// as "yes", yields null rather than false.
			if (value.toLowerCase().equals("true") || value.equals("1")) {
				_boolean = true;
			} else if (value.toLowerCase().equals("false") || value.equals("0")) {
				_boolean = false;
			}
		}

		return _boolean;
	}

	public static Boolean getValueBoolean(Document doc, String expr, boolean defaultValue)
			throws ParseException, XPathExpressionException {
		Boolean _boolean = getValueBoolean(doc, expr);

		return ((_boolean != null) ? _boolean : defaultValue);
	}

	public static Date getValueDate(Document doc, String expr) throws ParseException, XPathExpressionException {
		// Expects an ISO date part. SimpleDateFormat is lenient by default, and parse(String) may
		// stop before the end of the text, so trailing content such as a time zone is ignored.
		// Text that does not start with a date throws ParseException.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		String value = getValue(doc, expr);

		Date date = null;
		if (value != null && value.length() > 0) {
			date = df.parse(value);
		}

		return date;
	}

	/**
	 * Reparses the value as an ISO date and reformats it with the caller's pattern, for example
	 * FORMAT_DATE. A missing value gives null.
	 */
	public static String getValueDate(Document doc, String expr, String format)
			throws ParseException, XPathExpressionException {
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = getValueDate(doc, expr);

		String value = null;
		if (date != null) {
			value = df.format(date);
		}

		return value;
	}

	public static Date getValueDateTime(Document doc, String expr) throws ParseException, XPathExpressionException {
		// The pattern carries no zone, so the timestamp is read in the JVM's default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String value = getValue(doc, expr);

		Date date = null;
		if (value != null && value.length() > 0) {
			date = df.parse(value);
		}

		return date;
	}

	public static String getValueDateTime(Document doc, String expr, String format)
			throws ParseException, XPathExpressionException {
		SimpleDateFormat df = new SimpleDateFormat(format);
		Date date = getValueDateTime(doc, expr);

		String value = null;
		if (date != null) {
			value = df.format(date);
		}

		return value;
	}

	public static Integer getValueInteger(Document doc, String expr) throws XPathExpressionException {
		String value = getValue(doc, expr);

		Integer integer = null;
		if (value != null && value.length() > 0) {
			// Integer.valueOf accepts only whole numbers; "1.0" throws an unchecked
			// NumberFormatException to the caller.
			integer = Integer.valueOf(value).intValue();
		}

		return integer;
	}

	public static Integer getValueInteger(Document doc, String expr, int defaultValue) throws XPathExpressionException {
		Integer integer = getValueInteger(doc, expr);

		return ((integer != null) ? integer : defaultValue);
	}

	public static String getValueInteger(Document doc, String expr, String format)
			throws NumberFormatException, XPathExpressionException {
		DecimalFormat df = new DecimalFormat(format);
		Integer integer = getValueInteger(doc, expr);

		String value = null;
		if (integer != null) {
			value = df.format(integer);
		}

		return value;
	}

	public static String getValueInteger(Document doc, String expr, String format, int defaultValue)
			throws NumberFormatException, XPathExpressionException {
		DecimalFormat df = new DecimalFormat(format);
		Integer integer = getValueInteger(doc, expr);

		String value;
		if (integer != null) {
			value = df.format(integer);
		} else {
			// A missing value is formatted from the default, so this overload never returns null.
			value = df.format(defaultValue);
		}

		return value;
	}

	public static Double getValueNumber(Document doc, String expr) throws XPathExpressionException {
		String value = getValue(doc, expr);

		Double number = null;
		if (value != null && value.length() > 0) {
			// Double.valueOf also accepts "NaN", which NaN() then turns into null.
			number = Double.valueOf(value).doubleValue();
		}

		return NaN(number);
	}

	public static Double getValueNumber(Document doc, String expr, double defaultValue)
			throws XPathExpressionException {
		Double number = getValueNumber(doc, expr);

		// The default also passes through NaN(), so a NaN default still yields null.
		return NaN(((number != null) ? number : defaultValue));
	}

	public static String getValueNumber(Document doc, String expr, String format)
			throws NumberFormatException, XPathExpressionException {
		// DecimalFormat uses the default locale's symbols and HALF_EVEN rounding. For example, the
		// pattern "#,##0.00" turns 1234.5 into "1,234.50" under an English locale.
		DecimalFormat df = new DecimalFormat(format);
		Double number = getValueNumber(doc, expr);

		String value = null;
		if (number != null) {
			value = df.format(number);
		}

		return value;
	}

	public static String getValueNumber(Document doc, String expr, String format, double defaultValue)
			throws NumberFormatException, XPathExpressionException {
		DecimalFormat df = new DecimalFormat(format);
		Double number = getValueNumber(doc, expr);

		String value;
		if (number != null) {
			value = df.format(number);
		} else {
			value = df.format(defaultValue);
		}

		return value;
	}

	/*
	 * Sheet utility
	 */
	public static void addSheet(Workbook wb, String sheetname) {
		wb.createSheet(sheetname);
	}

	public static Sheet getSheet(Workbook wb) {
		// The workbook's last sheet is the one every cursor-style helper writes to, so at least
		// one sheet must exist.
		return wb.getSheetAt(wb.getNumberOfSheets() - 1);
	}

	public static Sheet getSheet(Workbook wb, String sheetname) {
		if (wb != null) {
			return wb.getSheet(sheetname);
		} else {
			return null;
		}
	}

	/**
	 * Converts the zero-based index of the last row into a count: a last index of 4 gives 5. An
	 * index of 0 is ambiguous, so row 0 is checked directly. The count is last index + 1, not the
	 * number of physical rows, so gaps are included.
	 */
	public static int getNumberOfRows(Sheet sheet) {
		int rows = sheet.getLastRowNum();
		if (rows == 0) {
			if (sheet.getRow(0) != null) {
				rows = 1;
			}
		} else {
			rows++;
		}
		return rows;
	}

	public static int getNumberOfRows(Workbook wb) {
		return getNumberOfRows(wb.getSheetAt(wb.getNumberOfSheets() - 1));
	}

	/**
	 * getLastCellNum is one past the last cell index and negative for an empty row, so it is
	 * clamped to 0. The catch turns a null row into 0 as well.
	 */
	public static short getNumberOfCells(Row row) {
		short cells = 0;

		try {
			cells = row.getLastCellNum();
			if (cells < 0) {
				cells = 0;
			}
		} catch (Exception e) {
			// Workaround for no cells available
		}

		return cells;
	}

	/**
	 * Counts the cells of the sheet's last row, which is where the column-level setters act.
	 */
	private static short getNumberOfCells(Sheet sheet) {
		return getNumberOfCells(sheet.getRow(sheet.getLastRowNum()));
	}

	public static short getNumberOfCells(Workbook wb) {
		return getNumberOfCells(wb.getSheetAt(wb.getNumberOfSheets() - 1));
	}

	public static void addRow(Sheet sheet) {
		// The new row goes directly after the current last row, which makes it the target of later
		// cell calls.
		int rowIndex = getNumberOfRows(sheet);

		sheet.createRow(rowIndex);
	}

	public static void addRow(Workbook wb) {
		int sheetIndex = wb.getNumberOfSheets() - 1;

		addRow(wb.getSheetAt(sheetIndex));
	}

	public static void setHeight(Sheet sheet, int height) {
		// The height is multiplied by 256 and cast to short, so only heights up to 127 keep their
		// sign; 128 wraps to a negative value.
		sheet.getRow(sheet.getLastRowNum()).setHeight((short) (256 * height));
	}

	public static void setHeight(Sheet sheet, double height) {
		sheet.getRow(sheet.getLastRowNum()).setHeight((short) (256 * height));
	}

	public static void setHeight(Workbook wb, int height) {
		setHeight(wb.getSheetAt(wb.getNumberOfSheets() - 1), height);
	}

	public static void setHeight(Workbook wb, double height) {
		setHeight(wb.getSheetAt(wb.getNumberOfSheets() - 1), height);
	}

	public static Cell addCell(Row row) {
		// Appends after the last existing cell; an empty row reports -1, which becomes index 0.
		short cellIndex = row.getLastCellNum();
		if (cellIndex < 0) {
			cellIndex = 0;
		}

		return row.createCell(cellIndex);
	}

	/**
	 * A cell is always appended, even for null or on failure, so columns stay aligned with their
	 * headers.
	 */
	public static void addCell(Row row, CellStyle cellStyle, Date date) {
		Cell cell = addCell(row);

		try {
			cell.setCellStyle(cellStyle);

			if (date != null) {
				cell.setCellValue(date);

				// If the given style has no date format, a copy of that style with FORMAT_DATE is
				// created. A new style is added to the workbook on each such call.
				if (DateUtil.isCellDateFormatted(cell) == false) {
					CellStyle dateCellStyle = row.getSheet().getWorkbook().createCellStyle();
					short dateFormat = row.getSheet().getWorkbook().createDataFormat().getFormat(FORMAT_DATE);

					dateCellStyle.cloneStyleFrom(cell.getCellStyle());
					dateCellStyle.setDataFormat(dateFormat);

					cell.setCellStyle(dateCellStyle);
				}
			} else {
				cell.setCellValue(new String());
			}
		} catch (Exception e) {
			cell.setCellValue(new String());
		}
	}

	public static void addCell(Row row, CellStyle cellStyle, Double number) {
		Cell cell = addCell(row);

		try {
			cell.setCellStyle(cellStyle);

			if (number != null) {
				cell.setCellValue(number);
			} else {
				cell.setCellValue(new String());
			}
		} catch (Exception e) {
			cell.setCellValue(new String());
		}
	}

	/**
	 * Unlike the Date and Double overloads, a failure here leaves the new cell without a value.
	 */
	public static void addCell(Row row, CellStyle cellStyle, String string) {
		Cell cell = addCell(row);

		try {
			cell.setCellStyle(cellStyle);

			if (string != null) {
				cell.setCellValue(string);
			} else {
				cell.setCellValue(new String());
			}
		} catch (Exception e) {
			// Workaround to set cell value
		}
	}

	/**
	 * Operators and results are written as their toString() text; null becomes an empty cell.
	 */
	public static void addCell(Row row, CellStyle cellStyle, TaxStatementReportOperator operator) {
		String value = ((operator != null) ? operator.toString() : new String());

		addCell(row, cellStyle, value);
	}

	public static void addCell(Row row, CellStyle cellStyle, TaxStatementReportResult result) {
		String value = ((result != null) ? result.toString() : new String());

		addCell(row, cellStyle, value);
	}

	/**
	 * The Sheet overloads target the sheet's last row, so addRow must be called before adding
	 * cells.
	 */
	public static void addCell(Sheet sheet, CellStyle cellStyle, Date date) {
		addCell(sheet.getRow(sheet.getLastRowNum()), cellStyle, date);
	}

	public static void addCell(Sheet sheet, CellStyle cellStyle, Double number) {
		addCell(sheet.getRow(sheet.getLastRowNum()), cellStyle, number);
	}

	public static void addCell(Sheet sheet, CellStyle cellStyle, String string) {
		addCell(sheet.getRow(sheet.getLastRowNum()), cellStyle, string);
	}

	public static void addCell(Sheet sheet, CellStyle cellStyle, TaxStatementReportOperator operator) {
		String value = ((operator != null) ? operator.toString() : new String());

		addCell(sheet, cellStyle, value);
	}

	public static void addCell(Sheet sheet, CellStyle cellStyle, TaxStatementReportResult result) {
		String value = ((result != null) ? result.toString() : new String());

		addCell(sheet, cellStyle, value);
	}

	public static void addCell(Workbook wb, CellStyle cellStyle, Date date) {
		addCell(wb.getSheetAt(wb.getNumberOfSheets() - 1), cellStyle, date);
	}

	public static void addCell(Workbook wb, CellStyle cellStyle, Double number) {
		addCell(wb.getSheetAt(wb.getNumberOfSheets() - 1), cellStyle, number);
	}

	/**
	 * The value is unboxed before delegating, so the Integer must not be null.
	 */
	public static void addCell(Workbook wb, CellStyle cellStyle, Integer number) {
		addCell(wb, cellStyle, Double.valueOf(number.intValue()));
	}

	public static void addCell(Workbook wb, CellStyle cellStyle, String string) {
		addCell(wb.getSheetAt(wb.getNumberOfSheets() - 1), cellStyle, string);
	}

	public static void addCell(Workbook wb, CellStyle cellStyle, TaxStatementReportOperator operator) {
		String value = ((operator != null) ? operator.toString() : new String());

		addCell(wb, cellStyle, value);
	}

	public static void addCell(Workbook wb, CellStyle cellStyle, TaxStatementReportResult result) {
		String value = ((result != null) ? result.toString() : new String());

		addCell(wb, cellStyle, value);
	}

	public static void addCell(Row row, CellStyle cellStyle) {
		addCell(row, cellStyle, new String());
	}

	public static void addCell(Sheet sheet, CellStyle cellStyle) {
		addCell(sheet, cellStyle, new String());
	}

	public static void addCell(Workbook wb, CellStyle cellStyle) {
		addCell(wb, cellStyle, new String());
	}

	/**
	 * Returns the most recently appended cell of the row.
	 */
	public static Cell getCell(Row row) {
		return row.getCell(row.getLastCellNum() - 1);
	}

	public static Cell getCell(Sheet sheet) {
		return getCell(sheet.getRow(sheet.getLastRowNum()));
	}

	public static Cell getCell(Workbook wb) {
		return getCell(wb.getSheetAt(wb.getNumberOfSheets() - 1));
	}

	public static void setHidden(Row row, boolean hidden) {
		// Hides the column of the row's last cell, that is, the column just added.
		row.getSheet().setColumnHidden(getNumberOfCells(row) - 1, hidden);
	}

	public static void setHidden(Sheet sheet, boolean hidden) {
		sheet.setColumnHidden(getNumberOfCells(sheet) - 1, hidden);
	}

	public static void setHidden(Workbook wb, boolean hidden) {
		setHidden(wb.getSheetAt(wb.getNumberOfSheets() - 1), hidden);
	}

	public static void setWidth(Row row, int width) {
		// POI column widths are in 1/256ths of a character, so width is given in characters and
		// applies to the last added column.
		row.getSheet().setColumnWidth(getNumberOfCells(row) - 1, 256 * width);
	}

	public static void setWidth(Sheet sheet, int width) {
		sheet.setColumnWidth(getNumberOfCells(sheet) - 1, 256 * width);
	}

	public static void setWidth(Workbook wb, int width) {
		setWidth(wb.getSheetAt(wb.getNumberOfSheets() - 1), width);
	}

	/*
	 * Image utility
	 */
	public static void addImage(Workbook wb, String filename) throws IOException {
		addImage(wb, filename, 1, 1);
	}

	/**
	 * The image is looked up under /resources/ first and then /images/. It is always registered as
	 * JPEG, whatever the file holds.
	 */
	public static void addImage(Workbook wb, String filename, int columns, int rows) throws IOException {
		// Load image
		InputStream inputStream = TaxStatementReportUtil.class.getResourceAsStream("/resources/" + filename);
		if (inputStream == null) {
			inputStream = TaxStatementReportUtil.class.getResourceAsStream("/images/" + filename);
		}
		byte[] bytes = IOUtils.toByteArray(inputStream);
		int pictureIndex = wb.addPicture(bytes, Workbook.PICTURE_TYPE_JPEG);
		inputStream.close();

		// Create image
		CreationHelper helper = wb.getCreationHelper();
		// getSheet(wb) returns the last sheet, the same one whose last row anchors the image
		// below.
		Drawing<?> drawing = getSheet(wb).createDrawingPatriarch();
		ClientAnchor anchor = helper.createClientAnchor();

		// Define image area
		Sheet sheet = wb.getSheetAt(wb.getNumberOfSheets() - 1);
		Row row = sheet.getRow(sheet.getLastRowNum());
		// The top-left corner sits on the last cell of the last row, and the anchor spans the
		// given columns and rows. For example, with getLastCellNum 3 and columns = rows = 1, it
		// covers column 2 to 3 and row r to r + 1.
		anchor.setCol1(row.getLastCellNum() - 1);
		anchor.setRow1(sheet.getLastRowNum());
		anchor.setCol2(row.getLastCellNum() + columns - 1);
		anchor.setRow2(sheet.getLastRowNum() + rows);

		// Draw image
		Picture picture = drawing.createPicture(anchor, pictureIndex);

		// Scale image
		picture.resize(1.0, 1.0);
	}
}
