package com.cynerel.slidingmenu.who.view;

import android.content.Context;

/**
 * dp 与 px 的换算
 */
public class TranslateDpPx {
	/**
	 * Converts dp to pixels by the display density, rounded: 300 dp on a density of 1.5 gives 450.
	 */
	public static int Dp2Px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
