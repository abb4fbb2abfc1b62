/*
 * Hosts the native game engine and connects it to the Java-side services. onCreate stores the
 * instance in the static app field, records today's date and loads the native library named by
 * dllname. It then picks live or test URLs from string resources for Post, User, UserSession,
 * Analytics and GCM, and builds lapService and agreeUse. The engine calls the static helpers,
 * which reach the Activity through app or lapService, so onCreate must run before any of them.
 * Results go back to the engine through the native methods declared at the end.
 */
package com.rtsoft.shared;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.belrefen.loveserver.Form_Gift_List;
import com.belrefen.loveserver.loveserver;
import com.belrefen.service.LapService;
import com.google.analytics.tracking.android.EasyTracker;
import com.teldenix.KRggFLOD2b.R;
import com.tormelia.ext.gcm.GCM;
import com.tormelia.ext.service.Analytics;
import com.tormelia.ext.service.Post;
import com.tormelia.ext.service.User;
import com.tormelia.ext.service.UserSession;
import com.tormelia.ext.utility.NetworkUtil;

import java.util.ArrayList;
import java.util.Calendar;

/*
 * 게임 엔진(네이티브)을 올리는 공용 Activity
 *    엔진 -> Java : AppAndroidService(), loveserver.runService()
 *    Java -> 엔진 : nativeSetServiceResult(), PingFinish(), giftIDX()
 */
public class SharedActivity extends Activity {
	private static final String TAG = "SharedActivity";
	/**
	 * Package name that TstoreCheck tests for and TstoreRun launches.
	 */
	private static final String TSTORE_PACKAGE = "com.skt.skaf.A000Z00040";

	// Main에서 super.onCreate() 전에 설정
	public String BASE64_PUBLIC_KEY;
	public String PackageName;
	/**
	 * Name handed to System.loadLibrary in onCreate, given without the platform's lib prefix or
	 * .so suffix.
	 */
	public String dllname;
	public boolean securityEnabled;

	/**
	 * Assigned in onCreate; every static helper dereferences it, so calling one earlier throws
	 * NullPointerException.
	 */
	public static SharedActivity app = null;
	public static LapService lapService = null;
	public static agreeUse agreeUse = null;
	/**
	 * Filled and cleared by Gift_Setting; it is a plain static list with no locking.
	 */
	public static ArrayList<Form_Gift_List> m_cGift_list = new ArrayList<Form_Gift_List>();
	public static boolean bGiftboxClick = false;
	public static boolean m_bArm = true;	// true : 상용 서버, false : 개발 서버
	/**
	 * Filled once in onCreate and not updated afterwards, so they keep the launch date even if the
	 * app stays open past midnight.
	 */
	public static int m_cyear, m_cmonth, m_cday;

	private static ProgressDialog m_Progress = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Stored statically so the engine's static callbacks can reach this Activity.
		app = this;

		Calendar today = Calendar.getInstance();
		m_cyear = today.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so March gives 2 and m_cmonth becomes 3.
		m_cmonth = today.get(Calendar.MONTH) + 1;
		m_cday = today.get(Calendar.DAY_OF_MONTH);

		// Must precede any engine call, since the native methods below only link once the library
		// is loaded.
		System.loadLibrary(dllname);

		// parseBoolean returns true only for "true" in any letter case; any other resource value
		// selects the test URLs.
		m_bArm = Boolean.parseBoolean(getString(R.string.arm));
		Post.INSTANCE.init(this, getString(m_bArm ? R.string.PostReal : R.string.Posttest), true);
		User.INSTANCE.init(this, getString(m_bArm ? R.string.UserReal : R.string.Usertest), true);
		UserSession.INSTANCE.init(this, getString(m_bArm ? R.string.UserSessionReal : R.string.UserSessiontest), true);
		Analytics.INSTANCE.init(this, getString(m_bArm ? R.string.AnalyicstReal : R.string.Analyicsttest));
		GCM.INSTANCE.init(this, getString(m_bArm ? R.string.GCMReal : R.string.GCMtest));
		// A registration failure is only logged, and startup continues without GCM.
		try {
			GCM.INSTANCE.register();
		} catch (Exception e) {
			Log.w(TAG, "GCM register failed. " + e.toString());
		}

		// AppAndroidService and Call_GiftList forward to this object, so it must exist before the
		// engine asks for a service.
		lapService = new LapService(this, new loveserver(this), getString(R.string.laptgid));
		agreeUse = new agreeUse(this);
	}

	// 엔진 -> Java 서비스 요청
	public static int AppAndroidService(int service, int msg) {
		// Passes the engine's codes through unchanged and returns runService's result as is.
		return lapService.runService(service, msg);
	}

	public static void Call_GiftList() {
		lapService.runService(LapService.SRVC_GIFTLIST, 0);
	}

	/**
	 * mode 1 : 선물 목록 비우기, mode 0 : 선물 하나 추가 (item = "아이템인덱스|수량|아이템이름|메시지")
	 */
	public static void Gift_Setting(int mode, String item, String postIdx) {
		// Only mode 1 clears the list; every other mode adds one gift.
		if (mode == 1) {
			m_cGift_list.clear();
			return;
		}
		// A limit of 4 keeps any '|' inside the message: "12|3|Sword|hi|there" gives
		// ["12","3","Sword","hi|there"]. Fewer than four fields throws
		// ArrayIndexOutOfBoundsException, and non-numeric counts throw NumberFormatException.
		String[] arrItem = item.split("\\|", 4);
		Form_Gift_List gift = new Form_Gift_List();
		// SetMember takes the message (arrItem[3]) before the name (arrItem[2]), the reverse of
		// their order in the string.
		gift.SetMember(Long.parseLong(postIdx), Short.parseShort(arrItem[0]), Short.parseShort(arrItem[1]), arrItem[3], arrItem[2]);
		m_cGift_list.add(gift);
	}

	// 진행 다이얼로그 : 작업 쓰레드에서도 호출
	private static void showProgress(final String title, final String msg) {
		// Dialogs have to be built on the UI thread, so the work is posted there even when a
		// worker thread calls this.
		app.runOnUiThread(new Runnable() {
			public void run() {
				// Closing the previous dialog first means m_Progress tracks a single dialog; the
				// final true makes it indeterminate.
				if (m_Progress != null)
					m_Progress.dismiss();
				m_Progress = ProgressDialog.show(app, title, msg, true);
			}
		});
	}

	public static void Progressbardissmis() {
		app.runOnUiThread(new Runnable() {
			public void run() {
				if (m_Progress != null)
					m_Progress.dismiss();
				// Cleared so a later dismiss does not act on a dialog that is already gone.
				m_Progress = null;
			}
		});
	}

	public static void ProgressbarGiftList() {
		showProgress(app.getString(R.string.giftListPBtitle), app.getString(R.string.giftListPBmsg));
	}

	public static void ProgressbarGift() {
		showProgress(app.getString(R.string.giftPBtitle), app.getString(R.string.giftPBmsg));
	}

	public static void ProgressbarHMFMbuyCheck() {
		showProgress("", app.getString(R.string.loadingmsg));
	}

	public static String get_appdir() {
		return app.getFilesDir().getAbsolutePath();
	}

	public static String getMacAddress() {
		return NetworkUtil.getMacAddress(app);
	}

	// 통신사 코드 -> LapService 벤더 문자
	public static String GetMakeStringTeleComIdx() {
		// 11 maps to VNDR_SKT and 12 to VNDR_KT; every other value falls back to VNDR_LG.
		switch (loveserver.TELECOM) {
		case 11: return LapService.VNDR_SKT;
		case 12: return LapService.VNDR_KT;
		default: return LapService.VNDR_LG;
		}
	}

	public static boolean TstoreCheck() {
		try {
			// getPackageInfo throws NameNotFoundException when the package is absent, which
			// becomes false.
			app.getPackageManager().getPackageInfo(TSTORE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void TstoreRun() {
		// getLaunchIntentForPackage returns null when the package is absent, so check with
		// TstoreCheck first.
		startActivity(getPackageManager().getLaunchIntentForPackage(TSTORE_PACKAGE));
	}

	public void GoogleAnalyticsDispatch() {
		EasyTracker.getTracker().dispatch();
	}

	public void GoogleAnalyticsEcommerce(int price, String code, String name) {
		EasyTracker.getTracker().trackTransaction(code, name, price);
	}

	// 엔진(네이티브) 함수
	public static native void nativeSetServiceResult(int service, int msg);
	/**
	 * Implemented in the library loaded in onCreate; calling them before that throws
	 * UnsatisfiedLinkError.
	 */
	public static native void PingFinish(int code);
	public static native void giftIDX(int type, int giftIdx, short itemIdx, short itemCnt);
}
