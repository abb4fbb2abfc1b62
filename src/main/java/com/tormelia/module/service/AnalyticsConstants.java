/*
 * Holds the form field names and fixed values for analytics requests. The page and event senders
 * fill the type and item fields, and AnalyticsSender adds the common fields just before posting.
 */
package com.tormelia.module.service;

public class AnalyticsConstants 
{
	/**
	 * The value stored under the type field tells a page record from an event record; both kinds
	 * put their first value under the same item1 key.
	 */
	public static final String ANALYTICS_TYPE_PAGE = "page";
	public static final String ANALYTICS_TYPE_EVENT = "event";
	public static final String ANALYTICS_PAGE_PARAM_ITEM1 = "item1";
	public static final String ANALYTICS_EVENT_PARAM_ITEM1 = "item1";
	public static final String ANALYTICS_EVENT_PARAM_ITEM2 = "item2";
	public static final String ANALYTICS_EVENT_PARAM_ITEM3 = "item3";
	
	public static final String ANALYTICS_EVENT_PARAM_VALUE1 = "value1";
	
	public static final String ANALYTICS_GROUP_EVENT_MAJOR = "ContentType";
	public static final String ANALYTICS_GROUP_EVENT_MINOR = "Event";
	public static final String ANALYTICS_GROUP_PAGE_MAJOR = "ContentType";
	public static final String ANALYTICS_GROUP_PAGE_MINOR = "Page";
	
	/**
	 * These common keys are the same strings that SessionConstants and GCM registration use for
	 * package, version, checksum and user identifiers.
	 */
	public static final String PARAMETER_APP_PACKAGE = "apppkg";
	public static final String PARAMETER_PROTOCOLVERSION = "pver";
	public static final String PARAMETER_ANALYTICS_CHECKSUM = "chksum";
	//type/item1/item2.item3.value 사용자가 설정해야 하는 값들.
	
	public static final String PARAMETER_ANALYTICS_TYPE = "type";
	/**
	 * AnalyticsSender.post fills this with the milliseconds between when a sender was created and
	 * when it was dispatched.
	 */
	public static final String PARAMETER_ANALYTICS_DELAY = "delay";
	public static final String PARAMETER_ANALYTICS_USER_PNUM = "id_pnum";
	public static final String PARAMETER_ANALYTICS_USER_MACADDR = "id_mac";
	
	
	public static final String PROTOCOLVERSION = "1";
}
