/*
 * Builds one queued page-view record that holds only the type and the page name;
 * AnalyticsSender.post adds the shared fields at send time.
 */
package com.tormelia.module.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AnalyticsContentPageSender extends AnalyticsSender
{
	public AnalyticsContentPageSender(String strPage)
	{
		// A null or empty page name throws at once, so a bad call never reaches the queue.
		if( strPage==null || strPage.length() <= 0) throw new RuntimeException("strPage is empty.");
		
		try {
			mMapData.put(AnalyticsConstants.PARAMETER_ANALYTICS_TYPE, URLEncoder.encode(AnalyticsConstants.ANALYTICS_TYPE_PAGE, "UTF-8"));
			mMapData.put(AnalyticsConstants.ANALYTICS_PAGE_PARAM_ITEM1, URLEncoder.encode(strPage, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
}
