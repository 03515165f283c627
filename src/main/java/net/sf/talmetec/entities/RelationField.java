/*
 * A field that links two other fields. It is never a primary key, and because isRelation is true,
 * the cursor reader and the value mapper skip it.
 */
package net.sf.talmetec.entities;

public class RelationField<T> extends EntityField<T> {
	private EntityField primary;
	private EntityField secondary;

	public RelationField(Entity entity, String columnName, Class<T> type, int order, EntityField primary, EntityField secondary) {
		super(entity, columnName, type, order, false);
		this.primary = primary;
		this.secondary = secondary;
	}
	
	public EntityField getPrimary() {
		return primary;
	}

	public EntityField getSecondary() {
		return secondary;
	}

	@Override
	public boolean isRelation() {
		return true;
	}
}
