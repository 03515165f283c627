/*
 * Maps value classes to java.text Formats, to converted values and to Android input-type flags.
 * createFormat picks a date, time, timestamp, boolean or number format for a class, and getFormat
 * wraps it with a lookup in a per-thread map keyed by locale, pattern and class name. convertValue
 * coerces a loaded value to a target class such as BigDecimal, a boxed number, a java.sql time
 * type or an enum, and passes through anything it cannot match. getInputType chooses keyboard
 * flags by the same class tests.
 */
package net.sf.talmetec.entities;

import android.text.InputType;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.Format;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TypeFormats {
	
	/**
	 * Each thread gets its own map, since DateFormat and similar Format objects keep mutable state
	 * while parsing and formatting.
	 */
	private static ThreadLocal<Map<String, Format>> formatCache = new ThreadLocal<Map<String,Format>>();
	
	
	/**
	 * Timestamp and Time are subclasses of java.util.Date, so they are tested before Date;
	 * otherwise both would get a date-only format. Primitive and boxed numbers all map to
	 * LocaleNumberFormat, while any other class, including String and enums, yields null.
	 */
	private static Format createFormat(Class type, String formatPattern, Locale loc) {
		if (Boolean.class.isAssignableFrom(type)) {
			return new BooleanFormat();
		}
		if (Timestamp.class.isAssignableFrom(type)) {
			return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, loc);
		}
		if (Time.class.isAssignableFrom(type)) {
			return DateFormat.getTimeInstance(DateFormat.SHORT, loc);
		}
		if (Date.class.isAssignableFrom(type)) {
			return DateFormat.getDateInstance(DateFormat.SHORT, loc);
		}
		if (BigDecimal.class.isAssignableFrom(type) || 
				Double.class.isAssignableFrom(type) ||
				Float.class.isAssignableFrom(type) 
				) {
			return new LocaleNumberFormat(loc);
		}
		if (int.class.isAssignableFrom(type) || 
				long.class.isAssignableFrom(type) ||
				double.class.isAssignableFrom(type) ||
				float.class.isAssignableFrom(type) 
				) {
			return new LocaleNumberFormat(loc);
		}
		if (Integer.class.isAssignableFrom(type) || 
				Long.class.isAssignableFrom(type)) {
			return new LocaleNumberFormat(loc);
		}
		return null;
	}
	
	public static Object convertValue(Class type, Object obj) {
		
		if (obj == null) {
			return null;
		}
		
		// Enum constants match on exact, case-sensitive toString() text; no match returns null
		// rather than the original value.
		if (type.isEnum()) {
			Object[] enums = type.getEnumConstants();
			for (Object object : enums) {
				if (object.toString().equals(obj)) {
					return object;
				}
			}
			return null;
		}
		
		
		// new BigDecimal(double) keeps the exact binary value, so a Double of 0.1 becomes
		// 0.1000000000000000055511151231257827..., not 0.1.
		if (BigDecimal.class.isAssignableFrom(type)) {
			if (obj instanceof BigDecimal) {
				return obj;
			} else if (obj instanceof Double) {
				return new BigDecimal(((Double)obj).doubleValue());
			} else if (obj instanceof Integer) {
				return new BigDecimal(((Integer)obj).intValue());
			} else if (obj instanceof Float) {
				return new BigDecimal(((Float)obj).floatValue());
			} else if (obj instanceof Long) {
				return new BigDecimal(((Long)obj).longValue());
			}
		} 
		if (Double.class.isAssignableFrom(type)) {
			if (obj instanceof Double) {
				return obj;
			} else if (obj instanceof Number) {
				return ((Number)obj).doubleValue();
			}
		}

		if (Float.class.isAssignableFrom(type)) {
			if (obj instanceof Float) {
				return obj;
			} else if (obj instanceof Number) {
				return ((Number)obj).floatValue();
			}
		}

		// Narrowing uses Number.intValue, so a Long of 4294967297 becomes 1.
		if (Integer.class.isAssignableFrom(type)) {
			if (obj instanceof Integer) {
				return obj;
			} else if (obj instanceof Number) {
				return ((Number)obj).intValue();
			}
		}

		if (Long.class.isAssignableFrom(type)) {
			if (obj instanceof Long) {
				return obj;
			} else if (obj instanceof Number) {
				return ((Number)obj).longValue();
			}
		}



		// The java.sql types are rebuilt from the millisecond value of any java.util.Date.
		if (Time.class.isAssignableFrom(type)) {
			if (obj instanceof Time) {
				return obj;
			} else if (obj instanceof Date) {
				return new Time(((Date)obj).getTime());
			}
		}

		if (Timestamp.class.isAssignableFrom(type)) {
			if (obj instanceof Timestamp) {
				return obj;
			} else if (obj instanceof Date) {
				return new Timestamp(((Date)obj).getTime());
			}
		}

		// A primitive int target still returns a boxed Integer, since the method returns Object.
		if (int.class.isAssignableFrom(type)) {
			if (obj instanceof Integer) {
				return ((Integer)obj).intValue();
			} else if (obj instanceof Long) {
				return ((Long)obj).intValue();
			} else if (obj instanceof Number) {
				return ((Number)obj).intValue();
			}
		}
		// Anything not matched above, such as a String for a numeric target, comes back unchanged.
		return obj;
	}
	
	
	/**
	 * A null pattern is keyed the same as an empty one: for Double under a locale whose hashCode
	 * is 42, a null pattern gives the key "42..java.lang.Double". Returns null when createFormat
	 * has no format for the class.
	 */
	public static Format getFormat(Class type, String formatPattern, Locale loc, Object value) {
		Map<String, Format> m = formatCache.get();
		if (m == null) {
			m = new HashMap<String, Format>();
		}
		if (formatPattern == null) {
			formatPattern = "";
		}
		String key = loc.hashCode() + "." + formatPattern + "." + type.getName(); 
		Format f = m.get(key);
		if (f != null) {
			return f;
		}
		f =  createFormat(type, formatPattern, loc);
		if (f != null) {
			m.put(key, f);
			return f;
		}
		return null;
	}

	// returns the Android input type flags used to edit a value of the given class
	public static int getInputType(Class type) {
		// Timestamp gets the general datetime class with no variation, while Time and Date add the
		// time or date variation; as in createFormat, subclasses are tested first.
		if (Timestamp.class.isAssignableFrom(type)) {
			return InputType.TYPE_CLASS_DATETIME;
		}
		if (Time.class.isAssignableFrom(type)) {
			return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_TIME;
		}
		if (Date.class.isAssignableFrom(type)) {
			return InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE;
		}
		// Decimal types allow a sign and a decimal point; the whole-number types below allow only
		// a sign.
		if (BigDecimal.class.isAssignableFrom(type) || 
				Double.class.isAssignableFrom(type) ||
				Float.class.isAssignableFrom(type) ||
				double.class.isAssignableFrom(type) ||
				float.class.isAssignableFrom(type)
				) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
		}
		if (int.class.isAssignableFrom(type) 
				|| long.class.isAssignableFrom(type)) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
		}
		if (Integer.class.isAssignableFrom(type)) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
		}
		if (Long.class.isAssignableFrom(type)) {
			return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
		}
		// Text is the fallback, covering String, Boolean and enums among others.
		return InputType.TYPE_CLASS_TEXT;
	}
	

}
