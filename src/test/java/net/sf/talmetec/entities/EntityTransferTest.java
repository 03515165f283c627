/*
 * Exports the stored tasks as CSV in each separator or as binary, then reads them back or imports
 * them. Each test starts from exactly two tasks, which a Before method saves in a registered
 * database. The import tests cover the flag that chooses between keeping and replacing the stored
 * rows, and the check of header names against columns.
 */
package net.sf.talmetec.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;

import app.data.ContentStore;
import common.app.data.db.EntityDatabase;
import example.Task;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Collection;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EntityTransferTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The manager is a shared singleton, so the finder registered here stays visible to later
	 * tests in the same process.
	 */
	private final EntityManager manager = EntityManager.getInstance();

	@Before
	public void storeTwo() {
		manager.finders.put(Task.class, new EntityDatabase(context, "transfer.db"));
		// The empty template clears the stored tasks first, so the counts below start from exactly
		// the two saved in this loop.
		manager.remove(new Task(), true);
		for (String title : new String[] {"one", "two"}) {
			Task task = new Task();
			task.title.setValue(title);
			// Only "two" is marked done, so the template with done set to true finds it alone
			// later.
			task.done.setValue(title.equals("two"));
			task.due.setValue(new Date(1700000000000L));
			manager.save(task);
		}
	}

	private byte[] export(boolean binary, ContentStore.Separator separator) throws Exception {
		// The same template both finds the tasks and gives the count passed to the export.
		Collection<Task> tasks = manager.find(new Task());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		EntityTransfer.exportEntities(binary, out, separator, tasks.iterator(), tasks.size(), null, null);
		return out.toByteArray();
	}

	private void addThird() {
		Task third = new Task();
		third.title.setValue("three");
		manager.save(third);
	}

	@Test
	public void csvInEachSeparator() throws Exception {
		// Every Separator constant must survive its own round trip, and the read list keeps the
		// saved order, so index 1 is "two".
		for (ContentStore.Separator separator : ContentStore.Separator.values()) {
			List<Entity> read = EntityTransfer.readEntities(context, false,
					new ByteArrayInputStream(export(false, separator)), Task.class, separator, null, null);
			assertEquals(2, read.size());
			Task two = (Task) read.get(1);
			assertEquals("two", two.title.getValue());
			assertEquals(Boolean.TRUE, two.done.getValue());
			assertEquals(new Date(1700000000000L), two.due.getValue());
		}
	}

	@Test
	public void importReplacesOrAppends() throws Exception {
		byte[] csv = export(false, ContentStore.Separator.CSV_DOTCOMA);
		// The binary export is taken before the third task is added and needs no separator.
		byte[] binary = export(true, null);
		addThird();
		// The last flag is false, so the stored rows are kept. The count stays three rather than
		// five, which means the two exported rows land on the existing rows.
		EntityTransfer.importEntities(context, false, new ByteArrayInputStream(csv), Task.class, false, null, null);
		assertEquals(3, manager.count(new Task()));
		// With the flag true the existing rows, including "three", go before the CSV rows are
		// saved, which leaves two.
		EntityTransfer.importEntities(context, false, new ByteArrayInputStream(csv), Task.class, true, null, null);
		assertEquals(2, manager.count(new Task()));

		addThird();
		// The binary import also replaces, and afterwards only "two" matches the done template.
		EntityTransfer.importEntities(context, true, new ByteArrayInputStream(binary), Task.class, true, null, null);
		Task template = new Task();
		template.done.setValue(true);
		assertEquals(2, manager.count(new Task()));
		assertEquals("two", manager.find(template).iterator().next().title.getValue());
	}

	@Test
	public void headerNamesAreCheckedIgnoringCase() throws Exception {
		// The upper-case header still maps to id and title. The import replaces the stored rows,
		// so the only task left is "upper".
		EntityTransfer.importEntities(context, false,
				new ByteArrayInputStream("ID;TITLE\n9;upper\n".getBytes()), Task.class, true, null, null);
		assertEquals("upper", manager.find(new Task()).iterator().next().title.getValue());
		try {
			EntityTransfer.importEntities(context, false,
					new ByteArrayInputStream("id;colour\n1;red\n".getBytes()), Task.class, true, null, null);
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Column colour not found", e.getMessage());
		}
	}
}
