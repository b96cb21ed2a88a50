/*
 * Shows and edits a video-camera configuration (server address, camera name, numeric ID and port)
 * kept in the private "VIDEO" SharedPreferences file. onCreate also schedules a repeating wake-up
 * broadcast to AutoReceiver, then fills four EditText fields from the stored values, using "NULL"
 * for missing strings and 0 for missing numbers. The save button runs saveSetting, which parses
 * the fields and writes them back under the same file and key names, so saved values reappear on
 * the next launch.
 */
package com.cynerel.slidingmenu.who.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.broadcast.AutoReceiver;
import com.cynerel.slidingmenu.who.exit.PublicWay;

@SuppressLint("NewApi")
public class Video extends Activity {

	// 监听对象
	private OnClickListener clickListener = new OnClickListener() {
		@SuppressLint("ShowToast")
		@Override
		public void onClick(View v) {
			// Only the save button is routed here; any other view id reaches the default branch
			// and does nothing.
			switch (v.getId()) {
			case R.id.buttonSave:
				saveSetting();
				break;
			default:
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);

		// 创建一个闹铃提示
		Intent intent = new Intent(this, AutoReceiver.class);
		intent.setAction("VIDEO_TIMER");
		// Request code 0 and flags 0 make the PendingIntent match on every creation, because the
		// action, target class and request code stay the same.
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
		// Fires once right away, since the start time is the current elapsed realtime, and then
		// every 10000 ms (10 s), waking the device if it is asleep. A matching PendingIntent
		// replaces the earlier alarm, so re-entering the screen does not stack alarms.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime(), 10000, sender);

		PublicWay.s_activityList.add(this);

		// 监听按钮
		Button btnStart = (Button)findViewById(R.id.buttonSave);
		btnStart.setOnClickListener(clickListener);

		// 注册SharedPreferences-VIDEO
		SharedPreferences sp = getSharedPreferences("VIDEO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();

		// 取出数据
		String serverAddr = sp.getString("ServerAddr", "NULL");
		String cameraName = sp.getString("CameraName", "NULL");
		int cameraID = sp.getInt("CameraID", 0);
		int cameraPort = sp.getInt("CameraPort", 0);

		// 显示到控件上
		EditText editServerAddr = (EditText)findViewById(R.id.editServerAddr);
		editServerAddr.setText(serverAddr);

		EditText editCameraName = (EditText)findViewById(R.id.editCameraName);
		editCameraName.setText(cameraName);

		EditText editCameraID = (EditText)findViewById(R.id.editCameraID);
		editCameraID.setText(Integer.toString(cameraID));

		EditText editCameraPort = (EditText)findViewById(R.id.editCameraPort);
		editCameraPort.setText(Integer.toString(cameraPort));
	}

	// 存储配置
	private void saveSetting() {
		String cameraName;
		String serverAddr;
		// 获取新的参数值
		EditText editServerAddr = (EditText)findViewById(R.id.editServerAddr);
		serverAddr = editServerAddr.getText().toString();
		EditText editCameraName = (EditText)findViewById(R.id.editCameraName);
		cameraName = editCameraName.getText().toString();
		EditText editCameraID = (EditText)findViewById(R.id.editCameraID);
		EditText editCameraPort = (EditText)findViewById(R.id.editCameraPort);
		int cameraID;
		int cameraPort;
		// Empty or non-numeric ID or port text is refused with a message before anything is
		// written.
		try {
			// Both numbers are parsed before any preference is touched, so a bad port also leaves
			// the stored ID unchanged.
			cameraID = Integer.parseInt(editCameraID.getText().toString());
			cameraPort = Integer.parseInt(editCameraPort.getText().toString());
		} catch (NumberFormatException e) {
			Toast.makeText(this, "摄像头ID和端口须为数字", Toast.LENGTH_SHORT).show();
			return;
		}
		// 注册SharedPreferences-VIDEO
		SharedPreferences sp = getSharedPreferences("VIDEO", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// 存储到Preferences
		 if ( !serverAddr.equals("") )
		     editor.putString("ServerAddr", serverAddr);
		 if ( !cameraName.equals("") )
		     editor.putString("CameraName", cameraName);
		 // ID and port are always overwritten. The two strings above keep their old stored value
		 // when their field was left empty.
		 editor.putInt("CameraID", cameraID);
		 editor.putInt("CameraPort", cameraPort);
		 editor.commit();
	}

}
