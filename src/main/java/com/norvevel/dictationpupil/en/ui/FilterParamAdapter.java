/*
 * List adapter for a grid of CfgFilterParam entries on the course filter screen. getView builds a
 * cell showing the entry's name, plus a hot label for hot entries. It tags the cell with the
 * entry's tag and asks the activity to highlight the cell at selectedIndex. setItems swaps the
 * contents in place and notifies the grid.
 */
package com.norvevel.dictationpupil.en.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvevel.dictationpupil.en.R;
import com.norvevel.dictationpupil.en.db.entity.CfgFilterParam;

import java.util.List;

class FilterParamAdapter extends BaseAdapter {
    final CourseFilterActivity activity;

    /**
     * Position highlighted when cells are built; it is set only at construction.
     */
    private int selectedIndex;
    private List items;
    private LayoutInflater inflater;

    public FilterParamAdapter(CourseFilterActivity activity, Context context, List items, int selectedIndex) {
        this.activity = activity;
        this.items = items;
        inflater = LayoutInflater.from(context);
        this.selectedIndex = selectedIndex;
    }

    public void setItems(List items) {
        // Writes into the list given at construction, so its owner sees the new contents too. The
        // argument must be a different list object, because clear runs first.
        this.items.clear();
        this.items.addAll(items);
        this.notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View view = null;

        if (inflater != null) {
            // convertView is not reused, so every call inflates a new cell. That is why the hot
            // label only ever needs to be made visible.
            view = inflater.inflate(R.layout.filter_item_layout, null);
            TextView text = (TextView) view.findViewById(R.id.text);
            TextView hotLabel = (TextView) view.findViewById(R.id.hot);
            text.setText(((CfgFilterParam)items.get(position)).name);
            if(((CfgFilterParam)items.get(position)).hot) {
                hotLabel.setVisibility(View.VISIBLE);
            }
            // Width -1 is MATCH_PARENT, and the height comes from the filter_item_height
            // dimension.
            view.setLayoutParams(new AbsListView.LayoutParams(-1, (int)activity.getResources().getDimension(R.dimen.filter_item_height)));
            // Entries with an empty name are tagged "N/A" instead of with their tag.
            if (((CfgFilterParam)items.get(position)).name.equals(""))
                view.setTag("N/A");
            else
                view.setTag(((CfgFilterParam)items.get(position)).tag);

            if (selectedIndex == position)
                activity.highlightView(view);
        }

        return view;
    }
}
