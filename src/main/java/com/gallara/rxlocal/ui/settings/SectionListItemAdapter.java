/*
 * Adapts an ArrayList of ListItem rows to a list view, showing each entry's title in a single-text
 * row. A row's position serves as both its index and its id.
 */
package com.gallara.rxlocal.ui.settings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallara.rxlocalmobile.R;

import java.util.ArrayList;

/**
 * Shows the given list itself, in its order, so changes to it appear after notifyDataSetChanged.
 */
public class SectionListItemAdapter extends BaseAdapter {

    private final Context mContext;
    private final ArrayList<ListItem> mItems;

    public SectionListItemAdapter(Context context, ArrayList<ListItem> items) {
        mContext = context;
        mItems = items;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public ListItem getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when items are inserted or removed before
        // that row.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to recycle; a recycled row just has its
        // title replaced.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_row_single, parent, false);
        }
        ListItemEntry entry = (ListItemEntry) mItems.get(position);
        ((TextView) convertView.findViewById(R.id.text1)).setText(entry.title);
        return convertView;
    }
}
