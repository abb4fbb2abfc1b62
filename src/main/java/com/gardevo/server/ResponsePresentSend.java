/*
 * Response subclass adding nothing to the inherited code and message.
 */
package com.gardevo.server;

class ResponsePresentSend extends Response{
	
}
