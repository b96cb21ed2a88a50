/*
 * Splash screen that waits two seconds, then chooses the next screen from stored preferences and
 * application state. When the preferences file "Text" holds logintime 1, it opens MainActivity
 * with iflogin taken from the application's current index. Otherwise, or on any exception, it
 * opens NavigationPage. Two runnables are also declared. AutologinHandler posts the saved token to
 * log in again and saves the returned session id. IfOnlineServiceHandler asks whether the session
 * is online and shows a toast with the answer; both report through handler.
 */
package com.cynerel.slidingmenu.who.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.application.TestApplication;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.AutoLoginRespModel;
import com.cynerel.slidingmenu.who.model.IfOnlineModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class Booting extends Activity {
	/**
	 * Delay in milliseconds before the next screen opens.
	 */
	public int SPLASH_DISPLAY_LENGHT = 2000;
	public EditText user_edittext;
	public EditText password_editext;
	public TestApplication app;
	/** 和服务器交互 */
	private HttpClient client;
	public HttpManager manager;
	public static Gson gson;
	private HttpPost requestPost;
	/** 和服务器交互 */
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	private static final int CLEAR_MEM_OK = 3;
	/**
	 * Copy of the application's current index; only 1 is treated as logged in.
	 */
	public int statue;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_booting);

		// The Handler is created on the main thread, so the delayed runnable runs there and may
		// start activities directly.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				
					try {
						// The file name "Text" differs in case from the "text" file the request
						// runnables read.
						SharedPreferences settings = getSharedPreferences(
								"Text", Context.MODE_PRIVATE);// 取出数据
						// A missing key defaults to 0, which takes the NavigationPage branch.
						int logintime = settings.getInt("logintime", 0);
						if(logintime==1){//  logintime==1 :下次自動登錄
							Intent intent = new Intent(Booting.this,
									MainActivity.class);
							Bundle mBundle = new Bundle();
							try {
								// If the application is not a TestApplication, the cast throws,
								// the inner catch handles it, and iflogin falls back to 0.
								app=(TestApplication)Booting.this.getApplication();
								statue = app.getCurIndex();
								if (statue == 1) {
									mBundle.putInt("iflogin", 1);
								} else {
									mBundle.putInt("iflogin", 0);
								}

							} catch (Exception e) {

								mBundle.putInt("iflogin", 0);
							}
							intent.putExtras(mBundle);
							startActivity(intent);
							// Finishing removes the splash from the back stack, so back from the
							// next screen does not return to it.
							finish();
						} else {//logintime==0 :下次不自動登錄
							Intent intent = new Intent(Booting.this,
									NavigationPage.class);
							Bundle mBundle = new Bundle();
							mBundle.putInt("iflogin", 0);
							intent.putExtras(mBundle);
							startActivity(intent);
							finish();
						}

					} catch (Exception e) {

						// Any failure while reading preferences still leaves the splash, opening
						// NavigationPage with no iflogin extra.
						Intent intent = new Intent(Booting.this,
								NavigationPage.class);
						startActivity(intent);
						finish();
					}
				
			}
		}, SPLASH_DISPLAY_LENGHT);

		PublicWay.s_activityList.add(this);
	}

	/**
	 * Only what value 1 is matched; it reads the bundle's result and the message object. Other
	 * codes take no action.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				Object arg0 = msg.obj;
				break;
			}
		}

	};

	// 自动登录
	public class AutologinHandler implements Runnable {

		/**
		 * Sends the saved token as form field token to login_by_token with the saved session
		 * cookie. It then stores the returned status under login and the new session id in
		 * preferences "text".
		 */
		public void run() {
			try {
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
				manager = new HttpManager();
				gson = new Gson();
				SharedPreferences settings = getSharedPreferences("text",
						Context.MODE_PRIVATE);// 取出数据
				String sessionId = settings.getString("sessionId", "");
				String token = settings.getString("token", "");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("token", token));
				// 發起請求
				StringBuffer str = new StringBuffer();
				requestPost = new HttpPost(ShareData.url + "/user/login_by_token");
				requestPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
				Log.v("zhangzt",ShareData.url + "/user/login_by_token");

				UrlEncodedFormEntity entity = new UrlEncodedFormEntity(nvps,
						HTTP.UTF_8);
				requestPost.setEntity(entity);
				HttpResponse response = manager.getClient().execute(requestPost);
				if (response.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8));
				}
				String res = str.toString();

				// 结果处理
				AutoLoginRespModel autoLoginModel = gson.fromJson(res,
						AutoLoginRespModel.class);

				// Calls getSessionId on the parsed model, so a null model or null session id
				// throws here. The exception is only logged, and preferences stay unchanged.
				Log.v("zhangzt", "sessionId length " + autoLoginModel.getSessionId().length());

				Toast.makeText(Booting.this, "自动登录成功", Toast.LENGTH_LONG).show();
				String SecondsessionId = autoLoginModel.getSessionId();
				Editor editor = settings.edit(); // 保存设置
				editor.putInt("login", autoLoginModel.getStatus());
				editor.putString("sessionId", SecondsessionId);
				// The token is written back unchanged, next to the new session id.
				editor.putString("token", token);

				// commit writes synchronously on this worker thread.
				editor.commit(); // 提交更改
				if (autoLoginModel != null) {

					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							autoLoginModel));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}

			} catch (SocketException e) {
				// Socket and timeout errors are only printed; no catch branch sends a message to
				// handler.
				e.printStackTrace();

			} catch (ConnectTimeoutException e) {
				e.printStackTrace();

			} catch (Exception e) {
				e.printStackTrace();
				Log.v("zhangzt", e.toString());
			}
		}
	}

	/**
	 * GETs isOnline with the stored session cookie, shows a toast based on the returned status,
	 * and sends the server message to handler as result.
	 */
	public class IfOnlineServiceHandler implements Runnable {

		@Override
		public void run() {
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}
			manager = new HttpManager();
			try {
				// Toasts created on this worker thread need a looper on the calling thread, which
				// this call provides.
				Looper.prepare();
				gson = new Gson();

				SharedPreferences settings = getSharedPreferences("text",
						Context.MODE_PRIVATE);// 取出数据
				String sessionId = settings.getString("sessionId", "");

				// 發起請求
				StringBuffer str = new StringBuffer("");
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(ShareData.url + "/user/isOnline");
				httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
				HttpResponse httpResponse = httpclient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(httpResponse.getEntity(),
							HTTP.UTF_8));
				}

				String res = str.toString();

				IfOnlineModel model = gson.fromJson(res, IfOnlineModel.class);

				// Status -1 means the account is not logged in; any other value gets the welcome
				// toast.
				if (model.getStatus() == -1) {
					Log.v("zhangzt", model.toString());
					Toast.makeText(Booting.this, "您的账户还没登录", Toast.LENGTH_LONG)
							.show();
					Log.v("zhangzt", "您的账户还没登录!");

				} else {

					Toast.makeText(Booting.this, "欢迎回来!", Toast.LENGTH_LONG)
							.show();

				}
				String result = model.getMessage();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				// what is 1, the same value as RECEIVER_OK, so handler treats this message as
				// RECEIVER_OK with result in the bundle.
				message.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				message.obj = "zxn";
				message.setData(bundle);
				handler.sendMessage(message);
				// Runs this thread's message queue, where the toasts queued above are handled; it
				// blocks until the looper quits.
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

}
