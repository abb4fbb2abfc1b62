/*
 * Exposes the instant post requests as a singleton whose methods pass their arguments unchanged to
 * the same-named PostObject methods. Each request comes in two overloads: a short one, and one
 * that also takes the app package name, phone number and MAC address from the caller. Every
 * request takes a PostCallback and declares throws Exception. init passes the context, server URL
 * and threading flag to PostObject as given.
 */
package com.tormelia.ext.service;

import android.content.Context;

import com.tormelia.ext.service.callback.PostCallback;
import com.tormelia.module.service.PostObject;

import java.util.Map;

public class Post extends PostObject {
	public static final String keyPostIDX = "postidx";

	/**
	 * Shared instance, used by callers such as the gift dialog's accept button.
	 */
	public static Post INSTANCE = new Post();

	public Post() {
		// Logging is on for every Post object, because the constructor sets it without any
		// condition.
		bLog = true;
	}
	
	public void init(Context context, String strURL, boolean bThread){
		super.init(context, strURL, bThread);
	}

	/// Post List Info
	public void reqInstantPostList(PostCallback pCallback) throws Exception {
		// Because each request declares throws Exception, callers must catch or rethrow, as the
		// gift dialog does around its received call.
		super.reqInstantPostList(pCallback);
	}

	public void reqInstantPostList(String appPkgName, String strPhoneNum, String strMacAddr, PostCallback pCallback)
			throws Exception {
		super.reqInstantPostList(appPkgName, strPhoneNum, strMacAddr, pCallback);
	}

	/// New Post Received Info
	public void reqInstantPostReceived(long iBasePostIDX, PostCallback pCallback) throws Exception {
		// Takes the base post index as a long; the gift dialog passes the index of the accepted
		// gift here.
		super.reqInstantPostReceived(iBasePostIDX, pCallback);
	}

	public void reqInstantPostReceived(String appPkgName, String strPhoneNum, String strMacAddr, long iBasePostIDX,
			PostCallback pCallback) throws Exception {
		super.reqInstantPostReceived(appPkgName, strPhoneNum, strMacAddr, iBasePostIDX, pCallback);
	}

	/// Post Send
	public void reqInstantPostSend(String strTargetPhoneNum, Map<String, String> mapData, String strExpireAt,
			PostCallback pCallback) throws Exception {
		// mapData and the expiry string are passed on as given, with no formatting or null check
		// here.
		super.reqInstantPostSend(strTargetPhoneNum, mapData, strExpireAt, pCallback);
	}

	public void reqInstantPostSend(String appPkgName, String strPhoneNum, String strMacAddr,
			String strTargetPhoneNum, Map<String, String> mapData, String strExpireAt, PostCallback pCallback)
			throws Exception {
		super.reqInstantPostSend(appPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, strExpireAt, pCallback);
	}

	/// One Day Post Received Info
	@Deprecated
	public void reqInstantOneDayPostReceived(long iBasePostIDX, PostCallback pCallback) throws Exception {
		// Marked deprecated, but it still forwards like the other requests.
		super.reqInstantOneDayPostReceived(iBasePostIDX, pCallback);
	}

	@Deprecated
	public void reqInstantOneDayPostReceived(String appPkgName, String strPhoneNum, String strMacAddr, long iBasePostIDX,
			PostCallback pCallback) throws Exception {
		super.reqInstantOneDayPostReceived(appPkgName, strPhoneNum, strMacAddr, iBasePostIDX, pCallback);
	}

	/// One Day Post Send
	public void reqInstantOneDayPostSend(String strTargetPhoneNum, Map<String, String> mapData, PostCallback pCallback)
			throws Exception {
		// Unlike the general send, the one-day send takes no expiry argument.
		super.reqInstantOneDayPostSend(strTargetPhoneNum, mapData, pCallback);
	}

	public void reqInstantOneDayPostSend(String appPkgName, String strPhoneNum, String strMacAddr,
			String strTargetPhoneNum, Map<String, String> mapData, PostCallback pCallback) throws Exception {
		super.reqInstantOneDayPostSend(appPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, pCallback);
	}

	/// One Day Post Send Allow List
	public void reqInstantOneDayPostCanSendList(String[] arrPhoneNum, PostCallback pCallback) throws Exception {
		// Takes an array of target phone numbers, where the other requests take a single number.
		super.reqInstantOneDayPostCanSendList(arrPhoneNum, pCallback);
	}

	public void reqInstantOneDayPostCanSendList(String appPkgName, String strPhoneNum, String strMacAddr,
			String[] arrPhoneNum, PostCallback pCallback) throws Exception {
		super.reqInstantOneDayPostCanSendList(appPkgName, strPhoneNum, strMacAddr, arrPhoneNum, pCallback);
	}
}
