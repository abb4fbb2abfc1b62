/*
 * Holds the form field names and fixed values for session requests. The response keys reuse the
 * request names where both sides carry the same field.
 */
package com.tormelia.module.service;

public class SessionConstants 
{
	// Common Parameter
	public static final String REQ_COMMON_TYPE = "type";
	public static final String REQ_COMMON_APP_PACKAGE = "apppkg";
	public static final String REQ_COMMON_USER_PNUM = "id_pnum";
	public static final String REQ_COMMON_USER_MACADDR = "id_mac";
	public static final String REQ_COMMON_PROTOCOLVERSION = "pver";

	/**
	 * Sent with the common fields: the checksum field and a seed field.
	 */
	public static final String REQ_COMMON_CHECKSUM = "chksum";
	public static final String REQ_COMMON_SEED = "seed";

	// Common Response
	public static final String RESP_COMMON_RCODE= "rcode";
	/**
	 * Each alias points at its request constant, so a rename on one side applies to both.
	 */
	public static final String RESP_COMMON_TYPE = REQ_COMMON_TYPE;
	public static final String RESP_COMMON_APP_PACKAGE = REQ_COMMON_APP_PACKAGE;
	public static final String RESP_COMMON_DATA = "data";
	public static final String RESP_COMMON_PROTOCOLVERSION = REQ_COMMON_PROTOCOLVERSION;
	public static final String RESP_COMMON_CHECKSUM = REQ_COMMON_CHECKSUM;

	// POST Type
	public static final String REQ_TYPE_SESSION = "ss";

	// RESP Type
	public static final String RESP_TYPE_SESSION = REQ_TYPE_SESSION;

	// POST Response
	public static final String RESP_TYPE_SESSION_KEY = "key";
	/**
	 * A successful session response carries the session value under key and its expiry under
	 * dateexpire.
	 */
	public static final String RESP_TYPE_SESSION_DATE_EXPIRE= "dateexpire";
	
	/**
	 * The session protocol version; it is sent under the pver field, like the analytics version.
	 */
	public static final String PROTOCOLVERSION = "1";
}
