/*
 * Builds list views of entities: a vertical RecyclerView container, and list items where each
 * visible field becomes a read-only viewer or, in selection mode, a label that toggles the field's
 * selection in the adapter. The two field filters decide which fields appear in list items and in
 * the form that FormRowBuilder builds.
 */
package net.sf.talmetec.entities.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import ctm.android.ui.DrawableIds;
import ctm.android.ui.LayoutIds;
import ctm.android.ui.ViewIds;
import lib.common.entities.adapters.EntityAdapter;
import net.sf.talmetec.entities.EditorSettings;
import net.sf.talmetec.entities.Entity;
import net.sf.talmetec.entities.EntityField;

public class RecyclerViewBuilder {

	/**
	 * The rows run vertically, and false keeps items in normal order rather than reversed.
	 */
	public static <T extends Entity> View createListView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
		// attachToRoot is false, so the returned view is not yet a child of viewGroup.
		View listView =inflater.inflate(LayoutIds.list_view, viewGroup, false);
		RecyclerView view = listView.findViewById(ViewIds.my_recycler_view);
		view.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
		return listView;
	}

	public static <T extends Entity> View bindItemList(LayoutInflater inflater, Context context, View view, ViewGroup vp,final T entity, boolean selectable, final EntityAdapter<T> entityAdapter) {
		// A given view is reused; only a missing one is inflated, with an inflater taken from the
		// context when none is passed.
		if (view == null) {
			if(inflater==null)
				inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(LayoutIds.item_list_layout, vp, false);
		}
		populateItems(context,inflater, view, entity, selectable, entityAdapter);
		return view;
	}
	/**
	 * Rebuilds the item from scratch: the view must be a LinearLayout, its children are removed,
	 * and the entity becomes its tag. The 8dp icon size is converted to pixels once, e.g. 16
	 * pixels at density 2.
	 */
	public static <T extends Entity> void populateItems(final Context context,final LayoutInflater inflater, View view, final T entity, boolean selectable,final EntityAdapter<T> adapter) {
		view.setTag(entity);
		final LinearLayout ll = (LinearLayout) view;
		ll.removeAllViews();
		final int iconSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, context.getResources().getDisplayMetrics());
		for (final EntityField field : getVisibleItems(entity) ) {
			if (selectable) {
				final TextView label = FieldEditorFactory.createLabel(context, field);
                label.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// A null result removes the icon; true and false show the checked and
						// unchecked icons at the computed size.
						final Boolean select = adapter.toggleSelection(field);
						Drawable drawable = null;
						if (select == null)
							drawable = null;
						else if (select) {
							drawable = context.getResources().getDrawable(DrawableIds.checkedicon);
							drawable.setBounds(0, 0, iconSize, iconSize);
						} else {
							drawable = context.getResources().getDrawable(DrawableIds.uncheckedicon);
							drawable.setBounds(0, 0, iconSize, iconSize);
						}
						label.setCompoundDrawables(drawable, null, null, null);

					}
				});
				ll.addView(label);
			} else {					
					ll.addView(FieldEditorFactory.createViewer(inflater, context, entity, field));
			}
		}
	}

    /**
     * Keeps fields whose metadata is marked visible, in the entity's field order; used for list
     * items.
     */
    public static <T extends Entity> List<EntityField> getVisibleItems(final T entity) {
        List<EntityField> visible = new ArrayList<EntityField>();
        Iterable<EntityField<?>> fields = entity.getFields();
        for (EntityField entityField : fields) {
            EditorSettings metadata = entityField.getMetadata();
            if (metadata.isVisible()) {
                visible.add(entityField);
            }
        }
        return visible;
    }

    /**
     * Keeps fields whose metadata is not marked required, in field order; this list, not
     * isVisible, drives the form rows.
     */
    public static <T extends Entity> List<EntityField> getNonHiddenItems(final T entity) {
        List<EntityField> visible = new ArrayList<EntityField>();
        Iterable<EntityField<?>> fields = entity.getFields();
        for (EntityField entityField : fields) {
            EditorSettings metadata = entityField.getMetadata();
            if (!metadata.isRequired()) {
                visible.add(entityField);
            }
        }
        return visible;
    }
}
