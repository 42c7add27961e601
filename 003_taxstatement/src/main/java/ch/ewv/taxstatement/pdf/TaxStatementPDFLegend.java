/*
 * Builds the legend pages of a landscape A4 tax statement PDF: it gathers the distinct payment
 * signs and an IUP marker from the statement's depots, securities and payments, sorts them, and
 * writes one entry per code with its localized explanation. The public addLegend collects the
 * codes and opens the first page. The per-entry addLegend then places text row by row and asks the
 * stream-based addPage for a fresh page when rows run out. That page-level addPage adds the
 * layout, column headings and barcode. Every drawing stream is rotated by the same quarter-turn
 * matrix and turned back with three more applications before it is closed.
 */
package ch.ewv.taxstatement.pdf;

import java.awt.Color;
import java.io.IOException;
import java.text.ParseException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.xml.xpath.XPathExpressionException;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;

public class TaxStatementPDFLegend {
    /**
     * Layout header key: the extended variant is used only when the system property extended is
     * exactly "true".
     */
    private static final String HEADER = "HEADER_LEGEND";
    private static final String HEADER_EXTENDED = "HEADER_LEGEND_EXTENDED";
    private static final String LEGEND_ = "LEGEND_";
    /**
     * I18N keys for the three heading lines of the number column and the description column.
     */
    private static final String DESCRIPTION_LINE1 = LEGEND_ + "DESCRIPTION_LINE1";
    private static final String DESCRIPTION_LINE2 = LEGEND_ + "DESCRIPTION_LINE2";
    private static final String DESCRIPTION_LINE3 = LEGEND_ + "DESCRIPTION_LINE3";
    private static final String NUMBER_LINE1 = LEGEND_ + "NUMBER_LINE1";
    private static final String NUMBER_LINE2 = LEGEND_ + "NUMBER_LINE2";
    private static final String NUMBER_LINE3 = LEGEND_ + "NUMBER_LINE3";

    // A4 Landscape
    private static final int yh = 445 + Integer.parseInt(System.getProperty("offsetY", "0"));
    /**
     * Coordinates are in the rotated landscape space: yh is the top of the heading band and ya the
     * baseline of legend row 0, both shifted by offsetY, which is read once at class load; a
     * non-numeric value makes Integer.parseInt throw and class initialization fail.
     */
    private static final int ya = 400 + Integer.parseInt(System.getProperty("offsetY", "0"));
    /**
     * Left and right edges of the heading band, shifted by offsetX.
     */
    private static final int xa = 70 + Integer.parseInt(System.getProperty("offsetX", "0"));
    private static final int xe = 805 + Integer.parseInt(System.getProperty("offsetX", "0"));

    /**
     * col1 holds the code, col2 its description, 49 points to the right of col1.
     */
    private final static int col1 = xa + 1;
    private final static int col2 = xa + 50;
    private final static int line = 10;
    /**
     * rows is the last row on which a new entry may start; rmax lets an entry's continuation lines
     * run two rows further, so with the default 33 the lowest baseline is ya - 35 * 10 = 365 below
     * ya + 15, i.e. 50.
     */
    private final static int rows = Integer.parseInt(System.getProperty("rows", "33"));
    private final static int rmax = rows + 2; // A4 Landscape
    /**
     * Piece length passed to split for each of the four description pieces.
     */
    private static final int nmax = 160;

    protected static PDPage addPage(PDDocument pDocument,
                                    PDFont pFont,
                                    PDFont pSymbols,
                                    Document pTaxstatement,
                                    Properties pI18N) throws IOException, ParseException, XPathExpressionException {

        PDPage vPage = new PDPage();

        // The page keeps a portrait A4 media box but is shown rotated by 90 degrees, so content is
        // drawn through the quarter-turn matrix.
        vPage.setMediaBox(PDRectangle.A4);
        vPage.setRotation(90);

        pDocument.addPage(vPage);

        // header

        TaxStatementPDFLayout.addLayout(pDocument,
                                        pFont,
                                        pSymbols,
                                        pTaxstatement,
                                        pI18N,
                                        vPage,
                                        Boolean.valueOf(System.getProperty("extended", "false").equals("true")) ? HEADER_EXTENDED : HEADER);

        // Headings are drawn in a separate appended stream after the layout content.
        addHeader(pDocument,
                  pFont,
                  pSymbols,
                  pTaxstatement,
                  pI18N,
                  vPage);

        TaxStatementPDFLayout.addPageBarCode(pDocument, pFont, pSymbols, pTaxstatement, vPage, 197);

        return vPage;
    }

    protected static void addHeader(PDDocument pDocument,
                                    PDFont pFont,
                                    PDFont pSymbols,
                                    Document pTaxstatement,
                                    Properties pI18N,
                                    PDPage pPage) throws IOException, ParseException, XPathExpressionException {

        // Appends compressed content so the layout already on the page is kept.
        PDPageContentStream vStr = new PDPageContentStream(pDocument, pPage, PDPageContentStream.AppendMode.APPEND, true);

        // Maps (x, y) to (width - y, x), so landscape coordinates land on the portrait media box.
        Matrix vCTM = new Matrix(0, 1, -1, 0, pPage.getMediaBox().getWidth(), 0);

        Color vColor = new Color(211, 211, 211);

        vStr.transform(vCTM);

        int yn1, yn2, yn3;

        // With yh = 445 the heading baselines are 437, 427 and 417, and the grey band spans from
        // 445 down to 413.
        yn1 = yh + 2 - line * 1;
        yn2 = yh + 2 - line * 2;
        yn3 = yh + 2 - line * 3;

        // Header background

        TaxStatementPDFUtil.drawRectangle(vStr, vColor, xa, yh, xe, yn3 - 4, vColor);

        // headings

        TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col1, yn1, TaxStatementPDFUtil.getText(pI18N, NUMBER_LINE1));
        TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col1, yn2, TaxStatementPDFUtil.getText(pI18N, NUMBER_LINE2));
        TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col1, yn3, TaxStatementPDFUtil.getText(pI18N, NUMBER_LINE3));

        TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col2, yn1, TaxStatementPDFUtil.getText(pI18N, DESCRIPTION_LINE1));
        TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col2, yn2, TaxStatementPDFUtil.getText(pI18N, DESCRIPTION_LINE2));
        TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col2, yn3, TaxStatementPDFUtil.getText(pI18N, DESCRIPTION_LINE3));

        // Four applications of the matrix compose to the identity, since two map (x, y) to (w - x,
        // w - y); streams appended later to the same page share its graphics state and so start
        // unrotated.
        vStr.transform(vCTM);
        vStr.transform(vCTM);
        vStr.transform(vCTM);

        vStr.close();
    }

    /**
     * Expects pStream to carry exactly one application of pCTM; it undoes it, closes the stream,
     * and returns a rotated stream on a new legend page.
     */
    protected static PDPageContentStream addPage(PDDocument pDocument,
                                                 PDFont pFont,
                                                 PDFont pSymbols,
                                                 Document pTaxstatement,
                                                 Properties pI18N,
                                                 PDPageContentStream pStream,
                                                 Matrix pCTM) throws IOException, ParseException, XPathExpressionException {

        pStream.transform(pCTM);
        pStream.transform(pCTM);
        pStream.transform(pCTM);

        pStream.close();

        // The new page is fully built, including its header stream, before the drawing stream is
        // opened on it.
        PDPage vPage = addPage(pDocument, pFont, pSymbols, pTaxstatement, pI18N);

        PDPageContentStream vStr = new PDPageContentStream(pDocument, vPage, PDPageContentStream.AppendMode.APPEND, true);

        // The caller keeps drawing at row 0 on this already rotated stream.
        vStr.transform(pCTM);

        return vStr;
    }

    /**
     * Returns the next free row and the stream to keep using; after a page break that stream
     * differs from pStream, so callers must switch to the returned one.
     */
    protected static Map.Entry<Integer, PDPageContentStream> addLegend(PDDocument pDocument,
                                                                       PDFont pFont,
                                                                       PDFont pSymbols,
                                                                       Document pTaxstatement,
                                                                       Properties pI18N,
                                                                       PDPageContentStream pStream,
                                                                       Matrix pCTM,
                                                                       Integer pRow,
                                                                       String pKey) throws IOException, ParseException, XPathExpressionException {

        PDPageContentStream vStr = pStream;
        int vRow = pRow;

        // A blank row separates entries, except before the first entry on a page; e.g. a previous
        // entry returning 2 puts this one on row 3, baseline ya - 30.
        if (vRow > 0) {

            vRow++;

            // A new entry is checked against rows, while its continuation lines are checked
            // against rmax.
            if (vRow > rows) {

                vStr = addPage(pDocument, pFont, pSymbols, pTaxstatement, pI18N, vStr, pCTM);
                vRow = 0;
            }
        }

        // Parentheses are dropped for the lookup: "(A)" reads LEGEND_A and "IUP" reads LEGEND_IUP.
        String vText = TaxStatementPDFUtil.getText(pI18N, LEGEND_ + pKey.replace("(", "").replace(")", ""));

        String vText1 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(vText, nmax, 1));
        String vText2 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(vText, nmax, 2));
        String vText3 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(vText, nmax, 3));
        String vText4 = TaxStatementPDFUtil.trim(TaxStatementPDFUtil.split(vText, nmax, 4));

        // text

        TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col1, ya - line * vRow, pKey);

        if (vText1 != null && vText1.length() > 0) {

            TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col2, ya - line * vRow, vText1);
        }

        if (vText2 != null && vText2.length() > 0) {

            // Each further piece goes on the next row in col2; after a page break it continues at
            // row 0 without repeating the code.
            vRow++;

            if (vRow > rmax) {

                vStr = addPage(pDocument, pFont, pSymbols, pTaxstatement, pI18N, vStr, pCTM);
                vRow = 0;
            }

            TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col2, ya - line * vRow, vText2);
        }

        if (vText3 != null && vText3.length() > 0) {

            vRow++;

            if (vRow > rmax) {

                vStr = addPage(pDocument, pFont, pSymbols, pTaxstatement, pI18N, vStr, pCTM);
                vRow = 0;
            }

            TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col2, ya - line * vRow, vText3);
        }

        if (vText4 != null && vText4.length() > 0) {

            vRow++;

            if (vRow > rmax) {

                vStr = addPage(pDocument, pFont, pSymbols, pTaxstatement, pI18N, vStr, pCTM);
                vRow = 0;
            }

            TaxStatementPDFUtil.showText(vStr, pFont, 8, Color.BLACK, col2, ya - line * vRow, vText4);
        }

        // Moves past the last row used so the returned row is the next free one.
        vRow++;

        return new AbstractMap.SimpleEntry<>(vRow, vStr);
    }

    public static void addLegend(PDDocument pDocument,
                                 PDFont pFont,
                                 PDFont pSymbols,
                                 Document pTaxstatement,
                                 Properties pI18N) throws IOException, ParseException, XPathExpressionException {

        // Insertion order with contains checks keeps each code once.
        List<String> vList = new ArrayList<>();

        int vNoOfDepots = TaxStatementPDFSecurityData.getDepotCount(pTaxstatement);

        // Depot, security and payment indices are 1-based.
        for (int i = 1; i <= vNoOfDepots; i++) {

            int vNoOfSecurities = TaxStatementPDFSecurityData.getSecurityCount(pTaxstatement, i);

            for (int j = 1; j <= vNoOfSecurities; j++) {

                int vNoOfPayments = TaxStatementPDFSecurityData.getPaymentCount(pTaxstatement, i, j);

                for (int k = 1; k <= vNoOfPayments; k++) {

                    Boolean vIUP = TaxStatementPDFSecurityData.getPaymentIUP(pTaxstatement, i, j, k);

                    String vSign = TaxStatementPDFSecurityData.getPaymentSign(pTaxstatement, i, j, k);

                    if (vSign != null && vSign.length() > 0) {

                        // Normalization example: "(A)" becomes "A" and then "(A)", "AB" becomes
                        // "(AB)", while "ABC" stays bare, so a sign written with or without
                        // parentheses counts once.
                        vSign = vSign.replace("(", "").replace(")", "");
                    }

                    if (vSign != null && vSign.length() > 0 && vSign.length() < 3) {

                        vSign = "(" + vSign + ")";
                    }

                    // IUP is added at most once, whether it comes from a payment or a security.
                    if (vIUP != null && vIUP) {

                        if (!vList.contains("IUP")) {

                            vList.add("IUP");
                        }
                    }

                    if (vSign != null && vSign.length() > 0) {

                        if (!vList.contains(vSign)) {

                            vList.add(vSign);
                        }
                    }
                }

                // The security-level flag is checked even when the security has no payments.
                Boolean vIUP = TaxStatementPDFSecurityData.getSecurityIUP(pTaxstatement, i, j);

                if (vIUP != null && vIUP) {

                    if (!vList.contains("IUP")) {

                        vList.add("IUP");
                    }
                }
            }
        }

        // Natural String order; "(" sorts before digits and letters, so parenthesized codes come
        // before "IUP".
        Collections.sort(vList);

        // Without any code no legend page is added.
        if (vList == null || vList.isEmpty()) {

            return;
        }

        PDPage vPage = addPage(pDocument, pFont, pSymbols, pTaxstatement, pI18N);

        PDPageContentStream vStr = new PDPageContentStream(pDocument, vPage, PDPageContentStream.AppendMode.APPEND, true);

        // Same quarter-turn matrix as in addHeader, so rows line up with the heading band.
        Matrix vCTM = new Matrix(0, 1, -1, 0, vPage.getMediaBox().getWidth(), 0);

        Integer vRow = 0;

        vStr.transform(vCTM);

        // Row and stream are threaded through each call, since a call may move to a new page.
        for (String vElement : vList) {

            Map.Entry<Integer, PDPageContentStream> vEntry = addLegend(pDocument, pFont, pSymbols, pTaxstatement, pI18N, vStr, vCTM, vRow, vElement);

            vRow = vEntry.getKey();

            vStr = vEntry.getValue();
        }

        // Undo the rotation before closing, as the stream-based addPage does.
        vStr.transform(vCTM);
        vStr.transform(vCTM);
        vStr.transform(vCTM);

        vStr.close();
    }
}
