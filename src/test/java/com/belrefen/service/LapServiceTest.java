/*
 * Calls LapService services the way the engine does and checks what each produces under
 * Robolectric: dialogs and their messages, started intents, loaded WebView URLs, engine calls and
 * log lines under analytics and ad tags. Each helper drains the main looper after acting, because
 * services post their UI work and the assertions would otherwise run before it. Engine answers
 * appear in the engine call log as nativeSetServiceResult lines or PingFinish codes, and most
 * checks read the last line right after a button press.
 */
package com.belrefen.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.rtsoft.shared.SharedActivity;
import com.teldenix.KRggFLOD2b.AppTestBase;
import com.teldenix.KRggFLOD2b.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/** LapService's services, asked the way the engine asks them: SharedActivity.AppAndroidService(service, msg). */
public class LapServiceTest extends AppTestBase {
	/**
	 * Without the idle the dialog or intent a service posts would not exist yet when the caller
	 * looks for it.
	 */
	private void run(int service, int msg) {
		SharedActivity.AppAndroidService(service, msg);
		idle();
	}

	/**
	 * Every alert helper acts on the most recently created alert, so a test must read it before
	 * the next service opens another.
	 */
	private static AlertDialog alert() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	private static String alertMessage() {
		return shadowOf(alert()).getMessage().toString();
	}

	private void press(int button) {
		alert().getButton(button).performClick();
		idle();
	}

	private void click(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
		idle();
	}

	/**
	 * Each call takes the next queued intent off the shadow, so two reads in a row return
	 * different intents, or null once none is left.
	 */
	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	private static List<String> logs(String tag) {
		List<String> msgs = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			msgs.add(item.msg);
		return msgs;
	}

	@Test
	public void privacyAgreementNeedsTheBoxTicked() throws Exception {
		// OK without the ticked box only alerts and sends no result; after ticking, OK reports
		// result 1 for the service.
		run(LapService.SRVC_PRIVACYAGREEMENT, 0);
		Dialog privacy = ShadowDialog.getLatestDialog();
		click(privacy, R.id.IB_PaOk);
		assertTrue(alertMessage().contains("<이용안내>에 동의"));
		assertFalse(engineCalls().contains("nativeSetServiceResult 1 1"));

		click(privacy, R.id.IB_PaCheckBox);
		click(privacy, R.id.IB_PaOk);
		assertTrue(engineCalls().contains("nativeSetServiceResult 1 1"));
	}

	@Test
	public void noticeFromAPushThenFromTheWebOncePerDay() throws Exception {
		// An empty notice file still opens the dialog, with empty text.
		main.openFileOutput("notice", Context.MODE_APPEND).close();
		run(LapService.SRVC_NOTICE, 0);
		assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.WV_Nt)).getText().toString());

		FileOutputStream fo = main.openFileOutput("notice", Context.MODE_APPEND);
		// Written text becomes the dialog text, which begins with the message and a space; the
		// file is deleted once read.
		fo.write("서버 점검 안내 http://notice.example".getBytes("UTF-8"));
		fo.close();
		run(LapService.SRVC_NOTICE, 0);
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) notice.findViewById(R.id.WV_Nt)).getText().toString().startsWith("서버 점검 안내 "));
		assertFalse(new File(SharedActivity.get_appdir(), "notice").exists());
		click(notice, R.id.IB_NtOk);

		// With no notice file left, the service loads the web notice into the same dialog, which
		// stays showing.
		run(LapService.SRVC_NOTICE, 0);
		assertTrue(notice.isShowing());
		WebView web = (WebView) notice.findViewById(R.id.WV_Nt);
		assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("inapp-notice_free_Google.jsp"));
		// Ticking the check before OK closes the dialog and keeps the next request from showing it
		// again.
		click(notice, R.id.IB_NtCheck);
		click(notice, R.id.IB_NtOk);
		assertFalse(notice.isShowing());

		run(LapService.SRVC_NOTICE, 0);
		assertFalse(notice.isShowing());
	}

	@Test
	public void bannerOnAndOff() {
		View banner = main.findViewById(R.id.WV_Banner);
		// msg 1 shows the banner and loads a page whose pnum is the app phone without its leading
		// zero; msg 0 sets GONE, so the banner takes no layout space.
		run(LapService.SRVC_BANNER, 1);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue(shadowOf((WebView) banner).getLastLoadedUrl().contains("banner_main.asp?pnum=1016440000&telco=g&gid=lod2free"));
		run(LapService.SRVC_BANNER, 0);
		assertEquals(View.GONE, banner.getVisibility());
	}

	@Test
	public void freeChargeAndGiftBoxPages() {
		// Each service opens its own dialog, so the latest dialog is read again after the second
		// call.
		run(LapService.SRVC_FREECHARGE, 0);
		WebView web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.Wv_Wv);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("charge_main.asp"));
		run(LapService.SRVC_GIFTBOX, 0);
		web = (WebView) ShadowDialog.getLatestDialog().findViewById(R.id.Wv_Wv);
		assertTrue(shadowOf(web).getLastLoadedUrl().contains("item_gift.asp"));
	}

	@Test
	public void kakaoTalkLinkWhenInstalled() {
		// Without an activity for the link scheme the service only alerts; once one is registered
		// with a VIEW filter, the service starts a link intent carrying msg and appid.
		run(LapService.SRVC_KAKAOTALK, 0);
		assertTrue(alertMessage().contains("\"카카오톡\"이\n설치되어 있지 않습니다."));

		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.activity.SplashActivity");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(kakao);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(kakao, filter);
		run(LapService.SRVC_KAKAOTALK, 0);
		Intent link = started();
		assertEquals("kakaolink", link.getData().getScheme());
		assertEquals("Legend of Defence 2 같이 해요!", link.getData().getQueryParameter("msg"));
		assertEquals("com.teldenix.KRggFLOD2b", link.getData().getQueryParameter("appid"));
	}

	@Test
	public void callMailAndPages() {
		run(LapService.SRVC_CALL, 0);
		// The mail service wraps its send intent in a chooser, so the real intent is read from
		// EXTRA_INTENT.
		assertEquals("tel:07000000000", started().getDataString());
		run(LapService.SRVC_EMAIL, 0);
		Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("다운받은 마켓 정보: Google Market"));

		// Each page service starts a view intent; the last two use different gid values but the
		// same telco g.
		run(LapService.SRVC_MOVEFACEBOOK, 0);
		assertEquals("http://fanpage.example/event", started().getDataString());
		run(LapService.SRVC_LAPTFACEBOOKPAGE, 0);
		assertEquals("http://www.facebook.com/example.studio.page", started().getDataString());
		run(LapService.SRVC_MOREGAMES, 0);
		assertTrue(started().getDataString().contains("tag=moregames&gid=loddmnewfree&telco=g"));
		run(LapService.SRVC_GOSKPAYVERSIONSITE, 0);
		assertTrue(started().getDataString().contains("tag=reply&gid=lod2free&telco=g"));
	}

	@Test
	public void noticeDialogs() {
		// The last pair, service 99 with msg 3, puts the msg value into the gift count; startsWith
		// allows text after each message, and a failure prints the full message.
		int[][] services = { { LapService.SRVC_SERVERCHECKDIALOG, 0 }, { LapService.SRVC_SDCARDCHECK, 0 },
				{ LapService.SRVC_GIFTRECEIVEFAIL, 0 }, { LapService.SRVC_GIFTRECEIVSUCCESS, 0 }, { 99, 3 } };
		String[] messages = { "새로운 버전이 확인되었습니다.", "게임 로딩에 실패하였습니다.", "선물을 가져오는 데 실패했습니다.",
				"선물을 받았습니다.", "선물 개수 : 3" };
		for (int i = 0; i < services.length; i++) {
			run(services[i][0], services[i][1]);
			assertTrue(alertMessage(), alertMessage().startsWith(messages[i]));
		}
	}

	@Test
	public void progressDialogsShowAndDismiss() {
		// The same shared dismiss call closes each of the three progress dialogs.
		int[] services = { LapService.SRVC_GIFTLISTCALL, LapService.SRVC_GIFTPBSHOW, LapService.SRVC_ITEMBUYCHECKPB };
		String[] messages = { "선물 목록을 가져오는 중입니다.", "선물을 받는 중입니다.", "잠시만 기다려 주세요." };
		for (int i = 0; i < services.length; i++) {
			run(services[i], 0);
			ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
			assertTrue(progress.isShowing());
			assertEquals(messages[i], shadowOf(progress).getMessage().toString());
			SharedActivity.Progressbardissmis();
			assertFalse(progress.isShowing());
		}
	}

	@Test
	public void popupsAnswerTheEngine() throws Exception {
		// service, msg, button -> PingFinish code
		int[][] popups = { { LapService.SRVC_FACEBOOKPAYGIFT, 0, AlertDialog.BUTTON_POSITIVE, 19 },
				{ LapService.SRVC_FACEBOOKFREEGIFT, 0, AlertDialog.BUTTON_NEGATIVE, 20 },
				{ LapService.SRVC_BOSSSTAGECLEAR, 16, AlertDialog.BUTTON_POSITIVE, 21 },
				{ LapService.SRVC_BOSSSTAGECLEAR, 50, AlertDialog.BUTTON_POSITIVE, 25 },
				{ LapService.SRVC_GAMECLEAR, 1, AlertDialog.BUTTON_POSITIVE, 26 },
				{ LapService.SRVC_GAMECLEAR, 4, AlertDialog.BUTTON_POSITIVE, 29 },
				{ LapService.SRVC_PAYVERSIONHM, 0, AlertDialog.BUTTON_NEGATIVE, 34 },
				{ LapService.SRVC_COMMENTEVENT, 0, AlertDialog.BUTTON_NEGATIVE, 34 },
				{ LapService.SRVC_COMMENTEVENTGIFT, 0, AlertDialog.BUTTON_POSITIVE, 10 } };
		// The same service can answer different codes by msg: boss clear 16 gives 21 and 50 gives
		// 25, game clear 1 gives 26 and 4 gives 29.
		for (int[] popup : popups) {
			run(popup[0], popup[1]);
			press(popup[2]);
			List<String> calls = engineCalls();
			// Only the last engine line is compared, so each press must end with that PingFinish.
			assertEquals("PingFinish " + popup[3], calls.get(calls.size() - 1));
		}

		// pay version: the gift, then its notice
		run(LapService.SRVC_PAYVERSIONHM, 0);
		// The positive answer opens a second alert about the granted mode, and closing it adds a
		// second PingFinish 10.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("영웅모드가 지급되었습니다.", alertMessage());
		press(AlertDialog.BUTTON_POSITIVE);
		List<String> calls = engineCalls();
		assertEquals("PingFinish 10", calls.get(calls.size() - 2));
		assertEquals("PingFinish 10", calls.get(calls.size() - 1));

		// comment event: T store (not installed: its site), or the market's reply page
		run(LapService.SRVC_COMMENTEVENT, 0);
		// msg 0 sends the user to the store's site because the store app is not installed; msg 1
		// opens the reply page, and the engine ends with PingFinish 35.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals("http://m.tstore.co.kr", started().getDataString());
		run(LapService.SRVC_COMMENTEVENT, 1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertTrue(started().getDataString().contains("tag=reply&gid=lod2free&telco=g"));
		calls = engineCalls();
		assertEquals("PingFinish 35", calls.get(calls.size() - 1));
	}

	@Test
	public void useAgreementAnswersTheEngine() throws Exception {
		// The agreement comes as a titled alert, and its positive button reports result 1 for
		// service 23.
		run(LapService.SRVC_PRIVACYMOBIRIX, 0);
		assertEquals("이용 동의", shadowOf(alert()).getTitle().toString());
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(engineCalls().contains("nativeSetServiceResult 23 1"));
	}

	@Test
	public void pageChangesReachBothAnalytics() throws Exception {
		// The msg is the index into this list, so msg 0 to 13 pick these names in order, with the
		// MH names as the second half.
		String[] pages = { "GameSetting", "Shop", "StagePlay", "DShop", "ShopBuy", "DShopBuy", "LogOut",
				"MHGameSetting", "MHShop", "MHStagePlay", "MHDShop", "MHShopBuy", "MHDShopBuy", "MHLogOut" };
		for (int i = 0; i < pages.length; i++)
			run(LapService.SRVC_PAGECHANGE, i);
		for (String page : pages) {
			String path = main.getPackageName() + "/" + page;
			assertTrue(page, logs("EasyTracker").contains("view " + path));
			// Each page is both logged as a view and recorded on the LAPT server, in each case as
			// the package name, a slash and the page.
			awaitRecord("page " + path);
		}
	}

	@Test
	public void adServicesAndTodayAdOff() {
		// With no offers the ad service logs that and tracks a page view, the point request logs 0
		// points, and turning ads off for the day only tracks an event with value 0.
		run(LapService.SRVC_TAPJOYADSHOW, 0);
		assertTrue(logs("TapjoyConnect").contains("showOffers: no offers"));
		assertTrue(logs("EasyTracker").contains("view /TapJoyPage"));
		run(LapService.SRVC_TAPJOYPOINTREQUEST, 0);
		assertTrue(logs("TapjoyConnect").contains("getTapPoints: 0 points"));
		run(LapService.SRVC_TODAYADOFF, 0);
		assertTrue(logs("EasyTracker").contains("event Legend of Defence 2 / 오늘 다시 보지 않기 / 클릭 / 0"));
	}
}
