/*
 * Response carrying one present index, set to -1 until assigned.
 */
package com.gardevo.server;

class ResponsePresentRecv extends Response{
	public int mPresentIdx = -1;
}
