/*
 * Wraps a platform ActionProvider: createActionView asks the provider for a view for the given
 * item, and the visibility callback reaches the item's menu through holder. Nothing in this class
 * sets holder, so until other code assigns it, visibility changes are ignored.
 */
package unnamed;

import android.view.ActionProvider;
import android.view.View;

/**
 * Forwards visibility changes of an action provider to the menu of the item it belongs to.
 */
public final class ActionViewVisibilityListener implements ActionProvider.VisibilityListener {
    public Vu holder;
    public final oI owner;
    public final ActionProvider provider;

    public ActionViewVisibilityListener(oI menuItem, ActionProvider actionProvider) {
        this.owner = menuItem;
        this.provider = actionProvider;
    }

    public final View createActionView(kI item) {
        return this.provider.onCreateActionView(item);
    }

    @Override
    public final void onActionProviderVisibilityChanged(boolean isVisible) {
        Vu holder = this.holder;
        if (holder != null) {
            cI menu = ((kI) holder.g).n;
            menu.h = true;
            menu.p(true);
        }
    }
}
