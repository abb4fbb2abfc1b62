/*
 * Response subclass adding no fields to the inherited code and message.
 */
package com.gardevo.server;

class ResponseUserRegister extends Response{
	
}
