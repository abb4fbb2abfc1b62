/*
 * Form-encoded POST bodies are answered with JSON that always carries an rcode. /session, /post
 * and /user share one handler: its fields are AES-decrypted, the phone number twice, and an MD5
 * chksum over them is checked. For type ss, which opens a session, the check uses no key; every
 * other type needs that session's key until its expiry. A successful reply adds its own chksum
 * over seed, "0", the result's summary value when there is one (for ss, the new key and expiry),
 * apppkg and type. /analytics and the two /gcm paths check an MD5 of the fields as received and
 * append accepted calls to the public records list. In the shared handler a Fail becomes its rcode
 * and any other exception becomes RCODE_FAIL_WRONG_REQUEST.
 */
package com.tormelia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.tormelia.ext.common.RCodeConstants;
import com.tormelia.module.utility.MD5Client;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * Stand-in for the publisher's LAPT web server (sessions, posts, friends and scores,
 * analytics, GCM registration), which can't be had. State is kept in memory, keyed by
 * the caller's phone number. Each request prints one line: type, caller, result.
 *
 *   java ... com.tormelia.server.LaptServer [port] [session seconds]
 */
public class LaptServer {
	private static final byte[] APP_KEY = "TormeLiaLAPTKey1".getBytes();

	private final HttpServer mServer;
	private final long mSessionMillis;
	private final Map<String, String[]> mSessions = new HashMap<String, String[]>();	// phone -> key, dateexpire
	private final Map<Long, Post> mPosts = new LinkedHashMap<Long, Post>();
	private final Map<String, String> mOneDaySent = new HashMap<String, String>();	// sender|target -> day
	private final Map<String, List<String>> mFriends = new HashMap<String, List<String>>();
	private final Map<String, Object[]> mScores = new HashMap<String, Object[]>();	// phone -> score, data
	private long mNextPostIdx = 1;

	/** analytics and GCM requests as received: "page ...", "event ...", "register ...", "unregister ..." */
	public final List<String> records = new CopyOnWriteArrayList<String>();

	private static class Post {
		String target, data;
		long expire;
		boolean read;
	}

	private static class Fail extends Exception {
		final int rcode;
		Fail(int rcode) { this.rcode = rcode; }
	}

	public LaptServer(int port, long sessionMillis) throws IOException {
		mSessionMillis = sessionMillis;
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		HttpHandler api = new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { answer(ex, api(form(ex))); }
		};
		mServer.createContext("/session", api);
		mServer.createContext("/post", api);
		mServer.createContext("/user", api);
		mServer.createContext("/analytics", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { answer(ex, analytics(form(ex))); }
		});
		mServer.createContext("/gcm/register", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { answer(ex, gcm(form(ex), true)); }
		});
		mServer.createContext("/gcm/unregister", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException { answer(ex, gcm(form(ex), false)); }
		});
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		long sessionSeconds = args.length > 1 ? Long.parseLong(args[1]) : 600;
		new LaptServer(port, sessionSeconds * 1000);
		System.out.println("LAPT stand-in on 127.0.0.1:" + port);
	}

	// sessions, posts, friends and scores : every field encrypted, chksum with the session key
	private JSONObject api(Map<String, String> f) {
		String type = "?", phone = "?";
		JSONObject resp = new JSONObject();
		try {
			type = dec(f.get("type"));
			String appPkg = dec(f.get("apppkg"));
			String pnumCrypt = dec(f.get("id_pnum"));
			phone = dec(pnumCrypt);
			String mac = dec(f.get("id_mac"));
			String seed = dec(f.get("seed"));
			long now = System.currentTimeMillis();
			String chk;
			if (type.equals("ss")) {
				if (!md5(appPkg, type, pnumCrypt, mac, seed).equals(f.get("chksum")))
					throw new Fail(RCodeConstants.RCODE_FAIL_INVALID_SESSION);
				String[] session = { UUID.randomUUID().toString(), String.valueOf(now + mSessionMillis) };
				mSessions.put(phone, session);
				resp.put("data", new JSONObject().put("key", session[0]).put("dateexpire", session[1]));
				chk = md5(seed, "0", session[0], session[1], appPkg, type);
			} else {
				String[] session = mSessions.get(phone);
				if (session == null || now >= Long.parseLong(session[1])
						|| !md5(appPkg, type, pnumCrypt, mac, seed, session[0]).equals(f.get("chksum")))
					throw new Fail(RCodeConstants.RCODE_FAIL_INVALID_SESSION);
				chk = request(type, phone, f, resp, now);
				chk = chk == null ? md5(seed, "0", appPkg, type) : md5(seed, "0", chk, appPkg, type);
			}
			resp.put("rcode", 0).put("apppkg", appPkg).put("type", type).put("chksum", chk);
		} catch (Fail e) {
			resp = rcode(e.rcode);
		} catch (Exception e) {
			resp = rcode(RCodeConstants.RCODE_FAIL_WRONG_REQUEST);
		}
		System.out.println("LAPT " + type + " " + phone + " -> " + resp.opt("rcode"));
		return resp;
	}

	// one request of a known session; answers what its response chksum holds beside seed and rcode (null: nothing)
	private String request(String type, String phone, Map<String, String> f, JSONObject resp, long now) throws Exception {
		if (type.equals("postsend") || type.equals("opostsend")) {
			Post post = new Post();
			post.target = dec(f.get("targetpnum"));
			String data = URLDecoder.decode(dec(f.get("data")), "UTF-8");
			post.data = data.length() > 0 ? data : "{}";
			if (type.equals("opostsend")) {
				String sent = phone + "|" + post.target;
				if (today(now).equals(mOneDaySent.get(sent)))
					throw new Fail(RCodeConstants.RCODE_FAIL_ALREADY_EXIST_TARGET);
				mOneDaySent.put(sent, today(now));
			} else {
				String expire = dec(f.get("dateexpire"));
				post.expire = expire.equals("null") ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(expire).getTime();
			}
			String idx = String.valueOf(mNextPostIdx++);
			mPosts.put(Long.valueOf(idx), post);
			resp.put("postidx", idx);
			return idx;
		}
		if (type.equals("postlist")) {
			JSONObject data = new JSONObject();
			for (Map.Entry<Long, Post> e : mPosts.entrySet()) {
				if (e.getValue().target.equals(phone) && !e.getValue().read && !expired(e.getValue(), now))
					data.put(String.valueOf(e.getKey()), e.getValue().data);
			}
			resp.put("data", data);
			return String.valueOf(data.length());
		}
		if (type.equals("postread") || type.equals("opostread")) {
			Post post = mPosts.get(Long.valueOf(dec(f.get("postidx"))));
			if (post == null || !post.target.equals(phone) || post.read || expired(post, now))
				throw new Fail(RCodeConstants.RCODE_FAIL_INVALID_TARGET);
			post.read = true;
			return null;
		}
		if (type.equals("opostcansendlist")) {
			JSONArray data = new JSONArray();
			for (String target : decList(f.get("data"))) {
				if (!today(now).equals(mOneDaySent.get(phone + "|" + target)))
					data.put(target);
			}
			resp.put("data", data);
			return String.valueOf(data.length());
		}
		if (type.equals("rsfaaesupdate")) {
			mFriends.put(phone, decList(f.get("data")));
			return null;
		}
		if (type.equals("rsflist")) {
			List<String> friends = friends(phone);
			resp.put("data", new JSONArray(friends));
			return String.valueOf(friends.size());
		}
		if (type.equals("rsfscoreupdate")) {
			float score = Float.parseFloat(dec(f.get("score")));
			String data = URLDecoder.decode(dec(f.get("data")), "UTF-8");
			Object[] old = mScores.get(phone);
			// updatetype 1 : replace the score, else keep the best one
			if (old == null || dec(f.get("updatetype")).equals("1") || score > (Float) old[0])
				mScores.put(phone, new Object[] { score, data.length() > 0 ? data : "{}" });
			return null;
		}
		if (type.equals("rsfscorelist")) {
			final List<String> users = new ArrayList<String>(friends(phone));
			users.add(phone);
			users.retainAll(mScores.keySet());
			Collections.sort(users, (a, b) -> Float.compare((Float) mScores.get(b)[0], (Float) mScores.get(a)[0]));
			int limit = Integer.parseInt(dec(f.get("limit")));
			JSONArray ids = new JSONArray(), scores = new JSONArray(), datas = new JSONArray();
			for (String user : users.subList(0, Math.min(limit, users.size()))) {
				ids.put(user);
				scores.put(String.valueOf(mScores.get(user)[0]));
				datas.put(mScores.get(user)[1]);
			}
			JSONObject data = new JSONObject().put("id", ids).put("score", scores).put("data", datas);
			resp.put("data", data);
			return String.valueOf(data.length());
		}
		throw new Fail(RCodeConstants.RCODE_FAIL_WRONG_REQUEST);
	}

	private JSONObject analytics(Map<String, String> f) throws IOException {
		String phone = "?";
		int rcode = RCodeConstants.RCODE_OK;
		try {
			phone = dec(f.get("id_pnum"));
			if (!md5(f.get("apppkg"), f.get("delay"), f.get("id_pnum"), f.get("id_mac")).equals(f.get("chksum")))
				rcode = RCodeConstants.RCODE_FAIL_INVALID_SESSION;
			else if ("page".equals(f.get("type")))
				records.add("page " + f.get("item1"));
			else
				records.add("event " + f.get("item1") + "/" + f.get("item2") + "/" + f.get("item3") + "/" + f.get("value1"));
		} catch (Exception e) {
			rcode = RCodeConstants.RCODE_FAIL_WRONG_REQUEST;
		}
		System.out.println("LAPT analytics " + phone + " -> " + rcode);
		return rcode(rcode);
	}

	private JSONObject gcm(Map<String, String> f, boolean register) throws IOException {
		String regId = f.get("regId");
		String chk = register ? md5(regId, f.get("userIdKey"), f.get("apppkg"), f.get("pnum_crypt")) : md5(regId);
		int rcode = chk.equals(f.get("chksum")) ? RCodeConstants.RCODE_OK : RCodeConstants.RCODE_FAIL_INVALID_SESSION;
		if (rcode == RCodeConstants.RCODE_OK)
			records.add((register ? "register " : "unregister ") + regId);
		System.out.println("LAPT gcm " + (register ? "register " : "unregister ") + regId + " -> " + rcode);
		return rcode(rcode);
	}

	private static JSONObject rcode(int rcode) {
		return new JSONObject(Collections.singletonMap("rcode", rcode));
	}

	private List<String> friends(String phone) {
		List<String> friends = mFriends.get(phone);
		return friends != null ? friends : new ArrayList<String>();
	}

	private static boolean expired(Post post, long now) {
		return post.expire != 0 && post.expire <= now;
	}

	private static String today(long now) {
		return new SimpleDateFormat("yyyyMMdd").format(now);
	}

	// the client's SecurityClient.encrypt, reversed
	private static String dec(String crypt) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(crypt)), "UTF-8");
	}

	// a JSON array of encrypted phone numbers, itself encrypted
	private static List<String> decList(String crypt) throws Exception {
		JSONArray arr = new JSONArray(dec(crypt));
		List<String> list = new ArrayList<String>();
		for (int i = 0; i < arr.length(); i++)
			list.add(dec(arr.getString(i)));
		return list;
	}

	private static String md5(String... values) {
		MD5Client objMD5 = new MD5Client();
		objMD5.beginMD5();
		for (String value : values)
			objMD5.updateMD5(value.getBytes());
		return objMD5.endMD5();
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		for (String pair : new String(ex.getRequestBody().readAllBytes(), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				f.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		return f;
	}

	private static void answer(HttpExchange ex, JSONObject resp) throws IOException {
		byte[] body = resp.toString().getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
