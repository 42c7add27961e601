// Stands in for the Java4Less barcode library (com.java4less.rbarcode.BarCode), which no registry serves.
// Only the members that 003_taxstatement's TaxStatementJ4L uses; okapibarcode draws the symbol.
package com.java4less.rbarcode;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;

import uk.org.okapibarcode.backend.Code128;
import uk.org.okapibarcode.backend.HumanReadableLocation;
import uk.org.okapibarcode.backend.Symbol;
import uk.org.okapibarcode.graphics.Color;
import uk.org.okapibarcode.output.Java2DRenderer;

/**
 * A 1D barcode (Code 128, or EAN 128 with barType 16) painted onto a bitmap of setSize, one pixel per
 * module at 72 dpi. The margins, the bar height and the human readable text (textFont, none when null)
 * are honoured; rotate turns the symbol by 0, 90, 180 or 270 degrees. Code 128 always carries its check
 * character and has no guard bars, so checkCharacter and guardBars change nothing there.
 */
public class BarCode {

	/** bitmap pixels per centimetre (72 dpi) */
	protected static final double PIXELS_PER_CM = 72 / 2.54;

	public double barHeightCM = 1.0;
	public int rotate = 0;
	public int barType = 13;
	public char Code128Set = 'B';
	public boolean checkCharacter = true;
	public double leftMarginCM = 0.0;
	public double topMarginCM = 0.0;
	public boolean guardBars = true;
	public String code = "";
	public Font textFont = null;

	private int width = 0;
	private int height = 0;
	private Rectangle paintedArea = new Rectangle();

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	/** the area of the bitmap covered by the margins and the symbol at the last paint */
	public Rectangle getPaintedArea() {
		return paintedArea;
	}

	protected static int pixels(double cm) {
		return Math.max(0, (int) Math.round(cm * PIXELS_PER_CM));
	}

	protected Symbol createSymbol() {
		// set C holds digit pairs only; other data is encoded with the sets it needs
		Code128 symbol = new Code128(Code128Set == 'A' ? Code128.CodeSet.A : Code128Set == 'B' ? Code128.CodeSet.B
				: Code128Set == 'C' && code.matches("([0-9][0-9])+") ? Code128.CodeSet.C : Code128.CodeSet.ABC);
		if (barType == 16) {
			symbol.setDataType(Symbol.DataType.GS1);
		}
		symbol.setBarHeight(Math.max(1, pixels(barHeightCM)));
		if (textFont != null) {
			symbol.setFont(textFont);
			symbol.setHumanReadableLocation(HumanReadableLocation.BOTTOM);
		} else {
			symbol.setHumanReadableLocation(HumanReadableLocation.NONE);
		}
		symbol.setContent(code);
		return symbol;
	}

	public void paint(Graphics g) {
		Symbol symbol = createSymbol();
		Graphics2D g2d = (Graphics2D) g;
		int left = pixels(leftMarginCM);
		int top = pixels(topMarginCM);
		int w = symbol.getWidth();
		int h = symbol.getHeight();
		boolean quarter = rotate == 90 || rotate == 270;

		g2d.setColor(java.awt.Color.WHITE);
		g2d.fillRect(0, 0, width, height);

		AffineTransform saved = g2d.getTransform();
		g2d.translate(left, top);
		if (rotate == 90) {
			g2d.translate(h, 0);
			g2d.rotate(Math.PI / 2);
		} else if (rotate == 180) {
			g2d.translate(w, h);
			g2d.rotate(Math.PI);
		} else if (rotate == 270) {
			g2d.translate(0, w);
			g2d.rotate(-Math.PI / 2);
		}
		new Java2DRenderer(g2d, 1, Color.WHITE, Color.BLACK).render(symbol);
		g2d.setTransform(saved);

		paintedArea = new Rectangle(0, 0, Math.min(width, left + (quarter ? h : w)), Math.min(height, top + (quarter ? w : h)));
	}
}
