/*
 * Fills an entity's fields from the current cursor row. populate walks each non-relation field,
 * and readColumn reads it by the type the converter maps it to, then applies the read converter.
 * The entity's loadFromCursor hook runs last for anything else.
 */
package net.sf.talmetec.entities;

import android.database.Cursor;

import java.math.BigDecimal;

public class CursorEntityReader {

	public static void populate(Entity ent, Cursor cursor) {
		for (EntityField field : ent.getFields()) {
			if(field.isRelation()) {
				continue;
			}
			field.setValue(readColumn(ent, field, cursor));
		}
		ent.loadFromCursor(cursor);
	}

	public static Object readColumn(Entity ent, EntityField field, Cursor cursor) {
		if(field.isIgnored()) {
			return null;
		}
		
		Object value;
		int index = cursor.getColumnIndex(field.getColumnName());
		if (cursor.isNull(index)) {
			return null;
		}
		// The storage type picks the cursor getter, while the original field type goes to the read
		// converter at the end.
		Class type = ent.convertType(field.getType());
		if (type == null) {
			throw new RuntimeException("Type of "+field.getColumnName()+" should not be null ("+field.getType()+") in "+ent.getClass().getSimpleName());
		}
		if (type.isEnum()) {
			value = EnumUtils.findEnumByName(cursor.getString(index), type.getEnumConstants());
		} else if (type == Integer.class) {
			value = cursor.getInt(index);
		} else if (type == Float.class) {
			value = cursor.getFloat(index);
		} else if (type == String.class) {
			value = cursor.getString(index);
		} else if (type == Long.class) {
			value = cursor.getLong(index);
		} else if (type == Double.class) {
			value = cursor.getDouble(index);
		} else if (type == Short.class) {
			value = cursor.getShort(index);
		} else if (type == java.sql.Timestamp.class) {
			// Date-like columns hold epoch milliseconds as a long.
			value = EntityField.toTimestamp(cursor.getLong(index));
		} else if (type == java.sql.Time.class) {
			value = new java.sql.Time(EntityField.toDate(cursor.getLong(index)).getTime());
		} else if (type == java.util.Date.class) {
			value = EntityField.toDate(cursor.getLong(index));
		} else if (type == BigDecimal.class) {
			// Built from the double's exact binary value, so a stored 0.1 reads as
			// 0.1000000000000000055511151231257827...
			value = new BigDecimal(cursor.getDouble(index));
		} else if (type == java.lang.Boolean.class) {
			// Only 1 is true; 0, 2 or -1 read as false.
			value = 1 == cursor.getInt(index);
		} else {
			throw new RuntimeException("Undefined type " + type);
		}
		return ent.applyReadConverter(value, field.getType());
	}

}
