/*
 * Response with current version, new version and download URL strings, all null at first.
 */
package com.gardevo.server;

class ResponseVersionCheck extends Response
{
	public String mCurrentVersion = null; 
	public String mNewVersion = null;
	public String mDownUrl = null;

}
