/*
 * Accessibility delegate for one RecyclerView that adds the layout manager's handling of events,
 * node info and actions on top of the base behavior. Each step skips the layout manager while the
 * adapter has pending updates or no layout manager is set, so layout state is not read while it
 * lags the adapter's data.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerAccessibilityDelegate extends AccessibilityDelegateBase {
    public final RecyclerView recyclerView;
    public final ItemAccessibilityDelegate accessibilityHelper;

    public RecyclerAccessibilityDelegate(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.accessibilityHelper = new ItemAccessibilityDelegate(this);
    }

    @Override
    public final void onInitializeAccessibilityEvent2(View view, AccessibilityEvent accessibilityEvent) {
        super.onInitializeAccessibilityEvent2(view, accessibilityEvent);
        // The pending-update check uses the stored RecyclerView, while the event is filled from
        // the host view's own layout manager.
        if ((view instanceof RecyclerView) && !this.recyclerView.hasPendingAdapterUpdates()) {
            RecyclerView recyclerView = (RecyclerView) view;
            if (recyclerView.getLayoutManager() != null) {
                recyclerView.getLayoutManager().onInitializeAccessibilityEvent(accessibilityEvent);
            }
        }
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo2(View host, NodeInfoWrapper info) {
        // Base node info is filled first, so the layout manager only adds to it.
        this.delegate.onInitializeAccessibilityNodeInfo(host, info.nodeInfo);
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.hasPendingAdapterUpdates() || recyclerView.getLayoutManager() == null) {
            return;
        }
        recyclerView.getLayoutManager().onInitializeAccessibilityNodeInfo(info);
    }

    @Override
    public final boolean performAccessibilityAction2(View host, int action, Bundle args) {
        // Returns true early when the base delegate handled the action; otherwise the layout
        // manager decides, and false means no one handled it.
        if (super.performAccessibilityAction2(host, action, args)) {
            return true;
        }
        RecyclerView recyclerView = this.recyclerView;
        if (recyclerView.hasPendingAdapterUpdates() || recyclerView.getLayoutManager() == null) {
            return false;
        }
        return recyclerView.getLayoutManager().performAccessibilityAction(action, args);
    }
}
