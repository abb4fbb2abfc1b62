/*
 * Robolectric tests of the app's GCM handling: registration and its report to LAPT, what each
 * pushed extra does, and the deletion of save files. The helpers route an intent the way a push
 * arrives. The tests then read notifications, files, the shadow log and the lapt records.
 */
package com.tormelia.module.gcm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;

import com.teldenix.KRggFLOD2b.AppTestBase;
import com.teldenix.KRggFLOD2b.GCMIntentService;
import com.teldenix.KRggFLOD2b.Main;
import com.tormelia.ext.gcm.GCM;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

/** GCM's intents, delivered as GCM delivers them: a broadcast to the app's receiver, handed to GCMIntentService. */
public class GCMTest extends AppTestBase {
	/**
	 * GCM broadcasts carry the package name as category, which the receiver matches. idle() runs
	 * the receiver, but Robolectric only records the service start, so the test checks the
	 * intent's target and runs onHandleIntent itself.
	 */
	private void deliver(Intent intent) {
		main.sendBroadcast(intent.addCategory(main.getPackageName()));
		idle();
		Intent handed = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), handed.getComponent().getClassName());
		Robolectric.setupService(GCMIntentService.class).onHandleIntent(handed);
	}

	private void push(String key, String value) {
		deliver(new Intent(GCMRegistrar.INTENT_RECEIVE).putExtra(key, value));
	}

	/**
	 * Only exact, whole messages under the GCMIntentService tag match.
	 */
	private boolean logged(String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GCMIntentService"))
			if (item.msg.equals(msg))
				return true;
		return false;
	}

	private File file(String name) {
		return new File(main.getFilesDir(), name);
	}

	@Test
	public void registrationReachesTheLaptServer() throws Exception {
		// Without the GSF package installed, register must throw, naming that package.
		try {
			GCM.INSTANCE.register();
			fail("registered without the GCM service");
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().contains(GCMRegistrar.GSF_PACKAGE));
		}
		// A bare PackageInfo under that name passes the check; the register intent then carries
		// SENDER_ID.
		PackageInfo gsf = new PackageInfo();
		gsf.packageName = GCMRegistrar.GSF_PACKAGE;
		shadowOf(main.getPackageManager()).installPackage(gsf);
		GCM.INSTANCE.register();
		Intent register = shadowOf(main.getApplication()).getNextStartedService();
		assertEquals(GCMRegistrar.INTENT_REGISTER, register.getAction());
		assertEquals(GCM.SENDER_ID, register.getStringExtra("sender"));

		// A registration_id stores the ID, reports it to LAPT and marks it registered on the
		// server; unregistered then clears it to the empty string and reports the old ID.
		deliver(new Intent(GCMRegistrar.INTENT_REGISTRATION).putExtra("registration_id", "reg-1"));
		assertEquals("reg-1", GCMRegistrar.getRegistrationId(main));
		assertTrue(lapt.records.contains("register reg-1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(main));

		deliver(new Intent(GCMRegistrar.INTENT_REGISTRATION).putExtra("unregistered", main.getPackageName()));
		assertEquals("", GCMRegistrar.getRegistrationId(main));
		assertTrue(lapt.records.contains("unregister reg-1"));
		assertFalse(GCMRegistrar.isRegisteredOnServer(main));

		// SERVICE_NOT_AVAILABLE must log as recoverable, ACCOUNT_MISSING as a plain error.
		deliver(new Intent(GCMRegistrar.INTENT_REGISTRATION).putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertTrue(logged("Received recoverable error: SERVICE_NOT_AVAILABLE"));
		deliver(new Intent(GCMRegistrar.INTENT_REGISTRATION).putExtra("error", "ACCOUNT_MISSING"));
		assertTrue(logged("Received error: ACCOUNT_MISSING"));
	}

	@Test
	public void messagesNotifyAndLeaveTheirFiles() throws Exception {
		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		// sound and vib set to 1 add the default sound and a vibration pattern, and a URL in the
		// text makes the tap open that URL instead of Main.
		deliver(new Intent(GCMRegistrar.INTENT_RECEIVE).putExtra("sound", "1").putExtra("vib", "1")
				.putExtra("gcm", "이벤트 안내 http://event.example"));
		Notification withUrl = shadowOf(nm).getAllNotifications().get(0);
		assertTrue((withUrl.defaults & Notification.DEFAULT_SOUND) != 0);
		assertNotNull(withUrl.vibrate);
		Intent view = shadowOf(withUrl.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://event.example", view.getDataString());

		push("gcm", "새 선물이 도착했습니다");
		List<Notification> all = shadowOf(nm).getAllNotifications();
		// Later notifications are read from the end of the list; without those extras this one is
		// silent and opens Main.
		Notification plain = all.get(all.size() - 1);
		assertEquals(0, plain.defaults & Notification.DEFAULT_SOUND);
		assertNull(plain.vibrate);
		assertEquals(Main.class.getName(), shadowOf(plain.contentIntent).getSavedIntent().getComponent().getClassName());

		push("ad", "1");
		assertTrue(file("adon").exists());
		push("ad", "0");
		assertFalse(file("adon").exists());

		push("update", "1.2");
		assertEquals("1.2", new String(Files.readAllBytes(file("u").toPath()), "UTF-8"));

		// The two notices must end up joined, so notice appends to its file.
		push("notice", "점검 ");
		push("notice", "안내");
		assertEquals("점검 안내", new String(Files.readAllBytes(file("notice").toPath()), "UTF-8"));

		deliver(new Intent(GCMRegistrar.INTENT_RECEIVE).putExtra("message_type", "deleted_messages").putExtra("total_deleted", "3"));
		assertTrue(logged("Received deleted messages notification"));
	}

	@Test
	public void deleteRemovesTheOptionAndSaveFiles() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "TormeLia/LOD2");
		File[] files = { new File(dir, "option.dat"), new File(dir, "save1.dat"), new File(dir, "save2.dat") };
		// Row delete-1 lists which of option, save1 and save2 remain: values 1 to 3 each remove
		// one file, and 4 removes all three.
		boolean[][] left = { { false, true, true }, { true, false, true }, { true, true, false }, { false, false, false } };
		for (int delete = 1; delete <= 4; delete++) {
			// Files are recreated before each push, so each value is checked alone.
			dir.mkdirs();
			for (File f : files)
				f.createNewFile();
			push("delete", String.valueOf(delete));
			boolean[] exists = { files[0].exists(), files[1].exists(), files[2].exists() };
			assertArrayEquals("delete " + delete, left[delete - 1], exists);
		}
	}
}
