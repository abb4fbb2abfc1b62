/*
 * Handles GCM intents on the IntentService worker thread, one at a time. A registration result
 * stores the new id through GCMRegistrar and sends it to the server via GCMObject. An
 * unregistration clears the stored id and reports the old one, and errors are split into the
 * recoverable SERVICE_NOT_AVAILABLE and everything else. A received message is routed either to
 * onDeletedMessages or to the subclass's onMessage. Subclasses must implement onMessage and
 * onError, and GCMBroadcastReceiver starts the class named GCMIntentService in the app package.
 */
package com.tormelia.module.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/*
 * GCM 메시지 처리 서비스
 *    REGISTRATION : registration id 보관 후 LAPT 서버에 등록 / 해제
 *    RECEIVE      : 푸시 메시지 전달
 */
public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService(String senderId) {
		// The sender id becomes part of the worker thread's name.
		super("GCMIntentService-" + senderId);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Context context = getApplicationContext();
		String strAction = intent.getAction();
		if (GCMRegistrar.INTENT_REGISTRATION.equals(strAction)) {
			String regId = intent.getStringExtra("registration_id");
			String strError = intent.getStringExtra("error");
			// A new id takes precedence over the unregistered flag, which in turn takes precedence
			// over an error.
			if (regId != null) {
				GCMRegistrar.setRegistrationId(context, regId);
				onRegistered(context, regId);
			} else if (intent.getStringExtra("unregistered") != null) {
				// Read before clearing so onUnregistered receives the id that was dropped.
				String oldId = GCMRegistrar.getRegistrationId(context);
				GCMRegistrar.setRegistrationId(context, "");
				onUnregistered(context, oldId);
			} else if ("SERVICE_NOT_AVAILABLE".equals(strError)) {
				// The boolean returned by onRecoverableError is ignored here.
				onRecoverableError(context, strError);
			} else {
				onError(context, strError);
			}
		} else if (GCMRegistrar.INTENT_RECEIVE.equals(strAction)) {
			if ("deleted_messages".equals(intent.getStringExtra("message_type"))) {
				String strTotal = intent.getStringExtra("total_deleted");
				// A missing count becomes 0; a non-numeric one throws NumberFormatException.
				onDeletedMessages(context, strTotal != null ? Integer.parseInt(strTotal) : 0);
			} else {
				onMessage(context, intent);
			}
		}
	}

	protected void onRegistered(Context context, String registrationId) {
		try {
			// On failure the id stays stored locally and the error is only logged.
			GCMObject.registerToServer(context, registrationId);
		} catch (Exception e) {
			Log.e(TAG, "registerToServer() failed.", e);
		}
	}

	protected void onUnregistered(Context context, String registrationId) {
		try {
			GCMObject.unregisterToServer(registrationId);
		} catch (Exception e) {
			Log.e(TAG, "unregisterToServer() failed.", e);
		}
	}

	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	protected void onDeletedMessages(Context context, int total) {
	}

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);
}
