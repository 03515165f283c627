package net.sf.talmetec.entities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import common.app.data.db.EntityDatabase;
import example.Task;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers a database with two tasks and starts screens as their callers do, from a host
 * fragment.
 */
public abstract class ScreenTestBase {

	protected Activity host;
	protected Fragment hostFragment;
	protected final EntityManager manager = EntityManager.getInstance();

	@Before
	public void storeTwoTasks() {
		// The host activity gets a fragment committed at once, since ListConversation.start is
		// given both, and screens are started from them.
		host = Robolectric.buildActivity(Activity.class).setup().get();
		hostFragment = new Fragment();
		host.getFragmentManager().beginTransaction().add(hostFragment, "host").commitNow();
		// The manager is a shared instance, so registrations left by an earlier test are cleared
		// first.
		manager.finders.clear();
		manager.handlers.clear();
		// Both types share one database file.
		manager.finders.put(Task.class, new EntityDatabase(host, "screens.db"));
		manager.finders.put(Sample.class, new EntityDatabase(host, "screens.db"));
		// Saved in this order, alpha and beta get the ids 1 and 2 the list tests expect.
		task("alpha", false);
		task("beta", true);
	}

	protected Task task(String title, boolean done) {
		Task task = new Task();
		task.title.setValue(title);
		task.done.setValue(done);
		manager.save(task);
		return task;
	}

	/** Builds the activity that the host was last asked to start. */
	protected <A extends Activity> A startedFromHost(Class<A> type) {
		Intent intent = Shadows.shadowOf(host).getNextStartedActivityForResult().intent;
		A activity = Robolectric.buildActivity(type, intent).setup().get();
		// Runs the work the new screen posted while being created, such as loading its rows.
		ShadowLooper.idleMainLooper();
		return activity;
	}

	/** The texts of the views in a row, or of a group's children. */
	protected static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// The view must be a group whose children are all TextViews, or the casts fail.
		ViewGroup group = (ViewGroup) view;
		for (int i = 0; i < group.getChildCount(); i++) {
			texts.add(((TextView) group.getChildAt(i)).getText().toString());
		}
		return texts;
	}
}
