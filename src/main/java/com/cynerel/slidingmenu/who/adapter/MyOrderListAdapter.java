/*
 * A list adapter that always reports one row and inflates the layout id it was given for that row;
 * the public constructor picks twowayorderlist, and subclasses pass their own layout through the
 * protected one.
 */
package com.cynerel.slidingmenu.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.cynerel.slidingmenu.who.R;

/**
 * 我的订单列表. No order data reaches this screen yet, so the list holds one row: the
 * twowayorderlist layout with its order number and service labels.
 */
public class MyOrderListAdapter extends BaseAdapter {
    private Context context;
    private int layoutId;

    public MyOrderListAdapter(Context context, int width, ListView listview) {
        this(context, width, listview, R.layout.twowayorderlist);
    }

    protected MyOrderListAdapter(Context context, int width, ListView listview, int layoutId) {
        this.context = context;
        this.layoutId = layoutId;
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // There is no data object behind the row, so callers get null for it.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against parent without attaching, so the list's layout params apply; a
            // recycled view is returned as it is, since nothing in the row depends on position.
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        }
        return convertView;
    }
}
