/*
 * Registers an EntityDatabase as the finder for Task and saves two tasks. It then asks
 * ListConversation to open its list screen from a host fragment, builds that screen from the
 * captured intent, and prints each row's text cells. The test makes no assertions; it only prints
 * the rows.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import common.app.data.db.EntityDatabase;
import lib.common.entities.ViewIds;
import net.sf.talmetec.entities.EntityManager;
import net.sf.talmetec.entities.ListConversation;
import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/**
 * The README example: an app's part in showing its tasks in the library's list screen. Its name
 * keeps it out of `mvn test`; the README gives the command that runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class TaskListExample {

	@Test
	public void showTasks() {
		Activity app = Robolectric.buildActivity(Activity.class).setup().get();
		Fragment host = new Fragment();
		app.getFragmentManager().beginTransaction().add(host, "host").commitNow();

		// The manager's finders map picks the store for each entity class. Saving a Task before
		// this line would have no store to use.
		EntityManager.getInstance().finders.put(Task.class, new EntityDatabase(app, "tasks.db"));
		for (String title : new String[] {"Buy milk", "Write the report"}) {
			Task task = new Task();
			task.title.setValue(title);
			task.done.setValue(false);
			EntityManager.getInstance().save(task);
		}

		// Under Robolectric this only records the intended start. The next two lines pick up the
		// recorded intent and build the list activity from it.
		ListConversation.start(app, host, new Task(), ViewMode.EDIT_DIRECTY, 1);
		Intent started = Shadows.shadowOf(app).getNextStartedActivityForResult().intent;
		Activity list = Robolectric.buildActivity(ListConversation.class, started).setup().get();

		ViewGroup rows = list.findViewById(ViewIds.recyclerView);
		for (int i = 0; i < rows.getChildCount(); i++) {
			ViewGroup row = (ViewGroup) rows.getChildAt(i);
			StringBuilder line = new StringBuilder("row:");
			for (int j = 0; j < row.getChildCount(); j++) {
				// Every child of a row is cast to TextView. A row holding any other kind of view
				// would throw ClassCastException here.
				line.append(" | ").append(((TextView) row.getChildAt(j)).getText());
			}
			System.out.println(line);
		}
	}
}
