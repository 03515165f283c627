/*
 * Shows one entity as a form for viewing or editing, with save and delete buttons, and finishes
 * the host activity with the result. newInstance stores the entity class name, the entity, the
 * plugin, the mode and the options as arguments. onCreateView resolves the class, creates a blank
 * entity when none was passed, builds the form and decides which buttons appear. Save and delete
 * both report ENTITY and ACTION in a RESULT_OK intent.
 */
package net.sf.talmetec.entities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import lib.common.plugins.ModelBase;
import lib.common.entities.ViewIds;
import app.toast.Toaster;
import net.sf.talmetec.entities.views.FormRowBuilder;
import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;

public class ViewFragment<T extends Entity> extends Fragment {
	private ModelBase plugin;

	/**
	 * The form built in onCreateView; saveEntity passes it to refreshEditors.
	 */
	private View view;

	/**
	 * Taken from the arguments or freshly created. Save and delete both act on this same instance.
	 */
	private T entity;
	private OptionItem[] options;

	@SuppressWarnings("unchecked")
	public static <T extends Entity> ViewFragment newInstance(String classname, T entity, String plugin,
																  FormRowBuilder.ViewMode mode, String title, OptionItem[] options) {
		ViewFragment<T> instance = new ViewFragment<T>();

		Bundle bundle = new Bundle();

		bundle.putSerializable("OPTIONS", options);
		bundle.putString("ENTITY_CLASS", classname);
		bundle.putParcelable("ENTITY", entity);
		bundle.putString("ADS", plugin);
		bundle.putSerializable("MODE", mode);
		if (title != null) {
			bundle.putString("TITLE", title);
		}

		instance.setArguments(bundle);

		return instance;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		String entityClassName = getArguments().getString("ENTITY_CLASS");
		entity = getArguments().getParcelable("ENTITY");
		final ViewMode mode = (ViewMode) getArguments().getSerializable("MODE");
		String plugin = getArguments().getString("ADS");
		getArguments().getString("TITLE");
		options = (OptionItem[]) getArguments().getSerializable("OPTIONS");

		if (plugin != null) {
			try {
				Class<? extends ModelBase> clazz = (Class<? extends ModelBase>) Class.forName(plugin);
				this.plugin = clazz.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		Class c = null;

		// An unknown class name, or an entity class that cannot be created with a no-argument
		// constructor, makes onCreateView return null, so no form is shown.
		try {
			c = Class.forName(entityClassName);
		} catch (ClassNotFoundException e2) {
			e2.printStackTrace();
			return null;
		}

		if (entity == null) {
			try {
				entity = (T) c.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		view = FormRowBuilder.createEntityView(getActivity(), this, inflater,
				container, entity, mode);
		if (this.plugin != null) {
			this.plugin.attach(view, getActivity());
		}

		if (options != null) {
			for (OptionItem option : options) {
				switch (option) {
					case HideActionBar:
						((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();
					default:
				}
			}
		}

		view.findViewById(ViewIds.buttonBar).setVisibility(View.VISIBLE);

		Button save = view.findViewById(ViewIds.buttonSave);
		// Save appears only when the mode is editable.
		if (mode.isEditable()) {
			save.setVisibility(View.VISIBLE);
			save.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					saveEntity();
				}
			});
		} else {
			save.setVisibility(View.GONE);
		}
		Button delete = view.findViewById(ViewIds.buttonDelete);

		EntityHandler handler = EntityManager.getInstance()
				.getHandler(entity);

		// An entity whose current field has no database counts as not yet stored, so it never gets
		// a delete button.
		boolean isTransient = entity.getCurrentField().getDatabase() == null;

		// With no handler delete is allowed.
		if (!isTransient && (handler == null || handler.canDelete(entity))) {
			delete.setVisibility(View.VISIBLE);
			delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					deleteEntity();
				}
			});
		} else {
			delete.setVisibility(View.GONE);
		}

		return view;
	}

	/**
	 * Pairs with the plugin attach in onCreateView.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (plugin != null) {
			plugin.detach(getView(), getActivity());
		}
	}

	/**
	 * Only a stored entity is removed; a transient one still finishes with ACTION DELETED. The
	 * handler is notified through onSaved in both cases.
	 */
	protected void deleteEntity() {
		boolean isTransient = entity.getCurrentField().getDatabase() == null;
		if (!isTransient) {
			EntityManager.getInstance().remove(entity, true);
		}

		EntityHandler handler = EntityManager.getInstance()
				.getHandler(entity);

		if (handler != null) {
			handler.onSaved(entity);
		}

		Intent i = new Intent();
		i.putExtra("ENTITY", entity);
		i.putExtra("ACTION", "DELETED");
		getActivity().setResult(Activity.RESULT_OK, i);
		getActivity().finish();
	}

	protected void saveEntity() {
		// Runs before the required check, so validation sees whatever refreshEditors leaves on the
		// entity's fields.
		FormRowBuilder.refreshEditors(entity, view);

		// Stops at the first required field whose value is null, shows its localized name followed
		// by "is required", and saves nothing.
		for (EntityField<?> entityField : entity.getFields()) {
			if (entityField.getMetadata().isRequired() && entityField.getValue() == null) {
				String label = entityField.getLocalizedName(getResources(), getActivity().getPackageName());
				Toaster.showError(getActivity(), label + " is required");
				return;
			}
		}

		// Labels route control: a save, with or without a converter, reaches the result intent;
		// after the first converter's afterSave runs, the loop stops. A save that throws shows
		// the error and keeps the screen open.
		saved: {
			converted: {
				try {
					// The entity is saved before any converter runs. So if afterSave throws, the
					// error shows and the screen stays open even though the save has already
					// happened.
					EntityManager.getInstance().save(entity);

					for (EntityField<?> entityField : entity.getFields()) {
						EditorSettings metadata = entityField.getMetadata();
						if (metadata.getConverter() != null) {
							metadata.getConverter().afterSave(getActivity(), entityField.getValue());
							break converted;
						}
					}
					break saved;
				} catch (Exception e) {
					Toaster.showErrorWithTrace(getActivity(), e.toString(), e);
					return;
				}
			}
		}

		// Both break paths arrive here, and the caller gets ENTITY with ACTION SAVED.
		Intent i = new Intent();
		i.putExtra("ENTITY", entity);
		i.putExtra("ACTION", "SAVED");
		getActivity().setResult(Activity.RESULT_OK, i);
		getActivity().finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (plugin != null) {
			plugin.resume(getView(), getActivity());
		}
	}
}
