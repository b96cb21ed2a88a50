/*
 * A Watcher that writes every string it receives to the verbose log under the tag tester.
 */
package com.cynerel.slidingmenu.who.Test.WatcherModel;

import android.util.Log;

import com.cynerel.slidingmenu.who.InterfaceTest.watcherInf.Watcher;

public class ConcreteWatcher implements Watcher {
    /**
     * 这里直接把读到的数据打印出来
     */
    @Override
    public void update(String str) {
        Log.v("tester", str);
    }
}
