/*
 * Each frame, onDraw scales the bitmap so its shorter side matches the inner circle's diameter and
 * centres it with a shader matrix. It then fills that circle through a BitmapShader and strokes
 * the border ring outside it. The two border attributes are read once, in the constructor.
 */
package com.cynerel.slidingmenu.who.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cynerel.slidingmenu.who.R;

/**
 * 圆形头像: draws its bitmap cropped to a circle, with a ring of border_width in border_color
 * (both from R.styleable.CircleImageView). A drawable that is not a bitmap is drawn as usual.
 */
public class CircleImageView extends ImageView {
	private int mBorderWidth;
	private int mBorderColor;
	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView);
		mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		mBorderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
		// Hands the TypedArray back for reuse, so it must not be read after this call.
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Drawable drawable = getDrawable();
		if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
			super.onDraw(canvas);
			return;
		}
		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
		float size = Math.min(getWidth(), getHeight());
		// For a 100x80 view with border 4: size is 80 and radius 36. A 200x100 bitmap then gets
		// scale 72/100 = 0.72, is drawn 144x72 and is shifted by (-22, 4), so the circle centred
		// at (50, 40) is fully covered.
		float radius = size / 2f - mBorderWidth;
		// Scales the bitmap to fill the inner circle, centred in the view.
		float scale = 2 * radius / Math.min(bitmap.getWidth(), bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
				(getHeight() - bitmap.getHeight() * scale) / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);
		canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius, mBitmapPaint);
		if (mBorderWidth > 0) {
			mBorderPaint.setStyle(Paint.Style.STROKE);
			mBorderPaint.setStrokeWidth(mBorderWidth);
			mBorderPaint.setColor(mBorderColor);
			// A stroke is centred on its path, so radius plus half the width puts the ring between
			// the inner circle and the view's shorter edge: 38 ± 2 covers 36 to 40.
			canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, radius + mBorderWidth / 2f, mBorderPaint);
		}
	}
}
