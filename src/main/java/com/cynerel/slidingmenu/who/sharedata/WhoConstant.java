package com.cynerel.slidingmenu.who.sharedata;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 图片缓存: the memory caches of downloaded coupon images and the files they are saved in.
 */
public class WhoConstant {
	public static HashMap<String, SoftReference<Bitmap>> CouponsimageCache = new HashMap<String, SoftReference<Bitmap>>();
	public static HashMap<String, SoftReference<Drawable>> CouponsdrawableCache = new HashMap<String, SoftReference<Drawable>>();

	/**
	 * The path of image file name.ext in the app's private "img" folder.
	 */
	public static String getFilePath(String name, String ext, Context context) {
		return new File(context.getDir("img", Context.MODE_PRIVATE), name + "." + ext).getAbsolutePath();
	}

	public static void creatFile(String path, Context context) throws IOException {
		File file = new File(path);
		file.getParentFile().mkdirs();
		file.createNewFile();
	}

	/**
	 * Decodes the file, halving its size while it stays at least twice width wide. A null path, a
	 * missing file or one that does not decode gives null.
	 */
	public static Bitmap loadBitmapFromFile(String path, Context context, int width) {
		if (path == null || !new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		while (width > 0 && options.outWidth / (sampleSize * 2) >= width) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	public static void deleteFile(String path) {
		new File(path).delete();
	}
}
