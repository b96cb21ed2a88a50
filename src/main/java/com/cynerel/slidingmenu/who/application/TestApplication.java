/*
 * Holds two values shared by every activity for the life of the process: curIndex starting at 0
 * and value starting at Harvey. Nothing is saved, so a new process starts over with these values.
 */
package com.cynerel.slidingmenu.who.application;

import android.app.Application;

public class TestApplication extends Application {
    private int curIndex = 0;
    private static final String VALUE = "Harvey";
    private String value = VALUE;

    public int getCurIndex() {
        return curIndex;
    }

    public void setCurIndex(int curIndex) {
        this.curIndex = curIndex;
    }
    public void OnCreate() {
        super.onCreate();
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
