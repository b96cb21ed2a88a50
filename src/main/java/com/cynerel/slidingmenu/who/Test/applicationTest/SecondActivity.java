/*
 * Reads the values FirstActivity stored in TestApplication. When opened from FirstActivity in the
 * same process, it logs tester5 and the string set there. It writes nothing back.
 */
package com.cynerel.slidingmenu.who.Test.applicationTest;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.application.TestApplication;

public class SecondActivity extends Activity {
    private TestApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second);
        app = (TestApplication) getApplication();
        Log.v("tester", "tester" + app.getCurIndex());
        Log.v("tester", "当前值======" + app.getValue());
    }
}
