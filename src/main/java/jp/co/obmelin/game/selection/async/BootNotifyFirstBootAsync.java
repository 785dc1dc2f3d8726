package jp.co.obmelin.game.selection.async;

import android.content.Context;

import java.util.ArrayList;

import jp.co.obmelin.game.selection.api.BootNotify;
import jp.co.obmelin.game.selection.entity.ApplicationListEntity;
import jp.co.obmelin.game.selection.entity.BootNotifyEntity;

/**
 * First boot: sends the boot notify without a uiid, and the server issues a new one.
 */
public class BootNotifyFirstBootAsync extends BootNotifyAsync {

	/**
	 * Passes a null uiid; the uiid issued by the server reaches onPostExecute through the result.
	 */
	public BootNotifyFirstBootAsync(Context context, String applicationId, ArrayList<ApplicationListEntity> applicationList) {
		super(null, applicationId, context, applicationList);
	}

	@Override
	protected BootNotifyEntity requestBootNotify() throws Exception {
		// Only the request changes, so the retries and follow-up steps stay those of the parent.
		return BootNotify.bootNotifyFirstBoot(mApplicationId, mRequestHeaderContainer);
	}
}
