/*
 * Sets the static Gson field once when the application starts; it stays null until onCreate runs.
 */
package com.cynerel.slidingmenu.who.http;

import android.app.Application;

import com.google.gson.Gson;

/**
 * 使用application来存储一些数据 变量
 * 
 */
public class AppData extends Application {
	public static Gson gson;

	@Override
	public void onCreate() {
		super.onCreate();

		gson = new Gson();

	}

}
