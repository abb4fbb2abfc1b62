/*
 * Response subclass with one long key, set to -1 until assigned.
 */
package com.gardevo.server;

class ResponseItemBuyKey extends Response{
	public long mKey = -1;
}
