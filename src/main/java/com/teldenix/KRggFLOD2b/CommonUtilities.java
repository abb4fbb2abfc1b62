package com.teldenix.KRggFLOD2b;

/**
 * Constants common to other classes in the app.
 */
public final class CommonUtilities {

	/**
	 * Tag used on log messages.
	 */
	public static final String TAG = "GCM";

	/**
	 * Intent's extra that contains the message to be displayed.
	 */
	public static final String EXTRA_MESSAGE = "message";

	/**
	 * GCM sender ID; registration and the messages received are tied to this sender.
	 */
	public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * Base URL of the GCM server.
	 */
	static final String SERVER_URL = "http://push.example/gcm-server";
}
