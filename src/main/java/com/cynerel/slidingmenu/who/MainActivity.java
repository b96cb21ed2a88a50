/*
 * Runs the app's home screen: a full-screen page with a web view showing the server's index page,
 * a left sliding menu, and image buttons that open registration or booking screens depending on
 * the login flag passed in by the launching intent. On creation it shows a coupons dialog and
 * starts a worker thread that asks the server whether the stored session is still online; the
 * worker reports back through the handler field, which runs on the main thread and closes the
 * dialog. Both worker runnables replace the shared manager and gson fields and read the session id
 * from the "text" preferences. Back presses are caught so that two presses within two seconds send
 * the task to the background.
 */
package com.cynerel.slidingmenu.who;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.dialog.CouponsDialog;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.fragment.LeftFragment;
import com.cynerel.slidingmenu.who.fragment.RightFragment;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.model.AutoLoginRespModel;
import com.cynerel.slidingmenu.who.model.IfOnlineModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.ui.AppointmentManager;
import com.cynerel.slidingmenu.who.ui.NextAppointment;
import com.cynerel.slidingmenu.who.ui.Register;
import com.cynerel.slidingmenu.who.ui.html5.ServiceBookHtml;
import com.cynerel.slidingmenu.who.view.MyWebChromeClient;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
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

/**
 * Serves as the click listener only for the top button; every other image button gets its own
 * anonymous listener.
 */
public class MainActivity extends SlidingFragmentActivity implements
		OnClickListener {
	private AnimationDrawable anim;
	public ImageView imageView2;
	public ImageView imageView;
	int count = 0;
	private ImageView topButton;
	private TextView topTextView;
	private Fragment mContent;
	private WebView webview;
	public ImageView imageView5;
	public ImageView imageView4;
	public EditText password_editext;
	public EditText user_edittext;
	private AppData app;
	public ImageView bookIv;
	public ImageView phoneIv;
	public CouponsDialog cpd;

	public static Gson gson;
	public HttpManager manager;
	public Button button;
	public Button login;
	public Button button2;

	public TextView textView2;
	/**
	 * Login flag copied from the launching intent; the image-button listeners treat 0 as not
	 * logged in, while the top button treats -1 that way.
	 */
	public int iflogin;
	private Bitmap bitmap;
	public RelativeLayout mainRelativeLayout;
	/**
	 * Time of the last back press that showed the exit toast; it starts at 0, so the first press
	 * is always more than 2000 ms later and shows the toast.
	 */
	private long mExitTime;
	private HttpClient client;
	private HttpPost requestPost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must run before any content is added, which is why it precedes super.onCreate and
		// setContentView; requesting a window feature afterwards throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clickme);
		
		initSlidingMenu(savedInstanceState);
		PublicWay.s_activityList.add(this);

		cpd = new CouponsDialog(MainActivity.this, R.style.CouponsDialog);
		// Shown before the online-check thread is started, so cpd is already set when the handler
		// cancels it.
		cpd.show();

		webview = (WebView) findViewById(R.id.webView);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.loadUrl(ShareData.baseurl + "/views/app/index.jsp");
		webview.setWebViewClient(new ErHuoWebViewClient()); // 使查阅的网页只运行在webView中,而不是返回用户的默认浏览器.
		webview.setWebChromeClient(new MyWebChromeClient());
		topButton = (ImageView) findViewById(R.id.topButton);
		topButton.setOnClickListener(this);
		bookIv = (ImageView) findViewById(R.id.bookIv);
		phoneIv = (ImageView) findViewById(R.id.phoneIv);
		// The launching intent must carry extras or getExtras returns null; a missing iflogin key
		// reads as 0, which the buttons treat as not logged in.
		iflogin = this.getIntent().getExtras().getInt("iflogin");
		// When logged in, this button opens the HTML booking screen and finishes this activity,
		// whereas the other buttons leave it on the back stack.
		bookIv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (iflogin == 0) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Register.class);
					MainActivity.this.startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, ServiceBookHtml.class);
					MainActivity.this.startActivity(intent);
					MainActivity.this.finish();
				}
			}
		});
		// When logged in, opens NextAppointment with an "activity" extra of 0.
		phoneIv.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (iflogin == 0) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Register.class);
					MainActivity.this.startActivity(intent);

				} else {
					Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putInt("activity", 0);
					intent.setClass(MainActivity.this, NextAppointment.class);
					intent.putExtras(bundle);
					MainActivity.this.startActivity(intent);
				}
			}
		});

		topTextView = (TextView) findViewById(R.id.topTv);

		imageView = (ImageView) findViewById(R.id.imageView);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView4 = (ImageView) findViewById(R.id.imageView4);

		imageView5 = (ImageView) findViewById(R.id.imageView5);
		imageView5.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (iflogin == 0) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Register.class);
					MainActivity.this.startActivity(intent);

				} else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, AppointmentManager.class);
					MainActivity.this.startActivity(intent);
				}
			}
		});

		// When logged in, this button opens or closes the sliding menu instead of starting another
		// screen.
		imageView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				if (iflogin == 0) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Register.class);
					MainActivity.this.startActivity(intent);
				} else {
					toggle();
				}
			}
		});

		mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);

		imageView2.setBackgroundResource(R.drawable.clickme_animation);
		imageView.setBackgroundResource(R.drawable.dialog_clickme);

		// The cast holds only while clickme_animation is an animation-list drawable;
		// setOneShot(false) after start makes the frames loop.
		anim = (AnimationDrawable) imageView2.getBackground();
		anim.start();
		anim.setOneShot(false);

		InputStream is = getResources().openRawResource(R.raw.background);
		Options opt = new Options();
		opt.inJustDecodeBounds = false;
		// Asks the decoder to subsample the raw background by 3 per side (it may round to a power
		// of two), so the bitmap holds a fraction of the full image's pixels.
		opt.inSampleSize = 3;

		Bitmap bm = BitmapFactory.decodeStream(is, null, opt);
		// The stream is closed whether or not decoding produced a bitmap.
		try {
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		BitmapDrawable background = new BitmapDrawable(bm);
		mainRelativeLayout.setBackground(background);

		// Logs available and total RAM in megabytes, then per-process memory for this app's
		// processes.
		Log.v("zhangzt", String.valueOf(getAvailMemory(this)));
		Log.v("zhangzt", String.valueOf(getTotalMemory(this)));
		getmem_SELF();
		System.gc();

		// The online check runs off the main thread; its outcome comes back only through handler
		// messages.
		Thread thread = new Thread(new IfOnlineServiceHandler());
		thread.start();

	}

	@Override
	public void onResume() {
		super.onResume();

		// Replaces the listener set in onCreate with one of the same behaviour each time the
		// activity resumes.
		imageView5.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				if (iflogin == 0) {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, Register.class);
					MainActivity.this.startActivity(intent);
				} else {
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, AppointmentManager.class);
					MainActivity.this.startActivity(intent);
				}
			}
		});

	}

	public void onDestory() {
		imageView2 = null;
		imageView = null;
		super.onDestroy();

	}

	private void drawableToBitamp(Drawable drawable) { // 获取bitmap
		BitmapDrawable bd = (BitmapDrawable) drawable;
		bitmap = bd.getBitmap();
	}

	/**
	 * Restores the above-view fragment from saved state when present, loads LeftFragment into the
	 * behind layout, and configures the menu to slide from the left.
	 */
	private void initSlidingMenu(Bundle savedInstanceState) {
		// set the Above View
		if (savedInstanceState != null)
			mContent = getSupportFragmentManager().getFragment(
					savedInstanceState, "mContent");
		// With no saved fragment, the above content defaults to a new RightFragment.
		if (mContent == null)
			mContent = new RightFragment();

		// set the Behind View
		setBehindContentView(R.layout.menu_frame_left);
		// menu_frame lives in menu_frame_left, so that layout must be set as the behind view
		// before this transaction commits.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new LeftFragment()).commit();

		// customize the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		sm.setMode(SlidingMenu.LEFT);
		sm.setShadowWidthRes(R.dimen.shadow_width);
		sm.setShadowDrawable(null);
		sm.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere on the content drag the menu open.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// A scale of 0 keeps the menu still while the content slides over it.
		sm.setBehindScrollScale(0.0f);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * Swaps the content_frame fragment, closes the menu so the new content is visible, and shows
	 * the given title in the top bar.
	 */
	public void switchConent(Fragment fragment, String title) {
		mContent = fragment;
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		getSlidingMenu().showContent();
		topTextView.setText(title);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topButton:
			// The top button sends to Register only when iflogin is -1; any other value, including
			// 0, toggles the menu.
			if (iflogin == -1) {
				Intent intent = new Intent();
				intent.setClass(this, Register.class);
				this.startActivity(intent);
			} else {
				toggle();
			}
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isExit = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: a press at 10000 ms with mExitTime 0 gives 10000 > 2000, so the toast shows
			// and mExitTime becomes 10000; a press at 11500 gives 1500, so the task moves back.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				// Hides the whole task instead of finishing, so the activity and its state
				// survive.
				moveTaskToBack(true);
			}
		} else {
			isExit = super.onKeyDown(keyCode, event);
		}

		// Back presses return true so the system does not also finish the activity.
		return isExit;
	}

	public long getmem_SELF() {
		long memSize = 0;
		ActivityManager am = (ActivityManager) (this.getSystemService(ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> procInfo = am.getRunningAppProcesses();
		for (RunningAppProcessInfo runningAppProcessInfo : procInfo) {
			System.out.println(runningAppProcessInfo.processName
					+ String.format(",pid = %d", runningAppProcessInfo.pid));
			// Matches by substring, so processes named after the package with an added suffix are
			// logged too.
			if (runningAppProcessInfo.processName
					.indexOf(getPackageName()) != -1) {
				int[] pids = new int[] { runningAppProcessInfo.pid };
				// One pid is passed, so the array holds a single entry, read as index 0.
				Debug.MemoryInfo[] self_mi = am.getProcessMemoryInfo(pids);
				StringBuffer strbuf = new StringBuffer();
				strbuf.append(" proccess Name:")
						.append(runningAppProcessInfo.processName)
						.append("n pid:").append(runningAppProcessInfo.pid)
						.append("n dalvikPrivateDirty:")
						.append(self_mi[0].dalvikPrivateDirty)
						.append("n dalvikPss:").append(self_mi[0].dalvikPss)
						.append("n dalvikSharedDirty:")
						.append(self_mi[0].dalvikSharedDirty)
						.append("n nativePrivateDirty:")
						.append(self_mi[0].nativePrivateDirty)
						.append("n nativePss:").append(self_mi[0].nativePss)
						.append("n nativeSharedDirty:")
						.append(self_mi[0].nativeSharedDirty)
						.append("n otherPrivateDirty:")
						.append(self_mi[0].otherPrivateDirty)
						.append("n otherPss:").append(self_mi[0].otherPss)
						.append("n otherSharedDirty:")
						.append(self_mi[0].otherSharedDirty)
						.append("n TotalPrivateDirty:")
						.append(self_mi[0].getTotalPrivateDirty())
						.append("n TotalPss:").append(self_mi[0].getTotalPss())
						.append("n TotalSharedDirty:")
						.append(self_mi[0].getTotalSharedDirty());
				Log.v("zhangzt", strbuf.toString());
			}
		}
		return memSize;
	}

	private long getAvailMemory(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// availMem is in bytes; dividing by 1048576 gives megabytes, e.g. 1610612736 bytes gives
		// 1536.
		return mi.availMem / (1024 * 1024);
	}

	private long getTotalMemory(Context context) {
		String memInfoPath = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long initial_memory = 0;

		try {
			FileReader fileReader = new FileReader(memInfoPath);
			BufferedReader bufferedReader = new BufferedReader(
					fileReader, 8192);
			firstLine = bufferedReader.readLine();// 读取meminfo第一行，系统总内存大小
			// A line such as "MemTotal:   2048000 kB" splits on whitespace into "MemTotal:",
			// "2048000" and "kB", so index 1 is the size in kB.
			fields = firstLine.split("\\s+");
			for (String num : fields) {
				Log.i(firstLine, num + "\t");
			}
			initial_memory = Integer.parseInt(fields[1]) * 1024L;// 获得系统总内存，单位是KB，乘以1024转换为Byte
			bufferedReader.close();

		} catch (IOException e) {
		}
		// Continuing the example, 2048000 kB times 1024 is 2097152000 bytes, divided by 1048576
		// gives 2000 MB; after an IOException the result is 0.
		return initial_memory / (1024 * 1024);
	}

	public void OnResume() {
		super.onResume();
	}

	public void OnStart() {
		super.onStart();
	}

	/**
	 * Logs in again with the stored token and session cookie, then saves the returned status,
	 * session id and token to the "text" preferences.
	 */
	public class AutologinHandler implements Runnable {

		@Override
		public void run() {
			try {
				// Any previous manager's connection is closed first, because both runnables
				// replace the same field.
				if (manager != null) {
					manager.closeConnection();
					manager = null;
				}

				manager = new HttpManager();
				gson = new Gson();
				// 登录
				SharedPreferences pref = getSharedPreferences("text",
						Context.MODE_PRIVATE);
				String sessionId = pref.getString("sessionId", "");
				String token = pref.getString("token", "");
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				nvps.add(new BasicNameValuePair("token", token));

				StringBuffer buffer = new StringBuffer();
				requestPost = new HttpPost(ShareData.url
						+ "/user/login_by_token");

				// The old session id is sent as the JSESSIONID cookie alongside the token form
				// field.
				requestPost.setHeader("Cookie", "JSESSIONID=" + sessionId);

				Log.v("zhangzt", ShareData.url + "/user/login_by_token");
				requestPost.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));

				HttpResponse response = manager.getClient().execute(
						requestPost);

				// A non-200 reply leaves the buffer empty; Gson parses an empty string to null.
				if (response.getStatusLine().getStatusCode() == 200) {
					buffer.append(EntityUtils.toString(response.getEntity(),
							HTTP.UTF_8));
				}
				String res = buffer.toString();
				AutoLoginRespModel autoLoginModel = gson.fromJson(res,
						AutoLoginRespModel.class);
				Toast.makeText(MainActivity.this, "自动登录成功",
						Toast.LENGTH_LONG).show();

				String SecondsessionId = autoLoginModel.getSessionId();
				Editor editor = pref.edit();
				// The server status is stored under "login" and the new session id replaces the
				// old one.
				editor.putInt("login", autoLoginModel.getStatus());
				editor.putString("sessionId", SecondsessionId);
				editor.putString("token", token);
				editor.commit();
				if (autoLoginModel != null) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK, autoLoginModel));

				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}

			} catch (SocketException ex) {
				ex.printStackTrace();
			} catch (ConnectTimeoutException ex) {
				ex.printStackTrace();
			} catch (Exception ex) {
				ex.printStackTrace();
				Log.v("zhangzt",ex.toString());
			}
		}
	}

	private final static int RECEIVER_OK = 1;

	private final static int RECEIVER_ERR = 2;

	private final static int CLEAR_MEM_OK = 3;
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;

	private int i = 0;

	/**
	 * Its value 1 equals RECEIVER_OK, so messages sent with it are handled by the RECEIVER_OK
	 * case.
	 */
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;

	/**
	 * Built during construction on the main thread, so handleMessage runs there and may touch the
	 * dialog and show toasts.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				Bundle data = msg.getData();
				String val = data.getString("result");
				Object name = msg.obj;

				// Both the online-check reply and the later model message end here, so the coupons
				// dialog closes once the check succeeds.
				cpd.cancel();

				break;
			case RECEIVER_ERR:
				// The online check got no reply to read: the dialog closes and the user is told.
				cpd.cancel();
				Toast.makeText(MainActivity.this, "网络异常，请稍后再试", Toast.LENGTH_LONG).show();
				break;
			case CLEAR_MEM_OK:

			}
		}
	};

	/**
	 * Calls isOnline with the stored session cookie, toasts the result on its own looper, then
	 * reports to the main-thread handler.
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
				// Gives this worker thread a looper so Toast.makeText can be called here.
				Looper.prepare();
				gson = new Gson();

				SharedPreferences pref = getSharedPreferences("text",
						Context.MODE_PRIVATE);
				String sessionId = pref.getString("sessionId", "");
				StringBuffer buffer = new StringBuffer("");
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(ShareData.url + "/user/isOnline");
				httpGet.setHeader("Cookie", "JSESSIONID=" + sessionId);

				HttpResponse httpResponse = httpclient.execute(httpGet);
				if (httpResponse.getStatusLine().getStatusCode() == 200) {

					buffer.append(EntityUtils.toString(httpResponse.getEntity(),
							HTTP.UTF_8));
				}

				String res = buffer.toString();
				IfOnlineModel model = gson.fromJson(res, IfOnlineModel.class);
				// A non-200 reply or empty body parses to null, which is reported as an error
				// before any toast is made.
				if (model == null) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
					return;
				}
				// Status -1 means the server sees no login for this session; any other status is
				// greeted as a returning user.
				if (model.getStatus() == -1) {
					Log.v("zhangzt", model.toString());
					Toast.makeText(MainActivity.this, "您的账户还没登录",
							Toast.LENGTH_LONG).show();
					Log.v("zhangzt", "您的账户还没登录!");
				} else {
					Toast.makeText(MainActivity.this, "欢迎回来!",
                            Toast.LENGTH_LONG).show();
				}

				String result = model.getMessage();
				// Sent with what 1, so the main handler treats it as RECEIVER_OK and cancels the
				// dialog.
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				message.what = ANDROID_ACCESS_CXF_WEBSERVICES;
				message.obj = "zxn";
				message.setData(bundle);
				handler.sendMessage(message);
				// The toast shows and hides on this looper, which quits once a long toast is over.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						Looper.myLooper().quit();
					}
				}, 3500);
				// Blocks here until the delayed quit after 3500 ms, keeping the thread alive while
				// the toast is displayed.
				Looper.loop();

				// After the looper quits, the parsed model is sent as RECEIVER_OK, so the dialog
				// is cancelled a second time.
				if (model != null) {
					handler.sendMessage(handler.obtainMessage(RECEIVER_OK, model));

				} else {
					handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
				}
			} catch (Exception ex) {
				// Any failure, including a network error or bad JSON, becomes RECEIVER_ERR, which
				// closes the dialog and shows the network-error toast.
				handler.sendMessage(handler.obtainMessage(RECEIVER_ERR, ""));
			}
		}
	}

	private class ErHuoWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true tells the WebView the client handled the URL itself after loading it
			// in place.
			view.loadUrl(url);
			return true;
		}
	}
}
