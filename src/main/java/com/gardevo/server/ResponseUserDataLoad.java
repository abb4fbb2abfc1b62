/*
 * Response carrying a user data byte array, null until assigned.
 */
package com.gardevo.server;

class ResponseUserDataLoad extends Response{
	public byte [] mUserData = null;
}
