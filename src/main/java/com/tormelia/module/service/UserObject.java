/*
 * Sends four kinds of request to a server URL (friend update, friend list, score update, friend
 * score list) and reports each result through a UserCallback. Each outer req method refuses to
 * start while the busy flag is set, sets it, stores the callback, then runs the matching
 * underscore method inline or on a new thread, as chosen in init. The underscore method gets a
 * session key from UserSession, hashes the request fields with a fresh UUID seed and that key,
 * encrypts and URL-encodes the fields, and posts them with the inherited post method. It then
 * parses the JSON reply, checks rcode, apppkg, type and a reply checksum built from the same seed.
 * Finally it clears the busy flag and calls the success or failure callback. The busy flag, seed
 * and callback fields are shared by all four request kinds.
 */
package com.tormelia.module.service;

import android.content.Context;
import android.util.Log;

import com.tormelia.ext.common.RCodeConstants;
import com.tormelia.ext.service.UserSession;
import com.tormelia.ext.service.callback.UserCallback;
import com.tormelia.ext.utility.NetworkUtil;
import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds one request at a time: misCommuniate, mstrSeed and mCallback are overwritten by each new
 * request, so a second request is refused until the first one's finally block clears the flag.
 */
public class UserObject extends HttpRequest {
	/**
	 * Gates the Log.w and Log.i calls in every underscore method; the constructor turns it on, so
	 * it starts true even though the field's initial value is false.
	 */
	public boolean bLog = false;
	private Context mContext = null;
	private String mURL = null;
	/**
	 * Busy flag read by the outer req methods and cleared by the underscore methods, possibly on a
	 * worker thread; volatile makes the clear visible to the thread that starts the next request.
	 */
	private volatile boolean misCommuniate = false;
	/**
	 * Seed of the request in flight; it is hashed into the request checksum and again into the
	 * expected reply checksum, so both hashes must see the same value.
	 */
	private String mstrSeed = "";
	
	/**
	 * Callback used by the finally blocks; set by each outer req method before the request runs,
	 * so it is the one given to the latest request.
	 */
	private UserCallback mCallback = null;
	/**
	 * When true, each request runs on its own new Thread and the outer method returns at once;
	 * when false, it runs on the caller's thread.
	 */
	private boolean misThread = false;

	/**
	 * Logging is on by default for objects built through this constructor.
	 */
	public UserObject() {
		bLog = true;
	}
	
	/**
	 * Must run before any request: the overloads without explicit ids read mContext, and every
	 * request posts to mURL. It also resets the busy flag, so calling it again while a request is
	 * running lets a new one start.
	 */
	public void init(Context context, String strURL, boolean isThread) {
		mContext = context;
		// new String throws NullPointerException if strURL is null, so a URL is required here.
		mURL = new String(strURL);
		misCommuniate = false;
		misThread = isThread;
	}

	/**
	 * Fills in the app package, phone number and MAC address from the device through mContext and
	 * NetworkUtil, then delegates to the explicit overload.
	 */
	protected void reqUserFriendUpdate(final String[] arrStrTargetPhoneNum, final UserCallback callback) throws Exception {
		String strAppPkg = mContext.getPackageName();
		String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqUserFriendUpdate(strAppPkg, strUserPNum, strUserMacAddr, arrStrTargetPhoneNum, callback);
	}
	
	/**
	 * Throws at once if another request on this object is still running; otherwise the result
	 * arrives only through the callback.
	 */
	protected void reqUserFriendUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum, final UserCallback callback) throws Exception {
		if( misCommuniate )
			throw new Exception("Object is sending");
		misCommuniate = true;
		mCallback = callback;
		// In thread mode, anything escaping the worker is only printed, since the caller has
		// already returned; the underscore method reports its own failures through the callback.
		if(misThread) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						_reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			try {
				_reqUserFriendUpdate(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
			} catch( Exception e ) {
				// The underscore method catches its own failures and reports them through the
				// callback, so this catch sees only what escapes it, such as an exception thrown
				// by the callback itself. The flag is cleared again before rethrowing wrapped.
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}
	
	/**
	 * Sends the target phone numbers as an encrypted JSON array and expects no payload back. Every
	 * failure is turned into a nonzero rCode and reported through respUserFriendUpdateFail; only
	 * rCode 0 after all checks calls respUserFriendUpdate.
	 */
	protected void _reqUserFriendUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum, final UserCallback callback) throws Exception {
		int rCode = 0;
		String strReturn = "";
		/**
		 * @note return result is void
		 */
		
		try {
			// request session
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			// A null or empty session key stops the request before anything is posted and reports
			// RCODE_FAIL_INVALID_SESSION.
			if( strSSKey == null || strSSKey.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION;
				throw new Exception("invalid session.");
			}
			
			// Request fields are encrypted and posted; the response is JSON
			// with rcode, apppkg, type and chksum.
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();
			
			// -------- values ----------------
			String strAppPkg = strAppPkgName;
			// Request type string; the reply must echo exactly this value in its type field or the
			// request is reported as a wrong request.
			String strType = "rsfaaesupdate";
			String strUserPNum = "";
			String strUserMacAddr = "";
			
			// A fresh random UUID per request, stored in mstrSeed so the reply checksum further
			// down is computed with the same seed that was sent.
			String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
			// The phone number is encrypted here and this encrypted text is what gets hashed; it
			// is encrypted again below before posting, so id_pnum carries it encrypted twice. A
			// null number leaves an empty string.
			if( strPhoneNum != null )
				strUserPNum = SecurityClient.encrypt(strPhoneNum);
			// The MAC address is used as given, and a null one becomes an empty string, so the
			// hash never sees null.
			if( strMacAddr != null )
				strUserMacAddr = strMacAddr;
			JSONArray jsonArrUserTargetList = new JSONArray();
			// Each target number is encrypted on its own before going into the array; a null array
			// throws here and ends as RCODE_FAIL_RUNTIME_EXCEPTION.
			for( String strUserTargetPNum : arrStrTargetPhoneNum ) {
				jsonArrUserTargetList.put(SecurityClient.encrypt(strUserTargetPNum));
			}
			// An empty target array serializes as "[]", which is still sent.
			String strUserListData = jsonArrUserTargetList.toString();
			// -------- values ----------------
			
			// -------- hash values ----------------
			objMD5.beginMD5();
			// Request checksum over package, type, encrypted phone, MAC, seed and session key, in
			// this order; the server must hash the same parts in the same order. The session key
			// is not among the posted fields and enters the request only through this hash.
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			// -------- hash values ----------------
			
			// -------- crypt values ----------------
			String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			String strTypeCrypt = SecurityClient.encrypt(strType);
			String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			String strUserListDataCrypt = SecurityClient.encrypt(strUserListData);
			String strSeedCrypt = SecurityClient.encrypt(strSeed);
			// -------- crypt values ----------------
			
			// HTTP Packet.
			// UTF-8
			try {
				// Protocol version is always "1"; URL-encoding it leaves it unchanged.
				mMapData.put("pver", URLEncoder.encode("1","UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt,"UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt,"UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt,"UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt,"UTF-8"));
				// The checksum is the only field posted without SecurityClient encryption.
				mMapData.put("chksum", URLEncoder.encode(strMD5,"UTF-8"));
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt,"UTF-8"));
				mMapData.put("data", URLEncoder.encode(strUserListDataCrypt,"UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
				throw new Exception(e.toString());
			}
			
			// POST
			strReturn = post(mURL, mMapData);
			
			// An empty reply is treated as a wrong request rather than a parse error.
			if( strReturn.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("return data is empty.");
			}
			
			JSONObject objJSON = new JSONObject(strReturn);
			// From here rCode holds the server's value; if a later JSON lookup throws, the catch
			// keeps that value unless it is 0.
			rCode = (int)objJSON.getLong("rcode");
			// A negative server code is reported to the callback as is, without checking package,
			// type or checksum.
			if( rCode < 0 ) {
				throw new Exception("return code is fail.");
			}

			String strAppPkgJSON = objJSON.getString("apppkg");
			// The reply must name the same app package that was sent (in plain form); any
			// difference fails the request.
			if( strAppPkgJSON.compareTo(strAppPkg) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong app package.");
			}

			String strTypeJSON = objJSON.getString("type");
			if( strTypeJSON.compareTo("rsfaaesupdate") != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong request type.");
			}
			
			// data
			String strChecksum = objJSON.getString("chksum");
			
			// CheckSum start
			objMD5.beginMD5();
			// Expected reply checksum: seed, rCode as decimal text, reply package, reply type. For
			// rCode 0 the second part is the single character "0". A mismatch overrides the
			// server's code with RCODE_FAIL_WRONG_REQUEST.
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			// A positive server code that passes every check still reaches the throw below and is
			// reported through the fail callback with that positive value.
			if( strMD5Result.compareTo(strChecksum) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("checksum missmatch.") ;
			}
			// CheckSum end
			
			if(rCode != 0)
				throw new Exception();
		} catch(Exception e) {
			// Exceptions thrown before any code was set, such as a JSON parse error on the reply,
			// are reported as RCODE_FAIL_RUNTIME_EXCEPTION so the fail callback never receives 0.
			if(rCode == 0)
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
			if(bLog) Log.w("LAPTService", "reqUserFriendUpdate() failed. " + e.toString());
			e.printStackTrace();
		} finally {
			// Cleared before the callback runs, so the callback may start the next request on this
			// object. The callback chosen is decided only by rCode: 0 means success, anything else
			// means failure.
			misCommuniate = false;
			/**
			 * @note call back
			 */
			if(rCode != 0 && mCallback != null)
				mCallback.respUserFriendUpdateFail(rCode);
			else if(mCallback != null)
				mCallback.respUserFriendUpdate();
			// Logs the raw reply, which is still empty if the request failed before or during the
			// post.
			if(bLog) Log.i("LAPTService", "reqUserFriendUpdate() received=" + strReturn);
		}
	}

	/**
	 * Fills in package, phone number and MAC address from the device, then delegates to the
	 * explicit overload.
	 */
	protected void reqUserFriendList(final UserCallback callback) throws Exception {
		String strAppPkg = mContext.getPackageName();
		String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqUserFriendList(strAppPkg, strUserPNum, strUserMacAddr, callback);
	}
	
	/**
	 * Same busy-flag and threading rules as reqUserFriendUpdate; the friend ids come back only
	 * through respUserFriendList.
	 */
	protected void reqUserFriendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final UserCallback callback) throws Exception {
		if( misCommuniate )
			throw new Exception("Object is sending");
		misCommuniate = true;
		mCallback = callback;
		if(misThread) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						_reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			try {
				_reqUserFriendList(strAppPkgName, strPhoneNum, strMacAddr, callback);
			} catch( Exception e ) {
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}
		
	/**
	 * Requests the friend list and returns it as a String array of the reply's data entries. On
	 * any failure the fail callback gets the code; on success the array may be empty but is not
	 * null.
	 */
	protected void _reqUserFriendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final UserCallback callback) throws Exception {
		int rCode = 0;
		String strReturn = "";
		/**
		 * @note return result is String Array
		 */
		String[] arrStrUserList = null;
		
		try {
			// request session
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			// Without a session key nothing is posted and RCODE_FAIL_INVALID_SESSION is reported.
			if( strSSKey == null || strSSKey.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION;
				throw new Exception("invalid session.");
			}
			
			// Request fields are encrypted and posted; the response is JSON
			// with rcode, apppkg, type, chksum and a data array of friend ids.
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();
			
			// -------- values ----------------
			String strAppPkg = strAppPkgName;
			// The reply's type must equal this string exactly.
			String strType = "rsflist";
			String strUserPNum = "";
			String strUserMacAddr = "";
			
			String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
			if( strPhoneNum != null )
				strUserPNum = SecurityClient.encrypt(strPhoneNum);
			if( strMacAddr != null )
				strUserMacAddr = strMacAddr;
			// -------- values ----------------
			
			// -------- hash values ----------------
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			// -------- hash values ----------------
			
			// -------- crypt values ----------------
			String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			String strTypeCrypt = SecurityClient.encrypt(strType);
			String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			String strSeedCrypt = SecurityClient.encrypt(strSeed);
			// -------- crypt values ----------------
			
			// HTTP Packet.
			// UTF-8
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
				throw new Exception(e.toString());
			}
			
			// POST
			strReturn = post(mURL, mMapData);
			
			if( strReturn.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("return data is empty.");
			}
			
			JSONObject objJSON = new JSONObject(strReturn);
			rCode = (int)objJSON.getLong("rcode");
			if( rCode < 0 ) {
				throw new Exception("return code is fail.");
			}

			String strAppPkgJSON = objJSON.getString("apppkg");
			if( strAppPkgJSON.compareTo(strAppPkg) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong app package.");
			}

			String strTypeJSON = objJSON.getString("type");
			if( strTypeJSON.compareTo("rsflist") != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong request type.");
			}
						
			// A reply without a data array throws here and is reported as a failure, with the
			// server's rCode kept unless it is 0.
			JSONArray arrJSONData = objJSON.getJSONArray("data");
			
			// meke return list
			arrStrUserList = new String[arrJSONData.length()];
			for( int i = 0; i < arrJSONData.length(); i++ )
				arrStrUserList[i] = arrJSONData.getString(i);
			
			// data
			String strChecksum = objJSON.getString("chksum");
			
			// CheckSum start
			objMD5.beginMD5();
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			// The friend count is part of the reply checksum, e.g. three ids hash as "3", so a
			// reply with entries added or removed fails verification.
			objMD5.updateMD5(String.valueOf(arrJSONData.length()).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			if( strMD5Result.compareTo(strChecksum) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("checksum missmatch.") ;
			}
			// CheckSum end
			
			if(rCode != 0)
				throw new Exception();
		} catch(Exception e) {
			// Unset codes become RCODE_FAIL_RUNTIME_EXCEPTION so a failure is never reported as 0.
			if(rCode == 0)
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
			if(bLog) Log.w("LAPTService", "reqUserFriendList() failed. " + e.toString());
			e.printStackTrace();
		} finally {
			// Busy flag cleared first so the callback may issue the next request; the list is
			// passed only on success.
			misCommuniate = false;
			/**
			 * @note call back
			 */
			if(rCode != 0 && mCallback != null)
				mCallback.respUserFriendListFail(rCode);
			else if(mCallback != null)
				mCallback.respUserFriendList(arrStrUserList);
			if(bLog) Log.i("LAPTService", "reqUserFriendList() received=" + strReturn);
		}
	}
	
	/**
	 * Fills in package, phone number and MAC address from the device, then delegates to the
	 * explicit overload.
	 */
	protected void reqUserScoreUpdate(final float fScore, final Map<String, String> mapData, final int iTypeReplace, final UserCallback callback) throws Exception {
		String strAppPkg = mContext.getPackageName();
		String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqUserScoreUpdate(strAppPkg, strUserPNum, strUserMacAddr, fScore, mapData, iTypeReplace, callback);
	}
	
	/**
	 * Sends a score plus optional extra key/value data. iTypeReplace is sent as its decimal text
	 * and not interpreted here.
	 */
	protected void reqUserScoreUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final float fScore, final Map<String, String> mapData, final int iTypeReplace, final UserCallback callback) throws Exception {
		if( misCommuniate )
			throw new Exception("Object is sending");
		// check map data
		if (mapData != null) {
			for (String key : mapData.keySet()) {
				if (key.compareToIgnoreCase("userid") == 0) {
					misCommuniate = false;
					throw new Exception("mapData : userid key is reserved. do not use this key.");
				}
				if (key.compareToIgnoreCase("userscore") == 0) {
					misCommuniate = false;
					throw new Exception("mapData : userscore key is reserved. do not use this key.");
				}
				if (key.compareToIgnoreCase("userdateexpire") == 0) {
					misCommuniate = false;
					throw new Exception("mapData : userdateexpire key is reserved. do not use this key.");
				}
			}
		}
		// The flag is set only after the map passed the key check.
		misCommuniate = true;
		mCallback = callback;
		if (misThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						_reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr, fScore, mapData, iTypeReplace, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} else {
			try {
				_reqUserScoreUpdate(strAppPkgName, strPhoneNum, strMacAddr, fScore, mapData, iTypeReplace, callback);
			} catch (Exception e) {
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}
	
	/**
	 * Posts the score, the extra data as encrypted JSON, and the update type. No payload is
	 * returned: success calls respUserScoreUpdate, any failure calls respUserScoreUpdateFail with
	 * a nonzero code.
	 */
	protected void _reqUserScoreUpdate(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final float fScore, final Map<String, String> mapData, final int iTypeReplace, final UserCallback callback) throws Exception {
		int rCode = 0;
		String strReturn = "";
		/**
		 * @note return result is void
		 */
		
		try {
			// request session
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if( strSSKey == null || strSSKey.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION;
				throw new Exception("invalid session.");
			}
			
			// Request fields (with score, user data and update type) are encrypted
			// and posted; the response is JSON with rcode, apppkg, type and chksum.
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();
			
			// -------- values ----------------
			String strAppPkg = strAppPkgName;
			String strType = "rsfscoreupdate";
			String strUserPNum = "";
			String strUserMacAddr = "";
			String strUserData = "";
			// iTypeReplace as decimal text, e.g. 1 becomes "1".
			String strTypeReplace = String.valueOf(iTypeReplace);
			
			String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
			if( strPhoneNum != null )
				strUserPNum = SecurityClient.encrypt(strPhoneNum);
			if( strMacAddr != null )
				strUserMacAddr = strMacAddr;
			// The extra data becomes a JSON object of its entries, then is URL-encoded here,
			// encrypted, and URL-encoded again when posted. A null map sends an empty string.
			JSONObject jsonUserData = new JSONObject();
			if (mapData != null) {
				try {
					for(Map.Entry<String, String> entry : mapData.entrySet()) {
						jsonUserData.put(entry.getKey(), entry.getValue());
					}
					strUserData = jsonUserData.toString();
					// This first URL-encoding is part of the value that gets encrypted; the server
					// sees it only after decrypting.
					strUserData = URLEncoder.encode(strUserData, "UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
					rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
					throw new Exception(e);
				}
			}
			// Float formatted by String.valueOf, e.g. 12.5f becomes "12.5" and 100f becomes
			// "100.0".
			String strUserScore = String.valueOf(fScore);
			// -------- values ----------------
			
			// -------- hash values ----------------
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			// -------- hash values ----------------
			
			// -------- crypt values ----------------
			String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			String strTypeCrypt = SecurityClient.encrypt(strType);
			String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			String strUserScoreCrypt = SecurityClient.encrypt(strUserScore);
			// Score, user data and update type are encrypted but not part of the request checksum,
			// which covers only the same six parts as the other requests.
			String strUserDataCrypt = SecurityClient.encrypt(strUserData);
			String strTypeReplaceCrypt = SecurityClient.encrypt(strTypeReplace);
			String strSeedCrypt = SecurityClient.encrypt(strSeed);
			// -------- crypt values ----------------
			
			// HTTP Packet.
			// UTF-8
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				mMapData.put("score", URLEncoder.encode(strUserScoreCrypt, "UTF-8"));
				mMapData.put("data", URLEncoder.encode(strUserDataCrypt, "UTF-8"));
				// Posts under updatetype, next to score and data, which the other request kinds do
				// not send.
				mMapData.put("updatetype", URLEncoder.encode(strTypeReplaceCrypt, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
				throw new Exception(e.toString());
			}
			
			// POST
			strReturn = post(mURL, mMapData);
			
			if( strReturn.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("return data is empty.");
			}
			
			JSONObject objJSON = new JSONObject(strReturn);
			rCode = (int)objJSON.getLong("rcode");
			if( rCode < 0 ) {
				throw new Exception("return code is fail.");
			}

			String strAppPkgJSON = objJSON.getString("apppkg");
			if( strAppPkgJSON.compareTo(strAppPkg) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong app package.");
			}

			String strTypeJSON = objJSON.getString("type");
			if( strTypeJSON.compareTo("rsfscoreupdate") != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong request type.");
			}
			
			// data
			String strChecksum = objJSON.getString("chksum");
			
			// CheckSum start
			objMD5.beginMD5();
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			if( strMD5Result.compareTo(strChecksum) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("checksum missmatch.") ;
			}
			// CheckSum end
			
			if(rCode != 0)
				throw new Exception();
		} catch(Exception e) {
			if(rCode == 0)
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
			if(bLog) Log.w("LAPTService", "reqUserScoreUpdate() failed. " + e.toString());
			e.printStackTrace();
		} finally {
			misCommuniate = false;
			/**
			 * @note call back
			 */
			if(rCode != 0 && mCallback != null)
				mCallback.respUserScoreUpdateFail(rCode);
			else if(mCallback != null)
				mCallback.respUserScoreUpdate();
			if(bLog) Log.i("LAPTService", "reqUserScoreUpdate() received=" + strReturn);
		}
	}
	
	/**
	 * Fills in package, phone number and MAC address from the device, then delegates to the
	 * explicit overload.
	 */
	protected void reqUserFriendScoreList(final int iLimit, final UserCallback callback) throws Exception {
		String strAppPkg = mContext.getPackageName();
		String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqUserFriendScoreList(strAppPkg, strUserPNum, strUserMacAddr, iLimit, callback);
	}
		
	/**
	 * Same busy-flag and threading rules as the other requests; results arrive through
	 * respUserFriendScoreList as an array of maps.
	 */
	protected void reqUserFriendScoreList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final int iLimit, final UserCallback callback) throws Exception {
		if( misCommuniate )
			throw new Exception("Object is sending");
		misCommuniate = true;
		mCallback = callback;
		if(misThread) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					try {
						_reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr, iLimit, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			try {
				_reqUserFriendScoreList(strAppPkgName, strPhoneNum, strMacAddr, iLimit, callback);
			} catch( Exception e ) {
				misCommuniate = false;
				throw new Exception(e);
			}
		}
	}
	
	/**
	 * Requests friend scores and turns the reply's data object, a set of parallel arrays indexed
	 * by friend, into one map per friend. Each map has userid and, when the matching arrays are
	 * present and non-empty, userscore, userdateexpire, usergiftavailable and the keys of that
	 * friend's data JSON.
	 */
	protected void _reqUserFriendScoreList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final int iLimit, final UserCallback callback) throws Exception {
		int rCode = 0;
		String strReturn = "";
		/**
		 * @note return result is Map[] Array
		 */
		Map<String, String>[] mapData = null;
		
		try {
			// request session
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if( strSSKey == null || strSSKey.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION;
				throw new Exception("invalid session.");
			}
			
			// Request fields (with the list limit) are encrypted and posted; the response
			// is JSON whose data object holds parallel arrays: id, score, dateexpire, gifta, data.
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();
			
			// -------- values ----------------
			String strAppPkg = strAppPkgName;
			// The reply's type must equal this string exactly.
			String strType = "rsfscorelist";
			String strUserPNum = "";
			String strUserMacAddr = "";
			
			String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
			if( strPhoneNum != null )
				strUserPNum = SecurityClient.encrypt(strPhoneNum);
			if( strMacAddr != null )
				strUserMacAddr = strMacAddr;
			// iLimit sent as decimal text, e.g. 10 becomes "10"; it is not validated here.
			String strUserListLimit = String.valueOf(iLimit);
			// -------- values ----------------
			
			// -------- hash values ----------------
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			// -------- hash values ----------------
			
			// -------- crypt values ----------------
			String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			String strTypeCrypt = SecurityClient.encrypt(strType);
			String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			String strUserListLimitCrypt = SecurityClient.encrypt(strUserListLimit);
			String strSeedCrypt = SecurityClient.encrypt(strSeed);
			// -------- crypt values ----------------
			
			// HTTP Packet.
			// UTF-8
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				// Posted as limit, next to the six fields shared with the other requests.
				mMapData.put("limit", URLEncoder.encode(strUserListLimitCrypt, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
				throw new Exception(e.toString());
			}
			
			// POST
			strReturn = post(mURL, mMapData);
			
			if( strReturn.length() <= 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("return data is empty.");
			}
			
			JSONObject objJSON = new JSONObject(strReturn);
			rCode = (int)objJSON.getLong("rcode");
			if( rCode < 0 ) {
				throw new Exception("return code is fail.");
			}

			String strAppPkgJSON = objJSON.getString("apppkg");
			if( strAppPkgJSON.compareTo(strAppPkg) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong app package.");
			}

			String strTypeJSON = objJSON.getString("type");
			if( strTypeJSON.compareTo("rsfscorelist") != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("wrong request type.");
			}
						
			// The data object must exist and hold an id array; without them the request fails
			// through the catch.
			JSONObject objJSONData = objJSON.getJSONObject("data");
			
			// meke return list
			JSONArray arrJSONID = objJSONData.getJSONArray("id");
			JSONArray arrJSONScore = null;
			JSONArray arrJSONDateRemain = null;
			JSONArray arrJSONGiftAvailable = null;
			JSONArray arrJSONData = null;
			// One map per id; the id array alone sets the result length.
			mapData = new HashMap[arrJSONID.length()];
			// The other arrays are optional; a missing one leaves that key out of every map.
			if (objJSONData.has("score"))
				arrJSONScore = objJSONData.getJSONArray("score");
			if (objJSONData.has("dateexpire"))
				arrJSONDateRemain = objJSONData.getJSONArray("dateexpire");
			if (objJSONData.has("gifta"))
				arrJSONGiftAvailable = objJSONData.getJSONArray("gifta");
			if (objJSONData.has("data"))
				arrJSONData = objJSONData.getJSONArray("data");
			for( int i = 0; i < arrJSONID.length(); i++ ) {
				String strUserID = arrJSONID.getString(i);
				mapData[i] = new HashMap<String, String>();
				mapData[i].put("userid", strUserID);
				// A present, non-empty array is read at every id index, so an array shorter than
				// id throws JSONException and the whole request is reported as a failure.
				if (arrJSONScore != null && arrJSONScore.length() > 0) {
					// getString returns each value as text, so numeric scores come back as their
					// string form.
					String strUserScore = arrJSONScore.getString(i);
					mapData[i].put("userscore", strUserScore);
				}
				if (arrJSONDateRemain != null && arrJSONDateRemain.length() > 0) {
					String strUserDateRemain = arrJSONDateRemain.getString(i);
					mapData[i].put("userdateexpire", strUserDateRemain);
				}
				if (arrJSONGiftAvailable != null && arrJSONGiftAvailable.length() > 0) {
					String strUserGiftAvilable = arrJSONGiftAvailable.getString(i);
					mapData[i].put("usergiftavailable", strUserGiftAvilable);
				}
				if (arrJSONData != null && arrJSONData.length() > 0) {
					String strJSONUserData = arrJSONData.getString(i);
					// Each data entry is a JSON string parsed into an object whose keys are copied
					// into the map. They are put after userid and the other fixed keys, so a data
					// key with the same name replaces that value.
					JSONObject objJSONUserData = new JSONObject(strJSONUserData);
					Iterator<String> itJSONUserData = objJSONUserData.keys();
					while (itJSONUserData.hasNext()) {
						String strJSONUserDataKey = itJSONUserData.next();
						String strJSONUserDataValue = objJSONUserData.getString(strJSONUserDataKey);
						// Every value is read with getString and stored as text.
						mapData[i].put(strJSONUserDataKey, strJSONUserDataValue);
					}
				}
			}
			
			// data
			String strChecksum = objJSON.getString("chksum");
			
			// CheckSum start
			objMD5.beginMD5();
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			// Hashes the number of keys in the data object, not the number of friends: a reply
			// with id and score only hashes "2", whatever the list length.
			objMD5.updateMD5(String.valueOf(objJSONData.length()).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			if( strMD5Result.compareTo(strChecksum) != 0 ) {
				rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
				throw new Exception("checksum missmatch.") ;
			}
			// CheckSum end
			
			if(rCode != 0)
				throw new Exception();
		} catch(Exception e) {
			// Unset codes become RCODE_FAIL_RUNTIME_EXCEPTION so a failure is never reported as 0.
			if(rCode == 0)
				rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;
			if(bLog) Log.w("LAPTService", "reqUserFriendScoreList() failed. " + e.toString());
			e.printStackTrace();
		} finally {
			// Busy flag cleared before the callback; mapData goes to the success callback only
			// when rCode is 0.
			misCommuniate = false;
			/**
			 * @note call back
			 */
			if(rCode != 0 && mCallback != null)
				mCallback.respUserFriendScoreListFail(rCode);
			else if(mCallback != null)
				mCallback.respUserFriendScoreList(mapData);
			// Logs the raw reply, which is still empty when the request failed before the post
			// returned.
			if(bLog) Log.i("LAPTService", "reqUserFriendScoreList() received=" + strReturn);
		}
	}
}
