/*
 * Builds the views that show or edit a single entity field, choosing the widget from the field's
 * metadata and type. Editors, viewers and read-only views follow the same path. First a widget is
 * picked: the metadata's preferred class through the entity manager's editor factory, or else a
 * layout chosen here. A missing value is filled from the metadata's converter, the field is bound,
 * and layout parameters and a hash-code id are set. Labels are plain bold text views showing the
 * field's localized name.
 */
package net.sf.talmetec.entities.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import ctm.android.ui.LayoutIds;
import app.menu.DisplayMode;
import net.sf.talmetec.entities.BooleanEditor;
import net.sf.talmetec.entities.CrudItemViewer;
import net.sf.talmetec.entities.Entity;
import net.sf.talmetec.entities.EntityField;
import net.sf.talmetec.entities.EntityManager;
import net.sf.talmetec.entities.EditorSettings;
import net.sf.talmetec.entities.Bindable;
import net.sf.talmetec.entities.Labeled;
import net.sf.talmetec.entities.MySpinnerEditor;
import net.sf.talmetec.entities.MyTextEditor;
import net.sf.talmetec.entities.MyTextViewer;

public class FieldEditorFactory {

	public FieldEditorFactory() {
	}

	/**
	 * When the field has no value, the converter's edit value is bound instead. Weight 0 with full
	 * width gives the editor no share of leftover space. The field is stored as the tag so a view
	 * can be traced back to its field.
	 */
	public static <T extends Entity> Bindable createEditor(LayoutInflater inflater,final Context context, T entity,final EntityField field) {
		final EditorSettings settings = field.getMetadata();
		Class<?> preferredEditorClass = settings.getEditorClass();
		Bindable peditor = null;
		final EntityManager dbManager = EntityManager.getInstance();
		if (preferredEditorClass == null) {
			peditor = createEditorForType(inflater, context, field.getType(),entity, field);
		} else {
			peditor = dbManager.getEditorFactory().createEditor(preferredEditorClass, context, field);
		}
		Object value = field.getValue();
		Class<?> type = field.getType();
		if (value == null && settings.getConverter() != null) {
			value = settings.getConverter().getEditValue(context);
		}
		peditor.bind(field, context, type, value);
		peditor.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		peditor.setId(peditor.hashCode());
		peditor.setTag(field);
		return peditor;
	}

	/**
	 * Chooses the widget by testing, in this order, enum type, Boolean, a fixed value list in the
	 * metadata, and a referenced entity; anything else gets a free-text editor. The order settles
	 * overlaps, so an enum field that also has a value list still lists its enum constants. Any
	 * failure, including a layout root of the wrong class, is rethrown as IllegalArgumentException
	 * naming entity, field and type.
	 */
	public static <T extends Entity> Bindable createEditorForType(LayoutInflater inflater,final Context context,Class<?> type,final T entity,final EntityField field) {
		Bindable peditor;
		try {
			Object value = field.getValue();
			EditorSettings settings = field.getMetadata();
			if (type.isEnum()) {
				final Object[] enumConstants = type.getEnumConstants();
				final CharSequence[] entries = buildEnumLabels(context, type,enumConstants);
				peditor = (Bindable)inflater.inflate(LayoutIds.spinner_edit, null, false);
				final MySpinnerEditor mySpinnerEditor = (MySpinnerEditor) peditor;
				// Without icons the spinner shows text only (TXT_ONBAR_AND_LIST), with icons BOTH;
				// entries is null when any constant lacks a localized string.
				mySpinnerEditor.populate(context, settings.getIcons(),
						enumConstants, entries,
						settings.getIcons() == null? DisplayMode.TXT_ONBAR_AND_LIST: DisplayMode.BOTH, value, settings.isEnabled());
			} else if (type == Boolean.class) {
				peditor = (BooleanEditor)inflater.inflate(LayoutIds.bool_edit, null, false);
			} else if(settings.getValues() != null) {
				peditor = (Bindable)inflater.inflate(LayoutIds.spinner_edit, null, false);
				final MySpinnerEditor mySpinnerEditor = (MySpinnerEditor) peditor;
				// Fixed values are passed with null labels and the metadata's own display mode.
				mySpinnerEditor.populate(context,settings.getIcons(), settings.getValues(),null,
						settings.getDisplayMode(), value,settings.isEnabled());
				mySpinnerEditor.setValue(type, entity);
			} else if(settings.getEntity()!=null) {
				CharSequence[] entries = null;
				Object[] values = null;
				final EntityManager em = EntityManager.getInstance();
				// Each entity the manager finds supplies its toString as the label and its current
				// field's value as the stored value, so labels and values share one index.
				final Collection<Entity> findCollection = em.find(settings.getEntity());
				List<String> labels = new ArrayList<String>();
				List<Object> objectValues = new ArrayList<Object>();

				for (Entity entityObj : findCollection) {
					labels.add(entityObj.toString());
					objectValues.add(entityObj.getCurrentField().getValue());
				}
				entries = labels.toArray(new String[0]);
				values = objectValues.toArray();
				
				peditor = (Bindable)inflater.inflate(LayoutIds.spinner_edit, null, false);
				final MySpinnerEditor mySpinnerEditor = (MySpinnerEditor) peditor;
				mySpinnerEditor.populate(context, null , values, entries, settings.getDisplayMode(), value ,settings.isEnabled());
				mySpinnerEditor.setValue(type, entity);
			} else {
				peditor = (MyTextEditor)inflater.inflate(LayoutIds.edit, null, false);
			}
		} catch (Exception e) {
			throw new IllegalArgumentException("Unable to find availlable values for "+ entity + "." + field+ " and type "+ type, e);
		}
		return peditor;
	}

	/**
	 * Looks up a localized label for each enum constant. A Labeled constant uses the key label +
	 * "." + name, so label "color" and constant RED give "color.RED"; other constants use their
	 * toString. The first missing string makes the whole method return null, so callers get a full
	 * array or nothing.
	 */
	public static String[] buildEnumLabels(final Context context, Class<?> type, final Object[] enumConstants) {
		final String[] entries = new String[enumConstants.length];
		for (int i = 0; i < enumConstants.length; i++) {
			final Object object = enumConstants[i];
			if (object instanceof Labeled) {
				entries[i] = EntityField.getLocalizedStringOrNull(context.getResources(), context.getPackageName(), ((Labeled) object).getLabel()+"." + object.toString());
			} else {
				entries[i] = EntityField.getLocalizedStringOrNull(context.getResources(), context.getPackageName(), object.toString());
			}
			if (entries[i] == null) {
				return null;
			}
		}
		return entries;
	}

	/**
	 * Reports a field as editable exactly when its metadata says it is not focusable;
	 * FormRowBuilder combines this with the view mode.
	 */
	public static boolean isEditableField(final EntityField field) {
		return !field.getMetadata().isFocusable();
	}

	/**
	 * Builds the display widget for list items. It uses the preferred viewer class if one is set,
	 * else a CRUD item viewer for fields referencing another entity, else a text viewer; both
	 * built-in viewers cut long text in the middle. A null value becomes the converter's display
	 * value, not its edit value, and weight 1 lets viewers share the row width equally.
	 */
	public static <T extends Entity> View createViewer(LayoutInflater inflater,final Context context, final T entity,final EntityField field) {
		final EditorSettings settings = field.getMetadata();
		Class<?> preferredViewerClass = settings.getViewerClass();
		Bindable peditor = null;
		final EntityManager dbManager = EntityManager.getInstance();
		if (preferredViewerClass == null) {
			if (settings.getEntity() != null) {
				peditor = (Bindable)inflater.inflate(LayoutIds.crud_viewer, null, false);
                final CrudItemViewer itemViewer = (CrudItemViewer)peditor;
                itemViewer.setEntity(settings.getEntity());
                itemViewer.setEllipsize(TextUtils.TruncateAt.MIDDLE);

			} else {
				peditor = (Bindable)inflater.inflate(LayoutIds.text_viewer, null, false);
                final MyTextViewer textViewer = (MyTextViewer)peditor;
                textViewer.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			}
		} else {
			peditor = dbManager.getEditorFactory().createEditor(preferredViewerClass, context, field);
		}
		Object value = field.getValue();
		Class<?> type = field.getType();
		if (value == null && settings.getConverter() != null) {
			value = settings.getConverter().getDisplayValue(context);
		}
		peditor.bind(field, context, type, value);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		peditor.setGravity(Gravity.CENTER);
		peditor.setLayoutParams(params);
		peditor.setId(peditor.hashCode());
		peditor.setTag(field);
		return (View) peditor;
	}

	/**
	 * The text colour is the theme's primary text colour, with the resolved secondary colour
	 * passed as the default.
	 */
	public static <T extends Entity> TextView createLabel(final Context context,final EntityField field) {
		
		TextView text = new TextView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		text.setGravity(Gravity.CENTER);
		text.setLayoutParams(params);
		text.setId(text.hashCode());
		
		String value = getLabelText(field, context);
		text.setText(value);
        text.setTypeface(null, Typeface.BOLD);
        text.setTextColor(ThemeColors.resolveOrDefault(context, android.R.attr.textColorPrimary, ThemeColors.resolve(context, android.R.attr.textColorSecondary)));
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		return text;
	}
	
	/**
	 * The value is resolved before anything is inflated, so an empty field costs no view: without
	 * usePlaceHolder the method returns null, and createFieldRow then drops the whole row. Unlike
	 * createViewer, no tag, gravity or ellipsize is set.
	 */
	public static <T extends Entity> Bindable createReadOnlyView(LayoutInflater inflater,final Context context, final T entity,final EntityField field, final boolean usePlaceHolder) {
		final EditorSettings settings = field.getMetadata();

		Bindable peditor = null;
		Object value = field.getValue();
		Class<?> type = field.getType();
		if (value == null && settings.getConverter() != null) {
			value = settings.getConverter().getDisplayValue(context);
		}
		if (value == null && !usePlaceHolder) {
			return null;
		}
		Class<?> preferredViewerClass = settings.getViewerClass();
		final EntityManager dbManager = EntityManager.getInstance();
		if (preferredViewerClass == null) {
			if (settings.getEntity() != null) {
				peditor = (Bindable)inflater.inflate(LayoutIds.crud_viewer, null, false);
                final CrudItemViewer itemViewer = (CrudItemViewer)peditor;
				itemViewer.setEntity(settings.getEntity());
			} else {
				peditor = (MyTextViewer)inflater.inflate(LayoutIds.text_viewer, null, false);
			}
		} else {
			peditor = dbManager.getEditorFactory().createEditor(preferredViewerClass, context, field);
		}
		peditor.bind(field, context, type, value);
		final LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		peditor.setLayoutParams(linearLayoutParams);
		peditor.setId(peditor.hashCode());
		return peditor;
	}

	public static String getLabelText(final EntityField field,
            final Context context) {
        return field.getLocalizedName(context.getResources(),context.getPackageName());
    }

}
