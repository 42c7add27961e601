package ch.ewv.taxstatement.pdf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.apache.fontbox.ttf.OTFParser;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

/**
 * This class is responsible to map font names. From internal names to PDFBox and
 * opposite. Further more this class is responsible to load fonts.
 */
public class TaxStatementPDFFont {
    
  /**
   * These values are compared in get against PDFont.getName(), so changing one changes which
   * existing fonts match.
   */
  public static final String ARIAL                   = "ArialMT";
  public static final String ARIAL_BOLD             = "ArialMTBlack";
  public static final String CALIBRI                 = "Calibri";
  public static final String CALIBRI_BOLD           = "Calibri-Bold";
  public static final String COURIER                 = "Courier";
  public static final String COURIER_BOLD           = "Courier-Bold";
  public static final String COURIER_BOLD_OBLIQUE   = "Courier-BoldOblique";
  public static final String COURIER_OBLIQUE        = "Courier-Oblique";
  public static final String FRUTIGER               = "Frutiger-Light";
  public static final String FRUTIGER_BOLD          = "Frutiger-Bold";
  public static final String FRUTIGER45             = "Frutiger45Light";
  public static final String FRUTIGER45_BOLD       = "Frutiger45LightBold";
  public static final String HELVETICA               = "Helvetica";
  public static final String HELVETICA_BOLD         = "Helvetica-Bold";
  public static final String HELVETICA_BOLD_OBLIQUE = "Helvetica-BoldOblique";
  public static final String HELVETICA_OBLIQUE      = "Helvetica-Oblique";
  public static final String TIMES                   = "Times-Roman";
  public static final String TIMES_BOLD             = "Times-Bold";
  public static final String TIMES_BOLD_ITALIC      = "Times-BoldItalic";
  public static final String TIMES_ITALIC           = "Times-Italic";

  /**
   * Maps the search font to an internal name and checks, if the given regular or bold font already
   * has this name. If not it checks the fonts of all pages of the document. If still not found it
   * either loads the font file belonging to the internal name into the document (file system first,
   * then resources) or takes the matching Standard 14 font.
   * 
   * @param pdd document
   * @param font already available font used for text fields
   * @param bold already available bold font used for text fields
   * @param search search value
   * @return found PDFont, otherwise null
   * @throws IOException
   */
  public static PDFont get( PDDocument pdd, PDFont font, PDFont bold, PDFont search ) throws IOException {
    // Candidates are compared with the mapped internal name, and their own names are not mapped. A
    // candidate whose name carries extra text, as "Arial,Bold" does, never equals "ArialMT" and is
    // skipped.
    String name = map( search );
    PDFont ft = null;
    
    // test given fonts
    if ( ( name != null ) && ( name.length() > 0 ) ) {
      // The regular font is checked first, so if both given fonts carry the name, the regular one
      // is returned.
      if ( ( font != null ) && ( font.getName() != null ) && font.getName().equals( name ) ) {
        ft = font;
      }
      else if ( ( bold != null ) && ( bold.getName() != null ) && bold.getName().equals( name ) ) {
        ft = bold;
      }
    }
    
    // test all document fonts
    if ( ( name != null ) && ( name.length() > 0 ) && ( pdd != null ) && ( ft == null ) ) {
      // The loop never stops early, so when several pages or resources hold a font with this name,
      // the last one found is taken. An IOException from reading a page font leaves the method.
      for ( PDPage page : pdd.getPages() ) {
        if ( page != null ) {
          PDResources resource = page.getResources();
          if ( resource != null ) {
            for ( COSName fontName : resource.getFontNames() ) {
              PDFont f = resource.getFont( fontName );
              if ( ( f != null ) && ( f.getName() != null ) && f.getName().equals( name ) ) {
                ft = f;
              }
            }
          }
        }
      }
    }

    // load font files or take Standard 14 fonts
    if ( ( name != null ) && ( name.length() > 0 ) && ( pdd != null ) && ( ft == null ) ) {
      if ( name.equals( ARIAL ) )  
        ft = load( pdd, "arial.ttf" );
      else if ( name.equals( ARIAL_BOLD ) ) 
        ft = load( pdd, "arialb.ttf" );
      else if ( name.equals( CALIBRI ) ) 
        ft = load( pdd, "calibri.ttf" );
      else if ( name.equals( CALIBRI_BOLD ) )
        ft = load( pdd, "calibrib.ttf" );
      else if ( name.equals( COURIER ) ) 
        ft = PDType1Font.COURIER;
      else if ( name.equals( COURIER_BOLD ) ) 
        ft = PDType1Font.COURIER_BOLD;
      else if ( name.equals( COURIER_BOLD_OBLIQUE ) ) 
        ft = PDType1Font.COURIER_BOLD_OBLIQUE;
      else if ( name.equals( COURIER_OBLIQUE ) ) 
        ft = PDType1Font.COURIER_OBLIQUE;
      else if ( name.equals( FRUTIGER ) )  
        ft = load( pdd, "frutiger45light.ttf" );
      else if ( name.equals( FRUTIGER_BOLD ) ) 
        ft = load( pdd, "frutiger45lightb.ttf" );
      else if ( name.equals( FRUTIGER45 ) ) 
        ft = load( pdd, "frutiger45light.ttf" );
      else if ( name.equals( FRUTIGER45_BOLD ) )
        ft = load( pdd, "frutiger45lightb.ttf" );
      else if ( name.equals( HELVETICA ) ) 
        ft = PDType1Font.HELVETICA;
      else if ( name.equals( HELVETICA_BOLD ) ) 
        ft = PDType1Font.HELVETICA_BOLD;
      else if ( name.equals( HELVETICA_BOLD_OBLIQUE ) ) 
        ft = PDType1Font.HELVETICA_BOLD_OBLIQUE;
      else if ( name.equals( HELVETICA_OBLIQUE ) ) 
        ft = PDType1Font.HELVETICA_OBLIQUE;
      else if ( name.equals( TIMES ) ) 
        ft = PDType1Font.TIMES_ROMAN;
      else if ( name.equals( TIMES_BOLD ) ) 
        ft = PDType1Font.TIMES_BOLD;
      else if ( name.equals( TIMES_BOLD_ITALIC ) ) 
        ft = PDType1Font.TIMES_BOLD_ITALIC;
      else if ( name.equals( TIMES_ITALIC ) ) 
        ft = PDType1Font.TIMES_ITALIC;
    }
    // Null when search is null or unmapped, or when pdd is null and neither given font matches.
    return ft;
  }  

  /**
   * Loads a font from a given file into the document without embedding a subset. It tries first
   * the file system and then the resources, each as true type font and then as open type font.
   * 
   * @param pdd document
   * @param name filename
   * @return found PDFont, otherwise null
   * @throws IOException
   */
  public static PDFont load( PDDocument pdd, String name ) throws IOException {
    PDType0Font font = null;

    // A null or empty name returns null without touching the document.
    if ( ( name != null ) && ( name.length() > 0 ) ) {
      // A relative name is resolved against the working directory, so a file there with the same
      // name is taken before the bundled resource. Any exception moves on to the next attempt.
      try {
        // ordinary font loading (normal true type fonts like Calibri)
        font = PDType0Font.load( pdd, new FileInputStream( name ), false );
      } catch ( Exception simple ) {
        try {
          // ordinary font loading from resources
          font = PDType0Font.load( pdd, TaxStatementPDFFont.class.getResourceAsStream( "/resources/fonts/" + name ), false );
        } catch ( Exception resource ) {
          OTFParser parser = new OTFParser();
          // The last two attempts parse the font as open type. The final one is not inside a try,
          // so a font found nowhere ends in an exception for the caller rather than a null result.
          try {
            // load open type font   
            font = PDType0Font.load( pdd, parser.parse( new File( name ) ), false );
          } catch ( Exception first ) {
            // load open type font from resources
            font = PDType0Font.load( pdd, parser.parse( TaxStatementPDFFont.class.getResourceAsStream( "/resources/fonts/" + name ) ), false );
          } 
        }
      }
    }
    return font;
  }
  
  /**
   * Maps a search value into an existing internal used font name string.
   * 
   * @param search
   * @return found internal name or null
   */
  public static String map( String search ) {
    String name = null;

    if ( ( search != null ) && ( search.length() > 0 ) ) {
      // Matching is case sensitive and by substring, and the first branch that fits wins, so the
      // order of the branches matters. For Arial only "Black" selects the bold name, so
      // "Arial-BoldMT" maps to ArialMT. A name with no known family, or in other case such as
      // "arial", gives null.
      if ( search.contains( "Arial" ) && ! search.contains( "Black" ) ) {
        name = ARIAL;
      }
      else if ( search.contains( "Arial" ) && search.contains( "Black" ) ) {
        name = ARIAL_BOLD;
      }
      else if ( search.contains( "Calibri" ) && ! search.contains( "Bold" ) ) {
        name = CALIBRI;
      }
      else if ( search.contains( "Calibri" ) && search.contains( "Bold" ) ) {
        name = CALIBRI_BOLD;
      }
      else if ( search.contains( "Courier" ) && ! search.contains( "Bold" ) && ! search.contains( "Oblique" ) ) {
        name = COURIER;
      }
      else if ( search.contains( "Courier" ) && search.contains( "Bold" ) && ! search.contains( "Oblique" ) ) {
        name = COURIER_BOLD;
      }
      else if ( search.contains( "Courier" ) && search.contains( "Bold" ) && search.contains( "Oblique" ) ) {
        name = COURIER_BOLD_OBLIQUE;
      }
      else if ( search.contains( "Courier" ) && ! search.contains( "Bold" ) && search.contains( "Oblique" ) ) {
        name = COURIER_OBLIQUE;
      }
      else if ( search.contains( "Frutiger45" ) && ! search.contains( "Bold" ) ) {
        name = FRUTIGER45;
      }
      else if ( search.contains( "Frutiger45" ) && search.contains( "Bold" ) ) {
        name = FRUTIGER45_BOLD;
      }
      else if ( search.contains( "Frutiger" ) && ! search.contains( "Bold" ) ) {
        name = FRUTIGER;
      }
      else if ( search.contains( "Frutiger" ) && search.contains( "Bold" ) ) {
        name = FRUTIGER_BOLD;
      }
      else if ( search.contains( "Helvetica" ) && ! search.contains( "Bold" ) && ! search.contains( "Oblique" ) ) {
        name = HELVETICA;
      }
      else if ( search.contains( "Helvetica" ) && search.contains( "Bold" ) && ! search.contains( "Oblique" ) ) {
        name = HELVETICA_BOLD;
      }
      else if ( search.contains( "Helvetica" ) && search.contains( "Bold" ) && search.contains( "Oblique" ) ) {
        name = HELVETICA_BOLD_OBLIQUE;
      }
      else if ( search.contains( "Helvetica" ) && ! search.contains( "Bold" ) && search.contains( "Oblique" ) ) {
        name = HELVETICA_OBLIQUE;
      }
      else if ( search.contains( "Times" ) && ! search.contains( "Bold" ) && ! search.contains( "Italic" ) ) {
        name = TIMES;
      }
      else if ( search.contains( "Times" ) && search.contains( "Bold" ) && ! search.contains( "Italic" ) ) {
        name = TIMES_BOLD;
      }
      else if ( search.contains( "Times" ) && search.contains( "Bold" ) && search.contains( "Italic" ) ) {
        name = TIMES_BOLD_ITALIC;
      }
      else if ( search.contains( "Times" ) && ! search.contains( "Bold" ) && search.contains( "Italic" ) ) {
        name = TIMES_ITALIC;
      }
    }
    return name;
  }
  
  /**
   * Maps a search value based on the name of the search font into an existing known internal used 
   * font name string.
   * 
   * @param search
   * @return found internal name or null
   */
  public static String map( PDFont search ) {
    return map( search != null ? search.getName() : null );
  }

}
