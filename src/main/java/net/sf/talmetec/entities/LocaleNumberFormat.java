/*
 * Parses and formats numbers for one locale, accepting only text that parses completely.
 */
package net.sf.talmetec.entities;

import java.text.DecimalFormat;
import java.text.FieldPosition;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Locale;

public class LocaleNumberFormat extends Format {

 private final Locale locale;
 private final String pattern;
 
 public LocaleNumberFormat(Locale locale) {
	 this.locale = locale;
	 this.pattern = null;
 }

 public Number parseNumber(String txt) {
	if (txt == null) {
		return null;
	}
	txt = txt.trim();
	if (txt.length() == 0) {
		return null;
	}
	// Spaces and no-break spaces are stripped, so grouped text such as 1 234 parses as 1234.
	String modifiedText = txt.replace(" ", "").replace("\u00a0", "");
	if (locale.getLanguage().equalsIgnoreCase("FR")) {
		// For French, '.' becomes the decimal comma, so 3.5 is read as 3,5 and gives 3.5.
		modifiedText = modifiedText.replace('.', ',');
	}
	NumberFormat format;
	if (pattern != null) {
		format = new DecimalFormat(pattern);
	} else {
		format = NumberFormat.getNumberInstance(locale);
	}
	ParsePosition parsePosition = new ParsePosition(0);
	Number parsed = (Number) format.parseObject(modifiedText, parsePosition);
	// Check if entire text has been consumed
	if (modifiedText.length() > parsePosition.getIndex() || parsePosition.getErrorIndex() != -1) {
		parsed = null;
	}
	return parsed;
 }
 
@Override
public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos) {
	 NumberFormat format;
	 if(pattern != null) {
		 format = new DecimalFormat(pattern);
	 } else {
		 format = NumberFormat.getNumberInstance(locale);
	 }
	// A new formatter is built on each call, and pos is not updated.
	String value = format.format(number);
	toAppendTo.append(value);
	return toAppendTo;
}

@Override
public Object parseObject(String source, ParsePosition pos) {
	Number parsed = parseNumber(source);
	if(parsed != null) {
		// On failure pos stays at 0, so Format.parseObject(String) throws ParseException.
		pos.setIndex(source.length());
	}
	return parsed;
}
}
