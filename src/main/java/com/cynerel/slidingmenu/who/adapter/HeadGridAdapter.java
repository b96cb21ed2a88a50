/*
 * Reuses the base grid unchanged, passing the servicebook string array as its only difference.
 */
package com.cynerel.slidingmenu.who.adapter;

import android.content.Context;

import com.cynerel.slidingmenu.who.R;

/**
 * 洗护服务的宫格
 */
public class HeadGridAdapter extends ServiceBookGridAdapter {
    public HeadGridAdapter(Context context) {
        super(context, R.array.servicebook);
    }
}
