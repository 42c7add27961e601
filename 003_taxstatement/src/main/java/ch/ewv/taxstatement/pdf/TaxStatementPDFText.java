package ch.ewv.taxstatement.pdf;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.pdfbox.contentstream.operator.Operator;
import org.apache.pdfbox.cos.COSArray;
import org.apache.pdfbox.cos.COSBase;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.cos.COSString;
import org.apache.pdfbox.pdfparser.PDFStreamParser;
import org.apache.pdfbox.pdfwriter.ContentStreamWriter;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDStream;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;
import org.apache.pdfbox.pdmodel.graphics.form.PDFormXObject;
import org.apache.pdfbox.pdmodel.graphics.pattern.PDAbstractPattern;
import org.apache.pdfbox.pdmodel.graphics.pattern.PDTilingPattern;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

/**
 * Tax statement PDF text.
 * 
 * <h3>Description</h3>
 * This class extracts the tax statement PDF text data.
 * <p>
 */
public class TaxStatementPDFText extends PDFTextStripper
{

  /**
   * Get extract.
   * 
   * @return Extract
   */
  protected boolean getExtract()
  {
    // Reset to true at each page start and line separator, and back to false once a string is
    // recorded.
    return extract;
  }

  /**
   * Set extract.
   * 
   * @param extract - Extract
   */
  protected void setExtract(boolean extract)
  {
    this.extract = extract;
  }

  /**
   * Start PDF page.
   * 
   * This method is a PDFBox callback which is called at the start of each page.
   * 
   * @param page - Page
   * @throws IOException - If some has gone wrong during processing.
   * @see org.apache.pdfbox.text.PDFTextStripper#startPage(org.apache.pdfbox.pdmodel.PDPage)
   */
  @Override
  protected void startPage(PDPage page) throws IOException
  {
    // Re-arming capture here makes the first non-blank string on each page become a data entry,
    // even if no line separator came before it.
    setExtract(true);
    super.startPage(page);
  }

  /**
   * Write text line separator.
   * 
   * This method is a PDFBox callback which is called at the start of each line.
   * 
   * @throws IOException - If some has gone wrong during processing.
   * @see org.apache.pdfbox.text.PDFTextStripper#writeLineSeparator()
   */
  @Override
  protected void writeLineSeparator() throws IOException
  {
    // Each new line re-arms capture, so at most one entry is stored per line: the first non-blank
    // string after the break.
    setExtract(true);
    super.writeLineSeparator();
  }

  /**
   * Write text string.
   * 
   * This method is a PDFBox callback which is called at the start of each string.
   * 
   * @param text - Text
   * @param textPositions - Text positions
   * @throws IOException - If some has gone wrong during processing.
   * @see org.apache.pdfbox.text.PDFTextStripper#writeString(String,List<TextPosition>)
   */
  @Override
  protected void writeString(String text, List<TextPosition> textPositions) throws IOException
  {
    // Strings with no glyph positions are never recorded, but they still reach the superclass
    // below.
    if ((textPositions != null) && (textPositions.size() > 0))
    {
      // Trimming before the emptiness test keeps whitespace-only strings from using up the capture
      // for the line.
      if ((text != null) && (text.length() > 0))
        text = text.trim();
      if ((text != null) && (text.length() > 0) && getExtract())
      {
        // The first glyph anchors the entry. XDirAdj/YDirAdj are adjusted for text direction, and
        // Y is measured down from the top of the page.
        TextPosition tp = textPositions.get(0);

        // The fill colour is taken from the graphics state as it stands when this callback runs.
        PDColor color = getGraphicsState().getNonStrokingColor();

        // The list is null until getText() creates it, so strings processed before that are not
        // stored.
        if (getData() != null)
          getData().add(new TaxStatementPDFTextData().setText(text).setX(tp.getXDirAdj()).setY(tp.getYDirAdj()).setFont(tp.getFont()).setFontSize(tp.getFontSizeInPt()).setColor(color));

        // Cleared so that the rest of the line is skipped until the next separator or page.
        setExtract(false);
      }
    }
    // The superclass gets the trimmed text, so the string returned by getText() holds trimmed
    // segments.
    super.writeString(text, textPositions);
  }

  /**
   * Get data.
   * 
   * @return Data
   */
  public List<TaxStatementPDFTextData> getData()
  {
    return data;
  }

  /**
   * Set data.
   * 
   * @param data - Data
   */
  protected void setData(List<TaxStatementPDFTextData> data)
  {
    this.data = data;
  }

  /**
   * Get document text.
   * 
   * Extracts all text from the specified PDF document. If no text is found the result string will be empty.
   * This method has been extended to always reset the text data list.
   * 
   * @param doc - PDF document
   * @return Text
   * @throws IOException - If some has gone wrong during processing.
   * @see org.apache.pdfbox.text.PDFTextStripper#getText(PDDocument)
   */
  @Override
  public String getText(PDDocument doc) throws IOException
  {
    // A fresh list on every call keeps entries from earlier documents or pages out of this result.
    setData(new ArrayList<TaxStatementPDFTextData>());
    return super.getText(doc);
  }

  /**
   * Contains placeholder?
   * 
   * @return Result
   */
  public boolean containsPlaceholder()
  {
    return containsPlaceholder(TaxStatementPDFProperty.PLACEHOLDER_PREFIX, TaxStatementPDFProperty.PLACEHOLDER_SUFFIX);
  }

  /**
   * Contains placeholder?
   * 
   * @param prefix - Prefix
   * @param suffix - Suffix
   * @return Result
   */
  public boolean containsPlaceholder(String prefix, String suffix)
  {
    boolean contains = false;

    if (getData() != null)
      for (TaxStatementPDFTextData data : getData())
        if (data != null)
        {
          String text = data.getText();
          // Prefix and suffix only need to occur somewhere in the same entry, in any order. They
          // must not be null, because String.contains(null) throws.
          if ((text != null) && (text.length() > 0) && text.contains(prefix) && text.contains(suffix))
            contains = true;
        }

    return contains;
  }

  /**
   * Import page.
   * 
   * @param pdd - PDF document
   * @param page - Page
   * @param font - Font
   * @param bold - Bold font
   * @param data - Properties
   * @return Page
   * @throws IOException - If some has gone wrong during processing.
   */
  public PDPage importPage(PDDocument pdd, PDPage page, PDFont font, PDFont bold, Properties data) throws IOException
  {
    // Delegates with the default placeholder markers.
    return importPage(pdd, page, font, bold, data, TaxStatementPDFProperty.PLACEHOLDER_PREFIX, TaxStatementPDFProperty.PLACEHOLDER_SUFFIX);
  }

  /**
   * Import page.
   * 
   * @param pdd - PDF document
   * @param page - Page
   * @param font - Font
   * @param bold - Bold font
   * @param data - Properties
   * @param prefix - Prefix
   * @param suffix - Suffix
   * @return Page
   * @throws IOException - If some has gone wrong during processing.
   */
  public PDPage importPagX(PDDocument pdd, PDPage page, PDFont font, PDFont bold, Properties data, String prefix, String suffix) throws IOException
  {
    PDPage p = null;
    if ((pdd != null) && (page != null))
    {
      p = pdd.importPage(page);
    }

    if ((pdd != null) && (p != null))
      tokensWithoutPlaceholder(p);

    return p;
  }

  /**
   * Process resources in order to differentiate text from non text parts (images and vector graphics for instance).
   * 
   * @param page - Page
   * @param resources - Resources
   * @throws IOException - If some has gone wrong during processing.
   */
  private static void processResources(PDPage page, PDResources resources) throws IOException
  {
    for (COSName name : resources.getXObjectNames())
    {
      PDXObject xobject = resources.getXObject(name);
      if (xobject instanceof PDFormXObject)
      {
        PDFormXObject formXObject = (PDFormXObject) xobject;
        processResources(page, formXObject.getResources());
      }
    }

    for (COSName name : resources.getPatternNames())
    {
      PDAbstractPattern pattern = resources.getPattern(name);
      if (pattern instanceof PDTilingPattern)
      {
        PDTilingPattern tilingPattern = (PDTilingPattern) pattern;
        processResources(page, tilingPattern.getResources());
      }
    }
  }

  /**
   * Write list of tokens.
   * 
   * @param contents - Stream
   * @param tokens - Tokens
   * @throws IOException - If some has gone wrong during processing.
   */
  private static void writeTokensToStream(PDStream contents, List<Object> tokens) throws IOException
  {
    // The token stream is written Flate-compressed. Closing the stream completes the write.
    try (OutputStream os = contents.createOutputStream(COSName.FLATE_DECODE))
    {
      ContentStreamWriter writer = new ContentStreamWriter(os);
      writer.writeTokens(tokens);
    }
  }

  /**
   * Return list of tokens without placeholder.
   * 
   * @param page - Page
   * @return Tokens
   * @throws IOException - If some has gone wrong during processing.
   */
  private static List<Object> tokensWithoutPlaceholder(PDPage page) throws IOException
  {
    PDFStreamParser parser = new PDFStreamParser(page);
    List<Object> tokens = new ArrayList<Object>();
    List<COSBase> operands = new ArrayList<COSBase>();
    PDFont font = null;
    parser.parse();
    for (Object token : parser.getTokens())
    {
      if (token instanceof Operator)
      {
        System.out.println("Operator=" + ((Operator) token).getName());
        for (int i = 0; i < operands.size(); i++)
        {
          System.out.println("Operand[" + i + "]=" + operands.get(i).toString());
        }
        if ("Tj".equals(((Operator) token).getName()) || "TJ".equals(((Operator) token).getName()) || "'".equals(((Operator) token).getName()) || "\"".equals(((Operator) token).getName()))
        {
          if (operands.get(0) instanceof COSString)
          {
            InputStream in = new ByteArrayInputStream(((COSString) operands.get(0)).getBytes());
            while (in.available() > 0)
            {
              int code = font.readCode(in);

              System.out.print(font.toUnicode(code));

              if (font.toUnicode(code) == null)
              {
                System.out.println("code: " + code);
              }
            }
            System.out.println();
          }
          else if (operands.get(0) instanceof COSArray)
          {
            for (int i = 0; i < ((COSArray) operands.get(0)).size(); i++)
            {
              COSBase obj = ((COSArray) operands.get(0)).getObject(i);
              if (obj instanceof COSString)
              {
                InputStream in = new ByteArrayInputStream(((COSString) obj).getBytes());
                while (in.available() > 0)
                {
                  int code = font.readCode(in);

                  System.out.print(font.toUnicode(code));
                }
              }
            }
            System.out.println();
          }
          else System.out.println("else");
        }
        else if ("Tf".equals(((Operator) token).getName()))
        {
          if (operands.get(0) instanceof COSName)
          {
            // The first Tf operand is the font resource name, looked up in the page resources.
            font = page.getResources().getFont((COSName) operands.get(0));
          }
        }
        // PDF operands come before their operator, so the list is cleared after each operator.
        operands = new ArrayList<COSBase>();
      }
      else if (token instanceof COSBase)
      {
        operands.add((COSBase) token);
      }
    }

    return tokens;
  }

  /**
   * Import page.
   * 
   * @param pdd - PDF document
   * @param page - Page
   * @param font - Font
   * @param bold - Bold font
   * @param data - Properties
   * @param prefix - Prefix
   * @param suffix - Suffix
   * @return Page
   * @throws IOException - If some has gone wrong during processing.
   */
  public PDPage importPage(PDDocument pdd, PDPage page, PDFont font, PDFont bold, Properties data, String prefix, String suffix) throws IOException
  {
    PDPage p = null;
    if ((pdd != null) && (page != null))
    {
      // A new blank page is built rather than a copy. Only the recorded text entries are drawn on
      // it, with the source page's boxes and rotation.
      p = new PDPage();
      p.setCropBox(page.getCropBox());
      p.setMediaBox(page.getMediaBox());
      p.setRotation(page.getRotation());
      // The page must belong to the document before a content stream is opened on it.
      pdd.addPage(p);

      // APPEND with compression enabled adds one compressed content stream to the new page.
      PDPageContentStream cs = new PDPageContentStream(pdd, p, PDPageContentStream.AppendMode.APPEND, true);
      try
      {
      if (getData() != null)
        for (TaxStatementPDFTextData d : getData())
        {
          if (d != null)
          {
            String text = d.getText();
            Float y = d.getY();
            if ((text != null) && (text.length() > 0))
            {
              if ((data != null) && (suffix != null) && (prefix != null))
              {
                // Every property key is tried as prefix + key + suffix, in the hash order of
                // Properties. A value that itself contains a placeholder may or may not be
                // replaced, depending on that order.
                for (Map.Entry<?, ?> entry : data.entrySet())
                {
                  // Keys and values must be Strings, otherwise the cast throws ClassCastException.
                  String key = (String) entry.getKey();
                  String search = prefix + key + suffix;
                  if (text.contains(search))
                  {
                    String value = (String) entry.getValue();
                    if ((value != null) && (value.length() > 0))
                      value = new String(value.getBytes("iso-8859-1"), "utf-8");
                    // A null or empty value removes the placeholder instead of leaving it visible.
                    if ((value != null) && (value.length() > 0))
                      text = text.replace(search, value);
                    else text = text.replace(search, "");
                  }
                }
              }
              // Extraction Y counts down from the top, while PDF user space counts up from the
              // bottom. For example, with a media box height of 842 and y = 100, text is drawn at
              // 742. A null or NaN Y is passed on unchanged.
              if ((y != null) && !Float.isNaN(y))
                y = p.getMediaBox().getHeight() - y;
              TaxStatementPDFUtil.showText(cs, TaxStatementPDFFont.get(pdd, font, bold, d.getFont()), d.getFontSize(), d.getColor(), d.getX(), y, text);
            }
          }
        }
      }
      finally
      {
        // Closing writes the content to the page. The page is incomplete until this happens.
        cs.close();
      }
    }

    return p;
  }

  /**
   * TaxStatement PDF text data list.
   */
  private List<TaxStatementPDFTextData> data = null;

  /**
   * Extract PDF text.
   */
  private boolean extract = false;

  /**
   * Constructor.
   */
  public TaxStatementPDFText() throws IOException
  {
    super();
    // Sorting by position delivers lines top to bottom, which decides which string counts as the
    // first on each line.
    setSortByPosition(true);
  }

  /**
   * Constructor.
   * 
   * @param pdd - PDF document
   * @param page - Page
   */
  public TaxStatementPDFText(PDDocument pdd, int page) throws IOException
  {
    super();
    setSortByPosition(true);
    // Equal start and end pages restrict extraction to this single 1-based page.
    setStartPage(page);
    setEndPage(page);
    // Fills the data list at construction. The returned text is not used.
    getText(pdd);
  }
}
