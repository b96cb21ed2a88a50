/*
 * The same CheckOrderHtml screen; its constructor fills pageUrl and titleId before onCreate can
 * run.
 */
package com.cynerel.slidingmenu.who.ui.html5;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

/**
 * 服务预约页面: CheckOrderHtml's screen on ShareData.servicebookurl.
 */
public class ServiceBookHtml extends CheckOrderHtml {
	public ServiceBookHtml() {
		pageUrl = ShareData.servicebookurl;
		titleId = R.string.title3;
	}
}
