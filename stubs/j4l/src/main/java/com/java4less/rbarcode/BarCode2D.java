// Stands in for the Java4Less barcode library (com.java4less.rbarcode.BarCode2D), which no registry serves.
// Only the members that 003_taxstatement's TaxStatementJ4L uses; okapibarcode builds and draws the PDF417.
package com.java4less.rbarcode;

import java.util.List;

import uk.org.okapibarcode.backend.Pdf417;
import uk.org.okapibarcode.backend.Symbol;

/**
 * A PDF417 symbol (barType 30) of codeBinary, L cm per module and barHeightCM per row. prepareMacroPDF
 * splits the data into Macro PDF417 segments (file name, file id and segment count in each control
 * block) and sets PDFMacroSegmentCount; paint then draws segment PDFMacroSegment, or the whole data as
 * one plain symbol when PDFMacroSegment is -1.
 */
public class BarCode2D extends BarCode {

	/** 0: the data is binary (byte compaction); else the encoder picks the compaction */
	public int PDFMode = 0;
	public int PDFECLevel = 2;
	/** module width (cm) */
	public double L = 0.03;
	public int PDFMaxRows = 0;
	public int PDFColumns = 0;
	public int PDFRows = 0;
	/** true: compact (truncated) PDF417 */
	public boolean PDFCompact = false;
	public byte[] codeBinary = null;
	public String PDFMacroFileName = null;
	/** file id codewords (0 to 899) */
	public int[] PDFMacroFileId = null;
	public int PDFMacroSegmentCount = 0;
	public int PDFMacroSegment = -1;

	private List<Pdf417> segments = null;

	public BarCode2D() {
		barType = 30;
	}

	public void resetMacroPDF() {
		segments = null;
		PDFMacroSegmentCount = 0;
		PDFMacroSegment = -1;
	}

	public void prepareMacroPDF() {
		Pdf417 template = template();
		template.setStructuredAppendIncludeSegmentCount(true);
		template.setStructuredAppendFileName(PDFMacroFileName);
		if (PDFMacroFileId != null) {
			StringBuilder fileId = new StringBuilder();
			for (int id : PDFMacroFileId) {
				fileId.append(String.format("%03d", id));
			}
			template.setStructuredAppendFileId(fileId.toString());
		}
		segments = Pdf417.createStructuredAppendSymbols(codeBinary, template);
		PDFMacroSegmentCount = segments.size();
	}

	private Pdf417 template() {
		Pdf417 symbol = new Pdf417(PDFCompact ? Pdf417.Mode.TRUNCATED : Pdf417.Mode.NORMAL);
		symbol.setForceByteCompaction(PDFMode == 0);
		symbol.setPreferredEccLevel(PDFECLevel);
		symbol.setModuleWidth(Math.max(1, pixels(L)));
		symbol.setBarHeight(Math.max(1, pixels(barHeightCM)));
		int rows = PDFRows > 0 ? PDFRows : PDFMaxRows;
		if (rows > 0) {
			symbol.setRows(rows);
		}
		if (PDFColumns > 0) {
			symbol.setDataColumns(PDFColumns);
		}
		return symbol;
	}

	@Override
	protected Symbol createSymbol() {
		if (segments != null && PDFMacroSegment >= 0 && PDFMacroSegment < segments.size()) {
			return segments.get(PDFMacroSegment);
		}
		Pdf417 symbol = template();
		symbol.setContent(codeBinary);
		return symbol;
	}
}
