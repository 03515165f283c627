/*
 * Assembles a scrollable form for one entity, one row per field, with collapsible group headers.
 * createEntityView walks the fields in order and inserts a clickable header when the group
 * changes. It asks createFieldRow or createGroupRow for each row. Rows come from one of three
 * layouts and must contain the FieldName, FieldSummary and valueLay views; the row builders fill
 * these and refreshEditors later scans them. Relation fields show a count of related entities that
 * opens a list when clicked, and the form supports pinch-to-zoom where the platform allows view
 * scaling.
 */
package net.sf.talmetec.entities.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.util.ObjectUtils;
import ctm.android.ui.LayoutIds;
import ctm.android.ui.ViewIds;
import net.sf.talmetec.entities.EditorSettings;
import net.sf.talmetec.entities.Bindable;
import net.sf.talmetec.entities.Entity;
import net.sf.talmetec.entities.EntityField;
import net.sf.talmetec.entities.EntityManager;
import net.sf.talmetec.entities.EntityPrinter;
import net.sf.talmetec.entities.FieldGroup;
import net.sf.talmetec.entities.ListConversation;
import net.sf.talmetec.entities.MyTextEditor;
import net.sf.talmetec.entities.RelationField;

public class FormRowBuilder {

	/**
	 * Only EDIT_DIRECTY is editable, so VIEW_ONLY and SELECT always produce read-only rows.
	 */
	public enum ViewMode {
		EDIT_DIRECTY(true), VIEW_ONLY(false), SELECT(false);

		boolean editable = false;

		ViewMode(boolean editable) {
			this.editable = editable;
		}

		public boolean isEditable() {
			return editable;
		}
	}
	
	/**
	 * Returns null when a read-only field has nothing to display, which createEntityView treats as
	 * skipping the field. An editor is used only when both the field and the view mode allow
	 * editing.
	 */
	protected static <T extends Entity> View createFieldRow(Activity activity,
			Fragment host, LayoutInflater inflater, final T entity, ViewGroup currentTable,
			EntityField field, ViewMode viewMode) {
		EditorSettings settings = field.getMetadata();
		boolean horizontallyPositioned = isWideLayout(field);
		View valueView = null;
		if (FieldEditorFactory.isEditableField(field)
				&& viewMode.isEditable()) {
			Bindable editor = FieldEditorFactory.createEditor(inflater,
					activity, entity, field);
			if (settings.isNullable()) {
				editor.requestFocus();
			}
			// The metadata index doubles as a string resource id for the hint; zero or an empty
			// string leaves the hint blank.
			int labelRefNum = settings.getIndex();
			if (labelRefNum != 0
					&& activity.getString(labelRefNum).length() > 0) {
				editor.setHint(labelRefNum);
			} else {
				editor.setHint("");
			}
			// Wide rows replace the LinearLayout parameters set by createEditor with TableRow
			// parameters and zero margins.
			if (horizontallyPositioned) {
				android.widget.TableRow.LayoutParams p = new TableRow.LayoutParams(
						TableRow.LayoutParams.MATCH_PARENT,
						TableRow.LayoutParams.WRAP_CONTENT);
				p.setMargins(0, 0, 0, 0);
				editor.setLayoutParams(p);
			}
			valueView = (View) editor;
		} else {
			valueView = (View) FieldEditorFactory.createReadOnlyView(inflater,activity, entity, field, false);
		}

		if (valueView == null) {
			return null;
		}

		LayoutInflater li = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// In vertical rows, free-text editors get list_edit_ver_lay and every other value view
		// gets the nofree layout.
		boolean isNotEditText = !(valueView instanceof MyTextEditor);
		View v = inflateRow(li, horizontallyPositioned, isNotEditText);

		TextView labelView = v.findViewById(ViewIds.FieldName);
		labelView.setText(field.getLocalizedName(activity.getResources(),activity.getPackageName()));

		TextView summaryView = v.findViewById(ViewIds.FieldSummary);
		
		String summary = field.getSummary(activity.getResources(),
				activity.getPackageName());
		// GONE rather than INVISIBLE, so a row without summary text takes no space for it.
		if (summary != null && summary.length() > 0) {
			summaryView.setText(summary);
			summaryView.setVisibility(View.VISIBLE);
		} else {
			summaryView.setVisibility(View.GONE);
		}

		LinearLayout valueLayout = v.findViewById(ViewIds.valueLay);
		valueLayout.setVisibility(View.VISIBLE);
		valueLayout.setMinimumWidth(0);
		// The inflated row may already hold views in valueLay, so it is emptied before the value
		// view is added.
		valueLayout.removeAllViews();
		valueLayout.addView(valueView);

		return v;
	}

	/**
	 * Shows how many entities relate to this field. A new instance of the field's type serves as a
	 * query probe: its field matching the primary field gets the secondary field's value, and
	 * matches are counted, so three matches show "Elements 3". Clicking opens a list for that
	 * probe with a fixed request code. The type needs a public no-argument constructor. Any
	 * failure is only printed, and the row still returns with an empty value area.
	 */
	protected static <T extends Entity> View createGroupRow(Activity activity,
			Fragment host, LayoutInflater inflater, final T entity, ViewGroup currentTable,
			RelationField field, ViewMode viewMode) {
		boolean horizontallyPositioned = isWideLayout(field);
		LayoutInflater li = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View v = inflateRow(li, horizontallyPositioned, false);

		TextView labelView = v.findViewById(ViewIds.FieldName);
		labelView.setText(field.getLocalizedName(activity.getResources(),
				activity.getPackageName()));

		TextView summaryView = v.findViewById(ViewIds.FieldSummary);

		String summary = field.getSummary(activity.getResources(),
				activity.getPackageName());
		if (summary != null && summary.length() > 0) {
			summaryView.setText(summary);
			summaryView.setVisibility(View.VISIBLE);
		} else {
			summaryView.setVisibility(View.GONE);
		}

		LinearLayout valueLayout = v.findViewById(ViewIds.valueLay);
		valueLayout.setVisibility(View.VISIBLE);
		valueLayout.setMinimumWidth(0);
		valueLayout.removeAllViews();

		Class<?> clazz = field.getType();
		try {
			Entity probe = (Entity) clazz.newInstance();
			EntityField mainField = field.getPrimary();
			EntityField genericField = field.getSecondary();

			EntityField fieldToCheck = probe.getFieldFor(mainField);
			fieldToCheck.setValue(genericField.getValue());
			EntityManager em = EntityManager.getInstance();
			final Collection<Entity> findCollection = em.find(probe);
			List<Entity> items = new ArrayList<>(findCollection);
			android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
			TextView txtView = new TextView(activity);
			txtView.setLayoutParams(params);
			txtView.setId(txtView.hashCode());
			txtView.setText("Elements " + items.size());
			valueLayout.addView(txtView);

			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					ListConversation.start(activity, host, probe, viewMode, 0xbe72);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}

		return v;
	}

	/**
	 * Inflates the form shell without attaching it to vg, then fills its layTab view. Fields come
	 * from getNonHiddenItems, so the metadata's required flag decides which fields appear.
	 */
	public static <T extends Entity> View createEntityView(final Activity activity, Fragment host, LayoutInflater inflater, 
			final ViewGroup vg, final T entity, final ViewMode viewMode) {
		EntityPrinter.printStringResources(entity);

		View baseView =inflater.inflate(LayoutIds.list_edit, vg, false);
		ViewGroup table = baseView .findViewById(ViewIds.layTab);

		View w;
		FieldGroup lastGroup = null;

		List<EntityField> fields = RecyclerViewBuilder.getNonHiddenItems(entity);
		
		List<View> groupChildren = null;

		for (final EntityField field : fields) {
			FieldGroup group = field.getMetadata() != null
					&& field.getMetadata().getGroup() != null ? field
					.getMetadata().getGroup() : null;
			// Headers appear only when the group differs from the previous field's group, so
			// groups must be contiguous: fields in g1, g1, none, g1 give two g1 headers, each
			// toggling only the rows that followed it.
			if (!ObjectUtils.equalsNullSafe(group, lastGroup)) {
				groupChildren = new ArrayList<View>();
				if (group != null) {
					AppCompatTextView groupHeader = (AppCompatTextView) inflater
							.inflate(LayoutIds.sep, vg, false);
					groupHeader.setText(EntityField.getLocalizedString(activity.getResources(),
							activity.getPackageName(),
							new StringBuilder().append(field.getEntity().getEntityName()).append(".")
									.append(group.getKey()).toString()));
					// A click on the header shows or hides the rows of its group.
					final List<View> children = groupChildren;
					groupHeader.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							for (View child : children) {
								child.setVisibility(child.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
							}
						}
					});
					table.addView(groupHeader);
				}
			} else {
				group = lastGroup;
			}

			if (field instanceof RelationField) {
				w = createGroupRow(activity, host, inflater, entity, table, (RelationField) field,viewMode);
			} else {
				w = createFieldRow(activity, host, inflater, entity, table, field,viewMode);
			}

			// Rows of a collapsed group start hidden; rows without a group are never tracked for
			// toggling.
			if (w != null) {
				if (groupChildren != null && group != null) {
					groupChildren.add(w);
					if (group.isCollapsed()) {
						w.setVisibility(View.GONE);
					}
				}
				table.addView(w);
			}

			lastGroup = group;
		}
		
		
		// View scaling (setScaleX/Y) exists from Honeycomb on; older platforms get the form
		// without zoom.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			final ScrollView scrollView  = baseView.findViewById(ViewIds.myscrollview);
			// pinch-to-zoom on the form, scale kept between 0.5 and 1.5
			final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(activity, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				public float scale = 1f;

				@Override
				@TargetApi(Build.VERSION_CODES.HONEYCOMB)
				public boolean onScale(ScaleGestureDetector detector) {
					if (vg == null)
						return true;
					// Factors multiply, are clamped, then truncated to two decimals: 1.2 times 1.1
					// gives 1.32, and a product of 1.6 becomes 1.5.
					scale *= detector.getScaleFactor();
					scale = Math.max(0.5f, Math.min(scale, 1.5f));
					scale = (int) (scale * 100) / 100f;
					scrollView.setScaleX(scale);
					scrollView.setScaleY(scale);
					scrollView.setPivotX(0);
					scrollView.setPivotY(0);
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
					// The unscaled size is the parent's size divided by the scale, so the scaled
					// view still fills vg: at 0.5 a 1000-pixel parent gives a 2000-pixel view.
					// Height uses getScaleX, equal to the Y scale set above. The cast needs the
					// scroll view's parent to be a LinearLayout.
					params.width = (int) (vg.getWidth() / scrollView.getScaleX());
					params.height = (int) (vg.getHeight() / scrollView.getScaleX());
					params.weight = 0;
					scrollView.setLayoutParams(params);
					scrollView.requestLayout();
					return true;
				}
				
			});

			scrollView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Returning false after feeding the detector lets the ScrollView still scroll
					// on the same touches.
					scaleDetector.onTouchEvent(event);
					return false;
				}

			});
		}
		
		return baseView;
	}

	private static View inflateRow(LayoutInflater li,
			boolean horizontallyPositioned, boolean isNotEditText) {
		if (horizontallyPositioned) {
			return li.inflate(LayoutIds.list_edit_hor_lay, null, false);
		} else {
			if (isNotEditText) {
				return li.inflate(LayoutIds.list_edit_ver_lay_nofree, null,false);
			} else {
				return li.inflate(LayoutIds.list_edit_ver_lay, null, false);
			}
		}
	}

	/**
	 * Wide means one option of 20 or more, or two options where the first is at least 20 or the
	 * second exceeds 1. So {20} and {10, 2} are wide; {10, 1}, no options, or three or more
	 * options are not.
	 */
	private static boolean isWideLayout(EntityField field) {
		EditorSettings settings = field.getMetadata();
		if (settings.getOptions() == null) {
			return false;
		}
		if (settings.getOptions().length == 1
				&& settings.getOptions()[0] >= 20) {
			return true;
		}
		if (settings.getOptions().length == 2
				&& (settings.getOptions()[0] >= 20 || settings.getOptions()[1] > 1)) {
			return true;
		}
		return false;
	}

	/**
	 * Clears each bound value widget that reports itself invalid. Only ViewGroup children of
	 * layTab are scanned, which skips the text-view group headers, and each row is searched
	 * through its valueLay.
	 */
	public static <T extends Entity> void refreshEditors(final T entity,
			View layout) {
		LinearLayout rt = layout.findViewById(ViewIds.layTab);
		for (int i = 0; i < rt.getChildCount(); i++) {
			View child = rt.getChildAt(i);
			if (child instanceof ViewGroup) {
				ViewGroup lay = (ViewGroup) child;
				LinearLayout valueLay = lay
						.findViewById(ViewIds.valueLay);
				if (valueLay.getChildCount() > 0) {
					for (int j = 0; j < valueLay.getChildCount(); j++) {
						View underChild = valueLay.getChildAt(j);
						if (underChild instanceof Bindable) {
							Bindable wg = (Bindable) underChild;
							if (!wg.isValid()) {
								wg.clear();
							}
						}
					}
				}

			}
		}
	}

}
