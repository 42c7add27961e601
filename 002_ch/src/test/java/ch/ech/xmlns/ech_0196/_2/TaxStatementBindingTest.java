package ch.ech.xmlns.ech_0196._2;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringWriter;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.bind.JAXBContext;
import javax.xml.datatype.DatatypeFactory;

import org.junit.jupiter.api.Test;
import org.w3._2001.xmlschema.Adapter1;
import org.w3._2001.xmlschema.Adapter2;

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

    /** A creation date with an offset is read as Swiss local time; a date keeps its day whatever its offset. */
    @Test
    void offsetsReadAsSwissTime() {
        assertEquals(LocalDateTime.of(2024, 1, 15, 11, 30), new Adapter1().unmarshal("2024-01-15T10:30:00Z"));
        assertEquals(LocalDate.of(2023, 12, 31), new Adapter2().unmarshal("2023-12-31+05:00"));
    }
}
