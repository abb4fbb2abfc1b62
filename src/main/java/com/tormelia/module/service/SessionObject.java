/*
 * Fetches a session key from the server and caches it per user until it expires. reqAppSession
 * posts encrypted fields plus a checksum using the inherited post. It then checks the response's
 * return code, package, type and checksum, and only then caches the key, user and expiry. The
 * method is synchronized, so concurrent callers wait and then reuse the cached key. init must run
 * first to set the URL.
 */
package com.tormelia.module.service;

import android.content.Context;
import android.util.Log;

import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class SessionObject extends HttpRequest {
	/**
	 * Only gates the Log calls; printStackTrace runs regardless.
	 */
	public boolean bLog = false;

	private String mURL = null;

	// 발급받은 세션 키 : 만료 시간(ms)까지 같은 사용자의 요청에 재사용
	private String mstrSSKey = null;
	private String mstrSSUser = null;
	/**
	 * Milliseconds since the epoch as sent by the server, compared with System.currentTimeMillis.
	 */
	private long mlDateExpire = 0;

	// 세션 요청은 호출한 쓰레드(Post, User의 요청 쓰레드)에서 바로 보냄
	public void init(final Context context, final String strURL, final boolean isThread) {
		// Clears only the key; since the cache needs a non-null key, the next call always asks the
		// server.
		mURL = new String(strURL);
		mstrSSKey = null;
	}

	/**
	 * Session key of the user (asked of the server when there is none or it expired)
	 * 
	 * @return the session key, or null on failure
	 */
	public synchronized String reqAppSession(final String strAppPkgName, final String strPhoneNum, final String strMacAddr) {
		// Cache identity: null arguments become the text "null", so two calls with a null phone
		// number match each other.
		final String strUser = strAppPkgName + "|" + strPhoneNum + "|" + strMacAddr;
		if (mstrSSKey != null && strUser.equals(mstrSSUser) && System.currentTimeMillis() < mlDateExpire)
			return mstrSSKey;

		// Cleared before the request so every failure path returns null.
		mstrSSKey = null;
		String strReturn = "";

		try {
			// 서버에 전송할 입력 값 리스트
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();

			final String strAppPkg = strAppPkgName;
			final String strType = SessionConstants.REQ_TYPE_SESSION;
			// This already holds ciphertext; the map entry below encrypts it a second time, while
			// the checksum covers this once-encrypted form.
			final String strUserPNum = (strPhoneNum != null) ? SecurityClient.encrypt(strPhoneNum) : "";
			final String strUserMacAddr = (strMacAddr != null) ? strMacAddr : "";
			// A fresh random seed per request; the response checksum must include it, so a reply
			// to another request fails the check.
			final String strSeed = UUID.randomUUID().toString();

			// The request checksum covers package, type, phone, MAC and seed in this order, and
			// the server has to hash them in the same order.
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(strSeed.getBytes());
			String strMD5 = objMD5.endMD5();

			// Each value is URL-encoded here because post() joins values as given, and Base64 text
			// can contain '+', '/' and '='.
			mMapData.put(SessionConstants.REQ_COMMON_PROTOCOLVERSION, URLEncoder.encode(SessionConstants.PROTOCOLVERSION, "UTF-8"));
			mMapData.put(SessionConstants.REQ_COMMON_APP_PACKAGE, URLEncoder.encode(SecurityClient.encrypt(strAppPkg), "UTF-8"));
			mMapData.put(SessionConstants.REQ_COMMON_TYPE, URLEncoder.encode(SecurityClient.encrypt(strType), "UTF-8"));
			mMapData.put(SessionConstants.REQ_COMMON_USER_PNUM, URLEncoder.encode(SecurityClient.encrypt(strUserPNum), "UTF-8"));
			mMapData.put(SessionConstants.REQ_COMMON_USER_MACADDR, URLEncoder.encode(SecurityClient.encrypt(strUserMacAddr), "UTF-8"));
			mMapData.put(SessionConstants.REQ_COMMON_SEED, URLEncoder.encode(SecurityClient.encrypt(strSeed), "UTF-8"));
			mMapData.put(SessionConstants.REQ_COMMON_CHECKSUM, URLEncoder.encode(strMD5, "UTF-8"));

			strReturn = post(mURL, mMapData);

			// 서버에서 전송된 리턴 값 처리.
			JSONObject objJSON = new JSONObject(strReturn);
			int rCode = (int)objJSON.getLong(SessionConstants.RESP_COMMON_RCODE);
			// Only negative codes fail; zero and positive codes are accepted.
			if (rCode < 0) { throw new Exception("return code is fail. " + rCode); }

			String strAppPkgJSON = objJSON.getString(SessionConstants.RESP_COMMON_APP_PACKAGE);
			// The response must echo the plain package and type, not their encrypted forms.
			if (strAppPkgJSON.compareTo(strAppPkg) != 0) { throw new Exception("wrong app package."); }
			String strTypeJSON = objJSON.getString(SessionConstants.RESP_COMMON_TYPE);
			if (strTypeJSON.compareTo(strType) != 0) { throw new Exception("wrong request type."); }

			JSONObject objJSONData = objJSON.getJSONObject(SessionConstants.RESP_COMMON_DATA);
			String strKey = objJSONData.getString(SessionConstants.RESP_TYPE_SESSION_KEY);
			String strDateExpire = objJSONData.getString(SessionConstants.RESP_TYPE_SESSION_DATE_EXPIRE);

			// 자료에 대한 무결성 체크
			objMD5.beginMD5();
			objMD5.updateMD5(strSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			objMD5.updateMD5(strKey.getBytes());
			objMD5.updateMD5(strDateExpire.getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			if (objMD5.endMD5().compareTo(objJSON.getString(SessionConstants.RESP_COMMON_CHECKSUM)) != 0) { throw new Exception("checksum missmatch."); }

			// The cache fields are written last, so a bad expiry string leaves the key null.
			mlDateExpire = Long.parseLong(strDateExpire);
			mstrSSUser = strUser;
			mstrSSKey = strKey;
		}
		catch (Exception e) { if (bLog) Log.w(ModuleConstants.TAG, "reqAppSession() failed. " + e.toString()); e.printStackTrace(); }
		finally {
			// Logs the raw reply, which stays empty if post() threw.
			if (bLog) Log.i(ModuleConstants.TAG, "reqAppSession() received=" + strReturn);
		}
		// Either a valid key or null, because every exception is caught above.
		return mstrSSKey;
	}
}
