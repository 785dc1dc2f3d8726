/*
 * Holds a wall URL as a plain string.
 */
package jp.co.obmelin.game.selection.entity;

public class WallUrlEntity {
	private String wallUrl;

	public String getWallUrl() {
		return wallUrl;
	}

	public void setWallUrl(String wallUrl) {
		this.wallUrl = wallUrl;
	}
}
