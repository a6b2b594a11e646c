/*
 * Runnable that calls one of four static TvMainActivity methods on the captured activity. Indexes
 * 0, 1 and 2 select refreshGridColumns, onChatToggledGrid and collapseSidebarDeferred. Every other
 * value, negative ones included, runs focusFirstSidebarItem.
 */
package unnamed;

import com.fenbenor.app.ui.tv.TvMainActivity;

public final class TvActivityRunnable implements Runnable {
    public final TvMainActivity activity;
    public final int index;

    public TvActivityRunnable(TvMainActivity tvMainActivity, int i) {
        this.index = i;
        this.activity = tvMainActivity;
    }

    @Override
    public final void run() {
        switch (this.index) {
            case 0:
                TvMainActivity.refreshGridColumns(this.activity);
                return;
            case 1:
                TvMainActivity.onChatToggledGrid(this.activity);
                return;
            case 2:
                TvMainActivity.collapseSidebarDeferred(this.activity);
                return;
            default:
                TvMainActivity.focusFirstSidebarItem(this.activity);
                return;
        }
    }
}
