/*
 * Plays the looping washing frame animation in the second image view of the clickme layout. It
 * opens TailorActivity on the first touch-down. It adds itself to PublicWay's shared activity list
 * during onCreate.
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
 * [动画展示]：洗衣动画
 * 根据提供商的界面操作效果,进行对应的界面效果	
 * @param imageView动画背景
 * @param anim开启动画播放
 */
public class WashingActivity extends Activity {
	
	public ImageView imageView;
	
	private AnimationDrawable anim;
	
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	
	//消息提示器
	private Handler handler = new Handler(){
		// Both message codes show the same "error" toast; msg.obj is not read.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//接收消息
				case RECEIVER_OK:
				case RECEIVER_ERR:
					Toast.makeText(WashingActivity.this,"error", Toast.LENGTH_SHORT).show();
					break;
			}//endswitch
		 }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clickme);	
		PublicWay.s_activityList.add(this);
		// This screen uses the same layout as ClickmeActivity; only imageView2 gets a background,
		// the washing animation.
		imageView = (ImageView) findViewById(R.id.imageView2);
		//帧动画加载xml文件
		imageView.setBackgroundResource(R.drawable.washing_animation);
		//获取动画实例
		anim = (AnimationDrawable) imageView.getBackground();
		//开启动画播放
	    anim.start();
	    //设置动画播放模式
	    anim.setOneShot(false);
	}
	
	@Override
	/**
	 * [动画播放]:点击屏幕后停止动画并跳转到缩版动画
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down stops the animation, requests garbage collection and starts TailorActivity.
		// It returns true so the event is consumed, and this activity stays on the back stack.
		if(event.getAction() == MotionEvent.ACTION_DOWN){	
		//[动画播放]:点击屏幕消失
                anim.stop();
                System.gc();
                //跳转到缩版动画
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
