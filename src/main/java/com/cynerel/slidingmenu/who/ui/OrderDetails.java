/*
 * Shows an order's detail list. DutyListAdapter gets the activity, the display width in pixels and
 * the ListView it fills, and the back arrow closes the screen. The activity adds itself to
 * PublicWay.s_activityList like the other screens.
 */
package com.cynerel.slidingmenu.who.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.adapter.DutyListAdapter;
import com.cynerel.slidingmenu.who.exit.PublicWay;

public class OrderDetails extends Activity {
	public ListView dutylist; 
	public ImageView backButton;
	private DutyListAdapter adapter;
    private int width;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_details);
		backButton = (ImageView) findViewById(R.id.backButton);
		dutylist=(ListView)findViewById(R.id.dutylist);
		width = getWindowManager().getDefaultDisplay().getWidth();
		
		adapter = new DutyListAdapter(this, width,dutylist);
		PublicWay.s_activityList.add(this);
		dutylist.setAdapter(adapter);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
