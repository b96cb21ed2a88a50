/*
 * Stand-in for the Umeng push SDK's UmengRegistrar, which is served by no registry here. Gives the
 * registration id that PushAgent.enable() made for this install, or "" before that.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return context.getSharedPreferences(PushAgent.PREFS, Context.MODE_PRIVATE)
                .getString(PushAgent.KEY_ID, "");
    }
}
