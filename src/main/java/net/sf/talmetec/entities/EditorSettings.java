/*
 * Read-only bundle of settings that drives how an editor or viewer is built for a field: which
 * view classes to use, display mode, list values with their icons, size options, validator, group,
 * owning entity and flags such as required or read-only. Only getters are declared here.
 */
package net.sf.talmetec.entities;

import android.view.View;

import app.base.ui.convert.ValueConverter;
import app.menu.DisplayMode;

/**
 * different parameters for editor/viewer building
 *
 */
public class EditorSettings<T> {


	private Descriptor validator;
	private Entity entity;
	private FieldGroup group;

	/**
	 * Size hints read by MyTextEditor.bind: the first entry sets the minimum width in ems, and a
	 * second entry above 1 turns on multi-line input with that many lines.
	 */
	private int[] options;
	private boolean required;
	
	/**
	 * Visible unless changed; the other flags start false.
	 */
	private boolean visible = true;

	private boolean readOnly;

	private boolean nullable;

	private boolean enabled;

	private boolean focusable;

	public DisplayMode getDisplayMode() {
		return displayMode;
	}

	public T[] getValues() {
		return values;
	}

	public int[] getIcons() {
		return icons;
	}

	public Entity getEntity() {
		return entity;
	}

	public FieldGroup getGroup() {
		return group;
	}

	
	private Class<? extends View> viewerClass;
	private Class<? extends View> editorClass;
	
	private DisplayMode displayMode;
	
	private int index;
	
	private T[] values;

	private int[] icons;

	/**
	 * When set, value changes go to this converter instead of the entity's database.
	 */
	private ValueConverter<T> converter;

	public ValueConverter<T> getConverter() {
		return converter;
	}

	public Class<? extends View> getEditorClass() {
		return editorClass;
	}

	public int getIndex() {
		return index;
	}

	public int[] getOptions() {
		return options;
	}

	public Descriptor getValidator() {
		return validator;
	}

	public Class<? extends View> getViewerClass() {
		return viewerClass;
	}

	public boolean isRequired() {
		return required;
	}

	public boolean isVisible() {
		return visible;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public boolean isNullable() {
		return nullable;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public boolean isFocusable() {
		return focusable;
	}

	
	
	

}
