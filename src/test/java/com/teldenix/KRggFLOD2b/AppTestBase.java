package com.teldenix.KRggFLOD2b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelia.server.LaptServer;

import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the LAPT stand-in on the port the app's strings name, then Main as the launcher
 * starts it; reads what reached the engine stand-in (its log, named by LOD2_ENGINE_LOG).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static final int LAPT_PORT = 18080;

	protected LaptServer lapt;
	protected Main main;
	private long engineLogStart;

	@Before
	public void startApp() throws Exception {
		lapt = new LaptServer(LAPT_PORT, 600000);
		engineLogStart = engineLog().length();
		main = Robolectric.buildActivity(Main.class).setup().get();
		idle();
	}

	@After
	public void stopLapt() {
		lapt.stop();
	}

	private static RandomAccessFile engineLog() throws Exception {
		return new RandomAccessFile(System.getenv("LOD2_ENGINE_LOG"), "rw");
	}

	/** the engine calls since the app started, a line each */
	protected List<String> engineCalls() throws Exception {
		try (RandomAccessFile log = engineLog()) {
			byte[] added = new byte[(int) (log.length() - engineLogStart)];
			log.seek(engineLogStart);
			log.readFully(added);
			String text = new String(added, StandardCharsets.UTF_8);
			return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\n"));
		}
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** runs the main looper until the condition holds (10 s at most) */
	protected void await(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			idle();
			Thread.sleep(10);
		}
		idle();
		assertTrue("condition not reached", condition.call());
	}

	protected void awaitEngine(final String call) throws Exception {
		await(() -> engineCalls().contains(call));
	}
}
