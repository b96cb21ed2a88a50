/*
 * Same grid as its base class, with its cells taken from the servicebook_repair string array.
 */
package com.cynerel.slidingmenu.who.adapter;

import android.content.Context;

import com.cynerel.slidingmenu.who.R;

/**
 * 维修服务的宫格
 */
public class ServiceBookGridAdapter2 extends ServiceBookGridAdapter {
    public ServiceBookGridAdapter2(Context context) {
        super(context, R.array.servicebook_repair);
    }
}
