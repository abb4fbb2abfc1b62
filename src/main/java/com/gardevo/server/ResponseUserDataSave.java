/*
 * Response subclass with no fields beyond the inherited code and message.
 */
package com.gardevo.server;

class ResponseUserDataSave extends Response{
	
}
