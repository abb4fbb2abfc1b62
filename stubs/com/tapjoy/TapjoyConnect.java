package com.tapjoy;

import android.content.Context;
import android.util.Log;

/*
 * Stand-in for the Tapjoy ad service (not served by any registry here).
 * It logs (tag "TapjoyConnect") the calls; there are no offers and no points.
 */
public class TapjoyConnect {
	private static final String TAG = "TapjoyConnect";
	private static final TapjoyConnect INSTANCE = new TapjoyConnect();

	public static TapjoyConnect getTapjoyConnectInstance() {
		return INSTANCE;
	}

	/**
	 * Shows nothing, unlike Tapjoy's offer wall.
	 */
	public void showOffers() {
		Log.i(TAG, "showOffers: no offers");
	}

	public void getTapPoints(Context context) {
		Log.i(TAG, "getTapPoints: 0 points");
	}
}
