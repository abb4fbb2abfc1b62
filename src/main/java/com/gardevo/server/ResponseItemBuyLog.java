/*
 * Response subclass carrying a long key that starts at -1.
 */
package com.gardevo.server;

class ResponseItemBuyLog extends Response{
	public long mKey = -1;
}
