/*
 * Binds the GCM intent service base class to the shared sender ID declared in GCM.
 */
package com.tormelia.ext.gcm.callback;

import com.tormelia.ext.gcm.GCM;
import com.tormelia.module.gcm.GCMBaseIntentService;

public abstract class GCMServiceCallback extends GCMBaseIntentService {

	  public GCMServiceCallback() {
	    super(GCM.SENDER_ID);
	  }
}
