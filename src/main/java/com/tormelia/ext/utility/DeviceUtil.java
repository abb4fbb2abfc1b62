package com.tormelia.ext.utility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

/*
 * 진동, 노티 거는 거            
 *       목적: (내부쓰임, 사용자 사용가능), 노티나 진동을 걸어좌 용도, 화면을 활성화 해서 포커스를 주고, 그러한 목적으로 호출       
            사용 예: 
            		화면 켜고 포커스 주고, 정상적인 동작흐름에서 뜨는서비스, 사용자가 직접 뜨게하는 경우가 아닌 백그라운드에서 정상적인 흐름에서 사용하는 경우
            일반적으로 사용자가 받을 수 있는 함수

 * */
public class DeviceUtil {
    /**
     * The pattern alternates off and on durations in milliseconds, starting with a delay. iRepeat
     * is the pattern index to loop from, or -1 to play it once.
     */
    public static void runVibration(Context context, long [] lPattern, int iRepeat)
    {
        Vibrator vibe = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE) ;
        vibe.vibrate(lPattern, iRepeat) ;
    }

    /**
     * Posts a status-bar notification that opens cls when tapped. The notification id is always 0,
     * so each new one replaces the one before.
     */
    public static void generateNotification(Context context, Class<?> cls, int iIcon, String strTitle, String strMessage
    										, boolean bSound, boolean bVibrate)
    {

    	//노티피케이션으로 백버튼을 누를경우 나가지 점에 대한 옵션사항이 필요 **
        long when = System.currentTimeMillis(); // notification time
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification(iIcon, strMessage, when);
        
        Intent notificationIntent = new Intent(context, cls);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of cls and closes activities above
        // it, instead of stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);//보류, Service에서 갖고 있어야함. 아니면 서비스에서 팝업형식으로 처리해야함(보류)
        // Request code 0 and flags 0 mean calls for the same cls resolve to the same
        // PendingIntent.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        notification.setLatestEventInfo(context, strTitle, strMessage, contentIntent);
        
        // The notification is removed from the bar once the user taps it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        if( bSound ) notification.defaults |= Notification.DEFAULT_SOUND;
        if( bVibrate ) notification.defaults |= Notification.DEFAULT_VIBRATE;
        notificationManager.notify(0, notification);
    }
}
