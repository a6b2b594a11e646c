/*
 * Lets callers attach an ItemListener and read the item's ItemSource.
 */
package unnamed;

public interface ItemBinder {
    void setListener(ItemListener listener);

    ItemSource getSource();
}
