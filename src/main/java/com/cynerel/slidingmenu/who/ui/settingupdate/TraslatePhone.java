/*
 * Runs a dialog-sized screen for changing the account's phone number in two steps. The code button
 * starts WebServiceHandler on a new thread to request a code for the typed number, and it starts a
 * countdown on its own label. The submit button starts HeadCategoryHandler, which posts the number
 * and the typed code. Both threads read sessionId from the "text" preferences and send it as a
 * JSESSIONID cookie, and they share the manager field and the static gson. They report back only
 * through handler messages, so every widget change happens on the main thread, where the countdown
 * also runs on the counter i.
 */
package com.cynerel.slidingmenu.who.ui.settingupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.PhoneRespModel;
import com.cynerel.slidingmenu.who.model.RegisterRespModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.view.TranslateDpPx;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class TraslatePhone extends Activity {
	public Button button;
	public Button button2;
	public Button login;
	public HttpManager manager;
	public EditText user_edittext;
	public EditText password_editext;
	public TextView quick_title;
	public static Gson gson;
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	private static final int CLEAR_MEM_OK = 3;
	private HttpPost requestPost;
	private HttpClient client;
	private AppData app;

	/**
	 * Countdown step counter: set to 0 by each code click and raised by one on each run of
	 * runnable.
	 */
	private int i = 0;
	/**
	 * Delay in milliseconds before the first countdown step and between steps.
	 */
	private int TIME = 1000;

	/**
	 * RECEIVER_OK opens MainActivity and finishes; RECEIVER_ERR shows its message and stays.
	 */
	private Handler handler = new Handler() {
		// Runs on the main thread, where the handler was created, so the worker threads never
		// touch widgets directly.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				Toast.makeText(TraslatePhone.this, "登录成功!", Toast.LENGTH_SHORT)
						.show();
				// MainActivity opens with iflogin set to 1 and stays out of history.
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("iflogin", 1);
				it.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
				it.setClass(TraslatePhone.this, MainActivity.class);
				it.putExtras(bundle);
				startActivity(it);
				finish();
				break;
			case RECEIVER_ERR:
				// Both senders of this case pass a String as obj.
				Toast.makeText(TraslatePhone.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	/**
	 * A countdown on the code button that re-posts itself every TIME ms until it shows the plain
	 * label again. Each click restarts it from 60.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Re-posted first, so a step that throws still schedules the next one; the else
				// branch cancels this pending post.
				handler.postDelayed(this, TIME);

				int elapsed = i++;
				// Trace: the first run has elapsed 0 and shows 60s, the 61st shows 0s, and the
				// 62nd, at elapsed 61, restores the label and stops.
				if (elapsed <= 60) {
					login.setText("重新获取:" + Integer.toString(60 - elapsed) + "s");
				} else {
					login.setText("获取验证码");
					handler.removeCallbacks(this);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("zhangzt", "exception...");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// 配置dialog界面
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// 300 dp converted to pixels for both sides, so the window is a centered square rather
		// than full screen.
		int w = TranslateDpPx.Dp2Px(this, 300);
		lp.width = w;
		int h = TranslateDpPx.Dp2Px(this, 300);
		lp.height = h;
		lp.gravity = Gravity.CENTER;
		lp.alpha = 1.0f; // 设置本身透明度
		window.setAttributes(lp);

		PublicWay.s_activityList.add(this);
		// 初始化界面控件
		user_edittext = (EditText) findViewById(R.id.editText);
		password_editext = (EditText) findViewById(R.id.editText2);

		quick_title = (TextView) findViewById(R.id.quick_title);
		quick_title.setText("修改号码");

		user_edittext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				// Focus shows register_border and a blue hint; losing it shows the grey lost-focus
				// border and hint, both hints at alpha 100 of 255.
				if (focus == true) {
					user_edittext.setBackground(getResources().getDrawable(
							R.drawable.register_border));
					user_edittext.setHintTextColor(Color.argb(100, 60, 130,
							202));
				} else {
					user_edittext.setBackground(getResources().getDrawable(
							R.drawable.register_lostfocus_border));
					user_edittext.setHintTextColor(Color.argb(100, 160,
							160, 160));
				}
			}
		});

		password_editext.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				// Same focus styling as the number field.
				if (focus == true) {
					password_editext.setBackground(getResources().getDrawable(
							R.drawable.register_border));
					password_editext.setHintTextColor(Color.argb(100, 60, 130,
							202));
				} else {
					password_editext.setBackground(getResources()
							.getDrawable(R.drawable.register_lostfocus_border));
					password_editext.setHintTextColor(Color.argb(100, 160,
							160, 160));
				}
			}
		});

		// The code-request button; its own label shows the countdown.
		login = (Button) findViewById(R.id.editText3);

		login.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 点击获取验证码
				Toast.makeText(TraslatePhone.this.getApplicationContext(),
						"已发送", Toast.LENGTH_LONG).show();
				// The request runs off the main thread, which may not do network I/O; the toast
				// appears before any reply.
				Thread accessWebServiceThread = new Thread(
						new WebServiceHandler());
				accessWebServiceThread.start();
				// Cancels any countdown still pending before resetting i, so repeated clicks never
				// run two chains that would each advance i.
				handler.removeCallbacks(runnable);
				i = 0;
				handler.postDelayed(runnable, TIME);
			}
		});

		// 登录按钮响应
		button2 = (Button) findViewById(R.id.button2);
		button2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 提交新号码和验证码
				Thread accessWebServiceThread = new Thread(
						new HeadCategoryHandler());
				// The screen stays until the reply; the handler then opens MainActivity or shows
				// the refusal.
				accessWebServiceThread.start();
			}
		});

		/** 返回按钮响应 **/
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the countdown when the screen goes away.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	/**
	 * Asks the server to send a code with GET /user/register/{number}/code, passing the stored
	 * session as a cookie. A failure is shown through the handler.
	 */
	public class WebServiceHandler implements Runnable {
		public void run() {
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}

			manager = new HttpManager();
			try {
				// Each run is on a fresh thread, so this single prepare never meets the
				// one-per-thread limit that makes a second call throw.
				Looper.prepare();
				TraslatePhone.gson = new Gson();

				SharedPreferences sharedPreferences = TraslatePhone.this
						.getSharedPreferences("text",
								Context.MODE_PRIVATE);
				String sessionId = sharedPreferences.getString("sessionId", "");
				StringBuffer str = new StringBuffer("");

				DefaultHttpClient httpclient = new DefaultHttpClient();
				// The typed number goes into the path as is, so 12345 gives ShareData.url +
				// /user/register/12345/code.
				HttpGet httpGet = new HttpGet(ShareData.url + "/user/register/"
						+ user_edittext.getText().toString() + "/code");
				httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
				HttpResponse httpResponse = httpclient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8"));
				}
				httpclient.getConnectionManager().shutdown();
				String res = str.toString();
				// A non-200 reply leaves res empty, Gson returns null and the toString below
				// throws, which the catch turns into the 获取验证码失败 toast.
				PhoneRespModel model = gson.fromJson(res, PhoneRespModel.class);
				Log.v("zhangzt", model.toString());
				model.getMessage();

				Message msg = new Message();
				Log.v("zhangzt", "this is my first log!");
				msg.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				msg.obj = "zxn";

			} catch (Exception e) {
				// Any exception, network or parse, ends here with the same message.
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "获取验证码失败"));
			}
		}
	}

	/**
	 * Submits the new number: posts mobile and code, form-encoded in UTF-8, to /user/phone/update
	 * with the stored session cookie. It sends RECEIVER_OK with the parsed RegisterRespModel when
	 * its status is 1, and RECEIVER_ERR with a message otherwise.
	 */
	public class HeadCategoryHandler implements Runnable {
		public void run() {
			try {
				// The previous run's HttpManager is closed and replaced; WebServiceHandler does
				// the same with this shared field.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}

				// 初始化HTTP连接
				Looper.prepare();
				manager = new HttpManager();
				TraslatePhone.gson = new Gson();

				SharedPreferences sharedPreferences = TraslatePhone.this
						.getSharedPreferences("text",
								Context.MODE_PRIVATE);
				String sessionId = sharedPreferences.getString("sessionId", "");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Field text is read when the thread runs, not when the button was tapped.
				nvps.add(new BasicNameValuePair("mobile", user_edittext
						.getText().toString()));
				nvps.add(new BasicNameValuePair("code", password_editext
						.getText().toString()));
				StringBuffer str = new StringBuffer();
				requestPost = new HttpPost(ShareData.url + "/user/phone/update");
				requestPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
				Log.v("zhangzt",
						ShareData.url + "/user/phone/update/"
								+ user_edittext.getText().toString() + "/"
								+ password_editext.getText().toString());
				requestPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

				HttpResponse response;

				response = manager.getClient().execute(requestPost);
				// On any status other than 200, res stays empty and Gson yields null, which the
				// handler is told as a failure.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					str.append(EntityUtils.toString(response.getEntity(),
							"UTF-8"));
				}
				String res = str.toString();
				Log.v("zhangzt", str.toString());
				Log.v("zhangzt", str.toString());
				RegisterRespModel registerModel = gson.fromJson(res,
						RegisterRespModel.class);
				// Only status 1 counts as success.
				if (registerModel != null && registerModel.getStatus() == 1) {
					// If a status-1 reply has no sessionId, this throws and the last catch reports
					// 修改失败 instead of success.
					Log.v("zhangzt", "sessionId length: "
							+ registerModel.getSessionId().toString().length());
					String token = registerModel.getToken();
					String sess = registerModel.getSessionId();
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							registerModel));
				} else {
					// The server's refusal, or a failure when there is no reply to read.
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,
							registerModel != null ? registerModel.getMessage() : "修改失败"));
				}

			} catch (SocketException e) {
				// Socket errors, connect timeouts and any other exception all end in the same 修改失败
				// message; ConnectTimeoutException needs its own clause because it is not a
				// SocketException.
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "修改失败"));
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "修改失败"));
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("zhangzt", e.toString());
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "修改失败"));
			}
		}
	}
}
