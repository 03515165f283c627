package net.sf.talmetec.entities;

import example.Task;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * A test entity with the field types that Task lacks, two columns named as SQL keywords, and a
 * relation to the tasks of its name.
 */
public class Sample extends Entity {

	public enum Kind { LOW, HIGH }

	/**
	 * The numbers 0 to 7 set the field order. Kind and stamp use SQL keywords as column names.
	 */
	public final EntityField<Long> id = new EntityField<Long>(this, "id", Long.class, 0, true);
	public final EntityField<String> name = new EntityField<String>(this, "name", String.class, 1, false);
	public final EntityField<Integer> count = new EntityField<Integer>(this, "count", Integer.class, 2, false);
	public final EntityField<Time> time = new EntityField<Time>(this, "time", Time.class, 3, false);
	public final EntityField<Timestamp> stamp = new EntityField<Timestamp>(this, "when", Timestamp.class, 4, false);
	public final EntityField<Kind> kind = new EntityField<Kind>(this, "order", Kind.class, 5, false);
	public final EntityField<BigDecimal> amount = new EntityField<BigDecimal>(this, "amount", BigDecimal.class, 6, false);
	/**
	 * Links task titles to this sample's name. The relation itself gets no column.
	 */
	public final RelationField<Task> tasks = new RelationField<Task>(this, "tasks", Task.class, 7, new Task().title, name);
}
