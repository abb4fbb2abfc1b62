/*
 * Holds the debug switch and log tag for the service module.
 */
package com.tormelia.module.service;

public class ModuleConstants {
	public static final boolean DEBUG = true;
	public static final String TAG = "LAPTService";
}
