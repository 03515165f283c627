/*
 * Lets any implementing type supply a label string through one no-argument method.
 */
package net.sf.talmetec.entities;

public interface Labeled {
	String getLabel();
}
