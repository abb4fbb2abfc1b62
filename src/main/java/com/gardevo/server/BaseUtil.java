/*
 * Returns the current local time as text in the pattern yyyy.MM.dd HH:mm:ss SSS, with milliseconds
 * last.
 */
package com.gardevo.server;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class BaseUtil {
	
	public static String GetTime(){
	    Calendar now = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss SSS");     
        return sdf.format(now.getTime());	
	}
}
