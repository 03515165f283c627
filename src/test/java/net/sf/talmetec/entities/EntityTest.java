/*
 * Checks the field model of the Task entity. It covers column order, field lookup, copying, the
 * object stream round trip and the Parcel round trip, which null values become column strings,
 * that a relation field is left out of the column names, and that setValue refuses a value of
 * another type. The round trips compare results value by value with one helper.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.Parcel;

import example.Task;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntityTest {

	/**
	 * Sets all four fields, so every round trip below carries non-null values. The due date is
	 * fixed epoch milliseconds, so the comparison does not depend on the clock.
	 */
	private static Task task() {
		Task task = new Task();
		task.id.setValue(7L);
		task.title.setValue("write");
		task.done.setValue(true);
		task.due.setValue(new Date(1500000000000L));
		return task;
	}

	/**
	 * Compares the four values one by one rather than the Task objects, so a round trip passes
	 * when the values match even though it returns a distinct instance.
	 */
	private static void assertSameValues(Task expected, Task actual) {
		assertEquals(expected.id.getValue(), actual.id.getValue());
		assertEquals(expected.title.getValue(), actual.title.getValue());
		assertEquals(expected.done.getValue(), actual.done.getValue());
		assertEquals(expected.due.getValue(), actual.due.getValue());
	}

	@Test
	public void fieldsInOrderAndTheirValuesCarried() throws Exception {
		Task task = task();
		List<String> names = new ArrayList<String>();
		for (EntityField<?> field : task.getFields()) {
			names.add(field.getColumnName());
		}
		assertEquals(List.of("id", "title", "done", "due"), names);
		// A Task whose fields are all set is expected to report its first field, id, as the
		// current field.
		assertSame(task.id, task.getCurrentField());
		// A field taken from another Task instance is expected to resolve to this task's field in
		// the same position.
		assertSame(task.title, task.getFieldFor(new Task().title));

		assertSameValues(task, (Task) task.copy());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		task.writeFields(out);
		// Closing the stream flushes the ObjectOutputStream, so the byte array holds everything
		// writeFields wrote before readFields starts.
		out.close();
		Task read = new Task();
		read.readFields(new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertSameValues(task, read);

		Parcel parcel = Parcel.obtain();
		task.writeToParcel(parcel, 0);
		// The write leaves the position at the end, so it is rewound to 0; otherwise
		// createFromParcel would read past the data.
		parcel.setDataPosition(0);
		assertSameValues(task, Task.CREATOR.createFromParcel(parcel));
	}

	@Test
	public void relationFieldsAreNotColumns() {
		Sample sample = new Sample();
		// The relation's secondary field is the sample's own name field, the last argument passed
		// to the RelationField constructor in Sample.
		assertSame(sample.name, sample.tasks.getSecondary());
		// The expected names leave out the tasks relation and use the column names given at
		// construction, "when" and "order", not the Java field names stamp and kind.
		assertArrayEquals(new String[] {"id", "name", "count", "time", "when", "order", "amount"},
				EntityValuesMapper.createValueSet(sample).getItemNames());
	}

	@Test(expected = IllegalArgumentException.class)
	public void aValueOfAnotherTypeIsRefused() {
		// The raw type lets an Integer reach a String field, which the generic type would stop at
		// compile time, so the check must happen at run time.
		EntityField raw = new Task().title;
		raw.setValue(3);
	}

	@Test
	public void nullValuesStayOutOfTheColumns() {
		Task task = new Task();
		task.title.setValue("only");
		// The value strings are positional, in column order, and each unset field gives null
		// rather than the text "null".
		assertArrayEquals(new String[] {null, "only", null, null},
				EntityValuesMapper.extractValues(task).getValueStrings());
		assertNull(EntityValuesMapper.extractValues(task).getValue("id"));
	}
}
