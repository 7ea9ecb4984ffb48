package com.mc.sdk.config.data;

/**
 * type 1 counts days, 2 and 3 count calls; time is the limit (see ConfigManager.adjust).
 */
public class NotifyContent {

	private int type;
	private int time;

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getTime() {
		return time;
	}
	public void setTime(int time) {
		this.time = time;
	}
}
