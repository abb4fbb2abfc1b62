/*
 * Groups a message length and id with phone and device fields; Clear sets the numbers to zero and
 * the strings to null.
 */
package com.gardevo.server;

public class HunterHeader
{
	int mLen;
	short mMsg;
	
	String mPhoneNumber;
	short mMarket;
	byte mTelecom;
	String mPhoneModel;
	String mGoogleKey;
	
	
	public void Clear()
	{
		mLen            = 0;
		mMsg            = 0;

		mPhoneNumber = null;
		mMarket = 0;
		mTelecom    = 0;
		mPhoneModel = null;
		mGoogleKey = null;
		
	}
}
