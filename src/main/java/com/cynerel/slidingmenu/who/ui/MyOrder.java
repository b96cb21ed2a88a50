/*
 * Shows the order screen: two header tabs that swap highlight colours when tapped, a back arrow
 * that closes the screen, and a list filled by MyOrderListAdapter. The adapter is given the
 * display width. The activity adds itself to PublicWay.s_activityList alongside the app's other
 * screens.
 */
package com.cynerel.slidingmenu.who.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.adapter.MyOrderListAdapter;
import com.cynerel.slidingmenu.who.exit.PublicWay;

public class MyOrder extends Activity implements View.OnClickListener {

	public LinearLayout myorderoneLL;
	public LinearLayout myordertwoLL;
	public ImageView backButton;

	public ListView content_list;
	private MyOrderListAdapter adapter;
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_order);
		myorderoneLL = (LinearLayout) findViewById(R.id.myorderoneLL);
		myordertwoLL = (LinearLayout) findViewById(R.id.myordertwoLL);
		myorderoneLL.setOnClickListener(this);
		myordertwoLL.setOnClickListener(this);

		backButton=(ImageView)findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// getWidth on the default display gives the screen width in pixels, which is handed to the
		// adapter.
		width = getWindowManager().getDefaultDisplay().getWidth();
		adapter = new MyOrderListAdapter(MyOrder.this, width, content_list);
		content_list = (ListView) findViewById(R.id.content_list);
		content_list.setAdapter(adapter);
		PublicWay.s_activityList.add(this);

	}

	@Override
	public void onClick(View v) {
		// The tapped tab turns grey (0xFF373B3F) and the other turns black, so exactly one tab
		// looks selected after any tap. The tabs only recolour; they never change the list.
		switch (v.getId()) {
		case R.id.myorderoneLL:
			myorderoneLL.setBackgroundColor(0xFF373B3F);
			myordertwoLL.setBackgroundColor(0xFF000000);
			break;

		case R.id.myordertwoLL:
			myorderoneLL.setBackgroundColor(0xFF000000);
			myordertwoLL.setBackgroundColor(0xFF373B3F);
			break;
		}
	}

}
