/*
 * An empty support Fragment subclass that adds nothing to Fragment.
 */
package com.cynerel.slidingmenu.who.fragment;

import android.support.v4.app.Fragment;

public class MyFavoritesFragment extends Fragment {
}
