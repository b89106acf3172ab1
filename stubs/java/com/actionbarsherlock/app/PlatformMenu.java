/*
 * Hands add, getItemId and setShowAsAction straight to the wrapped platform menu and item.
 */
package com.actionbarsherlock.app;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/** Part of the ActionBarSherlock stand-in: its Menu and MenuItem over the platform's own. */
class PlatformMenu implements Menu {

	private final android.view.Menu mMenu;

	PlatformMenu(android.view.Menu menu) {
		mMenu = menu;
	}

	public MenuItem add(int groupId, int itemId, int order, int titleRes) {
		return new Item(mMenu.add(groupId, itemId, order, titleRes));
	}

	static class Item implements MenuItem {
		private final android.view.MenuItem mItem;

		Item(android.view.MenuItem item) {
			mItem = item;
		}

		public int getItemId() {
			return mItem.getItemId();
		}

		public void setShowAsAction(int actionEnum) {
			mItem.setShowAsAction(actionEnum);
		}
	}
}
