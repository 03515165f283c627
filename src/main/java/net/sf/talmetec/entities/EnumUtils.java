package net.sf.talmetec.entities;

public class EnumUtils {
	
	/**
	 * Find an enum by name, ignoring case
	 */
	public static Object findEnumByName(String name, Object[] values) {
		// Returns the first constant whose name matches case-insensitively, or null if none match;
		// every element must be an Enum.
		for (Object obj : values) {
			Enum en = (Enum) obj;
			if (en.name().equalsIgnoreCase(name)) {
				return en;
			}
		}
		return null;
	}



}
