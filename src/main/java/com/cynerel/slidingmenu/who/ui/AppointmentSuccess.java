/*
 * Confirmation screen shown after a reservation; its button opens MainActivity with iflogin set to
 * 1 in the extras.
 */
package com.cynerel.slidingmenu.who.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;

public class AppointmentSuccess extends Activity {
	
	public Button button3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_success);
		button3=(Button) this.findViewById(R.id.button3);
		
		button3.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i=new Intent();
				Bundle mBundle = new Bundle();
				// iflogin 1 is the same extra value Booting sets when the application's current
				// index is 1.
				mBundle.putInt("iflogin", 1);
				i.putExtras(mBundle);
				i.setClass(AppointmentSuccess.this, MainActivity.class);
				// This screen is not finished here; AppointmentManager starts it with
				// FLAG_ACTIVITY_NO_HISTORY.
				AppointmentSuccess.this.startActivity(i);
			}
		});
		PublicWay.s_activityList.add(this);
	}

}
