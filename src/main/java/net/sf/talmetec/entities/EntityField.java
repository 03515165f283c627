/*
 * Describes one typed column of an entity and holds its value. Construction registers the field
 * with its entity, and setValue checks the type and marks the entity changed. Static helpers
 * convert between epoch milliseconds, date text and Date objects and look up localized resource
 * strings, using per-thread cached date formats. getSqlType derives the column's SQL type and
 * caches it.
 */
package net.sf.talmetec.entities;

import android.content.res.Resources;

import common.app.data.db.EntityDatabase;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.sql.Timestamp;
import java.util.Date;
import java.util.GregorianCalendar;

public class EntityField<T> implements Comparable<EntityField> {

	private String columnName;

	private Entity entity;

	private boolean primaryKey;
	private boolean nullable;
	private boolean ignored;
	private Class<T> type;

	private int order;

	private String sqlType;
	private EditorSettings metadata;
	private T value;

	/**
	 * Per-thread because SimpleDateFormat is not thread-safe; soft references let the collector
	 * drop a cached format, which is then rebuilt on next use.
	 */
	private static final ThreadLocal<SoftReference<DateFormat>> dateTimeFormats = new ThreadLocal<SoftReference<DateFormat>>();

	private static final ThreadLocal<SoftReference<DateFormat>> minuteFormats = new ThreadLocal<SoftReference<DateFormat>>();

	private static final ThreadLocal<SoftReference<DateFormat>> dateFormats = new ThreadLocal<SoftReference<DateFormat>>();

	private static final ThreadLocal<SoftReference<DateFormat>> slashMinuteFormats = new ThreadLocal<SoftReference<DateFormat>>();

	private static final ThreadLocal<SoftReference<DateFormat>> slashTimeFormats = new ThreadLocal<SoftReference<DateFormat>>();

	/**
	 * Registers the field with its entity under its order.
	 */
	public EntityField(Entity entity, String columnName, Class<T> type, int order, boolean primaryKey) {
		this.entity = entity;
		this.columnName = columnName;
		this.type = type;
		this.order = order;
		this.primaryKey = primaryKey;
		// Runs last because addField reads the order and primary key flag set just above.
		entity.addField(this);
	}

	public static Timestamp parseTimestamp(String txt) throws ParseException {
		java.util.Date date = parseDate(txt);
		return new Timestamp(date.getTime());
	}

	public static String toMillisString(Date date) {
		if (date == null) {
			return "";
		}
		// Epoch milliseconds as decimal text; null gives an empty string.
		return date.getTime() + "";
	}

	public static String getLocalizedString(Resources resources, String packageName, String key) {
		int resId = resources.getIdentifier(key, "string", packageName);
		// getIdentifier returns 0 when no resource exists, so the key itself becomes the fallback
		// text.
		return (resId == 0) ? key : resources.getString(resId);
	}

	public static String getLocalizedStringOrNull(Resources resources, String packageName, String key) {
		int resId = resources.getIdentifier(key, "string", packageName);
		return (resId == 0) ? null : resources.getString(resId);
	}

	/**
	 * Goes through a calendar; the result is the same instant as millis.
	 */
	public static Date toDate(long millis) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(millis);
		return calendar.getTime();
	}

	public static Date parseDate(String txt) throws ParseException {
		if (txt == null || txt.length() == 0) {
			return null;
		}

		// Text counts as formatted when it has a '-' after the first character or any '/'; a
		// leading '-' alone, as in -5000, falls to the millisecond branch.
		if ((txt.indexOf("-") != -1 && txt.indexOf("-") != 0) || txt.indexOf("/") != -1) {
			try {
				// Longest pattern first: DateFormat.parse accepts a matching prefix, so a shorter
				// pattern tried earlier would drop the time part.
				return dateTimeFormat().parse(txt);
			} catch (ParseException e) {
				// try the next pattern
			}
			try {
				return minuteFormat().parse(txt);
			} catch (Exception e) {
				// try the next pattern
			}
			try {
				return dateFormat().parse(txt);
			} catch (Exception e) {
				// try the next pattern
			}
			try {
				return slashDateTimeFormat().parse(txt);
			} catch (Exception e) {
				// try the next pattern
			}
			// Last pattern; its ParseException reaches the caller.
			return slashMinuteFormat().parse(txt);
		}
		// Anything else must be epoch milliseconds, or Long.valueOf throws NumberFormatException.
		Long time = Long.valueOf(txt);
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.setTimeInMillis(time);
		return calendar.getTime();
	}

	public static Timestamp toTimestamp(long millis) {
		java.util.Date date = toDate(millis);
		return new Timestamp(date.getTime());
	}

	private static DateFormat dateTimeFormat() {
		SoftReference<DateFormat> sdf = dateTimeFormats.get();
		DateFormat format = sdf != null ? sdf.get() : null;
		if (format == null) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			dateTimeFormats.set(new SoftReference<DateFormat>(format));
		}
		return format;
	}

	private static DateFormat minuteFormat() {
		SoftReference<DateFormat> sdf = minuteFormats.get();
		DateFormat format = sdf != null ? sdf.get() : null;
		if (format == null) {
			format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			minuteFormats.set(new SoftReference<DateFormat>(format));
		}
		return format;
	}

	private static DateFormat slashMinuteFormat() {
		SoftReference<DateFormat> sdf = slashMinuteFormats.get();
		DateFormat format = sdf != null ? sdf.get() : null;
		if (format == null) {
			format = new SimpleDateFormat("dd/MM/yyyy HH:mm");
			slashMinuteFormats.set(new SoftReference<DateFormat>(format));
		}
		return format;
	}

	private static DateFormat dateFormat() {
		SoftReference<DateFormat> sdf = dateFormats.get();
		DateFormat format = sdf != null ? sdf.get() : null;
		if (format == null) {
			format = new SimpleDateFormat("yyyy-MM-dd");
			dateFormats.set(new SoftReference<DateFormat>(format));
		}
		return format;
	}

	private static DateFormat slashDateTimeFormat() {
		SoftReference<DateFormat> sdf = slashTimeFormats.get();
		DateFormat format = sdf != null ? sdf.get() : null;
		if (format == null) {
			format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
			slashTimeFormats.set(new SoftReference<DateFormat>(format));
		}
		return format;
	}

	public boolean isIgnored() {
		return ignored;
	}

	public boolean isRelation() {
		return false;
	}

	public EntityField<T> setValue(T value) {
		// Reference comparison: two distinct Integer objects both holding 1000 count as a change.
		// The mark comes before the type check, so a rejected value is counted too.
		if (value != this.value) {
			entity.markChanged();
		}
		// Subclasses pass, so a Timestamp fits a Date field; null is always accepted.
		if (value != null && !getType().isAssignableFrom(value.getClass())) {
			throw new IllegalArgumentException(value + " is type " + value.getClass() + " and is not a " + getType());
		}
		this.value = value;
		return this;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isPrimaryKey() {
		return primaryKey;
	}

	public String getSqlType() {
		// Computed once and cached; a Long primary key gives INTEGER PRIMARY KEY. Float, Double
		// and Short have no mapping and throw.
		if (sqlType == null) {
			Class<T> type2 = getType();
			if (type2 == BigDecimal.class)
				sqlType = "NUMERIC";
			else if (type2 == java.lang.Boolean.class)
				sqlType = "INTEGER";
			else if (type2 == java.lang.Integer.class)
				sqlType = "INTEGER";
			else if (type2 == java.lang.Long.class)
				sqlType = "INTEGER";
			else if (type2 == String.class)
				sqlType = "VARCHAR";
			else if (type2 == java.sql.Timestamp.class)
				sqlType = "INTEGER";
			else if (type2 == java.sql.Time.class)
				sqlType = "INTEGER";
			else if (type2 == java.util.Date.class)
				sqlType = "INTEGER";
			else if (type2.isEnum())
				sqlType = "VARCHAR";
			else
				throw new RuntimeException("No column definition for " + getColumnName() + " with type " + type2.getSimpleName() + ". Use setColumnDefinition(String columnDefinition) ");
			if (isPrimaryKey()) {
				sqlType += " PRIMARY KEY";
			}
		}
		return sqlType;
	}

	public String getColumnName() {
		return columnName;
	}

	public String getLocalizedName(Resources resources, String packageName) {
		String name = getColumnName();
		// The resource key is the entity name, a dot and the column name; that key is returned
		// when no resource exists.
		return getLocalizedString(resources, packageName, entity.getEntityName() + "." + name);
	}

	public String getSummary(Resources resources, String packageName) {
		// Unlike the name lookup, the summary key has no entity prefix.
		int resId = resources.getIdentifier(getColumnName() + "_summary", "string", packageName);
		return (resId == 0) ? null : resources.getString(resId);
	}

	@Override
	public int compareTo(EntityField another) {
		// A null argument sorts before this field.
		if (another == null) {
			return 1;
		}
		final int orderDiff = order - another.order;
		if (orderDiff != 0) {
			return orderDiff;
		}
		// Equal orders fall back to the hash codes as a tiebreak.
		return hashCode() - another.hashCode();
	}

	public T getValue() {
		return value;
	}

	public EditorSettings getMetadata() {
		if (metadata == null) {
			// Created lazily, so this never returns null.
			metadata = new EditorSettings<T>();
		}
		return metadata;
	}

	public String getFieldName() {
		return columnName;
	}

	public Entity getEntity() {
		return entity;
	}

	public EntityDatabase getDatabase() {
		return entity.getDatabase();
	}

	public int getOrder() {
		return order;
	}

	public Class<T> getType() {
		return this.type;
	}
}
