/*
 * Response subclass adding no fields beyond the inherited code and message.
 */
package com.gardevo.server;

class ResponseLogout extends Response
{

}
