package com.cynerel.slidingmenu.who.InterfaceTest.handleusage;

import android.os.Handler;
import android.os.Message;

/**
 * 功能描述:handle为什么要在主线程中？
 */
public class HandleUsage {
    /**
     * The no-argument constructor binds to the Looper of the thread that creates this object. That
     * thread must already have a Looper, or construction throws.
     */
    private Handler handler = new Handler(){

        /**
         * Subclasses must implement this to receive messages.
         */
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


}
