/*
 * Stand-in for androidx.appcompat's ActionBar, which no registry here serves: hides the
 * platform action bar, when the activity has one.
 */
package androidx.appcompat.app;

public class ActionBar {

    private final android.app.ActionBar bar;

    ActionBar(android.app.ActionBar bar) {
        this.bar = bar;
    }

    public void hide() {
        if (bar != null) {
            bar.hide();
        }
    }
}
