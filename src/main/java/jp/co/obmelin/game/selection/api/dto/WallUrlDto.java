/*
 * Holds one WallUrlEntity, of the kind GetWallUrl returns, behind a plain getter and setter; the
 * field is null until set.
 */
package jp.co.obmelin.game.selection.api.dto;

import jp.co.obmelin.game.selection.entity.WallUrlEntity;

public class WallUrlDto{
	private WallUrlEntity wallUrl;

	/**
	 * @return wallUrl
	 */
	public WallUrlEntity getWallUrl() {
		return wallUrl;
	}

	/**
	 * @param wallUrl セットする wallUrl
	 */
	public void setWallUrl(WallUrlEntity wallUrl) {
		this.wallUrl = wallUrl;
	}
}
