/*
 * Reads and writes 2, 4 and 8-byte integers in byte arrays in big-endian order, with the most
 * significant byte at addr. Callers must leave room for the whole width after addr, because the
 * only check is the array's own bounds check.
 */
package com.gardevo.server;

public class ByteOrder {
	
	// 2 bytes
	public static void setInt2(byte[] saveData, int addr, int resData)
	{
		// High byte first: 0x1234 stores 0x12 and then 0x34, and any bits above the low 16 are
		// dropped.
		saveData[addr + 0] = (byte)((resData >> 8) & 0x000000ff);
		saveData[addr + 1] = (byte)(resData & 0x000000ff);
	}
	
	public static short getInt2(byte[] saveData, int addr)
	{
		// Masking each byte with 0xff stops sign extension, and the short cast then restores the
		// sign, so bytes FF FE read back as -2.
		return (short)(((saveData[addr + 0] & 0xff) << 8) | (saveData[addr + 1] & 0xff));
	}
	
	// 4 bytes
	public static void setInt4(byte[] saveData, int addr, int resData)
	{
		saveData[addr + 0] = (byte)((resData >> 24) & 0x000000ff);
		saveData[addr + 1] = (byte)((resData >> 16) & 0x000000ff);
		saveData[addr + 2] = (byte)((resData >> 8) & 0x000000ff);
		saveData[addr + 3] = (byte)(resData & 0x000000ff);
	}
	
	public static int getInt4(byte[] saveData, int addr)
	{
		// Each byte is masked before shifting, so bytes 00 00 01 2C read back as 300 and a high
		// byte of 0x80 or more gives a negative int.
		return ((saveData[addr + 0] & 0xff) << 24) | 
			   ((saveData[addr + 1] & 0xff) << 16) |
			   ((saveData[addr + 2] & 0xff) << 8) | 
			   (saveData[addr + 3] & 0xff);
	}
	
	// 8 bytes
	public static void setInt8(byte[] saveData, int addr, long resData)
	{
		// Each byte is masked with a long constant, so bit 63 lands in the first byte unchanged.
		saveData[addr + 0] = (byte)((resData >> 56) & 0x00000000000000ffL);
		saveData[addr + 1] = (byte)((resData >> 48) & 0x00000000000000ffL);
		saveData[addr + 2] = (byte)((resData >> 40) & 0x00000000000000ffL);
		saveData[addr + 3] = (byte)((resData >> 32) & 0x00000000000000ffL);
		saveData[addr + 4] = (byte)((resData >> 24) & 0x00000000000000ffL);
		saveData[addr + 5] = (byte)((resData >> 16) & 0x00000000000000ffL);
		saveData[addr + 6] = (byte)((resData >> 8) & 0x00000000000000ffL);
		saveData[addr + 7] = (byte)(resData & 0x00000000000000ffL);
	}
	
	public static long getInt8(byte[] saveData, int addr)
	{
		// The long mask 0xffL makes every shift happen in 64 bits; an int mask would shift by 56
		// modulo 32.
		return ((saveData[addr + 0] & 0xffL) << 56) | 
			   ((saveData[addr + 1] & 0xffL) << 48) |
			   ((saveData[addr + 2] & 0xffL) << 40) | 
			   ((saveData[addr + 3] & 0xffL) << 32) |
			   ((saveData[addr + 4] & 0xffL) << 24) | 
			   ((saveData[addr + 5] & 0xffL) << 16) | 
			   ((saveData[addr + 6] & 0xffL) << 8) | 		   
			   (saveData[addr + 7] & 0xffL);
	}


}
