/*
 * Shows a searchable list of stored entities of one type, picked by a filter entity, with a
 * toolbar for export, import, web server and editing. newInstance packs the filter, an optional
 * plugin class name, the view mode, the title and the options into arguments. onCreateView reads
 * them back, builds the adapter, wires the toolbar and hides the menu items the entity's handler
 * disallows. Tapping a row either returns it to the caller or opens it in a view screen, and any
 * later RESULT_OK reloads the list. The optional plugin is attached, resumed and detached along
 * with the fragment.
 */
package net.sf.talmetec.entities;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import lib.common.plugins.ModelBase;
import lib.common.entities.AppStrings;
import lib.common.entities.Menus;
import lib.common.entities.ViewIds;
import lib.common.entities.adapters.EntityAdapter;
import lib.common.entities.adapters.ListDivider;
import app.data.ContentStore.Separator;
import app.storage.StorageUtils;
import app.toast.Toaster;
import net.sf.talmetec.entities.views.FormRowBuilder;
import net.sf.talmetec.entities.views.FormRowBuilder.ViewMode;
import net.sf.talmetec.entities.views.RecyclerViewBuilder;
import net.sf.talmetec.entities.web.AndroidWebServerActivity;

public class ListFragment<T extends Entity> extends Fragment {

	/**
	 * Backs the list. It is created in onCreateView and then used for search filtering, CSV export
	 * and reloads.
	 */
	private EntityAdapter<T> adapter;
	/**
	 * Filter entity from the arguments. Its class gives the fallback title, the export file name
	 * and the import type.
	 */
	private T filter;
	private String title;
	private ModelBase plugin;
	/**
	 * Set as soon as Class.forName succeeds, even if creating the plugin then fails, so it can be
	 * non-null while plugin is null.
	 */
	private Class<? extends ModelBase> pluginClass;
	/**
	 * Temp directory from StorageUtils, set at the end of onCreateView. Export refuses to run
	 * while it is null or not writable.
	 */
	private File exportFile;
	private RecyclerView recyclerView;
	private OptionItem[] options;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Request code 42 comes from the import file picker. Any other request that ends in
		// RESULT_OK, such as the view screens started with 48754, just reloads the list.
		if (requestCode == 42
				&& resultCode == Activity.RESULT_OK) {
			if (data != null) {
				final Uri uri = data.getData();

				// One listener serves both buttons and tells them apart by which: the positive
				// button imports with the boolean argument true, the negative one with false.
				// Either way a failure shows an error toast, and the list is reloaded afterwards.
				DialogInterface.OnClickListener clickAppend = new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								try {
									String result = EntityTransfer
											.importEntities(getActivity(),
													false, getActivity().getContentResolver()
														.openInputStream(uri),
													filter.getClass(), true,
													null, null);

									Toaster.showInfo(getActivity(), result);
								} catch (Exception e) {
									e.printStackTrace();
									Toaster.showErrorWithTrace(getActivity(), e.toString(), e);
								}
								adapter.reload();
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								try {
									String result = EntityTransfer
											.importEntities(getActivity(),
													false, getActivity().getContentResolver()
														.openInputStream(uri),
													filter.getClass(),
													false, null, null);
									Toaster.showInfo(getActivity(), result);
								} catch (Exception e) {
									e.printStackTrace();
									Toaster.showErrorWithTrace(getActivity(), e.toString(), e);
								}
								adapter.reload();
								break;
						}
					}
				};

				androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
				builder.setMessage(getString(AppStrings.importConfirmMessage, uri + ""));
				builder.setPositiveButton(AppStrings.importPositiveButton, clickAppend);
				builder.setNegativeButton(AppStrings.importNegativeButton, clickAppend);
				builder.show();

			}
		} else if (resultCode == Activity.RESULT_OK) {
			adapter.reload();
		}
	}

	/**
	 * Offers three CSV separators as a single-choice list. Picking one exports at once and closes
	 * the dialog; without a writable temp directory, only the storage-unavailable message appears.
	 */
	private void showExportDialog() {
		androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());

		if (exportFile == null || !exportFile.canWrite()) {
			builder.setTitle(AppStrings.storageUnavailableTitle);
			builder.setMessage(AppStrings.storageUnavailableMessage);
			builder.show();
			return;
		}

		String[] items = {getString(AppStrings.exportSemicolon), getString(AppStrings.exportComma),
				getString(AppStrings.exportTabs)};

		builder.setTitle(AppStrings.exportTitle);
		// Checked item -1 means nothing is preselected. Indexes 0, 1 and 2 follow the order of
		// items: semicolon, comma, tab.
		builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				// 5 March 2024 gives a name like Task_20240305.csv.
				String fileName = filter.getClass().getSimpleName() + "_"
						+ new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv";
				switch (which) {
					case 0:
						exportCsv(getActivity(), fileName, Separator.CSV_DOTCOMA);
						dialog.dismiss();
						break;
					case 1:
						exportCsv(getActivity(), fileName, Separator.CSV_COMMA);
						dialog.dismiss();
						break;
					case 2:
						exportCsv(getActivity(), fileName, Separator.CSV_TABS);
						dialog.dismiss();
						break;
					default:
						dialog.dismiss();
						throw new RuntimeException("CsvFormat not defined");
				}
			}
		});

		builder.show();
	}

	@SuppressWarnings("unchecked")
	public static <T extends Entity> ListFragment newInstance(T filter, String plugin, FormRowBuilder.ViewMode mode, String title, OptionItem[] options) {
		ListFragment<T> instance = new ListFragment<T>();
		Bundle bundle = new Bundle();

		bundle.putSerializable("OPTIONS", options);
		bundle.putParcelable("FILTER", filter);
		bundle.putString("ADS", plugin);
		if (title != null) {
			bundle.putString("TITLE", title);
		}
		bundle.putSerializable("MODE", mode);

		instance.setArguments(bundle);
		return instance;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		setHasOptionsMenu(true);

		filter = getArguments().getParcelable("FILTER");
		final ViewMode mode = (ViewMode) getArguments().getSerializable("MODE");
		options = (OptionItem[]) getArguments().getSerializable("OPTIONS");
		String plugin = getArguments().getString("ADS");
		title = getArguments().getString("TITLE");

		// A plugin class that cannot be loaded or instantiated is only logged, and the fragment
		// then runs without a plugin.
		if (plugin != null) {
			try {

				pluginClass = (Class<? extends ModelBase>) Class.forName(plugin);
				this.plugin = pluginClass.newInstance();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}

		View view = RecyclerViewBuilder.createListView(
				getActivity(), inflater, container);

		if (this.plugin != null) {
			this.plugin.attach(view, getActivity());
		}

		// In SELECT mode a tapped row is returned as ENTITY with ACTION SELECTED, and the activity
		// finishes. In any other mode the row opens in a view screen under request code 48754, and
		// a RESULT_OK from that screen reloads this list.
		adapter = new EntityAdapter<T>(getActivity(), filter) {
			@Override
			protected void onItemSelected(T entity) {
				if (mode == ViewMode.SELECT) {
					Intent i = new Intent();
					i.putExtra("ENTITY", entity);
					i.putExtra("ACTION", "SELECTED");
					ListFragment.this.getActivity().setResult(Activity.RESULT_OK, i);
					ListFragment.this.getActivity().finish();
				} else {
					ViewConversation.start(ListFragment.this.getActivity(), ListFragment.this, ListFragment.this.filter
							.getClass().getName(), entity, pluginClass, mode, 48754);
				}

			}
		};

		recyclerView = view.findViewById(ViewIds.recyclerView);
		recyclerView.addItemDecoration(new ListDivider(getActivity(), null));
		recyclerView.setAdapter(adapter);

		LinearLayout ll = view.findViewById(ViewIds.listContainer);
		RecyclerViewBuilder.bindItemList(null, getActivity(), ll, recyclerView, filter, true, adapter);

		// The handler may be null. Then no info dialog is shown and every toolbar item stays
		// visible.
		final EntityHandler handler = EntityManager.getInstance().getHandler(filter);
		Toolbar toolbar = view.findViewById(ViewIds.toolbar);
		if (title != null) {
			toolbar.setTitle(title);
		} else {
			toolbar.setTitle(filter.getClass().getSimpleName());
		}

		if (options != null) {
			for (OptionItem option : options) {
				// The cast assumes the host activity is an AppCompatActivity; any other host would
				// throw ClassCastException here.
				switch (option) {
					case HideActionBar:
						((androidx.appcompat.app.AppCompatActivity) getActivity()).getSupportActionBar().hide();
					default:
				}
			}
		}

		// Returns false only for items it does not handle, such as search. The listener is set
		// before inflateMenu, and the visibility changes come after it because findItem needs the
		// inflated menu.
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {

				if (item.getItemId() == ViewIds.menuExport) {
					showExportDialog();
				} else if (item.getItemId() == ViewIds.menuEdit) {

					// If the handler supplies a non-null label for the filter, that label is shown
					// in an info dialog and no editor opens. Otherwise the filter itself opens in
					// EDIT_DIRECTY mode.
					if (handler != null) {
						final String data = handler.getLabel(filter);
						if (data != null) {
							androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(getActivity());
							builder.setTitle(AppStrings.infoTitle);
							builder.setMessage(data);
							builder.show();
							return true;
						}
					}

					ViewConversation.start(getActivity(), ListFragment.this, filter
							.getClass().getName(), filter, pluginClass, ViewMode.EDIT_DIRECTY, 48754);

				} else if (item.getItemId() == ViewIds.menuWebServer) {
					AndroidWebServerActivity.launch(getActivity(), filter, 48754);
				} else if (item.getItemId() == ViewIds.menuImport) {
					// Request code 42 sends the picked file to the import branch of
					// onActivityResult.
					StorageUtils.openFilePicker(ListFragment.this, 42);
				} else {
					return false;
				}
				return true;
			}
		});
		toolbar.inflateMenu(Menus.listMenu);

		// Each permission the handler denies hides one item: update hides import, delete hides the
		// web server, export hides export, and view hides edit.
		if (handler != null) {

			if (!handler.canUpdate(filter)) {
				toolbar.getMenu().findItem(ViewIds.menuImport).setVisible(false);
			}
			// The web server's import replaces the stored rows.
			if (!handler.canDelete(filter)) {
				toolbar.getMenu().findItem(ViewIds.menuWebServer).setVisible(false);
			}
			if (!handler.canExport(filter)) {
				toolbar.getMenu().findItem(ViewIds.menuExport).setVisible(false);
			}
			if (!handler.canView(filter)) {
				toolbar.getMenu().findItem(ViewIds.menuEdit).setVisible(false);
			}
		}

		SearchView searchView = (SearchView) MenuItemCompat.getActionView(toolbar
				.getMenu().findItem(ViewIds.menuSearch));

		SearchManager searchManager = (SearchManager) getActivity()
				.getSystemService(Context.SEARCH_SERVICE);

		// The search item may have no action view, and then search is skipped. Typing and
		// submitting run the same adapter filter, so results follow each keystroke.
		if (null != searchView) {
			searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity()
					.getComponentName()));
			searchView
					.setOnQueryTextListener(new androidx.appcompat.widget.SearchView.OnQueryTextListener() {
						@Override
						public boolean onQueryTextChange(String newText) {
							adapter.getFilter().filter(newText);
							return true;
						}

						@Override
						public boolean onQueryTextSubmit(String query) {
							adapter.getFilter().filter(query);
							return true;
						}
					});
		}

		// Assigned last, so export, which is reachable only from the toolbar, always finds the
		// view already built.
		exportFile = StorageUtils.getTempDir(getActivity());

		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The adapter exists only after onCreateView has run, hence the null check.
		if (adapter != null) {
			adapter.close();
		}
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
	 * saveAndShare supplies the output stream, and the adapter writes its rows into it with the
	 * chosen separator, under the given file name and a CSV mime type.
	 */
	public void exportCsv(final Context context, String fileName,
						  final Separator separator) {
		StorageUtils.saveAndShare(
				context,
				fileName,
				"application/csv",
				new StorageUtils.StreamWriter() {

					@Override
					public void write(FileOutputStream fos) throws IOException {
						adapter.writeCsv(separator, fos);
					}
				});
	}

	/**
	 * Lets the plugin refresh each time the fragment comes back to the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (plugin != null) {
			plugin.resume(getView(), getActivity());
		}
	}
}
