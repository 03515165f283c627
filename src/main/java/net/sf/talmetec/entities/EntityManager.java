/*
 * Routes storage calls to the EntityFinder registered in finders under an entity's exact runtime
 * class, and hands out EntityHandler hooks from handlers the same way. Callers fill both public
 * maps before use. Lookups use getClass(), so a subclass needs its own entry and does not inherit
 * its parent's finder. The shared instance from getInstance() also owns one EditorFactory made at
 * construction.
 */
package net.sf.talmetec.entities;

import android.database.Cursor;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EntityManager {

	/**
	 * Keyed by concrete class; store, remove, find, query and count throw IllegalArgumentException
	 * when no entry matches.
	 */
	public Map<Class, EntityFinder> finders = new HashMap<Class, EntityFinder>();
	public Map<Class, EntityHandler> handlers = new HashMap<Class, EntityHandler>();

	
	private EditorFactory editorFactory;
	public static EntityManager instance;

	public EntityManager() {
		editorFactory = new EditorFactory();
	}
	
	/**
	 * Creates the shared manager on the first call and returns that same object afterwards, unless
	 * the public instance field is reassigned.
	 */
	public static EntityManager getInstance() {
		if (instance == null) {
			instance = new EntityManager();
		}
		return instance;
	}
	
	public boolean hasFinders() {
		return finders.size() != 0;
	}
		
	private <T> void store(T entity, boolean includeGarbage, boolean removeExisting) {
		EntityFinder finder = finders.get(entity.getClass());
		if (finder == null) {
			throw new IllegalArgumentException("Finder not defined for " + entity.getClass());
		}
		finder.persist(entity, includeGarbage, removeExisting);
	}
	
	public <T> void remove(T entity, boolean includeGarbage) {
		EntityFinder finder = finders.get(entity.getClass());
		if (finder == null) {
			throw new IllegalArgumentException("Finder not defined for " + entity.getClass());
		}
		finder.delete(entity, includeGarbage);
	}
	
	/**
	 * Keeps existing records: includeGarbage is true and removeExisting is false, the same as
	 * saveWithFlag(entity, false).
	 */
	public <T> void save(T entity) {
		store(entity, true, false);
	}
	
	public <T> void saveWithFlag(T entity, boolean removeIfExists) {
		store(entity, true, removeIfExists);
	}
	
	public <T> Collection<T> find(T base) {
		EntityFinder finder = finders.get(base.getClass());
		if (finder == null) {
			throw new IllegalArgumentException("Finder not defined for " + base.getClass());
		}
		return finder.findAll(base);
	}

	/**
	 * The finder is chosen by the class of the holder's value, so that value must be non-null.
	 */
	public <T> Cursor query(ValueHolder<T> values) {
		EntityFinder finder = finders.get(values.getValue().getClass());
		if (finder == null) {
			throw new IllegalArgumentException("Finder not defined for " + values.getValue().getClass());
		}
		return finder.query(values);
	}

	public <T> int count(T base) {
		EntityFinder finder = finders.get(base.getClass());
		if (finder == null) {
			throw new IllegalArgumentException("Finder not defined for " + base.getClass());
		}
		return finder.count(base);
	}

	
	/**
	 * Returns null when no handler is registered for the exact class.
	 */
	public <T extends Entity> EntityHandler getHandler(T base) {
		return handlers.get(base.getClass());
	}
	
	public EditorFactory getEditorFactory() {
		return editorFactory;
	}
	
}
