/*
 * Singleton that passes page views, events and dispatch unchanged to the underscore-prefixed
 * AnalyticsObject methods.
 */
package com.tormelia.ext.service;

import com.tormelia.module.service.AnalyticsObject;

public class Analytics extends AnalyticsObject {
	public static Analytics INSTANCE = new Analytics();

   	public void laPage(String strPage) {
		super._laPage(strPage);
	 }

	public void laEvent(String strCategory, String strAction, String strLabel, long lValue) {
		super._laEvent(strCategory, strAction, strLabel, lValue);
	}

	public void dispatch() {
		super._dispatch();
	}
}
