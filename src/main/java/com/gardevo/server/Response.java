/*
 * Base response fields: a short code starting at 0 and a null message.
 */
package com.gardevo.server;

//응답 수신
class Response{
	public short mCode = 0;
	public String mMessage = null;
}
