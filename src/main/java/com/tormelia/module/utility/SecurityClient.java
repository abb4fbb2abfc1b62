package com.tormelia.module.utility;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/*
 * LAPT 서버로 보내는 값 암호화
 *    AES(앱 공용 키) -> Base64 (줄바꿈 없음), 서버는 같은 키로 복호화
 */
public class SecurityClient {
	private static final byte[] APP_KEY = "TormeLiaLAPTKey1".getBytes();

	public static String encrypt(String strPlain) throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(APP_KEY, "AES"));
		return Base64.encodeToString(cipher.doFinal(strPlain.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
