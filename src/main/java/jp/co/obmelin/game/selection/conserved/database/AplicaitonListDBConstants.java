package jp.co.obmelin.game.selection.conserved.database;

/**
 * xp_appテーブルの定数
 */
public class AplicaitonListDBConstants {

	/** 取得カラム ApplicaitonListDao.findAllの読み込み順 */
	public static final String[] COLUMNS = { "bundleId", "applicationId", "disableFlag", "urlScheme" };
}
