/*
 * Serializable wrapper holding one list of MenuBT entries, so the list can be written or passed as
 * a single object.
 */
package com.lorrirex.carit.menusetting;

import java.io.Serializable;
import java.util.List;

public class MenuListBean implements Serializable
{
	private static final long serialVersionUID = 1L;
	private List<MenuBT> menuList;
	public List<MenuBT> getMenuList()
	{
		return menuList;
	}
	public void setMenuList(List<MenuBT> menuList)
	{
		this.menuList = menuList;
	}
	
	
}
