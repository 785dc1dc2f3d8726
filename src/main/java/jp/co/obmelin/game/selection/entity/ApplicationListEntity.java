/*
 * Value holder for one app entry from the application list response.
 */
package jp.co.obmelin.game.selection.entity;

/**
 * ゲームセレクションSDKを組み込んだアプリの情報
 */
public class ApplicationListEntity {
	private String applicationId;
	/**
	 * Compared with device package names to find installed apps and the current app's own entry.
	 */
	private String bundleId;
	private String urlScheme;
	/**
	 * False unless the response set it, because the parser reads it with optBoolean.
	 */
	private boolean disableFlag;

	public String getApplicationId() {
		return applicationId;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public String getBundleId() {
		return bundleId;
	}

	public void setBundleId(String bundleId) {
		this.bundleId = bundleId;
	}

	public String getUrlScheme() {
		return urlScheme;
	}

	public void setUrlScheme(String urlScheme) {
		this.urlScheme = urlScheme;
	}

	public boolean isDisableFlag() {
		return disableFlag;
	}

	public void setDisableFlag(boolean disableFlag) {
		this.disableFlag = disableFlag;
	}
}
