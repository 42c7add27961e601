/*
 * Checks that an ElementParser written as a lambda turns an XML element into a ClassObjectPair, by
 * reading the element's class attribute, constructing that class through a reflective
 * ObjectConstructor and pairing the new object with its runtime class.
 */
package ch.fendenix.oss.construct.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Element;

import ch.fendenix.oss.construct.ConstructionException;
import ch.fendenix.oss.construct.ObjectConstructor;

/**
 * A caller's implementation of the contracts: a parser that constructs the class an element names.
 */
class ElementParserTest {

	/**
	 * With instantiate true the named class is loaded and built through its no-argument
	 * constructor, otherwise the Class itself is returned; reflective failures become a
	 * ConstructionException carrying the name.
	 */
	private final ObjectConstructor constructor = (name, instantiate) -> {
		try {
			Class<?> klass = Class.forName(name);
			return instantiate ? klass.getDeclaredConstructor().newInstance() : klass;
		} catch (ReflectiveOperationException e) {
			throw new ConstructionException(name, e);
		}
	};

	private final ElementParser parser = (el, factory) -> {
		try {
			Object o = constructor.construct(el.getAttribute("class"), true);
			return new ClassObjectPair(o.getClass(), o);
		} catch (ConstructionException e) {
			throw new ElementParserException("cannot construct " + el.getTagName(), e);
		}
	};

	private final ParserFactory factory = new ParserFactory() {
	};

	private static Element element(String xml) throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))).getDocumentElement();
	}

	@Test
	void parsesElementIntoClassObjectPair() throws Exception {
		ClassObjectPair pair = parser.parse(element("<bean class=\"java.util.ArrayList\"/>"), factory);

		// The expected pair holds a fresh empty ArrayList, not the instance the parser made.
		assertEquals(new ClassObjectPair(ArrayList.class, new ArrayList<Object>()), pair);
	}
}
