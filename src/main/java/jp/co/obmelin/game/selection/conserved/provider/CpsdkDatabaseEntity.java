/*
 * Plain value holder for the member record passed to the content provider: the uiid, registration
 * and update dates, version values, and the names of the apps that inserted and last updated the
 * record. All fields are strings with no checks, and any field not set stays null.
 */
package jp.co.obmelin.game.selection.conserved.provider;

/**
 * 会員情報ContentProviderに書き込む値
 */
public class CpsdkDatabaseEntity {
	private String uiid;
	/**
	 * Dates are held as text, and this class does not fix their format.
	 */
	private String registerDate;
	private String appVersion;
	private String appVersionName;
	private String insertAppName;
	private String updateAppName;
	private String updateDate;

	public String getUiid() {
		return uiid;
	}

	public void setUiid(String uiid) {
		this.uiid = uiid;
	}

	public String getRegisterDate() {
		return registerDate;
	}

	public void setRegisterDate(String registerDate) {
		this.registerDate = registerDate;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getAppVersionName() {
		return appVersionName;
	}

	public void setAppVersionName(String appVersionName) {
		this.appVersionName = appVersionName;
	}

	public String getInsertAppName() {
		return insertAppName;
	}

	public void setInsertAppName(String insertAppName) {
		this.insertAppName = insertAppName;
	}

	public String getUpdateAppName() {
		return updateAppName;
	}

	public void setUpdateAppName(String updateAppName) {
		this.updateAppName = updateAppName;
	}

	public String getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(String updateDate) {
		this.updateDate = updateDate;
	}
}
