/*
 * Keeps the server's application list in a static field, so every instance shares the stored list
 * and it lasts for the life of the process.
 */
package jp.co.obmelin.game.selection.controller;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

/**
 * サーバから取得したアプリ一覧の保持
 */
public class GameSelectionContainer {

	private static ArrayList<ApplicationListEntity> gameSelectionApplicaitoinList;

	public void setGameSelectionApplicaitoinList(ArrayList<ApplicationListEntity> applicationList) {
		gameSelectionApplicaitoinList = applicationList;
	}
}
