package common.app.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Iteration over the values of a SparseArray.
 */
public class SparseArrayIterables {

	/**
	 * The values in key order, as a snapshot of the array.
	 */
	public static <T> Iterable<T> iterate(SparseArray<T> array) {
		// A copy, so later changes to the array leave the returned values as they are.
		List<T> values = new ArrayList<T>(array.size());
		// Index order is ascending key order for a SparseArray.
		for (int i = 0; i < array.size(); i++) {
			values.add(array.valueAt(i));
		}
		return values;
	}
}
