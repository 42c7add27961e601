package ch.ewv.taxstatement.pdf;

import java.awt.Color;
import java.io.IOException;

import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.graphics.color.PDColor;

/**
 * Tax statement PDF text data.
 * 
 * <h3>Description</h3>
 * This class implements the tax statement PDF text data.
 * <p>
 */
public class TaxStatementPDFTextData
{
  /**
   * Get text.
   * 
   * @return Text
   */
  public String getText()
  {
    return text;
  }

  /**
   * Set text.
   * 
   * @param text - Text
   * @return Data
   */
  public TaxStatementPDFTextData setText(String text)
  {
    this.text = text;
    // Setters return this so that an entry can be built in one chained expression.
    return this;
  }

  /**
   * Get X-position.
   * 
   * @return X-position
   */
  public Float getX()
  {
    return x;
  }

  /**
   * Set X-position.
   * 
   * @param x - X-position
   * @return Data
   */
  public TaxStatementPDFTextData setX(Float x)
  {
    this.x = x;
    return this;
  }

  /**
   * Get Y-position.
   * 
   * @return Y-position
   */
  public Float getY()
  {
    return y;
  }

  /**
   * Set Y-position.
   * 
   * @param y - Y-position
   * @return Data
   */
  public TaxStatementPDFTextData setY(Float y)
  {
    this.y = y;
    return this;
  }

  /**
   * Get font.
   * 
   * @return Font
   */
  public PDFont getFont()
  {
    return font;
  }

  /**
   * Set font.
   * 
   * @param font Font
   * @return Data
   */
  public TaxStatementPDFTextData setFont(PDFont font)
  {
    this.font = font;
    return this;
  }

  /**
   * Get font size.
   * 
   * @return Font size
   */
  public Integer getFontSize()
  {
    return fontSize;
  }

  /**
   * Set font size.
   * 
   * @param fontSize - Font size
   * @return Data
   */
  public TaxStatementPDFTextData setFontSize(Integer fontSize)
  {
    this.fontSize = fontSize;
    return this;
  }

  /**
   * Set font size.
   * 
   * @param fontSize - Font size
   * @return Data
   */
  public TaxStatementPDFTextData setFontSize(Float fontSize)
  {
    // The size is truncated toward zero, e.g. 9.8 becomes 9 and -0.5 becomes 0. Null stays null.
    return setFontSize(fontSize != null ? Integer.valueOf((int)(float)fontSize) : (Integer)null);
  }

  /**
   * Get color.
   * 
   * @return Color
   */
  public Color getColor()
  {
    return color;
  }

  /**
   * Set color.
   * 
   * @param color - Color
   * @return Data
   */
  public TaxStatementPDFTextData setColor(Color color)
  {
    this.color = color;
    return this;
  }

  /**
   * Set color.
   * 
   * @param rgb - Color
   * @return Data
   */
  public TaxStatementPDFTextData setColor(Integer rgb)
  {
    // Only bits 0-23 are used as RGB and alpha is always opaque, e.g. 0xFF0000 is red.
    return setColor(rgb != null ? new Color(rgb) : (Color)null);
  }

  /**
   * Set color.
   * 
   * @param color - Color
   * @return Data
   * @throws IOException - If some has gone wrong during processing.
   */
  public TaxStatementPDFTextData setColor(PDColor color) throws IOException
  {
    // toRGB converts through the colour's colour space and may throw IOException. A null colour
    // clears the stored one.
    return setColor(color != null ? Integer.valueOf(color.toRGB()) : (Integer)null);
  }

  /**
   * Return string.
   * 
   * @return String
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString()
  {
    return new String("[text]=[" + getText() + "][x]=[" + getX() + "][y]=[" + getY() + "][font]=" + getFont() + "][fontSize]=" + getFontSize() + "][color]=" + getColor() + "]");
  }

  /**
   * Text.
   */
  private String text = null;

  /**
   * X-position.
   */
  private Float x = null;

  /**
   * Y-position.
   */
  private Float y = null;

  /**
   * Font.
   */
  private PDFont font = null;

  /**
   * Font size.
   */
  private Integer fontSize = null;

  /**
   * Color.
   */
  private Color color = null;
}
