/*
 * Plays the looping accounts frame animation in the second image view of the shared clickme
 * layout. On the first touch-down it stops the animation and opens TailorActivity. The activity
 * adds itself to PublicWay's shared activity list during onCreate.
 */
package com.cynerel.slidingmenu.who.ui.animation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;

/**
 * [动画展示];accounts帧动画;
 * 根据提供商的界面操作效果,进行对应的界面效果	
 * @param imageView帧动画
 * @param anim动画播放
 */
public class AccountsActivity extends Activity {
	
	public ImageView imageView;
	
	private AnimationDrawable anim;

	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	
	//消息提示器
	private Handler handler = new Handler(){
		// Either message code shows the same short "error" toast; any other code is ignored.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//接收消息
				case RECEIVER_OK:
				case RECEIVER_ERR:
					Toast.makeText(AccountsActivity.this,"error", Toast.LENGTH_SHORT).show();
					break;
			}//endswitch
		 }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clickme);
		imageView = (ImageView) findViewById(R.id.imageView2);
		imageView.setBackgroundResource(R.drawable.accounts_animation);
		anim = (AnimationDrawable) imageView.getBackground();
	    anim.start();
	    // setOneShot(false) makes the frame sequence loop instead of stopping on its last frame.
	    anim.setOneShot(false);
		//加入PublicWay的Activity列表
		PublicWay.s_activityList.add(this);
		
	}
	
	@Override
	/**
	 * [动画播放]:点击屏幕后停止动画并跳转到缩版动画
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN is consumed by returning true, so each tap opens one TailorActivity.
		// Moves and releases go to the default Activity handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN){
			//[动画播放]:点击屏幕消失
			anim.stop();
			//清理内存
			System.gc();
			Intent  i= new Intent();
			i.setClass(this, TailorActivity.class);
            startActivity(i);
			return true;
		} else{
			return super.onTouchEvent(event);
		}
	}
	
	public class childrenCategoryHandler implements Runnable {
		@Override
		public void run() {
		}
	}
}
