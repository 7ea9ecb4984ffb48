/*
 * Carries the init switches that fastjson parses from JSON in ConfigManager.initConfig. Each
 * field's initializer is the value used when its key is missing, and ConfigManager reads the
 * fields through the getters.
 */
package com.mc.sdk.config.data;

import java.io.Serializable;

public class InitConfig implements Serializable {
	
	/**
	 * ConfigManager treats a switch as on only when it equals SWITCH_OPEN; SWITCH_CLOSE and any
	 * other number both mean off.
	 */
	public static final int SWITCH_OPEN = 1;
	public static final int SWITCH_CLOSE = 0;
	
	/**
	 * With an empty init JSON these defaults apply: float button off, login real-name auth on, pay
	 * real-name auth off, forum and news menus off.
	 */
	private int float_button = SWITCH_CLOSE;//0：不显示悬浮窗 1：显示悬浮窗
	private int real_auth_login = SWITCH_OPEN;//0：登录时不实名 1：登录时实名
	private int real_auth_pay = SWITCH_CLOSE;//0：支付时不实名 1：支付时实名
	private int bbs_menu = SWITCH_CLOSE;//0：论坛入口菜单处不显示“论坛”项 1：论坛入口菜单处显示“论坛”项，默认不显示“论坛”
	private int news_menu = SWITCH_CLOSE;//0：登录界面不显示公告菜单 1：登录界面显示公告菜单，默认不显示“公告”
	private String bbs_url = "";
	private String exit_img = "";//退出时，显示的退出图片URL
	/**
	 * Both counts default to 2, and ConfigManager passes them on unchanged through
	 * getRealAuthLoginTimes and getFloatButtonLoginTimes.
	 */
	private int real_auth_login_times = 2;//实名弹窗频率
	private int float_button_login_times = 2;//悬浮窗弹出频率
	
	
	public int getFloat_button() {
		return float_button;
	}
	public void setFloat_button(int float_button) {
		this.float_button = float_button;
	}
	public int getReal_auth_login() {
		return real_auth_login;
	}
	public void setReal_auth_login(int real_auth_login) {
		this.real_auth_login = real_auth_login;
	}
	public int getReal_auth_pay() {
		return real_auth_pay;
	}
	public void setReal_auth_pay(int real_auth_pay) {
		this.real_auth_pay = real_auth_pay;
	}
	public String getExit_img() {
		return exit_img;
	}
	public void setExit_img(String exit_img) {
		this.exit_img = exit_img;
	}
	public int getBbs_menu() {
		return bbs_menu;
	}
	public void setBbs_menu(int bbs_menu) {
		this.bbs_menu = bbs_menu;
	}
	public int getNews_menu() {
		return news_menu;
	}
	public void setNews_menu(int news_menu) {
		this.news_menu = news_menu;
	}
	public String getBbs_url() {
		return bbs_url;
	}
	public void setBbs_url(String bbs_url) {
		this.bbs_url = bbs_url;
	}
	public int getReal_auth_login_times() {
		return real_auth_login_times;
	}
	public void setReal_auth_login_times(int real_auth_login_times) {
		this.real_auth_login_times = real_auth_login_times;
	}
	public int getFloat_button_login_times() {
		return float_button_login_times;
	}
	public void setFloat_button_login_times(int float_button_login_times) {
		this.float_button_login_times = float_button_login_times;
	}
}
