/*
 * Declares the callbacks for post requests. Each operation has a success method with its result (a
 * string list, a long key or an array of string maps) and a Fail method with an int reason code.
 * The Received failures also pass back the key that was asked for.
 */
package com.tormelia.ext.service.callback;

import java.util.Map;

public interface PostCallback {
	void respInstantOneDayPostCanSendList(String arrList[]);
	void respInstantOneDayPostCanSendListFail(int iReason);
	
	void respInstantOneDayPostSend(long iKey);
	void respInstantOneDayPostSendFail(int iReason);
	
	void respInstantPostList(Map<String,String> [] arrMaps);
	void respInstantPostListFail(int iReason);
	
	void respInstantPostReceived(long iKey);
	void respInstantPostReceivedFail(long iKey, int iReason);
	
	void respInstantPostSend(long iKey);
	void respInstantPostSendFail(int iReason);
	
	@Deprecated
	void respInstantOneDayPostReceived(long iKey);
	@Deprecated
	void respInstantOneDayPostReceivedFail(long iKey, int iReason);
}
