package com.tormelia.ext.utility;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

public class NetworkUtil {
	/**
	 * Returns the Wi-Fi MAC address, or null if none appears within the wait.
	 */
	public static String getMacAddress(final Context context) {
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String strMacAddr = wifiInfo.getMacAddress();
    	
        if(strMacAddr==null)
        {
	        // While Wi-Fi is off the address can be null, so the radio is switched on and polled
	        // 100 times at 100 ms, which is up to 10 seconds. This blocks the calling thread.
	        wifiManager.setWifiEnabled(true); // WiFi ON
	        for (int i = 0; i < 100; i++) { // 10초까지 기다림
	        	if( (strMacAddr=wifiManager.getConnectionInfo().getMacAddress())!=null )
	        		break;
	        	SystemClock.sleep(100);
	        }
	        // Wi-Fi is switched off afterwards whether or not an address was found.
	        wifiManager.setWifiEnabled(false); // Wifi Off
        }
        return strMacAddr;
    }
	
	/**
	 * Always returns a non-null string of 10 or 11 characters. Missing or malformed numbers are
	 * replaced with fixed fallback values.
	 */
	public static String getPhoneNumber(final Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

		String strPhoneNumber = tm.getLine1Number();

		if(strPhoneNumber == null ||strPhoneNumber.trim().equals("") )
			strPhoneNumber = "01016440000";//test value for device not using USIM Card also, case AVD.

		//국가 전화번호인 경우에 변경
		if( strPhoneNumber.indexOf('+') > -1 )
		{
			// Drops the first three characters, a plus and two digits, and prefixes 0. For example
			// "+xx1012345678" becomes "01012345678".
			strPhoneNumber = "0"+strPhoneNumber.substring(3);//영문자하면 바이트가 한 글자가 깨지지만 숫자만 오기 때문에 상관 **
		}
		
		//번호 예외처리
		if( strPhoneNumber.length()>11 )//너무 자릿수가 많을 경우
			strPhoneNumber = "01016440001";//test phone number for wrong number
		else if( strPhoneNumber.length()<10 )//너무 자릿수가 적은 경우
			strPhoneNumber = "01016440002";//test phone number for wrong number

		// A dashed number longer than 11 characters is already replaced by the length check above,
		// so only shorter dashed input reaches this check.
		if( strPhoneNumber.indexOf('-') > -1 ) {
			//숫자에 예상치 못한 문자가 들어온 경우
			strPhoneNumber = "01016440003";//test phone number for wrong number
		}

		return strPhoneNumber;
	}
}
