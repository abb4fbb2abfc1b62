/*
 * Exercises HunterClient against a HunterServer started on a local port before each test and
 * stopped after it. The tests cover the Encryptor block cipher, version check and ping, login,
 * registration and data save and load, item buy keys, presents between two clients, failure when
 * nothing answers, and the HunterClientMain console fed through System.in. A Request method
 * returning true only means the exchange finished; the server's verdict is read afterwards from
 * the client's getters, such as GetMyShortCode.
 */
package com.gardevo.server;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.belrefen.loveserver.Form_Gift_List;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** HunterClient's requests against the Hunter stand-in, and the console that drives them. */
public class HunterClientTest {
	/**
	 * Server, every client and the console's /init command all use this port.
	 */
	private static final short PORT = 21222;
	private static final String PHONE = "01012345678", FRIEND = "01087654321";

	private HunterServer server;
	private HunterClient client;

	@Before
	public void start() throws Exception {
		server = new HunterServer(PORT);
		client = client(PHONE);
	}

	@After
	public void stop() throws Exception {
		server.stop();
	}

	/**
	 * The arguments are the same values the console test passes to /init.
	 */
	private static HunterClient client(String phone) {
		HunterClient client = new HunterClient();
		client.Init("127.0.0.1", PORT, phone, (short) 14, (byte) 11, "model", "googlekey");
		return client;
	}

	@Test
	public void seedIsTheStandardCipher() {
		// Encode must turn this 16-byte block into the given one and Decode must turn it back.
		byte[] plain = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15 };
		byte[] cipher = { 0x5E, (byte) 0xBA, (byte) 0xC6, (byte) 0xE0, 0x05, 0x4E, 0x16, 0x68,
				0x19, (byte) 0xAF, (byte) 0xF1, (byte) 0xCC, 0x6D, 0x34, 0x6C, (byte) 0xDB };
		assertArrayEquals(cipher, Encryptor.Encode(plain, 16));
		assertArrayEquals(plain, Encryptor.Decode(cipher, 16));
	}

	@Test
	public void versionCheckAndPing() {
		// The client keeps the version it sent as current and stores the server's new version and
		// download URL.
		assertTrue(client.RequestVersionCheck("g", "1.0"));
		assertEquals("1.0", client.GetCurVersion());
		assertEquals(HunterServer.NEW_VERSION, client.GetNewVersion());
		assertEquals(HunterServer.DOWN_URL, client.GetDownURL());
		assertTrue(client.RequestPing());
		assertEquals(1, client.GetMyBoolean());
	}

	@Test
	public void registeredUsersLogInAndKeepTheirData() {
		// The exchange succeeds even though the server refuses: the refusal shows in the code and
		// message.
		assertTrue(client.RequestLogin());
		assertEquals(HunterServer.CODE_UNREGISTERED, client.GetMyShortCode());
		assertEquals("unregistered user", client.GetMyStrMsg());

		assertTrue(client.RequestUserRegister());
		assertEquals(0, client.getUserRegiCode());
		assertTrue(client.RequestLogin());
		assertEquals(0, client.GetMyShortCode());

		// The bytes saved for this phone come back unchanged on load.
		assertTrue(client.RequestUserDataSave("stage=12;gold=3000".getBytes()));
		assertTrue(client.RequestUserDataLoad());
		assertEquals("stage=12;gold=3000", new String(client.GetMyByteDmy()));
		assertTrue(client.RequestLogout());
		assertEquals(0, client.GetMyShortCode());
	}

	@Test
	public void itemBuyKeysAndLogs() {
		client.RequestUserRegister();
		// Each key request yields a different long, and the first key is then used in the buy log.
		assertTrue(client.RequestItemBuyKey());
		long key = client.GetMyLongDmy();
		assertTrue(client.RequestItemBuyKey());
		assertNotEquals(key, client.GetMyLongDmy());
		assertTrue(client.RequestItemBuyLog((short) 12, (short) 1, key, "SKF1K"));
		assertEquals(0, client.GetMyShortCode());
	}

	@Test
	public void presentsAreSentListedAndReceived() {
		HunterClient friend = client(FRIEND);
		// Before registration the send still completes, with an unregistered code and GetMyBoolean
		// 1.
		assertTrue(friend.RequestPresentSend(FRIEND, PHONE, (short) 5, (short) 3, "생일 축하"));
		assertEquals(HunterServer.CODE_UNREGISTERED, friend.GetMyShortCode());
		assertEquals(1, friend.GetMyBoolean());
		friend.RequestUserRegister();
		client.RequestUserRegister();
		assertTrue(friend.RequestPresentSend(FRIEND, PHONE, (short) 5, (short) 3, "생일 축하"));
		assertTrue(friend.RequestPresentSend(FRIEND, PHONE, (short) 9, (short) 1, "힘내"));

		assertTrue(client.RequestPresentList(1, 10));
		assertEquals(2, client.GetGiftList().size());
		Form_Gift_List gift = client.GetGiftList().get(0);
		assertEquals(5, gift.GetItemIDX());
		assertEquals(3, gift.GetItemCNT());
		assertEquals("생일 축하", gift.GetItemMsg());
		// The text starts with the count 2 and then the first gift's index, item and count.
		assertTrue(client.GetMyStrDmy().startsWith("2 " + gift.GetGiftIDX() + " 5 3 "));
		// Asking with 2 and 1 returns only the second present as its single entry.
		assertTrue(client.RequestPresentList(2, 1));
		assertEquals("힘내", client.GetGiftList().get(0).GetItemMsg());

		assertTrue(client.RequestPresentRecv((int) gift.GetGiftIDX()));
		assertEquals(gift.GetGiftIDX(), client.GetMyIntDmy());
		// Receiving the same index twice gives CODE_UNKNOWN_PRESENT, and the list then holds one
		// present.
		assertTrue(client.RequestPresentRecv((int) gift.GetGiftIDX()));
		assertEquals(HunterServer.CODE_UNKNOWN_PRESENT, client.GetMyShortCode());
		client.RequestPresentList(1, 10);
		assertEquals(1, client.GetGiftList().size());
	}

	@Test(timeout = 10000)
	public void requestsFailWithoutAnAnsweringServer() throws Exception {
		// With the server stopped the connection fails and ping returns false.
		server.stop();
		assertFalse(client.RequestPing());

		// This socket accepts connections but never answers; the 300 ms response timeout makes
		// ping return false, and the test timeout catches a hang.
		try (ServerSocket silent = new ServerSocket(PORT, 50, InetAddress.getByName("127.0.0.1"))) {
			client.SetResponseTimeout(300);
			assertFalse(client.RequestPing());
		}
	}

	@Test
	public void consoleCommands() throws Exception {
		// /uds saves "ab" twice, which is why the load prints 4 bytes as "abab"; /ps sends item
		// 1111 with count 10 to the sender's own phone so /pl lists it.
		String commands = "/init 127.0.0.1 21222 01012345678 14 11 model googlekey\n/register\n/uds ab 2\n/udl\n"
				+ "/ps 01012345678 01012345678 1111 10 선물\n/pl 1 10\n/q\n";
		// The original streams are restored in finally, so later tests print normally even if main
		// throws.
		InputStream in = System.in;
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		try {
			System.setIn(new ByteArrayInputStream(commands.getBytes()));
			System.setOut(new PrintStream(printed, true));
			HunterClientMain.main(new String[0]);
		} finally {
			System.setIn(in);
			System.setOut(out);
		}
		String console = printed.toString();
		assertTrue(console.contains("RequestUserRegister Success"));
		assertTrue(console.contains("4 byte=abab"));
		assertTrue(console.contains("PresentList >> 1 1 1111 10 "));
		assertTrue(console.endsWith("HunterClient End\n"));
	}
}
