/*
 * Only sets CheckOrderHtml's page address and title, in the constructor, so both exist before any
 * lifecycle callback runs.
 */
package com.cynerel.slidingmenu.who.ui.html5;

import com.cynerel.slidingmenu.who.R;
import com.cynerel.slidingmenu.who.sharedata.ShareData;

/**
 * 收货地址页面: CheckOrderHtml's screen on ShareData.usualaddressurl.
 */
public class AddressManageHtml extends CheckOrderHtml {
	public AddressManageHtml() {
		pageUrl = ShareData.usualaddressurl;
		titleId = R.string.title4;
	}
}
