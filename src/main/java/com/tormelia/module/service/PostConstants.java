package com.tormelia.module.service;

public class PostConstants 
{
	// Common Parameter
	public static final String REQ_COMMON_TYPE = "type";
	public static final String REQ_COMMON_APP_PACKAGE = "apppkg";
	public static final String REQ_COMMON_USER_PNUM = "id_pnum";

	public static final String REQ_COMMON_USER_MACADDR = "id_mac";
	public static final String REQ_COMMON_PROTOCOLVERSION = "pver";

	public static final String REQ_COMMON_CHECKSUM = "chksum";
	public static final String REQ_COMMON_SEED = "seed";

	// Common Response
	
	public static final String RESP_COMMON_RCODE= "rcode";
	/**
	 * Each response type aliases its request type, so a response echoes the type it answers.
	 */
	public static final String RESP_COMMON_TYPE = REQ_COMMON_TYPE;
	public static final String RESP_COMMON_APP_PACKAGE = REQ_COMMON_APP_PACKAGE;
	public static final String RESP_COMMON_DATA = "data";
	public static final String RESP_COMMON_PROTOCOLVERSION = REQ_COMMON_PROTOCOLVERSION;
	public static final String RESP_COMMON_CHECKSUM = REQ_COMMON_CHECKSUM;

	//1. 인스턴스 일회성 포스트 시작===========================================
	//1.1. 인스턴스 일회성 포스트 받음===========================================
	// POST Type
	public static final String REQ_TYPE_ONEDAYPOSTREAD = "opostread";//특정한 포스트 받음

	// RESP Type
	public static final String RESP_TYPE_ONEDAYPOSTREAD = REQ_TYPE_ONEDAYPOSTREAD;

	// POST Parameter
	public static final String REQ_TYPE_ONEDAYPOSTREAD_POSTIDX = "postidx";
	//1.1. 인스턴스 일회성 포스트 받음 END===========================================

	//1.2. 인스턴스 일회성 포스트 목록 요청===========================================
	// POST Type
	public static final String REQ_TYPE_ONEDAYPOSTCANSENDLIST = "opostcansendlist";////받을 수 있는 포스트 리스트를 요청함 // 타겟되어지는 사용자는 필요 없다 생각해서 뺌
	// RESP Type
	public static final String RESP_TYPE_ONEDAYPOSTCANSENDLIST = REQ_TYPE_ONEDAYPOSTCANSENDLIST;
	
	// POST Parameter
	public static final String REQ_TYPE_ONEDAYPOSTCANSENDLIST_DATA = "data";//사용자 자신의 번호만 넣어서 보냄
	//1.2. 인스턴스 일회성 포스트 목록 요청 END===========================================

	//1.3. 일일 인스턴스 일회성 포스트 보내기===========================================
	// POST Type
	public static final String REQ_TYPE_ONEDAYPOSTSEND = "opostsend";////일일 한개만 보내는 포스트 보냄
	// RESP Type
	public static final String RESP_TYPE_ONEDAYPOSTSEND = REQ_TYPE_ONEDAYPOSTSEND;

	// POST Parameter
	public static final String REQ_TYPE_ONEDAYPOSTSEND_DATA = "data";//JSON형식의 스트링
	/**
	 * The one-day and the permanent send use the same key strings "data", "targetpnum" and
	 * "postidx".
	 */
	public static final String REQ_TYPE_ONEDAYPOSTSEND_USERTARGET_PNUM = "targetpnum";//받을 사람의 유니크 값.
	// POST Response
	public static final String RESP_TYPE_ONEDAYPOSTSEND_POSTIDX = "postidx";
	//1.3. 일일 인스턴스 일회성 포스트 보내기 END===========================================
	//1. 인스턴스 일회성 포스트 끝===========================================
	
	//2. 영구 사용 가능한 포스트 시작===========================================
	//2.1. 특정한 영구사용가능 포스트 받음===========================================
	// POST Type
	public static final String REQ_TYPE_POSTREAD = "postread";//특정한 포스트 받음

	// RESP Type
	public static final String RESP_TYPE_POSTREAD = REQ_TYPE_POSTREAD;

	// POST Parameter
	public static final String REQ_TYPE_POSTREAD_POSTIDX = "postidx";
	//2.1. 특정한 영구사용가능 포스트 받음 END===========================================

	//2.2. 받을 수 있는 리스트를 요청함===========================================
	// POST Type
	public static final String REQ_TYPE_POSTLIST = "postlist";////받을 수 있는 포스트 리스트를 요청함 // 타겟되어지는 사용자는 필요 없다 생각해서 뺌
	// RESP Type
	public static final String RESP_TYPE_POSTLIST = REQ_TYPE_POSTLIST;
	
	// POST Response
	public static final String RESP_TYPE_POSTLIST_POSTIDX = "postidx";
	//2.2. 받을 수 있는 리스트를 요청함 END===========================================

	//2.3. 영구 사용 포스트 보내기===========================================
	// POST Type
	public static final String REQ_TYPE_POSTSEND = "postsend";////영구 사용 가능한 포스트 보냄
	// RESP Type
	public static final String RESP_TYPE_POSTSEND = REQ_TYPE_POSTSEND;

	// POST Parameter
	public static final String REQ_TYPE_POSTSEND_DATA = "data";//JSON형식의 스트링
	public static final String REQ_TYPE_POSTSEND_USERTARGET_PNUM = "targetpnum";//받을 사람의 유니크 값.
	/**
	 * Only the permanent send carries an expiry parameter.
	 */
	public static final String REQ_TYPE_POSTSEND_DATE_EXPIRE = "dateexpire";//만료 시간
	// POST Response
	public static final String RESP_TYPE_POSTSEND_POSTIDX = "postidx";
	//2.3. 영구 사용가능 포스트 보내기 END===========================================
	//2. 영구 사용 가능한 포스트 끝===========================================
	
	public static final String PROTOCOLVERSION = "1";
}
