/*
 * Same grid as its base class, filled from the servicebook_recycle array instead of the
 * maintenance one.
 */
package com.cynerel.slidingmenu.who.adapter;

import android.content.Context;

import com.cynerel.slidingmenu.who.R;

/**
 * 回收服务的宫格
 */
public class ServiceBookGridAdapter1 extends ServiceBookGridAdapter {
    public ServiceBookGridAdapter1(Context context) {
        super(context, R.array.servicebook_recycle);
    }
}
