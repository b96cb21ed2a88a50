/*
 * Shows a two-button confirmation screen whose text and actions depend on the int extra
 * "activity". A value of 0 offers to dial a phone number, 3 confirms sending the app to the
 * background, and 1 confirms a reservation. For a reservation, a timer closes a progress dialog
 * after two seconds and starts HeadCategoryHandler on a new thread. That thread posts an empty
 * form with the stored session cookie and parses the reply into ReserveModel. The outcome reaches
 * the UI thread through handler, which either opens AppointmentSuccess and closes this screen or
 * shows a failure toast.
 */
package com.cynerel.slidingmenu.who.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.dialog.CouponsDialog;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.ReserveModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import java.net.SocketException;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

public class NextAppointment extends Activity {
	public TextView nextappointment;
	public Button nextappointment_cancel;
	public Button nextappointment_next;
	public HttpManager manager;

	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	private static final int CLEAR_MEM_OK = 3;

	private HttpPost requestPost;
	private AppData app;
	private HttpClient client;
	public static Gson gson;
	public CouponsDialog cpd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_next_appointment);

		nextappointment = (TextView) findViewById(R.id.nextappointment);
		nextappointment_cancel = (Button) findViewById(R.id.nextappointment_cancel);
		nextappointment_next = (Button) findViewById(R.id.nextappointment_next);

		Intent getintent = getIntent();
		Bundle extras = getintent.getExtras();
		// getInt returns 0 when the key is missing, so an intent without "activity" gets the
		// dial-number mode. Values other than 0, 1 and 3 leave both buttons without listeners. The
		// intent must carry extras, because getExtras is used directly.
		int activity = extras.getInt("activity");
		switch (activity) {
		case 0:
			nextappointment.setText(getResources().getText(
					R.string.dialnumber_title));
			nextappointment_cancel.setText(getResources().getText(
					R.string.dialnumber_cancel));
			nextappointment_next.setText(getResources().getText(
					R.string.dialnumber_appointment));

			nextappointment_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// ACTION_CALL places the call at once instead of opening the dialer.
					Intent intent = new Intent(Intent.ACTION_CALL,
							Uri.parse("tel:4005550100"));
					startActivity(intent);
				}
			});
			nextappointment_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			break;
		case 3:
			nextappointment.setText(getResources().getText(
					R.string.setting_exit_message));
			nextappointment_cancel.setText(getResources().getText(
					R.string.dialnumber_cancel));
			nextappointment_next.setText(getResources().getText(
					R.string.setting_besure));

			nextappointment_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// moveTaskToBack(true) sends the whole task to the background without
					// finishing any activity, so the app keeps its state.
					NextAppointment.this.moveTaskToBack(true);

				}
			});
			nextappointment_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();

				}
			});
			break;
		// Mode 1 keeps the layout's own texts, since only listeners are set here.
		case 1:

			nextappointment_next.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// The dialog stays up for 2000 ms. The timer task then closes it and starts the
					// reservation request; the handler opens AppointmentSuccess once the server has
					// made the ticket.
					cpd = new CouponsDialog(
							NextAppointment.this, R.style.CouponsDialog);
					cpd.show();
					// Each tap creates a new Timer and a new dialog, so every tap schedules its
					// own request.
					final Timer timer = new Timer();
					TimerTask tast = new TimerTask() {
						@Override
						public void run() {
							// This runs on the Timer's background thread.
							cpd.cancel();
							Thread HeadCategoryThread = new Thread(
									new HeadCategoryHandler());
							HeadCategoryThread.start();
							// Cancelling the timer after its single run ends the timer's
							// background thread.
							timer.cancel();
						}
					};
					timer.schedule(tast, 2000);

				}
			});
			nextappointment_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					finish();

				}
			});

			break;
		}

	}

	public class HeadCategoryHandler implements Runnable {
		@Override
		public void run() {
			try {
				// Closes the connection from an earlier run before manager is replaced, so only
				// the newest HttpManager is kept.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
				manager = new HttpManager();
				gson = new Gson();

				SharedPreferences myData = getSharedPreferences("text",
						Context.MODE_PRIVATE);
				String sessionId = myData.getString("sessionId", "");

				StringBuffer str = new StringBuffer();

				requestPost = new HttpPost(ShareData.url + "/user/ticket/reserve");
				requestPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
				// The reservation takes no parameters: an empty UTF-8 form body is sent, and the
				// session cookie identifies the user.
				requestPost.setEntity(new UrlEncodedFormEntity(Collections
						.<NameValuePair> emptyList(), "UTF-8"));
				HttpResponse response = manager.getClient().execute(requestPost);
				// Only a 200 reply fills str. Otherwise Gson gets an empty string, returns null,
				// and the failure branch runs.
				if (response.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(response.getEntity(),
							"UTF-8"));
				}
				String res = str.toString();
				Log.v("zhangzt", str.toString());
				
				Log.v("zhangzt", str.toString());
				ReserveModel reserveModel = gson.fromJson(res,
						ReserveModel.class);

				// Success needs a ticket id, not just a parsed body, so a reply without ticketId
				// counts as a failure.
				if (reserveModel != null && reserveModel.getTicketId() != null) {
					Log.v("zhangzt", reserveModel.getTicketId().toString());
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							reserveModel));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));
				}
			} catch (SocketException ex) {
				ex.printStackTrace();
				// Socket errors, connect timeouts and every other exception all send the same
				// failure message.
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.v("zhangzt", ex.toString());
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));
			}
		}
	}

	/**
	 * RECEIVER_OK is the reservation's ticket and RECEIVER_ERR a failure to tell the user.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				Intent i = new Intent();
				// FLAG_ACTIVITY_NO_HISTORY keeps AppointmentSuccess off the back stack, and finish
				// closes this screen, so going back from the success page does not return here.
				i.setFlags(i.FLAG_ACTIVITY_NO_HISTORY);
				i.setClass(NextAppointment.this,
						AppointmentSuccess.class);
				startActivity(i);
				finish();
				break;

			case RECEIVER_ERR:
				Toast.makeText(NextAppointment.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			case CLEAR_MEM_OK:
				break;
			}

		};
	};
}
