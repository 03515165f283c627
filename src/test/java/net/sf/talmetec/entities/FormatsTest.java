/*
 * Checks the conversions between text and values used by entity fields. TypeFormats picks a format
 * by type and converts raw values to a field type. LocaleNumberFormat parses numbers in
 * locale-specific forms, BooleanFormat formats and parses booleans, EntityField.parseDate accepts
 * several fixed patterns and epoch milliseconds, and DateResolver falls back to a default. None of
 * these tests needs Robolectric.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.date.DateResolver;

import org.junit.Test;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FormatsTest {

	/**
	 * Parses in the default time zone, so each expected date is the local time that parseDate has
	 * to match.
	 */
	private static Date at(String pattern, String text) throws ParseException {
		return new SimpleDateFormat(pattern).parse(text);
	}

	@Test
	public void formatsByType() {
		Locale loc = Locale.US;
		assertTrue(TypeFormats.getFormat(Boolean.class, null, loc, null) instanceof BooleanFormat);
		// Timestamp gets a short date-time format, Time a short time format and plain Date a short
		// date format. The comparison relies on DateFormat equality, which compares patterns and
		// settings, not instances.
		assertEquals(DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc),
				TypeFormats.getFormat(Timestamp.class, null, loc, null));
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT, loc), TypeFormats.getFormat(Time.class, null, loc, null));
		assertEquals(DateFormat.getDateInstance(DateFormat.SHORT, loc), TypeFormats.getFormat(Date.class, null, loc, null));
		assertTrue(TypeFormats.getFormat(Long.class, null, loc, null) instanceof LocaleNumberFormat);
		// Text needs no conversion, so String gets no format at all.
		assertNull(TypeFormats.getFormat(String.class, null, loc, null));
	}

	@Test
	public void valuesConvertedToTheType() {
		assertSame(Sample.Kind.HIGH, TypeFormats.convertValue(Sample.Kind.class, "HIGH"));
		// A name that is not a constant gives null instead of an exception.
		assertNull(TypeFormats.convertValue(Sample.Kind.class, "MEDIUM"));
		assertEquals(new BigDecimal(5), TypeFormats.convertValue(BigDecimal.class, 5L));
		// 3.9 becomes 3, so the conversion to Integer truncates and does not round.
		assertEquals(3, TypeFormats.convertValue(Integer.class, 3.9d));
		assertEquals(4L, TypeFormats.convertValue(Long.class, 4));
		// A Date becomes a Time with the same milliseconds.
		assertEquals(new Time(1000), TypeFormats.convertValue(Time.class, new Date(1000)));
		assertEquals("x", TypeFormats.convertValue(String.class, "x"));
	}

	@Test
	public void localeNumbers() {
		LocaleNumberFormat french = new LocaleNumberFormat(Locale.FRENCH);
		assertEquals(3.5, french.parseNumber("3,5").doubleValue(), 0);
		// The French form uses a decimal comma, but a dot is accepted as well.
		assertEquals(3.5, french.parseNumber("3.5").doubleValue(), 0);
		// A whole number comes back as a Long, so "1 234" must equal 1234L and not a Double.
		assertEquals(1234L, french.parseNumber("1 234"));
		// Trailing text makes the whole input fail rather than give the leading 12.
		assertNull(french.parseNumber("12abc"));
		assertNull(french.parseNumber("  "));
		// Whatever grouping character the French format writes has to parse back to the same
		// value.
		assertEquals(1234.5, french.parseNumber(french.format(1234.5)).doubleValue(), 0);
		assertEquals(1234.5, new LocaleNumberFormat(Locale.US).parseNumber("1,234.5").doubleValue(), 0);
	}

	@Test
	public void booleans() throws ParseException {
		BooleanFormat format = new BooleanFormat();
		assertEquals("true", format.format(true));
		assertEquals("false", format.format(false));
		// Parsing ignores case, the empty string gives null, and any other word such as "yes"
		// throws ParseException.
		assertEquals(Boolean.TRUE, format.parseObject("TRUE"));
		assertNull(format.parseObject(""));
		try {
			format.parseObject("yes");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void datesInEachPattern() throws ParseException {
		assertEquals(at("yyyy-MM-dd HH:mm:ss", "2024-03-05 10:20:30"), EntityField.parseDate("2024-03-05 10:20:30"));
		assertEquals(at("yyyy-MM-dd HH:mm", "2024-03-05 10:20"), EntityField.parseDate("2024-03-05 10:20"));
		assertEquals(at("yyyy-MM-dd", "2024-03-05"), EntityField.parseDate("2024-03-05"));
		// The slash patterns put the day first, so "05/03/2024" is the fifth of March.
		assertEquals(at("yyyy-MM-dd HH:mm:ss", "2024-03-05 10:20:30"), EntityField.parseDate("05/03/2024 10:20:30"));
		assertEquals(at("yyyy-MM-dd HH:mm", "2024-03-05 10:20"), EntityField.parseDate("05/03/2024 10:20"));
		// A string of digits, with an optional minus sign, is read as epoch milliseconds.
		assertEquals(new Date(1500000000000L), EntityField.parseDate("1500000000000"));
		assertEquals(new Date(-3600000L), EntityField.parseDate("-3600000"));
		assertNull(EntityField.parseDate(""));
		try {
			// The slash form needs a time, while the dash form is accepted alone.
			EntityField.parseDate("05/03/2024");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void dateResolverFallsBackToTheDefault() throws ParseException {
		Date fallback = new Date(0);
		DateResolver resolver = new DateResolver();
		assertEquals(at("yyyy-MM-dd", "2024-03-05"), resolver.resolveDate("2024-03-05", fallback));
		// The empty string, free text and the slash date with one-digit fields all give back the
		// same fallback instance.
		assertSame(fallback, resolver.resolveDate("", fallback));
		assertSame(fallback, resolver.resolveDate("soon", fallback));
		assertSame(fallback, resolver.resolveDate("5/3/2024", fallback));
	}
}
