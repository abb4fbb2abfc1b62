package com.gardevo.server;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/*
 * Stand-in for KISA's SEED reference code (not served by any registry here):
 * the SEED block cipher itself is BouncyCastle's SEEDEngine.
 * The round key array carries the 16 byte user key (big-endian in its first 4 ints);
 * BouncyCastle derives the round keys from it.
 */
public class SEED_KISA {
	public static void SeedRoundKey(int[] roundKey, byte[] userKey) {
		for (int i = 0; i < 4; i++) {
			roundKey[i] = ByteOrder.getInt4(userKey, i * 4);
		}
	}

	public static void SeedEncrypt(byte[] in, int[] roundKey, byte[] out) {
		process(true, in, roundKey, out);
	}

	public static void SeedDecrypt(byte[] in, int[] roundKey, byte[] out) {
		process(false, in, roundKey, out);
	}

	private static void process(boolean encrypt, byte[] in, int[] roundKey, byte[] out) {
		byte[] userKey = new byte[16];
		for (int i = 0; i < 4; i++) {
			ByteOrder.setInt4(userKey, i * 4, roundKey[i]);
		}
		SEEDEngine engine = new SEEDEngine();
		engine.init(encrypt, new KeyParameter(userKey));
		engine.processBlock(in, 0, out, 0);
	}
}
