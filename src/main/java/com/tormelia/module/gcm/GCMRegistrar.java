/*
 * Static helpers for GCM registration. checkDevice and checkManifest throw IllegalStateException
 * when a prerequisite is missing. register and unregister send intents to the services package,
 * and the answer arrives later as a REGISTRATION broadcast that GCMBaseIntentService handles by
 * calling setRegistrationId. The registration id and the server-registered flag live in one
 * private SharedPreferences file.
 */
package com.tormelia.module.gcm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

/*
 * GCM 등록 관리
 *    registration id와 LAPT 서버 등록 여부는 SharedPreferences에 보관
 */
public final class GCMRegistrar {
	static final String GSF_PACKAGE = "com.google.android.gsf";
	static final String INTENT_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	static final String INTENT_UNREGISTER = "com.google.android.c2dm.intent.UNREGISTER";
	/**
	 * These action strings are package-private so GCMBaseIntentService can match incoming intents
	 * against them.
	 */
	static final String INTENT_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	/**
	 * The preference file name; every read and write goes through getPreferences with this name.
	 */
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";
	private static final String PROPERTY_ON_SERVER = "onServer";

	/**
	 * Throws when the device has no GCM service.
	 */
	public static void checkDevice(Context context) {
		try {
			context.getPackageManager().getPackageInfo(GSF_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Device does not have package " + GSF_PACKAGE);
		}
	}

	/**
	 * Throws when the manifest lacks the C2D_MESSAGE permission or the GCM receiver.
	 */
	public static void checkManifest(Context context) {
		PackageManager pm = context.getPackageManager();
		String strPackage = context.getPackageName();
		// Built from the app's package, e.g. com.example.app gives
		// com.example.app.permission.C2D_MESSAGE.
		String strPermission = strPackage + ".permission.C2D_MESSAGE";
		try {
			pm.getPermissionInfo(strPermission, 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + strPermission);
		}
		// setPackage limits the query to this app's receivers; an empty result throws.
		Intent intent = new Intent(INTENT_REGISTRATION).setPackage(strPackage);
		if (pm.queryBroadcastReceivers(intent, 0).isEmpty()) {
			throw new IllegalStateException("No receiver for action " + INTENT_REGISTRATION);
		}
	}

	public static String getRegistrationId(Context context) {
		// Returns "" when no id was ever stored or after unregistration, so callers must test for
		// empty rather than null.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	static void setRegistrationId(Context context, String regId) {
		// commit writes synchronously; its success flag is ignored.
		getPreferences(context).edit().putString(PROPERTY_REG_ID, regId).commit();
	}

	public static void register(Context context, String senderId) {
		Intent intent = new Intent(INTENT_REGISTER);
		intent.setPackage(GSF_PACKAGE);
		// The PendingIntent carries this app's identity to the receiving service.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		intent.putExtra("sender", senderId);
		// Asynchronous: the id is stored only when the REGISTRATION intent comes back.
		context.startService(intent);
	}

	public static void unregister(Context context) {
		Intent intent = new Intent(INTENT_UNREGISTER);
		intent.setPackage(GSF_PACKAGE);
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), 0));
		context.startService(intent);
	}

	public static boolean isRegisteredOnServer(Context context) {
		// Defaults to false when the flag was never written.
		return getPreferences(context).getBoolean(PROPERTY_ON_SERVER, false);
	}

	public static void setRegisteredOnServer(Context context, boolean flag) {
		getPreferences(context).edit().putBoolean(PROPERTY_ON_SERVER, flag).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
