/*
 * Builds one queued analytics event record. It stores URL-encoded type, category, action, label
 * and value fields, and AnalyticsSender.post adds the common fields later.
 */
package com.tormelia.module.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentEventSender extends AnalyticsSender
{
	public AnalyticsContentEventSender(String strCategory, String strAction, String strLabel, long lValue)
	{
		// Only the category is required; a null action or label is sent as an empty string, not
		// left out.
		if( strCategory==null || strCategory.length() <= 0) throw new RuntimeException("strCategory is empty.");
		if( strAction == null) strAction = "";
		if( strLabel == null) strLabel = "";

		// UTF-8 is a charset every Java runtime must support, so the catch is not expected to run;
		// if it did, the fields after the failing one would be missing.
		try {
			mMapData.put(AnalyticsConstants.PARAMETER_ANALYTICS_TYPE, URLEncoder.encode(AnalyticsConstants.ANALYTICS_TYPE_EVENT, "UTF-8"));
			mMapData.put(AnalyticsConstants.ANALYTICS_EVENT_PARAM_ITEM1, URLEncoder.encode(strCategory, "UTF-8"));
			mMapData.put(AnalyticsConstants.ANALYTICS_EVENT_PARAM_ITEM2, URLEncoder.encode(strAction, "UTF-8"));
			mMapData.put(AnalyticsConstants.ANALYTICS_EVENT_PARAM_ITEM3, URLEncoder.encode(strLabel, "UTF-8"));
			// The long goes out as its decimal text, so 42 becomes "42".
			mMapData.put(AnalyticsConstants.ANALYTICS_EVENT_PARAM_VALUE1, URLEncoder.encode(String.valueOf(lValue), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
