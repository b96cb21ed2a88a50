/*
 * Lets the user change the province and city stored for the account. Tapping confirm starts
 * ZoneCategoryHandler on a new thread, which posts both fields to /user/info/address/update with
 * the stored session as a JSESSIONID cookie and parses the reply. Results return through handler
 * on the main thread. Failures show a toast with 修改失败, while a parsed reply shows nothing and
 * leaves the screen open.
 */
package com.cynerel.slidingmenu.who.ui.settingupdate;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.RealnameUpdateModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class UpdateAddress extends Activity {
	public EditText zone_tv;
	public EditText zone_tv1;
	public HttpManager manager;
	/**
	 * Static, so it is shared by every instance and replaced by each run.
	 */
	public static Gson gson;
	private HttpPost requestPost;

	private AppData app;
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	public ImageView backButton;
	public TextView topTv;
	public Button addnewname;
	
	/**
	 * Only RECEIVER_ERR is handled, with its message; RECEIVER_OK falls to the default.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_ERR:
				Toast.makeText(UpdateAddress.this, (String) msg.obj, Toast.LENGTH_LONG).show();
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_address);
		
		backButton = (ImageView) findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
		
		topTv = (TextView)findViewById(R.id.topTv);
		topTv.setText(getResources().getText(R.string.title7));
		zone_tv = (EditText)findViewById(R.id.zone_tv);
		zone_tv1 = (EditText)findViewById(R.id.zone_tv1);

		zone_tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				// A focused field gets register_border and a blue hint; an unfocused one gets the
				// grey lost-focus border and hint.
				if (focus == true) {
					zone_tv.setBackground(getResources().getDrawable(R.drawable.register_border));
					zone_tv.setHintTextColor(Color.argb(100, 60, 130, 202));
				} else {
					zone_tv.setBackground(getResources().getDrawable(R.drawable.register_lostfocus_border));
					zone_tv.setHintTextColor(Color.argb(100, 160, 160, 160));
				}
			}
		});

		zone_tv1.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View arg0, boolean focus) {
				// Same focus styling as the province field.
				if (focus == true) {
					zone_tv1.setBackground(getResources().getDrawable(R.drawable.register_border));
					zone_tv1.setHintTextColor(Color.argb(100, 60, 130, 202));
				} else {
					zone_tv1.setBackground(getResources().getDrawable(R.drawable.register_lostfocus_border));
					zone_tv1.setHintTextColor(Color.argb(100, 160, 160, 160));
				}
			}
		});
		
		//点击确定后提交地址更新
		addnewname = (Button) findViewById(R.id.addnewname);
		addnewname.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Network work must stay off the main thread; each tap starts a new thread.
				Thread accessWebServiceThread = new Thread(new ZoneCategoryHandler());
				// The thread reads both fields when it runs, so it sends what the user typed.
				accessWebServiceThread.start();
			}
		});
	}

	/**
	 * Sends provinceName from zone_tv and cityName from zone_tv1 as a UTF-8 form. It posts
	 * RECEIVER_OK with the parsed RealnameUpdateModel, or RECEIVER_ERR with 修改失败 when there is no
	 * reply or any exception.
	 */
	public class ZoneCategoryHandler implements Runnable {
		public void run() {
			try {
				// Closes and replaces the HttpManager left by a previous tap before making its
				// own.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}

				// 初始化HTTP连接
				manager = new HttpManager();
				gson = new Gson();
				SharedPreferences sharedPreferences = UpdateAddress.this.getSharedPreferences("text", Context.MODE_PRIVATE);
				// Empty when no session was stored, giving a cookie of JSESSIONID= with no value.
				String sessionId = sharedPreferences.getString("sessionId", "");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("provinceName", zone_tv.getText().toString()));
				nvps.add(new BasicNameValuePair("cityName", zone_tv1.getText().toString()));
				StringBuffer str = new StringBuffer();

				// 请求更新地址的接口
				requestPost = new HttpPost(ShareData.url + "/user/info/address/update");
				requestPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
				Log.v("zhangzt", ShareData.url + "/user/info/address/update");
				requestPost.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));
				HttpResponse response;
				response = manager.getClient().execute(requestPost);
				// On any status other than 200, res stays empty and Gson returns null, which is
				// posted as RECEIVER_ERR.
				if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					str.append(EntityUtils.toString(response.getEntity(), "UTF-8"));
				}
				String res = str.toString();
				Log.v("zhangzt", str.toString());
				Log.v("zhangzt", str.toString());
				RealnameUpdateModel realnameModel = gson.fromJson(res, RealnameUpdateModel.class);
				// Unlike the phone update, the reply's status field is not checked; any parsed
				// model counts as success.
				if (realnameModel != null) {
					// A reply without a message throws here, and the last catch turns it into
					// 修改失败.
					Log.v("zhangzt", realnameModel.getMessage().toString());

					String message_ = realnameModel.getMessage();
					// The model rides along as obj, but the handler does not read it for this
					// case.
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK, realnameModel));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "修改失败"));
				}

			} catch (SocketException e) {
				// Socket errors, connect timeouts and any other exception all post the same 修改失败
				// message.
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
