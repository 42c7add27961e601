package ch.fendenix.oss.construct.xml;

/**
 * The factory of element parsers that is handed to every {@link ElementParser#parse} call. The
 * host of the XML object construction implements it; parsers receive it with the element they
 * parse.
 */
public interface ParserFactory {

}
