package com.cynerel.slidingmenu.who.adapter;

import android.content.Context;
import android.widget.ListView;

import com.cynerel.slidingmenu.who.R;

/**
 * 订单明细列表. No order data reaches this screen yet, so the list holds one row: the
 * threewayorderlist layout with its service, status and amount labels.
 */
public class DutyListAdapter extends MyOrderListAdapter {
    public DutyListAdapter(Context context, int width, ListView listview) {
        super(context, width, listview, R.layout.threewayorderlist);
    }
}
