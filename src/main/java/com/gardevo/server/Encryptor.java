/*
 * Wraps SEED_KISA: Encode copies src into a len-byte buffer, cutting it short or padding it with
 * zeros, and encrypts that buffer with round keys built from UserKey; Decode decrypts len bytes.
 * Init runs inside each call and rebuilds the shared static key table, so any change to UserKey
 * takes effect on the next call.
 */
package com.gardevo.server;

public class Encryptor {
	
	// SEED user key (16 bytes)
	public static byte []UserKey = {
		0, 0, 0, 0, 0, 0, 0, 0, 
		0, 0, 0, 0, 0, 0, 0, 0
	};
	 
	
	private static int [] key = new int [32];
	
	public static void Init(){
		SEED_KISA.SeedRoundKey(key, UserKey);
	}
	
	public static byte[] Encode(byte [] src, int len){
		Init();
		
		byte [] data = new byte[len];
		
		for (int i=0; i<len; i++){
			if (i < src.length){
				data[i] = src[i];
			}else{
				data[i] = 0;
			}
		}
		
		byte [] out = new byte[len];		
		
		SEED_KISA.SeedEncrypt(data, key, out);
		
		return out;
	}
	
	public static byte []Decode(byte [] src, int len){
		Init();
		
		byte [] out = new byte[len];
		
		SEED_KISA.SeedDecrypt(src, key, out);
		
		return out;
	}
}
