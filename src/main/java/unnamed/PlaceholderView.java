/*
 * Subclass of BaseComponent that adds no fields or behavior.
 */
package unnamed;

public final class PlaceholderView extends BaseComponent {
}
