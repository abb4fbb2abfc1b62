/*
 * Singleton wrapper whose friend-update, friend-list and score methods pass their arguments
 * unchanged to UserObject. Each method has a short overload and one that also takes the package
 * name, phone number and MAC address from the caller. The four string constants are keys for user
 * id, gift availability, expiry date and score. Every request takes a UserCallback and declares
 * throws Exception.
 */
package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.ext.service.callback.UserCallback;
import com.tormelia.module.service.UserObject;

import java.util.Map;

public class User extends UserObject {
	public static final String keyUserScoreID = "userid";
	public static final String keyUserGiftAvailable = "usergiftavailable";
	public static final String keyUserDateExpire = "userdateexpire";
	public static final String keyUserScore = "userscore";

	/**
	 * Shared instance; init passes the context, server URL and threading flag straight to
	 * UserObject.
	 */
	public static User INSTANCE = new User();

	public void init(Context context, String strURL, boolean bThread){
		super.init(context, strURL, bThread);
	}
	
	/**
	 * Register Friend Phone Number to LapServer
	 * 
	 * Params: arrPhoneNum[] Phone Number Array strPhoneNum Device Phone Number
	 * strMacAddr Device Mac Address
	 */
	public void reqUserFriendUpdate(String[] arrPhoneNum, UserCallback pCallback) throws Exception {
		super.reqUserFriendUpdate(arrPhoneNum, pCallback);
	}

	/**
	 * The caller supplies the package name, phone number and MAC address here, while the shorter
	 * overload passes none of them.
	 */
	public void reqUserFriendUpdate(String appPkgName, String strPhoneNum, String strMacAddr, String[] arrPhoneNum,
			UserCallback pCallback) throws Exception {
		super.reqUserFriendUpdate(appPkgName, strPhoneNum, strMacAddr, arrPhoneNum, pCallback);
	}

	/**
	 * Request Friend List from LapServer
	 */
	public void reqUserFriendList(UserCallback pCallback) throws Exception {
		super.reqUserFriendList(pCallback);
	}

	public void reqUserFriendList(String appPkgName, String strPhoneNum, String strMacAddr, UserCallback pCallback)
			throws Exception {
		super.reqUserFriendList(appPkgName, strPhoneNum, strMacAddr, pCallback);
	}

	/**
	 * fBaseScore, mapParam and iTypeReplace are forwarded untouched, with no check on the score or
	 * the map here.
	 */
	public void reqUserScoreUpdate(float fBaseScore, Map<String, String> mapParam, int iTypeReplace,
			UserCallback pCallback) throws Exception {
		super.reqUserScoreUpdate(fBaseScore, mapParam, iTypeReplace, pCallback);
	}

	public void reqUserScoreUpdate(String appPkgName, String strPhoneNum, String strMacAddr, float fBaseScore,
			Map<String, String> mapParam, int iTypeReplace, UserCallback pCallback) throws Exception {
		super.reqUserScoreUpdate(appPkgName, strPhoneNum, strMacAddr, fBaseScore, mapParam, iTypeReplace, pCallback);
	}

	/**
	 * Request Friend Score List from LapServer
	 * 
	 * Params: iLimitCount Maximum number of entries
	 */
	public void reqUserFriendScoreList(int iLimitCount, UserCallback pCallback) throws Exception {
		// iLimitCount is forwarded as given, so zero or negative values reach UserObject
		// unchanged.
		super.reqUserFriendScoreList(iLimitCount, pCallback);
	}

	public void reqUserFriendScoreList(String appPkgName, String strPhoneNum, String strMacAddr, int iLimitCount,
			UserCallback pCallback) throws Exception {
		super.reqUserFriendScoreList(appPkgName, strPhoneNum, strMacAddr, iLimitCount, pCallback);
	}
}
