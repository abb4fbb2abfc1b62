package com.teldenix.KRggFLOD2b;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tormelia.ext.service.Analytics;
import com.tormelia.ext.service.callback.PostCallback;
import com.tormelia.ext.service.callback.UserCallback;
import com.tormelia.server.LaptServer;

import java.io.RandomAccessFile;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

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
	/**
	 * Must equal the port the app's strings name, or the app cannot reach the server this base
	 * starts.
	 */
	protected static final int LAPT_PORT = 18080;
	protected static final String APP_PHONE = "01016440000";
	protected static final String MAC = "02:00:00:00:00:00";

	protected LaptServer lapt;
	protected Main main;
	/**
	 * The engine log file is shared across runs. Only lines written after this offset belong to
	 * the current test.
	 */
	private long engineLogStart;

	private final BlockingQueue<Object[]> answers = new LinkedBlockingQueue<Object[]>();
	/** a PostCallback and UserCallback that queues each answer: the method's name, then its arguments */
	private final Object callback = Proxy.newProxyInstance(getClass().getClassLoader(),
			new Class<?>[] { PostCallback.class, UserCallback.class }, (proxy, method, args) -> {
				// Methods with no parameters give null args, which yields an answer of just the
				// name.
				Object[] answer = new Object[args == null ? 1 : args.length + 1];
				answer[0] = method.getName();
				if (args != null)
					System.arraycopy(args, 0, answer, 1, args.length);
				answers.add(answer);
				return null;
			});

	@Before
	public void startApp() throws Exception {
		// The second argument sets how long sessions last on the server. This value outlasts a
		// test, and 0 expires them at once.
		lapt = new LaptServer(LAPT_PORT, 600000);
		// Read before Main starts, so the calls made during launch are counted.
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
			// The cast to int assumes the log grows by less than 2 GB during one test.
			byte[] added = new byte[(int) (log.length() - engineLogStart)];
			log.seek(engineLogStart);
			log.readFully(added);
			String text = new String(added, StandardCharsets.UTF_8);
			// Splitting "" would give one empty line, hence the check. Arrays.asList returns a
			// fixed-size list.
			return text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split("\n"));
		}
	}

	protected PostCallback postCallback() {
		return (PostCallback) callback;
	}

	protected UserCallback userCallback() {
		return (UserCallback) callback;
	}

	/** the next answer of a callback (10 s at most) */
	protected Object[] answer() throws Exception {
		// 1000 polls of 10 ms make about 10 s. Idling between polls lets main-looper callbacks
		// deliver answers.
		for (int i = 0; i < 1000; i++) {
			Object[] answer = answers.poll(10, TimeUnit.MILLISECONDS);
			if (answer != null)
				return answer;
			idle();
		}
		throw new AssertionError("no answer");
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
		// A final idle and check, so a condition met on the last pass still counts.
		idle();
		assertTrue("condition not reached", condition.call());
	}

	protected void awaitEngine(final String call) throws Exception {
		await(() -> engineCalls().contains(call));
	}

	/** dispatches the analytics queue until the LAPT stand-in has the record */
	protected void awaitRecord(final String record) throws Exception {
		await(() -> {
			// Hits leave the queue only on dispatch, so each retry dispatches again.
			Analytics.INSTANCE.dispatch();
			return lapt.records.contains(record);
		});
	}
}
