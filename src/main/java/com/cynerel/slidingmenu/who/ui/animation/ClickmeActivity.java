/*
 * Shows the home screen, built from three parts: a looping frame animation in imageView2, a
 * caption drawable in imageView, and a raw background image decoded at reduced size into the root
 * RelativeLayout. Each touch-down restarts the animation and moves count forward, swapping the
 * animation and its caption through five pairs and toasting the current count. After the fifth
 * tap, count exceeds 5 and later touch-downs return false without swapping anything. The anim
 * field must always hold the AnimationDrawable currently set on imageView2, so it is fetched again
 * after every setBackgroundResource.
 */
package com.cynerel.slidingmenu.who.ui.animation;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.exit.PublicWay;

import java.io.IOException;
import java.io.InputStream;

/**
 * [动画展示]：首页
 * 首页动画展示，点击屏幕切换动画
 * @param imageView背景
 * @param imageView2背景的上面多一层
 * @param 对话框显示一句话
 */
public class ClickmeActivity extends Activity {
	// [垃圾回收机制],当对象不再被引用时,他们将被垃圾回收机制回收,并销毁其所占用的内存。
	private static final float TARGET_HEAP_UTILIZATION = 0.75f;
	//get[DrawableToBitmap]
	private Bitmap bitmap; 

	private static final int RECEIVER_OK = 1;
	private static final int RECEIVER_ERR = 2;
	private AnimationDrawable anim;
	//定义几个变量，用于指定帧动画下次显示的图片背景
	int count=0;
	public Button button;//快速回到首页
	public ImageView imageView;//首页背景image
	public ImageView imageView2;//首页上方帧动画背景(有个点击判断	
	public ImageView imageView4;//首页上方帧动画背景(有个点击判断
	public RelativeLayout mainRelativeLayout;//【静态效果】背景图
	
	//消息提示器
	private Handler handler = new Handler(){
		// Both message codes show the same short "error" toast; msg.obj is not read.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			//接收消息
				case RECEIVER_OK:
				case RECEIVER_ERR:
					Toast.makeText(ClickmeActivity.this,"error", Toast.LENGTH_SHORT).show();
					break;
			}//endswitch
		 }
	};
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clickme);
        //加入PublicWay的Activity列表
		PublicWay.s_activityList.add(this);
		imageView = (ImageView) findViewById(R.id.imageView);
		imageView2 = (ImageView) findViewById(R.id.imageView2);
		imageView4 = (ImageView) findViewById(R.id.imageView4);
		// Setting a listener, even an empty one, makes imageView4 clickable. Taps on it are then
		// consumed by the view and never reach this activity's onTouchEvent.
		imageView4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
			}
		});	
		mainRelativeLayout = (RelativeLayout) findViewById(R.id.mainRelativeLayout);
		//帧动画加载xml文件
		imageView2.setBackgroundResource(R.drawable.clickme_animation);
		//首屏文字提示加载xml文件
		imageView.setBackgroundResource(R.drawable.dialog_clickme);
		//获取动画实例
		anim = (AnimationDrawable) imageView2.getBackground();
		//启动帧动画
        anim.start();
        //设置动画播放模式;false:表示循环播放
        anim.setOneShot(false);
        
          InputStream is =getResources().openRawResource( R.raw.background);  

          BitmapFactory.Options  options  =new  BitmapFactory.Options(); 

          // inJustDecodeBounds false means the pixels are really decoded, not only measured.
          // inSampleSize 5 asks the decoder to subsample the source, so the bitmap needs far less
          // memory than at full size.
          options.inJustDecodeBounds  =  false;  

          //按1/5缩小采样,减少内存占用
          options.inSampleSize  =  5;  

          // decodeStream returns null if the stream cannot be decoded. A failure to close the
          // stream afterwards is only logged.
          Bitmap btp = BitmapFactory.decodeStream(is,  null ,  options); 
          try {
              is.close();
          } catch (IOException e) {
              e.printStackTrace();
          }
          
          BitmapDrawable drawable1 = new BitmapDrawable(btp) ;
          mainRelativeLayout.setBackground(drawable1);
    }
    
    /**
     * Stores the drawable's bitmap in the bitmap field. The cast throws ClassCastException for any
     * drawable that is not a BitmapDrawable.
     */
    private void drawableToBitamp(Drawable drawable) {   
        BitmapDrawable bd  = (BitmapDrawable) drawable;   
        bitmap  = bd.getBitmap();
      }   
	
	@Override
	/**
	 * 动画播放
	 * 屏幕点击回调函数;
	 * 点击屏幕消失播放动画播放,回调函数
	 * [首屏文字提示]
	 */
	public boolean onTouchEvent(MotionEvent event) {
		//清理ImageView资源
		if(imageView != null) {   
		  // This clean-up runs for every touch event, not only ACTION_DOWN. It looks at the image
		  // drawable, not at the backgrounds that hold the animation and caption. Each view is
		  // cleared before recycle(), so it never draws a recycled bitmap.
		  if (imageView.getDrawable() != null) 
			{
		 		//回收老位图
		        Bitmap oldBitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
		        imageView.setImageDrawable(null);
        		if (oldBitmap != null) 
       			{
            		oldBitmap.recycle();
        		} 		
       		}
		}
		if(imageView2 != null) {   
		  if (imageView2.getDrawable() != null) 
			{	
				//回收老位图
    			Bitmap oldBitmap = ((BitmapDrawable) imageView2.getDrawable()).getBitmap();
        		imageView2.setImageDrawable(null);	
        		if (oldBitmap != null) 
        		{	        		
           			oldBitmap.recycle();
        		}      		
			}			
		}
		//回收多余的JNI资源
       	System.gc();
      // Touch-downs drive the sequence; every other action goes to the default Activity handling.
      if(event.getAction() == MotionEvent.ACTION_DOWN){
    	//[动画播放]:点击屏幕消失
    	anim.stop();
    	//回收多余的JNI资源
    	System.gc();
    	//重新开启帧动画
    	anim.start();     	
		// Worked example: taps 1 to 4 give time 1 to 4 (accounts, repair, tailor, washing). Tap 5
		// gives 5 % 5 = 0, the fixed home-page animation. Tap 6 makes count 6, which fails
		// count<=5 and returns false, and count keeps growing on each later tap.
		count++;
		if(count<=5)//count=5,则回到初始界面,当提供首页的介绍动画
		{
        //switch分支语句
        //count%5取余
        int time=count%5;
        // In each case the new background replaces the old AnimationDrawable. anim is therefore
        // read again from imageView2 and restarted; otherwise it would still point at the
        // previous, detached animation.
        switch(time)
        {
        case 0:		        	
        //切换背景显示
        imageView2.setBackgroundResource(R.drawable.fixedhomepage_animation);
        //切换首屏文字提示
        imageView.setBackgroundResource(R.drawable.dialog_iamwho);
        Toast.makeText(ClickmeActivity.this,String.valueOf(count), Toast.LENGTH_SHORT).show();
        anim = (AnimationDrawable) imageView2.getBackground();
        anim.start();
        anim.setOneShot(false);
        break;	    
        case 1:		        	
            //切换背景显示
        	imageView2.setBackgroundResource(R.drawable.accounts_animation);
            //切换首屏文字提示
            imageView.setBackgroundResource(R.drawable.dialog_icanbuy);
            Toast.makeText(ClickmeActivity.this,String.valueOf(count), Toast.LENGTH_SHORT).show();
            anim = (AnimationDrawable) imageView2.getBackground();
            anim.start();
            anim.setOneShot(false);
            break;
        case 2:		        
            //切换背景显示
        	imageView2.setBackgroundResource(R.drawable.repair_animation);
            //切换首屏文字提示
            imageView.setBackgroundResource(R.drawable.dialog_icanrepair);
            Toast.makeText(ClickmeActivity.this,String.valueOf(count), Toast.LENGTH_SHORT).show();
            anim = (AnimationDrawable) imageView2.getBackground();
            anim.start();
            anim.setOneShot(false);
        	break;
        case 3:	        	
            //切换背景显示
        	imageView2.setBackgroundResource(R.drawable.totail_animation);
            //切换首屏文字提示
            imageView.setBackgroundResource(R.drawable.dialog_icantoail);
            Toast.makeText(ClickmeActivity.this,String.valueOf(count), Toast.LENGTH_SHORT).show();
            anim = (AnimationDrawable) imageView2.getBackground();
            anim.start();
            anim.setOneShot(false);
            break;
        case 4:
            //切换背景显示
        	imageView2.setBackgroundResource(R.drawable.washing_animation);
            //切换首屏文字提示
            imageView.setBackgroundResource(R.drawable.dialog_icanwashing);
            Toast.makeText(ClickmeActivity.this,String.valueOf(count), Toast.LENGTH_SHORT).show();
            anim = (AnimationDrawable) imageView2.getBackground();
            anim.start();
            anim.setOneShot(false);
        	break;
        	}//end switch
       }
		else
		{
			// Past the fifth tap the event is reported as unhandled, although the stop and start
			// above have already run.
			return false;
		}
		return true;
     }else{
		return super.onTouchEvent(event);
	}
 }
	
}
