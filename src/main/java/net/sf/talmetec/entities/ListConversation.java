/*
 * Activity that hosts a list fragment for entities matching a filter. start packs the filter and
 * view mode into the intent and launches it for a result from the host fragment; onCreate unpacks
 * them into ListFragment.newInstance and adds the fragment as the whole content.
 */
package net.sf.talmetec.entities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;

public class ListConversation<T extends Entity> extends AppCompatActivity {

	public static <T extends Entity> void start(Activity context, Fragment hostFragment, T filter,
			ViewMode mode, int requestCode) {
		Intent i = new Intent(context, ListConversation.class);
		i.putExtra("FILTER", filter);
		i.putExtra("MODE", mode);
		hostFragment.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without registered finders nothing can be listed, so the activity closes at once.
		if (! EntityManager.getInstance().hasFinders()) {
			finish();
			return;
		}
		
		// On recreation the fragment manager restores the fragment itself, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			OptionItem[] options = (OptionItem[]) getIntent().getSerializableExtra("OPTIONS");
			String title = getIntent().getStringExtra("TITLE");
			String ads = getIntent().getStringExtra("ADS");
			ViewMode mode = (ViewMode) getIntent().getSerializableExtra("MODE");
			ListFragment fragment = ListFragment.newInstance(getIntent().getParcelableExtra("FILTER"), ads, mode, title, options);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, fragment);
			transaction.commit();
		}
	}

}
