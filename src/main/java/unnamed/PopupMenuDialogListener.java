/*
 * Links a menu dialog to its menu model and list controller. A list click performs the item at
 * that position, and closing the menu dismisses the dialog. Dismissing the dialog reports the
 * close through the controller. Menu and back keys close both, and other keys are tried as
 * shortcuts. No constructor sets the three fields, so they must be assigned before the dialog
 * calls back.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

public final class PopupMenuDialogListener implements DialogInterface.OnKeyListener, DialogInterface.OnClickListener, DialogInterface.OnDismissListener, MenuCallback {
    public SubMenuModel menuBuilder;
    public MenuDialog dialog;
    public ListMenuController listHolder;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        ListMenuController controller = this.listHolder;
        // The adapter is created on the controller the first time and reused afterwards, so
        // clicked positions keep mapping onto the same item list.
        if (controller.itemsAdapter == null) {
            controller.itemsAdapter = new OverflowMenuAdapter(controller);
        }
        MenuEntry item = controller.itemsAdapter.getItem(i);
        this.menuBuilder.performItemAction(item, null, 0);
    }

    @Override
    public final void onCloseMenu(MenuModel menuBuilder, boolean z) {
        // The dialog is dismissed when the flag is true or when the closing menu is this one; a
        // null dialog is skipped.
        if (z || menuBuilder == this.menuBuilder) {
            MenuDialog dialog = this.dialog;
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        this.listHolder.onCloseMenu(this.menuBuilder, true);
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        MenuModel menuBuilder = this.menuBuilder;
        // menu (82) and back (4) close the menu on a key-up that followed a tracked key-down
        if (i == 82 || i == 4) {
            // Action 0 is ACTION_DOWN: a first, non-repeated press starts tracking and is consumed
            // so that the matching release can be recognised.
            if (keyEvent.getAction() == 0 && keyEvent.getRepeatCount() == 0) {
                Window window = this.dialog.getWindow();
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState state = decor.getKeyDispatcherState();
                        if (state != null) {
                            state.startTracking(keyEvent, this);
                            return true;
                        }
                    }
                }
            } else if (keyEvent.getAction() == 1 && !keyEvent.isCanceled()) {
                Window window = this.dialog.getWindow();
                if (window != null) {
                    View decor = window.getDecorView();
                    if (decor != null) {
                        KeyEvent.DispatcherState state = decor.getKeyDispatcherState();
                        if (state != null && state.isTracking(keyEvent)) {
                            menuBuilder.close(true);
                            dialogInterface.dismiss();
                            return true;
                        }
                    }
                }
            }
        }
        // This is also reached when the window, decor view or dispatcher state is missing, so such
        // keys are offered to the menu as shortcuts.
        return menuBuilder.performShortcut(i, keyEvent, 0);
    }

    @Override
    public final boolean onSubMenuSelected(MenuModel menuBuilder) {
        return false;
    }
}
