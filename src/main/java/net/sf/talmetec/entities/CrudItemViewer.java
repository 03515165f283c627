/*
 * Viewer that, instead of formatting the value, shows the entities whose current field equals it:
 * it copies the entity given to setEntity, puts the value into that field and searches with the
 * copy as filter.
 */
package net.sf.talmetec.entities;

import android.content.Context;
import android.util.AttributeSet;

import java.util.Collection;

public class CrudItemViewer extends MyTextViewer<Object> {

	
	private Entity entity;

	public CrudItemViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


	
	@Override
	public void showValue(Class<?> type, Object val) {
		super.showValue(type, val);
		// find actual collection
		try {
			Entity filter = entity.copy();
			filter.getCurrentField().setValue(val);
			Collection entities = EntityManager.getInstance().find(filter);
			// One match shows that entity's text; zero or several matches show the whole
			// collection's text.
			if (entities.size()==1) {
				setText(entities.iterator().next().toString());
			} else {
				setText(entities.toString());
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	

	@Override
	public boolean isValid() {
		return true;
	}
	

	
	@Override
	protected boolean isTextMode() {
		return false;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

}
