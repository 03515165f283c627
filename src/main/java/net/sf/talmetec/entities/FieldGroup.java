package net.sf.talmetec.entities;

/**
 * A group of consecutive form rows under one header.
 */
public class FieldGroup {

	private String key;
	private boolean collapsed;

	public String getKey() {
		return key;
	}

	public boolean isCollapsed() {
		return collapsed;
	}
}
