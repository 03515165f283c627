/*
 * Mutable box for one value. of and setValue return the holder so calls can be chained, and
 * withText and withDescription return it unchanged.
 */
package net.sf.talmetec.entities;

public class ValueHolder<T> {

	private T value;

	public static <T> ValueHolder<T> of(T value) {
		ValueHolder<T> holder = new ValueHolder<T>();
		holder.setValue(value);
		return holder;
	}

	public T getValue() {
		return value;
	}

	public ValueHolder<T> setValue(T value) {
		this.value = value;
		return this;
	}

	public ValueHolder<T> withText(String string) {
		return this;
	}

	public ValueHolder<T> withDescription(String string) {
		return this;
	}

}
