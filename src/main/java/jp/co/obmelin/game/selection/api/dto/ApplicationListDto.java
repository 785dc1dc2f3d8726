/*
 * Holds the application list parsed by GetApplicationList; the setter keeps the caller's list
 * itself, so later changes to that list show through the getter.
 */
package jp.co.obmelin.game.selection.api.dto;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

/**
 * getApplicationListの結果
 */
public class ApplicationListDto {
	private ArrayList<ApplicationListEntity> applicationList;

	public ArrayList<ApplicationListEntity> getapplicationList() {
		return applicationList;
	}

	public void setApplicationList(ArrayList<ApplicationListEntity> applicationList) {
		this.applicationList = applicationList;
	}
}
