/*
 * Caches loaded PDFBox documents by name in a shared static map, so each name is loaded once and
 * later callers get the same PDDocument instance until remove or clear.
 */
package ch.ewv.taxstatement.cache;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.pdfbox.pdmodel.PDDocument;

public class PDDocumentCache
{
	private static final Map<String, PDDocument> doc = new ConcurrentHashMap<String, PDDocument>();
	
	protected static synchronized PDDocument load(String name) throws IOException
	{
		PDDocument	pdd = null;
		if (name != null && name.length() > 0)
		{
			try
			{
				// The name is tried as a file path first, and any failure falls back to a
				// classpath resource under /resources/.
				pdd = PDDocument.load(new File(name));
			}
			catch (Exception e)
			{
				pdd = PDDocument.load(PDDocumentCache.class.getResourceAsStream("/resources/"+name));
			}
		}
		return pdd;
	}
	
	public static synchronized PDDocument get(String name) throws IOException
	{
		PDDocument	pdd = null;
		if (name != null && name.length() > 0)
		{
			pdd = doc.get(name);
			if (pdd == null)
			{
				pdd = load(name);
				if (pdd != null)
				{
					doc.put(name, pdd);
				}
			}
		}
		return pdd;
	}
	
	public static void remove(String name)
	{
		if (doc.containsKey(name))
		{
			doc.remove(name);
		}
	}
	
	public static void clear()
	{
		doc.clear();
	}
}
