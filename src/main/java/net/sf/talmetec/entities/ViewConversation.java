/*
 * Activity that shows a single entity in a ViewFragment. start puts the entity key, the entity,
 * the view mode and, if given, the model class name into the intent and launches it for a result
 * from the host fragment; onCreate reads them back and adds the fragment as the whole content.
 */
package net.sf.talmetec.entities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import lib.common.plugins.ModelBase;
import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;

public class ViewConversation<T extends Entity> extends AppCompatActivity {

	public static <T extends Entity> void start(Activity context, Fragment hostFragment, String entityName, T entity, Class<? extends ModelBase> ads, ViewMode mode,
			int requestCode) {
		Intent i = new Intent(context, ViewConversation.class);
		i.putExtra("ENTITY_CLASS", entityName);
		i.putExtra("ENTITY", entity);
		i.putExtra("MODE", mode);
		// Only the class name is passed; without a class the ADS extra is absent and reads as
		// null.
		if (ads != null)
			i.putExtra("ADS", ads.getName());
		hostFragment.startActivityForResult(i, requestCode);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (! EntityManager.getInstance().hasFinders()) {
			finish();
			return;
		}
		
		// Skipped on recreation, when the fragment manager restores the existing fragment.
		if (savedInstanceState == null) {
			// start sets no OPTIONS extra, so options is null for its launches.
			OptionItem[] options = (OptionItem[]) getIntent().getSerializableExtra("OPTIONS");
			String ads = getIntent().getStringExtra("ADS");
			ViewMode mode = (ViewMode) getIntent().getSerializableExtra("MODE");
			// TITLE is never set by start, so title is null unless another caller adds it.
			String title = getIntent().getStringExtra("TITLE");
			String entityKey = getIntent().getStringExtra("ENTITY_CLASS");
			ViewFragment fragment = ViewFragment.newInstance(entityKey, getIntent().getParcelableExtra("ENTITY"), ads, mode, title, options);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, fragment);
			transaction.commit();
		}
	}

}
