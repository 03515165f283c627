/*
 * Reports whether any installed activity can handle the intent, by querying the package manager
 * for matching activities.
 */
package app.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import java.util.List;

public class IntentChecker {
	public static boolean isResolvable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List list = packageManager.queryIntentActivities(intent, 0);
		return list.size() > 0;
	}
}
