/*
 * Turns a string-array resource into grid cells. The array is read once when the adapter is built,
 * each position maps to one entry, and each cell is the grid item layout with that entry in
 * textView1. Subclasses change only which array id reaches the protected constructor.
 */
package com.cynerel.slidingmenu.who.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;

/**
 * 服务预约的宫格: one item per entry of a string array. This one shows the maintenance services;
 * HeadGridAdapter, ServiceBookGridAdapter1 and ServiceBookGridAdapter2 only name their own array.
 */
public class ServiceBookGridAdapter extends BaseAdapter {
    private Context context;
    private String[] items;

    public ServiceBookGridAdapter(Context context) {
        this(context, R.array.servicebook_Maintenance);
    }

    protected ServiceBookGridAdapter(Context context, int arrayId) {
        this.context = context;
        // Read once here, so later changes need a new adapter; an array of 6 entries gives
        // getCount 6.
        this.items = context.getResources().getStringArray(arrayId);
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.validationofinformation_grid_item, parent, false);
        }
        // Text is set on every call, reused cell or not, because a recycled cell still shows
        // another position's entry.
        TextView textView = (TextView) convertView.findViewById(R.id.textView1);
        textView.setText(items[position]);
        return convertView;
    }
}
