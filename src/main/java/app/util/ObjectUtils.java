/*
 * Null-tolerant equality: two nulls are equal, one null never is.
 */
package app.util;

public class ObjectUtils {
	@Deprecated
	public static boolean equalsNullSafe(Object v1, Object v2) {
		if (v1 == v2)
			return true;
		if (v1 == null || v2 == null)
			return false;
			return v1.equals(v2);
	}
}
