package lib.common.plugins;

import android.app.Activity;
import android.view.View;

/**
 * A plugin of the list and detail screens, loaded by class name from their "ADS" argument and
 * told when the screen's view is attached, resumed and detached.
 */
public abstract class ModelBase {

	/**
	 * Each call gets the screen's view together with its activity.
	 */
	public abstract void attach(View view, Activity activity);

	public abstract void resume(View view, Activity activity);

	public abstract void detach(View view, Activity activity);
}
