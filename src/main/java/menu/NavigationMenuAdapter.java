/*
 * A list adapter that shows each item's title in the activated list layout; setSelectedItem marks
 * one item current and refreshes, and getView sets each row's activated state from that flag.
 */
package menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * The drawer's rows, one title each; the selected row is the current one and shows activated.
 */
public class NavigationMenuAdapter extends ArrayAdapter<NavigationMenuItem> {
    private int selectedItem;

    public NavigationMenuAdapter(Context context, List<NavigationMenuItem> items) {
        // This layout draws a row differently while it is activated.
        super(context, android.R.layout.simple_list_item_activated_1, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        view.setActivated(getItem(position).isCurrent());
        return view;
    }

    public void setSelectedItem(int position) {
        selectedItem = position;
        // A position outside the list still gets stored, but leaves no item current.
        for (int i = 0; i < getCount(); i++) {
            getItem(i).setCurrent(i == position);
        }
        notifyDataSetChanged();
    }

    public int getSelectedItem() {
        return selectedItem;
    }
}
