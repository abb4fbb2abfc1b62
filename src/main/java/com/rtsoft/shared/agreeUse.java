/*
 * Shows a consent dialog built from the agreed_use layout that cannot be closed by the back key or
 * by touching outside it. Pressing confirm reports SRVC_PRIVACYMOBIRIX success to
 * SharedActivity.lapService, and the caller's dismiss listener then runs. It relies on lapService
 * existing, which SharedActivity.onCreate sets up just before creating this object.
 */
package com.rtsoft.shared;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.belrefen.service.LapService;
import com.teldenix.KRggFLOD2b.R;

/*
 * 사용 동의서 : 확인을 누르면 게임에 동의 결과(SRVC_PRIVACYMOBIRIX 성공)를 알림
 */
public class agreeUse {
	private SharedActivity app;

	public agreeUse(SharedActivity _app) {
		app = _app;
	}

	public void openAgreedDialog(DialogInterface.OnDismissListener onDismiss) {
		new AlertDialog.Builder(app)
			.setTitle(R.string.agree_title)
			.setView(app.getLayoutInflater().inflate(R.layout.agreed_use, null))
			.setCancelable(false)
			.setPositiveButton(R.string.agree_confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// The click handler runs before the button dismisses the dialog, so the result
					// is set before onDismiss fires.
					SharedActivity.lapService.setServiceResult(LapService.SRVC_PRIVACYMOBIRIX, SharedActivity.lapService.SRVC_RETMSG_SUCCESS);
				}
			})
			.setOnDismissListener(onDismiss)
			.show();
	}
}
