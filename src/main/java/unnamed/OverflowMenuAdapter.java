/*
 * Lists the items of the menu in owner.i, hiding the item that equals menu.v when it is set.
 * expandedIndex holds that item's position in menu.j, or -1. It is recomputed in the constructor
 * and on every notifyDataSetChanged. getCount and getItem shift around it so the hidden item never
 * appears. Each view is inflated from abc_list_menu_item_layout and must implement ItemDataHolder.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenbenor.app.R;

import java.util.ArrayList;

public final class OverflowMenuAdapter extends BaseAdapter {
    public int expandedIndex = -1;
    public final Tx owner;

    public OverflowMenuAdapter(Tx menuPresenter) {
        this.owner = menuPresenter;
        refreshExpandedIndex();
    }

    public final void refreshExpandedIndex() {
        cI menu = this.owner.i;
        kI expanded = menu.v;
        if (expanded != null) {
            menu.i();
            ArrayList items = menu.j;
            int count = items.size();
            for (int i = 0; i < count; i++) {
                // Items are matched by reference, so a distinct but equal item is not hidden.
                if ((kI) items.get(i) == expanded) {
                    this.expandedIndex = i;
                    return;
                }
            }
        }
        // Reached when nothing is expanded or the expanded item is not in menu.j.
        this.expandedIndex = -1;
    }

    @Override
    public int getCount() {
        Tx menuPresenter = this.owner;
        cI menu = menuPresenter.i;
        menu.i();
        int count = menu.j.size();
        menuPresenter.getClass();
        int expanded = this.expandedIndex;
        // Five items with one hidden at index 2 give a count of 4.
        return expanded < 0 ? count : count - 1;
    }

    @Override
    public kI getItem(int position) {
        Tx menuPresenter = this.owner;
        cI menu = menuPresenter.i;
        menu.i();
        ArrayList items = menu.j;
        menuPresenter.getClass();
        int expanded = this.expandedIndex;
        // Positions at or after the hidden index skip one slot. With index 2 hidden, positions 0
        // and 1 map to 0 and 1, and positions 2 and 3 map to 3 and 4.
        if (expanded >= 0 && position >= expanded) {
            position++;
        }
        return (kI) items.get(position);
    }

    @Override
    public long getItemId(int position) {
        long j = position;
        return j;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = this.owner.h;
            convertView = inflater.inflate(R.layout.abc_list_menu_item_layout, parent, false);
        }
        // Recycled views are cast too, so any view handed back here must implement ItemDataHolder.
        ItemDataHolder holder = (ItemDataHolder) convertView;
        holder.setItemData(getItem(position));
        return (View) holder;
    }

    @Override
    public void notifyDataSetChanged() {
        // The index is refreshed before super notifies observers, so views rebuilt in response
        // already use it.
        refreshExpandedIndex();
        super.notifyDataSetChanged();
    }
}
