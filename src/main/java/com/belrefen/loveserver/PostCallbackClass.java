/*
 * Receives gift-post results from the PostCallback service and passes them to SharedActivity's
 * static helpers. A successful list feeds each entry that has an item into Gift_Setting, reports
 * whether any entries arrived, may start a point request, dismisses the progress bar and can open
 * the gift list. Failures dismiss the progress bar and show an alert posted through the static
 * Handler. A successful claim reads the last chosen entry from the gift dialog to log analytics
 * and call giftIDX.
 */
package com.belrefen.loveserver;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;

import com.belrefen.service.LapService;
import com.google.analytics.tracking.android.EasyTracker;
import com.teldenix.KRggFLOD2b.R;
import com.tormelia.ext.service.Analytics;
import com.tormelia.ext.service.callback.PostCallback;
import com.rtsoft.shared.SharedActivity;

import java.util.Map;

public class PostCallbackClass implements PostCallback {

	/**
	 * Because it is static, every instance posts to the looper of the thread that first loaded
	 * this class.
	 */
	public static Handler m_handler = new Handler();
	SharedActivity app = null;

	PostCallbackClass(SharedActivity _app) {
		app = _app;
	}

	@Override
	public void respInstantPostList(Map<String, String>[] arrPostList) {
		for (int i = 0; i < arrPostList.length; i++) {
			String strIdxPost = arrPostList[i].get("postidx");
			String strItem = arrPostList[i].get("item");
			// Entries with no "item" key are skipped, while a missing "postidx" is passed on as
			// null.
			if (strItem == null)
				continue;

			SharedActivity.Gift_Setting(0, strItem, strIdxPost);
		}
		// 넘어온값이 있다면

		if (arrPostList.length > 0) {
			SharedActivity.PingFinish(36); // 선물박스있음
		} else {
			SharedActivity.PingFinish(37); // 선물박스 없음
		}

		// A list of 0 to 9 entries, including an empty one, triggers the service request.
		if (arrPostList.length < 10) {
			SharedActivity.AppAndroidService(LapService.SRVC_TAPJOYPOINTREQUEST, 0);
		} // 선물 받은 갯수가 10개 미만이면 서버를 돌린다.

		SharedActivity.Progressbardissmis();

		// The list screen opens only when this loveserver flag is set.
		if (loveserver.m_bShowGiftList) {
			SharedActivity.Call_GiftList();
		}
	}

	@Override
	public void respInstantPostListFail(int rcode) {
		SharedActivity.Progressbardissmis();
		// When the flag is unset, a failure only dismisses the progress bar.
		if (loveserver.m_bShowGiftList) {
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					AlertDialog.Builder builder = new AlertDialog.Builder(app);
					builder.setTitle("실패");
					builder.setIcon(android.R.drawable.ic_dialog_alert);
					builder.setMessage("선물리스트를 가져오는 데 실패하였습니다. 나중에 다시 시도해주세요.");
					builder.setPositiveButton("확인",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									return;
								}
							});
					builder.show();
				}
			});
		}
	}

	@Override
	public void respInstantPostReceived(long idxPost) {
		// 선물을 정상적으로 받았을때
		int iValue = 0;
		// Every value here comes from m_LastGiftList rather than idxPost, so that entry must
		// already hold the claimed gift. For items whose name contains the tap-point label, the
		// event value is count/10 using integer division, so 25 gives 2; for other items it is 0.
		if (SharedActivity.lapService.giftdlg.m_LastGiftList.GetItemName()
				.indexOf("탭포인트") > -1)
			iValue = SharedActivity.lapService.giftdlg.m_LastGiftList
					.GetItemCNT() / 10;
		
		Analytics.INSTANCE.laEvent(
				app.getResources().getString(R.string.app_name), "선물받기",
				"["
						+ SharedActivity.lapService.giftdlg.m_LastGiftList.GetItemName()
						+ "] : "
						+ SharedActivity.lapService.giftdlg.m_LastGiftList.GetItemCNT()
						+ "개", iValue);
		
		Analytics.INSTANCE.dispatch();
		
		EasyTracker.getTracker().trackEvent(
				app.getResources().getString(R.string.app_name), "선물받기",
				"["
						+ SharedActivity.lapService.giftdlg.m_LastGiftList.GetItemName()
						+ "] : "
						+ SharedActivity.lapService.giftdlg.m_LastGiftList.GetItemCNT()
						+ "개", (long) iValue);

		app.GoogleAnalyticsDispatch();

		// The long gift index is narrowed to int, so an index above Integer.MAX_VALUE would wrap.
		SharedActivity.giftIDX(1,
				(int) SharedActivity.lapService.giftdlg.m_LastGiftList
						.GetGiftIDX(),
				SharedActivity.lapService.giftdlg.m_LastGiftList.GetItemIDX(),
				SharedActivity.lapService.giftdlg.m_LastGiftList.GetItemCNT());	
	}

	@Override
	public void respInstantPostReceivedFail(long idxPost, int rcode) {
		// 선물을 가져오려고 두들겼는데 오류가 떴을때
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				// Unlike the list failure, the progress bar is dismissed inside the posted
				// Runnable and so waits for the Handler.
				SharedActivity.Progressbardissmis();

				AlertDialog.Builder builder = new AlertDialog.Builder(app);
				builder.setTitle("실패");
				builder.setIcon(android.R.drawable.ic_dialog_alert);
				builder.setMessage("선물을 가져오는 데 실패하였습니다. 나중에 다시 시도해주세요.");
				builder.setPositiveButton("확인",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int id) {
								return;
							}
						});
				builder.show();
			}
		});
	}

	/**
	 * The send, one-day and deprecated receive callbacks have empty bodies; only the list and
	 * receive results take any action.
	 */
	@Override
	public void respInstantPostSend(long idxPost) {

	}

	@Override
	public void respInstantPostSendFail(int rcode) {

	}

	@Override
	public void respInstantOneDayPostSend(long idxPost) {

	}

	@Override
	public void respInstantOneDayPostSendFail(int rcode) {

	}

	@Override
	public void respInstantOneDayPostCanSendList(String[] arrStrUserList) {

	}

	@Override
	public void respInstantOneDayPostCanSendListFail(int rcode) {

	}

	@Override
	@Deprecated
	public void respInstantOneDayPostReceived(long idxPost) {

	}

	@Override
	@Deprecated
	public void respInstantOneDayPostReceivedFail(long idxPost, int rcode) {

	}
}
