/*
 * Reservation screen that checks at start-up whether the session user has already reserved today,
 * then acts on that answer when the button is pressed. onCreate starts WebServiceHandler on a
 * worker thread; it sends a GET with the stored session cookie and stores the returned status in
 * hasreservedtoday. A button press shows a dialog and schedules a one-shot task two seconds later.
 * That task reads the status and either reports an error, opens NextAppointment, or starts
 * HeadCategoryHandler to POST the reservation. Results reach the UI thread through handler, which
 * opens AppointmentSuccess for a ticket or shows a toast for a failure.
 */
package com.cynerel.slidingmenu.who.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.dialog.CouponsDialog;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.HasReservedTodayModel;
import com.cynerel.slidingmenu.who.model.ReserveModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import java.net.SocketException;
import java.util.Collections;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class AppointmentManager extends Activity {

	public LinearLayout fillinfo_linearlayout;
	public Button button3;
	public EditText password_editext;
	public EditText user_edittext;
	private AppData app;
	private HttpClient client;
	/**
	 * Each request runnable closes any previous HttpManager and replaces it, so this field holds
	 * the one from the most recently started request.
	 */
	public HttpManager manager;
	/**
	 * Static, so it is shared by every instance of this activity; each request thread assigns a
	 * new Gson before using it.
	 */
	public static Gson gson;
	private HttpPost requestPost;
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	private static final int CLEAR_MEM_OK = 3;
	/**
	 * A new dialog is created on each press, and the timer task cancels it after two seconds.
	 */
	public CouponsDialog cpd;
	// Written by the status thread and read by the timer's thread.
	public volatile int hasreservedtoday;
	public TextView ceshi;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_manager);
		button3 = (Button) this.findViewById(R.id.button3);
		fillinfo_linearlayout = (LinearLayout) this
				.findViewById(R.id.fillinfo_linearlayout);
		// Tapping the info area opens AddAddress without finishing this screen, so back returns
		// here.
		fillinfo_linearlayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(AppointmentManager.this, AddAddress.class);
				AppointmentManager.this.startActivity(i);

			}
		});

		button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				cpd = new CouponsDialog(AppointmentManager.this,
						R.style.CouponsDialog);
				cpd.show();
				
				// A fresh Timer is made on each press; the task cancels its own timer, so the
				// timer thread ends after this single run.
				final Timer timer = new Timer();
				TimerTask tast = new TimerTask() {
					@Override
					public void run() {
						cpd.cancel();
						timer.cancel();

						// A status of -1 from has_reserved_today leads to NextAppointment with
						// activity=1. The default 0 means no status has come back, so nothing is
						// posted; any other value posts the reservation.
						if (hasreservedtoday == 0) {
							// This runs on the timer thread, so the toast is raised through
							// handler rather than directly.
							handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "网络异常，请稍后再试"));
						} else if (hasreservedtoday == -1) {
							
							Intent intent = new Intent();
							Bundle bundle = new Bundle();
							bundle.putInt("activity", 1);
							intent.setClass(AppointmentManager.this,
									NextAppointment.class);
							intent.putExtras(bundle);
							AppointmentManager.this.startActivity(intent);

						}else{
						
						// The reservation request runs on its own thread; the handler shows
						// AppointmentSuccess once the server has made the ticket.
						Thread HeadCategoryThread = new Thread(new HeadCategoryHandler());
						HeadCategoryThread.start();}
					}

				};
				// The 2000 ms delay gives the status thread started in onCreate time to store
				// hasreservedtoday. A press before that request finishes still reads 0.
				timer.schedule(tast, 2000);
			}

		});

		// Keeps a static reference to this activity in PublicWay.s_activityList.
		PublicWay.s_activityList.add(this);

		// The status check starts as soon as the screen is created, so its result is normally
		// ready before the timer task reads it.
		Thread accessWebServiceThread = new Thread(new WebServiceHandler());
		accessWebServiceThread.start();

	}

	/**
	 * RECEIVER_OK is the reservation's ticket and RECEIVER_ERR a failure to tell the user.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				// FLAG_ACTIVITY_NO_HISTORY removes AppointmentSuccess from the back stack once the
				// user leaves it.
				Intent i = new Intent();
				i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				i.setClass(AppointmentManager.this,
						AppointmentSuccess.class);
				AppointmentManager.this.startActivity(i);
				// Finishing here means back from AppointmentSuccess does not return to this
				// reservation screen.
				AppointmentManager.this.finish();
				break;
			case RECEIVER_ERR:
				// The cast needs msg.obj to be a String, and every RECEIVER_ERR sender in this
				// class passes one.
				Toast.makeText(AppointmentManager.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Fetches today's reservation status on a plain thread and writes it to hasreservedtoday for
	 * the timer task.
	 */
	public class WebServiceHandler implements Runnable {

		@Override
		public void run() {
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}
			manager = new HttpManager();
			try {
				// Gives this worker thread a looper; Looper.prepare may be called only once per
				// thread.
				Looper.prepare();
				gson = new Gson();

				
				SharedPreferences settings = getSharedPreferences("text",
						Context.MODE_PRIVATE);// 取出数据
				// If no session id is stored, the default empty string sends a JSESSIONID cookie
				// with no value.
				String sessionId = settings.getString("sessionId", "");
				// 發起請求
				StringBuffer str = new StringBuffer("");
				// Uses its own DefaultHttpClient rather than manager's client, and shuts it down
				// after reading the body.
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(ShareData.url
						+ "/user/ticket/has_reserved_today");
				httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
				HttpResponse httpResponse = httpclient.execute(httpGet);
				// Only a 200 body is read. On any other status, str stays empty, Gson returns null
				// for it, model.toString() throws, and the catch ends the thread with
				// hasreservedtoday still 0.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(httpResponse.getEntity(),
							HTTP.UTF_8));
				}
				httpclient.getConnectionManager().shutdown();

				String res = str.toString();

				HasReservedTodayModel model = gson.fromJson(res,
						HasReservedTodayModel.class);
				Log.v("zhangzt", model.toString());
				Log.v("zhangzt", String.valueOf(model.getStatus()));
				// This volatile write is what the timer thread reads two seconds after the press.
				hasreservedtoday = model.getStatus();
				Log.v("zhangzt", "fulk" + String.valueOf(hasreservedtoday));

				Looper.loop();

				if (model != null) {

					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							model));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}
			} catch (Exception e) {

			}
		}

	}

	/**
	 * POSTs an empty form to the reserve endpoint with the session cookie, using manager's client,
	 * and sends handler either the parsed ticket model or a failure message.
	 */
	public class HeadCategoryHandler implements Runnable {

		@Override
		public void run() {
			try {

				// Any HttpManager left by an earlier request is closed before a new one replaces
				// it.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
				manager = new HttpManager();
				gson = new Gson();

				
				SharedPreferences settings = getSharedPreferences("text",
						Context.MODE_PRIVATE);// 取出数据
				String sessionId = settings.getString("sessionId", "");
				// 發起請求
				StringBuffer str = new StringBuffer();
				requestPost = new HttpPost(ShareData.url
						+ "/user/ticket/reserve");
				requestPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
				// The form body is empty; the session cookie is the only input the request
				// carries.
				requestPost.setEntity(new UrlEncodedFormEntity(Collections
						.emptyList(), HTTP.UTF_8));
				HttpResponse response = manager.getClient().execute(requestPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8));
				}
				String res = str.toString();
				Log.v("zhangzt", str.toString());

				Log.v("zhangzt", str.toString());
				// 结果处理
				@SuppressWarnings("unused")
				ReserveModel model = gson.fromJson(res, ReserveModel.class);
				// Success needs both a parsed model and a ticket id. An empty body parses to null
				// and takes the failure branch.
				if (model != null && model.getTicketId() != null) {
					Log.v("zhangzt", model.getTicketId().toString());

					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							model));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));
				}

			} catch (SocketException e) {
				// Socket and connect-timeout errors are caught separately but report the same
				// failure message as any other exception.
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));

			} catch (Exception e) {
				e.printStackTrace();
				
				Log.v("zhangzt", e.toString());
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "预约失败"));
			}
		}

	}

}
