/*
 * Lets the user change their real name on the server. Tapping the button starts a background
 * Runnable that posts the field's text as the form parameter realName, sends the stored session id
 * as a cookie, and parses the JSON reply with Gson. The Runnable reports the outcome to a
 * main-thread Handler, which either opens MainActivity and finishes or shows a toast. While the
 * request runs, a dialog is shown and a Timer closes it. The manager, gson and requestPost fields
 * are shared with the worker and replaced on every request.
 */
package com.cynerel.slidingmenu.who.ui.settingupdate;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.dialog.CouponsDialog;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.RealnameUpdateModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UpdateName extends Activity {
	public ImageView backButton;
	/**
	 * Closed and replaced at the start of each request, so a second tap drops the earlier
	 * connection.
	 */
	public HttpManager manager;
	private AppData app;
	/**
	 * Static, so it is shared by every instance of this activity and reassigned on each request.
	 */
	public static Gson gson;
	public TextView topTv;
	private HttpPost requestPost;
	public EditText setting_name_et;
	public Button addnewname;
	/**
	 * The timer task reads this field when it fires, not when it is scheduled.
	 */
	public CouponsDialog cpd;
	/**
	 * 接收服务器消息 CODE
	 */
	private static final int RECEIVER_OK = 1;
	/**
	 * 请求错误 CODE
	 */
	private static final int RECEIVER_ERR = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_name);
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UpdateName.this.finish();
			}
		});

		topTv = (TextView) findViewById(R.id.topTv);
		topTv.setText(getResources().getText(R.string.title6));
		setting_name_et = (EditText) findViewById(R.id.setting_name_et);
		setting_name_et
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					/**
					 * Called when the focus state of a view has changed.
					 * 
					 * @param v
					 *            The view whose state has changed.
					 * @param hasFocus
					 *            The new focus state of v.
					 */
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Swaps the border drawable and hint colour with focus; both hint colours
						// use alpha 100 of 255.
						if (hasFocus) {
							setting_name_et.setBackground(getResources()
									.getDrawable(R.drawable.register_border));// 获取焦点时更换背景
							setting_name_et.setHintTextColor(Color.argb(100, 60,
									130, 202));// 获取焦点时hint颜色
						} else {
							setting_name_et
									.setBackground(getResources()
											.getDrawable(
													R.drawable.register_lostfocus_border));// 失去焦点时更换背景
							setting_name_et.setHintTextColor(Color.argb(100,
									160, 160, 160));// 失去焦点时hint颜色
						}

					}
				});
		addnewname = (Button) findViewById(R.id.addnewname);
		addnewname.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request runs on its own thread because Android does not allow network calls
				// on the main thread.
				Thread accessWebServiceThread = new Thread(
						new TrueNameCategoryHandler());
				accessWebServiceThread.start();
				cpd = new CouponsDialog(UpdateName.this, R.style.CouponsDialog);
				cpd.show();
				// The dialog closes 2000 ms after the tap; the handler moves to MainActivity once
				// the server has taken the new name.
				final Timer timer = new Timer();
				   TimerTask tast = new TimerTask() {   
				        @Override
				        public void run() {   
				           cpd.cancel();
				           timer.cancel();
				        }   
				     };
				     // One-shot delay; the task also cancels the Timer so its thread ends.
				     timer.schedule(tast, 2000);
			}
		});
	}
	/**
	 * RECEIVER_OK moves to MainActivity and RECEIVER_ERR shows the refusal. Every other message
	 * falls through, including the bundle-only one whose what is 0.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("iflogin", 1);
				// NO_HISTORY keeps MainActivity off the back stack once the user leaves it.
				it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				it.setClass(UpdateName.this, MainActivity.class);
				it.putExtras(bundle);
				startActivity(it);
				finish();
				break;
			case RECEIVER_ERR:
				// The cast assumes every RECEIVER_ERR object is a String, either the fixed failure
				// text or the model's message.
				Toast.makeText(UpdateName.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	public class TrueNameCategoryHandler implements Runnable {
		@Override
		public void run() {
			try {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
				// Gives this worker thread a Looper; each tap makes a new thread, so it is
				// prepared only once per thread.
				Looper.prepare();
				manager = new HttpManager();
				gson = new Gson();

				SharedPreferences sharedPreferences = getSharedPreferences(
						"text", MODE_PRIVATE);

				// Falls back to an empty id, which sends the cookie as just "JSESSIONID=".
				String sessionid = sharedPreferences
						.getString("sessionId", "");

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();


				nvps.add(new BasicNameValuePair("realName", setting_name_et.getText().toString()));

				StringBuffer body = new StringBuffer();

				requestPost = new HttpPost(ShareData.url
						+ "/user/realName/update");
				requestPost.setHeader("Cookie", "JSESSIONID=" + sessionid);//添加SessionID
				Log.v("jdoe", ShareData.url
						+ "/user/realName/update");
				// UTF-8 form encoding keeps non-ASCII names intact.
				requestPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

				HttpResponse response = manager.getClient().execute(requestPost);

				// Any other status leaves body empty; Gson parses "" to null, so the else branch
				// sends the fixed failure text.
				if (response.getStatusLine().getStatusCode() == 200) {

					body.append(EntityUtils.toString(response.getEntity(),
							"UTF-8"));
				}
				String res = body.toString();
				Log.v("jdoe", body.toString());
				
				RealnameUpdateModel model = gson
						.fromJson(res, RealnameUpdateModel.class);
				// Only status 1 counts as success; a parsed reply with any other status sends its
				// own message as the error.
				if (model != null && model.getStatus() == 1) {
					Log.v("jdoe", model.getMessage().toString());
					model.getMessage();

					String result = model.getMessage().toString();

					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putString("result", result);
					message.setData(bundle);
					handler.sendMessage(message);
					// The model is attached as obj, but the RECEIVER_OK branch does not read it.
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							model));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,
							model != null ? model.getMessage() : "修改失败"));
				}
			} catch (SocketException ex) {
				ex.printStackTrace();
				// Socket errors, timeouts and any other exception, parse errors included, all end
				// in the same fixed failure toast.
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "修改失败"));
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "修改失败"));
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.v("jdoe", ex.toString());
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "修改失败"));
			}
		}
	}
}
