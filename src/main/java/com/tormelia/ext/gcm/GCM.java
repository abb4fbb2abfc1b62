package com.tormelia.ext.gcm;

import android.content.Context;

import com.tormelia.module.gcm.GCMObject;

/**
 * Single shared instance; init hands SENDER_ID to GCMObject.
 */
public class GCM extends GCMObject {
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	public static GCM INSTANCE = new GCM();

	public void init(Context context, String strURL) {
		super.init(context, strURL, SENDER_ID);
	}

	/**
	 * Register Device ID to LapServer
	 */
	@Override
	public void register() throws Exception {
		super.register();
	}

	/**
	 * Unregister Device ID from LapServer
	 * 
	 * Params: regId The registration ID to remove
	 */
	public void unregister(String regId) throws Exception {
		// Static call on GCMObject, so it does not depend on this instance's state.
		GCMObject.unregisterToServer(regId);
	}
}
