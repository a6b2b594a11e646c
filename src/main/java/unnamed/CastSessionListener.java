/*
 * Marker interface: it declares nothing itself and only inherits the members of Provider2.
 */
package unnamed;

public interface CastSessionListener extends Provider2 {
}
