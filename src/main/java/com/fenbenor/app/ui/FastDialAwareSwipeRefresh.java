/*
 * A swipe-to-refresh layout that can be pointed at a specific RecyclerView through
 * setTargetRecyclerView. While that list is set and visible, both the refresh trigger and the
 * scroll-up check follow it. Otherwise touch handling goes to the superclass and the scroll check
 * uses the last child.
 */
package com.fenbenor.app.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;
import unnamed.ListViewHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class FastDialAwareSwipeRefresh extends SwipeRefreshLayout {
    /**
     * Null until set. While it is null or not visible, neither override looks at it.
     */
    public RecyclerView targetRecyclerView;

    public FastDialAwareSwipeRefresh(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final RecyclerView getTargetRecyclerView() {
        return this.targetRecyclerView;
    }

    public final void setTargetRecyclerView(RecyclerView recyclerView) {
        this.targetRecyclerView = recyclerView;
    }

    // Touches that start above the visible target list never begin a refresh
    @Override
    public final boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkNotNullParameter(motionEvent, "ev");
        if (motionEvent.getAction() == 0) {
            RecyclerView recyclerView = this.targetRecyclerView;
            // Example: with the list's top at 200, a down event at y 150 returns false here, while
            // one at y 250 goes on to the superclass.
            if (recyclerView != null && recyclerView.getVisibility() == 0 && motionEvent.getY() < recyclerView.getTop()) {
                return false;
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public final boolean canChildScrollUp() {
        RecyclerView recyclerView = this.targetRecyclerView;
        if (recyclerView != null && recyclerView.getVisibility() == 0) {
            // A negative direction asks whether the list can still scroll towards its top. True
            // keeps the pull from starting a refresh.
            return recyclerView.canScrollVertically(-1);
        }
        // The list is the last child; the refresh spinner view is added first.
        View view = getChildAt(getChildCount() - 1);
        if (view instanceof ListView) {
            // ListView gets its check through ListViewHelper. Any other last child answers for
            // itself.
            return ListViewHelper.canScrollVertically((ListView) view, -1);
        }
        return view.canScrollVertically(-1);
    }
}
