package com.actionbarsherlock.app;

import android.support.v4.app.FragmentActivity;

/**
 * Stand-in for ActionBarSherlock's fragment activity (its 4.4.0 apklib does not build against this
 * SDK): the support FragmentActivity under the platform's own action bar; its one caller uses no
 * Sherlock menu.
 */
public class SherlockFragmentActivity extends FragmentActivity {
}
