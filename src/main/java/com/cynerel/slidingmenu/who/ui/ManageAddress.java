/*
 * Address management screen that lists the user's shipping addresses in a ListView through
 * ListAdapter and links to AddAddress. onCreate builds the adapter using the display width, then
 * starts UserAddressServiceHandler, which fetches the address list with the saved session cookie.
 * The fetch thread copies the first address's fields and the list size into the static Holder. It
 * then sends a message so handler refreshes the adapter on the UI thread. Holder is the shared
 * state that carries the fetched values across threads.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.adapter.ListAdapter;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.UserAddressesListModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class ManageAddress extends Activity {
	private AppData app;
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
	 * Static, so it is replaced by each fetch and shared by every instance of this screen.
	 */
	public static Holder holder;
	/**
	 * Display width in pixels, passed to ListAdapter.
	 */
	private int width;
	public ListView address_list;
	public Button login;
	public Button button2;
	public Button addnewaddress_button;
	public TextView textView2;
	public EditText user_edittext;
	public EditText password_editext;
	private ListAdapter adapter;
	private ImageView backButton;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manage_address);
		addnewaddress_button = (Button) this.findViewById(R.id.addnewaddress);
		addnewaddress_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent i = new Intent();
				i.setClass(ManageAddress.this, AddAddress.class);
				ManageAddress.this.startActivity(i);

			}
		});
		backButton = (ImageView) this.findViewById(R.id.backButton);
		backButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ManageAddress.this.finish();
			}
		});
		address_list = (ListView) this.findViewById(R.id.address_list);

		// 将需要适配显示的Adapter关联到ListView
		width = getWindowManager().getDefaultDisplay().getWidth();
		// The adapter receives the ListView itself as well as the width.
		adapter = new ListAdapter(this, width, address_list);
		adapter.notifyDataSetChanged();

		// 将收货地址添加到管理的activity中
		PublicWay.s_activityList.add(this);
		// The adapter is attached before the fetch thread starts, so the later refresh message
		// updates the list already on screen.
		address_list.setAdapter(adapter);
		
		// 获得当前地址
		Thread userAddressWebServiceThread = new Thread(
				new UserAddressServiceHandler());
		userAddressWebServiceThread.start();

		
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Messages with what 1 (both RECEIVER_OK and ANDROID_ACCESS_CXF_WEBSERVICES) refresh the
		// adapter on the UI thread after Holder has been filled.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				Bundle bundle = msg.getData();
				String result = bundle.getString("result");
				Object arg0 = msg.obj;
				adapter.notifyDataSetChanged();
				break;
			}
		}

	};

	// 获得当前用户的收货地址
	public class UserAddressServiceHandler implements Runnable {

		@Override
		public void run() {
			// manager is only closed and replaced; the request below uses its own
			// DefaultHttpClient.
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}
			manager = new HttpManager();
			try {
				Looper.prepare();
				gson = new Gson();

				SharedPreferences settings = getSharedPreferences("text",
						Context.MODE_PRIVATE);// 取出数据
				String sessionId = settings.getString("sessionId", "");

				// 發起請求
				StringBuffer str = new StringBuffer("");
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(ShareData.url
						+ "/user/address/list");
				httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);
				HttpResponse httpResponse = httpclient.execute(httpGet);
				// A non-200 status leaves the body empty. Gson then returns null, the model calls
				// throw, and the silent catch skips both Holder and the refresh.
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					str.append(EntityUtils.toString(httpResponse.getEntity(),
							HTTP.UTF_8));
				}
				httpclient.getConnectionManager().shutdown();
				String res = str.toString();

				UserAddressesListModel model = gson.fromJson(res,
						UserAddressesListModel.class);

				// Only index 0 is copied. An empty address list makes get(0) throw, the catch
				// swallows it, and no refresh message is sent.
				String address = model.getUserAddresses().get(0).getAddress();
				String recipient = model.getUserAddresses().get(0)
						.getRecipient();
				String phone = model.getUserAddresses().get(0).getPhone();
				
				String provinceName = model.getUserAddresses().get(0)
						.getProvinceName();
				String cityName = model.getUserAddresses().get(0)
						.getCityName();
				String area = model.getUserAddresses().get(0)
						.getArea();
				long createTime=model.getUserAddresses().get(0).getCreateTime();

				// A new instance is created, but every Holder field is static, so these
				// assignments change the class-wide values.
				holder = new Holder();
				holder.address = address;
				holder.recipient = recipient;
				holder.phone = phone;				
				holder.provinceName = provinceName;
				holder.cityName = cityName;
				holder.area=area;
				holder.createTime=createTime;
				// Records how many addresses came back, for example 3, although only the first
				// one's details are kept.
				holder.length = model.getUserAddresses().size();
				Log.v("zhangzt", model.toString());
				String result = model.getUserAddresses().get(0).getCityName();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				// what is 1, equal to RECEIVER_OK, so handler refreshes the adapter when this
				// message arrives.
				message.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				message.obj = "zxn";
				message.setData(bundle);
				handler.sendMessage(message);
				// Nothing runs on this looper, so it quits at once and the thread ends.
				Looper.myLooper().quit();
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
	 * All fields are static, so every Holder reference sees the same values, which last until the
	 * next fetch overwrites them.
	 */
	public static class Holder {
		public static String address;
		public static String recipient;
		public static String phone;
		public static String provinceName;
		public static String cityName;
		public static String area;
		public static long createTime;
		
		
		public static long id;
		public static long userId;
		public static String cityNo;
		public static String provinceNo;
		public static long updateTime;
		public static int status;

		/**
		 * Size of the address list from the last successful fetch.
		 */
		public static int length;
	}

}
