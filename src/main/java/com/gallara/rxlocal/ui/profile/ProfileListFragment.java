/*
 * Builds its rows in onCreate from the "data" and "isHorizontal" arguments, so those arguments
 * must be set before the fragment is created. Each row puts the property's name in text1 and its
 * value, converted with String.valueOf, in text2. Row clicks are passed on to the listener set
 * with setOnItemClickListener, if there is one.
 */
package com.gallara.rxlocal.ui.profile;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.gallara.rxlocalmobile.R;
import com.gallara.util.ListProperty;

import java.util.ArrayList;

/**
 * One pocket-profile page: a list of ListProperty rows showing name and value, side by side when
 * "isHorizontal" is set and on two lines otherwise.
 */
public class ProfileListFragment extends ListFragment {

    private AdapterView.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        ArrayList<ListProperty> data = args.getParcelableArrayList("data");
        // A missing "isHorizontal" reads as false, which gives the two-line layout.
        final int rowLayout = args.getBoolean("isHorizontal")
                ? R.layout.list_row_single_two_columns_regular : R.layout.list_row_double;

        setListAdapter(new ArrayAdapter<ListProperty>(getActivity(), rowLayout, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A new row is inflated only when there is none to recycle; a recycled row keeps
                // its layout and just has its two texts replaced.
                if (convertView == null) {
                    convertView = getActivity().getLayoutInflater().inflate(rowLayout, parent, false);
                }
                ListProperty property = getItem(position);
                ((TextView) convertView.findViewById(R.id.text1)).setText(property.name);
                ((TextView) convertView.findViewById(R.id.text2)).setText(String.valueOf(property.getValue()));
                return convertView;
            }
        });
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // With no listener set, a click is ignored.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(l, v, position, id);
        }
    }
}
