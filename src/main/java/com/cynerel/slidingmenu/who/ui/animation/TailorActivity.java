/*
 * Plays the looping tailor frame animation and opens RepairActivity on the first touch-down, after
 * stopping the animation. It adds itself to PublicWay's shared list. Its nested Runnable posts a
 * message to the handler, which answers with an "error" toast for both codes it can send.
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
 * [动画展示]：缩版动画
 * 根据提供商的界面操作效果,进行对应的界面效果	
 * @param imageView动画背景
 * @param anim开启动画播放
 */
public class TailorActivity extends Activity {
	
	private ImageView imageView;
	
	private AnimationDrawable anim;
	
	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	
	//消息提示器
	private Handler handler = new Handler(){
		// handleMessage reads only msg.what, so the string each message carries is never shown.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//接收消息
				case RECEIVER_OK:
				case RECEIVER_ERR:					
					 Toast.makeText(TailorActivity.this,"error", Toast.LENGTH_SHORT).show();					
					break;
			}//endswitch
		 }
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_clickme);	
		PublicWay.s_activityList.add(this);
		imageView = (ImageView) findViewById(R.id.imageView2);		
		imageView.setBackgroundResource(R.drawable.totail_animation);
		anim = (AnimationDrawable) imageView.getBackground();
		anim.start();			
		anim.setOneShot(false);
		
		new Handler().postDelayed(new Runnable() {
			
			public void run() {
			}
		},100);
	}
	
	@Override
	/**
	 * [动画播放]:点击屏幕后停止动画并跳转到修补动画
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Only ACTION_DOWN switches screens; other actions fall through to the default handling.
		if(event.getAction() == MotionEvent.ACTION_DOWN){	
		//[动画播放]:点击屏幕消失
                anim.stop();
                System.gc();
                //跳转到修补动画
                Intent  i= new Intent();
				i.setClass(this, RepairActivity.class);
                startActivity(i);     
			return true;
		} else{
			return super.onTouchEvent(event);
		}
	}
	
	/**
	 * This can run on any thread, because sendMessage queues the message for the handler's own
	 * thread, which is the main thread where this activity created it.
	 */
	public class childrenCategoryHandler implements Runnable {
		@Override
		public void run() {
			try {
				///将要传的数据打包发给主线程
				String b="demo_user";
				// Sends RECEIVER_OK with a string payload. On an exception, the catch branch sends
				// RECEIVER_ERR with a fixed string and logs the stack trace, so the exception does
				// not escape run.
				handler.sendMessage(handler.obtainMessage(
						RECEIVER_OK,b));
			}
			catch (Exception ex) {
				//打包发送错误消息
				handler.sendMessage(handler.obtainMessage(
						RECEIVER_ERR,"\ufffd\u07b7\ufffd\ufffd\ufffd\ufffd\u04f7\ufffd\ufffd\ufffd\ufffd\ufffd"));
				//打印程序的异常,程序代码不会异常退出
				ex.printStackTrace();
			} 
		}
	}
}
