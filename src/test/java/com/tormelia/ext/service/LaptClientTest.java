/*
 * Calls the Post, User, UserSession and Analytics singletons that Main configured against the LAPT
 * server AppTestBase starts. Each result is read from the callback queue, where an entry holds the
 * method name followed by its arguments. The tests cover posts with an expiry time, one-day posts,
 * friends and scores, session keys that stop working when the server restarts, analytics records
 * that wait through failed dispatches, and error paths.
 */
package com.tormelia.ext.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.teldenix.KRggFLOD2b.AppTestBase;
import com.tormelia.ext.common.RCodeConstants;
import com.tormelia.module.service.HttpRequest;
import com.tormelia.server.LaptServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/** The LAPT client's jobs, through the singletons Main set up, against the LAPT stand-in. */
public class LaptClientTest extends AppTestBase {
	private static final String FRIEND1 = "01099990001", FRIEND2 = "01099990002";

	private String pkg() {
		return main.getPackageName();
	}

	private static Map<String, String> data(String key, String value) {
		return new HashMap<String, String>(Collections.singletonMap(key, value));
	}

	@Test
	public void postsAreSentListedAndReceived() throws Exception {
		// The first callback argument is the index the server gave this post.
		Post.INSTANCE.reqInstantPostSend(pkg(), FRIEND1, MAC, APP_PHONE, data("item", "3|10|골드|선물"), null, postCallback());
		Object[] sent = answer();
		assertEquals("respInstantPostSend", sent[0]);
		// An expiry time already past is accepted, but the post is never listed.
		Post.INSTANCE.reqInstantPostSend(pkg(), FRIEND1, MAC, APP_PHONE, data("item", "old"), "2000-01-01 00:00:00", postCallback());
		assertEquals("respInstantPostSend", answer()[0]);

		// the expired post is not listed
		Post.INSTANCE.reqInstantPostList(postCallback());
		Object[] list = answer();
		assertEquals("respInstantPostList", list[0]);
		Map<String, String>[] posts = (Map<String, String>[]) list[1];
		assertEquals(1, posts.length);
		assertEquals("3|10|골드|선물", posts[0].get("item"));
		// The listed post carries its index as a string under Post.keyPostIDX next to the sent
		// data, which is why that key is reserved.
		assertEquals(String.valueOf(sent[1]), posts[0].get(Post.keyPostIDX));

		Post.INSTANCE.reqInstantPostReceived((Long) sent[1], postCallback());
		assertArrayEquals(new Object[] { "respInstantPostReceived", sent[1] }, answer());
		Post.INSTANCE.reqInstantPostList(postCallback());
		assertEquals(0, ((Map[]) answer()[1]).length);
	}

	@Test
	public void oneDayPostsAreSentOnceADay() throws Exception {
		Post.INSTANCE.reqInstantOneDayPostSend(FRIEND1, data("item", "1|1|하트|"), postCallback());
		Object[] sent = answer();
		assertEquals("respInstantOneDayPostSend", sent[0]);
		// A second one-day post to the same target fails with the already-exists code.
		Post.INSTANCE.reqInstantOneDayPostSend(FRIEND1, data("item", "1|1|하트|"), postCallback());
		assertArrayEquals(new Object[] { "respInstantOneDayPostSendFail", RCodeConstants.RCODE_FAIL_ALREADY_EXIST_TARGET }, answer());

		// FRIEND1 has had a one-day post, so only FRIEND2 can still receive one.
		Post.INSTANCE.reqInstantOneDayPostCanSendList(new String[] { FRIEND1, FRIEND2 }, postCallback());
		Object[] canSend = answer();
		assertArrayEquals(new String[] { FRIEND2 }, (String[]) canSend[1]);

		Post.INSTANCE.reqInstantOneDayPostReceived(pkg(), FRIEND1, MAC, (Long) sent[1], postCallback());
		assertArrayEquals(new Object[] { "respInstantOneDayPostReceived", sent[1] }, answer());
	}

	@Test
	public void friendsAndScores() throws Exception {
		User.INSTANCE.reqUserFriendUpdate(new String[] { FRIEND1, FRIEND2 }, userCallback());
		assertEquals("respUserFriendUpdate", answer()[0]);
		User.INSTANCE.reqUserFriendList(userCallback());
		assertArrayEquals(new String[] { FRIEND1, FRIEND2 }, (String[]) answer()[1]);

		// The last argument picks the mode: with 0 an update to 80 keeps 100 and its job "knight";
		// with 1 the score becomes 40.
		User.INSTANCE.reqUserScoreUpdate(100, data("job", "knight"), 0, userCallback());
		answer();
		User.INSTANCE.reqUserScoreUpdate(pkg(), FRIEND1, MAC, 300, null, 0, userCallback());
		answer();
		User.INSTANCE.reqUserScoreUpdate(pkg(), FRIEND2, MAC, 50, null, 0, userCallback());
		answer();
		User.INSTANCE.reqUserScoreUpdate(80, data("job", "archer"), 0, userCallback());	// keeps the best
		assertEquals("respUserScoreUpdate", answer()[0]);

		// Scores come highest first and the count limits the list: 300, then 100, with FRIEND2's
		// 50 left out.
		User.INSTANCE.reqUserFriendScoreList(2, userCallback());
		Map<String, String>[] scores = (Map<String, String>[]) answer()[1];
		assertEquals(2, scores.length);
		assertEquals(FRIEND1, scores[0].get(User.keyUserScoreID));
		assertEquals(APP_PHONE, scores[1].get(User.keyUserScoreID));
		assertEquals("100.0", scores[1].get(User.keyUserScore));
		assertEquals("knight", scores[1].get("job"));

		User.INSTANCE.reqUserScoreUpdate(40, null, 1, userCallback());	// replaces
		answer();
		User.INSTANCE.reqUserFriendScoreList(10, userCallback());
		scores = (Map<String, String>[]) answer()[1];
		// After the replace the order is 300, 50, 40, so the app's phone moves to third.
		assertEquals(FRIEND2, scores[1].get(User.keyUserScoreID));
		assertEquals("40.0", scores[2].get(User.keyUserScore));
	}

	@Test
	public void aSessionKeyIsReusedUntilTheServerRejectsIt() throws Exception {
		// The same key comes back while the server still accepts it.
		String key = UserSession.INSTANCE.reqAppSession(pkg(), APP_PHONE, MAC);
		assertNotNull(key);
		Post.INSTANCE.reqInstantPostList(postCallback());
		assertEquals("respInstantPostList", answer()[0]);
		assertEquals(key, UserSession.INSTANCE.reqAppSession(pkg(), APP_PHONE, MAC));

		// a new server knows no session
		lapt.stop();
		// A new server has no sessions, so the old key fails with the invalid-session code.
		lapt = new LaptServer(LAPT_PORT, 600000);
		Post.INSTANCE.reqInstantPostList(postCallback());
		assertArrayEquals(new Object[] { "respInstantPostListFail", RCodeConstants.RCODE_FAIL_INVALID_SESSION }, answer());

		// a session that expired on the server
		lapt.stop();
		// With 0 as the second argument the friend list request fails with the invalid-session
		// code.
		lapt = new LaptServer(LAPT_PORT, 0);
		User.INSTANCE.reqUserFriendList(pkg(), FRIEND1, MAC, userCallback());
		assertArrayEquals(new Object[] { "respUserFriendListFail", RCodeConstants.RCODE_FAIL_INVALID_SESSION }, answer());
	}

	@Test
	public void analyticsReachTheServerOnDispatchAndFailuresWait() throws Exception {
		Analytics.INSTANCE.laPage("Title");
		Analytics.INSTANCE.laEvent("LOD2", "Stage", "N0101", 7);
		awaitRecord("page Title");
		awaitRecord("event LOD2/Stage/N0101/7");

		lapt.stop();
		Analytics.INSTANCE.laPage("Offline");
		// Dispatches keep failing while nothing listens, yet the page stays queued and reaches the
		// next server.
		for (int i = 0; i < 30; i++) {	// dispatches that fail
			Analytics.INSTANCE.dispatch();
			Thread.sleep(10);
		}
		lapt = new LaptServer(LAPT_PORT, 600000);
		awaitRecord("page Offline");
	}

	@Test
	public void errorPaths() throws Exception {
		// a server rcode below zero reaches the callback
		Post.INSTANCE.reqInstantPostReceived(999, postCallback());
		// Index 999 names no post; the callback gets the index as a long and the rcode.
		assertArrayEquals(new Object[] { "respInstantPostReceivedFail", 999L, RCodeConstants.RCODE_FAIL_INVALID_TARGET }, answer());

		// the reserved key
		try {
			// The data key check throws at the call, before any callback.
			Post.INSTANCE.reqInstantPostSend(APP_PHONE, data("postidx", "1"), null, postCallback());
			fail();
		} catch (Exception e) {
			assertTrue(e.getMessage().contains("postidx key is reserved"));
		}

		// a status but 200
		try {
			// A non-200 status becomes an IOException whose message contains the status code.
			new HttpRequest().post("http://127.0.0.1:" + LAPT_PORT + "/nothing", data("a", "b"));
			fail();
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("404"));
		}

		// one request at a time: the server holds the first
		lapt.stop();
		try (ServerSocket silent = new ServerSocket(LAPT_PORT, 50, InetAddress.getByName("127.0.0.1"))) {
			// The silent socket keeps the first request pending, so a second call on the same Post
			// throws at once.
			Post.INSTANCE.reqInstantPostList(postCallback());
			try {
				Post.INSTANCE.reqInstantPostList(postCallback());
				fail();
			} catch (Exception e) {
				assertEquals("Object is sending", e.getMessage());
			}
		}
		// Once the socket closes, the pending first request ends in its fail callback.
		assertEquals("respInstantPostListFail", answer()[0]);
	}
}
