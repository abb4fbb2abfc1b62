package com.tormelia.module.utility;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/*
 * 체크섬 생성용 MD5
 *    beginMD5() -> updateMD5(...) 반복 -> endMD5() : 넣은 바이트 전체의 MD5 (소문자 hex)
 */
public class MD5Client {
	private MessageDigest mDigest = null;

	/**
	 * Call beginMD5 before the other two, since mDigest stays null until then. digest() resets the
	 * instance, so each checksum starts here.
	 */
	public void beginMD5() {
		try {
			mDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}

	public void updateMD5(byte[] data) {
		mDigest.update(data);
	}

	public String endMD5() {
		byte[] hash = mDigest.digest();
		StringBuilder sb = new StringBuilder();
		for (byte b : hash) {
			// The & 0xff keeps bytes above 0x7f from printing as negative, and %02x pads each to
			// two digits, so 16 bytes give 32 characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
