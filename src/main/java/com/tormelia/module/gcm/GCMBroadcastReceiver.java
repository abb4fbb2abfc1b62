/*
 * Rewrites each broadcast's target to the class GCMIntentService in the app's own package and
 * starts that service, so the app has to declare a service with exactly that name.
 */
package com.tormelia.module.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * GCM 브로드캐스트를 앱의 GCMIntentService로 넘김
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {
	@Override
	public final void onReceive(Context context, Intent intent) {
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		context.startService(intent);
	}
}
