/*
 * Holds the uiid returned by the boot notification API.
 */
package jp.co.obmelin.game.selection.entity;

public class BootNotifyEntity {
	private String uiid;

	public String getUiid() {
		return uiid;
	}

	public void setUiid(String uiid) {
		this.uiid = uiid;
	}
}
