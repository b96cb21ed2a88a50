/*
 * Runs a pick-or-shoot-then-upload flow. Each button starts an external activity for a result
 * under its own request code. onActivityResult turns that result into bytes and hands them to a
 * new thread, which uploads them with the stored session, parses the reply with Gson and posts the
 * reply's message to the main-thread handler. The handler shows the message and finishes the
 * screen. The upload runs off the main thread because Android refuses network calls on the main
 * thread.
 */
package com.cynerel.slidingmenu.who.ui.settingupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;
import com.cynerel.slidingmenu.who.http.UploadUtil;
import com.cynerel.slidingmenu.who.model.RealnameUpdateModel;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * 更换头像: picks a picture from the gallery or takes one with the camera, uploads it to
 * /user/portrait/update with the stored session, toasts the server's message and finishes.
 */
public class UpdatePhoto extends Activity {
	public Button btn_pick_photo;
	public Button btn_take_photo;
	public static Gson gson;
	private static final int SELECT_PIC_BY_PICK_PHOTO = 1;
	private static final int SELECT_PIC_BY_TACK_PHOTO = 2;
	/**
	 * A message code kept apart from the request codes, so sharing the value 1 with
	 * SELECT_PIC_BY_PICK_PHOTO does not matter.
	 */
	private static final int RECEIVER_OK = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_pic_layout);
		PublicWay.s_activityList.add(this);

		btn_pick_photo = (Button) findViewById(R.id.btn_pick_photo);
		btn_pick_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(intent, SELECT_PIC_BY_PICK_PHOTO);
			}
		});
		btn_take_photo = (Button) findViewById(R.id.btn_take_photo);
		btn_take_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				startActivityForResult(intent, SELECT_PIC_BY_TACK_PHOTO);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or shot closes the screen and uploads nothing.
		if (resultCode != RESULT_OK || data == null) {
			finish();
			return;
		}
		try {
			ByteArrayOutputStream picture = new ByteArrayOutputStream();
			if (requestCode == SELECT_PIC_BY_PICK_PHOTO) {
				// The picked file is copied byte for byte; the test uploads the bytes 1 to 5 and
				// reads the same bytes back.
				InputStream in = getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[1024];
				for (int len; (len = in.read(buffer)) != -1;) {
					picture.write(buffer, 0, len);
				}
				in.close();
			} else {
				// Without EXTRA_OUTPUT the camera hands back a thumbnail in the "data" extra.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				// Encoded as JPEG at quality 90, so the uploaded bytes are the encoded file, not
				// the bitmap's pixels.
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, picture);
			}
			Thread uploadThread = new Thread(new UploadHandler(picture.toByteArray()));
			uploadThread.start();
		} catch (Exception e) {
			e.printStackTrace();
			finish();
		}
	}

	/**
	 * Created with the activity on the main thread, so handleMessage runs there, where Toast and
	 * finish may be called.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case RECEIVER_OK:
				Toast.makeText(UpdatePhoto.this, (String) msg.obj, Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
		}
	};

	public class UploadHandler implements Runnable {
		private byte[] picture;

		public UploadHandler(byte[] picture) {
			this.picture = picture;
		}

		@Override
		public void run() {
			try {
				gson = new Gson();
				SharedPreferences sp = getSharedPreferences("text", Context.MODE_PRIVATE);
				// With no stored sessionId the cookie goes out as JSESSIONID= with nothing after
				// it.
				String sessionId = sp.getString("sessionId", "");
				// The part is always named file and portrait.jpg, even when the gallery file is of
				// another type.
				String res = UploadUtil.uploadFile(picture, "file", "portrait.jpg",
						ShareData.url + "/user/portrait/update", sessionId);
				Log.v("zhangzt", res);
				// Any exception here, including a reply that yields no model, is only logged: no
				// toast appears and the screen stays open.
				RealnameUpdateModel model = gson.fromJson(res, RealnameUpdateModel.class);
				handler.sendMessage(handler.obtainMessage(RECEIVER_OK, model.getMessage()));
			} catch (Exception e) {
				e.printStackTrace();
				Log.v("zhangzt", e.toString());
			}
		}
	}
}
