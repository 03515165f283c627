/*
 * Loads the entities that EntityManager finds for a filter entity and shows them as RecyclerView
 * rows, each bound to its field viewers through RecyclerViewBuilder. It keeps two lists: every
 * loaded entity, and the subset that matching leaves after the search text and the column
 * selection are applied. reload, toggleSelection and the Filter's publishResults each recompute
 * that subset and notify the view. writeCsv exports exactly the rows shown.
 */
package lib.common.entities.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import app.data.ContentStore;
import ctm.android.ui.LayoutIds;
import net.sf.talmetec.entities.Entity;
import net.sf.talmetec.entities.EntityField;
import net.sf.talmetec.entities.EntityManager;
import net.sf.talmetec.entities.EntityTransfer;
import net.sf.talmetec.entities.TypeFormats;
import net.sf.talmetec.entities.views.RecyclerViewBuilder;

import java.io.IOException;
import java.io.OutputStream;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Rows of the entities matching a filter, each a row of viewers for the visible fields. The rows
 * shown can be narrowed to those whose text holds a search text, in the selected columns or in
 * any visible column when none is selected.
 */
public class EntityAdapter<T extends Entity> extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {

	private final Context context;
	private final T filter;
	/**
	 * Field orders of the columns chosen for search; an empty set means every visible column is
	 * searched.
	 */
	private final Set<Integer> selectedColumns = new HashSet<Integer>();
	private List<T> entities = new ArrayList<T>();
	private List<T> shown = new ArrayList<T>();
	/**
	 * Last search text published by the Filter, kept so that reload and toggleSelection apply it
	 * again; null until the first filtering.
	 */
	private CharSequence search;

	public EntityAdapter(Context context, T filter) {
		this.context = context;
		this.filter = filter;
		reload();
	}

	/** Called with the entity of a clicked row. */
	protected void onItemSelected(T entity) {
	}

	public void reload() {
		// Copied into a new list that the adapter owns.
		entities = new ArrayList<T>(EntityManager.getInstance().find(filter));
		shown = matching(entities, search);
		notifyDataSetChanged();
	}

	/** Selects or unselects the field's column for the search; returns its new state. */
	public Boolean toggleSelection(EntityField field) {
		// remove returns true when the column was already selected, so the new state is its
		// negation; e.g. an unselected order 3 gives remove false and selected true, and 3 is then
		// added.
		boolean selected = !selectedColumns.remove(field.getOrder());
		if (selected) {
			selectedColumns.add(field.getOrder());
		}
		shown = matching(entities, search);
		notifyDataSetChanged();
		return selected;
	}

	private static String text(EntityField<?> field) {
		Object value = field.getValue();
		if (value == null) {
			return "";
		}
		// Rows are compared on the text a user sees, which is the type's format when TypeFormats
		// has one and String.valueOf otherwise.
		Format format = TypeFormats.getFormat(field.getType(), "", Locale.getDefault(), value);
		return format != null ? format.format(value) : String.valueOf(value);
	}

	private List<T> matching(List<T> all, CharSequence text) {
		// A null or empty search returns the full list itself, not a copy, so shown and entities
		// are then the same object.
		if (text == null || text.length() == 0) {
			return all;
		}
		// Both sides are lowered with the default locale, so a search for "Ab" matches a value
		// shown as "CAB".
		String lower = text.toString().toLowerCase(Locale.getDefault());
		List<T> found = new ArrayList<T>();
		for (T entity : all) {
			for (EntityField field : RecyclerViewBuilder.getVisibleItems(entity)) {
				// A row is kept on the first searched field that holds the text, and break keeps
				// it from being added twice.
				boolean searched = selectedColumns.isEmpty() || selectedColumns.contains(field.getOrder());
				if (searched && text(field).toLowerCase(Locale.getDefault()).contains(lower)) {
					found.add(entity);
					break;
				}
			}
		}
		return found;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			// Filter runs this off the main thread and publishResults on it; the result comes from
			// the current entities and column selection.
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				results.values = matching(entities, constraint);
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Storing the constraint lets later reloads and toggles keep the same search.
				search = constraint;
				shown = (List<T>) results.values;
				notifyDataSetChanged();
			}
		};
	}

	/** Writes the rows shown as CSV. */
	public void writeCsv(ContentStore.Separator separator, OutputStream stream) throws IOException {
		// Only the rows shown now are exported, in the order they are shown.
		EntityTransfer.exportEntities(false, stream, separator, shown.iterator(), shown.size(), null, null);
	}

	public void close() {
		// Both lists become one empty list, and the view is not notified here.
		entities = new ArrayList<T>();
		shown = entities;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(LayoutIds.item_list_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final T entity = shown.get(position);
		RecyclerViewBuilder.bindItemList(LayoutInflater.from(context), context, holder.itemView, null, entity, false, this);
		// The listener captures this position's entity, so each rebinding replaces it with the
		// row's current entity.
		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onItemSelected(entity);
			}
		});
	}

	@Override
	public int getItemCount() {
		return shown.size();
	}
}
