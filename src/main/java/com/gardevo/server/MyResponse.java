/*
 * Response subclass adding long, int, String and byte-array fields, plus bServerWorkCheck.
 */
package com.gardevo.server;

class MyResponse extends Response{
	public long longDmy1 = 0; 
	public int intDmy1 = 0;
	public String strDmy1 = "";
	public int bServerWorkCheck = 0; // 서버 작업 확인
	
	public byte [] byteDmy;


}
