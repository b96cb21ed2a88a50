/*
 * Shows a form for a new address and submits it to the server. Tapping the add button opens a
 * progress dialog and starts a worker thread running AddressResHandler. That worker posts the form
 * fields with the session cookie read from shared preferences, parses the JSON reply into an
 * AddressResModel and stores its status in a static field. The worker reports back through the
 * Handler: a status of -1 only shows the server message, any other status also opens MainActivity,
 * and failures show an error toast. The HTTP manager, the Gson instance and the dialog are fields
 * shared between the UI thread and the worker.
 */
package com.cynerel.slidingmenu.who.ui;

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
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.dialog.CouponsDialog;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.AddressResModel;
import com.cynerel.slidingmenu.who.model.AvailableTimeModel;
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
import org.apache.http.util.EntityUtils;

public class AddAddress extends Activity{
	private HttpClient client;
	private HttpPost requestPost;
	public HttpManager manager;
	private AppData app;
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;
	public static Gson gson;
	public Button button2;
	public Button login;
	public EditText user_edittext;
	public EditText password_editext;
	public TextView textView2;	
	public Button addaddress_button;
	public Button address_cancel;
	public Holder holder;
	/**
	 * Groups the five form fields, which are looked up once in Init so the worker thread can read
	 * their text.
	 */
	public class Holder {
		public EditText addaddress_name;
		public EditText addaddress_phone;
		public EditText addaddress_city;
		public EditText addaddress_zone;
		public EditText addaddress_inputadd;
	}
		
	/**
	 * Fetches the available time window with a GET that carries the session cookie, and sends its
	 * begin time under the key result in a message whose what is 1.
	 */
	public class WebServiceHandler implements Runnable {
		public void run() {
			if (manager != null) {
				manager.closeConnection();
				manager = null;
			}
			manager = new HttpManager();
			try {
				Looper.prepare(); 
				gson = new Gson();
				SharedPreferences sp = getSharedPreferences("text",Context.MODE_PRIVATE);
				String sessionId = sp.getString("sessionId","");
				StringBuffer content = new StringBuffer("");
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(ShareData.url + "/ticket/available_time");
				httpGet.setHeader("Cookie","JSESSIONID=" + sessionId);
				HttpResponse httpResponse = httpclient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {
					content.append(EntityUtils.toString(
							 httpResponse.getEntity(), "UTF-8"));
				}
				String res = content.toString();
				AvailableTimeModel model = gson.fromJson(res,AvailableTimeModel.class);
				
				
				
				
				Log.v("appdev", model.toString());
				String result = model.getBeginTime();
				Message m = new Message();
				Bundle b = new Bundle();
				b.putString("result", result);
				m.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				m.obj = "zxn";
				m.setData(b);
				handler.sendMessage(m);
				Looper.loop();
				if (model != null) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK,model));
				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}
			} catch (Exception ex) {
			}
		}
	}
	
	public CouponsDialog cpd;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address);
		// Init must run after setContentView, because findViewById only finds views of the
		// inflated layout.
		Init();
		PublicWay.s_activityList.add(this);
		addaddress_button = (Button) findViewById(R.id.addaddress_button);
		addaddress_button.setOnClickListener(
			new Button.OnClickListener(){
				
					public void onClick(View arg0) {		
							// The dialog is created before the worker starts because every handler
							// branch cancels cpd, so it must exist by the time a reply arrives.
							cpd = new CouponsDialog(AddAddress.this, R.style.CouponsDialog);
							cpd.show();
							Thread AddressResCategoryThread = new Thread(
									new AddressResHandler());
							AddressResCategoryThread.start();
					}
			});
		address_cancel = (Button)findViewById(R.id.address_cancel);	
		address_cancel.setOnClickListener(new Button.OnClickListener() {   
		// 对click事件进行监听
		public void onClick(View v) {
		finish();
		}
		});
	}
	
	public void Init(){
		holder = new Holder();
		holder.addaddress_city = (EditText)findViewById(R.id.addaddress_city);
		holder.addaddress_inputadd = (EditText)findViewById(R.id.addaddress_inputadd);
		holder.addaddress_name = (EditText)findViewById(R.id.addaddress_name);
		holder.addaddress_phone = (EditText)findViewById(R.id.addaddress_phone);
		holder.addaddress_zone = (EditText)findViewById(R.id.addaddress_zone);
	}
	
	
	// 地址响应
	public static int status;
	/**
	 * Builds the form-encoded request from the Holder fields plus a fixed status of 0, posts it
	 * with the session cookie and turns the outcome into handler messages; every exception path
	 * reports failure with the same text.
	 */
	public class AddressResHandler implements Runnable {
		public void run() {
			try {
				// Any earlier manager's connection is closed and replaced, since manager is a
				// single field shared by the request runners.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}
				Looper.prepare(); 
				manager = new HttpManager();
				gson = new Gson();
				
				// The session id is read from the text preferences; when none is stored, the
				// default value is still sent as the JSESSIONID cookie.
				SharedPreferences sp = getSharedPreferences("text",Context.MODE_PRIVATE);
				String sessionId = sp.getString("sessionId","");
				
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();	
				nvps.add(new BasicNameValuePair("recipient",(holder.addaddress_name.getText().toString())));
				nvps.add(new BasicNameValuePair("phone", (holder.addaddress_phone.getText().toString())));
				nvps.add(new BasicNameValuePair("provinceName",(holder.addaddress_city.getText().toString())));
				nvps.add(new BasicNameValuePair("cityName", (holder.addaddress_city.getText().toString())));
				nvps.add(new BasicNameValuePair("area",(holder.addaddress_zone.getText().toString())));
				nvps.add(new BasicNameValuePair("address", (holder.addaddress_inputadd.getText().toString())));
				nvps.add(new BasicNameValuePair("status","0"));
				
				StringBuffer content = new StringBuffer();
				requestPost = new HttpPost(ShareData.url + "/user/address/add");
			    requestPost.setHeader("Cookie", "JSESSIONID=" + sessionId);
				Log.v("appdev", ShareData.url + "/user/address/add");
				requestPost.setEntity(new UrlEncodedFormEntity(nvps,
						"UTF-8"));
                final HttpResponse response = manager.getClient()
					    			.execute(requestPost);						
                // Only a 200 reply fills content; any other status leaves it empty, which Gson
                // parses to null, and the check below turns that into the failure toast.
                if (response.getStatusLine().getStatusCode() == 200) {
					content.append(EntityUtils.toString(
											 response.getEntity(), "UTF-8"));
					}
				final String res = content.toString();
                Log.v("appdev", content.toString());
				Log.v("appdev", content.toString());				
                AddressResModel addressRes = gson.fromJson(res,AddressResModel.class);
                if (addressRes == null) {
                    handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "添加失败"));
                    return;
                }
                // If the reply has no message, this line throws and the generic catch reports
                // failure instead.
                Log.v("appdev", addressRes.getMessage().toString());
                // Stored before the message is sent, so the handler sees the status of this reply
                // when it chooses its branch.
                status = addressRes.getStatus();                      
                String result = addressRes.getMessage();
                Message m = new Message();
				Bundle b = new Bundle();
				b.putString("result", result);
				// ANDROID_ACCESS_CXF_WEBSERVICES is 1, the same as RECEIVER_OK, so the handler
				// treats this message as a success and reads result from its Bundle; obj is not
				// read in that branch.
				m.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				m.obj = "zxn";
				m.setData(b);
				handler.sendMessage(m);
				Looper.loop();
					if (addressRes != null) {
						handler.sendMessage(handler.obtainMessage(RECEIVER_OK,addressRes));
					} else {
						handler.sendMessage(handler.obtainMessage(RECEIVER_ERR,""));
					}
			} catch (SocketException ex) {
				ex.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "添加失败"));
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "添加失败"));
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.v("appdev", ex.toString());
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, "添加失败"));
			}
		}
	}
	/**
	 * Message codes shared by the worker threads and the handler; CLEAR_MEM_OK triggers no action.
	 */
	private final static int RECEIVER_OK = 0x1;
	private final static int RECEIVER_ERR = 0x2;
	private final static int CLEAR_MEM_OK = 0x3;

	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper and
	 * can work with the dialog, show toasts and start activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {		
			int what = msg.what;
			switch (what) {
			case RECEIVER_OK:
				// With status -1 the user stays on the form to correct it; any other value counts
				// as saved and opens MainActivity with iflogin set to 1.
				if(status == -1){
					String result = msg.getData().getString("result");
					Toast.makeText(AddAddress.this, result, Toast.LENGTH_SHORT).show();
					cpd.cancel();
				}else{
					String result = msg.getData().getString("result");
					Toast.makeText(AddAddress.this, result, Toast.LENGTH_SHORT).show();
					Intent i = new Intent();
					i.setClass(AddAddress.this, MainActivity.class);
					i.putExtra("iflogin", 1);
					startActivity(i);
					cpd.cancel();
				}
				break;
			// Error messages carry their toast text in obj, not in a Bundle.
			case RECEIVER_ERR: {
				cpd.cancel();
				Toast.makeText(AddAddress.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
			}
				break;
			case CLEAR_MEM_OK:
				break;
			default:
				break;
			}
		}
	};
}
