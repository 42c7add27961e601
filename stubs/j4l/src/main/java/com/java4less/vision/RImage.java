// Stands in for the Java4Less barcode library (com.java4less.vision.RImage), which no registry serves:
// the image a reader scans, handed to ZXing as a binary bitmap.
package com.java4less.vision;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class RImage {

	/** white border added around the image, as symbols cut to their edge have no quiet zone */
	private static final int QUIET_ZONE = 16;

	private final BufferedImage image;

	public RImage(BufferedImage image) {
		this.image = image;
	}

	public BinaryBitmap getBitmap() {
		BufferedImage framed = new BufferedImage(image.getWidth() + 2 * QUIET_ZONE, image.getHeight() + 2 * QUIET_ZONE, BufferedImage.TYPE_BYTE_GRAY);
		Graphics2D g2d = framed.createGraphics();
		g2d.setColor(Color.WHITE);
		g2d.fillRect(0, 0, framed.getWidth(), framed.getHeight());
		g2d.drawImage(image, QUIET_ZONE, QUIET_ZONE, null);
		g2d.dispose();
		return new BinaryBitmap(new HybridBinarizer(new BufferedImageLuminanceSource(framed)));
	}
}
