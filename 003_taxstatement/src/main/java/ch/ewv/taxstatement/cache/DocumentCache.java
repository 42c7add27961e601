/*
 * Caches XPath results per parsed DOM document in two static maps shared by all callers: one for
 * integer results of count expressions, one for strings fetched through TaxStatement's attribute
 * or element helpers. Each method creates a document's inner map on first use and evaluates an
 * expression only on its first request. Entries stay until remove(doc) or clear() is called.
 */
package ch.ewv.taxstatement.cache;

import ch.ewv.taxstatement.TaxStatement;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;

public class DocumentCache
{
	private static final Map<Document, Map<String, Integer>> count = new ConcurrentHashMap<Document, Map<String, Integer>>();
	private static final Map<Document, Map<String, String>> value = new ConcurrentHashMap<Document, Map<String, String>>();

	/**
	 * Stored in place of a null lookup result, because ConcurrentHashMap rejects null values; get
	 * turns it back into null, so a miss is evaluated only once.
	 */
	private static final String NULL = "N-U-L-L";
	
	public static int count(Document doc, String exp) throws XPathExpressionException 
	{
		int count = 0;
		// A null or empty expression returns 0 and leaves the cache untouched.
		if (exp != null && exp.length() > 0)
		{
			Map<String, Integer> map = DocumentCache.count.get(doc);
			if (map == null && !DocumentCache.count.containsKey(doc))
			{
				map = new ConcurrentHashMap<String, Integer>();
				DocumentCache.count.put(doc, map);
			}
			if (map != null)
			{
				Integer value = map.get(exp);
				if (value != null)
				{
					count = value;
				}
				else if (!map.containsKey(exp))
				{
					XPath xpath = XPathFactory.newInstance().newXPath();
					// XPathConstants.NUMBER yields a Double that intValue truncates: a result of
					// 3.0 becomes 3, and NaN becomes 0.
					count = ((Double) xpath.compile(exp).evaluate(doc, XPathConstants.NUMBER)).intValue();
					map.put(exp, count);
				}
			}
		}
		return count;
	}
	
	public static String get(Document doc, String exp) throws XPathExpressionException
	{
		return get(doc, exp, false);
	}

	public static String get(Document doc, String exp, boolean empty) throws XPathExpressionException
	{
		String value = null;
		if (exp != null && exp.length() > 0)
		{
			Map<String, String> map = DocumentCache.value.get(doc);
			if (map == null && !DocumentCache.value.containsKey(doc))
			{
				map = new ConcurrentHashMap<String, String>();
				DocumentCache.value.put(doc, map);
			}
			if (map != null)
			{
				value = map.get(exp);
				if (value == null && !map.containsKey(exp))
				{
					// An '@' after the first character selects the attribute helper: "/a/@b" has
					// it at index 3, while "@b" has it at index 0 and goes to the element helper.
					value = exp.indexOf("@") > 0 ?	TaxStatement.getAttributeXPath(doc, exp, empty) : TaxStatement.getElementXPath(doc, exp, empty);
					map.put(exp, value != null ?	value : NULL);
				}
			}
		}
		return value != null && !value.equals(NULL) ? value : null;
	}

	public static void remove(Document doc)
	{
		if (count.containsKey(doc))
		{
			count.remove(doc);
		}
		if (value.containsKey(doc))
		{
			value.remove(doc);
		}
	}
	
	public static void clear()
	{
		count.clear();
		value.clear();
	}
}
