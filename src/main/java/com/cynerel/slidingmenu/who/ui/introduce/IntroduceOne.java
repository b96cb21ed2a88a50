/*
 * First of three intro screens: any touch event opens IntroduceTwo and finishes this one, so back
 * does not return to it.
 */
package com.cynerel.slidingmenu.who.ui.introduce;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.cynerel.slidingmenu.who.R;

public class IntroduceOne extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_one);

	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event){
		Intent i = new Intent();
		i.setClass(this, IntroduceTwo.class);
		startActivity(i);
		finish();
		return true;
	}
}
