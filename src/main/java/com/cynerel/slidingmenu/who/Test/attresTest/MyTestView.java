/*
 * A TextView that, when inflated from XML, reads the TestAttr attributes by index and logs them.
 * Index 0 is a string, null if unset; index 1 is an int defaulting to 200; index 2 is a dimension
 * in pixels defaulting to 0.
 */
package com.cynerel.slidingmenu.who.Test.attresTest;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;

public class MyTestView extends TextView {
    public MyTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.TestAttr);
        String name = tArray.getString(0);
        Log.v("tester", "name = " + name);
        int age = tArray.getInt(1, 200);
        Log.v("tester", "age = " + age);
        float demin = tArray.getDimension(2, 0);
        Log.v("tester", "demin = " + demin);
        tArray.recycle();
    }
}
