/*
 * Decodes Macro PDF417 barcodes from page images on a background thread, collecting each segment's
 * bytes in an array indexed by segment number. run passes the image list to the list reader, which
 * merges the per-image results; later images overwrite any segment already found. A failure prints
 * its stack trace and leaves bytes null.
 */
package ch.ewv.taxstatement;

import com.java4less.vision.RImage;
import com.java4less.vision.VisionException;
import com.java4less.vision.pdf417.PDF417Data;
import com.java4less.vision.pdf417.PDF417Reader;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;

public class TaxStatementThread extends Thread
{

	private List<BufferedImage> images;
	private byte[][] bytes;

	protected byte[][] read ( BufferedImage im ) throws VisionException
	{

		byte[][] r = null;

		PDF417Reader pdf417 = new PDF417Reader();

		PDF417Data[] pdf = pdf417.read(new RImage(im));

		if (pdf != null && pdf.length > 0)
		{
			for (int i = 0; i < pdf.length; i++)
			{
				if (pdf[i].getMacroPDFField(PDF417Data.MACROPDF_SEGMENT) != null
						&& pdf[i].getMacroPDFField(PDF417Data.MACROPDF_SEGMENT_COUNT) != null)
				{
					int[] val = pdf[i].getValue();

					int segment = Integer.parseInt((pdf[i].getMacroPDFField(PDF417Data.MACROPDF_SEGMENT)).toString());
					int segmentCount = Integer.parseInt((pdf[i].getMacroPDFField(
							PDF417Data.MACROPDF_SEGMENT_COUNT)).toString());

					// Segment numbers at or beyond the segment count are skipped, and the array
					// takes its length from the first accepted symbol.
					if (segment < segmentCount)
					{
						if (r == null)
						{
							r = new byte[segmentCount][];
						}
						r[segment] = new byte[val.length];
						for (int ii = 0; ii < val.length; ii++)
						{
							// Keeps the low eight bits of each codeword value, so 300 becomes 44.
							r[segment][ii] = (byte) (val[ii] & 0xff);
						}
					}
				}
			}
		}

		return r;

	}

	protected byte[][] read ( List<BufferedImage> list ) throws VisionException
	{

		byte[][] r = null;
		byte[][] t1;

		if (list != null && list.size() > 0)
		{
			Iterator<BufferedImage> itt = list.iterator();
			while (itt.hasNext())
			{
				BufferedImage im = itt.next();
				if (im != null)
				{

					t1 = read(im);
					if (t1 != null && t1.length > 0)
					{
						for (int i = 0; i < t1.length; i++)
						{
							if (r == null)
							{
								r = new byte[t1.length][];
							}
							// Empty slots leave segments from earlier images in place.
							if (t1[i] != null && t1[i].length > 0)
							{
								r[i] = t1[i];
							}
						}
					}
				}
			}
		}

		return r;

	}

	public TaxStatementThread ( List<BufferedImage> images )
	{
		super();
		this.images = images;
		this.bytes = null;
	}

	/**
	 * Null until run has stored a result, so call it after join.
	 */
	public byte[][] getBytes ()
	{
		return bytes;
	}

	public void run ()
	{

		try
		{
			if (images != null)
			{
				bytes = read(images);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

}
