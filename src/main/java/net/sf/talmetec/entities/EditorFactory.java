/*
 * Builds the Bindable widget for a requested editor class. Four known classes are constructed
 * directly. Any other class is created reflectively through a constructor that takes only a
 * Context. A missing constructor, or a construction that fails, is rethrown as
 * IllegalArgumentException naming the class.
 */
package net.sf.talmetec.entities;

import android.content.Context;

import java.lang.reflect.Constructor;

public class EditorFactory {

	public EditorFactory() {
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Bindable createEditor(Class editorClass, Context context, EntityField field) {
		if (editorClass.equals(MyTextEditor.class)) {
			return new MyTextEditor<>(context);
		}
		if (editorClass.equals(MyTextViewer.class)) {
			return new MyTextViewer<>(context);
		}
		if (editorClass.equals(ColorSwatchView.class)) {
			return new ColorSwatchView(context);
		}
		if (editorClass.equals(ColorTextView.class)) {
			return new ColorTextView(context);
		} else {
			// The reflective path prints this warning every time it runs, not just once.
			System.err.println(editorClass + " WILL NOT WORK WITH PROGUARD");

			Constructor<?> constructor;

			try {
				constructor = editorClass.getDeclaredConstructor(Context.class);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("No constructor for " + editorClass, e);
			}
			try {
				return (Bindable) constructor.newInstance(context);
			} catch (Exception e) {
				throw new IllegalArgumentException("Error in newinstance for " + editorClass, e);
			}
		}
	}

}
