/*
 * Holds one menu entry's icon resource id, title and message in public fields that stay writable
 * after construction.
 */
package com.briralin.bean;

public class MenuItem {
	
	public int menuIconRes;
	public String menuTitle;
	public String menuMsg;
	
	public MenuItem(int menuIconRes, String menuTitle, String menuMsg) {
		this.menuIconRes = menuIconRes;
		this.menuTitle = menuTitle;
		this.menuMsg = menuMsg;
	}
}
