/*
 * Deprecated marker interface with no members; implementing it adds no behaviour.
 */
package app.legacy;

@Deprecated
public interface LegacyMarker {
}
