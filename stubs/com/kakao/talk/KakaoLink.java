package com.kakao.talk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/*
 * Stand-in for the KakaoTalk link library (not served by any registry here).
 * Builds the kakaolink: VIEW intent that the KakaoTalk app, when installed, handles.
 */
public class KakaoLink {
	private Context context;
	private String uri;

	public KakaoLink(Context context, String url, String appId, String appVer, String message, String appName,
			String encoding) throws UnsupportedEncodingException {
		this.context = context;
		this.uri = "kakaolink://sendurl?msg=" + URLEncoder.encode(message, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding)
				+ "&appname=" + URLEncoder.encode(appName, encoding);
	}

	public boolean isAvailable() {
		return !context.getPackageManager().queryIntentActivities(getIntent(), PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
	}

	public Intent getIntent() {
		return new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}
}
