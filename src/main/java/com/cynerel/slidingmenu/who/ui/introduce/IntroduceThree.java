/*
 * Last intro screen: a touch opens MainActivity with iflogin set to 0 and finishes this one,
 * leaving no intro screen behind it.
 */
package com.cynerel.slidingmenu.who.ui.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;

public class IntroduceThree extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_three);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Intent i = new Intent();
		i.setClass(this, MainActivity.class);
		Bundle mBundle = new Bundle();
		// 0 here, against 1 when TraslatePhone opens MainActivity after a successful update.
		mBundle.putInt("iflogin", 0);
		i.putExtras(mBundle);
		startActivity(i);
		finish();
		return true;
	}
}
