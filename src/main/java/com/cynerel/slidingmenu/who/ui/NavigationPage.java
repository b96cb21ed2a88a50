package com.cynerel.slidingmenu.who.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;

/**
 * First-run guide page. NavigateHome opens MainActivity with the iflogin this page was given.
 */
public class NavigationPage extends Activity {
	public Button NavigateHome;
	public int iflogin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.navigationpage);
		PublicWay.s_activityList.add(this);

		// Booting's fallback starts this page with no extras at all, which reads as 0.
		Bundle extras = getIntent().getExtras();
		iflogin = extras == null ? 0 : extras.getInt("iflogin");

		NavigateHome = (Button) findViewById(R.id.NavigateHome);
		NavigateHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("iflogin", iflogin);
				intent.setClass(NavigationPage.this, MainActivity.class);
				intent.putExtras(bundle);
				startActivity(intent);
				finish();
			}
		});
	}
}
