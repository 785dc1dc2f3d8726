/*
 * Inserts each entity of the given list, in list order, through an ApplicaitonListDao bound to the
 * caller's open database, making one insert per entity.
 */
package jp.co.obmelin.game.selection.conserved.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.List;

import jp.co.obmelin.game.selection.entity.ApplicationListEntity;

/**
 * アプリ一覧のデータベース登録
 */
public class DbaccessController {

	public void addData(List<ApplicationListEntity> applicationList, SQLiteDatabase db) {
		ApplicaitonListDao dao = new ApplicaitonListDao(db);
		for (ApplicationListEntity entity : applicationList) {
			dao.insert(entity);
		}
	}
}
