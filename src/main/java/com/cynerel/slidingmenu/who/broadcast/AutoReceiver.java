/*
 * Builds and posts one notification per broadcast. The camera name comes from preferences, and the
 * tap action is a PendingIntent to Video. On Android O and later a channel is registered first,
 * because notifications there need one.
 */
package com.cynerel.slidingmenu.who.broadcast;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.ui.Video;

/**
 * Receives Video's repeating "VIDEO_TIMER" alarm and posts a notification naming the camera saved
 * in preferences "VIDEO"; tapping it opens Video.
 */
public class AutoReceiver extends BroadcastReceiver {
	/**
	 * A fixed id, so each new broadcast replaces the previous notification instead of adding
	 * another.
	 */
	private static final int NOTIFICATION_ID = 1;
	private static final String CHANNEL_ID = "VIDEO";

	@Override
	public void onReceive(Context context, Intent intent) {
		// With no saved CameraName the text shows NULL.
		String cameraName = context.getSharedPreferences("VIDEO", Context.MODE_PRIVATE)
				.getString("CameraName", "NULL");
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(context, Video.class), 0);
		NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists changes nothing, so repeating this on
			// each broadcast has no effect beyond the first.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		// Auto-cancel clears the notification once it is tapped.
		Notification notification = builder.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(cameraName)
				.setContentIntent(pi)
				.setAutoCancel(true)
				.build();
		nm.notify(NOTIFICATION_ID, notification);
	}
}
