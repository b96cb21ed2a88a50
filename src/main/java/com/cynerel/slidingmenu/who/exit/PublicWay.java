package com.cynerel.slidingmenu.who.exit;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述:管理Activity
 */
public class PublicWay {
    /**
     * 存放Activity
     */
    public static List<Activity> s_activityList = new ArrayList<Activity>();
}
