/*
 * Shows the user's profile and sends each editable row to its own edit screen. The phone and name
 * come from static fields on LeftFragment.Holder, read once when the screen is created. Tapping
 * the zone, name, phone or avatar row starts the matching update activity and finishes this one,
 * so the edit screen replaces it. The exit button opens NextAppointment with activity=3, and the
 * handler only logs upload results.
 */
package com.cynerel.slidingmenu.who.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.fragment.LeftFragment;
import com.cynerel.slidingmenu.who.http.AppData;
import com.cynerel.slidingmenu.who.http.HttpManager;
import com.cynerel.slidingmenu.who.http.UploadUtil;
import com.cynerel.slidingmenu.who.sharedata.ShareData;
import com.cynerel.slidingmenu.who.ui.settingupdate.TraslatePhone;
import com.cynerel.slidingmenu.who.ui.settingupdate.UpdateAddress;
import com.cynerel.slidingmenu.who.ui.settingupdate.UpdateName;
import com.cynerel.slidingmenu.who.ui.settingupdate.UpdatePhoto;
import com.cynerel.slidingmenu.who.view.CircleImageView;
import com.cynerel.slidingmenu.who.view.CustomDialog;
import com.cynerel.slidingmenu.who.view.CustomExitDialog;

import org.apache.http.client.methods.HttpPost;

public class Setting extends Activity {

	public RelativeLayout relativelayout_zone;
	public RelativeLayout relativelayout_name;
	public RelativeLayout relativelayout_phone;
	private Button setting_exit;
	public CircleImageView profile_image;
	public TextView textView9;
	public TextView phone_tv;
	public TextView zone_tv;
	public TextView zone_tv1;
	public RelativeLayout userll;
	@SuppressWarnings("unused")
	private TextView textView13;
	private Button selectButton;
	private Button uploadButton;
	@SuppressWarnings("unused")
	private ImageView imageView;
	private TextView uploadImageResult;
	@SuppressWarnings("unused")
	private ProgressBar progressBar;
	private static final String TAG = "uploadImage";

	@SuppressWarnings("unused")
	private ProgressDialog progressDialog;
	private TextView textView16;
	private HttpPost requestPost;
	private TextView topTv;

	/**
	 * Built once when the class is initialised from ShareData.url, so it keeps the value that
	 * field had at that moment.
	 */
	private static String requestURL = ShareData.url + "/user/portrait/update"; // 上传文件服务器地址
	/**
	 * Handler code for a finished upload; the only case the handler below acts on.
	 */
	protected static final int UPLOAD_FILE_DONE = 2; // 上传文件完
	protected static final int TO_UPLOAD_FILE = 1001;
	public static final int TO_SELECT_PHOTO = 3; // 设置头像
	private static final int UPLOAD_INIT_PROCESS = 4;
	private static final int UPLOAD_IN_PROCESS = 5;
	public static Gson gson;
	public HttpManager manager;
	private AppData app;
	private int ANDROID_ACCESS_CXF_WEBSERVICES = 1;
	private String picPath = null;
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = RECEIVER_OK + 1;
	private static final int CLEAR_MEM_OK = RECEIVER_ERR + 1;

	/**
	 * Builds and shows the custom photo dialog; both of its options only dismiss it.
	 */
	public void showAlertDialog(View view) {
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("dveuser");
		builder.setCapturephotoll(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.settakephotoll(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	/**
	 * Exit dialog: the positive button sends the whole task to the background with
	 * moveTaskToBack(true) instead of finishing activities, and the negative button just closes
	 * the dialog.
	 */
	public void showAlertExitDialog(View view) {
		CustomExitDialog.Builder builder = new CustomExitDialog.Builder(this);
		builder.setTitle("devuserr");
		builder.setPositiveButton("devuser",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Setting.this.moveTaskToBack(true);
					}
				});
		builder.setNegativeButton("devusre",
				new android.content.DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}

				});
		builder.create().show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		ImageView mButtonBack = (ImageView) findViewById(R.id.backButton);
		userll = (RelativeLayout) findViewById(R.id.userll);
		relativelayout_name = (RelativeLayout) findViewById(R.id.relativelayout_name);
		relativelayout_phone = (RelativeLayout) findViewById(R.id.relativelayout_phone);
		relativelayout_zone = (RelativeLayout) findViewById(R.id.relativelayout_zone);
		setting_exit = (Button) findViewById(R.id.setting_exit);
		profile_image = (CircleImageView) findViewById(R.id.profile_image);

		topTv = (TextView) findViewById(R.id.topTv);
		// Title text comes from R.string.title5.
		topTv.setText(this.getResources().getText(R.string.title5));
		textView9 = (TextView) findViewById(R.id.textView9);

		zone_tv = (TextView) findViewById(R.id.zone_tv);
		phone_tv = (TextView) findViewById(R.id.phone_tv);

		// 添加打开的activity到栈中
		PublicWay.s_activityList.add(this);
		new Handler().postDelayed(new Runnable() {
			public void run() {

			}
		}, 3000);
		// 赋值
		phone_tv.setText(LeftFragment.Holder.phone);
		textView9.setText(LeftFragment.Holder.result);

		// Each edit row starts its screen and then finishes this one, so Back from the edit screen
		// does not land here.
		relativelayout_zone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Setting.this, UpdateAddress.class);
				startActivity(i);
				Setting.this.finish();
			}
		});

		relativelayout_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Setting.this, UpdateName.class);
				startActivity(i);
				Setting.this.finish();
			}
		});

		relativelayout_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Setting.this, TraslatePhone.class);
				startActivity(i);
				Setting.this.finish();
			}
		});
		setting_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// activity=3 is the extra NextAppointment receives; this screen stays open under
				// it.
				bundle.putInt("activity", 3);
				intent.setClass(Setting.this, NextAppointment.class);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// 更换头像
		userll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				i.setClass(Setting.this, UpdatePhoto.class);
				startActivity(i);
				Setting.this.finish();
			}
		});

		mButtonBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The back arrow only finishes this activity, returning to whatever is below it in
				// the stack.
				Setting.this.finish();
			}

		});

		textView9.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});
		zone_tv.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {

			}
		});

	}

	private Handler handler = new Handler() {
		// For UPLOAD_FILE_DONE, arg1 is logged as the response code and obj as the response text,
		// along with the time from UploadUtil.getRequestTime(); other codes go only to the base
		// handler.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPLOAD_FILE_DONE: // 上传完成
				String result = "响应码：" + msg.arg1 + "\n响应信息：" + msg.obj + "\n耗时："
						+ UploadUtil.getRequestTime() + "秒";
				Log.v("devuser", result);
				break;
			}
			super.handleMessage(msg);
		};
	};

}
