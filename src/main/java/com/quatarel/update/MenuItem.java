/*
 * Plain holder for one left-menu row: title, icon id and background drawable id.
 */
package com.quatarel.update;

/**
 * 左侧列表菜单项
 */
public class MenuItem {
	public  String title;
	public  int iconRes;
	public  int backgroundRes;
}
