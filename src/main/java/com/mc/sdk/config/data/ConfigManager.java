/*
 * Holds the SDK's feature switches and decides whether upgrade and bind prompts are shown.
 * initConfig persists the init JSON, parses it into InitConfig and copies its switches into the
 * singleton's fields, which the getters then serve. Separately, setConfig and getConfig store a
 * second JSON document whose notify section drives showUpgrade and showBind. Both of those go
 * through adjust, with counters kept in the same config_db store.
 */
package com.mc.sdk.config.data;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.mc.sdk.AppStaticData;
import com.mc.sdk.xutils.ImageDownLoader;
import com.mc.sdk.xutils.tools.log.Logger;
import com.mc.sdk.xutils.tools.utils.DBUtil;
import com.mc.sdk.xutils.tools.utils.StringUtil;

import java.util.Calendar;
import java.util.Date;

public class ConfigManager {

	/**
	 * These defaults hold only until initConfig runs. After an empty init JSON, the fields take
	 * InitConfig's defaults instead, so isShowFloat and isShowRealNameAuthWithPay become false.
	 */
	private boolean isShowRealNameAuthWithLogin = true;// 是否显示实名制（登录）
	private boolean isShowRealNameAuthWithPay = true;// 是否显示实名制（充值）

	private boolean isShowFloat = true; // 是否显示悬浮窗
	private boolean isDiscussOn = false; // 是否显示论坛
	private boolean isNewsOn = false; // 是否显示游戏公告

	private String discussUrl = ""; // 论坛地址
	private String exitImgUrl = ""; // 退出图

	private int realAuthLoginTimes = 0;// 实名制弹出频率（登录）
	private int floatButtonLoginTimes = 0;// 悬浮窗弹出频率

	private ConfigManager() {

	}

	private static ConfigManager instance;

	/**
	 * Lazy singleton; its getters reflect the server switches only after initConfig has been
	 * called on this instance.
	 */
	public static ConfigManager getInstance() {
		if (instance == null) {
			instance = new ConfigManager();
		}
		return instance;
	}
	
	private static final String DB_CONFIG = "config_db";
	private static final String KEY_CONFIG = "config";
	
	public static void setConfig(String config) {
		Context context = AppStaticData.getInstance().getContext();
		DBUtil.setString(context, DB_CONFIG, KEY_CONFIG, config);
	}
	
	private static final String KEY_CONFIG_INIT = "config_init";
	
	/**
	 * Stores the raw JSON under KEY_CONFIG_INIT before parsing, even when it is empty. An empty
	 * string falls back to a default InitConfig. If parsing yields null, every field keeps its
	 * previous value and no image load starts. A switch is on only when its value equals
	 * SWITCH_OPEN, so any other number turns it off.
	 */
	public void initConfig(String configJsonData) {
		Context context = AppStaticData.getInstance().getContext();
		DBUtil.setString(context, DB_CONFIG, KEY_CONFIG_INIT, configJsonData);

		InitConfig config = new InitConfig();
		if (!TextUtils.isEmpty(configJsonData)) {
			config = JSON.parseObject(configJsonData, InitConfig.class);
		} else {
			Logger.e("Config Info is NULL!");
		}

		if (null != config) {
			isShowRealNameAuthWithLogin = config.getReal_auth_login() == InitConfig.SWITCH_OPEN;
			isShowRealNameAuthWithPay = config.getReal_auth_pay() == InitConfig.SWITCH_OPEN;
			isShowFloat = config.getFloat_button() == InitConfig.SWITCH_OPEN;
			isDiscussOn = config.getBbs_menu() == InitConfig.SWITCH_OPEN;
			isNewsOn = (config.getNews_menu() == InitConfig.SWITCH_OPEN);
			exitImgUrl = config.getExit_img();
			discussUrl = config.getBbs_url();
			realAuthLoginTimes = config.getReal_auth_login_times();
			floatButtonLoginTimes = config.getFloat_button_login_times();

			Log.i("MCSDK", "isShowRealNameAuthWithLogin:"
					+ isShowRealNameAuthWithLogin
					+ ",isShowRealNameAuthWithPay:"
					+ isShowRealNameAuthWithPay + ",isShowFloat:" + isShowFloat
					+ ",isDiscussOn:" + isDiscussOn + ",discussUrl:"
					+ discussUrl + ",isNewsOn:" + isNewsOn + ",exitImgUrl:"
					+ exitImgUrl);
		
			// Starts loading the exit image as soon as its URL is known.
			ImageDownLoader imageDownLoader = ImageDownLoader.getInstance(context);
			imageDownLoader.load(exitImgUrl);
		}
	}
	
	public static String getConfig() {
		Context context = AppStaticData.getInstance().getContext();
		return DBUtil.getString(context, DB_CONFIG, KEY_CONFIG);
	}

	public boolean isShowLoginRealNameAuth() {
		return isShowRealNameAuthWithLogin;
	}

	public boolean isShowPayRealNameAuth() {
		return isShowRealNameAuthWithPay;
	}
	
	public int getRealAuthLoginTimes() {
		return realAuthLoginTimes;
	}
	
	public int getFloatButtonLoginTimes() {
		return floatButtonLoginTimes;
	}
	
	public String getExitImgUrl() {
		return exitImgUrl;
	}
	
	public boolean isDiscussOn() {
		return isDiscussOn;
	}
	
	public boolean isNewsOn() {
		return isNewsOn;
	}
	
	public String getDiscussUrl() {
		return discussUrl;
	}
	
	public boolean isShowFloat() {
		return isShowFloat;
	}
	
	private static final String KEY_START = "start";
	private static final String KEY_LOGIN = "login";
	private static final String KEY_DAY = "day";
	
	/**
	 * Returns true when nothing is stored, when the stored config has no notify upgrade entry, or
	 * when adjust says so. showBind works the same way with the bind entry. Both share the day,
	 * login and start keys, so a call to either advances the same counter.
	 */
	public static boolean showUpgrade() {
		Context context = AppStaticData.getInstance().getContext();

		String data = getConfig();
		if (!StringUtil.isEmpty(data)) {
			Config config = JSON.parseObject(data, Config.class);
			if (config != null && config.getNotify() != null && config.getNotify().getUpgrade() != null) {
				NotifyContent notify = config.getNotify().getUpgrade();
				return adjust(context, notify);
			}
		}
		
		return true;
	}
	
	public static boolean showBind() {
		Context context = AppStaticData.getInstance().getContext();

		String data = getConfig();
		if (!StringUtil.isEmpty(data)) {
			Config config = JSON.parseObject(data, Config.class);
			if (config != null && config.getNotify() != null && config.getNotify().getBind() != null) {
				NotifyContent notify = config.getNotify().getBind();
				return adjust(context, notify);
			}
		}

		return true;
	}

	/**
	 * Picks a rule by notify type, uses getTime() as its threshold, and returns true for any type
	 * other than 1, 2 or 3.
	 */
	private static boolean adjust(Context context, NotifyContent notify) {
		switch (notify.getType()) {
		// The first call records the current time and returns false. Later calls zero the hour,
		// minute and second on both dates and return true once the gap exceeds getTime() days: a
		// record three days old with time 2 gives 3 days > 2 days, so true. KEY_DAY is never
		// rewritten here, so once this returns true it stays true.
		case 1: {
			long last = DBUtil.getLong(context, DB_CONFIG, KEY_DAY);
			if (last > 0) {
				Calendar cal = Calendar.getInstance();
				int y = cal.get(Calendar.YEAR);
				int m = cal.get(Calendar.MONTH);
				int d = cal.get(Calendar.DATE);
				cal.set(y, m, d, 0, 0, 0);
				Date date = new Date(last);
				Calendar differ = Calendar.getInstance();
				differ.setTime(date);
				y = differ.get(Calendar.YEAR);
				m = differ.get(Calendar.MONTH);
				d = differ.get(Calendar.DATE);
				differ.set(y, m, d, 0, 0, 0);
				
				long timeDiffer = cal.getTime().getTime() - differ.getTime().getTime();
				long time = 24 * 60 * 60 * 1000 *notify.getTime();
				
				return timeDiffer > time;
			} else {
				DBUtil.setLong(context, DB_CONFIG, KEY_DAY, new Date().getTime());
				return false;
			}
		}
		// Types 2 and 3 count calls. With a stored count of 0 and time 2, calls return false while
		// storing 1, 2 and 3; the fourth returns true and stops counting.
		case 2: {
			int login = DBUtil.getInteger(context, DB_CONFIG, KEY_LOGIN);
			if (login > notify.getTime()) {
				return true;
			} else {
				DBUtil.setInteger(context, DB_CONFIG, KEY_LOGIN, ++login);
				return false;
			}
		}
		case 3: {
			int start = DBUtil.getInteger(context, DB_CONFIG, KEY_START);
			if (start > notify.getTime()) {
				return true;
			} else {
				DBUtil.setInteger(context, DB_CONFIG, KEY_START, ++start);
				return false;
			}
		}
		default:
			return true;
		}
	}

}
