/*
 * Response adding an int present count and the byte mBlock, both starting at 0.
 */
package com.gardevo.server;

class ResponseLogin extends Response
{
	public int mPresentNum = 0;
	public byte mBlock = 0;
}
