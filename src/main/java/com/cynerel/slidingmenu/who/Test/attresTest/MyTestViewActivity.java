/*
 * Shows the activity_my_test_view layout; any attribute logging comes from custom views that this
 * layout inflates.
 */
package com.cynerel.slidingmenu.who.Test.attresTest;

import android.app.Activity;
import android.os.Bundle;

import com.cynerel.slidingmenu.who.R;

public class MyTestViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_test_view);
    }
}
