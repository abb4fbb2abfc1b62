/*
 * Singleton session object that turns on bLog when constructed and passes init arguments unchanged
 * to SessionObject.
 */
package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.module.service.SessionObject;

public class UserSession extends SessionObject {
	public static UserSession INSTANCE = new UserSession();

	public UserSession() {
		bLog = true;
	}
	
	public void init(Context context, String strURL, boolean bThread){
		super.init(context, strURL, bThread);
	}
}
