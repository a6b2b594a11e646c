/*
 * Stores one MenuItemData that callers set and later read back.
 */
package unnamed;

public interface ItemDataHolder {
    void setItemData(MenuItemData menuItemData);

    MenuItemData getItemData();
}
