/*
 * Each accepted connection carries one length-prefixed request. Its header gives a message id and
 * a 16-byte encoded phone, followed by fields that are read only to skip them. For a known
 * message, the reply carries the id plus 100, a result code, a message and the body, with its
 * leading length patched in once known. Phones not in mUsers get CODE_UNREGISTERED for every
 * message except ping, version check and register. Only the accepting thread reads or changes the
 * user, data and present fields, one connection at a time.
 */
package com.gardevo.server;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * Stand-in for the game's Hunter TCP server, which can't be had: one request per
 * connection as HunterClient sends it, answered as HunterClient's Handle_SC_... reads it.
 * Users, saved data and presents are kept in memory per phone number.
 * Each request prints one line: message, caller, code.
 *
 *   java ... com.gardevo.server.HunterServer [port]
 */
public class HunterServer {
	public static final String NEW_VERSION = "1.1";
	public static final String DOWN_URL = "market://details?id=com.teldenix.KRggFLOD2b";
	public static final short CODE_UNREGISTERED = 1, CODE_UNKNOWN_PRESENT = 2;

	private final ServerSocket mServer;
	private final Thread mThread;
	private final Set<String> mUsers = new HashSet<String>();
	private final Map<String, byte[]> mUserData = new HashMap<String, byte[]>();
	private final Map<String, List<HunterPresent>> mPresents = new HashMap<String, List<HunterPresent>>();
	private int mNextPresentIdx = 1;
	private long mNextBuyKey = 1;

	public HunterServer(int port) throws IOException {
		mServer = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		mThread = new Thread(new Runnable() {
			public void run() {
				while (!mServer.isClosed()) {
					try (Socket s = mServer.accept()) {
						serve(s);
					} catch (Exception e) {
					}
				}
			}
		});
		mThread.start();
	}

	// the port is free when the accepting thread has ended
	public void stop() throws Exception {
		mServer.close();
		mThread.join();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 21222;
		new HunterServer(port);
		System.out.println("Hunter stand-in on 127.0.0.1:" + port);
	}

	private void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		byte[] req = new byte[in.readInt()];
		in.readFully(req, 4, req.length - 4);

		// header : len, msg, phone number (SEED), market, telecom, model, google key
		ByteBuffer rq = ByteBuffer.wrap(req);
		rq.position(4);
		short msg = rq.getShort();
		String phone = decodePhone(rq);
		rq.getShort();
		rq.get();
		bytes(rq);
		bytes(rq);

		ByteBuffer body = ByteBuffer.allocate(100 * 1024);
		short code = 0;
		String message = "ok";
		if (!mUsers.contains(phone) && msg != HunterMsg.CS_PING && msg != HunterMsg.CS_VERSION_CHECK
				&& msg != HunterMsg.CS_USER_REGISTER) {
			code = CODE_UNREGISTERED;
			message = "unregistered user";
		}
		List<HunterPresent> presents = presents(phone);
		switch (msg) {
		case HunterMsg.CS_PING:
			body.putLong(rq.getLong());
			body.putInt(rq.getInt());
			break;
		case HunterMsg.CS_VERSION_CHECK:
			put(body, bytes(rq));	// current : the client's version
			put(body, NEW_VERSION.getBytes());
			put(body, DOWN_URL.getBytes());
			break;
		case HunterMsg.CS_USER_REGISTER:
			mUsers.add(phone);
			break;
		case HunterMsg.CS_USER_DATA_LOAD:
			byte[] data = mUserData.get(phone);
			put(body, code == 0 && data != null ? data : new byte[0]);
			break;
		case HunterMsg.CS_USER_DATA_SAVE:
			if (code == 0)
				mUserData.put(phone, bytes(rq));
			break;
		case HunterMsg.CS_ITEM_BUY_KEY:
			body.putLong(code == 0 ? mNextBuyKey++ : -1);
			break;
		case HunterMsg.CS_ITEM_BUY_LOG:
			if (code == 0)
				System.out.println("HUNTER buy log " + phone + ": item=" + rq.getShort() + " num=" + rq.getShort()
						+ " key=" + rq.getLong() + " log=" + new String(bytes(rq)));
			break;
		case HunterMsg.CS_PRESENT_SEND:
			HunterPresent present = new HunterPresent();
			present.mSender = decodePhone(rq);
			present.mRecver = decodePhone(rq);
			present.mItemCode = rq.getShort();
			present.mItemNum = rq.getShort();
			present.mMsg = new String(bytes(rq), "EUC-KR");
			present.mSendDate = BaseUtil.GetTime();
			if (code == 0) {
				present.mPresentIdx = mNextPresentIdx++;
				presents(present.mRecver).add(present);
			}
			break;
		case HunterMsg.CS_PRESENT_LIST:
			int pageNum = rq.getInt(), pageSize = rq.getInt();
			int from = Math.min((pageNum - 1) * pageSize, presents.size());
			List<HunterPresent> page = code == 0 ? presents.subList(from, Math.min(from + pageSize, presents.size())) : new ArrayList<HunterPresent>();
			body.putInt(pageNum).putInt(pageSize).putInt(page.size());
			for (int i = 0; i < page.size(); i++) {
				HunterPresent p = page.get(i);
				body.putInt(from + i + 1).putInt(p.mPresentIdx);
				body.put(Encryptor.Encode(p.mRecver.getBytes(), 16)).put(Encryptor.Encode(p.mSender.getBytes(), 16));
				body.putShort(p.mItemCode).putShort(p.mItemNum);
				put(body, p.mSendDate.getBytes());
				put(body, p.mMsg.getBytes("EUC-KR"));
			}
			break;
		case HunterMsg.CS_PRESENT_RECV:
			int presentIdx = rq.getInt();
			HunterPresent received = null;
			for (HunterPresent p : presents) {
				if (p.mPresentIdx == presentIdx)
					received = p;
			}
			if (code == 0 && received == null) {
				code = CODE_UNKNOWN_PRESENT;
				message = "unknown present";
			}
			presents.remove(received);
			body.putInt(code == 0 ? presentIdx : -1);
			break;
		case HunterMsg.CS_LOGIN:
			body.put((byte) 0);
			body.putInt(code == 0 ? presents.size() : 0);
			break;
		case HunterMsg.CS_LOGOUT:
			break;
		default:
			System.out.println("HUNTER unknown message " + msg);
			return;
		}
		System.out.println("HUNTER " + msg + " " + phone + " -> " + code + " " + message);

		// answer : len, msg, code, message, body
		ByteBuffer rp = ByteBuffer.allocate(body.position() + 1024);
		rp.putInt(0).putShort((short) (msg + 100)).putShort(code);
		put(rp, message.getBytes());
		rp.put(body.array(), 0, body.position());
		rp.putInt(0, rp.position());
		OutputStream out = s.getOutputStream();
		out.write(rp.array(), 0, rp.position());
		out.flush();
	}

	private List<HunterPresent> presents(String phone) {
		if (!mPresents.containsKey(phone))
			mPresents.put(phone, new ArrayList<HunterPresent>());
		return mPresents.get(phone);
	}

	private static String decodePhone(ByteBuffer bb) {
		byte[] enc = new byte[16];
		bb.get(enc);
		return new String(Encryptor.Decode(enc, 16)).trim();
	}

	private static byte[] bytes(ByteBuffer bb) {
		byte[] b = new byte[bb.getInt()];
		bb.get(b);
		return b;
	}

	private static void put(ByteBuffer bb, byte[] b) {
		bb.putInt(b.length);
		bb.put(b);
	}
}
