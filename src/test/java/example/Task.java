/*
 * An entity with four EntityField members and a Parcelable CREATOR that rebuilds a Task from a
 * parcel. Each field is created with its owner, name, value type, a running index from 0 to 3, and
 * a flag that is true only for id.
 */
package example;

import android.os.Parcel;

import net.sf.talmetec.entities.Entity;
import net.sf.talmetec.entities.EntityField;

import java.util.Date;

/**
 * The entity of the tests and the README example.
 */
public class Task extends Entity {

	public final EntityField<Long> id = new EntityField<Long>(this, "id", Long.class, 0, true);
	public final EntityField<String> title = new EntityField<String>(this, "title", String.class, 1, false);
	public final EntityField<Boolean> done = new EntityField<Boolean>(this, "done", Boolean.class, 2, false);
	public final EntityField<Date> due = new EntityField<Date>(this, "due", Date.class, 3, false);

	@Override
	public String toString() {
		// Shows the current title value, so a Task is displayed as its title.
		return title.getValue();
	}

	public static final Creator<Task> CREATOR = new Creator<Task>() {
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public Task createFromParcel(Parcel in) {
			Task task = new Task();
			// Parcel values are read one by one in getFields order. Whatever writes the parcel
			// must write the fields in that same order, or values land in the wrong fields.
			for (EntityField field : task.getFields()) {
				field.setValue(in.readValue(Task.class.getClassLoader()));
			}
			return task;
		}

		public Task[] newArray(int size) {
			return new Task[size];
		}
	};
}
