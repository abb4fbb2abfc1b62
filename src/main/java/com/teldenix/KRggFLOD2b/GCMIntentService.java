/*
 * Handles push messages delivered through GCMServiceCallback. The lifecycle callbacks log, and the
 * registration, unregistration and recoverable-error ones also pass through to super. onMessage
 * acts only on a RECEIVE intent and treats each named extra on its own, in a fixed order. It can
 * toggle or rewrite marker files in the app's files directory, delete save files on external
 * storage, append notice text and post a notification. The sound and vib flags are read first
 * because generateNotification uses them when the gcm extra is present.
 */
package com.teldenix.KRggFLOD2b;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.RemoteViews;

import com.tormelia.ext.gcm.callback.GCMServiceCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

/**
 * Service responsible for handling GCM messages.
 */
public class GCMIntentService extends GCMServiceCallback {
	private static final String TAG = "GCMIntentService";
	/**
	 * Shared across all messages in the process and post-incremented on every notify, so
	 * notifications get ids 0, 1, 2 and so on, and a new one does not replace an earlier one.
	 */
	private static int notifyIdx = 0;

	@Override
	protected void onRegistered(Context context, String registrationId) {
		super.onRegistered(context, registrationId);
		Log.i(TAG, "Device registered: regId = " + registrationId);
	}

	@Override
	protected void onUnregistered(Context context, String registrationId) {
		super.onUnregistered(context, registrationId);
		Log.i(TAG, "Device unregistered: regId = " + registrationId);
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		Log.i(TAG, "Received message");
		String strAction = intent.getAction();
		String strMsg;
		boolean bSound = false;
		boolean bVib = false;
		// Any other action falls through, so the whole method does nothing.
		if (strAction.equals("com.google.android.c2dm.intent.RECEIVE")) {
			// Only the exact value "1" turns sound on; an absent extra or any other value leaves
			// it false. The vib extra below follows the same rule.
			strMsg = intent.getStringExtra("sound");
			if (strMsg != null) {
				if (strMsg.equalsIgnoreCase("1")) {
					bSound = true;
				}
			}
			strMsg = intent.getStringExtra("vib");
			if (strMsg != null) {
				if (strMsg.equalsIgnoreCase("1")) {
					bVib = true;
				}
			}
			// The value "0" deletes the adon file. Any other value opens it in append mode and
			// adds "1", so the file grows by one character per such message. Write errors are
			// swallowed.
			strMsg = intent.getStringExtra("ad");
			if (strMsg != null) {
				if (strMsg.equalsIgnoreCase("0")) {
					//file delete;
					File file = new File(context.getFilesDir().getAbsolutePath()+"/adon");
					file.delete();
				}
				else {
					FileOutputStream fo;
					try {
						fo = new FileOutputStream(context.getFilesDir().getAbsolutePath()+"/adon", true);
						OutputStreamWriter osw = new OutputStreamWriter(fo, context.getResources().getString(R.string.LanguageEncoding));
						BufferedWriter bw = new BufferedWriter(osw);
						bw.write("1");
						bw.close();
					} catch (Exception e) {
					}
				}
			}
			// The old u file is deleted and then opened with append false, so it holds only the
			// latest update value; any failure leaves it missing.
			strMsg = intent.getStringExtra("update");
			if (strMsg != null) {
				File file = new File(context.getFilesDir().getAbsolutePath()+"/u");
				file.delete();
				try {
					FileOutputStream fo = new FileOutputStream(context.getFilesDir().getAbsolutePath()+"/u", false);
					OutputStreamWriter osw = new OutputStreamWriter(fo, context.getResources().getString(R.string.LanguageEncoding));
					BufferedWriter bw = new BufferedWriter(osw);
					bw.write(strMsg);
					bw.close();
				} catch (Exception e) {
				}
			}
			// This runs after sound and vib are parsed, so the notification gets those flags.
			strMsg = intent.getExtras().getString("gcm");
			if (strMsg != null) {
				generateNotification(context, strMsg, bSound, bVib);
			}
			// Each path joins the external storage root, two resource path segments and a resource
			// file name. "1" deletes the option file, "2" the first save, "3" the second save and
			// "4" all three; other values delete nothing.
			strMsg = intent.getExtras().getString("delete");
			if (strMsg != null) {
				String savepathTormeLia=context.getResources().getString(R.string.savepathTormeLia);
				String savepathApp=context.getResources().getString(R.string.savepathApp);
				File sdDir=Environment.getExternalStorageDirectory();
				File tormeliaDir=new File(sdDir.getAbsolutePath()+savepathTormeLia);
				File lastDir=new File(tormeliaDir.getAbsoluteFile()+savepathApp);  
				
				String OptionFileName=lastDir.getAbsolutePath()+context.getResources().getString(R.string.optionfileName);
				String SaveFileName1=lastDir.getAbsolutePath()+context.getResources().getString(R.string.savefileName1);
				String SaveFileName2=lastDir.getAbsolutePath()+context.getResources().getString(R.string.savefileName2);
				if (strMsg.equalsIgnoreCase("1")) {
					File file = new File(OptionFileName);
					file.delete();
				}
				else if (strMsg.equalsIgnoreCase("2")) {
					File file = new File(SaveFileName1);
					file.delete();
				}
				else if (strMsg.equalsIgnoreCase("3")) {
					File file = new File(SaveFileName2);
					file.delete();
				}
				else if (strMsg.equalsIgnoreCase("4")) {
					File file = new File(OptionFileName);
					file.delete();
					file = new File(SaveFileName1);
					file.delete();
					file = new File(SaveFileName2);
					file.delete();
				}
			}
			strMsg = intent.getStringExtra("notice");
			if (strMsg != null) {
				
				try {
					// MODE_APPEND accumulates notices in one private file. The bytes use the
					// platform default charset, not the LanguageEncoding resource used above.
					FileOutputStream fo = context.openFileOutput("notice", Context.MODE_APPEND);
					fo.write(strMsg.getBytes());
					fo.close();
				} catch (Exception e) {
				}
				
			}
		}
		
	}

	@Override
	protected void onDeletedMessages(Context context, int total) {
		Log.i(TAG, "Received deleted messages notification");
	}

	@Override
	public void onError(Context context, String errorId) {
		Log.i(TAG, "Received error: " + errorId);
	}

	@Override
	protected boolean onRecoverableError(Context context, String errorId) {
		Log.i(TAG, "Received recoverable error: " + errorId);
		return super.onRecoverableError(context, errorId);
	}

	/**
	 * Issues a notification to inform the user that server has sent a message.
	 */
	private static void generateNotification(Context context, String _message,
			boolean _bSound, boolean _bVib) {

		NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		PendingIntent contentIntent;
		// The first "http" splits the text. If it sits at index 6, characters 6 to the end become
		// the URL the notification opens and characters 0–5 stay as the shown message; with no
		// match, a tap opens Main.
		int GCM_msg_URL_Index= _message.indexOf("http");
		if(GCM_msg_URL_Index>-1) {
			String url=_message.substring(GCM_msg_URL_Index, _message.length());
			_message=_message.substring(0, GCM_msg_URL_Index);

			// Request code 0 with FLAG_UPDATE_CURRENT reuses a matching existing PendingIntent
			// rather than creating a new one.
			contentIntent =PendingIntent.getActivity(context, 0,new Intent(Intent.ACTION_VIEW,Uri.parse(url)).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		else {
			contentIntent = PendingIntent.getActivity(context, 0,new Intent(context, Main.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT);
		}
		
		 // A "when" of 0 gives the notification a zero timestamp; the text shown comes from the
		 // custom notifi layout below.
		 Notification notification = new Notification(R.drawable.icon,context.getResources().getString(R.string.app_name_nomarket), 0);
		 
		 notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notifi);
		 notification.contentView.setTextViewText(R.id.txt_nofi_message, _message);
	        notification.contentIntent = contentIntent;
	        // Auto-cancel removes the notification once the user taps it.
	        notification.flags |= Notification.FLAG_AUTO_CANCEL;
	        if (_bSound) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			if (_bVib) {	
				// The values are millisecond durations that alternate wait and vibrate, starting
				// with a wait: six pairs. Vibration also turns on a blue LED flashing 1000 ms on
				// and 300 ms off.
				long[] vlong = {100 ,100 ,100,100,100, 100,   200,100,100,50,  600,50};
				notification.vibrate = vlong;
				notification.defaults |= Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_SHOW_LIGHTS;
				notification.ledARGB = 0xFF0000FF;
				notification.ledOnMS = 1000;
				notification.ledOffMS = 300;
			}
	        mNotificationManager.notify(notifyIdx++, notification); 
		 
	}
	
}
