/*
 * Base for the analytics records: it keeps the creation time and a field map. post adds the common
 * fields (delay, version, package, encrypted phone number, MAC address and an MD5 checksum over
 * them), then sends the map to the given URL.
 */
package com.tormelia.module.service;

import android.content.Context;

import com.tormelia.ext.utility.NetworkUtil;
import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class AnalyticsSender extends HttpRequest
{
	/**
	 * Set when the record is built, not when it is sent, so the time a record waits in the queue
	 * shows up in the delay field.
	 */
	protected Date mDateCreate = new Date();
	/**
	 * Subclasses fill this in their constructors, and post adds to it; keys are constant strings,
	 * so later puts replace earlier ones.
	 */
	protected Map<String, String> mMapData = new HashMap<String, String>();
	
	public AnalyticsSender()
	{
	}
	
	public void post(Context context, String strURL, Date startDate) throws Exception
	{
		MD5Client objMD5 = new MD5Client();
		String strAppPkg = context.getPackageName();
		// For example, if the record was created at 1000 ms and the batch started at 4500 ms, the
		// delay is "3500".
		String strDelay = String.valueOf(startDate.getTime() - mDateCreate.getTime());//time between creation and dispatch
		String strUserPNum = SecurityClient.encrypt(NetworkUtil.getPhoneNumber(context));
		String strUserMacAddr = NetworkUtil.getMacAddress(context);
        
		// The checksum covers the raw strings in this fixed order (package, delay, encrypted
		// number, MAC), before URL encoding; changing the order changes the digest.
		objMD5.beginMD5();
		objMD5.updateMD5(strAppPkg.getBytes());
		objMD5.updateMD5(strDelay.getBytes());
		objMD5.updateMD5(strUserPNum.getBytes());
		objMD5.updateMD5(strUserMacAddr.getBytes());		
		
		String strMD5 =objMD5.endMD5();
		
		// On a retry these puts overwrite the earlier values, so the resent record gets a new
		// delay and checksum.
		mMapData.put(AnalyticsConstants.PARAMETER_ANALYTICS_DELAY, URLEncoder.encode(strDelay, "UTF-8"));
		mMapData.put(AnalyticsConstants.PARAMETER_PROTOCOLVERSION, URLEncoder.encode(AnalyticsConstants.PROTOCOLVERSION, "UTF-8"));
		mMapData.put(AnalyticsConstants.PARAMETER_APP_PACKAGE, URLEncoder.encode(strAppPkg, "UTF-8"));
		mMapData.put(AnalyticsConstants.PARAMETER_ANALYTICS_USER_PNUM, URLEncoder.encode(strUserPNum, "UTF-8"));
		mMapData.put(AnalyticsConstants.PARAMETER_ANALYTICS_USER_MACADDR, URLEncoder.encode(strUserMacAddr, "UTF-8"));
		mMapData.put(AnalyticsConstants.PARAMETER_ANALYTICS_CHECKSUM, URLEncoder.encode(strMD5, "UTF-8"));
		
		// Hands the finished map to the two-argument post inherited from HttpRequest; any
		// exception it throws makes the dispatcher queue the record again.
		post(strURL, mMapData);
	}
}
