/*
 * Shows one web page in a WebView under a title bar, sending the stored session id as a JSESSIONID
 * cookie. onCreate sets up the title, back button and WebView clients, then starts
 * LoadWebViewTask. That task's onPreExecute clears session cookies at once. Its onPostExecute runs
 * later on the main thread, sets the cookie for ShareData.baseurl and loads pageUrl. Because that
 * load is posted after onCreate returns, the JavaScript and file-access settings made below it are
 * already in place. Links open in the same view, and the back key walks the page history before
 * leaving the screen.
 */
package com.cynerel.slidingmenu.who.ui.html5;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.view.MyWebChromeClient;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class CheckOrderHtml extends Activity {
	public WebView mWebView;
	public static String TAG = "zhangzt";
	public TextView topTv;
	public ImageView backButton;
	/** The page and title; ServiceBookHtml and AddressManageHtml set their own. */
	protected String pageUrl = ShareData.orderlisturl;
	/**
	 * Read only in onCreate for the top bar, while pageUrl is read only when the task finishes.
	 */
	protected int titleId = R.string.title1;

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_check_order_html);
		PublicWay.s_activityList.add(this);

		mWebView = (WebView) this.findViewById(R.id.webView2);
		topTv = (TextView) findViewById(R.id.topTv);
		backButton = (ImageView) findViewById(R.id.backButton);

		// 标题赋值
		topTv.setText(getResources().getText(titleId));

		// 返回button点击处理
		backButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		mWebView.setWebViewClient(new webViewClient());
		mWebView.setWebChromeClient(new MyWebChromeClient());
		new LoadWebViewTask().execute();
		WebSettings wSet = mWebView.getSettings();
		wSet.setJavaScriptEnabled(true);
		wSet.setJavaScriptCanOpenWindowsAutomatically(true);

		// 通过反射关闭文件URL的跨域访问
		try {
			// Done through reflection and only from API 16 up; each failure is printed and
			// onCreate carries on with the default setting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				Class<?> clazz = mWebView.getSettings().getClass();
				Method method = clazz.getMethod(
						"setAllowUniversalAccessFromFileURLs", boolean.class);
				if (method != null) {
					method.invoke(mWebView.getSettings(), false);
				}
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	@Override
	public boolean onKeyDown(int Keycode, KeyEvent event) {
		// With page history the key steps back one page; otherwise it goes to the default
		// handling.
		if (Keycode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(Keycode, event);
	}

	class webViewClient extends WebViewClient {
		/**
		 * Loading the URL here and returning true keeps every link inside this WebView instead of
		 * handing it to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	private class LoadWebViewTask extends AsyncTask<Void, Void, Void> {
		CookieManager cookieManager;
		/**
		 * Read when the task is constructed in onCreate; with no stored sessionId the cookie
		 * becomes JSESSIONID= with an empty value.
		 */
		SharedPreferences sharedPreferences = CheckOrderHtml.this
				.getSharedPreferences("text", Context.MODE_PRIVATE);
		String sessionId = sharedPreferences.getString("sessionId", "");

		@Override
		protected void onPreExecute() {
			// createInstance must come before the CookieSyncManager.getInstance() call in
			// onPostExecute; removeSessionCookie then drops cookies with no expiry, so an older
			// session does not linger.
			CookieSyncManager.createInstance(CheckOrderHtml.this);
			cookieManager = CookieManager.getInstance();

			cookieManager.setAcceptCookie(true);
			cookieManager.removeSessionCookie();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Nothing runs off the main thread; the task only splits cookie setup from the page
			// load.
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			cookieManager.setCookie(ShareData.baseurl, "JSESSIONID="
					+ sessionId);
			CookieSyncManager.getInstance().sync();
			mWebView.loadUrl(pageUrl);
		}
	}
}
