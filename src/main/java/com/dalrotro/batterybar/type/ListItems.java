/*
 * Serializable record of one list entry's icon, texts, click package and class, and HTML, all held
 * in public fields.
 */
package com.dalrotro.batterybar.type;

import java.io.Serializable;

public class ListItems implements Serializable {

	private static final long serialVersionUID = 1L;
	public int icon;
	public String title;
	public String caption;
	public String click_package;
	public String click_class;
	public String html;

	/**
	 * These boxed Booleans start false but can be set to null.
	 */
	public Boolean caption_flag = false;
	public Boolean icon_flag = false;
	public Boolean click_flag = false;
	public Boolean html_flag = false;

}
