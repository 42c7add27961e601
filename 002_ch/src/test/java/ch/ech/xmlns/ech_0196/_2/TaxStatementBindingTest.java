package ch.ech.xmlns.ech_0196._2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;

class TaxStatementBindingTest {

    /** A statement created at a whole minute must still carry a valid xs:dateTime (with seconds). */
    @Test
    void creationDateAtWholeMinuteMarshalsAsXsDateTime() throws Exception {
        TaxStatement ts = new TaxStatement();
        ts.setId("ts1");
        ts.setCreationDate(LocalDateTime.of(2021, 3, 1, 8, 30));

        StringWriter out = new StringWriter();
        JAXBContext.newInstance(TaxStatement.class).createMarshaller().marshal(ts, out);

        Matcher m = Pattern.compile("creationDate=\"([^\"]*)\"").matcher(out.toString());
        assertTrue(m.find(), out.toString());
        // throws IllegalArgumentException for "2021-03-01T08:30"
        assertEquals(2021, DatatypeFactory.newInstance().newXMLGregorianCalendar(m.group(1)).getYear());
        assertEquals("2021-03-01T08:30:00", m.group(1));
    }
}
