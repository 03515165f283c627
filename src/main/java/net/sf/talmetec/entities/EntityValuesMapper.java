/*
 * Moves entity field values to and from a ContentStore. createValueSet declares the entity's name,
 * label and each stored column with its SQL type and nullability. extractValues then puts each
 * value, and applyValues parses text back into typed values. Both directions run the entity's
 * converter, with the storage type choosing how values are written or parsed.
 */
package net.sf.talmetec.entities;

import app.data.ContentStore;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;

public class EntityValuesMapper {
	
	@SuppressWarnings({ "unchecked", "deprecation", "rawtypes" })
	public static void applyValues(Entity entity, ContentStore columns) {
		// Every non-relation field is overwritten; ignored fields are set to null, since
		// parseField returns null for them.
		for (EntityField field : entity.getFields()) {
			if(field.isRelation()) {
				continue;
			}
			Object value = parseField(entity, field, columns);
			field.setValue(value);
		}
	}
	public static ContentStore extractValues(Entity entity) {
		ContentStore columns = createValueSet(entity);
				
		for (EntityField field : entity.getFields()) {
			if(field.isRelation()) {
				continue;
			}
			putField(entity, columns, field);
		}
		return columns;
	}
	public static ContentStore createValueSet(Entity entity) {
		ContentStore columns = new ContentStore();
		
		columns.createColumn(entity.getEntityName(), entity.getLabel());
		for (EntityField field : entity.getFields()) {
			// Ignored and relation fields get no column.
			if(field.isIgnored() || field.isRelation()) {
				continue;
			}
			// getSqlType throws for types without a mapping, so such a field fails here.
			columns.addItem(field.getColumnName(), field.getSqlType(), field.isNullable());
		}
		return columns;
	}

	@SuppressWarnings("deprecation")
	public static void putField(Entity ent, ContentStore columns, EntityField field) {
		if(field.isIgnored()) {
			return;
		}
		String id = field.getColumnName();
		Object value = field.getValue();
		Class fieldType = field.getType();

		// A null value removes the column's entry rather than storing a null.
		if (value == null) {
			columns.removeValue(id);
			return;
		}
		// The converter runs before the branch, so the converted value must match the mapped
		// storage type or the cast throws.
		value = ent.applyWriteConverter(value);
		Class type = ent.convertType(fieldType);
		if (type.isEnum()) {
			columns.putString(id, ((Enum<?>) value).name());
		} else if (type == Integer.class) {
			columns.putInt(id, ((Number)value).intValue());
		} else if (type == Float.class) {
			columns.putFloat(id, ((Number)value).floatValue());
		} else if (type == String.class) {
			columns.putString(id, (String)value);
		} else if (type == Long.class) {
			columns.putLong(id, ((Number)value).longValue());
		} else if (type == Double.class) {
			columns.putDouble(id, ((Number)value).doubleValue());
		} else if (type == Short.class) {
			columns.putShort(id, ((Number)value).shortValue());
		} else if (type == java.sql.Timestamp.class) {
			// Date-like values are stored as millisecond text, which parseDate reads back through
			// its numeric branch.
			columns.putString(id, EntityField.toMillisString((Timestamp) value));
		} else if (type == java.sql.Time.class) {
			columns.putString(id, EntityField.toMillisString((Date) value));
		} else if (type == java.util.Date.class) {
			columns.putString(id, EntityField.toMillisString((Date) value));
		} else if (type == BigDecimal.class) {
			columns.putDouble(id, ((BigDecimal)value).doubleValue());
		} else if (type == java.lang.Boolean.class) {
			columns.putBoolean(id, ((Boolean) value).booleanValue());
		} else {
			throw new RuntimeException("Undefined type " + type+" in "+id+" ("+ent.getClass().getSimpleName()+")");
		}
	}
	
	public static Object parseField(Entity ent, EntityField field, ContentStore columns) {
		if(field.isIgnored()) {
			return null;
		}
		Object value;

		Class type = ent.convertType(field.getType());
		if (type == null) {
			throw new RuntimeException("Type of "+field.getColumnName()+" should not be null ("+field.getType()+") in "+ent.getClass().getSimpleName());
		}
		// The store value must be a String, or the cast throws.
		String txt = (String) columns.getValue(field.getColumnName());
		// Blank text, including text of spaces only, yields null.
		if (txt == null || txt.trim().length() == 0) {
			return null;
		}
		// Only ParseException is wrapped; NumberFormatException from the numeric parsers
		// propagates unchanged.
		try {
			if (type.isEnum()) {
				value = EnumUtils.findEnumByName(txt, type.getEnumConstants());
			} else if (type == Integer.class) {
				value = Integer.valueOf(txt);
			} else if (type == Float.class) {
				value = Float.valueOf(txt);
			} else if (type == String.class) {
				value = txt;
			} else if (type == Long.class) {
				value = Long.valueOf(txt);
			} else if (type == Double.class) {
				value = Double.valueOf(txt);
			} else if (type == Short.class) {
				value = new Short(txt);
			} else if (type == java.sql.Timestamp.class) {
				value = EntityField.parseTimestamp(txt);
			} else if (type == java.sql.Time.class) {
				value = new java.sql.Time(EntityField.parseDate(txt).getTime());
			} else if (type == java.util.Date.class) {
				value = EntityField.parseDate(txt);
			} else if (type == BigDecimal.class) {
				value = new BigDecimal(txt);
			} else if (type == BigDecimal.class) {
				value = Boolean.valueOf(txt);
			} else if (type == java.lang.Boolean.class) {
				// Boolean.valueOf is true only for 'true' in any case, so '1' gives false.
				value = Boolean.valueOf(txt);
			} else {
				throw new RuntimeException("Undefined type " + type);
			}
		} catch (ParseException e) {
			throw new RuntimeException("Unable to decode " + txt + " in " + field, e);
		}
		// The original field type, not the storage type, goes to the read converter.
		return ent.applyReadConverter(value, field.getType());
	}
}
