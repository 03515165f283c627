/*
 * Tests EntityDatabase through EntityManager. They cover id assignment on insert, find by a
 * template's set fields, count, a raw cursor read by CursorEntityReader, removal by key and by an
 * empty template, replacement when an entity is saved again, and a round trip of the Sample field
 * types. Before each test, the "entities.db" database is created and registered as the finder for
 * both Task and Sample.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import common.app.data.db.EntityDatabase;
import example.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class EntityDatabaseTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final EntityManager manager = EntityManager.getInstance();
	private EntityDatabase database;

	@Before
	public void register() {
		database = new EntityDatabase(context, "entities.db");
		manager.finders.put(Task.class, database);
		manager.finders.put(Sample.class, database);
	}

	/**
	 * Each saved task gets the same due instant, 1700000000000 ms, so the loaded dates can be
	 * compared exactly.
	 */
	private Task save(String title, boolean done) {
		Task task = new Task();
		task.title.setValue(title);
		task.done.setValue(done);
		task.due.setValue(new Date(1700000000000L));
		manager.save(task);
		return task;
	}

	@Test
	public void saveFindCountRemoveAndQuery() {
		Task first = save("first", false);
		Task second = save("second", true);
		// Ids are assigned from 1 in save order and written back into the saved entities, which
		// also keep a reference to their database.
		assertEquals(Long.valueOf(1), first.id.getValue());
		assertEquals(Long.valueOf(2), second.id.getValue());
		assertSame(database, first.getDatabase());

		// Only done is set, so the template matches just the second task.
		Task template = new Task();
		template.done.setValue(true);
		Collection<Task> found = manager.find(template);
		assertEquals(1, found.size());
		Task loaded = found.iterator().next();
		assertEquals("second", loaded.title.getValue());
		assertEquals(new Date(1700000000000L), loaded.due.getValue());
		assertSame(database, loaded.getDatabase());
		assertEquals(2, manager.count(new Task()));

		// The cursor is positioned on its first row before populate copies that row into a Task.
		// It is closed right after reading.
		Cursor cursor = manager.query(ValueHolder.of(template));
		assertTrue(cursor.moveToFirst());
		Task read = new Task();
		CursorEntityReader.populate(read, cursor);
		cursor.close();
		assertEquals(Long.valueOf(2), read.id.getValue());

		Task byKey = new Task();
		byKey.id.setValue(1L);
		// With only id set, the remove deletes one record. A second EntityDatabase opened on the
		// same name sees the same count, so the data lives in the database file, not in one
		// instance.
		manager.remove(byKey, true);
		assertEquals(1, manager.count(new Task()));
		assertEquals(1, new EntityDatabase(context, "entities.db").count(new Task()));
		// An empty template matches every task, so all of them are removed.
		manager.remove(new Task(), true);
		assertEquals(0, manager.count(new Task()));
	}

	@Test
	public void savingAgainReplacesByKey() {
		// Saving with an id already set replaces that record, so the count stays at 1 and the
		// title becomes "final".
		Task task = save("draft", false);
		task.title.setValue("final");
		manager.save(task);
		assertEquals(1, manager.count(new Task()));
		assertEquals("final", manager.find(new Task()).iterator().next().title.getValue());
	}

	@Test
	public void everyMappedTypeComesBack() {
		Sample sample = new Sample();
		sample.name.setValue("all");
		sample.count.setValue(-3);
		sample.time.setValue(new Time(36000000L));
		sample.stamp.setValue(new Timestamp(1600000000123L));
		sample.kind.setValue(Sample.Kind.HIGH);
		sample.amount.setValue(new BigDecimal("0.1"));
		manager.save(sample);

		// The template matches on an enum value and a millisecond timestamp together.
		Sample template = new Sample();
		template.kind.setValue(Sample.Kind.HIGH);
		template.stamp.setValue(new Timestamp(1600000000123L));
		Sample loaded = manager.find(template).iterator().next();
		assertEquals("all", loaded.name.getValue());
		assertEquals(Integer.valueOf(-3), loaded.count.getValue());
		assertEquals(new Time(36000000L), loaded.time.getValue());
		assertEquals(new Timestamp(1600000000123L), loaded.stamp.getValue());
		assertEquals(Sample.Kind.HIGH, loaded.kind.getValue());
		assertEquals(new BigDecimal(0.1), loaded.amount.getValue());
		// The tasks relation is not filled in by find, so it comes back null.
		assertNull(loaded.tasks.getValue());
	}
}
