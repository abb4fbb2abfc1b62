/*
 * Declares the callbacks for friend and score requests. Each success method pairs with a Fail
 * method that takes an int reason code, and the two update successes carry no data.
 */
package com.tormelia.ext.service.callback;

import java.util.Map;

public interface UserCallback {
	void respUserFriendList(String arrList[]);
	void respUserFriendListFail(int iReason);
	
	void respUserFriendUpdate();
	void respUserFriendUpdateFail(int iReason);
	
	void respUserScoreUpdate();
	void respUserScoreUpdateFail(int iReason);
	
	void respUserFriendScoreList(Map<String,String> [] arrScoreList);
	void respUserFriendScoreListFail(int iReason);
}
