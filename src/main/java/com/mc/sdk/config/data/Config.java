package com.mc.sdk.config.data;

/**
 * The stored config; only its notify part is read.
 */
public class Config {

	private Notify notify;

	public Notify getNotify() {
		return notify;
	}
	public void setNotify(Notify notify) {
		this.notify = notify;
	}

	public static class Notify {
		private NotifyContent upgrade;
		private NotifyContent bind;

		public NotifyContent getUpgrade() {
			return upgrade;
		}
		public void setUpgrade(NotifyContent upgrade) {
			this.upgrade = upgrade;
		}
		public NotifyContent getBind() {
			return bind;
		}
		public void setBind(NotifyContent bind) {
			this.bind = bind;
		}
	}
}
