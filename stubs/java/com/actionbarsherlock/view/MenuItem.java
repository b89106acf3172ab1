package com.actionbarsherlock.view;

/** Stand-in for ActionBarSherlock's menu item (its apklib does not build against this SDK). */
public interface MenuItem {

	int SHOW_AS_ACTION_NEVER = android.view.MenuItem.SHOW_AS_ACTION_NEVER;
	int SHOW_AS_ACTION_IF_ROOM = android.view.MenuItem.SHOW_AS_ACTION_IF_ROOM;
	int SHOW_AS_ACTION_ALWAYS = android.view.MenuItem.SHOW_AS_ACTION_ALWAYS;
	int SHOW_AS_ACTION_WITH_TEXT = android.view.MenuItem.SHOW_AS_ACTION_WITH_TEXT;

	int getItemId();

	void setShowAsAction(int actionEnum);
}
