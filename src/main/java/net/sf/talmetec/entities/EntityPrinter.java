/*
 * Prints an XML string-resource skeleton for an entity, one empty entry per field, keyed the way
 * getLocalizedName looks it up.
 */
package net.sf.talmetec.entities;

public class EntityPrinter {

	public static void printStringResources(Entity ent) {
		System.out.println("<!-- ========================== "+ent.getEntityName()+" ========================== -->");
		for (EntityField field : ent.getFields()) {
			System.out.println("<string name=\""+field.getEntity().getEntityName()+"."+field.getFieldName()+"\"></string>");
		}
	}

}
