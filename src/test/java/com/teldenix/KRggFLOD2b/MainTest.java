/*
 * After AppTestBase launches Main, checks the statics it sets: the activity, the service and
 * agreement objects, loveserver's phone, port and market, and that a service result reaches the
 * engine.
 */
package com.teldenix.KRggFLOD2b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.belrefen.loveserver.loveserver;
import com.belrefen.service.LapService;
import com.rtsoft.shared.SharedActivity;

import org.junit.Test;

public class MainTest extends AppTestBase {
	@Test
	public void startsTheEngineAndTheServices() throws Exception {
		assertSame(main, SharedActivity.app);
		assertNotNull(SharedActivity.lapService);
		assertNotNull(SharedActivity.agreeUse);
		assertEquals("01016440000", loveserver.PHONE_NUMBER);
		assertEquals(21222, loveserver.PORT);
		assertEquals("GG", loveserver.chMarket);

		// the engine library is loaded: a result reaches it
		SharedActivity.lapService.setServiceResult(LapService.SRVC_NOTICE, 1);
		// SRVC_NOTICE shows up as service 2 in the engine line.
		assertEquals("nativeSetServiceResult 2 1", engineCalls().get(engineCalls().size() - 1));
	}
}
