/*
 * Links this device's push token to the logged-in user's account. onCreate enables the Umeng push
 * agent, adds the activity to PublicWay's shared list, reads the registration id and starts a
 * worker thread. The worker posts the id as deviceToken with type 1 and the stored session cookie,
 * then parses the reply into DeviceAddModel. A parsed reply stores its status in the static
 * iflogin and sends RECEIVER_OK, and the handler shows a toast and finishes the activity. Failures
 * only log, so the activity stays open.
 */
package com.cynerel.slidingmenu.who.utils;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.DeviceAddModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengRegistrar;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * 友盟消息推送主类
 */

public class Umessage extends Activity {
	public HttpManager manager;
	private AppData app;
	public static Gson gson;
	private HttpPost requestPost;
	public Button button2;
	public Button button;
	public Button login;
	public TextView ceshi;
	public EditText user_edittext;
	public EditText password_editext;
	public String device_token;
	/**
	 * Static, so other classes can read it without an instance; it takes the server's status from
	 * any parsed reply, not only a successful one.
	 */
	public static int iflogin;
	private HttpClient client;
	/**
	 * 接收服务器消息 CODE
	 */
	private static final int RECEIVER_OK = 1;
	/**
	 * 请求错误 CODE
	 */
	private static final int RECEIVER_ERR = 2;
	private static final int CLEAR_MEM_OK = 3;
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_umessage);
		PushAgent mPushAgent = PushAgent.getInstance(Umessage.this);
		mPushAgent.enable();
		PublicWay.s_activityList.add(this);
		device_token = UmengRegistrar.getRegistrationId(Umessage.this);

		Log.v("jdoe", device_token);
		// Started from onCreate, so registration runs once each time the activity is created.
		Thread childrenCategoryThread = new Thread(new HeadCategoryHandler());
		childrenCategoryThread.start();
	}

	// 把设备和用户关联
	public class HeadCategoryHandler implements Runnable {
		@Override
		public void run() {
			try {
				// Closes any earlier connection before a new manager is built.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
				manager = new HttpManager();
				gson = new Gson();

				SharedPreferences sharedPreferences = getSharedPreferences("text", MODE_PRIVATE);
				// Falls back to an empty id when no session has been saved.
				String sessionid = sharedPreferences.getString("sessionId", "");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("deviceToken", device_token));
				nvps.add(new BasicNameValuePair("type", "1"));

				StringBuffer body = new StringBuffer();
				requestPost = new HttpPost(ShareData.url + "/user/device/add");
				requestPost.setHeader("Cookie",
						"JSESSIONID=" + sessionid);// 添加SessionID
				Log.v("jdoe", ShareData.url + "/user/device/add");
				requestPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpResponse response = manager.getClient().execute(requestPost);

				// A non-200 reply leaves body empty; Gson turns "" into null, which takes the else
				// branch.
				if (response.getStatusLine().getStatusCode() == 200) {
					body.append(EntityUtils.toString(response.getEntity(),
							"UTF-8"));
				}
				String res = body.toString();
				Log.v("jdoe", body.toString());
				Log.v("jdoe", body.toString());
				DeviceAddModel model = gson
						.fromJson(res, DeviceAddModel.class);
				// Any non-null reply counts as done, whatever its status value.
				if (model != null) {
					Log.v("jdoe", model.getMessage().toString() + "fuck");
					iflogin = model.getStatus();
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							model));
				} else {
					// The handler has no RECEIVER_ERR case, so this message has no visible effect.
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}
			} catch (SocketException ex) {
				// Exceptions are only logged and no message is sent, so no toast appears and the
				// activity is not finished.
				ex.printStackTrace();

			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.v("jdoe", ex.toString());
			}
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only RECEIVER_OK is handled; other codes are ignored and not passed on to the base
			// Handler.
			switch (msg.what) {
			case RECEIVER_OK:
				Toast.makeText(Umessage.this, "登录成功!", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};
}
