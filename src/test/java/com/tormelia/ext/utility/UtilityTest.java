/*
 * Robolectric checks of DeviceUtil, NetworkUtil and MD5Client, each run against the shadowed
 * system services of main and verified through what the shadows recorded or what the helper
 * returned.
 */
package com.tormelia.ext.utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Vibrator;
import android.telephony.TelephonyManager;

import com.teldenix.KRggFLOD2b.AppTestBase;
import com.teldenix.KRggFLOD2b.Main;
import com.teldenix.KRggFLOD2b.R;
import com.tormelia.module.utility.MD5Client;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.robolectric.shadows.ShadowWifiInfo;

public class UtilityTest extends AppTestBase {
	@Test
	public void notificationAndVibration() {
		// The test expects the two true flags to give DEFAULT_SOUND | DEFAULT_VIBRATE, the last
		// text argument as ticker, id 0 and a tap that opens Main.
		DeviceUtil.generateNotification(main, Main.class, R.drawable.icon, "선물함", "새 선물", true, true);
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("새 선물", n.tickerText);
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		assertEquals(Main.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

		long[] pattern = { 0, 100, 50, 100 };
		DeviceUtil.runVibration(main, pattern, -1);
		assertArrayEquals(pattern, shadowOf((Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE)).getPattern());
	}

	@Test
	public void phoneNumberRules() {
		TelephonyManager tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		// Expected: eleven digits are kept and a leading +82 becomes 0; null, twelve or six digits
		// and a hyphen are rejected, each rejection taking the next fallback, one higher than the
		// last, so the order of the cases matters.
		String[][] cases = { { null, "01016440000" }, { "01098765432", "01098765432" }, { "+821098765432", "01098765432" },
				{ "010987654321", "01016440001" }, { "010987", "01016440002" }, { "010-987654", "01016440003" } };
		for (String[] c : cases) {
			shadowOf(tm).setLine1Number(c[0]);
			assertEquals(c[0], c[1], NetworkUtil.getPhoneNumber(main));
		}
	}

	@Test
	public void macAddressThatWifiNeverReportsIsGivenUp() throws Exception {
		WifiInfo noAddress = ShadowWifiInfo.newInstance();
		shadowOf(noAddress).setMacAddress(null);
		shadowOf((WifiManager) main.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(noAddress);
		// Starting at unread tells a null result apart from a reader that never finished.
		final AtomicReference<String> mac = new AtomicReference<String>("unread");
		Thread reader = new Thread(() -> mac.set(NetworkUtil.getMacAddress(main)));
		// A daemon, so a hung getMacAddress cannot keep the JVM alive; the bounded join turns a
		// hang into a failed isAlive check.
		reader.setDaemon(true);
		reader.start();
		reader.join(5000);
		assertFalse(reader.isAlive());
		assertNull(mac.get());
	}

	@Test
	public void md5OfAllTheBytesFed() {
		MD5Client md5 = new MD5Client();
		// Two updates must hash as one stream of the joined bytes, and beginMD5 must reset the
		// state, leaving the empty-input digest.
		md5.beginMD5();
		md5.updateMD5("a".getBytes());
		md5.updateMD5("bc".getBytes());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", md5.endMD5());
		md5.beginMD5();
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", md5.endMD5());
	}
}
