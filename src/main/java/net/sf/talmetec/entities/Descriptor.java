/*
 * Carries a label and an expand mode, Default or Expandable.
 */
package net.sf.talmetec.entities;

public class Descriptor {
	public enum ExpandMode {
		Default, Expandable
	}

	public String getLabel() {
		throw null;
	}

	public ExpandMode getExpandMode() {
		throw null;
	}
}
