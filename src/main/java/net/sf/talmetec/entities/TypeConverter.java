/*
 * Maps field types and values between memory and storage forms.
 */
package net.sf.talmetec.entities;

public interface TypeConverter {

	Class mapType(Class fieldType);
	Object fromStorage(Object savedToStorage, Class fieldType);
	Object toStorage(Object fieldValue);
}
