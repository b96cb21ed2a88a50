/*
 * Shows a service page made of four grids, each filled by its own adapter, under a title taken
 * from string resources. The back arrow reopens MainActivity with iflogin=1 and finishes this
 * screen. Drag gestures are blocked for the whole window.
 */
package com.cynerel.slidingmenu.who.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynerel.slidingmenu.who.MainActivity;
import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.adapter.HeadGridAdapter;
import com.cynerel.slidingmenu.who.adapter.ServiceBookGridAdapter;
import com.cynerel.slidingmenu.who.adapter.ServiceBookGridAdapter1;
import com.cynerel.slidingmenu.who.adapter.ServiceBookGridAdapter2;
import com.cynerel.slidingmenu.who.exit.PublicWay;

@SuppressLint("ClickableViewAccessibility")
public class ServiceBook extends Activity {

	public GridView gridView;
	public GridView gridView1;
	public GridView gridView2;
	public GridView gridView3;
	public HeadGridAdapter headgridadapter;
	public ServiceBookGridAdapter servicebookgridadapter;
	public ServiceBookGridAdapter1 serviceBookGridAdapter1;
	public ServiceBookGridAdapter2 serviceBookGridAdapter2;
	public TextView topTv;
	public ImageView backButton;

	@SuppressLint("ResourceAsColor")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_service_book);
		// 实例化自定义的适配器
		headgridadapter = new HeadGridAdapter(this);
		servicebookgridadapter = new ServiceBookGridAdapter(this);
		serviceBookGridAdapter1 = new ServiceBookGridAdapter1(this);
		serviceBookGridAdapter2 = new ServiceBookGridAdapter2(this);
		// 找到相应的控件
		gridView = (GridView) findViewById(R.id.gridView);
		gridView1 = (GridView) findViewById(R.id.gridView1);
		gridView2 = (GridView) findViewById(R.id.gridView2);
		gridView3 = (GridView) findViewById(R.id.gridView3);

		backButton = (ImageView) findViewById(R.id.backButton);
		topTv = (TextView) findViewById(R.id.topTv);
		topTv.setText(this.getResources().getText(R.string.servicebooktitle));
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Goes forward to a new MainActivity rather than popping the stack; the iflogin=1
			    // extra is passed along, and finishing keeps this page from staying underneath.
			    Intent it = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("iflogin", 1);
				it.setClass(ServiceBook.this, MainActivity.class);
				it.putExtras(bundle);
				startActivity(it);
				ServiceBook.this.finish();
				
			}
		});

		// 执行适配操作
		gridView.setAdapter(headgridadapter);
		gridView1.setAdapter(servicebookgridadapter);
		gridView2.setAdapter(serviceBookGridAdapter1);
		gridView3.setAdapter(serviceBookGridAdapter2);

		// 添加打开的activity到栈中
		PublicWay.s_activityList.add(this);
	}

	/**
	 * Returning true for ACTION_MOVE consumes every move event before any view gets it, so the
	 * grids cannot be scrolled by dragging. Down and up events still pass through, so taps and
	 * clicks keep working.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_MOVE) {
			return true;
		} else {
			return super.dispatchTouchEvent(ev);
		}
	}



}
