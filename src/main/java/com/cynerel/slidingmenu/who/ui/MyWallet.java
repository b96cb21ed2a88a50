/*
 * Shows the user's account balance. onCreate wires the back arrow and the title, then starts a
 * background thread running WebServiceHandler. That thread sends a GET for the balance with the
 * stored session id as a cookie, parses the JSON with Gson into UserBalanceModel and posts the
 * money value to handler. The handler is built on the UI thread together with the activity, and it
 * either writes the amount into textView2 or shows a network-error toast.
 */
package com.cynerel.slidingmenu.who.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.UserBalanceModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class MyWallet extends Activity {
	public Button login;
	public EditText user_edittext;
	public EditText password_editext;
	public Button button2;
	public ImageView backButton;
	public TextView topTv;
	public TextView textView2;
	/**
	 * This holds 1, the same value as RECEIVER_OK, so the balance message sent with this what is
	 * handled by the RECEIVER_OK case.
	 */
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	private static final int CLEAR_MEM_OK = 3;

	private HttpPost requestPost;
	private AppData app;
	private HttpClient client;

	public HttpManager manager;
	public static Gson gson;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_wallet);
		PublicWay.s_activityList.add(this);

		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		textView2 = (TextView) findViewById(R.id.textView2);
		topTv = (TextView) findViewById(R.id.topTv);
		topTv.setText(getResources().getText(R.string.title2));

		// The network call runs off the UI thread, and results come back only through handler.
		Thread accessWebServiceThread = new Thread(new WebServiceHandler());
		accessWebServiceThread.start();

	}

	public class WebServiceHandler implements Runnable {
		public void run() {
			// Closes any connection left by an earlier run before manager is replaced.
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}
			manager = new HttpManager();
			try {
				Looper.prepare();
				gson = new Gson();

				// The session id comes from the "text" preferences. When none is stored, the
				// default "" is used in the cookie.
				SharedPreferences myData = getSharedPreferences("text",
						Context.MODE_PRIVATE);
				String sessionId = myData.getString("sessionId", "");
				StringBuffer str = new StringBuffer("");
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(ShareData.url + "/user/account/balance");
				httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
				HttpResponse httpResponse = httpclient.execute(httpGet);
				// Only a 200 response fills str. Any other status leaves it empty, Gson parses the
				// empty string to null, and the error toast follows.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8"));
				}
				httpclient.getConnectionManager().shutdown();
				String res = str.toString();
				UserBalanceModel userBalanceModel = gson.fromJson(res, UserBalanceModel.class);
				// A null model, from an empty body or a JSON null, ends the thread here after
				// sending RECEIVER_ERR.
				if (userBalanceModel == null) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
					return;
				}
				Log.v("zhangzt", userBalanceModel.toString());
				String result = userBalanceModel.getMoney();
				
				// The balance travels in the bundle under "result". obj is set to a string that
				// the handler reads into arg1 but never displays.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				message.obj = "zxn";
				message.setData(bundle);
				handler.sendMessage(message);
				Looper.loop();

				if (userBalanceModel != null) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,
							userBalanceModel));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}

			} catch (Exception e) {
				// Any failure, from the request through to the JSON parse, ends in the same
				// network-error toast.
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
			}
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:

				// Reads the balance string from the bundle and shows it with a yen sign, so
				// "12.50" becomes "¥12.50".
				String result = (String) msg.getData().get("result");
				String arg1 = (String) msg.obj;
				textView2.setText("¥" + result);
				break;

			case RECEIVER_ERR:
				Toast.makeText(MyWallet.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			case CLEAR_MEM_OK:
				break;
			}

		};
	};
}
