/*
 * Fragment options; HideActionBar hides the host activity's support action bar.
 */
package net.sf.talmetec.entities;

public enum OptionItem {
	HideActionBar
}
