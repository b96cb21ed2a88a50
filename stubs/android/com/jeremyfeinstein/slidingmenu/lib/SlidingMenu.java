/*
 * Stand-in for the SlidingMenu library's SlidingMenu view, which is served by no registry here.
 * Written from this app's callers only: the menu (behind) view lies under the content (above)
 * view in one frame; showing the menu makes it visible and slides the content aside by the
 * width less the behind offset, showing the content hides the menu again.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    private View mAbove;
    private View mBehind;
    private int mBehindOffset;

    public SlidingMenu(Context context) {
        super(context);
    }

    public void setContent(View view) {
        if (mAbove != null) {
            removeView(mAbove);
        }
        mAbove = view;
        addView(view);
    }

    public void setMenu(View view) {
        if (mBehind != null) {
            removeView(mBehind);
        }
        mBehind = view;
        view.setVisibility(View.GONE);
        addView(view, 0);
    }

    public void setMode(int mode) {
    }

    public void setShadowWidthRes(int resId) {
    }

    public void setShadowDrawable(Drawable d) {
    }

    public void setBehindOffsetRes(int resId) {
        mBehindOffset = getResources().getDimensionPixelSize(resId);
    }

    public void setFadeDegree(float f) {
    }

    public void setTouchModeAbove(int i) {
    }

    public void setBehindScrollScale(float f) {
    }

    private boolean isMenuShowing() {
        return mBehind != null && mBehind.getVisibility() == View.VISIBLE;
    }

    private void showMenu() {
        if (mBehind == null) {
            return;
        }
        mBehind.setVisibility(View.VISIBLE);
        if (mAbove != null) {
            mAbove.setTranslationX(Math.max(0, getWidth() - mBehindOffset));
        }
    }

    public void showContent() {
        if (mBehind != null) {
            mBehind.setVisibility(View.GONE);
        }
        if (mAbove != null) {
            mAbove.setTranslationX(0);
        }
    }

    public void toggle() {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
