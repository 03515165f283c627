/*
 * Per-type hooks with permissive defaults: every permission check returns true, getLabel returns
 * null and onSaved does nothing, so a subclass overrides only what it restricts.
 */
package net.sf.talmetec.entities;

public abstract class EntityHandler<T extends Entity> {
	
	public boolean canCreate(T entity) {
		return true;
	}
	
	public boolean canUpdate(T entity) {
		return true;
	}
	
	public boolean canDelete(T entity) {
		return true;
	}
	
	public boolean canView(T entity) {
		return true;
	}
	
	// can return null
	public String getLabel(T entity) {
		return null;
	}
	
	public boolean canExport(T entity) {
		return true;
	}
	
	public void onSaved(T entity) {}

}
