package com.lorrirex.carit.menusetting;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved menu setting: one flag a menu slot (1 selected, 0 not), stored as Gson JSON under
 * "menuSetting".
 */
public class MenuCacheBean<T> {

	/** Integer elements, also for a raw MenuCacheBean and for Gson. */
	public static class IntList extends ArrayList<Integer> {
	}

	private IntList list;

	public IntList getList() {
		return list;
	}

	public void setList(List<Integer> list) {
		this.list = new IntList();
		this.list.addAll(list);
	}
}
