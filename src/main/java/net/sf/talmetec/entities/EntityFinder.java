/*
 * Contract for per-type storage: find, query as a Cursor, persist, delete and count; EntityManager
 * routes each call to the implementation registered for the entity's exact runtime class.
 */
package net.sf.talmetec.entities;

import android.database.Cursor;

import java.util.Collection;

public interface EntityFinder<T> {

    Collection<T> findAll(T base);

    Cursor query(ValueHolder<T> values);
    
    void persist(T entity, boolean includeGarbage, boolean removeIfExists);
    void delete(T entity, boolean includeGarbage);
    int count(T base);
    
}
