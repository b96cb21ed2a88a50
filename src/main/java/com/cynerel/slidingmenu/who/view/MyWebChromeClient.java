package com.cynerel.slidingmenu.who.view;

import android.webkit.WebChromeClient;

/**
 * The web views' chrome client; the default behaviour of WebChromeClient is kept.
 */
public class MyWebChromeClient extends WebChromeClient {
}
