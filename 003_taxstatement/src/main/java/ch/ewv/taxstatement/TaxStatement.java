/*
 * Reads, checks and places XML data that travels inside PDF documents, either as compressed
 * segments in 2D barcode images or as an embedded file. Extraction walks pages from last to first
 * and tries three sources in turn: image objects from the page resources, then inline images from
 * the content stream, then a rendered page area. Embedded pictures are resized relative to a
 * 290×35 segment size and handed to a decoder chosen by the j4l system property. The decoded
 * segments are then joined and zlib-inflated. XPath helpers read values from a parsed DOM,
 * getVersion picks the bundled schema set that validateXML uses, and the add methods draw
 * generated barcode images into page content streams. With the debug property set to "true",
 * intermediate images and bytes are dumped into the working directory.
 */
package ch.ewv.taxstatement;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;
import javax.xml.XMLConstants;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSDictionary;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSObject;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDDocumentNameDictionary;
import org.apache.pdfbox.pdmodel.PDEmbeddedFilesNameTreeNode;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDPageTree;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDNameTreeNode;
import org.apache.pdfbox.pdmodel.common.filespecification.PDComplexFileSpecification;
import org.apache.pdfbox.pdmodel.common.filespecification.PDEmbeddedFile;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImage;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.image.PDInlineImage;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.util.Matrix;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Keeps no instance state: every field and method is static, and many behaviours are chosen by
 * system properties read at each call, so a changed property takes effect on the next call.
 */
public class TaxStatement {

  /**
   * Version strings returned by getVersion and compared with equals to choose a schema array; the
   * validators only match these four values.
   */
  public static String VERSION_10 = "1.0";

  public static String VERSION_20 = "2.0";

  public static String VERSION_21 = "2.1";

  public static String VERSION_22 = "2.2";

  /**
   * Resource file names loaded from /resources/ on the classpath by validateXML(byte[], String[]);
   * all five entries of a set are compiled together into one Schema.
   */
  public static String[] SCHEMAS_10 =
  { "eCH-0007-6-0.xsd", "eCH-0008-3-0.xsd", "eCH-0010-6-0.xsd", "eCH-0097-2-0.xsd", "eCH-0196-1-0.xsd", };

  public static String[] SCHEMAS_20 =
  { "eCH-0007-6-0.xsd", "eCH-0008-3-0.xsd", "eCH-0010-7-0.xsd", "eCH-0097-4-0.xsd", "eCH-0196-2-0.xsd", };

  /**
   * Same entries as SCHEMAS_20; validateXML also falls back to this set when getVersion finds no
   * known version.
   */
  public static String[] SCHEMAS_21 =
  { "eCH-0007-6-0.xsd", "eCH-0008-3-0.xsd", "eCH-0010-7-0.xsd", "eCH-0097-4-0.xsd", "eCH-0196-2-0.xsd", };

  /**
   * Differs from SCHEMAS_21 only in the eCH-0196 schema file.
   */
  public static String[] SCHEMAS_22 =
  { "eCH-0007-6-0.xsd", "eCH-0008-3-0.xsd", "eCH-0010-7-0.xsd", "eCH-0097-4-0.xsd", "eCH-0196-2-2.xsd", };

  /**
   * addBarCode puts segment indices (page − 1)·6 up to page·6 − 1 on the given page: the first
   * three above the vertical centre of the page box, the last three below it.
   */
  public static int BARCODE_SEGMENTS_PER_PAGE = 6;

  /**
   * Multiplied by a segment's pixel width, divided by 21.0 and scaled by the page box width, this
   * gives the drawn width in addBarCode; 290 px × 0.042 = 12.18, so 12.18/21 ≈ 0.58 of the box
   * width before the scaling divisor is applied.
   */
  public static double BARCODE_SEGMENT_WIDTH = 0.042;

  /**
   * Same role for heights, against 29.7: 35 px × 0.080 = 2.8, which together with distanceCM also
   * sets the spacing between rows.
   */
  public static double BARCODE_SEGMENT_HEIGHT = 0.080;

  /**
   * Base segment size: contains2DBarcode matches it exactly in either orientation, and the extract
   * methods test images against multiples of 290×35 when deciding whether to cut, shrink or
   * enlarge them.
   */
  private static int BARCODE_SEGMENT_WIDTH_PX = 290;

  /**
   * When render is enabled, an embedded image still wider than 2320 (8 × 290) and taller than 560
   * (16 × 35) after normalisation makes the whole page's resource or stream result null, so
   * rendering is tried instead.
   */
  private static int BARCODE_SEGMENT_WIDTH_PX_FORCE = 2320;

  private static int BARCODE_SEGMENT_HEIGHT_PX = 35;

  private static int BARCODE_SEGMENT_HEIGHT_PX_FORCE = 560;

  /**
   * Default render resolution; the area and strip constants below are pixel values at this
   * resolution and are rescaled by renderWithDPI / 300 before use.
   */
  private static int RENDER_WITH_DPI = 300;

  /**
   * Full page extents at 300 dpi used by the edge-strip renders: 3504 along one axis and 2480
   * along the other, with the axis chosen by the page rotation.
   */
  private static int RENDER_WITH_DPI_WIDTH = 3504;

  private static int RENDER_WITH_DPI_HEIGHT = 2480;

  /**
   * Corners (XA, YA) and (XB, YB) of the area rendered by extractXMLRender, in pixels at 300 dpi;
   * the default area is 3256 × 1910 pixels, and renderImageAreaWithDPIBarCode swaps the axes for
   * pages not treated as rotated.
   */
  private static int BARCODE_AREA_DPI_XA = 124;

  private static int BARCODE_AREA_DPI_XB = 3380;

  private static int BARCODE_AREA_DPI_YA = 475;

  private static int BARCODE_AREA_DPI_YB = 2385;

  /**
   * Thickness at 300 dpi of the four edge strips that extractId renders when looking for the page
   * identifier barcode.
   */
  private static int BARCODE_AREA_DPI_LEFT = 360;

  private static int BARCODE_AREA_DPI_RIGHT = 360;

  private static int BARCODE_AREA_DPI_TOP = 360;

  private static int BARCODE_AREA_DPI_BOTTOM = 360;

  /**
   * Evaluates the expression as a string with a fresh XPath object, so a missing node and an empty
   * attribute both yield null; entity text left in the value is turned back into characters first.
   */
  public static String getAttributeXPath(Document doc, String expression)
      throws XPathExpressionException {
    XPath xpath = XPathFactory.newInstance().newXPath();

    String value = (String) xpath.compile(expression).evaluate(doc, XPathConstants.STRING);

    // Only the literal sequences &#128; through &#255; are replaced, each by the char with that
    // code, so "&#233;" becomes the single char 233; other numeric references stay as written.
    if ((value != null) && (value.indexOf("&#") >= 0)) {
      for (int i = 128; i < 256; i++) {
        value = value.replace("&#" + i + ";", Character.toString((char) i));
      }
    }

    // Runs after the numeric pass, so "&amp;#233;" ends as "&#233;" and is not turned into a
    // character.
    if ((value != null) && (value.indexOf("&amp;") >= 0)) {
      value = value.replace("&amp;", "&");
    }

    return ((value != null) && (value.length() > 0)) ? value : null;
  }

  /**
   * Same unescaping as the two-argument form; with empty set to TRUE an empty value comes back as
   * "" instead of null, and because XPath yields "" for a missing node too, a missing node also
   * returns "".
   */
  public static String getAttributeXPath(Document doc, String expression, Boolean empty)
      throws XPathExpressionException {
    XPath xpath = XPathFactory.newInstance().newXPath();

    String value = (String) xpath.compile(expression).evaluate(doc, XPathConstants.STRING);

    if ((value != null) && (value.indexOf("&#") >= 0)) {
      for (int i = 128; i < 256; i++) {
        value = value.replace("&#" + i + ";", Character.toString((char) i));
      }
    }

    if ((value != null) && (value.indexOf("&amp;") >= 0)) {
      value = value.replace("&amp;", "&");
    }

    return ((value != null) && ((value.length() > 0) || empty.booleanValue())) ? value : null;
  }

  /**
   * Matches "true" and "false" in any letter case, and "1" and "0" exactly; any other text, such
   * as "yes" or " true" with a leading space, gives null just like a missing value.
   */
  public static Boolean getAttributeXPathBoolean(Document doc, String expression)
      throws ParseException, XPathExpressionException {
    String value = getAttributeXPath(doc, expression);

    Boolean b = null;

    if (value != null) {
      if ((value.toLowerCase().equals("true")) || (value.equals("1"))) {
        b = Boolean.TRUE;
      } else if ((value.toLowerCase().equals("false")) || (value.equals("0"))) {
        b = Boolean.FALSE;
      }
    }

    return b;
  }

  /**
   * Uses a lenient SimpleDateFormat in the default time zone; parse(String) stops after the
   * pattern, so trailing text such as a zone offset after the day is ignored, while text that does
   * not start with a date throws ParseException.
   */
  public static Date getAttributeXPathDate(Document doc, String expression)
      throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

    String value = getAttributeXPath(doc, expression);

    return ((value != null) && (value.length() > 0)) ? sdf.parse(value) : null;
  }

  /**
   * Same parsing rules with a local date-time pattern down to seconds; fractional seconds or an
   * offset after the seconds are ignored as trailing text.
   */
  public static Date getAttributeXPathDateTime(Document doc, String expression)
      throws ParseException, XPathExpressionException {
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

    String value = getAttributeXPath(doc, expression);

    return ((value != null) && (value.length() > 0)) ? sdf.parse(value) : null;
  }

  /**
   * Double.valueOf throws NumberFormatException for text that is not a number, so a malformed
   * value reaches the caller as an exception rather than null.
   */
  public static Double getAttributeNumber(Document doc, String expression)
      throws XPathExpressionException {
    String value = getAttributeXPath(doc, expression);

    return ((value != null) && (value.length() > 0)) ? Double.valueOf(value) : null;
  }

  /**
   * Meant for count(...) or other numeric expressions; the int cast truncates toward zero, and
   * NaN, which XPath produces for a non-numeric result, becomes 0.
   */
  public static int getElementCount(Document doc, String expression)
      throws XPathExpressionException {
    XPath xpath = XPathFactory.newInstance().newXPath();

    return (int) ((Double) xpath.compile(expression).evaluate(doc, XPathConstants.NUMBER))
        .doubleValue();
  }

  /**
   * Returns the node's full markup including its children.
   */
  public static String getElementXML(Document doc, String expression)
      throws XPathExpressionException {
    return getElementXML(doc, expression, Boolean.valueOf(true));
  }

  /**
   * Serialises the first node matched by the expression through DOM Load and Save, without an XML
   * declaration or indentation.
   */
  public static String getElementXML(Document doc, String expression, Boolean children)
      throws XPathExpressionException {
    XPath xpath = XPathFactory.newInstance().newXPath();

    Node node = (Node) xpath.compile(expression).evaluate(doc, XPathConstants.NODE);

    String value = "";

    try {
      DOMImplementationRegistry reg = DOMImplementationRegistry.newInstance();

      DOMImplementationLS ls = (DOMImplementationLS) reg.getDOMImplementation("LS");

      LSSerializer lss = ls.createLSSerializer();

      lss.getDomConfig().setParameter("well-formed", Boolean.valueOf(true));
      lss.getDomConfig().setParameter("format-pretty-print", Boolean.valueOf(false));
      lss.getDomConfig().setParameter("xml-declaration", Boolean.valueOf(false));

      // If the serialiser throws, the exception is swallowed, value stays "" and the method
      // returns null.
      value = lss.writeToString(node);
    } catch (Exception e) {
    }

    // With children FALSE only the start tag is kept, up to and including the first ">", such as
    // '<taxStatement minorVersion="22" ...>'; getVersion relies on this to read root attributes
    // without the body.
    if ((value != null) && (value.length() > 0) && (!children.booleanValue())) {
      value = value.substring(0, value.indexOf(">") + 1);
    }

    // the namespace taken over includes the major version digit following the prefix
    if ((value != null) && (value.indexOf("<taxStatement ") >= 0) && (value.indexOf("xmlns=\"") < 0)
        && (value.indexOf("xsi:schemaLocation=\"") > 0)
        && (value.indexOf("http://www.ech.ch/xmlns/eCH-0196/") > 0)) {
      // Builds the default namespace from the eCH-0196 namespace prefix found in the schema
      // location plus the one character after it, so a location whose version digit is 2 yields a
      // namespace ending in "/2"; a start tag that already declares a default namespace is left
      // alone.
      value = value.replace("<taxStatement ", "<taxStatement xmlns=\""
          + value.substring(value.indexOf("http://www.ech.ch/xmlns/eCH-0196/"), value
              .indexOf("http://www.ech.ch/xmlns/eCH-0196/") + "http://www.ech.ch/xmlns/eCH-0196/"
                  .length() + 1)
          + "\" ");
    }

    return ((value != null) && (value.length() > 0)) ? value : null;
  }

  /**
   * Defaults empty to FALSE, so empty text content returns null.
   */
  public static String getElementXPath(Document doc, String expression)
      throws XPathExpressionException {
    return getElementXPath(doc, expression, Boolean.valueOf(false));
  }

  /**
   * Takes the text content of the first matching node, which for an element joins all descendant
   * text; no match leaves "" and therefore null unless empty is TRUE.
   */
  public static String getElementXPath(Document doc, String expression, Boolean empty)
      throws XPathExpressionException {
    XPath xpath = XPathFactory.newInstance().newXPath();

    Node node = (Node) xpath.compile(expression).evaluate(doc, XPathConstants.NODE);

    String value = "";

    if ((node != null) && (node.getTextContent() != null)) {
      value = node.getTextContent();
    }

    if ((value != null) && (value.indexOf("&#") >= 0)) {
      for (int i = 128; i < 256; i++) {
        value = value.replace("&#" + i + ";", Character.toString((char) i));
      }
    }

    if ((value != null) && (value.indexOf("&amp;") >= 0)) {
      value = value.replace("&amp;", "&");
    }

    return ((value != null) && ((value.length() > 0) || empty.booleanValue())) ? value : null;
  }

  /**
   * Debug dump: writes the bytes to a new file named by System.nanoTime() plus ".bin" in the
   * working directory; null input writes nothing and IO errors are only printed.
   */
  protected static void write(byte[] bytes) {
    try {
      if (bytes != null) {
        File file = new File(System.nanoTime() + ".bin");

        FileOutputStream fos = new FileOutputStream(file);
        fos.write(bytes);
        fos.close();
      }
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  /**
   * Writes a PNG named by nanoTime and the pixel size, ending for example in "-580x70.png", into
   * the working directory; a null image is skipped and errors are printed, never thrown.
   */
  public static void write(BufferedImage image) {
    try {
      if (image != null) {
        File file =
            new File(System.nanoTime() + "-" + image.getWidth() + "x" + image.getHeight() + ".png");

        ImageIO.write(image, "png", file);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Each element goes through write(BufferedImage), so null entries are skipped one by one.
   */
  public static void write(BufferedImage[] images) {
    if ((images != null) && (images.length > 0)) {
      for (int i = 0; i < images.length; i++) {
        write(images[i]);
      }
    }
  }

  public static void write(List<BufferedImage> images) {
    if ((images != null) && (images.size() > 0)) {
      for (BufferedImage image : images) {
        write(image);
      }
    }
  }

  /**
   * Reads only the root start tag, serialised without children, and derives the version in three
   * steps that stop at the first success: the minorVersion attribute, then schema file names, then
   * namespace URIs; "" means no version was found.
   */
  public static String getVersion(Document doc) throws XPathExpressionException {
    String value = getElementXML(doc, "taxStatement", Boolean.valueOf(false));

    String version = "";

    if ((value != null) && (value.length() > 0)) {
      if (value.indexOf("minorVersion=") > 0) {
        // Takes the two characters after the opening quote and joins them with a dot, so
        // minorVersion="22" gives "2.2"; a one-digit value such as "0" gives 0, a dot and the
        // closing quote, which the digit check below discards.
        version = value.substring(value.indexOf("minorVersion=") + "minorVersion=".length() + 1,
            value.indexOf("minorVersion=") + "minorVersion=".length() + 2) + "."
            + value.substring(value.indexOf("minorVersion=") + "minorVersion=".length() + 2,
                value.indexOf("minorVersion=") + "minorVersion=".length() + 3);

        if (((version.charAt(0) >= '0') && (version.charAt(0) <= '9'))
            && ((version.charAt(2) >= '0') && (version.charAt(2) <= '9'))) {
          // A lexicographic comparison of the "d.d" form, so "2.0" and "1.9" fall through to the
          // file name checks, while "2.1", "2.2" or "3.0" are kept.
          if (version.compareTo("2.1") < 0) {
            version = "";
          }
        } else {
          version = "";
        }
      }

      if ((version == null) || (version.length() == 0)) {
        // The checks are not exclusive, and a later match overrides an earlier one, so when
        // several schema file names appear the one for 2.2 wins over 2.1, 2.0 and 1.0.
        if (value.indexOf("eCH-0196-1-0") > 0) {
          version = VERSION_10;
        }

        if (value.indexOf("eCH-0196-2-0") > 0) {
          version = VERSION_20;
        }

        if (value.indexOf("eCH-0196-2-1") > 0) {
          version = VERSION_21;
        }

        if (value.indexOf("eCH-0196-2-2") > 0) {
          version = VERSION_22;
        }
      }

      if ((version == null) || (version.length() == 0)) {
        // Last resort on the namespace URI's major digit only, which can give 1.0 or 2.0 but never
        // a 2.x minor version.
        if (value.indexOf("eCH-0196/1") > 0) {
          version = VERSION_10;
        }

        if (value.indexOf("eCH-0196/2") > 0) {
          version = VERSION_20;
        }
      }
    }

    return version;
  }

  /**
   * Applies the same three steps to the whole text, decoded with the platform default charset, so
   * the first minorVersion= anywhere in the document counts, as do file names anywhere in it, not
   * only those on the root element; null or empty input gives "".
   */
  public static String getVersion(byte[] xml) {
    String value = ((xml != null) && (xml.length > 0)) ? new String(xml) : null;

    String version = "";

    if ((value != null) && (value.length() > 0)) {
      if (value.indexOf("minorVersion=") > 0) {
        version = value.substring(value.indexOf("minorVersion=") + "minorVersion=".length() + 1,
            value.indexOf("minorVersion=") + "minorVersion=".length() + 2) + "."
            + value.substring(value.indexOf("minorVersion=") + "minorVersion=".length() + 2,
                value.indexOf("minorVersion=") + "minorVersion=".length() + 3);

        if (((version.charAt(0) >= '0') && (version.charAt(0) <= '9'))
            && ((version.charAt(2) >= '0') && (version.charAt(2) <= '9'))) {
          if (version.compareTo("2.1") < 0) {
            version = "";
          }
        } else {
          version = "";
        }
      }

      if ((version == null) || (version.length() == 0)) {
        if (value.indexOf("eCH-0196-1-0") > 0) {
          version = VERSION_10;
        }

        if (value.indexOf("eCH-0196-2-0") > 0) {
          version = VERSION_20;
        }

        if (value.indexOf("eCH-0196-2-1") > 0) {
          version = VERSION_21;
        }

        if (value.indexOf("eCH-0196-2-2") > 0) {
          version = VERSION_22;
        }
      }

      if ((version == null) || (version.length() == 0)) {
        if (value.indexOf("eCH-0196/1") > 0) {
          version = VERSION_10;
        }

        if (value.indexOf("eCH-0196/2") > 0) {
          version = VERSION_20;
        }
      }
    }

    return version;
  }

  /**
   * Decodes barcode images into segment byte arrays with TaxStatementJ4L when the j4l property is
   * exactly "true" and with TaxStatementZXing otherwise; the property is read on each call.
   */
  public static byte[][] read(BufferedImage image) {
    return System.getProperty("j4l", "false").equals("true") ?
        TaxStatementJ4L.read(image) :
        TaxStatementZXing.read(image);
  }

  public static byte[][] read(List<BufferedImage> images) {
    return System.getProperty("j4l", "false").equals("true") ?
        TaxStatementJ4L.read(images) :
        TaxStatementZXing.read(images);
  }

  /**
   * Trims uniform borders of colour rgb in the order top, right, left, bottom; the extract methods
   * pass -1, which as an ARGB int is opaque white.
   */
  public static BufferedImage cut(BufferedImage image, int rgb) {
    BufferedImage cutted = cutBottom(cutLeft(cutRight(cutTop(image, rgb), rgb), rgb), rgb);

    if (System.getProperty("debug", "false").equals("true")) {
      write(cutted);
    }

    return cutted;
  }

  /**
   * Counts whole rows from the bottom whose every pixel equals rgb and stops at the first row
   * holding another colour; an image that is entirely rgb (px equal to the height) is returned
   * unchanged rather than empty, and a null or zero-size image gives null.
   */
  public static BufferedImage cutBottom(BufferedImage image, int rgb) {
    BufferedImage cutted = null;

    if ((image != null) && (image.getWidth() > 0) && (image.getHeight() > 0)) {
      boolean color = true;

      int px = 0;

      for (int y = image.getHeight() - px - 1; (y >= 0) && (color); y--) {
        for (int x = 0; (x < image.getWidth()) && (color); x++) {
          color = image.getRGB(x, y) == rgb;
        }
        if (color) {
          px++;
        }
      }

      if ((px > 0) && (px < image.getHeight())) {
        // getSubimage shares the source raster, so later writes into either image show up in both.
        cutted = image.getSubimage(0, 0, image.getWidth(), image.getHeight() - px);
      } else {
        cutted = image;
      }
    }

    return cutted;
  }

  /**
   * Same scan by columns from the left; a 300-pixel-wide image with 4 all-white columns on its
   * left becomes 296 pixels wide, starting at x = 4.
   */
  public static BufferedImage cutLeft(BufferedImage image, int rgb) {
    BufferedImage cutted = null;

    if ((image != null) && (image.getWidth() > 0) && (image.getHeight() > 0)) {
      boolean color = true;

      int px = 0;

      for (int x = px; (x < image.getWidth()) && (color); x++) {
        for (int y = 0; (y < image.getHeight()) && (color); y++) {
          color = image.getRGB(x, y) == rgb;
        }
        if (color) {
          px++;
        }
      }

      if ((px > 0) && (px < image.getWidth())) {
        cutted = image.getSubimage(px, 0, image.getWidth() - px, image.getHeight());
      } else {
        cutted = image;
      }
    }

    return cutted;
  }

  /**
   * Columns from the right edge; the px trailing columns of rgb are dropped by shortening the
   * width.
   */
  public static BufferedImage cutRight(BufferedImage image, int rgb) {
    BufferedImage cutted = null;

    if ((image != null) && (image.getWidth() > 0) && (image.getHeight() > 0)) {
      boolean color = true;

      int px = 0;

      for (int x = image.getWidth() - px - 1; (x >= 0) && (color); x--) {
        for (int y = 0; (y < image.getHeight()) && (color); y++) {
          color = image.getRGB(x, y) == rgb;
        }
        if (color) {
          px++;
        }
      }

      if ((px > 0) && (px < image.getWidth())) {
        cutted = image.getSubimage(0, 0, image.getWidth() - px, image.getHeight());
      } else {
        cutted = image;
      }
    }

    return cutted;
  }

  /**
   * Rows from the top; the subimage starts at y = px.
   */
  public static BufferedImage cutTop(BufferedImage image, int rgb) {
    BufferedImage cutted = null;

    if ((image != null) && (image.getWidth() > 0) && (image.getHeight() > 0)) {
      boolean color = true;

      int px = 0;

      for (int y = px; (y < image.getHeight()) && (color); y++) {
        for (int x = 0; (x < image.getWidth()) && (color); x++) {
          color = image.getRGB(x, y) == rgb;
        }
        if (color) {
          px++;
        }
      }

      if ((px > 0) && (px < image.getHeight())) {
        cutted = image.getSubimage(0, px, image.getWidth(), image.getHeight() - px);
      } else {
        cutted = image;
      }
    }

    return cutted;
  }

  /**
   * Replicates each source pixel into a multiplyWidth × multiplyHeight block, so 290×35 with
   * factors 2 and 2 gives 580×70; factors of 1 or less, or a null or empty image, return null. A
   * TYPE_CUSTOM source (type 0) gets a one-bit TYPE_BYTE_BINARY target, which reduces it to black
   * and white.
   */
  public static BufferedImage enlarge(BufferedImage image, int multiplyWidth, int multiplyHeight) {
    BufferedImage enlarged = null;

    if ((image != null) && (multiplyWidth > 1) && (multiplyHeight > 1)
        && (image.getWidth() > 0) && (image.getHeight() > 0)) {
      enlarged =
          new BufferedImage(image.getWidth() * multiplyWidth, image.getHeight() * multiplyHeight,
              image.getType() != 0 ? image.getType() : BufferedImage.TYPE_BYTE_BINARY);

      int x = 0;

      // x walks source columns while xm walks the matching block start in the target; the loop
      // ends on the source width.
      for (int xm = 0; x < image.getWidth(); xm += multiplyWidth) {
        int y = 0;

        for (int ym = 0; y < image.getHeight(); ym += multiplyHeight) {
          for (int xx = 0; xx < multiplyWidth; xx++) {
            for (int yy = 0; yy < multiplyHeight; yy++) {
              enlarged.setRGB(xm + xx, ym + yy, image.getRGB(x, y));
            }
          }
          y++;
        }
        x++;
      }
    }

    if (System.getProperty("debug", "false").equals("true")) {
      write(enlarged);
    }

    return enlarged;
  }

  /**
   * Keeps the top-left pixel of each divideWidth × divideHeight block, so 580×70 divided by 2 and
   * 2 gives 290×35; it returns null unless both divisors exceed 1 and divide the size exactly.
   */
  public static BufferedImage shrink(BufferedImage image, int divideWidth, int divideHeight) {
    BufferedImage shrinked = null;

    if ((image != null) && (divideWidth > 1) && (divideHeight > 1)
        && (image.getWidth() > 0) && (image.getHeight() > 0)
        && (image.getWidth() % divideWidth == 0) && (image.getHeight() % divideHeight == 0)) {
      shrinked = new BufferedImage(image.getWidth() / divideWidth, image.getHeight() / divideHeight,
          image.getType() != 0 ? image.getType() : BufferedImage.TYPE_BYTE_BINARY);

      int x = 0;

      for (int xd = 0; x < image.getWidth(); xd++) {
        int y = 0;

        for (int yd = 0; y < image.getHeight(); yd++) {
          shrinked.setRGB(xd, yd, image.getRGB(x, y));
          y += divideHeight;
        }
        x += divideWidth;
      }
    }

    if (System.getProperty("debug", "false").equals("true")) {
      write(shrinked);
    }

    return shrinked;
  }

  /**
   * Samples one pixel per divide block like shrink and then writes it as a multiply block, so each
   * side becomes size · multiply / divide; extractXMLResource uses it to bring a 1450×175 image
   * (divisors 5 and 5) to 580×70.
   */
  public static BufferedImage shrink(BufferedImage image, int divideWidth, int divideHeight,
      int multiplyWidth, int multiplyHeight) {
    BufferedImage shrinked = null;

    if ((image != null) && (divideWidth > 1) && (divideHeight > 1)
        && (multiplyWidth > 1) && (multiplyHeight > 1)
        && (image.getWidth() > 0) && (image.getHeight() > 0)
        && (image.getWidth() % divideWidth == 0) && (image.getHeight() % divideHeight == 0)) {
      shrinked =
          new BufferedImage(image.getWidth() * multiplyWidth / divideWidth,
              image.getHeight() * multiplyHeight / divideHeight,
              image.getType() != 0 ? image.getType() : BufferedImage.TYPE_BYTE_BINARY);

      int x = 0;

      for (int xm = 0; x < image.getWidth(); xm += multiplyWidth) {
        int y = 0;

        for (int ym = 0; y < image.getHeight(); ym += multiplyHeight) {
          for (int xx = 0; xx < multiplyWidth; xx++) {
            for (int yy = 0; yy < multiplyHeight; yy++) {
              shrinked.setRGB(xm + xx, ym + yy, image.getRGB(x, y));
            }
          }
          y += divideHeight;
        }
        x += divideWidth;
      }
    }

    if (System.getProperty("debug", "false").equals("true")) {
      write(shrinked);
    }

    return shrinked;
  }

  /**
   * Reverses the row order, a top-to-bottom flip: source row y goes to target row height − 1 − y,
   * and the width is unchanged.
   */
  public static BufferedImage mirror(BufferedImage image) {
    BufferedImage mirrored = null;

    if (image != null) {
      mirrored =
          new BufferedImage(image.getWidth(), image.getHeight(),
              image.getType() != 0 ? image.getType() : BufferedImage.TYPE_BYTE_BINARY);

      int y = 0;

      for (int ym = mirrored.getHeight() - 1; y < mirrored.getHeight(); ym--) {
        for (int x = 0; x < mirrored.getWidth(); x++) {
          mirrored.setRGB(x, ym, image.getRGB(x, y));
        }
        y++;
      }
    }

    if (System.getProperty("debug", "false").equals("true")) {
      write(mirrored);
    }

    return mirrored;
  }

  /**
   * Defaults to counter-clockwise.
   */
  public static BufferedImage rotate(BufferedImage image) {
    return rotate(image, false);
  }

  /**
   * Swaps width and height. Clockwise reads target pixel (x, y) from source (y, H − 1 − x), where
   * H is the source height, so source (a, b) lands at (H − 1 − b, a). Counter-clockwise reads from
   * (W − 1 − y, x), so source (a, b) lands at (b, W − 1 − a) and the top-left corner ends at the
   * bottom-left.
   */
  public static BufferedImage rotate(BufferedImage image, boolean clockwise) {
    BufferedImage rotated = null;

    if (image != null) {
      rotated =
          new BufferedImage(image.getHeight(), image.getWidth(),
              image.getType() != 0 ? image.getType() : BufferedImage.TYPE_BYTE_BINARY);

      for (int x = 0; x < rotated.getWidth(); x++) {
        for (int y = 0; y < rotated.getHeight(); y++) {
          if (clockwise) {
            rotated.setRGB(x, y, image.getRGB(y, rotated.getWidth() - 1 - x));
          } else {
            rotated.setRGB(x, y, image.getRGB(rotated.getHeight() - 1 - y, x));
          }
        }
      }
    }

    if (System.getProperty("debug", "false").equals("true")) {
      write(rotated);
    }

    return rotated;
  }

  public static BufferedImage[] rotate(BufferedImage[] images) {
    return rotate(images, false);
  }

  /**
   * Null or empty arrays return null rather than an empty array; each element is rotated
   * separately.
   */
  public static BufferedImage[] rotate(BufferedImage[] images, boolean clockwise) {
    BufferedImage[] rotated = null;

    if ((images != null) && (images.length > 0)) {
      rotated = new BufferedImage[images.length];

      for (int i = 0; i < images.length; i++) {
        rotated[i] = rotate(images[i], clockwise);
      }
    }

    return rotated;
  }

  public static List<BufferedImage> rotate(List<BufferedImage> images) {
    return rotate(images, false);
  }

  /**
   * Same for lists; the result is a new ArrayList in input order.
   */
  public static List<BufferedImage> rotate(List<BufferedImage> images, boolean clockwise) {
    List<BufferedImage> rotated = null;

    if ((images != null) && (images.size() > 0)) {
      rotated = new ArrayList<BufferedImage>();

      for (BufferedImage image : images) {
        rotated.add(rotate(image, clockwise));
      }
    }

    return rotated;
  }

  /**
   * Draws the image stretched to exactly width × height with nearest-neighbour interpolation, so
   * bars stay sharp instead of blending; the target is filled white first, so transparent source
   * pixels end up white. Invalid sizes or a null image give null.
   */
  public static BufferedImage scale(BufferedImage image, int width, int height) {
    BufferedImage scaled = null;

    if ((image != null) && (width > 0) && (height > 0) && (image.getWidth() > 0)
        && (image.getHeight() > 0)) {
      scaled =
          new BufferedImage(width, height,
              image.getType() != 0 ? image.getType() : BufferedImage.TYPE_BYTE_BINARY);

      Graphics2D g2d = scaled.createGraphics();

      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION,
          RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);

      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, scaled.getWidth(), scaled.getHeight());

      g2d.drawImage(image, 0, 0, scaled.getWidth(), scaled.getHeight(), null);
      g2d.dispose();
    }

    if (System.getProperty("debug", "false").equals("true")) {
      write(scaled);
    }

    return scaled;
  }

  /**
   * The pageBarCodeText property, default "true", decides whether text is requested along with the
   * 1D barcode.
   */
  public static BufferedImage pageBarCode(String id) {
    return pageBarCode(id, Boolean.valueOf(
        System.getProperty("pageBarCodeText", "true").equals("true")));
  }

  /**
   * Generates with TaxStatementJ4L when j4l is "true", otherwise with TaxStatementOKAPI, so in
   * that case generation and reading use different libraries.
   */
  public static BufferedImage pageBarCode(String id, Boolean text) {
    return System.getProperty("j4l", "false").equals("true") ?
        TaxStatementJ4L.barCode1D(id, text) :
        TaxStatementOKAPI.barCode1D(id, text);
  }

  /**
   * Produces the 2D segment images for the XML bytes, with the same j4l switch.
   */
  public static BufferedImage[] barCodeXML(byte[] xml)
      throws IOException, ParseException, ParserConfigurationException, SAXException,
      XPathExpressionException {
    return System.getProperty("j4l", "false").equals("true") ?
        TaxStatementJ4L.barCode2D(xml) :
        TaxStatementOKAPI.barCode2D(xml);
  }

  /**
   * Scales every non-null segment to exactly width × height. In debug mode it also decodes the
   * scaled images again, joins and inflates the segments and prints the recovered text, as a
   * round-trip check of the generated codes.
   */
  public static BufferedImage[] barCodeXML(byte[] xml, int width, int height)
      throws IOException, ParseException, ParserConfigurationException, SAXException,
      XPathExpressionException {
    BufferedImage[] bi = barCodeXML(xml);

    if ((bi != null) && (bi.length > 0)) {
      for (int i = 0; i < bi.length; i++) {
        if (bi[i] != null) {
          if (System.getProperty("debug", "false").equals("true")) {
            write(bi[i]);
          }

          bi[i] = scale(bi[i], width, height);
        }
      }
    }

    if ((System.getProperty("debug", "false").equals("true")) && (bi != null)
        && (bi.length > 0)) {
      List<BufferedImage> images = new ArrayList<BufferedImage>();

      for (int i = 0; i < bi.length; i++) {
        images.add(bi[i]);
      }

      byte[][] bytes = (byte[][]) null;

      byte[] compressed = null;

      byte[] inflated = null;

      try {
        bytes = read(images);
      } catch (Exception ex) {
        ex.printStackTrace();
      }

      if (bytes != null) {
        for (int i = 0; i < bytes.length; i++) {
          if (bytes[i] != null) {
            // Allocates a new buffer for each append, so segments are joined in index order and
            // null entries are skipped.
            if (compressed != null) {
              compressed = ByteBuffer.allocate(compressed.length + bytes[i].length)
                  .put(compressed).put(bytes[i]).array();
            } else {
              compressed = bytes[i];
            }
          }
        }
      }

      if ((compressed != null) && (inflated == null)) {
        try {
          ByteArrayOutputStream baos =
              new ByteArrayOutputStream(compressed.length);

          byte[] buf = new byte[4096];

          Inflater inflater = new Inflater();

          inflater.setInput(compressed);

          while (!inflater.finished()) {
            int len = inflater.inflate(buf);

            // inflate returns 0 when it needs more input or a dictionary; breaking here stops a
            // truncated stream from looping forever.
            if (len == 0) {
              break;
            }

            baos.write(buf, 0, len);
          }

          inflater.end();

          baos.close();

          inflated = baos.toByteArray();
        } catch (Exception e) {
          inflated = null;
        }
      }

      // Prints an empty string when decoding or inflation failed.
      System.out.print(inflated != null ? new String(inflated) : "");
    }

    return bi;
  }

  /**
   * Default position 29, 14 in PDF user units, and a fixed scaling factor applied to the shorter
   * side of the image.
   */
  public static void addPageBarCode(PDDocument pdd, PDPage pdp, BufferedImage image)
      throws IOException {
    float x = 29f;
    float y = 14f;
    double scaling = 0.8041236818451243;

    addPageBarCode(pdd, pdp, image, x, y, scaling);
  }

  /**
   * Appends a new compressed stream to the page's existing content and draws the image at one PDF
   * unit per pixel, except that the shorter side is multiplied by scaling.
   */
  public static void addPageBarCode(PDDocument pdd, PDPage pdp, BufferedImage image, float x,
      float y, double scaling) throws IOException {
    PDPageContentStream cs = new PDPageContentStream(pdd, pdp, PDPageContentStream.AppendMode.APPEND, true);

    PDImageXObject imx = LosslessFactory.createFromImage(pdd, image);

    // For a landscape media box the matrix maps (u, v) to (W − v, u), a quarter turn plus a shift
    // by the box width W; applied three times it maps (u, v) to (v, W − u), so the image is drawn
    // turned a quarter relative to portrait pages.
    if (pdp.getMediaBox().getWidth() > pdp.getMediaBox().getHeight()) {
      Matrix mx = new Matrix(0, 1, -1, 0, pdp.getMediaBox().getWidth(), 0);

      cs.transform(mx);
      cs.transform(mx);
      cs.transform(mx);

      // In the turned coordinates the x offset is moved by twice the image width.
      cs.drawImage(imx, x + imx.getWidth() * 2, y,
          imx.getWidth() > imx.getHeight() ? imx.getWidth() : (float) (imx.getWidth() * scaling),
          imx.getWidth() > imx.getHeight() ? (float) (imx.getHeight() * scaling) : imx.getHeight());

      // The fourth application makes the product of the four matrices the identity, restoring the
      // original coordinate system before the stream is closed.
      cs.transform(mx);
    } else {
      // Portrait pages draw directly at (x, y); a 290×35 image with the default factor keeps width
      // 290 and gets a height of about 28.1.
      cs.drawImage(imx, x, y,
          imx.getWidth() > imx.getHeight() ? imx.getWidth() : (float) (imx.getWidth() * scaling),
          imx.getWidth() > imx.getHeight() ? (float) (imx.getHeight() * scaling) : imx.getHeight());
    }

    cs.close();
  }

  /**
   * Defaults: x = 185, a gap of 1.0 between segments in the same unit as the segment size
   * constants, and a scaling divisor of 0.97.
   */
  public static void addBarCode(PDDocument pdd, PDPage pdp, BufferedImage[] images, int page)
      throws IOException {
    float x = 185f;
    double distanceCM = 1.0D;
    double scaling = 97.0D / 100.0D;

    addBarCode(pdd, pdp, images, page, x, distanceCM, scaling);
  }

  /**
   * Each image whose index belongs to the given 1-based page gets its own appended content stream;
   * positions and sizes come from the page box, so the layout follows its height H and width W.
   */
  public static void addBarCode(PDDocument pdd, PDPage pdp, BufferedImage[] images, int page,
      float x, double distanceCM, double scaling) throws IOException {
    float y = 0.0F;
    float w = 0.0F;
    float h = 0.0F;

    if ((pdd != null) && (pdp != null) && (images != null)) {
      for (int i = 0; i < images.length; i++) {
        if ((i >= (page - 1) * BARCODE_SEGMENTS_PER_PAGE)
            && (i < page * BARCODE_SEGMENTS_PER_PAGE)) {
          PDPageContentStream cs = new PDPageContentStream(pdd, pdp, PDPageContentStream.AppendMode.APPEND, true);

          PDImageXObject imx = LosslessFactory.createFromImage(pdd, images[i]);

          // Indices 0 to 2 within the page go above the centre. With 35-pixel segments, distanceCM
          // 1.0 and scaling 0.97, each row takes 35·0.08 + 1 = 3.8 units; slot 0 starts at H/2 +
          // H·(3·3.8 − 2.8)/29.7/0.97 ≈ H/2 + 0.2985·H, and slot 2 at H/2 + H·1.0/28.809 ≈ H/2 +
          // 0.0347·H. Row spacing always uses the height of images[0].
          if (i % BARCODE_SEGMENTS_PER_PAGE < BARCODE_SEGMENTS_PER_PAGE / 2) {
            if ((images[i].getWidth() <= BARCODE_SEGMENT_WIDTH_PX)
                && (images[i].getHeight() <= BARCODE_SEGMENT_HEIGHT_PX)) {
              y =
                  (float) ((pdp.getBBox().getHeight() / 2.0F) + pdp.getBBox().getHeight()
                      * ((BARCODE_SEGMENTS_PER_PAGE / 2 - i % BARCODE_SEGMENTS_PER_PAGE)
                          * (BARCODE_SEGMENT_HEIGHT * images[0].getHeight() + distanceCM)
                          - BARCODE_SEGMENT_HEIGHT * images[i].getHeight())
                      / 29.7D / scaling);
            } else {
              // Segments larger than the base size are positioned as if they were exactly 35
              // pixels high.
              y =
                  (float) ((pdp.getBBox().getHeight() / 2.0F) + pdp.getBBox().getHeight()
                      * ((BARCODE_SEGMENTS_PER_PAGE / 2 - i % BARCODE_SEGMENTS_PER_PAGE)
                          * (BARCODE_SEGMENT_HEIGHT * BARCODE_SEGMENT_HEIGHT_PX + distanceCM)
                          - BARCODE_SEGMENT_HEIGHT * BARCODE_SEGMENT_HEIGHT_PX)
                      / 29.7D / scaling);
            }
          } else {
            // Indices 3 to 5 go below the centre; with the same numbers slot 3 starts at H/2 −
            // H·3.8/28.809 ≈ H/2 − 0.1319·H, and slot 5 at H/2 − H·11.4/28.809 ≈ H/2 − 0.3957·H.
            if ((images[i].getWidth() <= BARCODE_SEGMENT_WIDTH_PX)
                && (images[i].getHeight() <= BARCODE_SEGMENT_HEIGHT_PX)) {
              y =
                  (float) ((pdp.getBBox().getHeight() / 2.0F) - pdp.getBBox().getHeight()
                      * ((i % BARCODE_SEGMENTS_PER_PAGE - BARCODE_SEGMENTS_PER_PAGE / 2)
                          * (BARCODE_SEGMENT_HEIGHT * images[0].getHeight() + distanceCM)
                          + BARCODE_SEGMENT_HEIGHT * images[i].getHeight() + distanceCM)
                      / 29.7D / scaling);
            } else {
              y =
                  (float) ((pdp.getBBox().getHeight() / 2.0F) - pdp.getBBox().getHeight()
                      * ((i % BARCODE_SEGMENTS_PER_PAGE - BARCODE_SEGMENTS_PER_PAGE / 2)
                          * (BARCODE_SEGMENT_HEIGHT * BARCODE_SEGMENT_HEIGHT_PX + distanceCM)
                          + BARCODE_SEGMENT_HEIGHT * BARCODE_SEGMENT_HEIGHT_PX + distanceCM)
                      / 29.7D / scaling);
            }
          }

          // A 290×35 segment with the defaults is drawn 12.18/21/0.97 ≈ 0.598·W wide and
          // 2.8/29.7/0.97 ≈ 0.0972·H high, leaving a gap of H/28.809 between neighbouring slots;
          // larger images are squeezed into that same box.
          if ((images[i].getWidth() <= BARCODE_SEGMENT_WIDTH_PX)
              && (images[i].getHeight() <= BARCODE_SEGMENT_HEIGHT_PX)) {
            w =
                (float) (images[i].getWidth() * BARCODE_SEGMENT_WIDTH / 21.0D *
                    pdp.getBBox()
                        .getWidth() / scaling);
            h =
                (float) (images[i].getHeight() * BARCODE_SEGMENT_HEIGHT / 29.7D *
                    pdp.getBBox()
                        .getHeight() / scaling);
          } else {
            w =
                (float) (BARCODE_SEGMENT_WIDTH_PX * BARCODE_SEGMENT_WIDTH / 21.0D *
                    pdp.getBBox()
                        .getWidth() / scaling);
            h =
                (float) (BARCODE_SEGMENT_HEIGHT_PX * BARCODE_SEGMENT_HEIGHT / 29.7D *
                    pdp.getBBox()
                        .getHeight() / scaling);
          }

          cs.drawImage(imx, x, y, w, h);

          cs.close();
        }
      }
    }
  }

  /**
   * The renderWithDPI property overrides the 300 dpi default; a non-numeric value throws
   * NumberFormatException.
   */
  public static boolean contains1DBarcodeForECH0196(PDDocument pdd) {
    return contains1DBarcodeForECH0196(pdd,
        System.getProperty("renderWithDPI") != null ?
            Integer.parseInt(System.getProperty("renderWithDPI")) :
            RENDER_WITH_DPI);
  }

  /**
   * Scans pages in order until one yields an identifier of 13 or 16 characters that starts with
   * "196" or "197"; any other identifier, or none, leaves the result false.
   */
  public static boolean contains1DBarcodeForECH0196(PDDocument pdd, int renderWithDPI) {
    Boolean contains = Boolean.valueOf(false);

    if (pdd != null) {
      PDPageTree tree = pdd.getPages();

      for (int p = 0; (p < tree.getCount()) && (!contains.booleanValue()); p++) {
        if (System.getProperty("debug", "false").equals("true")) {
          System.out.println("page: " + p);
        }

        String id = extractId(pdd, p, renderWithDPI);

        if ((id != null) && ((id.length() == 13) || (id.length() == 16))
            && ((id.startsWith("196")) || (id.startsWith("197")))) {
          contains = Boolean.valueOf(true);
        }
      }
    }

    return contains.booleanValue();
  }

  /**
   * Stops at the first page that holds a segment-sized image.
   */
  public static boolean contains2DBarcode(PDDocument pdd) throws IOException {
    Boolean contains = Boolean.valueOf(false);

    if (pdd != null) {
      for (PDPage pdp : pdd.getPages()) {
        contains = Boolean.valueOf(contains2DBarcode(pdp));

        if (contains.booleanValue()) {
          break;
        }
      }
    }

    return contains.booleanValue();
  }

  /**
   * Looks only at image XObjects listed directly in the page resources, not inside forms or among
   * inline images, and needs an exact 290×35 or 35×290 size, so scaled or enlarged segments are
   * not recognised.
   */
  public static boolean contains2DBarcode(PDPage pdp) throws IOException {
    Boolean contains = Boolean.valueOf(false);

    if (pdp != null) {
      PDResources resources = pdp.getResources();

      if (resources != null) {
        for (COSName cos : resources.getXObjectNames()) {
          PDXObject obj = resources.getXObject(cos);

          BufferedImage image = null;

          if ((obj instanceof PDImageXObject)) {
            image = ((PDImageXObject) obj).getImage();
          }

          if ((image != null) &&
              (((image.getWidth() == BARCODE_SEGMENT_WIDTH_PX) &&
              (image.getHeight() == BARCODE_SEGMENT_HEIGHT_PX)) ||
              ((image.getWidth() == BARCODE_SEGMENT_HEIGHT_PX) &&
                  (image.getHeight() == BARCODE_SEGMENT_WIDTH_PX)))) {
            contains = Boolean.valueOf(true);

            break;
          }
        }
      }
    }

    return contains.booleanValue();
  }

  /**
   * True as soon as one page reports text.
   */
  public static boolean containsText(PDDocument pdd) {
    Boolean contains = Boolean.valueOf(false);

    if (pdd != null) {
      for (PDPage pdp : pdd.getPages()) {
        contains = Boolean.valueOf(containsText(pdp));

        if (contains.booleanValue()) {
          break;
        }
      }
    }

    return contains.booleanValue();
  }

  /**
   * The scanned property, default "true", sets the starting value, so by default every page, even
   * a null one, answers true. Only with scanned set to something else does the answer depend on
   * the page resources declaring a font; extractXML uses this answer to decide whether the
   * rendering fallback runs.
   */
  public static boolean containsText(PDPage pdp) {
    Boolean contains = Boolean.valueOf(System.getProperty("scanned", "true").equals("true"));

    if (pdp != null) {
      PDResources resources = pdp.getResources();

      if (resources != null) {
        // Any font name is enough; the loop only checks that the name set is not empty.
        for (COSName cos : resources.getFontNames()) {
          contains = Boolean.valueOf(true);

          break;
        }
      }
    }

    return contains.booleanValue();
  }

  /**
   * Decodes the 1D page identifier with the same j4l switch as read.
   */
  public static String extractId(BufferedImage image) {
    return System.getProperty("j4l", "false").equals("true") ?
        TaxStatementJ4L.extractId(image) :
        TaxStatementZXing.extractId(image);
  }

  public static String extractId(PDDocument pdd, int p) {
    return extractId(pdd, p,
        System.getProperty("renderWithDPI") != null ?
            Integer.parseInt(System.getProperty("renderWithDPI")) :
            RENDER_WITH_DPI);
  }

  /**
   * Tries up to four edge strips in the order left, right, top, bottom and stops at the first one
   * that yields an identifier; a null document or a negative page index returns null.
   */
  public static String extractId(PDDocument pdd, int p, int renderWithDPI) {
    String id = null;

    if ((pdd != null) && (p >= 0)) {
      for (int i = 0; (i < 4) && (id == null); i++) {
        BufferedImage image = null;

        PrintStream stderr = System.err;
        try {
          // Standard error is pointed at a sink that drops every byte while the page renders,
          // hiding renderer warnings; the original stream is restored in finally and still
          // receives any exception trace.
          System.setErr(new PrintStream(new OutputStream() {
            public void write(int b) {
            }
          }));

          image = i == 0 ? renderImageAreaWithDPILeft(pdd, p, renderWithDPI) :
              i == 1 ? renderImageAreaWithDPIRight(pdd, p, renderWithDPI) :
                  i == 2 ? renderImageAreaWithDPITop(pdd, p, renderWithDPI) :
                      renderImageAreaWithDPIBottom(pdd, p, renderWithDPI);
        } catch (Exception ex) {
          ex.printStackTrace(stderr);
        } finally {
          System.setErr(stderr);
        }

        if (System.getProperty("debug", "false").equals("true")) {
          write(image);
        }

        // A failed render leaves image null, and it is still passed on to the decoder.
        id = extractId(image);
      }
    }

    return id;
  }

  /**
   * Each extraction path has its own property (render, resource, stream, cutout), each on unless
   * set to something other than "true".
   */
  public static byte[] extractXML(PDDocument pdd) {
    return extractXML(pdd, System.getProperty("render", "true").equals("true"),
        System.getProperty("resource", "true").equals("true"),
        System.getProperty("stream", "true").equals("true"),
        System.getProperty("cutout", "true").equals("true"));
  }

  public static byte[] extractXML(PDDocument pdd, PageProgressListenerInterface ppl) {
    return extractXML(pdd, ppl, System.getProperty("render", "true").equals("true"),
        System.getProperty("resource", "true").equals("true"),
        System.getProperty("stream", "true").equals("true"),
        System.getProperty("cutout", "true").equals("true"));
  }

  /**
   * Only the stream switch comes from its property here.
   */
  public static byte[] extractXML(PDDocument pdd, PageProgressListenerInterface ppl,
      boolean render, boolean resource, boolean cutout) {
    return extractXML(pdd, ppl, render, resource, System.getProperty("stream", "true").equals("true"),
        cutout);
  }

  public static byte[] extractXML(PDDocument pdd, boolean render, boolean resource,
      boolean stream, boolean cutout) {
    return extractXML(pdd, (PageProgressListenerInterface) null, render, resource, stream, cutout);
  }

  /**
   * Pages are visited from last to first. The first page that decodes fixes the slot count to the
   * length of its array, and each later non-empty entry fills its slot and raises segments. Pages
   * are skipped once segments reaches the slot count, and the listener hears only about pages that
   * were actually processed. The joined slots are then inflated.
   */
  public static byte[] extractXML(PDDocument pdd, PageProgressListenerInterface ppl,
      boolean render, boolean resource, boolean stream, boolean cutout) {
    byte[][] bytes = (byte[][]) null;

    if (pdd != null) {
      PDPageTree tree = pdd.getPages();

      int segments = 0;

      for (int p = tree.getCount() - 1; p >= 0; p--) {
        if (System.getProperty("debug", "false").equals("true")) {
          System.out.println("page: " + p);
        }

        // If the last page yields 12 entries of which 6 are non-empty, the page before it is still
        // processed; once it supplies the other 6, segments reaches 12 and the remaining pages are
        // skipped. A slot filled twice also counts twice.
        if ((bytes == null) || (bytes.length > segments)) {
          byte[][] data = extractXML(pdd, tree.get(p), p, render, resource, stream, cutout);

          if ((data != null) && (data.length > 0)) {
            for (int i = 0; i < data.length; i++) {
              if (bytes == null) {
                bytes = new byte[data.length][];
              }

              if ((data[i] != null) && (data[i].length > 0)) {
                bytes[i] = data[i];

                segments++;
              }
            }
          }

          if (ppl != null) {
            ppl.pagesProcessed(p, pdd.getNumberOfPages());
          }
        }
      }
    }

    return extractXMLInflate(bytes);
  }

  /**
   * Tries the cheap paths first: image resources (skipped for encrypted documents), then inline
   * images from the content stream when resources gave nothing, and any exception from these just
   * yields null. Rendering runs last, only when nothing was found and the document is encrypted or
   * containsText answers true.
   */
  protected static byte[][] extractXML(PDDocument pdd, PDPage pdp, int p, boolean render,
      boolean resource, boolean stream, boolean cutout) {
    byte[][] data = (byte[][]) null;

    if ((pdd != null) && (pdp != null) && (p >= 0)) {
      try {
        if ((resource) && (!pdd.isEncrypted())) {
          data = extractXMLResource(pdd, pdp, p, render, cutout);

          // extractXMLResource also returns null when it meets an oversized image with render on,
          // which sends the page on to the stream path and then to rendering.
          if ((stream) && (data == null)) {
            data = extractXMLStream(pdd, pdp, p, render, cutout);
          }
        } else if (stream) {
          data = extractXMLStream(pdd, pdp, p, render, cutout);
        }
      } catch (Exception ex) {
        data = (byte[][]) null;
      }

      if ((render)
          && ((data == null) && ((pdd.isEncrypted()) || (containsText(pdp)))))
        try {
          data = extractXMLRender(pdd, pdp, p);
        } catch (Exception ex) {
          ex.printStackTrace();

          data = (byte[][]) null;
        }
    }

    return data;
  }

  public static byte[][] extractXMLResource(PDDocument pdd, boolean render, boolean cutout)
      throws IOException {
    return extractXMLResource(pdd, (PageProgressListenerInterface) null, render, cutout);
  }

  /**
   * Same last-to-first slot filling as extractXML, limited to resource images, and it returns the
   * raw segment arrays without inflating them.
   */
  public static byte[][] extractXMLResource(PDDocument pdd, PageProgressListenerInterface ppl,
      boolean render, boolean cutout) throws IOException {
    byte[][] bytes = (byte[][]) null;

    if (pdd != null) {
      PDPageTree tree = pdd.getPages();

      int segments = 0;

      for (int p = tree.getCount() - 1; p >= 0; p--) {
        if (System.getProperty("debug", "false").equals("true")) {
          System.out.println("page: " + p);
        }

        if ((bytes == null) || (bytes.length > segments)) {
          byte[][] data = extractXMLResource(pdd, tree.get(p), p, render, cutout);

          if ((data != null) && (data.length > 0)) {
            for (int i = 0; i < data.length; i++) {
              if (bytes == null) {
                bytes = new byte[data.length][];
              }

              if ((data[i] != null) && (data[i].length > 0)) {
                bytes[i] = data[i];

                segments++;
              }
            }
          }

          if (ppl != null) {
            ppl.pagesProcessed(p, pdd.getNumberOfPages());
          }
        }
      }
    }

    return bytes;
  }

  /**
   * Collects one candidate image per XObject of the page, brings it to segment proportions and
   * decodes all candidates together in one read call.
   */
  protected static byte[][] extractXMLResource(PDDocument pdd, PDPage pdp, int p, boolean render,
      boolean cutout) throws IOException {
    byte[][] data = (byte[][]) null;

    if ((pdd != null) && (pdp != null) && (p >= 0)) {
      List<BufferedImage> images = new ArrayList<BufferedImage>();

      PDResources resources = pdp.getResources();

      for (COSName cos : resources.getXObjectNames()) {
        PDXObject obj = resources.getXObject(cos);

        BufferedImage image = null;

        if ((obj instanceof PDImageXObject)) {
          image = ((PDImageXObject) obj).getImage();

          if (System.getProperty("debug", "false").equals("true")) {
            write(image);
          }

          // Portrait images are turned counter-clockwise so segments lie horizontally before the
          // size checks.
          if ((image != null) && (image.getHeight() > image.getWidth())) {
            image = rotate(image);
          }
        } else if ((obj instanceof PDFormXObject)) {
          // Only images directly inside a form's resources are examined; when a form holds
          // several, each one overwrites image, so only the last one iterated is used.
          PDResources resForm = ((PDFormXObject) obj).getResources();

          if (resForm != null) {
            for (COSName cosForm : resForm.getXObjectNames()) {
              PDXObject objForm = resForm.getXObject(cosForm);

              if ((objForm instanceof PDImageXObject)) {
                image = ((PDImageXObject) objForm).getImage();

                if (System.getProperty("debug", "false").equals("true")) {
                  write(image);
                }

                if ((image != null) && (image.getHeight() > image.getWidth())) {
                  image = rotate(image);
                }
              }

            }

          }

        }

        // Border trimming runs only when the cutout flag is set and neither side is an exact
        // multiple of the base size; a 300×40 image (remainders 10 and 5) gets its white edges
        // trimmed.
        if ((cutout) &&
            (image != null) && (image.getWidth() > BARCODE_SEGMENT_WIDTH_PX) &&
            (image.getHeight() > BARCODE_SEGMENT_HEIGHT_PX) &&
            (image.getWidth() % BARCODE_SEGMENT_WIDTH_PX > 0) &&
            (image.getHeight() % BARCODE_SEGMENT_HEIGHT_PX > 0)) {
          image = cut(image, -1);
        }

        // Exact multiples larger than the base, such as 1450×175 (5 × 290 by 5 × 35), are sampled
        // down and doubled to 580×70.
        if ((image != null) && (image.getWidth() > BARCODE_SEGMENT_WIDTH_PX) &&
            (image.getHeight() > BARCODE_SEGMENT_HEIGHT_PX) &&
            (image.getWidth() % BARCODE_SEGMENT_WIDTH_PX == 0) &&
            (image.getHeight() % BARCODE_SEGMENT_HEIGHT_PX == 0)) {
          image =
              shrink(image, image.getWidth() / BARCODE_SEGMENT_WIDTH_PX,
                  image.getHeight() / BARCODE_SEGMENT_HEIGHT_PX, 2, 2);
        }

        // Images at or below the base size on either side are enlarged: exact multiples such as
        // 290×35 are doubled to 580×70, and others grow four times, so 200×30 becomes 800×120.
        if ((image != null) && (
            (image.getHeight() <= BARCODE_SEGMENT_HEIGHT_PX)
                || (image.getWidth() <= BARCODE_SEGMENT_WIDTH_PX))) {
          if ((image.getHeight() % BARCODE_SEGMENT_HEIGHT_PX == 0)
              && (image.getWidth() % BARCODE_SEGMENT_WIDTH_PX == 0)) {
            image = enlarge(image, 2, 2);
          } else {
            image = enlarge(image, 4, 4);
          }
        }

        // Returning null here drops every image already collected for this page.
        if ((render) && (image != null)
            && (image.getWidth() > BARCODE_SEGMENT_WIDTH_PX_FORCE)
            && (image.getHeight() > BARCODE_SEGMENT_HEIGHT_PX_FORCE)) {
          return (byte[][]) null;
        }

        if (image != null) {
          images.add(image);
        }
      }

      // images is never null at this point; an empty list leaves data null.
      if ((images != null) && (images.size() > 0)) {
        data = read(images);
      }
    }

    return data;
  }

  public static byte[][] extractXMLStream(PDDocument pdd, boolean render, boolean cutout)
      throws IOException {
    return extractXMLStream(pdd, (PageProgressListenerInterface) null, render, cutout);
  }

  /**
   * Same last-to-first slot filling as the resource variant, using the inline images of each
   * page's content stream.
   */
  public static byte[][] extractXMLStream(PDDocument pdd, PageProgressListenerInterface ppl,
      boolean render, boolean cutout) throws IOException {
    byte[][] bytes = (byte[][]) null;

    if (pdd != null) {
      PDPageTree tree = pdd.getPages();

      int segments = 0;

      for (int p = tree.getCount() - 1; p >= 0; p--) {
        if (System.getProperty("debug", "false").equals("true")) {
          System.out.println("page: " + p);
        }

        if ((bytes == null) || (bytes.length > segments)) {
          byte[][] data = extractXMLStream(pdd, tree.get(p), p, render, cutout);

          if ((data != null) && (data.length > 0)) {
            for (int i = 0; i < data.length; i++) {
              if (bytes == null) {
                bytes = new byte[data.length][];
              }

              if ((data[i] != null) && (data[i].length > 0)) {
                bytes[i] = data[i];

                segments++;
              }
            }
          }

          if (ppl != null) {
            ppl.pagesProcessed(p, pdd.getNumberOfPages());
          }
        }
      }
    }

    return bytes;
  }

  /**
   * Walks the page's content stream token by token and collects operands until an operator
   * arrives; each inline image (BI) is built against the page resources and goes through the same
   * normalisation as in extractXMLResource.
   */
  protected static byte[][] extractXMLStream(PDDocument pdd, PDPage pdp, int p, boolean render,
      boolean cutout) throws IOException {
    byte[][] data = (byte[][]) null;

    if ((pdd != null) && (pdp != null) && (p >= 0)) {
      List<BufferedImage> images = new ArrayList<BufferedImage>();

      pdp.getResources();

      PDFStreamParser parser = new PDFStreamParser(pdp);

      Object token = parser.parseNextToken();

      List<COSBase> operands = new ArrayList<COSBase>();

      while (token != null) {
        if ((token instanceof COSObject)) {
          // Indirect objects are resolved before they are stored as operands.
          operands.add(((COSObject) token).getObject());
        } else if ((token instanceof Operator)) {
          Operator operator = (Operator) token;

          if ((System.getProperty("debug", "false").equals("true"))
              && ((operator.getName().equals("BI")) || (operator.getName().equals("cm")))) {
            System.out.println("Token[Operator]=" + operator.getName());

            for (int i = 0; i < operands.size(); i++) {
              System.out.println("Operand[" + i + "]=" + operands.get(i).toString());
            }
          }

          if (operator.getName().equals("BI")) {
            // For BI the parser keeps the image dictionary and data on the operator itself, so the
            // operand list is not needed to build the inline image.
            COSDictionary dict = operator.getImageParameters();
            byte[] id = operator.getImageData();

            if ((dict != null) && (id != null)) {
              PDImage inline = new PDInlineImage(dict, id, pdp.getResources());

              BufferedImage image = inline != null ? inline.getImage() : null;

              if (System.getProperty("debug", "false").equals("true")) {
                write(image);
              }

              if ((image != null) && (image.getHeight() > image.getWidth())) {
                image = rotate(image);
              }

              if ((cutout) && (image != null)
                  && (image.getWidth() > BARCODE_SEGMENT_WIDTH_PX)
                  && (image.getHeight() > BARCODE_SEGMENT_HEIGHT_PX)
                  && (image.getWidth() % BARCODE_SEGMENT_WIDTH_PX > 0)
                  && (image.getHeight() % BARCODE_SEGMENT_HEIGHT_PX > 0)) {
                image = cut(image, -1);
              }

              if ((image != null) && (image.getWidth() > BARCODE_SEGMENT_WIDTH_PX)
                  && (image.getHeight() > BARCODE_SEGMENT_HEIGHT_PX)
                  && (image.getWidth() % BARCODE_SEGMENT_WIDTH_PX == 0)
                  && (image.getHeight() % BARCODE_SEGMENT_HEIGHT_PX == 0)) {
                image = shrink(image, image.getWidth() / BARCODE_SEGMENT_WIDTH_PX,
                    image.getHeight() / BARCODE_SEGMENT_HEIGHT_PX, 2, 2);
              }

              if ((image != null) &&
                  ((image.getHeight() <= BARCODE_SEGMENT_HEIGHT_PX)
                      || (image.getWidth() <= BARCODE_SEGMENT_WIDTH_PX))) {
                if ((image.getHeight() % BARCODE_SEGMENT_HEIGHT_PX == 0)
                    && (image.getWidth() % BARCODE_SEGMENT_WIDTH_PX == 0)) {
                  image = enlarge(image, 2, 2);
                } else {
                  image = enlarge(image, 4, 4);
                }

              }

              if ((render) && (image != null)
                  && (image.getWidth() > BARCODE_SEGMENT_WIDTH_PX_FORCE)
                  && (image.getHeight() > BARCODE_SEGMENT_HEIGHT_PX_FORCE)) {
                return (byte[][]) null;
              }

              if (image != null) {
                images.add(image);
              }
            }
          }

          // Operands belong to a single operator, so the list is reset after each one.
          operands = new ArrayList<COSBase>();
        } else {
          operands.add((COSBase) token);
        }

        token = parser.parseNextToken();
      }

      if ((images != null) && (images.size() > 0)) {
        data = read(images);
      }
    }

    return data;
  }

  /**
   * The renderWithDPI property sets the resolution, and barcodeAreaDPIXA, YA, XB and YB override
   * the area corners; each one is parsed with Integer.parseInt.
   */
  public static byte[][] extractXMLRender(PDDocument pdd) {
    return extractXMLRender(pdd,
        System.getProperty("renderWithDPI") != null ?
            Integer.parseInt(System.getProperty("renderWithDPI")) :
            RENDER_WITH_DPI);
  }

  public static byte[][] extractXMLRender(PDDocument pdd, int renderWithDPI) {
    return extractXMLRender(pdd, renderWithDPI,
        System.getProperty("barcodeAreaDPIXA") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIXA")) :
            BARCODE_AREA_DPI_XA,
        System.getProperty("barcodeAreaDPIYA") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIYA")) :
            BARCODE_AREA_DPI_YA,
        System.getProperty("barcodeAreaDPIXB") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIXB")) :
            BARCODE_AREA_DPI_XB,
        System.getProperty("barcodeAreaDPIYB") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIYB")) :
            BARCODE_AREA_DPI_YB);
  }

  public static byte[][] extractXMLRender(PDDocument pdd, int renderWithDPI, int barcodeAreaDPIXA,
      int barcodeAreaDPIYA, int barcodeAreaDPIXB, int barcodeAreaDPIYB) {
    return extractXMLRender(pdd, (PageProgressListenerInterface) null, renderWithDPI,
        barcodeAreaDPIXA, barcodeAreaDPIYA, barcodeAreaDPIXB, barcodeAreaDPIYB);
  }

  /**
   * Same last-to-first slot filling over rendered pages, returning the raw segments; the area
   * arrives as corners here and is turned into an origin and size further down.
   */
  public static byte[][] extractXMLRender(PDDocument pdd, PageProgressListenerInterface ppl,
      int renderWithDPI, int barcodeAreaDPIXA, int barcodeAreaDPIYA, int barcodeAreaDPIXB,
      int barcodeAreaDPIYB) {
    byte[][] bytes = (byte[][]) null;

    if (pdd != null) {
      PDPageTree tree = pdd.getPages();

      int segments = 0;

      for (int p = tree.getCount() - 1; p >= 0; p--) {
        if (System.getProperty("debug", "false").equals("true")) {
          System.out.println("page: " + p);
        }

        if ((bytes == null) || (bytes.length > segments)) {
          byte[][] data = extractXMLRender(pdd, tree.get(p), p, renderWithDPI,
              barcodeAreaDPIXA, barcodeAreaDPIYA, barcodeAreaDPIXB, barcodeAreaDPIYB);

          if ((data != null) && (data.length > 0)) {
            for (int i = 0; i < data.length; i++) {
              if (bytes == null) {
                bytes = new byte[data.length][];
              }

              if ((data[i] != null) && (data[i].length > 0)) {
                bytes[i] = data[i];

                segments++;
              }
            }

          }

          if (ppl != null) {
            ppl.pagesProcessed(p, pdd.getNumberOfPages());
          }
        }
      }
    }

    return bytes;
  }

  protected static byte[][] extractXMLRender(PDDocument pdd, PDPage pdp, int p) {
    return extractXMLRender(pdd, pdp, p,
        System.getProperty("renderWithDPI") != null ?
            Integer.parseInt(System.getProperty("renderWithDPI")) :
            RENDER_WITH_DPI);
  }

  protected static byte[][] extractXMLRender(PDDocument pdd, PDPage pdp, int p, int renderWithDPI) {
    return extractXMLRender(pdd, pdp, p, renderWithDPI,
        System.getProperty("barcodeAreaDPIXA") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIXA")) :
            BARCODE_AREA_DPI_XA,
        System.getProperty("barcodeAreaDPIYA") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIYA")) :
            BARCODE_AREA_DPI_YA,
        System.getProperty("barcodeAreaDPIXB") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIXB")) :
            BARCODE_AREA_DPI_XB,
        System.getProperty("barcodeAreaDPIYB") != null ?
            Integer.parseInt(System.getProperty("barcodeAreaDPIYB")) :
            BARCODE_AREA_DPI_YB);
  }

  /**
   * Renders the barcode area of page p (pdp is only null-checked), turns a landscape result to
   * portrait and decodes it as one image.
   */
  protected static byte[][] extractXMLRender(PDDocument pdd, PDPage pdp, int p, int renderWithDPI,
      int barcodeAreaDPIXA, int barcodeAreaDPIYA, int barcodeAreaDPIXB, int barcodeAreaDPIYB) {
    byte[][] data = (byte[][]) null;

    if ((pdd != null) && (pdp != null) && (p >= 0)) {
      BufferedImage image = null;

      PrintStream stderr = System.err;
      try {
        System.setErr(new PrintStream(new OutputStream() {
          public void write(int b) {
          }
        }));

        // The corners become an origin plus width XB − XA and height YB − YA, which is 3256 × 1910
        // with the defaults.
        image = renderImageAreaWithDPIBarCode(pdd, p, barcodeAreaDPIXA, barcodeAreaDPIYA,
            barcodeAreaDPIXB - barcodeAreaDPIXA, barcodeAreaDPIYB - barcodeAreaDPIYA,
            renderWithDPI);
      } catch (Exception ex) {
        ex.printStackTrace(stderr);
      } finally {
        System.setErr(stderr);
      }

      if (System.getProperty("debug", "false").equals("true")) {
        write(image);
      }

      if ((image != null) && (image.getWidth() > image.getHeight())) {
        // Landscape renders are turned counter-clockwise so the decoder receives a portrait image;
        // in debug mode both versions are dumped.
        image = rotate(image);

        if (System.getProperty("debug", "false").equals("true")) {
          write(image);
        }

      }

      if (image != null) {
        data = read(image);
      }
    }

    return data;
  }

  /**
   * Joins the non-null segments in index order, skipping null gaps, and inflates the result as a
   * zlib stream; null input, or a stream the Inflater rejects, returns null.
   */
  public static byte[] extractXMLInflate(byte[][] bytes) {
    byte[] compressed = null;

    byte[] inflated = null;

    if (bytes != null) {
      for (int i = 0; i < bytes.length; i++) {
        if (bytes[i] != null) {
          if (compressed != null) {
            compressed = ByteBuffer.allocate(compressed.length + bytes[i].length)
                .put(compressed).put(bytes[i]).array();
          } else {
            compressed = bytes[i];
          }
        }
      }
    }

    if (System.getProperty("debug", "false").equals("true")) {
      System.out.println("compressed: " + (compressed != null ? compressed.length : 0));

      write(compressed);
    }

    if ((compressed != null) && (inflated == null)) {
      try {
        ByteArrayOutputStream baos =
            new ByteArrayOutputStream(compressed.length);

        byte[] buf = new byte[4096];

        Inflater inflater = new Inflater();

        // Starts at 1 so the loop runs at least once; it stops when the stream ends or when
        // inflate returns 0 because it needs more input, in which case the bytes inflated so far
        // are returned.
        int length = 1;

        inflater.setInput(compressed);

        while ((!inflater.finished()) && (length != 0)) {
          length = inflater.inflate(buf);

          baos.write(buf, 0, length);
        }

        inflater.end();

        baos.close();

        inflated = baos.toByteArray();
      } catch (Exception e) {
        e.printStackTrace();

        inflated = null;
      }
    }

    if (System.getProperty("debug", "false").equals("true")) {
      System.out.println("inflated: " + (inflated != null ? inflated.length : 0));
    }

    return inflated;
  }

  /**
   * Parses with DOCTYPE declarations forbidden and namespaces off, so the unprefixed path matches
   * the root element by its written name; returns the periodTo attribute as a date, or null when
   * it is missing.
   */
  public static Date extractXMLReferenceDate(byte[] xml)
      throws IOException, ParseException, ParserConfigurationException, SAXException,
      XPathExpressionException {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();

    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);

    dbf.setXIncludeAware(false);
    dbf.setNamespaceAware(false);

    Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));

    return getAttributeXPathDate(doc, "/taxStatement/@periodTo");
  }

  /**
   * Builds one key per security across all depots, in order of first appearance: valorNumber when
   * present, otherwise isin. Duplicates are dropped with a linear contains check, and securities
   * with neither attribute are skipped.
   */
  public static List<String> extractXMLUniqueKeyList(byte[] xml) throws IOException, ParserConfigurationException, SAXException,
      XPathExpressionException {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    
    dbf.setXIncludeAware(false);
    dbf.setNamespaceAware(false);
    
    Document doc = dbf.newDocumentBuilder().parse(new ByteArrayInputStream(xml));

    List<String> list = new ArrayList<>();
    
    if (doc != null) {
      int depot = TaxStatement.getElementCount(doc, "count(/taxStatement/listOfSecurities/depot)");
      
      // XPath positions are 1-based, so the loops run from 1 up to the counts.
      for (int d = 1; d <= depot; d++) {
        int security = TaxStatement.getElementCount(doc, "count(/taxStatement/listOfSecurities/depot[" + d + "]/security)");
        
        for (int s = 1; s <= security; s++) {
          String valorNumber = TaxStatement.getAttributeXPath(doc, "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/@valorNumber");

          if (valorNumber != null) {
            if (!list.contains(valorNumber)) {
              list.add(valorNumber);
            }
          }
          else {
            String isin = TaxStatement.getAttributeXPath(doc, "/taxStatement/listOfSecurities/depot[" + d + "]/security[" + s + "]/@isin");
            
            if (isin != null) {
              if (!list.contains(isin)) {
                list.add(isin);
              }
            }
          }
        }
      }
    }

    return list;
  }
  
  /**
   * Delegates to TaxStatementSignature with a loaded key store.
   */
  public static byte[] signXML(byte[] xml, KeyStore ks, String password)
      throws CertificateException,
      InvalidAlgorithmParameterException, IOException, KeyStoreException,
      MarshalException, NoSuchAlgorithmException,
      NoSuchProviderException, ParserConfigurationException, SAXException,
      TransformerConfigurationException, TransformerException, UnrecoverableKeyException,
      XMLSignatureException {
    return TaxStatementSignature.signXML(xml, ks, password);
  }

  /**
   * Delegates to TaxStatementSignature with the key store given as a PKCS#12 reference string.
   */
  public static byte[] signXML(byte[] xml, String pkcs12, String password)
      throws CertificateException,
      InvalidAlgorithmParameterException, IOException, KeyStoreException,
      MarshalException, NoSuchAlgorithmException,
      NoSuchProviderException, ParserConfigurationException, SAXException,
      TransformerConfigurationException, TransformerException, UnrecoverableKeyException,
      XMLSignatureException {
    return TaxStatementSignature.signXML(xml, pkcs12, password);
  }

  /**
   * Validates the document's root, serialised with children and encoded as UTF-8; an empty
   * serialisation passes null on, which selects SCHEMAS_21 and yields false.
   */
  public static boolean validateXML(Document doc)
      throws IOException, ParseException, ParserConfigurationException, SAXException,
      UnsupportedEncodingException, XPathExpressionException {
    String xml = getElementXML(doc, "taxStatement", Boolean.valueOf(true));

    return validateXML(((xml != null) && (xml.length() > 0)) ? xml.getBytes("UTF-8") : null);
  }

  /**
   * Picks the schema set through getVersion, falling back to SCHEMAS_21 for an unknown version,
   * and turns schema violations (SAXParseException) into false; other SAX or IO errors still
   * propagate.
   */
  public static boolean validateXML(byte[] xml)
      throws IOException, ParseException, ParserConfigurationException, SAXException,
      XPathExpressionException {
    boolean valid = false;

    try {
      valid = validateXML(xml, getVersion(xml).equals(VERSION_10) ? SCHEMAS_10 :
          getVersion(xml).equals(VERSION_20) ? SCHEMAS_20 :
              getVersion(xml).equals(VERSION_21) ? SCHEMAS_21 :
                  getVersion(xml).equals(VERSION_22) ? SCHEMAS_22 : SCHEMAS_21);
    } catch (SAXParseException ex) {
      valid = false;
    }

    return valid;
  }

  /**
   * Loads each schema name from /resources/ on the classpath and compiles them into one Schema,
   * with external DTD and schema access disabled on both factory and validator. The default error
   * handling makes validate throw on a violation, so true means the document passed; null or empty
   * input is simply false.
   */
  public static boolean validateXML(byte[] xml, String[] schemas) throws IOException, SAXException {
    boolean valid = true;

    StreamSource[] ss = new StreamSource[schemas.length];

    for (int i = 0; i < ss.length; i++) {
      ss[i] = new StreamSource(TaxStatement.class.getResourceAsStream("/resources/" + schemas[i]));
    }

    String lang = "http://www.w3.org/2001/XMLSchema";

    SchemaFactory sf = SchemaFactory.newInstance(lang);
    
    sf.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");  
    sf.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");
    
    Schema sc = sf.newSchema(ss);

    Validator va = sc.newValidator();
    
    va.setProperty(XMLConstants.ACCESS_EXTERNAL_DTD, "");  
    va.setProperty(XMLConstants.ACCESS_EXTERNAL_SCHEMA, "");

    if ((xml != null) && (xml.length > 0)) {
      va.validate(new StreamSource(new ByteArrayInputStream(xml)));
    } else {
      valid = false;
    }

    return valid;
  }

  /**
   * Uses the same serialisation as validateXML(Document).
   */
  public static String validateXMLMessage(Document doc)
      throws UnsupportedEncodingException, XPathExpressionException {
    String xml = getElementXML(doc, "taxStatement", Boolean.valueOf(true));

    return validateXMLMessage(((xml != null) && (xml.length() > 0)) ? xml.getBytes("UTF-8") : null);
  }

  /**
   * Returns "" when the document is valid, a fixed message for missing input, the parser message
   * with line and column for schema or parse errors, and the plain message of any other exception,
   * which can be null.
   */
  public static String validateXMLMessage(byte[] xml) {
    String message = "";

    try {
      if ((xml != null) && (xml.length > 0)) {
        validateXML(xml, getVersion(xml).equals(VERSION_10) ? SCHEMAS_10 :
            getVersion(xml).equals(VERSION_20) ? SCHEMAS_20 :
                getVersion(xml).equals(VERSION_21) ? SCHEMAS_21 :
                    getVersion(xml).equals(VERSION_22) ? SCHEMAS_22 : SCHEMAS_21);
      } else {

        message = "taxStatement not found!";
      }

    } catch (SAXParseException ex)
    {
      message =
          ex.getMessage() + "\nline:   " + ex.getLineNumber() + "\ncolumn: " +
              ex.getColumnNumber();
    } catch (Exception ex) {
      message = ex.getMessage();
    }

    return message;
  }

  /**
   * Delegates signature checking to TaxStatementSignature.
   */
  public static boolean verifyXML(byte[] xml)
      throws IOException, MarshalException, ParserConfigurationException, SAXException,
      XMLSignatureException {
    return TaxStatementSignature.verifyXML(xml);
  }

  public static String verifyXMLMessage(byte[] xml) {
    return TaxStatementSignature.verifyXMLMessage(xml);
  }

  /**
   * Embeds the bytes as a Flate-compressed file of subtype text/plain under the tree key
   * "attachment", with the given file name and the current time as creation date. The
   * embedded-files tree is set to a new one holding only this entry, so files embedded earlier are
   * no longer listed.
   */
  public static void addAttachment(PDDocument pdd, byte[] xml, String name) throws IOException {
    ByteArrayInputStream bis = new ByteArrayInputStream(xml);

    PDEmbeddedFile ef = new PDEmbeddedFile(pdd, bis, COSName.FLATE_DECODE);
    ef.setSubtype("text/plain");
    ef.setSize(xml.length);
    ef.setCreationDate(new GregorianCalendar());

    PDEmbeddedFilesNameTreeNode efTree = new PDEmbeddedFilesNameTreeNode();

    PDComplexFileSpecification fs = new PDComplexFileSpecification();
    fs.setFile(name);
    fs.setEmbeddedFile(ef);

    efTree.setNames(Collections.singletonMap("attachment", fs));

    PDDocumentNameDictionary dic = new PDDocumentNameDictionary(pdd.getDocumentCatalog());
    dic.setEmbeddedFiles(efTree);
    pdd.getDocumentCatalog().setNames(dic);
  }

  /**
   * Lists the file names, not the tree keys, of every embedded file across all nodes of the tree;
   * a document without embedded files gives an empty list.
   */
  public static List<String> extractAttachment(PDDocument pdd) throws IOException {
    PDDocumentNameDictionary dic = new PDDocumentNameDictionary(pdd.getDocumentCatalog());

    PDEmbeddedFilesNameTreeNode efTree = dic.getEmbeddedFiles();

    List<String> list = new ArrayList<String>();

    if (efTree != null) {
      Map<String, PDComplexFileSpecification> names =
          new LinkedHashMap<String, PDComplexFileSpecification>();
      collectNames(efTree, names);

      for (Map.Entry<String, PDComplexFileSpecification> entry : names.entrySet()) {
        PDComplexFileSpecification fs = entry.getValue();

        if ((fs != null) && (fs.getFilename() != null)) {
          list.add(fs.getFilename());
        }

      }

    }

    return list;
  }

  /**
   * Returns the content of the embedded file whose file name equals name; if several match, the
   * last one in tree order wins, and no match gives null.
   */
  public static byte[] extractAttachment(PDDocument pdd, String name) throws IOException {
    PDDocumentNameDictionary dic = new PDDocumentNameDictionary(pdd.getDocumentCatalog());

    PDEmbeddedFilesNameTreeNode efTree = dic.getEmbeddedFiles();

    byte[] xml = null;

    if (efTree != null) {
      Map<String, PDComplexFileSpecification> names =
          new LinkedHashMap<String, PDComplexFileSpecification>();
      collectNames(efTree, names);

      for (Map.Entry<String, PDComplexFileSpecification> entry : names.entrySet()) {
        PDComplexFileSpecification fs = entry.getValue();

        if ((fs != null) && (fs.getFilename() != null) &&
            (fs.getFilename().equals(name))) {
          PDEmbeddedFile ef = fs.getEmbeddedFile();

          if (ef != null) {
            xml = ef.toByteArray();
          }
        }
      }

    }

    return xml;
  }

  /**
   * Copies names from this node first and then from its kids, depth-first; a key seen again in a
   * later node replaces the earlier entry but keeps its first position in the LinkedHashMap.
   */
  private static void collectNames(PDNameTreeNode<PDComplexFileSpecification> node,
      Map<String, PDComplexFileSpecification> names) throws IOException {
    Map<String, PDComplexFileSpecification> map = node.getNames();
    if (map != null) {
      names.putAll(map);
    }
    List<PDNameTreeNode<PDComplexFileSpecification>> kids = node.getKids();
    if (kids != null) {
      for (PDNameTreeNode<PDComplexFileSpecification> kid : kids) {
        collectNames(kid, names);
      }
    }
  }

  /**
   * Renders page p into a one-bit black-and-white image of width × height pixels. x and y are
   * offsets in output pixels, since the transform maps a page point to scale·point − offset. At
   * 300 dpi the scale is 300/72 ≈ 4.167, so x = 2120 starts the window at page coordinate
   * 2120/4.167 ≈ 508.8.
   */
  public static BufferedImage renderImageAreaWithDPI(PDDocument pdd, int p, int x, int y,
      int width, int height, int renderWithDPI) throws IOException {
    double scale = renderWithDPI / 72.0D;

    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);

    AffineTransform trans = AffineTransform.getScaleInstance(scale, scale);
    trans.concatenate(AffineTransform.getTranslateInstance(-x / scale, -y / scale));

    Graphics2D g2d = image.createGraphics();

    g2d.setBackground(Color.WHITE);
    g2d.fillRect(0, 0, image.getWidth(), image.getHeight());

    g2d.setTransform(trans);

    PDFRenderer renderer = new PDFRenderer(pdd);
    renderer.renderPageToGraphics(p, g2d);

    g2d.dispose();

    return image;
  }

  public static BufferedImage renderImageAreaWithDPIBarCode(PDDocument pdd, int p, int renderWithDPI)
      throws IOException {
    return renderImageAreaWithDPIBarCode(pdd, p,
        BARCODE_AREA_DPI_XA, BARCODE_AREA_DPI_YA,
        BARCODE_AREA_DPI_XB - BARCODE_AREA_DPI_XA, BARCODE_AREA_DPI_YB - BARCODE_AREA_DPI_YA,
        renderWithDPI);
  }

  /**
   * A page without rotation but with a landscape box is treated as rotated by 90. Unrotated pages
   * use the y constants as horizontal offset and the x constants as vertical, so at 300 dpi the
   * defaults give origin (475, 124) and size 1910 × 3256. At 150 dpi every value is halved with
   * integer division, so 475 becomes 237.
   */
  public static BufferedImage renderImageAreaWithDPIBarCode(PDDocument pdd, int p, int x, int y,
      int width, int height, int renderWithDPI) throws IOException {
    PDPage page = pdd.getPage(p);

    int rotation = page.getRotation();

    if ((rotation == 0) && (page.getBBox().getWidth() > page.getBBox().getHeight())) {
      rotation = 90;
    }

    return renderImageAreaWithDPI(pdd, p,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * y / RENDER_WITH_DPI :
            renderWithDPI * x / RENDER_WITH_DPI,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * x / RENDER_WITH_DPI :
            renderWithDPI * y / RENDER_WITH_DPI,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * height / RENDER_WITH_DPI :
            renderWithDPI * width / RENDER_WITH_DPI,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * width / RENDER_WITH_DPI :
            renderWithDPI * height / RENDER_WITH_DPI,
        renderWithDPI);
  }

  public static BufferedImage renderImageAreaWithDPIBottom(PDDocument pdd, int p, int renderWithDPI)
      throws IOException {
    return renderImageAreaWithDPIBottom(pdd, p, BARCODE_AREA_DPI_BOTTOM, renderWithDPI);
  }

  /**
   * Unrotated pages get a band height pixels wide at x = 2480 − height (2120 at 300 dpi with the
   * default 360), spanning 3504 pixels down; rotated pages get a band 3504 wide and height tall,
   * starting at y = 2120.
   */
  public static BufferedImage renderImageAreaWithDPIBottom(PDDocument pdd, int p, int height, int renderWithDPI)
      throws IOException {
    PDPage page = pdd.getPage(p);

    int rotation = page.getRotation();

    if ((rotation == 0) && (page.getBBox().getWidth() > page.getBBox().getHeight())) {
      rotation = 90;
    }

    return renderImageAreaWithDPI(pdd, p,
        ((rotation != 90) && (rotation != 270)) ?
            renderWithDPI * (RENDER_WITH_DPI_HEIGHT - height) / RENDER_WITH_DPI : 0,
        ((rotation != 90) && (rotation != 270)) ? 0 :
            renderWithDPI * (RENDER_WITH_DPI_HEIGHT - height) / RENDER_WITH_DPI,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * height / RENDER_WITH_DPI :
            renderWithDPI * RENDER_WITH_DPI_WIDTH / RENDER_WITH_DPI,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * RENDER_WITH_DPI_WIDTH / RENDER_WITH_DPI :
            renderWithDPI * height / RENDER_WITH_DPI,
        renderWithDPI);
  }

  public static BufferedImage renderImageAreaWithDPILeft(PDDocument pdd, int p, int renderWithDPI)
      throws IOException {
    return renderImageAreaWithDPILeft(pdd, p, BARCODE_AREA_DPI_LEFT, renderWithDPI);
  }

  /**
   * Starts at the origin: unrotated pages get a band 2480 wide and width tall, rotated ones a band
   * width wide and 2480 tall.
   */
  public static BufferedImage renderImageAreaWithDPILeft(PDDocument pdd, int p, int width, int renderWithDPI)
      throws IOException {
    PDPage page = pdd.getPage(p);

    int rotation = page.getRotation();

    if ((rotation == 0) && (page.getBBox().getWidth() > page.getBBox().getHeight())) {
      rotation = 90;
    }

    return renderImageAreaWithDPI(pdd, p, 0, 0,
        rotation != 90 ? rotation != 270 ? renderWithDPI * RENDER_WITH_DPI_HEIGHT / RENDER_WITH_DPI :
            renderWithDPI * width / RENDER_WITH_DPI :
                renderWithDPI * width / RENDER_WITH_DPI,
        rotation != 90 ? rotation != 270 ? renderWithDPI * width / RENDER_WITH_DPI :
            renderWithDPI * RENDER_WITH_DPI_HEIGHT / RENDER_WITH_DPI :
                renderWithDPI * RENDER_WITH_DPI_HEIGHT / RENDER_WITH_DPI,
        renderWithDPI);
  }

  public static BufferedImage renderImageAreaWithDPIRight(PDDocument pdd, int p, int renderWithDPI)
      throws IOException {
    return renderImageAreaWithDPIRight(pdd, p, BARCODE_AREA_DPI_RIGHT, renderWithDPI);
  }

  /**
   * Unrotated pages get a 2480 × width band starting at y = 3504 − width (3144 with the defaults);
   * rotated ones get a width × 2480 band starting at x = 3144.
   */
  public static BufferedImage renderImageAreaWithDPIRight(PDDocument pdd, int p, int width, int renderWithDPI)
      throws IOException {
    PDPage page = pdd.getPage(p);

    int rotation = page.getRotation();

    if ((rotation == 0) && (page.getBBox().getWidth() > page.getBBox().getHeight())) {
      rotation = 90;
    }

    return renderImageAreaWithDPI(pdd, p, rotation != 90 ? rotation != 270 ? 0 : renderWithDPI * (RENDER_WITH_DPI_WIDTH - width) / RENDER_WITH_DPI : renderWithDPI * (RENDER_WITH_DPI_WIDTH - width) / RENDER_WITH_DPI,
        rotation != 90 ? rotation != 270 ? renderWithDPI * (RENDER_WITH_DPI_WIDTH - width) / RENDER_WITH_DPI : 0 : 0,
        rotation != 90 ? rotation != 270 ? renderWithDPI * RENDER_WITH_DPI_HEIGHT / RENDER_WITH_DPI : renderWithDPI * width / RENDER_WITH_DPI : renderWithDPI * width / RENDER_WITH_DPI,
        rotation != 90 ? rotation != 270 ? renderWithDPI * width / RENDER_WITH_DPI : renderWithDPI * RENDER_WITH_DPI_HEIGHT / RENDER_WITH_DPI : renderWithDPI * RENDER_WITH_DPI_HEIGHT / RENDER_WITH_DPI,
        renderWithDPI);
  }

  public static BufferedImage renderImageAreaWithDPITop(PDDocument pdd, int p, int renderWithDPI)
      throws IOException {
    return renderImageAreaWithDPITop(pdd, p, BARCODE_AREA_DPI_TOP, renderWithDPI);
  }

  /**
   * Starts at the origin: unrotated pages get a height × 3504 band, rotated ones a 3504 × height
   * band.
   */
  public static BufferedImage renderImageAreaWithDPITop(PDDocument pdd, int p, int height, int renderWithDPI)
      throws IOException {
    PDPage page = pdd.getPage(p);

    int rotation = page.getRotation();

    if ((rotation == 0) && (page.getBBox().getWidth() > page.getBBox().getHeight())) {
      rotation = 90;
    }

    return renderImageAreaWithDPI(pdd, p, 0, 0,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * height / RENDER_WITH_DPI :
            renderWithDPI * RENDER_WITH_DPI_WIDTH / RENDER_WITH_DPI,
        ((rotation != 90) && (rotation != 270)) ? renderWithDPI * RENDER_WITH_DPI_WIDTH / RENDER_WITH_DPI :
            renderWithDPI * height / RENDER_WITH_DPI,
        renderWithDPI);
  }
}
