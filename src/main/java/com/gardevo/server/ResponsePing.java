/*
 * Response adding long mMiliscond and int mRecvData, both starting at 0.
 */
package com.gardevo.server;

class ResponsePing extends Response{
	public long mMiliscond = 0;
	public int mRecvData = 0;
}
