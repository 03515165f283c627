/*
 * Keeps entities in SQLite with one table per entity class, each created from the class's stored
 * fields the first time an instance of it is opened. Every stored field is turned into a column
 * value by toStorage, and the same conversion builds the equality where clause that query,
 * findAll, delete and count use from a template entity. findAll rebuilds rows as new instances of
 * the template's class through CursorEntityReader. persist inserts with replace-on-conflict and
 * then copies the new row id into a null Long or Integer primary key.
 */
package common.app.data.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.sf.talmetec.entities.CursorEntityReader;
import net.sf.talmetec.entities.Entity;
import net.sf.talmetec.entities.EntityField;
import net.sf.talmetec.entities.EntityFinder;
import net.sf.talmetec.entities.ValueHolder;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * SQLite storage for any entity class: one table per class, one column per stored field. Values
 * are written as CursorEntityReader reads them back: enums by name, Booleans as 1/0, dates as
 * epoch milliseconds. Templates match on their non-null stored fields.
 */
public class EntityDatabase extends SQLiteOpenHelper implements EntityFinder<Entity> {

	/**
	 * Quoted names of tables this instance has already created, so CREATE TABLE runs at most once
	 * per table per instance; IF NOT EXISTS covers tables left by an earlier instance or run.
	 */
	private final Set<String> createdTables = new HashSet<String>();

	public EntityDatabase(Context context, String name) {
		// Version 1 with the default cursor factory; the schema itself is built in open, not in
		// onCreate.
		super(context, name, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// tables are created on first use of each entity class
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Relations and ignored fields get no column and take no part in any write, query or schema
	 * step.
	 */
	private static boolean isStored(EntityField<?> field) {
		return !field.isRelation() && !field.isIgnored();
	}

	private static String tableOf(Entity entity) {
		// The full class name with dots turned to underscores, in double quotes, e.g. a class
		// a.b.Item gives "a_b_Item".
		return "\"" + entity.getClass().getName().replace('.', '_') + "\"";
	}

	/** The field's column name, quoted so that SQL keywords can name columns. */
	private static String columnOf(EntityField<?> field) {
		return '"' + field.getColumnName() + '"';
	}

	private SQLiteDatabase open(Entity entity) {
		SQLiteDatabase db = getWritableDatabase();
		String table = tableOf(entity);
		// Set.add returns false for a table already seen, which skips the schema step.
		if (createdTables.add(table)) {
			StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
			String separator = "";
			for (EntityField<?> field : entity.getFields()) {
				if (isStored(field)) {
					// Each stored field becomes its quoted column name followed by its getSqlType
					// text, joined by commas.
					sql.append(separator).append(columnOf(field)).append(' ').append(field.getSqlType());
					separator = ", ";
				}
			}
			db.execSQL(sql.append(")").toString());
		}
		return db;
	}

	/** The value as it is stored, null for a null value. */
	private static Object toStorage(Entity entity, EntityField<?> field) {
		Object value = field.getValue();
		if (value == null) {
			return null;
		}
		// The write converter runs first, and the type tested below is the one convertType gives,
		// not the field's declared type.
		value = entity.applyWriteConverter(value);
		Class<?> type = entity.convertType(field.getType());
		// Enums are stored by name, Booleans as 1 or 0, dates as epoch milliseconds and BigDecimal
		// as a double.
		if (type.isEnum()) {
			return ((Enum<?>) value).name();
		} else if (type == Boolean.class) {
			return ((Boolean) value) ? 1 : 0;
		} else if (Date.class.isAssignableFrom(type)) {
			return ((Date) value).getTime();
		} else if (type == BigDecimal.class) {
			return ((BigDecimal) value).doubleValue();
		}
		return value;
	}

	/** A where clause on the template's non-null stored fields, with its arguments. */
	private static String where(Entity template, List<String> args) {
		StringBuilder where = new StringBuilder();
		for (EntityField<?> field : template.getFields()) {
			// Non-stored fields and null values add no condition, so a template whose stored
			// fields are all null produces no clause and matches every row.
			Object value = isStored(field) ? toStorage(template, field) : null;
			if (value != null) {
				where.append(where.length() == 0 ? "" : " AND ").append(columnOf(field)).append(" = ?");
				// Arguments are bound as text, e.g. true becomes "1" and a date its millisecond
				// count written out.
				args.add(String.valueOf(value));
			}
		}
		// Null rather than an empty string, since the SQLite calls read a null selection as no
		// filter.
		return where.length() == 0 ? null : where.toString();
	}

	@Override
	public Cursor query(ValueHolder<Entity> values) {
		Entity template = values.getValue();
		List<String> args = new ArrayList<String>();
		String where = where(template, args);
		// A null column list selects every column; no grouping or ordering is applied.
		return open(template).query(tableOf(template), null, where, args.toArray(new String[0]), null, null, null);
	}

	@Override
	public Collection<Entity> findAll(Entity base) {
		List<Entity> found = new ArrayList<Entity>();
		Cursor cursor = query(ValueHolder.of(base));
		try {
			while (cursor.moveToNext()) {
				// Every row needs a new instance of the template's runtime class, so that class
				// needs an accessible no-argument constructor.
				Entity entity = base.getClass().newInstance();
				CursorEntityReader.populate(entity, cursor);
				entity.setDatabase(this);
				found.add(entity);
			}
		} catch (ReflectiveOperationException e) {
			// Reflection failures surface as IllegalArgumentException, and the finally block still
			// closes the cursor.
			throw new IllegalArgumentException("Unable to create " + base.getClass(), e);
		} finally {
			cursor.close();
		}
		return found;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public void persist(Entity entity, boolean includeGarbage, boolean removeIfExists) {
		ContentValues values = new ContentValues();
		EntityField key = null;
		for (EntityField<?> field : entity.getFields()) {
			if (!isStored(field)) {
				continue;
			}
			if (field.isPrimaryKey()) {
				key = field;
			}
			Object value = toStorage(entity, field);
			String column = columnOf(field);
			// Doubles and floats are put as double, any other Number (the 1 or 0 of a Boolean
			// included) as long, and everything else, such as enum names and strings, as text.
			if (value == null) {
				values.putNull(column);
			} else if (value instanceof Double || value instanceof Float) {
				values.put(column, ((Number) value).doubleValue());
			} else if (value instanceof Number) {
				values.put(column, ((Number) value).longValue());
			} else {
				values.put(column, value.toString());
			}
		}
		// CONFLICT_REPLACE removes a row clashing on a unique or key column before inserting, so
		// saving an entity with a known key overwrites its row.
		long rowId = open(entity).insertWithOnConflict(tableOf(entity), null, values, SQLiteDatabase.CONFLICT_REPLACE);
		// Only a key that is still null and typed Long or Integer takes the new row id; a key
		// already set is left alone.
		if (key != null && key.getValue() == null) {
			if (key.getType() == Long.class) {
				key.setValue(rowId);
			} else if (key.getType() == Integer.class) {
				key.setValue((int) rowId);
			}
		}
		entity.setDatabase(this);
	}

	@Override
	public void delete(Entity entity, boolean includeGarbage) {
		List<String> args = new ArrayList<String>();
		String where = where(entity, args);
		open(entity).delete(tableOf(entity), where, args.toArray(new String[0]));
	}

	@Override
	public int count(Entity base) {
		List<String> args = new ArrayList<String>();
		String where = where(base, args);
		// queryNumEntries returns a long, which is narrowed to int here.
		return (int) DatabaseUtils.queryNumEntries(open(base), tableOf(base), where, args.toArray(new String[0]));
	}

	/**
	 * Called by the editors when a field of a stored entity changes: the entity is stored again.
	 */
	public void onFieldChanged(EntityField<?> field, Object oldValue, Object newValue) {
		// The changed field's owning entity is written again as a whole through persist.
		persist(field.getEntity(), true, false);
	}
}
