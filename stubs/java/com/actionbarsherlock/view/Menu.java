package com.actionbarsherlock.view;

/** Stand-in for ActionBarSherlock's menu (its apklib does not build against this SDK). */
public interface Menu {

	MenuItem add(int groupId, int itemId, int order, int titleRes);
}
