/*
 * Adapts an action-expand listener: each expand or collapse callback converts the incoming
 * MenuItem through mapper.getWrapper and forwards the wrapped item to the delegate. The delegate's
 * boolean comes back unchanged, so the delegate alone decides the outcome.
 */
package unnamed;

import android.view.MenuItem;

public final class MenuItemExpandListener implements MenuItem.OnActionExpandListener {
    public final MenuItemWrapper mapper;
    public final MenuItem.OnActionExpandListener delegate;

    public MenuItemExpandListener(MenuItemWrapper mapper, MenuItem.OnActionExpandListener delegate) {
        this.mapper = mapper;
        this.delegate = delegate;
    }

    @Override
    public final boolean onMenuItemActionCollapse(MenuItem item) {
        return MenuItemExpandListener.this.delegate.onMenuItemActionCollapse(MenuItemExpandListener.this.mapper.getWrapper(item));
    }

    @Override
    public final boolean onMenuItemActionExpand(MenuItem item) {
        return MenuItemExpandListener.this.delegate.onMenuItemActionExpand(MenuItemExpandListener.this.mapper.getWrapper(item));
    }
}
