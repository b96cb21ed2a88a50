/*
 * Logs the shared values held by TestApplication, overwrites them with 5 and a new string, then
 * opens SecondActivity, which reads them back.
 */
package com.cynerel.slidingmenu.who.Test.applicationTest;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.application.TestApplication;

public class FirstActivity extends Activity {
    public TestApplication app;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        // The cast works only when the manifest names TestApplication as the application class;
        // otherwise it throws ClassCastException.
        app = (TestApplication) getApplication();
        Log.v("tester", String.valueOf(app.getCurIndex()));
        Log.v("tester", "初始值=====" + app.getValue());
        app.setCurIndex(5);
        app.setValue("Jamie tester!!!!!!!!!!!");
        Log.v("tester", "修改后===================" + app.getValue());

        Intent intent = new Intent();
        intent.setClass(this, SecondActivity.class);
        startActivity(intent);
    }
}
