/*
 * Talks to a post server for this device: it lists received posts, marks a post read, sends a
 * post, does the same for one-day posts, and asks which target numbers can receive one. Each short
 * overload reads the package name, phone number and MAC address through the Context, then calls
 * the long overload. The long overload refuses the call if the object is busy, marks it busy,
 * stores the callback and runs the underscore worker on a new thread or on the caller's thread.
 * The worker hashes the request fields with a fresh seed and the session key, encrypts the fields
 * and posts them as a URL-encoded form. It then checks the JSON reply's rcode, its echoed package
 * and type, and a reply checksum over the same seed. The worker clears the busy flag in finally
 * and reports to mCallback, so init must run before any request.
 */
package com.tormelia.module.service;

import android.content.Context;
import android.util.Log;

import com.tormelia.ext.common.RCodeConstants;
import com.tormelia.ext.service.UserSession;
import com.tormelia.ext.service.callback.PostCallback;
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
 * One busy flag, one seed and one callback are shared by all request types, so while the flag is
 * set the instance refuses a new request of any type.
 */
public class PostObject extends HttpRequest {
	/**
	 * Gates the warning and info logs in every worker.
	 */
	public boolean bLog = false;
	
	private Context mContext = null;
	private String mURL = null;
	/**
	 * Busy flag. Each entry method sets it before work starts, and each worker clears it first
	 * thing in its finally block; volatile so a clear made on a background thread is seen by the
	 * caller's thread.
	 */
	private volatile boolean misCommuniate = false; 
	/**
	 * Seed of the current request: written before the outgoing checksum and read again when the
	 * reply checksum is recomputed.
	 */
	private String mstrSeed = "";
	
	/**
	 * Set by the latest entry method; workers report through this field, not through their own
	 * callback parameter.
	 */
	private PostCallback mCallback = null;
	
	/**
	 * Chosen in init: true runs each worker on a new Thread, false runs it on the caller's thread.
	 */
	private boolean misThread = false;

	/**
	 * The field initializer gives false and this body then sets true, so a new instance logs
	 * unless bLog is cleared afterwards.
	 */
	public PostObject() {
		bLog = true;
	}
	
	/**
	 * Must run before any request, since the short overloads read mContext and every worker posts
	 * to mURL; a null URL throws in new String. Resetting the busy flag lets a reused object
	 * accept a request again.
	 */
	public void init(final Context context, final String strURL, final boolean isThread) {
		mContext = context;
		mURL = new String(strURL);
		misCommuniate = false;
		misThread = isThread;
	}
	
	/**
	 * Gets the caller's identity from the device (the Context's package name plus NetworkUtil's
	 * phone number and MAC address) and passes it to the full overload.
	 */
	protected void reqInstantPostList(final PostCallback callback) throws Exception 
	{
		final String strAppPkg = mContext.getPackageName();
		final String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		final String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqInstantPostList(strAppPkg, strUserPNum, strUserMacAddr, callback);
	}
	
	/**
	 * Every request type uses this same entry shape. In threaded mode it returns at once and the
	 * callback fires later on the new thread; otherwise the callback has already fired by the time
	 * it returns.
	 */
	protected void reqInstantPostList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final PostCallback callback) throws Exception 
	{
		// A call made while a request is in flight fails here with no callback, and the running
		// request is left untouched.
		if (misCommuniate)
			throw new Exception("Object is sending");
		
		// Set on the caller's thread before any thread starts, so a call made right after this one
		// is refused even if the worker has not begun yet.
		misCommuniate = true;
		mCallback = callback;
		
		if (misThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						_reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, callback);
					} catch (Exception e) {
						// Exceptions that escape the worker on the background thread are only
						// printed; the worker's finally block has already cleared the busy flag.
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {		
			// The worker catches its own failures and reports them through the callback. What
			// arrives here is what escapes its finally block, such as an exception thrown by the
			// callback; the flag is cleared again and the error is rethrown wrapped.
			try {
				_reqInstantPostList(strAppPkgName, strPhoneNum, strMacAddr, callback);
			}
			catch (Exception e) { 
				misCommuniate = false; 
				throw new Exception(e); 
			}
		}
	}
	
	/**
	 * rCode stays 0 only on full success. A failing step sets a code and throws into the shared
	 * catch, which keeps a code that is already set and otherwise uses
	 * RCODE_FAIL_RUNTIME_EXCEPTION.
	 */
	protected void _reqInstantPostList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final PostCallback callback) throws Exception 
	{
		int rCode = 0;
		String strReturn = "";
		Map<String, String>[] mapData = null;
		
		// 웹서버에게 이 디바이스에 수신된 메시지 목록을 요청 (method POST)
	
		try {
			// The session key is never put in the form; it only enters the outgoing checksum, so
			// the server can verify the request only with the same key. A null or empty key ends
			// the request as RCODE_FAIL_INVALID_SESSION.
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if (strSSKey == null || strSSKey.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION; throw new Exception("invalid session."); }

			// 서버에 전송할 입력 값 리스트		
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();			
			
			final String strAppPkg = strAppPkgName;
			final String strType = "postlist";
			// A null phone number becomes an empty string. Otherwise the number is encrypted here,
			// the checksum hashes this form, and id_pnum carries it passed through encrypt once
			// more below.
			final String strUserPNum = (strPhoneNum != null) ? SecurityClient.encrypt(strPhoneNum) : "";
			// The MAC address enters the checksum in plain form, or as an empty string when it is
			// null; only the form value is encrypted.
			final String strUserMacAddr = (strMacAddr != null) ? strMacAddr : "";
			// A new UUID per request. The reply checksum below starts with this same seed, so a
			// reply computed for a different seed fails verification.
			final String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
			
			// Outgoing checksum order is package, type, phone, MAC, seed, session key, each as
			// default-charset bytes; the server must hash the same fields in the same order.
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());			
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			
			// Fields are encrypted one by one after the checksum, so the checksum covers the
			// values before this step.
			final String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			final String strTypeCrypt = SecurityClient.encrypt(strType);
			final String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			final String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			final String strSeedCrypt = SecurityClient.encrypt(strSeed);
			
			try {
				// Every form value is URL-encoded as UTF-8; pver goes out as plain 1 and chksum
				// unencrypted.
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));		
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));		
			}
			catch(UnsupportedEncodingException e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e.toString()); }
		
			// post comes from HttpRequest and sends the map to the URL given to init; an empty
			// reply counts as RCODE_FAIL_WRONG_REQUEST.
			strReturn = post(mURL, mMapData);
			if (strReturn.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("return data is empty."); }
			
			// 서버에서 전송된 리턴 값 처리.
			JSONObject objJSON = new JSONObject(strReturn); // 최상위 JSON 객체
			
			// 리턴 값으로 어떠한 경우에도 return code가 리턴되는 것이 통신 규약.
			rCode = (int)objJSON.getLong("rcode");				
			// A negative server code fails at once and is passed unchanged to the fail callback,
			// because the catch only replaces a zero code. For example, rcode -3 reaches
			// respInstantPostListFail(-3) without the echo or checksum checks.
			if (rCode < 0)	{ throw new Exception("return code is fail."); }			
			
			// 통신 후 제대로 들어왔는지 확인
			String strAppPkgJSON = objJSON.getString("apppkg");
			// The reply must echo the plain package name and type sent before encryption; any
			// difference fails as RCODE_FAIL_WRONG_REQUEST.
			if (strAppPkgJSON.compareTo(strAppPkg) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong app package."); }			
			String strTypeJSON = objJSON.getString("type");		
			if (strTypeJSON.compareTo(strType) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong request type."); }						
			
			
			// 전송 결과 리스트 정보 처리
			JSONObject objJSONData = objJSON.getJSONObject("data"); // 데이터 JSON 객체
			// Sized from length() so index i fills each slot once, one map per key of data; an
			// empty data object gives a zero-length array, not null.
			mapData = new HashMap[objJSONData.length()];
			Iterator<String> itJSONData = objJSONData.keys(); // 오브젝트의 모든 키 반환
			int i = 0;
			while (itJSONData.hasNext()) {
				// Each key names a post; its value is a JSON object in string form whose fields
				// are copied as strings.
				String keyData = itJSONData.next(); // idx_post
				mapData[i] = new HashMap<>();
								
				String strJSONVal = objJSONData.getString(keyData);
				// An empty value still yields a map, holding only the postidx entry added below.
				if (strJSONVal != null && strJSONVal.length() > 0) {
					JSONObject objJSONVal = new JSONObject(strJSONVal);
					Iterator<String> itJSONVal = objJSONVal.keys(); // 오브젝트의 모든 키 반환
					while(itJSONVal.hasNext()) {
						String key = itJSONVal.next();
						String value = objJSONVal.getString(key);
						mapData[i].put(key, value);					
					}
				}
				
				// Added after the copied fields, so the data key overwrites any field of the post
				// that is also named postidx.
				mapData[i].put("postidx", keyData);
				i++;
			}	
			
			// 자료에 대한 무결성 체크			
			String strChecksum = objJSON.getString("chksum");
					
			// Reply checksum order is seed, rcode as decimal text, entry count, echoed package,
			// echoed type. A reply with rcode 0 and two posts hashes the seed, "0", "2" and the
			// two echoes; the post fields themselves are not hashed.
			objMD5.beginMD5();						
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			objMD5.updateMD5(String.valueOf(mapData.length).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			
			if (strMD5Result.compareTo(strChecksum) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("checksum missmatch."); }	
			
			// A positive server code has passed the checks above but is still a failure: this
			// throw sends it to the fail callback unchanged, so only rcode 0 reaches
			// respInstantPostList.
			if (rCode != 0) throw new Exception();
		}
		catch (Exception e) { if (rCode == 0) rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;  if (bLog) Log.w("LAPTService", "reqInstantPostList() failed. " + e.toString()); e.printStackTrace(); }
		finally {
			// Cleared before the callback runs, so the callback may start the next request on this
			// object.
			misCommuniate = false;
			// When mCallback is set, one of the two methods runs; on failure mapData is not passed
			// even if it was filled.
			if (rCode != 0 && mCallback != null) mCallback.respInstantPostListFail(rCode);
			else if (mCallback != null) mCallback.respInstantPostList(mapData);
            // Logs the raw reply, which is still empty if the request failed before post returned.
            if (bLog) Log.i("LAPTService", "reqInstantPostList() received=" + strReturn);
		}
	}
	
	/**
	 * Same identity lookup as the list request, then the full overload to mark post idxPost as
	 * read.
	 */
	protected void reqInstantPostReceived(final long idxPost, final PostCallback callback) throws Exception 
	{
		final String strAppPkg = mContext.getPackageName();
		final String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		final String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqInstantPostReceived(strAppPkg, strUserPNum, strUserMacAddr, idxPost, callback);
	}
	
	/**
	 * Same busy check, callback capture and thread choice as reqInstantPostList, running
	 * _reqInstantPostReceived.
	 */
	protected void reqInstantPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception 
	{
		if (misCommuniate)
			throw new Exception("Object is sending");
		
		misCommuniate = true;
		mCallback = callback;
		
		if (misThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						_reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}).start();
		}
		else {		
			try { _reqInstantPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback); }
			catch (Exception e) { misCommuniate = false; throw new Exception(e); }
		}
	}
	
	/**
	 * Same flow as _reqInstantPostList but with type postread and the post index as an extra
	 * field. The reply carries no data, so success is reported by handing idxPost back.
	 */
	protected void _reqInstantPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception 
	{
		int rCode = 0;
		String strReturn = "";

		// 특정 메시지를 읽었음을 웹서버에 알림 (method POST)
	
		try {			
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if (strSSKey == null || strSSKey.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION; throw new Exception("invalid session."); }
			
			// 서버에 전송할 입력 값 리스트		
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();		
			
			final String strAppPkg = strAppPkgName;
			final String strType = "postread";
			final String strUserPNum = (strPhoneNum != null) ? SecurityClient.encrypt(strPhoneNum) : "";
			final String strUserMacAddr = (strMacAddr != null) ? strMacAddr : "";
			final String strSeed = UUID.randomUUID().toString();
			// The index is sent as decimal text, encrypted into the postidx field, but it is not
			// part of the outgoing checksum.
			final String strPostIdx = String.valueOf(idxPost);
			mstrSeed = strSeed;
			
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());			
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			
			final String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			final String strTypeCrypt = SecurityClient.encrypt(strType);
			final String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			final String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			final String strSeedCrypt = SecurityClient.encrypt(strSeed);
			final String strPostIdxCrypt = SecurityClient.encrypt(strPostIdx);
			
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));		
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("postidx", URLEncoder.encode(strPostIdxCrypt, "UTF-8"));	
			}
			catch(UnsupportedEncodingException e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e.toString()); }
		
			strReturn = post(mURL, mMapData);
			if (strReturn.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("return data is empty."); }
			
			// 서버에서 전송된 리턴 값 처리.
			JSONObject objJSON = new JSONObject(strReturn); // 최상위 JSON 객체
			
			// 리턴 값으로 어떠한 경우에도 return code가 리턴되는 것이 통신 규약.
			rCode = (int)objJSON.getLong("rcode");				
			if (rCode < 0)	{ throw new Exception("return code is fail."); }		
			
			// 통신 후 제대로 들어왔는지 확인
			String strAppPkgJSON = objJSON.getString("apppkg");
			if (strAppPkgJSON.compareTo(strAppPkg) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong app package."); }			
			String strTypeJSON = objJSON.getString("type");		
			if (strTypeJSON.compareTo(strType) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong request type."); }					
																
			// 자료에 대한 무결성 체크			
			String strChecksum = objJSON.getString("chksum");
					
			objMD5.beginMD5();						
			objMD5.updateMD5(mstrSeed.getBytes());
			// This reply checksum has no entry count: seed, rcode, package, type.
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			
			if (strMD5Result.compareTo(strChecksum) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("checksum missmatch."); }	
			
			if (rCode != 0) throw new Exception();
		}
		catch (Exception e) { if (rCode == 0) rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;  if (bLog) Log.w("LAPTService", "reqInstantPostReceived() failed. " + e.toString()); e.printStackTrace(); }
		finally {
			misCommuniate = false;
			// Both callback methods receive the idxPost passed in, which ties the result to the
			// post the caller asked about.
			if (rCode != 0 && mCallback != null) mCallback.respInstantPostReceivedFail(idxPost, rCode);
			else if (mCallback != null) mCallback.respInstantPostReceived(idxPost);
            if (bLog) Log.i("LAPTService", "reqInstantPostReceived() received=" + strReturn);
		}
	}
	
	/**
	 * Sends mapData to strTargetPhoneNum with expiry strDateExpire, using this device's identity
	 * from the Context.
	 */
	protected void reqInstantPostSend(final String strTargetPhoneNum, final Map<String, String> mapData, final String strDateExpire, final PostCallback callback) throws Exception 
	{
		final String strAppPkg = mContext.getPackageName();
		final String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		final String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqInstantPostSend(strAppPkg, strUserPNum, strUserMacAddr, strTargetPhoneNum, mapData, strDateExpire, callback);
	}
	
	/**
	 * Before the object is marked busy, the keys of mapData are scanned and any key equal to
	 * postidx in any case (for example PostIdx) is refused; _reqInstantPostList writes that name
	 * into each received post's map. A null mapData skips the scan.
	 */
	protected void reqInstantPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData, final String strDateExpire, final PostCallback callback) throws Exception 
	{
		if (misCommuniate)
			throw new Exception("Object is sending");
		
		if (mapData != null) {
			Iterator<String> iter = mapData.keySet().iterator();
			while (iter.hasNext()) {
				final String keyTmp = iter.next();
				if (keyTmp.compareToIgnoreCase("postidx") == 0) {
					misCommuniate = false;
					throw new Exception("mapData : postidx key is reserved. do not use this key.");
				}
			}
		}
		
		misCommuniate = true;
		mCallback = callback;
		
		if (misThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						_reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, strDateExpire, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			try { _reqInstantPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, strDateExpire, callback); }
			catch (Exception e) { misCommuniate = false; throw new Exception(e); }
		}
	}
	
	/**
	 * On success strIdxPostJSON holds the index the server assigned to the new post, which is
	 * passed to respInstantPostSend as a Long.
	 */
	protected void _reqInstantPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData, final String strDateExpire, final PostCallback callback) throws Exception 
	{
		int rCode = 0;
		String strReturn = "";
		String strIdxPostJSON = null;

		// strTargetPhoneNum으로 설정한 폰으로 mapData, strDateExpire의 전송을 요청 (method POST)
	
		try {
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if (strSSKey == null || strSSKey.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION; throw new Exception("invalid session."); }
			
			// 서버에 전송할 입력 값 리스트		
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();			
			
			final String strAppPkg = strAppPkgName;
			final String strType = "postsend";
			final String strUserPNum = (strPhoneNum != null) ? SecurityClient.encrypt(strPhoneNum) : "";
			final String strUserMacAddr = (strMacAddr != null) ? strMacAddr : "";
			// The target number is encrypted only when the form is built and is not included in
			// the outgoing checksum.
			final String strUserTargetPNum = strTargetPhoneNum;
			String strPostData = "";
			// A null or empty expiry is sent as the literal text null, encrypted like the other
			// fields.
			final String strPostDateExpire = (strDateExpire != null && strDateExpire.length() > 0) ? strDateExpire : "null";
			final String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
			
			// mapData -> strPostData 해시 맵 변환 처리
			// 이때, 인코딩된 URL 문자열이어야 함
			// strPostData = "{\"title\":\"test1\",\"idx_post\":\"t_10001\"}" 형식의 json string			
			if (mapData != null) {
				// mapData becomes one JSON object of its string pairs. A null mapData leaves
				// strPostData empty, and that empty string is still encrypted and sent as data.
				JSONObject jsonPostData = new JSONObject();
				try {
					for (Map.Entry<String, String> elem : mapData.entrySet()) {						
						jsonPostData.put(elem.getKey(), elem.getValue());
					}
					strPostData = jsonPostData.toString();
					// The data goes through three encodings in order: URL-encoding here,
					// encryption below, and URL-encoding again in the form. The server must undo
					// them in reverse.
					strPostData = URLEncoder.encode(strPostData, "UTF-8");
				} catch (Exception e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e); }	
			}
			
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());			
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			
			final String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			final String strTypeCrypt = SecurityClient.encrypt(strType);
			final String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			final String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			final String strUserTargetPNumCrypt = SecurityClient.encrypt(strUserTargetPNum);
			final String strPostDataCrypt = SecurityClient.encrypt(strPostData);
			final String strPostDateExpireCrypt = SecurityClient.encrypt(strPostDateExpire);
			final String strSeedCrypt = SecurityClient.encrypt(strSeed);
			
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));	
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("targetpnum", URLEncoder.encode(strUserTargetPNumCrypt, "UTF-8"));
				mMapData.put("data", URLEncoder.encode(strPostDataCrypt, "UTF-8"));
				mMapData.put("dateexpire", URLEncoder.encode(strPostDateExpireCrypt, "UTF-8"));
			}
			catch(UnsupportedEncodingException e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e.toString()); }
		
			strReturn = post(mURL, mMapData); // mMapData needs URL encoding !!!
			if (strReturn.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("return data is empty."); }
			
			// 서버에서 전송된 리턴 값 처리.
			JSONObject objJSON = new JSONObject(strReturn); // 최상위 JSON 객체
			
			// 리턴 값으로 어떠한 경우에도 return code가 리턴되는 것이 통신 규약.
			rCode = (int)objJSON.getLong("rcode");				
			if (rCode < 0)	{ throw new Exception("return code is fail."); }			
			
			// 통신 후 제대로 들어왔는지 확인
			String strAppPkgJSON = objJSON.getString("apppkg");
			if (strAppPkgJSON.compareTo(strAppPkg) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong app package."); }			
			String strTypeJSON = objJSON.getString("type");		
			if (strTypeJSON.compareTo(strType) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong request type."); }						
			
			// 전송된 메시지에 부여된 idx
			strIdxPostJSON = objJSON.getString("postidx");
			
			// 자료에 대한 무결성 체크			
			String strChecksum = objJSON.getString("chksum");
					
			objMD5.beginMD5();						
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());			
			// Reply checksum order is seed, rcode, assigned post index, package, type.
			objMD5.updateMD5(strIdxPostJSON.getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			
			if (strMD5Result.compareTo(strChecksum) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("checksum missmatch."); }	
			
			if (rCode != 0) throw new Exception();
		}
		catch (Exception e) { if (rCode == 0) rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;  if (bLog) Log.w("LAPTService", "reqInstantPostSend() failed. " + e.toString()); e.printStackTrace(); }
		finally {
			misCommuniate = false;
			if (rCode != 0 && mCallback != null) mCallback.respInstantPostSendFail(rCode);
			else if (mCallback != null) mCallback.respInstantPostSend(Long.valueOf(strIdxPostJSON));
            if (bLog) Log.i("LAPTService", "reqInstantPostSend() received=" + strReturn);
		}
	}
	
	/**
	 * Device-identity overload for marking a one-day post as read.
	 */
	protected void reqInstantOneDayPostReceived(final long idxPost, final PostCallback callback) throws Exception 
	{
		final String strAppPkg = mContext.getPackageName();
		final String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		final String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqInstantOneDayPostReceived(strAppPkg, strUserPNum, strUserMacAddr, idxPost, callback);
	}
	
	/**
	 * Same entry pattern as the other requests, running _reqInstantOneDayPostReceived.
	 */
	protected void reqInstantOneDayPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception 
	{
		if (misCommuniate)
			throw new Exception("Object is sending");
		
		misCommuniate = true;
		mCallback = callback;
		
		if (misThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						_reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}	
				}
			}).start();
		}
		else {		
			try { _reqInstantOneDayPostReceived(strAppPkgName, strPhoneNum, strMacAddr, idxPost, callback); }
			catch (Exception e) { misCommuniate = false; throw new Exception(e); }
		}
	}
	
	/**
	 * Same flow as _reqInstantPostReceived; only the type opostread, which the server must echo,
	 * and the callback pair differ.
	 */
	protected void _reqInstantOneDayPostReceived(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final long idxPost, final PostCallback callback) throws Exception 
	{
		int rCode = 0;
		String strReturn = "";

		// 특정 메시지를 읽었음을 웹서버에 알림 (method POST)
	
		try {
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if (strSSKey == null || strSSKey.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION; throw new Exception("invalid session."); }
			
			// 서버에 전송할 입력 값 리스트		
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();			
			
			final String strAppPkg = strAppPkgName;
			final String strType = "opostread";
			final String strUserPNum = (strPhoneNum != null) ? SecurityClient.encrypt(strPhoneNum) : "";
			final String strUserMacAddr = (strMacAddr != null) ? strMacAddr : "";
			final String strSeed = UUID.randomUUID().toString();
			final String strPostIdx = String.valueOf(idxPost);
			mstrSeed = strSeed;
			
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());			
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			
			final String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			final String strTypeCrypt = SecurityClient.encrypt(strType);
			final String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			final String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			final String strSeedCrypt = SecurityClient.encrypt(strSeed);
			final String strPostIdxCrypt = SecurityClient.encrypt(strPostIdx);		
			
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("postidx", URLEncoder.encode(strPostIdxCrypt, "UTF-8"));
			}
			catch(UnsupportedEncodingException e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e.toString()); }
		
			strReturn = post(mURL, mMapData);
			if (strReturn.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("return data is empty."); }
			
			// 서버에서 전송된 리턴 값 처리.
			JSONObject objJSON = new JSONObject(strReturn); // 최상위 JSON 객체
			
			// 리턴 값으로 어떠한 경우에도 return code가 리턴되는 것이 통신 규약.
			rCode = (int)objJSON.getLong("rcode");				
			if (rCode < 0)	{ throw new Exception("return code is fail."); }		
			
			// 통신 후 제대로 들어왔는지 확인
			String strAppPkgJSON = objJSON.getString("apppkg");
			if (strAppPkgJSON.compareTo(strAppPkg) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong app package."); }			
			String strTypeJSON = objJSON.getString("type");		
			if (strTypeJSON.compareTo(strType) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong request type."); }					
																
			// 자료에 대한 무결성 체크			
			String strChecksum = objJSON.getString("chksum");
					
			objMD5.beginMD5();						
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			
			if (strMD5Result.compareTo(strChecksum) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("checksum missmatch."); }	
			
			if (rCode != 0) throw new Exception();
		}
		catch (Exception e) { if (rCode == 0) rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;  if (bLog) Log.w("LAPTService", "reqInstantOneDayPostReceived() failed. " + e.toString()); e.printStackTrace(); }
		finally {
			misCommuniate = false;
			// Reports through the one-day callback pair, each given the idxPost passed in.
			if (rCode != 0 && mCallback != null) mCallback.respInstantOneDayPostReceivedFail(idxPost, rCode);
			else if (mCallback != null) mCallback.respInstantOneDayPostReceived(idxPost);
            if (bLog) Log.i("LAPTService", "reqInstantOneDayPostReceived() received=" + strReturn);
		}
	}
	
	/**
	 * One-day form of the send overload, with no expiry argument.
	 */
	protected void reqInstantOneDayPostSend(final String strTargetPhoneNum, final Map<String, String> mapData, final PostCallback callback) throws Exception 
	{
		final String strAppPkg = mContext.getPackageName();
		final String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		final String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqInstantOneDayPostSend(strAppPkg, strUserPNum, strUserMacAddr, strTargetPhoneNum, mapData, callback);
	}
	
	/**
	 * Unlike reqInstantPostSend, no reserved-key scan of mapData runs before the object is marked
	 * busy.
	 */
	protected void reqInstantOneDayPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData, final PostCallback callback) throws Exception 
	{
		if (misCommuniate)
			throw new Exception("Object is sending");
		
		misCommuniate = true;
		mCallback = callback;
		
		if (misThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						_reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			try { _reqInstantOneDayPostSend(strAppPkgName, strPhoneNum, strMacAddr, strTargetPhoneNum, mapData, callback); }
			catch (Exception e) { misCommuniate = false; throw new Exception(e); }
		}
	}
	
	/**
	 * Same flow as _reqInstantPostSend with type opostsend and no dateexpire field; the
	 * server-assigned index comes back in postidx.
	 */
	protected void _reqInstantOneDayPostSend(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String strTargetPhoneNum, final Map<String, String> mapData, final PostCallback callback) throws Exception 
	{
		int rCode = 0;
		String strReturn = "";
		String strIdxPostJSON = null;

		// strTargetPhoneNum으로 설정한 폰으로 mapData의 전송을 요청 (method POST)
	
		try {
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if (strSSKey == null || strSSKey.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION; throw new Exception("invalid session."); }
			
			// 서버에 전송할 입력 값 리스트		
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();			
			
			final String strAppPkg = strAppPkgName;
			final String strType = "opostsend";
			final String strUserPNum = (strPhoneNum != null) ? SecurityClient.encrypt(strPhoneNum) : "";
			final String strUserMacAddr = (strMacAddr != null) ? strMacAddr : "";
			final String strUserTargetPNum = strTargetPhoneNum;
			String strPostData = "";
			final String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
			
			// mapData -> strPostData 해시 맵 변환 처리
			// 이때, 인코딩된 URL 문자열이어야 함
			// strPostData = "{\"title\":\"test1\",\"idx_post\":\"t_10001\"}" 형식의 json string			
			if (mapData != null) {
				// Same conversion as in the regular send: JSON text, then URL-encoding, then
				// encryption and a second URL-encoding below.
				JSONObject jsonPostData = new JSONObject();
				try {
					for (Map.Entry<String, String> elem : mapData.entrySet()) {						
						jsonPostData.put(elem.getKey(), elem.getValue());
					}
					strPostData = jsonPostData.toString();
					strPostData = URLEncoder.encode(strPostData, "UTF-8");
				} catch (Exception e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e); }	
			}
			
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());			
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			
			final String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			final String strTypeCrypt = SecurityClient.encrypt(strType);
			final String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			final String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			final String strUserTargetPNumCrypt = SecurityClient.encrypt(strUserTargetPNum);
			final String strPostDataCrypt = SecurityClient.encrypt(strPostData);
			final String strSeedCrypt = SecurityClient.encrypt(strSeed);			
	
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));	
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("targetpnum", URLEncoder.encode(strUserTargetPNumCrypt, "UTF-8"));
				mMapData.put("data", URLEncoder.encode(strPostDataCrypt, "UTF-8"));
			}
			catch(UnsupportedEncodingException e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e.toString()); }
		
			strReturn = post(mURL, mMapData); // mMapData needs URL encoding !!!
			if (strReturn.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("return data is empty."); }
			
			// 서버에서 전송된 리턴 값 처리.
			JSONObject objJSON = new JSONObject(strReturn); // 최상위 JSON 객체
			
			// 리턴 값으로 어떠한 경우에도 return code가 리턴되는 것이 통신 규약.
			rCode = (int)objJSON.getLong("rcode");				
			if (rCode < 0)	{ throw new Exception("return code is fail."); }			
			
			// 통신 후 제대로 들어왔는지 확인
			String strAppPkgJSON = objJSON.getString("apppkg");
			if (strAppPkgJSON.compareTo(strAppPkg) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong app package."); }			
			String strTypeJSON = objJSON.getString("type");		
			if (strTypeJSON.compareTo(strType) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong request type."); }						
			
			// 전송된 메시지에 부여된 idx
			strIdxPostJSON = objJSON.getString("postidx");
			
			// 자료에 대한 무결성 체크			
			String strChecksum = objJSON.getString("chksum");
					
			objMD5.beginMD5();						
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());			
			objMD5.updateMD5(strIdxPostJSON.getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());
			String strMD5Result = objMD5.endMD5();
			
			if (strMD5Result.compareTo(strChecksum) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("checksum missmatch."); }	
			
			if (rCode != 0) throw new Exception();
		}
		catch (Exception e) { if (rCode == 0) rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;  if (bLog) Log.w("LAPTService", "reqInstantOneDayPostSend() failed. " + e.toString()); e.printStackTrace(); }
		finally {
			misCommuniate = false;
			if (rCode != 0 && mCallback != null) mCallback.respInstantOneDayPostSendFail(rCode);
			else if (mCallback != null) mCallback.respInstantOneDayPostSend(Long.valueOf(strIdxPostJSON));			
			if (bLog) Log.i("LAPTService", "reqInstantOneDayPostSend() received=" + strReturn);
		}
	}

	/**
	 * Asks which of the given target numbers can receive a one-day post, using this device's
	 * identity.
	 */
	protected void reqInstantOneDayPostCanSendList(final String[] arrStrTargetPhoneNum, final PostCallback callback) throws Exception 
	{
		final String strAppPkg = mContext.getPackageName();
		final String strUserPNum = NetworkUtil.getPhoneNumber(mContext);
		final String strUserMacAddr = NetworkUtil.getMacAddress(mContext);
		reqInstantOneDayPostCanSendList(strAppPkg, strUserPNum, strUserMacAddr, arrStrTargetPhoneNum, callback);
	}
	
	/**
	 * Same entry pattern; the array is passed to the worker as given.
	 */
	protected void reqInstantOneDayPostCanSendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum, final PostCallback callback) throws Exception 
	{
		if (misCommuniate)
			throw new Exception("Object is sending");
		
		misCommuniate = true;
		mCallback = callback;
		
		if (misThread) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						_reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		else {
			try { _reqInstantOneDayPostCanSendList(strAppPkgName, strPhoneNum, strMacAddr, arrStrTargetPhoneNum, callback); }
			catch (Exception e) { misCommuniate = false; throw new Exception(e); }
		}
	}
	
	/**
	 * On success arrStrUserList holds the strings of the reply's data array, in reply order,
	 * passed on unchanged.
	 */
	protected void _reqInstantOneDayPostCanSendList(final String strAppPkgName, final String strPhoneNum, final String strMacAddr, final String[] arrStrTargetPhoneNum, final PostCallback callback) throws Exception 
	{
		int rCode = 0;
		String strReturn = "";
		String[] arrStrUserList = null;
		
		// arrStrTargetPhoneNum에 포함된 전화번호 중 전송 가능한 번호 리스트를 요청 (method POST)
	
		try {
			String strSSKey = UserSession.INSTANCE.reqAppSession(strAppPkgName, strPhoneNum, strMacAddr);
			if (strSSKey == null || strSSKey.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_INVALID_SESSION; throw new Exception("invalid session."); }
			
			// 서버에 전송할 입력 값 리스트		
			Map<String, String> mMapData = new HashMap<String, String>();
			MD5Client objMD5 = new MD5Client();			
			
			final String strAppPkg = strAppPkgName;
			final String strType = "opostcansendlist";
			final String strUserPNum = (strPhoneNum != null) ? SecurityClient.encrypt(strPhoneNum) : "";
			final String strUserMacAddr = (strMacAddr != null) ? strMacAddr : "";
			final String strSeed = UUID.randomUUID().toString();
			mstrSeed = strSeed;
						
			// JSONArray 변환
			JSONArray jsonArrUserTargetList = new JSONArray();			
			// Each target number is encrypted on its own and added to a JSON array. A null array
			// throws here and ends as RCODE_FAIL_RUNTIME_EXCEPTION; an empty one sends an empty
			// JSON array.
			for (String strUserTargetPNum : arrStrTargetPhoneNum) {
				jsonArrUserTargetList.put(SecurityClient.encrypt(strUserTargetPNum));
			}
			// The array text is encrypted again as a whole for the data field; the list is not
			// part of the outgoing checksum.
			String strUserListData = jsonArrUserTargetList.toString();
						
			objMD5.beginMD5();
			objMD5.updateMD5(strAppPkg.getBytes());
			objMD5.updateMD5(strType.getBytes());
			objMD5.updateMD5(strUserPNum.getBytes());
			objMD5.updateMD5(strUserMacAddr.getBytes());
			objMD5.updateMD5(mstrSeed.getBytes());			
			objMD5.updateMD5(strSSKey.getBytes());
			String strMD5 = objMD5.endMD5();
			
			final String strAppPkgCrypt = SecurityClient.encrypt(strAppPkg);
			final String strTypeCrypt = SecurityClient.encrypt(strType);
			final String strUserPNumCrypt = SecurityClient.encrypt(strUserPNum);
			final String strUserMacAddrCrypt = SecurityClient.encrypt(strUserMacAddr);
			final String strUserListDataCrypt = SecurityClient.encrypt(strUserListData);
			final String strSeedCrypt = SecurityClient.encrypt(strSeed);
			
			try {
				mMapData.put("pver", URLEncoder.encode("1", "UTF-8"));
				mMapData.put("apppkg", URLEncoder.encode(strAppPkgCrypt, "UTF-8"));
				mMapData.put("type", URLEncoder.encode(strTypeCrypt, "UTF-8"));
				mMapData.put("id_pnum", URLEncoder.encode(strUserPNumCrypt, "UTF-8"));
				mMapData.put("id_mac", URLEncoder.encode(strUserMacAddrCrypt, "UTF-8"));	
				mMapData.put("seed", URLEncoder.encode(strSeedCrypt, "UTF-8"));
				mMapData.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
				mMapData.put("data", URLEncoder.encode(strUserListDataCrypt, "UTF-8"));
			}
			catch(UnsupportedEncodingException e) { e.printStackTrace(); rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION; throw new Exception(e.toString()); }
		
			strReturn = post(mURL, mMapData);
			if (strReturn.length() <= 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("return data is empty."); }
			
			// 서버에서 전송된 리턴 값 처리.
			JSONObject objJSON = new JSONObject(strReturn); // 최상위 JSON 객체
			
			// 리턴 값으로 어떠한 경우에도 return code가 리턴되는 것이 통신 규약.
			rCode = (int)objJSON.getLong("rcode");				
			if (rCode < 0)	{ throw new Exception("return code is fail."); }
			
			// 통신 후 제대로 들어왔는지 확인
			String strAppPkgJSON = objJSON.getString("apppkg");
			if (strAppPkgJSON.compareTo(strAppPkg) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong app package."); }			
			String strTypeJSON = objJSON.getString("type");		
			if (strTypeJSON.compareTo(strType) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("wrong request type."); }
			
			// 전송 결과 리스트 정보 처리
			JSONArray arrJSONData = objJSON.getJSONArray("data");
			// Sized from the reply array so each slot is filled once; an empty array gives a
			// zero-length result that still goes to the success callback.
			arrStrUserList = new String[arrJSONData.length()];
			for (int i = 0; i < arrJSONData.length(); i++) {
				arrStrUserList[i] = arrJSONData.getString(i);
			}
			
			// 자료에 대한 무결성 체크			
			String strChecksum = objJSON.getString("chksum");
					
			objMD5.beginMD5();						
			objMD5.updateMD5(mstrSeed.getBytes());
			objMD5.updateMD5(String.valueOf(rCode).getBytes());
			// The count hashed here is the reply array's length, for example "3" for three
			// numbers, placed between rcode and the echoed package.
			objMD5.updateMD5(String.valueOf(arrJSONData.length()).getBytes());
			objMD5.updateMD5(strAppPkgJSON.getBytes());
			objMD5.updateMD5(strTypeJSON.getBytes());		
			String strMD5Result = objMD5.endMD5();
			
			if (strMD5Result.compareTo(strChecksum) != 0) { rCode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST; throw new Exception("checksum missmatch."); }	
			
			if (rCode != 0) throw new Exception();
		}
		catch (Exception e) { if (rCode == 0) rCode = RCodeConstants.RCODE_FAIL_RUNTIME_EXCEPTION;  if (bLog) Log.w("LAPTService", "reqInstantOneDayPostCanSendList() failed. " + e.toString()); e.printStackTrace(); }
		finally {
			misCommuniate = false;
			// On failure any list already read is dropped and only rCode is reported.
			if (rCode != 0 && mCallback != null) mCallback.respInstantOneDayPostCanSendListFail(rCode);
			else if (mCallback != null) mCallback.respInstantOneDayPostCanSendList(arrStrUserList);	
            if (bLog) Log.i("LAPTService", "reqInstantOneDayPostCanSendList() received=" + strReturn);
		}
	}
}
