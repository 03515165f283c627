/*
 * Formats Booleans as "true", "false" or empty text for null, and parses those words back ignoring
 * case.
 */
package net.sf.talmetec.entities;

import java.text.FieldPosition;
import java.text.Format;
import java.text.ParsePosition;

public class BooleanFormat extends Format {


	
	@Override
	public StringBuffer format(Object obj, StringBuffer toAppendTo, FieldPosition pos) {
		Boolean val = (Boolean) obj;
		if (val == null)
			toAppendTo.append("");
		else if (val)
			toAppendTo.append("true");
		else
			toAppendTo.append("false");
		return toAppendTo;
	}

	/* java.text.Format overrides */
	@Override
	public Object parseObject(String source, ParsePosition status) {
		if (source==null || source.length() == 0) {
			// Advancing the index keeps Format.parseObject(String) from throwing, so empty text
			// parses to null; unknown words leave the index at zero and that call throws
			// ParseException.
			status.setIndex(1);
			return null;
		}
		else if (source.equalsIgnoreCase("true")) {
			status.setIndex(source.length());
			return true;
		} else if (source.equalsIgnoreCase("false")) {
			status.setIndex(source.length());
			return false;
		}
		return null;
	}

}
