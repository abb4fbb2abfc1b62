/*
 * Maps server result codes to Korean labels for display: each failure code has the high bit set,
 * so it is a negative int, and success is 0.
 */
package com.tormelia.ext.common;

public class RCodeConstants {
	/**
	 * 0x80000000 equals Integer.MIN_VALUE, and each later failure code is one higher.
	 */
	public static final int RCODE_FAIL_SERVER_INTERNAL_ERROR = 0x80000000;
	public static final int RCODE_FAIL_INVALID_TARGET = 0x80000001;
	public static final int RCODE_FAIL_WRONG_REQUEST = 0x80000002;
	public static final int RCODE_FAIL_ALREADY_EXIST_TARGET = 0x80000003;
	public static final int RCODE_FAIL_INVALID_SESSION = 0x80000004;
	public static final int RCODE_FAIL_RUNTIME_EXCEPTION = 0x80000005;

	public static final int RCODE_OK = 0;

	public static String toString(int rCode) {
		switch (rCode) {
		case RCODE_FAIL_SERVER_INTERNAL_ERROR: {
			return "서버 내부오류";
		}
			
		case RCODE_FAIL_INVALID_TARGET: {
			return "대상을 찾을 수 없음";
		}
			
		case RCODE_FAIL_WRONG_REQUEST: {
			return "잘못된 요청";
		}
			
		case RCODE_FAIL_ALREADY_EXIST_TARGET: {
			return "이미 대상이 있음";
		}
			
		case RCODE_FAIL_INVALID_SESSION: {
			return "세션이 유효하지 않음";
		}

		case RCODE_FAIL_RUNTIME_EXCEPTION: {
			return "런타임 예외 오류";
		}
			
		case RCODE_OK: {
			return "성공";
		}
			
		// Any code without a case, positive ones included, gives an empty string.
		default: {
			return "";
		}
		}
	}
}
