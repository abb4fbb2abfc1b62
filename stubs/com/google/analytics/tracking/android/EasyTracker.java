package com.google.analytics.tracking.android;

import android.util.Log;

/*
 * Stand-in for Google Analytics' EasyTracker (not served by any registry here).
 * It only logs (tag "EasyTracker") what the game tracks; nothing is sent.
 */
public class EasyTracker {
	private static final String TAG = "EasyTracker";
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getTracker() {
		return INSTANCE;
	}

	public void trackEvent(String category, String action, String label, Long value) {
		Log.i(TAG, "event " + category + " / " + action + " / " + label + " / " + value);
	}

	public void trackView(String page) {
		Log.i(TAG, "view " + page);
	}

	public void trackTransaction(String sku, String name, long price) {
		Log.i(TAG, "transaction " + sku + " / " + name + " / " + price);
	}

	/**
	 * Sends nothing; the real one sends queued hits.
	 */
	public void dispatch() {
		Log.i(TAG, "dispatch");
	}
}
