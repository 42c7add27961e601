/*
 * Static helpers for rendering a tax statement PDF. They cover arithmetic that tolerates null and
 * NaN, rounding and string trimming, typed reads of XPath expressions through DocumentCache,
 * message lookup from per-language property resources, and PDFBox routines that draw lines,
 * rectangles, images and text (left, centered, right-aligned or justified) with optional bold
 * fragments. Each text routine cuts the string at each bold fragment, draws every piece with its
 * own font, and advances x by the running width from width(). The class keeps no state, so calls
 * may come in any order; the drawing methods need only an open content stream. Two byte scanners
 * separate XML comment bodies from the markup, so that comment lines can be read as properties.
 */
package ch.ewv.taxstatement.pdf;

import ch.ewv.taxstatement.cache.DocumentCache;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.w3c.dom.Document;

/**
 * All members are static and there are no fields; the numeric helpers treat null and NaN alike as
 * "no value".
 */
public class TaxStatementPDFUtil {

	/**
	 * Maps NaN to null so callers test only one missing case; null stays null and every other
	 * value passes through.
	 */
	public static Double NaN(Double value) {
		return value != null && !value.isNaN() ? value : null;
	}

	/**
	 * Unlike NaN(), this leaves NaN and null unchanged; only negative finite values are negated.
	 */
	public static Double abs(Double value) {
		return value != null && !value.isNaN() && value < 0 ? Double.valueOf(-value) : value;
	}

	/**
	 * Integer.MIN_VALUE stays negative, because its negation overflows back to itself.
	 */
	public static Integer abs(Integer value) {
		return value != null && value < 0 ? Integer.valueOf(-value) : value;
	}

	/**
	 * A null or NaN operand counts as absent rather than as zero: add(2.5, null) gives 2.5, and
	 * add(null, NaN) gives null. The result is null only when both operands are missing.
	 */
	public static Double add(Double number1, Double number2) {
		if (number1 != null && !number1.isNaN() && number2 != null && !number2.isNaN()) {
			return number1 + number2;
		} else if (number1 != null && !number1.isNaN()) {
			return number1;
		} else if (number2 != null && !number2.isNaN()) {
			return number2;
		}
		return null;
	}

	/**
	 * Same absent-operand rule as the Double version; the sum wraps on int overflow.
	 */
	public static Integer add(Integer number1, Integer number2) {
		if (number1 != null && number2 != null) {
			return number1 + number2;
		} else if (number1 != null) {
			return number1;
		} else if (number2 != null) {
			return number2;
		}
		return null;
	}

	/**
	 * Joins with a single blank.
	 */
	public static String concat(String text1, String text2) {
		return concat(text1, text2, " ");
	}

	/**
	 * An empty or null side is dropped together with the separator: concat("A", "", "-") gives
	 * "A". When text1 is empty, text2 is returned as is, which may itself be null or empty.
	 */
	public static String concat(String text1, String text2, String separator) {
		if (text1 != null && text1.length() > 0 && text2 != null && text2.length() > 0) {
			return text1 + separator + text2;
		} else if (text1 != null && text1.length() > 0) {
			return text1;
		} else {
			return text2;
		}
	}

	/**
	 * Finds the fewest decimals between min and max that keep the value equal to its truncation at
	 * max decimals, then trims trailing zeros of the formatted text. Example: value 1.25, min 0,
	 * max 4: trunc gives 1.25 at 4, 1.0 at 0, 1.2 at 1, and 1.25 at 2, which matches, so 2 is
	 * returned. Null or NaN returns min. trunc caps at eight decimals, so a max above 8 acts as 8.
	 */
	public static int digits(Double value, int min, int max) {
		int digits = min;
		if (value != null && !value.isNaN()) {
			boolean equal = false;
			// The equal flag ends the loop at the first matching count, so the smallest sufficient
			// count wins.
			for (int dig = min; dig <= max && !equal; dig++) {
				if (trunc(value, max).equals(trunc(value, dig))) {
					digits = dig;
					equal = true;
					// drop trailing zeros of the formatted value down to the minimum
					if (digits > min) {
						String vf;
						do {
							// String.format("%0Nd", 0) yields N zeros, so the pattern forces
							// exactly digits decimals, e.g. "##0.00" for 2. DecimalFormat rounds
							// half-even and groups by the default locale.
							vf = new DecimalFormat("#,###,###,##0." + String.format("%0" + digits + "d", 0)).format(value);
							// Each trailing zero lowers the count by one and the value is
							// formatted again with the shorter pattern, stopping at min.
							if (vf.endsWith("0"))
								digits--;
						} while (digits > min && vf.endsWith("0"));
					}
				}
			}
		}
		return digits;
	}

	/**
	 * Null and NaN both compare as 0, so equal(null, 0.0) is true. Double.equals compares bit
	 * patterns, so 0.0 and -0.0 are not equal here.
	 */
	public static boolean equal(Double number1, Double number2) {
		return nvl(number1, 0).equals(nvl(number2, 0));
	}

	/**
	 * Inclusive tolerance check: equal(1.0, 1.5, 0.5) is true and equal(1.0, 1.75, 0.5) is false.
	 * Null or NaN values count as 0; a null delta throws on unboxing.
	 */
	public static boolean equal(Double number1, Double number2, Double delta) {
		return (nvl(number1, 0).doubleValue() >= (nvl(number2, 0).doubleValue() - delta) && nvl(number1, 0).doubleValue() <= nvl(number2, 0).doubleValue() + delta)
				|| (nvl(number2, 0).doubleValue() >= (nvl(number1, 0).doubleValue() - delta) && nvl(number2, 0).doubleValue() <= nvl(number1, 0).doubleValue() + delta);
	}

	/**
	 * Null counts as 0, so equal(null, 0) is true.
	 */
	public static boolean equal(Integer number1, Integer number2) {
		return nvl(number1, 0).equals(nvl(number2, 0));
	}

	/**
	 * Inclusive integer tolerance, with null values counted as 0; the subtraction and addition
	 * wrap near the int limits.
	 */
	public static boolean equal(Integer number1, Integer number2, Integer delta) {
		return (nvl(number1, 0) >= (nvl(number2, 0) - delta) && nvl(number1, 0) <= nvl(number2, 0) + delta)
				|| (nvl(number2, 0) >= (nvl(number1, 0) - delta) && nvl(number2, 0) <= nvl(number1, 0) + delta);
	}

	/**
	 * NFD splits accented letters into a base letter plus a combining mark, so "é" becomes "e"
	 * followed by U+0301. Null and empty input are returned unchanged.
	 */
	public static String normalize(String value) {
		return value != null && value.length() > 0 ? Normalizer.normalize(value, Normalizer.Form.NFD) : value;
	}

	/**
	 * Empty counts as missing, so nvl("", "x") gives "x".
	 */
	public static String nvl(String value, String defaultValue) {
		return value != null && value.length() > 0 ? value : defaultValue;
	}

	public static Boolean nvl(Boolean value, Boolean defaultValue) {
		return value != null ? value : defaultValue;
	}

	/**
	 * Boxes the primitive default and uses the Boolean version.
	 */
	public static Boolean nvl(Boolean value, boolean defaultValue) {
		return nvl(value, Boolean.valueOf(defaultValue));
	}

	/**
	 * NaN counts as missing as well as null.
	 */
	public static Double nvl(Double value, Double defaultValue) {
		return value != null && !value.isNaN() ? value : defaultValue;
	}

	public static Double nvl(Double value, double defaultValue) {
		return nvl(value, Double.valueOf(defaultValue));
	}

	/**
	 * Only null is replaced; Integer has no NaN case.
	 */
	public static Integer nvl(Integer value, Integer defaultValue) {
		return value != null ? value : defaultValue;
	}

	public static Integer nvl(Integer value, int defaultValue) {
		return nvl(value, Integer.valueOf(defaultValue));
	}

	/**
	 * Returns null instead of an empty string, both for null or empty input and when replacing
	 * empties the text: replace("--", "-", "") gives null. String.replace throws on a null
	 * oldValue or newValue.
	 */
	public static String replace(String text, String oldValue, String newValue) {
		String value = "";
		if (text != null && text.length() > 0) {
			value = text.replace(oldValue, newValue);
		}
		return value != null && value.length() > 0 ? value : null;
	}

	/**
	 * Greedy subtraction over the value table, largest value first. The subtractive pairs such as
	 * 900 = CM are in the table, so no symbol repeats more than three times. 1994 gives M (994
	 * left), CM (94), XC (4), IV, so the result is MCMXCIV.
	 */
	public static String roman(Integer number) {
		int[] values = { 1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1 };
		String[] romans = { "M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I" };
		String v = "";
		// Only 1 to 3999 can be written; null, zero, negative or larger values leave v empty,
		// which becomes null below.
		if (number != null && number > 0 && number < 4000) {
			for (int i = 0; i < values.length; i++) {
				while (number >= values[i]) {
					number = number - values[i];
					v = v + romans[i];
				}
			}
		}
		return v != null && v.length() > 0 ? v : null;
	}

	// rounds to the nearest 0.05
	public static Double round(Double value) {
		// 2.37 * 20 = 47.4, which rounds to 47, and 47 / 20 = 2.35. Math.round sends halves toward
		// positive infinity, so 2.375 gives 2.4 while -2.375 gives -2.35.
		return value != null && !value.isNaN() ?  (double) Math.round(value*20.0d)/20.0d : null;
	}

	/**
	 * digits of 0 or less rounds to a whole number, 1 to 4 round to that many decimals, and
	 * anything above 4 rounds to five, so round(x, 9) equals round(x, 5). Math.round returns a
	 * long, which clamps at the long limits for huge values. Null or NaN gives null.
	 */
	public static Double round(Double value, int digits) {
		try {
			if (digits <= 0) {
				return value != null && !value.isNaN() ? (double) (Math.round(value)) : null;
			}
			else if (digits == 1) {
				return value != null && !value.isNaN() ? (double) (Math.round(value*10.0d))/10.0d : null;
			}
			else if (digits == 2) {
				return value != null && !value.isNaN() ? (double) (Math.round(value*100.0d))/100.0d : null;
			}
			else if (digits == 3) {
				return value != null && !value.isNaN() ? (double) (Math.round(value*1000.0d))/1000.0d : null;
			}
			else if (digits == 4) {
				return value != null && !value.isNaN() ? (double) (Math.round(value*10000.0d))/10000.0d : null;
			}
			else {
				return value != null && !value.isNaN() ? (double) (Math.round(value*100000.0d))/100000.0d : null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Truncates toward zero at two decimals, because the long cast drops the fraction: -1.239
	 * gives -123.9, then -123, then -1.23, not -1.24.
	 */
	public static Double trunc(Double value) {
		return value != null && !value.isNaN() ? (double) ((long) (value*100.0d))/100.0d : null;
	}

	/**
	 * Works like trunc(Double) at the requested precision: 0 or less keeps whole numbers, 1 to 7
	 * keep that many decimals, and anything above 7 keeps eight. digits() relies on this to
	 * compare precisions.
	 */
	public static Double trunc(Double value, int digits) {
		try {
			if (digits <= 0) {
				return value != null && !value.isNaN() ? (double) ((long) (value*1.0d)) : null;
			}
			else if (digits == 1) {
				return value != null && !value.isNaN() ? (double) ((long) (value*10.0d))/10.0d : null;
			}
			else if (digits == 2) {
				return value != null && !value.isNaN() ? (double) ((long) (value*100.0d))/100.0d : null;
			}
			else if (digits == 3) {
				return value != null && !value.isNaN() ? (double) ((long) (value*1000.0d))/1000.0d : null;
			}
			else if (digits == 4) {
				return value != null && !value.isNaN() ? (double) ((long) (value*10000.0d))/10000.0d : null;
			}
			else if (digits == 5) {
				return value != null && !value.isNaN() ? (double) ((long) (value*100000.0d))/100000.0d : null;
			}
			else if (digits == 6) {
				return value != null && !value.isNaN() ? (double) ((long) (value*1000000.0d))/1000000.0d : null;
			}
			else if (digits == 7) {
				return value != null && !value.isNaN() ? (double) ((long) (value*10000000.0d))/10000000.0d : null;
			}
			else {
				return value != null && !value.isNaN() ? (double) ((long) (value*100000000.0d))/100000000.0d : null;
			}
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Splits on runs of whitespace. Leading whitespace gives an empty first element and trailing
	 * whitespace gives none, so callers skip empty words. Null or empty input gives null.
	 */
	public static String[] split(String text) {
		return text != null && text.length() > 0 ? text.split("\\s+") : null;
	}
	
	// cuts the text at the last blank or hyphen within the given size
	public static String split(String text, int size) {
		// Text no longer than size is returned whole. Longer text is cut to size and then
		// shortened until it ends with a blank or hyphen, which is kept. split("tax office Bern",
		// 12) takes "tax office B" and returns "tax office ". If there is no break point, the
		// result is empty.
		String value = text;
		if (value != null && value.length() > size) {
			value = value.substring(0, size);
			while (value != null && value.length() > 0 && value.charAt(value.length()-1) != ' ' && value.charAt(value.length()-1) != '-') {
				value = value.substring(0, value.length()-1);
			}
			// keep identifiers like "CHE-..." together on the next line
			if (value != null && value.length() > 0 && (value.endsWith("CHE-") || value.endsWith("ADM-"))) {
				// Removes the four-character prefix; if the cut line was only that prefix, the
				// result is empty.
				value = value.substring(0, value.length()-4);
			}
		}
		return value;
	}

	public static String split(String text, int size, int line) {
		String value = text;
		for (int i = 1; i <= line; i++) {
			String s = split(value, size);
			if (s != null && s.length() > 0) {
				if (i < line) {
					// Strips exactly the chunk just measured, including its trailing blank or
					// hyphen, so the next chunk starts at the following word.
					value = value.substring(s.length());
				}
				else {
					value = s;
				}
			}
			else {
				value = null;
			}
		}
		return value;
	}

	/**
	 * A missing minuend yields the negated subtrahend, so subtract(null, 3.0) gives -3.0. Null and
	 * NaN both count as missing.
	 */
	public static Double subtract(Double number1, Double number2) {
		if (number1 != null && !number1.isNaN() && number2 != null && !number2.isNaN()) {
			return number1 - number2;
		} else if (number1 != null && !number1.isNaN()) {
			return number1;
		} else if (number2 != null && !number2.isNaN()) {
			return -number2;
		}
		return null;
	}

	/**
	 * Same rule for Integer; the result wraps on overflow, and negating Integer.MIN_VALUE leaves
	 * it unchanged.
	 */
	public static Integer subtract(Integer number1, Integer number2) {
		if (number1 != null && number2 != null) {
			return number1 - number2;
		} else if (number1 != null) {
			return number1;
		} else if (number2 != null) {
			return -number2;
		}
		return null;
	}

	/**
	 * Strips blanks at both ends; text made only of blanks becomes null.
	 */
	public static String trim(String text) {
		return trim(text, ' ');
	}

	public static String trim(String text, char character) {
		// rtrim runs first; a null from it passes through ltrim unchanged.
		return ltrim(rtrim(text, character), character);
	}

	public static String ltrim(String text) {
		return ltrim(text, ' ');
	}

	/**
	 * indexOf(...) == 0 means the first character is the trimmed one. The result is null for null
	 * or empty input, or for input made only of that character.
	 */
	public static String ltrim(String text, char character) {
		String value = text;
		while (value != null && value.indexOf(character) == 0) {
			value = value.substring(1);
		}
		return value != null && value.length() > 0 ? value : null;
	}

	public static String rtrim(String text) {
		return rtrim(text, ' ');
	}

	public static String rtrim(String text, char character) {
		String value = text;
		// lastIndexOf equal to the last position means the final character is the trimmed one.
		while (value != null && value.length() > 0 && value.lastIndexOf(character) == (value.length() - 1)) {
			value = value.substring(0, value.length() - 1);
		}
		return value != null && value.length() > 0 ? value : null;
	}

	public static int getCount(Document doc, String exp) throws XPathExpressionException {
		// Passes the expression to DocumentCache unchanged; no null check is done here.
		return DocumentCache.count(doc, exp);
	}

	public static String getValue(Document doc, String exp) throws XPathExpressionException {
		// Treats an empty result as absent.
		return getValue(doc, exp, false);
	}

	/**
	 * With empty set to true, an empty string is returned as a value instead of null; the flag is
	 * also passed to DocumentCache.get.
	 */
	public static String getValue(Document doc, String exp, boolean empty) throws XPathExpressionException {
		String value = DocumentCache.get(doc, exp, empty);
		return value != null && (value.length() > 0 || empty) ? value : null;
	}

	/**
	 * Accepts "true"/"false" in any case and "1"/"0". Any other text, or no value at all, gives
	 * null rather than false, so callers can tell "unset" from "false".
	 */
	public static Boolean getValueBoolean(Document doc, String exp) throws ParseException, XPathExpressionException {
		String value = getValue(doc, exp);
		Boolean b = null;
		if (value != null) {
			if (value.toLowerCase().equals("true") || value.equals("1")) {
				b = Boolean.TRUE;
			} else if (value.toLowerCase().equals("false") || value.equals("0")) {
				b = Boolean.FALSE;
			}
		}
		return b;
	}

	public static Boolean getValueBoolean(Document doc, String exp, boolean defaultValue) throws ParseException, XPathExpressionException {
		Boolean b = getValueBoolean(doc, exp);
		// The default applies to both a missing value and unrecognised text.
		return b != null ? b : Boolean.valueOf(defaultValue);
	}

	public static Date getValueDate(Document doc, String exp) throws ParseException, XPathExpressionException {
		// A new SimpleDateFormat is made per call, so no formatter instance is shared between
		// threads. It is lenient by default, parses from the start of the text and ignores
		// trailing characters; text that does not match throws ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String value = getValue(doc, exp);
		return value != null && value.length() > 0 ? sdf.parse(value) : null;
	}

	public static String getValueDate(Document doc, String exp, String format) throws ParseException, XPathExpressionException {
		// Reformats the parsed date with the caller's pattern; extractProperty uses "dd.MM.yyyy".
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date value = getValueDate(doc, exp);
		return value != null ? sdf.format(value) : null;
	}

	public static Date getValueDateTime(Document doc, String exp) throws ParseException, XPathExpressionException {
		// The literal 'T' separates date and time; no zone is parsed, so the JVM default time zone
		// applies.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
		String value = getValue(doc, exp);
		return value != null && value.length() > 0 ? sdf.parse(value) : null;
	}

	public static String getValueDateTime(Document doc, String exp, String format) throws ParseException, XPathExpressionException {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		Date value = getValueDateTime(doc, exp);
		return value != null ? sdf.format(value) : null;
	}

	public static Integer getValueInteger(Document doc, String exp) throws XPathExpressionException {
		String value = getValue(doc, exp);
		// Integer.valueOf throws NumberFormatException for text such as "12.0" or padded digits.
		return value != null && value.length() > 0 ? Integer.valueOf(value) : null;
	}

	public static Integer getValueInteger(Document doc, String exp, int defaultValue) throws XPathExpressionException {
		Integer value = getValueInteger(doc, exp);
		return value != null ? value : Integer.valueOf(defaultValue);
	}

	/**
	 * The value is formatted with a DecimalFormat pattern; an invalid pattern throws
	 * IllegalArgumentException from the constructor.
	 */
	public static String getValueInteger(Document doc, String exp, String format) throws NumberFormatException, XPathExpressionException {
		DecimalFormat df = new DecimalFormat(format);
		Integer value = getValueInteger(doc, exp);
		return value != null ? df.format(value) : null;
	}

	public static String getValueInteger(Document doc, String exp, String format, int defaultValue) throws NumberFormatException, XPathExpressionException {
		DecimalFormat df = new DecimalFormat(format);
		Integer value = getValueInteger(doc, exp);
		// The default goes through the same pattern, so the output looks the same whether or not a
		// value was present.
		return value != null ? df.format(value) : df.format(Integer.valueOf(defaultValue));
	}

	/**
	 * Double.valueOf accepts the text "NaN", which NaN() then turns into null; text that cannot be
	 * parsed throws NumberFormatException.
	 */
	public static Double getValueNumber(Document doc, String exp) throws XPathExpressionException {
		String value = getValue(doc, exp);
		return NaN(value != null && value.length() > 0 ? Double.valueOf(value) : null);
	}

	public static Double getValueNumber(Document doc, String exp, double defaultValue) throws XPathExpressionException {
		Double value = getValueNumber(doc, exp);
		// The NaN() wrapper also turns a NaN default into null.
		return NaN(value != null ? value : Double.valueOf(defaultValue));
	}

	public static String getValueNumber(Document doc, String exp, String format) throws NumberFormatException, XPathExpressionException {
		DecimalFormat df = new DecimalFormat(format);
		Double value = getValueNumber(doc, exp);
		return value != null ? df.format(value) : null;
	}

	public static String getValueNumber(Document doc, String exp, String format, double defaultValue) throws NumberFormatException, XPathExpressionException {
		DecimalFormat df = new DecimalFormat(format);
		Double value = getValueNumber(doc, exp);
		// The default is formatted with the same pattern, so a missing amount is drawn, for
		// example, as a formatted zero.
		return value != null ? df.format(value) : df.format(Double.valueOf(defaultValue));
	}

	/**
	 * Reads /resources/pdf-messages_<language>.properties from the classpath with a fresh
	 * Properties on each call. Properties.load reads ISO 8859-1. A missing resource gives a null
	 * stream, which load rejects with NullPointerException.
	 */
	public static Properties getLanguage(String language) throws IOException {
		Properties lang = new Properties();
		try (InputStream in = TaxStatementPDFUtil.class.getResourceAsStream("/resources/pdf-messages_" + language + ".properties")) {
			lang.load(in);
		}
		return lang;
	}

	public static String getText(Properties lang, String key) {
		// Missing keys show as "[key]", so a gap in a message file is visible on the page instead
		// of blank.
		return getText(lang, key, "[" + key + "]");
	}

	/**
	 * Looks up each key and joins the texts with single blanks; an empty key array gives null, and
	 * each missing key shows as "[key]".
	 */
	public static String getText(Properties lang, String[] keys) {
		String text = null;
		for (String key : keys) {
			if (text != null) {
				text = concat(text, getText(lang, key, "[" + key + "]"));
			}
			else {
				text = getText(lang, key, "[" + key + "]");
			}
		}
		return text;
	}

	/**
	 * The empty catch returns def when lookup throws, for example on a null lang.
	 */
	public static String getText(Properties lang, String key, String def) {
		String text = def;
		try {
			text = lang.getProperty(key, def);
		} catch (Exception ex) {
		}
		return text;
	}
	
	// Calibri fonts are drawn one point larger
	protected static int fontSize(PDFont font, int fontSize) {
		// Detects Calibri by the font's toString text. width() and showText() both call this, so
		// measuring and drawing use the same size.
		return fontSize + (font.toString().indexOf("Calibri") >= 0 ? 1 : 0);
	}

	public static float width(PDFont font, int fontSize, String text) throws IOException {
		// Glyph widths come in thousandths of a text unit, so width = stringWidth * size / 1000: a
		// string of width 2500 at 10 pt, in a font other than Calibri, measures 25 points. Null
		// font or empty text measures 0.
		return font != null && text != null && text.length() > 0 ? (font.getStringWidth(text) * fontSize(font, fontSize) / 1000.0f) : 0.0f;
	}

	/**
	 * Bold fragments are handled in array order, each found by its first occurrence in text. Plain
	 * text between the previous fragment's end and the next fragment is measured with font. "Total
	 * CHF 100" with bold "CHF" gives width("Total ") + bold width("CHF") + width(" 100").
	 * Fragments that are not found are skipped.
	 */
	public static float width(PDFont font, int fontSize, String text, PDFont boldFont, String... bold) throws IOException {
		float width = 0.0f;
		if (text != null && text.length() > 0) {
			if (bold != null && bold.length > 0) {
				int offset = 0;
				for (int i = 0; i < bold.length; i++) {
					if (bold[i] != null && bold[i].length() > 0) {
						int index = text.indexOf(bold[i]);
						if (index >= 0) {
							if (offset < index) {
								String before = text.substring(offset, index);
								width += width(font, fontSize, before);
							}
							width += width(boldFont, fontSize, bold[i]);
							offset = index + bold[i].length();
						}
					}
				}
				if (offset < text.length()) {
					width += width(font, fontSize, text.substring(offset));
				}
			}
			else {
				width = width(font, fontSize, text);
			}
		}
		return width;
	}

	/**
	 * Tries fileName as a file path first; if reading throws, the same name is read from
	 * /resources/ on the classpath. A null fileName leaves image null, which is passed on to
	 * LosslessFactory. The image is decoded again on every call.
	 */
	public static PDImageXObject load(PDDocument document, String fileName) throws IOException {
		BufferedImage image = null;
		if (fileName != null) {
			try {
				image = ImageIO.read(new File(fileName));
			} catch (Exception e) {
				try (InputStream in = TaxStatementPDFUtil.class.getResourceAsStream("/resources/" + fileName)) {
					image = ImageIO.read(in);
				}
			}
		}
		return LosslessFactory.createFromImage(document, image);
	}

	public static void drawLine(PDPageContentStream contentStream, Color color, int xa, int ya, int xe, int ye) throws IOException {
		drawLine(contentStream, color, xa, ya, xe, ye, 1.0f);
	}

	/**
	 * Sets the stroke colour and width before every segment, so earlier state on the stream does
	 * not leak in; a null stream draws nothing.
	 */
	public static void drawLine(PDPageContentStream contentStream, Color color, int xa, int ya, int xe, int ye, float width) throws IOException {
		if (contentStream != null) {
			contentStream.setStrokingColor(color);
			contentStream.setLineWidth(width);
			contentStream.moveTo(xa, ya);
			contentStream.lineTo(xe, ye);
			contentStream.stroke();
		}
	}

	public static void drawRectangle(PDPageContentStream contentStream, Color color, int xa, int ya, int xe, int ye) throws IOException {
		drawRectangle(contentStream, color, xa, ya, xe, ye, 1.0f);
	}

	/**
	 * Draws the four edges around the corners (xa, ya) and (xe, ye) as separate strokes.
	 */
	public static void drawRectangle(PDPageContentStream contentStream, Color color, int xa, int ya, int xe, int ye, float width) throws IOException {
		drawLine(contentStream, color, xa, ya, xe, ya, width);
		drawLine(contentStream, color, xe, ya, xe, ye, width);
		drawLine(contentStream, color, xe, ye, xa, ye, width);
		drawLine(contentStream, color, xa, ye, xa, ya, width);
	}

	public static void drawRectangle(PDPageContentStream contentStream, Color color, int xa, int ya, int xe, int ye, Color background) throws IOException {
		drawRectangle(contentStream, color, xa, ya, xe, ye, 1.0f, background);
	}

	/**
	 * Fills first and outlines after, so the border stays on top. The fill is one unit wider than
	 * the coordinate span: xa 10 and xe 20 give width 11, covering both edge lines. The border is
	 * skipped only when background and color are the same object, because != compares references,
	 * not equals().
	 */
	public static void drawRectangle(PDPageContentStream contentStream, Color color, int xa, int ya, int xe, int ye, float width, Color background) throws IOException {
		if (contentStream != null && background != null) {
			contentStream.setNonStrokingColor(background);
			contentStream.addRect(xa, ya, (xe - xa + 1), (ye - ya + 1));
			contentStream.fill();
		}
		if (contentStream != null && background != color) {
			drawRectangle(contentStream, color, xa, ya, xe, ye, width);
		}
	}

	public static void drawImage(PDDocument document, PDPageContentStream contentStream, int x, int y, float width, float height, String fileName) throws IOException {
		// Decodes the file through load() each time it is drawn; callers drawing the same image
		// often can use the PDImageXObject overload instead.
		contentStream.drawImage(load(document, fileName), x, y, width, height);
	}

	public static void drawImage(PDDocument document, PDPageContentStream contentStream, int x, int y, float width, float height, PDImageXObject image) throws IOException {
		if (contentStream != null && image != null) {
			contentStream.drawImage(image, x, y, width, height);
		}
	}

	/**
	 * Each call writes a complete text block placed absolutely at x, y, so pieces can be drawn
	 * independently. Colour is set as the fill (non-stroking) colour because glyphs are filled.
	 * Null font or empty text draws nothing.
	 */
	public static void showText(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, String text) throws IOException {
		if (contentStream != null && font != null && text != null && text.length() > 0) {
			contentStream.setFont(font, fontSize(font, fontSize));
			contentStream.setNonStrokingColor(color);
			contentStream.beginText();
			contentStream.newLineAtOffset(x, y);
			contentStream.showText(text);
			contentStream.endText();
		}
	}

	/**
	 * Walks the fragments the same way width() does, drawing each piece at x plus the running
	 * width, so plain and bold pieces touch without gaps or overlap.
	 */
	public static void showText(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, String text, PDFont boldFont, String...bold) throws IOException {
		if (text != null && text.length() > 0) {
			if (bold != null && bold.length > 0) {
				float width = 0.0f;
				int offset = 0;
				for (int i = 0; i < bold.length; i++) {
					if (bold[i] != null && bold[i].length() > 0) {
						int index = text.indexOf(bold[i]);
						if (index >= 0) {
							if (offset < index) {
								String before = text.substring(offset, index);
								showText(contentStream, font, fontSize, color, x + width, y, before);
								width += width(font, fontSize, before);
							}
							showText(contentStream, boldFont, fontSize, color, x + width, y, bold[i]);
							width += width(boldFont, fontSize, bold[i]);
							offset = index + bold[i].length();
						}
					}
				}
				if (offset < text.length()) {
					showText(contentStream, font, fontSize, color, x + width, y, text.substring(offset));
				}
			}
			else {
				showText(contentStream, font, fontSize, color, x, y, text);
			}
		}
	}

	// justified text: words are spread evenly over the given width
	public static void showText(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, float width, String text) throws IOException {
		// The gap is (width - sum of word widths) / (words - 1): three words of 60 points in total
		// in a 100-point box leave 40, so each of the two gaps is 20. The original whitespace is
		// discarded. A single word is drawn left-aligned, and words wider than the box give a
		// negative gap. An empty first token from leading blanks counts as a word of width 0.
		if (text != null && text.length() > 0) {
			String[] split = split(text);
			if (split != null && split.length > 1) {
				float total = 0.0f;
				for (String s : split) {
					total += width(font, fontSize, s);
				}
				float space = (width - total) / (split.length - 1);
				float xi = 0.0f;
				for (String s : split) {
					if (s != null && s.length() > 0) {
						showText(contentStream, font, fontSize, color, x + xi, y, s);
					}
					xi += width(font, fontSize, s) + space;
				}
			}
			else {
				showText(contentStream, font, fontSize, color, x, y, text);
			}
		}
	}

	/**
	 * Builds parallel lists of words and their fonts (bold for words inside a found fragment,
	 * plain elsewhere), then spreads them with the same gap formula as the plain justified
	 * version. When there is only one word the divisor is zero, but that word is still drawn at x,
	 * and the gap is only added after it.
	 */
	public static void showText(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, float width, String text, PDFont boldFont, String...bold) throws IOException {
		if (text != null && text.length() > 0) {
			if (bold != null && bold.length > 0) {
				int offset = 0;
				List<PDFont> lf = new ArrayList<PDFont>();
				List<String> lt = new ArrayList<String>();
				for (int i = 0; i < bold.length; i++) {
					if (bold[i] != null && bold[i].length() > 0) {
						int index = text.indexOf(bold[i]);
						if (index >= 0) {
							if (offset < index) {
								String before = text.substring(offset, index);
								String[] split = split(before);
								if (split != null && split.length > 0) {
									for (String s : split) {
										lf.add(font);
										lt.add(s);
									}
								}
							}
							String[] split = split(bold[i]);
							if (split != null && split.length > 0) {
								for (String s : split) {
									lf.add(boldFont);
									lt.add(s);
								}
							}
							offset = index + bold[i].length();
						}
					}
				}
				if (offset < text.length()) {
					String[] split = split(text.substring(offset));
					if (split != null && split.length > 0) {
						for (String s : split) {
							lf.add(font);
							lt.add(s);
						}
					}
				}
				float total = 0.0f;
				for (int i = 0; i < lt.size() && i < lf.size(); i++) {
					total += width(lf.get(i), fontSize, lt.get(i));
				}
				float space = (width - total) / (lt.size() - 1);
				float xi = 0.0f;
				for (int i = 0; i < lt.size() && i < lf.size(); i++) {
					if (lt.get(i) != null && lt.get(i).length() > 0) {
						showText(contentStream, lf.get(i), fontSize, color, x + xi, y, lt.get(i));
					}
					xi += width(lf.get(i), fontSize, lt.get(i)) + space;
				}
			}
			else {
				showText(contentStream, font, fontSize, color, x, y, width, text);
			}
		}
	}

	/**
	 * x is the horizontal centre of the text.
	 */
	public static void showTextCenter(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, String text) throws IOException {
		showText(contentStream, font, fontSize, color, x - width(font, fontSize, text)/2.0f, y, text);
	}

	/**
	 * total is measured once with the same fragments, so every piece starts at x - total/2 plus
	 * the running width and the whole line is centred.
	 */
	public static void showTextCenter(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, String text, PDFont boldFont, String...bold) throws IOException {
		if (text != null && text.length() > 0) {
			float total = width(font, fontSize, text, boldFont, bold);
			if (bold != null && bold.length > 0) {
				float width = 0.0f;
				int offset = 0;
				for (int i = 0; i < bold.length; i++) {
					if (bold[i] != null && bold[i].length() > 0) {
						int index = text.indexOf(bold[i]);
						if (index >= 0) {
							if (offset < index) {
								String before = text.substring(offset, index);
								showText(contentStream, font, fontSize, color, x + width - total/2.0f, y, before);
								width += width(font, fontSize, before);
							}
							showText(contentStream, boldFont, fontSize, color, x + width - total/2.0f, y, bold[i]);
							width += width(boldFont, fontSize, bold[i]);
							offset = index + bold[i].length();
						}
					}
				}
				if (offset < text.length()) {
					showText(contentStream, font, fontSize, color, x + width - total/2.0f, y, text.substring(offset));
				}
			}
			else {
				showText(contentStream, font, fontSize, color, x - total/2.0f, y, text);
			}
		}
	}

	/**
	 * x is the right edge; the text ends there.
	 */
	public static void showTextRight(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, String text) throws IOException {
		showText(contentStream, font, fontSize, color, x - width(font, fontSize, text), y, text);
	}

	/**
	 * Like the centred version, but every piece is shifted left by the full total width, so the
	 * mixed-font line ends at x.
	 */
	public static void showTextRight(PDPageContentStream contentStream, PDFont font, int fontSize, Color color, float x, float y, String text, PDFont boldFont, String...bold) throws IOException {
		if (text != null && text.length() > 0) {
			float total = width(font, fontSize, text, boldFont, bold);
			if (bold != null && bold.length > 0) {
				float width = 0.0f;
				int offset = 0;
				for (int i = 0; i < bold.length; i++) {
					if (bold[i] != null && bold[i].length() > 0) {
						int index = text.indexOf(bold[i]);
						if (index >= 0) {
							if (offset < index) {
								String before = text.substring(offset, index);
								showText(contentStream, font, fontSize, color, x + width - total, y, before);
								width += width(font, fontSize, before);
							}
							showText(contentStream, boldFont, fontSize, color, x + width - total, y, bold[i]);
							width += width(boldFont, fontSize, bold[i]);
							offset = index + bold[i].length();
						}
					}
				}
				if (offset < text.length()) {
					showText(contentStream, font, fontSize, color, x + width - total, y, text.substring(offset));
				}
			}
			else {
				showText(contentStream, font, fontSize, color, x - total, y, text);
			}
		}
	}

	// returns the bytes inside XML comments
	public static byte[] extractComment(byte[] xml) {
		// Scans the bytes for the ASCII markers and concatenates comment bodies without
		// separators, dropping the markers. For example, a<!--k=v-->b yields k=v. The result is
		// null when no comment content is found.
		byte[] bytes = null;
		if (xml != null && xml.length > 0) {
			boolean cmt = false;
			int count = 0;
			byte[] buffer = new byte[xml.length];
			byte[] tag = new String("<!--").getBytes();
			byte[] end = new String("-->").getBytes();
			for (int i = 0; i < xml.length; i++) {
				if (!cmt) {
					boolean found = true;
					for (int j = i, k = 0; j < xml.length && k < tag.length && found; j++, k++) {
						found = xml[j] == tag[k];
					}
					if (found) {
						cmt = true;
						// Skips the rest of the marker; together with the loop's i++, scanning
						// resumes on the first byte after it.
						i += (tag.length-1);
					}
				}
				else {
					boolean found = true;
					for (int j = i, k = 0; j < xml.length && k < end.length && found; j++, k++) {
						found = xml[j] == end[k];
					}
					if (found) {
						cmt = false;
						i += (end.length-1);
					}
					else {
						// buffer is as long as the input, so count can never run past it.
						buffer[count] = xml[i];
						count++;
					}
				}
			}
			if (count > 0 && count <= buffer.length) {
				bytes = new byte[count];
				for (int i = 0; i < count; i++) {
					bytes[i] = buffer[i];
				}
			}
		}
		return bytes;
	}

	// returns the bytes outside XML comments, dropping the line break before each comment
	public static byte[] extractXML(byte[] xml) {
		// Copies bytes outside comments. When a comment opens, up to one preceding LF and then one
		// CR are removed, so a comment on its own line leaves no blank line. For
		// a\r\n<!--k=v-->\r\nb the result is a\r\nb.
		byte[] bytes = null;
		if (xml != null && xml.length > 0) {
			boolean cmt = false;
			int count = 0;
			byte[] buffer = new byte[xml.length];
			byte[] tag = new String("<!--").getBytes();
			byte[] end = new String("-->").getBytes();
			for (int i = 0; i < xml.length; i++) {
				if (!cmt) {
					boolean found = true;
					for (int j = i, k = 0; j < xml.length && k < tag.length && found; j++, k++) {
						found = xml[j] == tag[k];
					}
					if (!found) {
						buffer[count] = xml[i];
						count++;
					}
					else {
						cmt = true;
						// 10 is LF and 13 is CR. Removing LF first and then CR handles both \n and
						// \r\n line endings.
						if (count > 0 && buffer[count-1] == 10) {
							count--;
						}
						if (count > 0 && buffer[count-1] == 13) {
							count--;
						}
					}
				}
				else {
					boolean found = true;
					for (int j = i, k = 0; j < xml.length && k < end.length && found; j++, k++) {
						found = xml[j] == end[k];
					}
					if (found) {
						cmt = false;
						i += (end.length-1);
					}
				}
			}
			if (count > 0 && count <= buffer.length) {
				bytes = new byte[count];
				for (int i = 0; i < count; i++) {
					bytes[i] = buffer[i];
				}
			}
		}
		return bytes;
	}

	/**
	 * Reads the comment bodies as properties text, one key=value per line; with no comments the
	 * result is an empty Properties.
	 */
	public static Properties extractProperty(byte[] xml) throws IOException {
		Properties data = new Properties();
		byte[] bytes = extractComment(xml);
		if (bytes != null && bytes.length > 0) {
			data.load(new ByteArrayInputStream(bytes));
		}
		return data;
	}

	/**
	 * Falls back to document values only for keys the comments do not set, so comment values win.
	 * The creation date is reformatted as dd.MM.yyyy. extractProperty always returns an object, so
	 * data is never null here.
	 */
	public static Properties extractProperty(byte[] xml, Document doc) throws IOException, ParseException, XPathExpressionException {
		Properties data = extractProperty(xml);
		if (data != null && doc != null) {
			if (data.getProperty(TaxStatementPDFConstant.ACCOUNT_ID) == null) {
				String accountId = getValue(doc, "/taxStatement/client/@clientNumber");
				if (accountId != null) {
					data.setProperty(TaxStatementPDFConstant.ACCOUNT_ID, accountId);
				}
			}
			if (data.getProperty(TaxStatementPDFConstant.CREATION_DATE) == null) {
				String creationDate = getValueDate(doc, "/taxStatement/@creationDate", "dd.MM.yyyy");
				if (creationDate != null) {
					data.setProperty(TaxStatementPDFConstant.CREATION_DATE, creationDate);
				}
			}
		}
		return data;
	}
}
