package com.tormelia.module.gcm;

import android.content.Context;
import android.util.Log;

import com.tormelia.ext.utility.NetworkUtil;
import com.tormelia.module.utility.MD5Client;
import com.tormelia.module.utility.SecurityClient;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

/**
 * The static fields must be set through init() before register(), registerToServer() or
 * unregisterToServer() is called.
 */
public class GCMObject {
	private static final String TAG = "LAPTGCM";
	public static String mURL = null;
    public static String mstrSenderID = null;

	private static final int MAX_ATTEMPTS = 5;
	private static final int BACKOFF_MILLI_SECONDS = 2000;
	private static final Random random = new Random();
	
	private static final boolean LOG = true;
	
	public static Context mContext=null;
	
	public void init(Context context, String strURL, String strSenderID)
	{
		mContext = context;
		
		mURL = strURL;
		mstrSenderID = strSenderID;
	}
	
	protected void register() throws Exception{
		// Make sure the device has the proper dependencies.
		GCMRegistrar.checkDevice(mContext);

		// Make sure the manifest was properly set - comment out this line
		// while developing the app, then uncomment it when it's ready.
		GCMRegistrar.checkManifest(mContext);

		//register for android GCM
		String regId = GCMRegistrar.getRegistrationId(mContext);

		// An empty id means the device has no GCM registration yet. Registering starts an
		// asynchronous request rather than returning an id here.
		if (regId.equals("")) {
			// Automatically registers application on startup.
			GCMRegistrar.register(mContext, mstrSenderID);
		} else {
			// Device is already registered on GCM, check server.
			if (!GCMRegistrar.isRegisteredOnServer(mContext)) {
				// Try to register again, but not in the UI thread.
				final Context context = mContext;
				// The server call runs on a worker thread because registerToServer blocks on
				// network I/O and retry sleeps.
				new Thread( new Runnable() {
					public void run() {
						boolean registered = false;
						// Register on our server
						// On server creates a new user
						try {
							registered = registerToServer(context, regId);
						} catch (Exception e) {
							e.printStackTrace();
						} finally {
							// At this point all attempts to register with the app
							// server failed, so we need to unregister the device
							// from GCM - the app will try to register again when
							// it is restarted.
							if (!registered) {
								// Unregistering from GCM also runs if registerToServer throws
								// rather than returning false, for example on a malformed URL.
								GCMRegistrar.unregister(context);
							}
						}
					}
				}).start();
			}
		}
	}
	
	/**
	 * Returns true once the server answers 200, and also marks the device as registered on the
	 * server. Only IOException is retried; any other exception propagates to the caller.
	 */
	public static boolean registerToServer(final Context context, String regId) throws Exception
	{
		if(LOG) Log.i(TAG, "registering device (regId = " + regId + ")");
		String serverUrl = mURL + "/register";

		Map<String, String> params = new HashMap<String, String>();
		
		String strAppPkg = context.getPackageName();
		
		String strUserPNum = NetworkUtil.getPhoneNumber(context);
        String strUserMacAddr = NetworkUtil.getMacAddress(context);
        
        String strPnum = SecurityClient.encrypt(strUserPNum);
        
        MD5Client objMD5 = new MD5Client();
		objMD5.beginMD5();
        // The checksum covers regId, MAC, package and encrypted number in this order. The server
        // must hash the same fields in the same order.
        objMD5.updateMD5(regId.getBytes());//일단 리스트 형태로 보내지 않음.
        objMD5.updateMD5(strUserMacAddr.getBytes());
        objMD5.updateMD5(strAppPkg.getBytes());
        objMD5.updateMD5(strPnum.getBytes());
		String strMD5 = objMD5.endMD5();
		
        // Values are URL-encoded here because post() joins keys and values into the body without
        // encoding them.
        params.put("regId", URLEncoder.encode(regId, "UTF-8"));
        params.put("userIdKey", URLEncoder.encode(strUserMacAddr, "UTF-8"));
        params.put("apppkg", URLEncoder.encode(strAppPkg, "UTF-8"));
        params.put("pnum_crypt", URLEncoder.encode(strPnum, "UTF-8"));
        params.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));


		params.put("pver", "1");
		// Once GCM returns a registration id, we need to register on our server
		// As the server might be down, we will retry it a couple
		// times.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);
		// The first backoff is 2000 to 2999 ms and doubles after each failure. For example 2500,
		// 5000, 10000, 20000 gives at most four sleeps across five attempts.
		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			if(LOG) Log.d(TAG, "Attempt #" + i + " to register");
			try {
				post(serverUrl, params);
				GCMRegistrar.setRegisteredOnServer(context, true);
				return true;
			} catch (IOException e) {
				// Here we are simplifying and retrying on any error; in a real
				// application, it should retry only on unrecoverable errors
				// (like HTTP error code 503).
				if(LOG) Log.e(TAG, "Failed to register on attempt " + i, e);
                // No sleep follows the last attempt.
                if (i == MAX_ATTEMPTS) {
                    break;
                }
                try {
                	if(LOG) Log.d(TAG, "Sleeping for " + backoff + " ms before retry");
                    Thread.sleep(backoff);
                } catch (InterruptedException ie) {
                    // Activity finished before we complete - exit.
                	if(LOG) Log.d(TAG, "Thread interrupted: abort remaining retries!");
                    // The interrupt flag is restored so the caller can still see that the thread
                    // was interrupted.
                    Thread.currentThread().interrupt();
                    return false;
                }
                // increase backoff exponentially
                backoff *= 2;
            }
        }
		
		return false;
	}
	
	/**
     * Unregister this account/device pair within the server.
     */
	public static void unregisterToServer(final String regId) throws Exception {
		if(LOG) Log.i(TAG, "unregistering device (regId = " + regId + ")");
        String serverUrl = mURL + "/unregister";
        Map<String, String> params = new HashMap<String, String>();
        
        MD5Client objMD5 = new MD5Client();
		objMD5.beginMD5();
        // For unregistering, the checksum covers only regId.
        objMD5.updateMD5(regId.getBytes());//일단 리스트 형태로 보내지 않음.
		String strMD5 = objMD5.endMD5();
        
        params.put("regId", URLEncoder.encode(regId, "UTF-8"));
        params.put("chksum", URLEncoder.encode(strMD5, "UTF-8"));
        params.put("pver", "1");
        
        post(serverUrl, params);
        // Uses the static context, so init() must have run first.
        GCMRegistrar.setRegisteredOnServer(mContext, false);
    }
	
	/**
     * Issue a POST request to the server.
     * 
     * @param endpoint POST address.
     * @param params request parameters.
     * 
     * @throws IOException propagated from POST.
     */
    public static void post(String endpoint, Map<String, String> params) throws IOException
    {
        URL url;
        try {
            url = new URL(endpoint);
        } catch (MalformedURLException e) {
            // A bad endpoint is reported as IllegalArgumentException, not IOException, so
            // registerToServer's retry loop does not catch it.
            throw new IllegalArgumentException("invalid url: " + endpoint);
        }
        StringBuilder bodyBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = params.entrySet().iterator();
        // constructs the POST body using the parameters
        while (iterator.hasNext()) {
            Map.Entry<String, String> param = iterator.next();
            // Pairs are joined in the HashMap's order, which is unspecified, so the server must
            // not depend on parameter order.
            bodyBuilder.append(param.getKey()).append('=')
                    .append(param.getValue());
            if (iterator.hasNext()) {
                bodyBuilder.append('&');
            }
        }
        String body = bodyBuilder.toString();
        if(LOG) Log.v(TAG, "Posting '" + body + "' to " + url);
        byte[] bytes = body.getBytes();
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            // Fixed-length streaming needs the exact byte count. It is taken from the same array
            // that is written below.
            conn.setFixedLengthStreamingMode(bytes.length);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type",
                    "application/x-www-form-urlencoded;charset=UTF-8");
            // post the request
            OutputStream out = conn.getOutputStream();
            out.write(bytes);
            out.close();
            // handle the response
            int status = conn.getResponseCode();
            // Any status other than 200, including other 2xx codes, counts as a failure.
            if (status != 200) {
              throw new IOException("Post failed with error code " + status);
            }
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

    }
}
