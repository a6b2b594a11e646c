/*
 * Expands and collapses a menu item's action view inside a Toolbar. f moves the other toolbar
 * children into toolbar.K and shows the item's action view. c puts them back, g collapses when the
 * expanded item has left the menu, and i switches menus. expandedItem is the shared state: f sets
 * it and c clears it.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.appcompat.widget.Toolbar;

import java.util.ArrayList;

public final class ToolbarMenuPresenter implements zI {
    public cI menu;
    public kI expandedItem;
    public final Toolbar toolbar;

    public ToolbarMenuPresenter(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    @Override
    public final void a(cI menuBuilder, boolean z) {
    }

    @Override
    public final boolean k() {
        return false;
    }

    @Override
    public final boolean j(p10 subMenuBuilder) {
        return false;
    }

    @Override
    public final void g() {
        if (this.expandedItem != null) {
            cI menuBuilder = this.menu;
            if (menuBuilder != null) {
                // The expanded item is kept if it is still among the menu's items by identity; a
                // missing item or a null menu leads to collapse.
                int size = menuBuilder.f.size();
                for (int i = 0; i < size; i++) {
                    if (this.menu.getItem(i) == this.expandedItem) {
                        return;
                    }
                }
            }
            c(this.expandedItem);
        }
    }

    @Override
    public final void i(Context context, cI menuBuilder) {
        kI menuItemImpl;
        cI menuBuilder2 = this.menu;
        // Before the new menu is stored, the old one is passed the expanded item through d.
        if (menuBuilder2 != null && (menuItemImpl = this.expandedItem) != null) {
            menuBuilder2.d(menuItemImpl);
        }
        this.menu = menuBuilder;
    }

    @Override
    public final boolean f(kI menuItemImpl) {
        Toolbar toolbar = this.toolbar;
        toolbar.c();
        ViewParent parent = toolbar.n.getParent();
        if (parent != toolbar) {
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(toolbar.n);
            }
            toolbar.addView(toolbar.n);
        }
        View actionView = menuItemImpl.getActionView();
        toolbar.o = actionView;
        this.expandedItem = menuItemImpl;
        ViewParent parent2 = actionView.getParent();
        if (parent2 != toolbar) {
            if (parent2 instanceof ViewGroup) {
                ((ViewGroup) parent2).removeView(toolbar.o);
            }
            t40 toolbarsLayoutParams = Toolbar.h();
            toolbarsLayoutParams.a = (toolbar.t & 112) | 8388611;
            toolbarsLayoutParams.b = 2;
            toolbar.o.setLayoutParams(toolbarsLayoutParams);
            toolbar.addView(toolbar.o);
        }
        // Walks from the last child down so that removals do not shift indices not yet visited.
        // Children whose params have b == 2 stay, as does toolbar.g. A child whose params are not
        // t40 throws ClassCastException.
        for (int childCount = toolbar.getChildCount() - 1; childCount >= 0; childCount--) {
            View childAt = toolbar.getChildAt(childCount);
            if (((t40) childAt.getLayoutParams()).b != 2 && childAt != toolbar.g) {
                toolbar.removeViewAt(childCount);
                toolbar.K.add(childAt);
            }
        }
        toolbar.requestLayout();
        menuItemImpl.C = true;
        menuItemImpl.n.p(false);
        View callback = toolbar.o;
        if (callback instanceof Jc) {
            ((Jc) callback).b();
        }
        toolbar.v();
        return true;
    }

    @Override
    public final boolean c(kI menuItemImpl) {
        // Tears down whatever f set up, without checking that menuItemImpl is the expanded item.
        Toolbar toolbar = this.toolbar;
        View view = toolbar.o;
        if (view instanceof Jc) {
            ((Jc) view).e();
        }
        toolbar.removeView(toolbar.o);
        toolbar.removeView(toolbar.n);
        toolbar.o = null;
        ArrayList arrayList = toolbar.K;
        // Re-adding from the end restores the original order: children X, Y, Z that f removed as
        // Z, Y, X are added back as X, Y, Z.
        for (int size = arrayList.size() - 1; size >= 0; size--) {
            toolbar.addView((View) arrayList.get(size));
        }
        arrayList.clear();
        this.expandedItem = null;
        toolbar.requestLayout();
        menuItemImpl.C = false;
        menuItemImpl.n.p(false);
        toolbar.v();
        return true;
    }
}
