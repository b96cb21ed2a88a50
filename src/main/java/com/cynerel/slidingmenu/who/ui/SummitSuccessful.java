/*
 * Confirmation screen for a submission: it shows a title from resources, and its back arrow
 * finishes the activity.
 */
package com.cynerel.slidingmenu.who.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;

public class SummitSuccessful extends Activity {

	public TextView topTv;
	public ImageView backButton;

	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_summit_successful);

		// The title is set from a resource id, so the text follows the app's localised strings.
		topTv = (TextView) findViewById(R.id.topTv);
		topTv.setText(R.string.summitsuccessful_title);

		backButton = (ImageView) findViewById(R.id.backButton);
		// Finishing returns to whichever activity opened this one.
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 返回上一界面
				SummitSuccessful.this.finish();

			}
		});

		// 添加打开的activity到栈中
		PublicWay.s_activityList.add(this);
	}

}
