/*
 * Converts between XML schema date, dateTime and gYear strings and java.time values, and every
 * method returns null for null input. Date-time strings carrying an offset are moved to the
 * Europe/Zurich zone before the offset is dropped, while dates keep the day as written.
 */
package ch.fendenix.dvbtax.esteuerauszugextractor.util;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.xml.bind.DatatypeConverter;

import org.checkerframework.checker.nullness.qual.NonNull;
import org.checkerframework.checker.nullness.qual.Nullable;

@SuppressWarnings("WeakerAccess")
public final class UnmarshallHelper {

    /**
     * Zone that offset date-times are shifted into, so parsed local times read as Swiss wall-clock
     * time.
     */
    private static final ZoneId TMO_TIMEZONE = ZoneId.of("Europe/Zurich");

    /**
     * Private constructor prevents instances, since all members are static.
     */
    private UnmarshallHelper() {}

    @Nullable
    public static LocalDate parseDate(@Nullable String date) {
        if (date == null) {
            return null;
        }
        return calendarToLocalDate(date);
    }

    public static @Nullable String printDate(@Nullable LocalDate localDate) {
        if (localDate == null) {
            return null;
        }
        return localDate.toString();
    }

    @Nullable
    public static LocalDateTime parseDateTime(@Nullable String date) {
        if (date == null) {
            return null;
        }
        // A string with no offset, such as 2021-03-01T23:30:00, parses here unchanged and is never
        // shifted to Zurich.
        try {
            return LocalDateTime.parse(date);
        } catch (DateTimeParseException e) {
            // not a plain local date-time, fall back to the XML schema dateTime format
            return calendarToLocalDateTime(date);
        }
    }

    public static @Nullable String printDateTime(@Nullable LocalDateTime localDate) {
        if (localDate == null) {
            return null;
        }
        // Prints no offset, so 2021-03-01T19:30 comes out as 2021-03-01T19:30:00.
        return localDate.format(DateTimeFormatter.ISO_LOCAL_DATE_TIME);
    }

    @Nullable
    public static Integer parseGYear(@Nullable String gYear) {
        if (gYear == null) {
            return null;
        }
        final Calendar calendar = DatatypeConverter.parseDate(gYear);
        // Only the year field of the parsed calendar is kept.
        return calendar.get(Calendar.YEAR);
    }

    public static @Nullable String printGYear(@Nullable Integer gYear) {
        if (gYear == null) {
            return null;
        }
        return String.valueOf(gYear);
    }

    private static LocalDate calendarToLocalDate(@NonNull String date) {
        final GregorianCalendar calendar = (GregorianCalendar) DatatypeConverter.parseDate(date);
        // The date is read in the calendar's own zone, with no move to Zurich, unlike date-times.
        return calendar.toZonedDateTime().toLocalDate();
    }

    static LocalDateTime calendarToLocalDateTime(@NonNull String date) {
        // The calendar keeps the offset from the string, and the instant is then moved to the Swiss
        // zone. So "2021-03-01T23:30:00+05:00" gives 2021-03-01T19:30.
        final GregorianCalendar calendar = (GregorianCalendar) DatatypeConverter.parseDate(date);
        final ZonedDateTime zoned = calendar.toZonedDateTime().withZoneSameInstant(TMO_TIMEZONE);
        return zoned.toLocalDateTime();
    }
}
