/*
 * Drives phone registration in a fixed 300dp window: one button asks the server for an SMS code,
 * another sends the entered fields to finish registering, and a third closes the screen. Each
 * network call runs on its own new thread and reports back through the shared handler, which runs
 * on the UI thread. The code request stores the server's session id in the "text" preferences, and
 * the later registration POST sends it back as a JSESSIONID cookie, so the code must be requested
 * first. A successful registration saves the token and opens MainActivity.
 */
package com.cynerel.slidingmenu.who.ui;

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
import android.view.View.OnFocusChangeListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.application.TestApplication;
import com.cynerel.slidingmenu.who.dialog.CouponsDialog;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.PhoneRespModel;
import com.cynerel.slidingmenu.who.model.RegisterRespModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.view.TranslateDpPx;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class Register extends Activity {

	private HttpPost requestPost;
	private HttpClient client;
	public static Gson gson;
	/**
	 * Shared by both request runnables; each one closes the connection a previous request left
	 * here before making its own.
	 */
	public HttpManager manager;
	public EditText user_edittext;
	public EditText password_editext;
	public Button button;
	public Button button2;
	public Button login;
	public CouponsDialog cpd;
	public TestApplication app;
	public TextView ceshi;

	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;
	/**
	 * Message codes for the handler; each is one more than the last, so RECEIVER_ERR is 2 and
	 * CLEAR_MEM_OK is 3.
	 */
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = RECEIVER_OK + 1;
	private static final int CLEAR_MEM_OK = RECEIVER_ERR + 1;

	/**
	 * Counts countdown ticks; reset to 0 on each code request.
	 */
	private int i = 0;
	/**
	 * Delay in milliseconds before the first tick and between ticks.
	 */
	private int TIME = 1000;

	// Handler for receiving server content
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The handler is built while the activity is constructed on the main thread, so these
			// cases run on the UI thread even when worker threads send the messages.
			switch (msg.what) {
			case RECEIVER_OK:
				// Opens MainActivity with iflogin=1 and finishes this screen so Back does not
				// return to it; the model in msg.obj is not read.
				Toast.makeText(Register.this, "登录成功!", Toast.LENGTH_SHORT).show();
				Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("iflogin", 1);
				it.setClass(Register.this, MainActivity.class);
				it.putExtras(bundle);
				startActivity(it);
				Register.this.finish();
				break;
			case RECEIVER_ERR:
				// Every RECEIVER_ERR sender puts a String in obj, which this cast relies on.
				Toast.makeText(Register.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * One-second countdown shown on the code button.
	 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			// handler自带方法实现定时器
			try {

				// Queues the next tick before updating the label, so the removeCallbacks below can
				// cancel it once the count runs out.
				handler.postDelayed(this, TIME);
				// Example: tick with i=0 shows 60s, tick with i=60 shows 0s, and the tick with
				// i=61 restores the label and stops.
				int time = i++;
				if (time <= 60) {
					login.setText("重新获取:"+Integer.toString(60 - time) + "s");
				} else {
					login.setText("获取验证码");
					// 倒计时结束，不再重复
					handler.removeCallbacks(this);

				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("devuser", "exception...");
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		// Sizes the window to a centred 300dp square, converted to pixels for this device.
		lp.width = TranslateDpPx.Dp2Px(Register.this, 300);
		lp.height = TranslateDpPx.Dp2Px(Register.this, 300);
		lp.gravity = Gravity.CENTER;

		lp.alpha = 1f; // 透明度
		window.setAttributes(lp);
		PublicWay.s_activityList.add(this);
		user_edittext = (EditText) findViewById(R.id.editText);
		password_editext = (EditText) findViewById(R.id.editText2);
		// Focused fields get the register_border background and a blue hint, unfocused ones a grey
		// hint; alpha 100 of 255 keeps the hint faint.
		user_edittext.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				if (hasFocus) {

					user_edittext
							.setBackground(getResources().getDrawable(
									R.drawable.register_border));
					user_edittext.setHintTextColor(Color.argb(100, 60, 130,
							202));
				} else {
					user_edittext
							.setBackground(getResources().getDrawable(
									R.drawable.register_lostfocus_border));
					user_edittext.setHintTextColor(Color.argb(100, 160, 160,
							160));
				}

			}
		});

		password_editext.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {

				if (hasFocus) {
					password_editext
							.setBackground(getResources().getDrawable(
									R.drawable.register_border));
					password_editext.setHintTextColor(Color.argb(100, 60, 130,
							202));
				} else {
					password_editext
							.setBackground(getResources().getDrawable(
									R.drawable.register_lostfocus_border));
					password_editext.setHintTextColor(Color.argb(100, 160, 160,
							160));
				}

			}
		});

		// 拼接URL获取验证码
		login = (Button) findViewById(R.id.editText3);
		// Each tap asks for a new code and restarts the countdown from 60.
		login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 弹出消息提示框
				Toast.makeText(getApplicationContext(), "已发送", Toast.LENGTH_LONG)
						.show();

				Thread accessWebServiceThread = new Thread(
						new WebServiceHandler());
				// 启动线程
				accessWebServiceThread.start();
				// 重新计时：先停掉上一次的倒计时
				handler.removeCallbacks(runnable);
				// Without this reset a second tap would carry on from the old count.
				i = 0;
				handler.postDelayed(runnable, TIME); // 开始计时
			}
		});

		button2 = (Button) findViewById(R.id.button2);
		// Registration shows the dialog for two seconds and then sends the request.
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 创建弹出对话框界面
				cpd = new CouponsDialog(Register.this,
						R.style.CouponsDialog);
				// 显示
				cpd.show();
				final Timer timer = new Timer();
				// Runs on the Timer's own background thread, not the UI thread.
				TimerTask tast = new TimerTask() {
					public void run() {
						cpd.cancel();
						// 【注册请求】成功后由handler打开主界面
						Thread childrenCategoryThread = new Thread(
								new HeadCategoryHandler());// 开启线程
						childrenCategoryThread.start();// 启动线程
						// One-shot task; cancelling lets the Timer thread end.
						timer.cancel();
					}
				};
				timer.schedule(tast, 2000);
			}

		});
		button = (Button) findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Register.this.finish();
			}
		});

	}

	@Override
	protected void onDestroy() {
		// 离开界面时停止倒计时
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	public class WebServiceHandler implements Runnable {
		@Override
		public void run() {

			// 关闭客户端连接
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}

			manager = new HttpManager();
			try {
				// Looper.prepare may be called only once per thread; it works here because every
				// tap starts a new Thread.
				Looper.prepare();
				// 初始化Gson
				gson = new Gson();
				// 拼接URL实现注册验证码获取请求
				String res = manager.requestForGet(ShareData.url
						+ "/user/register/"
						+ user_edittext.getText().toString() + "/code");

				// 解析返回数据
				PhoneRespModel model = gson.fromJson(res, PhoneRespModel.class);
				// A null parse result means no usable reply, so the user gets an error and nothing
				// is stored.
				if (null == model) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "获取验证码失败"));
					return;
				}
				Log.v("devuser", model.toString());
				// 获取短信提示文本
				String result = model.getMessage();

				// 获取sessionid
				String sessionId = model.getSessionId();
				// Saves the session id so HeadCategoryHandler can send it back as the cookie when
				// registering.
				SharedPreferences sp = getSharedPreferences("text",
						Context.MODE_PRIVATE);
				// 创建SharedPreferences的编辑器Editor
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("sessionId", sessionId);
				editor.commit();

				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("result", result);
				System.out.println("1:" + result);
				Log.v("devuser", "this is my first log!");
				msg.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				msg.obj = "zxn";

			} catch (Exception e) {
				// Any failure while fetching or parsing is reported as a failed code request.
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "获取验证码失败"));
			}
		}
	}

	/**
	 * Posts the registration form and, on success, saves the login state and tells the handler to
	 * open the main screen.
	 */
	public class HeadCategoryHandler implements Runnable {
		@Override
		public void run() {
			try {

				// 如果存在就先关闭客户端连接
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
				Looper.prepare();
				// 初始化HttpManager
				manager = new HttpManager();
				gson = new Gson();

				SharedPreferences sp = getSharedPreferences("text",
						Context.MODE_PRIVATE);
				// Falls back to an empty string when no code request has stored an id.
				String sessionId = sp.getString("sessionId", "");

				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// Username and password go only in the URL-encoded form body, as UTF-8.
				nvps.add(new BasicNameValuePair("username", user_edittext
						.getText().toString()));
				nvps.add(new BasicNameValuePair("password", password_editext
						.getText().toString()));
				Log.v("devuser", "sessionId length: " + sessionId.length());
				// 解析内容，自定义
				StringBuffer str = new StringBuffer();
				// 初始化HttpPost请求对象
				// 手机号和验证码只放在请求体里
				requestPost = new HttpPost(ShareData.url + "/user/register/check");
				// Joins this request to the server session opened by the code request.
				requestPost.setHeader("Cookie", "JSESSIONID="
						+ sessionId);
				Log.v("devuser",ShareData.url + "/user/register/check");

				// 设置请求参数
				requestPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				// 执行请求
				HttpResponse httpResponse = manager.getClient().execute(
						requestPost);

				// 从状态行中获取状态码并判断
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					// 接收参数设置
					str.append(EntityUtils.toString(httpResponse.getEntity(),
							"UTF-8"));
				}
				// A non-200 reply leaves this string empty, and that is then parsed below.
				String res = str.toString();

				Log.v("devuser", str.toString());
				Log.v("devuser", str.toString());
				// 解析返回的json数据为对应的实体类
				RegisterRespModel model = gson.fromJson(res,
						RegisterRespModel.class);
				// Status 1 is the only success; otherwise the server's message is shown, or "注册失败"
				// if nothing was parsed.
				if (null == model || model.getStatus() != 1) {
					// 注册失败：提示服务器的消息，留在本界面
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,
							null == model ? "注册失败" : model.getMessage()));
					return;
				}
				// If the reply has no session id this throws, and the generic catch reports
				// "注册失败".
				Log.v("devuser", "sessionId length: " + model.getSessionId().length());
				// 保存请求返回的token
				String token = model.getToken();
				// 获取sessionid
				String SecondsessionId = model.getSessionId();

				// 创建SharedPreferences的编辑器Editor
				SharedPreferences.Editor editor = sp.edit();// 获取编辑器SharedPreferences.Editor
				// Replaces the code-request session id with the one from this reply and stores the
				// token for later requests.
				editor.putInt("login", model.getStatus());
				editor.putString("sessionId", SecondsessionId);
				editor.putString("token", token);
				// commit writes synchronously, which is acceptable here because this runs off the
				// UI thread.
				editor.commit();

				if (model.getStatus() == 1) {
					app = (TestApplication) getApplication();
					app.setCurIndex(1);
				}

				if (null != model) {
					// 通过Handler刷新UI
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							model));

				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}
			}

			catch (SocketException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "注册失败"));
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "注册失败"));
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("devuser", e.toString());
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "注册失败"));
			}

		}
	}

}
