/*
 * Holds one present entry: count, row and present indexes, receiver, sender, item code and
 * quantity, send date and message. The constructor marks unset numbers with -1 and unset text with
 * null.
 */
package com.gardevo.server;

//선물 클래스
class HunterPresent{
	int    mPresentCnt;
	int    mRowIdx;
	int    mPresentIdx;
	String mRecver = null;
	String mSender = null;
	short  mItemCode;                  // 아이템코드
	short  mItemNum;                   // 아이템 수량	
	String mSendDate = null;
	String mMsg = null;                // 선물보낼 때 메시지 
	
	HunterPresent(){
		mPresentCnt = 0;
		mRowIdx = -1;		
		mPresentIdx = -1;
		mRecver = null;
		mSender = null;
		mItemCode = -1;
		mItemNum  = -1;
		mSendDate = null;
		mMsg      = null;
	}
}
