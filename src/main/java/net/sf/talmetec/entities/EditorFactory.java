package net.sf.talmetec.entities;

import android.content.Context;

import java.lang.reflect.Constructor;

/**
 * Builds editors, using known classes directly and reflection for others.
 */
public class EditorFactory {

	public EditorFactory() {
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public Bindable createEditor(Class class1, Context context, EntityField field) {
		if (class1.equals(MyTextEditor.class)) {
			return new MyTextEditor<>(context);
		}
		if (class1.equals(MyTextViewer.class)) {
			return new MyTextViewer<>(context);
		}
		if (class1.equals(ColorSwatchView.class)) {
			return new ColorSwatchView(context);
		}
		if (class1.equals(ColorTextView.class)) {
			return new ColorTextView(context);
		} else {
			// Classes not listed above need a public constructor taking a Context, which
			// minification can strip.
			System.err.println(class1 + " WILL NOT WORK WITH PROGUARD");

			Constructor<?> constructor;

			try {
				constructor = class1.getDeclaredConstructor(Context.class);
			} catch (NoSuchMethodException e) {
				throw new IllegalArgumentException("No constructor for " + class1, e);
			}
			try {
				return (Bindable) constructor.newInstance(context);
			} catch (Exception e) {
				throw new IllegalArgumentException("Error in newinstance for " + class1, e);
			}
		}
	}

}
