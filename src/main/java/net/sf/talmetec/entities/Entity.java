/*
 * Base for records whose fields register themselves by order into a sparse array. Readers,
 * writers, serialization and parceling all walk getFields. Values pass through one static
 * TypeConverter, shared by every entity, when it is set. Each setValue on a field that swaps the
 * value reference bumps the change counter.
 */
package net.sf.talmetec.entities;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;

import common.app.data.SparseArrayIterables;
import common.app.data.db.EntityDatabase;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public abstract class Entity  implements Parcelable {

	private final SparseArray<EntityField<?>> fields = new SparseArray<EntityField<?>>(20);
	private EntityField currentField = null;
	private EntityDatabase database;
	
	private long changeCount = 0;
	/**
	 * Static, so setting it changes conversion for all entities at once; null means values pass
	 * through unchanged.
	 */
	public static TypeConverter converter;
	
	public <T> EntityField<T> getCurrentField() {
		return currentField;
	}
	
	public EntityDatabase getDatabase() {
		return database;
	}

	public void setDatabase(EntityDatabase database) {
		this.database = database;
	}

	/**
	 * Called by the EntityField constructor; the primary key becomes the current field.
	 */
	void addField(EntityField<?> field) {
		// A second field with the same order replaces the first.
		fields.put(field.getOrder(), field);
		if (field.isPrimaryKey()) {
			// With several primary keys, the last one registered wins.
			currentField = field;
		}
	}

	public Iterable<EntityField<?>> getFields() {
		return SparseArrayIterables.iterate(fields);
	}

	public EntityField getFieldFor(EntityField field) {
		return fields.get(field.getOrder());
	}
	
	public void loadFromCursor(Cursor cursor) {
		
	}
	
	public Entity copy() throws IllegalAccessException, InstantiationException {
		// Needs a public no-argument constructor that creates the same fields, or getFieldFor
		// returns null; the copy holds the same value objects, not clones.
		Entity copy = getClass().newInstance();
		for (EntityField<?> field : getFields()) {
			EntityField f = copy.getFieldFor(field);
			f.setValue(field.getValue());
		}
		return copy;
	}
	
	public final Object applyReadConverter(Object fromDB, Class type) {
		return (converter != null) ? converter.fromStorage(fromDB, type) : fromDB;
	}
	public final Object applyWriteConverter(Object fromMemory) {
		return (converter != null) ? converter.toStorage(fromMemory) : fromMemory;
	}
	public void writeFields(ObjectOutputStream out) throws IOException {
		for (EntityField<?> field : getFields()) {
			out.writeObject(applyWriteConverter(field.getValue()));
		}
	}
	/**
	 * Must see the fields in the same order writeFields wrote them, since values are matched by
	 * position only.
	 */
	public void readFields(ObjectInputStream oin) throws IOException, ClassNotFoundException {
		for (EntityField field : getFields()) {
			Object obj = oin.readObject();
			obj = applyReadConverter(obj, field.getType());
			field.setValue(obj);
		}
	}
	public final Class convertType(Class type) {
		return (converter != null) ? converter.mapType(type) : type;
	}

	public String getEntityName() {
		return getClass().getSimpleName();
	}
	
	public String getLabel() {
		return "";
	}
	
	public void markChanged() {
		changeCount++;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Writes only the field values, in field order.
		for (EntityField<?> field : getFields()) {
			parcel.writeValue(applyWriteConverter(field.getValue()));
		}
	}
}
