/*
 * Defines short message ids in two groups, CS_ and SC_. Each SC_ code equals its CS_ counterpart
 * plus 100: CS_LOGIN 109 pairs with SC_LOGIN 209, and CS_PING 301 with SC_PING 401.
 */
package com.gardevo.server;

public class HunterMsg
{
	
	/**
	 * CS_ codes run from 101 to 111, with 301 for ping; no two constants in the class share a
	 * value.
	 */
	public static final short CS_VERSION_CHECK    = 111;

	// comon
	public static final short CS_LOGIN    = 109;
	public static final short CS_LOGOUT    = 110;

	// user data
	public static final short CS_USER_REGISTER    = 101;
	public static final short CS_USER_DATA_LOAD   = 102;
	public static final short CS_USER_DATA_SAVE   = 103;

	// item buy 
	public static final short CS_ITEM_BUY_KEY  = 104;
	public static final short CS_ITEM_BUY_LOG  = 105;

	// present 
	public static final short CS_PRESENT_SEND = 106;
	public static final short CS_PRESENT_LIST = 107;
	public static final short CS_PRESENT_RECV = 108;

	// ping
	public static final short CS_PING   = 301;




	/**
	 * SC_ codes run from 201 to 211, with 401 for ping.
	 */
	public static final short SC_VERSION_CHECK    = 211;

	// comon
	public static final short SC_LOGIN    = 209;
	public static final short SC_LOGOUT    = 210;

	// user data
	public static final short SC_USER_REGISTER    = 201;
	public static final short SC_USER_DATA_LOAD   = 202;
	public static final short SC_USER_DATA_SAVE   = 203;

	// item buy 
	public static final short SC_ITEM_BUY_KEY  = 204;
	public static final short SC_ITEM_BUY_LOG  = 205;

	// present 
	public static final short SC_PRESENT_SEND = 206;
	public static final short SC_PRESENT_LIST = 207;
	public static final short SC_PRESENT_RECV = 208;

	// ping
	public static final short SC_PING   = 401;


	
	
}
