/*
 * Drives loveserver.runService with pipe-separated messages and checks what each one leaves
 * behind. The checks cover analytics lines under the EasyTracker tag and the records the LAPT
 * server receives, an achievement that the popup service shows later, and the ranking point fields
 * computed from the message. They also cover the gift box, from posts sent through Post to
 * GiftDialog rows and the engine call for the chosen gift, and a save file that loading removes.
 */
package com.belrefen.loveserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.belrefen.service.GiftDialog;
import com.belrefen.service.LapService;
import com.rtsoft.shared.SharedActivity;
import com.teldenix.KRggFLOD2b.AppTestBase;
import com.teldenix.KRggFLOD2b.R;
import com.tormelia.ext.service.Post;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** loveserver.runService(service, "a|b|...") as the engine calls it, and the gift box end to end. */
public class LoveServerTest extends AppTestBase {
	/**
	 * Every analytics event label and recorded event path starts with this title.
	 */
	private static final String APP = "Legend of Defence 2";

	/**
	 * Matches whole log messages only; with nothing logged under the tag the loop finds nothing
	 * and the result is false.
	 */
	private boolean tracked(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EasyTracker"))
			if (item.msg.equals(msg))
				return true;
		return false;
	}

	@Test
	public void itemBuyAndStageReachAnalytics() throws Exception {
		// The event label shows the fourth field, the first field in brackets, the third after the
		// colon and the fifth as the value; the second field appears in neither the event nor the
		// transaction line.
		loveserver.runService(8, "12|1|K|회복 물약|1100");
		assertTrue(tracked("event " + APP + " / ItemBuy / 회복 물약[12] : K / 1100"));
		assertTrue(tracked("transaction 12 / 회복 물약 / 1100"));
		assertTrue(tracked("dispatch"));
		// The recorded path joins the same parts with bare slashes, while the EasyTracker line
		// puts spaces around them.
		awaitRecord("event " + APP + "/ItemBuy/회복 물약[12] : K/1100");

		// The fields 3, N, K and 1 produce the label N1003K, and the event value is 0.
		loveserver.runService(13, "3|N|K|1");
		assertTrue(tracked("event " + APP + " / Stage / N1003K / 0"));
		awaitRecord("event " + APP + "/Stage/N1003K/0");
	}

	@Test
	public void achievementIsShownByTheAchievementPopup() {
		// Only the last two fields reach the dialog, as title, a blank line, then description, and
		// only once the engine asks for the popup service.
		loveserver.runService(loveserver.SERVER_MSG_ACHSEND, "0|0|첫 승리|스테이지 1 클리어");
		SharedActivity.AppAndroidService(LapService.SRVC_ACHPOPUP, 0);
		idle();
		assertEquals("첫 승리\n\n스테이지 1 클리어", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void rankingPointsCarryTheDifficultyBonus() {
		int[] bonus = { 1, 2, 4, 6 };
		for (int difficulty = 0; difficulty < bonus.length; difficulty++) {
			loveserver.runService(loveserver.SERVER_MSG_RANKINGSEND, "10|2|3|1|" + difficulty);
			// Difficulty 2, for example, gives 3 * 13 * 4 = 156, so the reward is 1560, random
			// 312, gold 468 and random gold 780, which is random plus gold.
			int unit = 3 * 13 * bonus[difficulty];
			assertEquals(String.valueOf(10 * unit), loveserver.m_RewardPoint);
			assertEquals(String.valueOf(2 * unit), loveserver.m_RandomPoint);
			assertEquals(String.valueOf(3 * unit), loveserver.m_GetGoldPoint);
			assertEquals(String.valueOf(unit), loveserver.m_DifficultPoint);
			assertEquals(String.valueOf(5 * unit), loveserver.m_RandomGetGoldPoint);
		}

		// A single-field message sets the reward as given and resets random gold and m_Difficult,
		// not m_DifficultPoint, to "0".
		loveserver.runService(loveserver.SERVER_MSG_MD_RANKINGSEND, "500");
		assertEquals("500", loveserver.m_RewardPoint);
		assertEquals("0", loveserver.m_RandomGetGoldPoint);
		assertEquals("0", loveserver.m_Difficult);
	}

	@Test
	public void giftsAreListedAndTheChosenOneGranted() throws Exception {
		// With nothing on the server the check ends with PingFinish 37; later checks with gifts
		// waiting end with 36.
		loveserver.runService(loveserver.SERVER_MSG_LAPT_GIFTCHECK, "noshow");
		awaitEngine("PingFinish 37");

		// In each item the first two fields go to the engine and the third is the name the box and
		// the analytics record use.
		String[] items = { "5|3|골드|생일 축하", "9|1|부활석|힘내" };
		long[] postIdx = new long[2];
		for (int i = 0; i < items.length; i++) {
			Post.INSTANCE.reqInstantPostSend(main.getPackageName(), "01099990001", MAC, APP_PHONE,
					new HashMap<String, String>(Collections.singletonMap("item", items[i])), null, postCallback());
			// The first argument of the send callback is the index the server gave the post, used
			// below to match the engine call and the remaining gift.
			postIdx[i] = (Long) answer()[1];
		}

		loveserver.runService(loveserver.SERVER_MSG_LAPT_GIFTCHECK, "show");
		awaitEngine("PingFinish 36");
		// The dialog appears only after the background list request, so this polls the looper
		// instead of asserting at once.
		await(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog && ShadowDialog.getLatestDialog().isShowing());
		GiftDialog gifts = (GiftDialog) ShadowDialog.getLatestDialog();
		ListView list = (ListView) gifts.findViewById(R.id.gift_listview);
		assertEquals(2, list.getAdapter().getCount());

		// both rows drawn, the first one accepted
		View first = list.getAdapter().getView(0, null, list);
		list.getAdapter().getView(1, null, list);
		first.findViewById(R.id.gift_item_btn_ok).performClick();
		// The engine receives the post index and the item fields 5 and 3, and the record shows the
		// name with a count of 3개.
		awaitEngine("giftIDX 1 " + postIdx[0] + " 5 3");
		awaitRecord("event " + APP + "/선물받기/[골드] : 3개/0");

		// the received gift is gone from the box
		loveserver.runService(loveserver.SERVER_MSG_LAPT_GIFTCHECK, "noshow");
		// The refresh runs in the background, so this waits until the shared list has shrunk to
		// the one unclaimed gift.
		await(() -> SharedActivity.m_cGift_list.size() == 1);
		List<String> calls = engineCalls();
		assertEquals("PingFinish 36", calls.get(calls.size() - 1));
		assertEquals(postIdx[1], SharedActivity.m_cGift_list.get(0).GetGiftIDX());
		assertEquals("부활석", SharedActivity.m_cGift_list.get(0).GetItemName());
	}

	@Test
	public void saveFileIsGoneOnceLoaded() throws Exception {
		// The save goes to totSVFile.sav in the activity's files directory.
		FileActivity save = new FileActivity(main);
		save.FileDataSaveFileMake("stage=3".getBytes());
		File saved = main.getFileStreamPath("totSVFile.sav");
		save.FileDataSaveFileLoad();
		assertEquals("stage=3", new String(save.GetReadInfo()));
		// Loading hands the bytes to GetReadInfo and deletes the file, so a second load finds
		// nothing.
		assertFalse(saved.exists());
	}
}
