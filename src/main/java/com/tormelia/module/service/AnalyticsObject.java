/*
 * Collects page and event records in a shared queue and sends them in a batch on a background
 * thread. The thread takes a snapshot of the queue, posts each record, and puts the failures back
 * for the next dispatch. init must run first to set the URL.
 */
package com.tormelia.module.service;

import android.content.Context;

import java.util.Date;
import java.util.Iterator;
import java.util.Vector;

public class AnalyticsObject
{
	/**
	 * Volatile so that the worker thread's reset to false is seen by later calls to _dispatch on
	 * other threads.
	 */
	private volatile boolean mbDispatch = false;
	
	private Context mContext = null;
	private String  mURL = null;
	
	/**
	 * The queue is locked explicitly around each add and drain, so a snapshot and its clear happen
	 * as one step.
	 */
	private Vector<AnalyticsSender> mArrObj = new Vector<AnalyticsSender>();

	public void init(Context context, String strURL)
	{
		mContext = context;
		// Throws a NullPointerException if strURL is null, so the null check in the worker only
		// catches a missing init.
		mURL = new String(strURL);
	}
	
	protected void _laPage(String strPage)
	{
		AnalyticsContentPageSender objPage = new AnalyticsContentPageSender(strPage);
		synchronized (mArrObj)
		{
			mArrObj.add( objPage );
		}
	}

	protected void _laEvent(String strCategory,String strAction,String strLabel, long lValue)
	{
		AnalyticsContentEventSender objEvent = new AnalyticsContentEventSender(strCategory, strAction, strLabel, lValue);
		synchronized (mArrObj)
		{
			mArrObj.add( objEvent );
		}
	}
	
	protected void _dispatch()
	{
		if( mbDispatch == false )
		{
			mbDispatch = true;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Date dateCurrent = new Date();

					Vector<AnalyticsSender> arrTmp = new Vector<AnalyticsSender>();
					Vector<AnalyticsSender> arrSrc;
					
					// The flag is cleared before throwing so a later dispatch can still start once
					// init has been called.
					if( mURL == null ) { mbDispatch = false; throw new RuntimeException("URL is empty. please call first startSession()"); }
					
					synchronized (mArrObj) 
					{
						// Draining into a copy lets the network posts run without the lock, so new
						// records can be queued during the sends.
						arrSrc = new Vector<AnalyticsSender>(mArrObj);
						mArrObj.removeAllElements();
					}

					for (AnalyticsSender obj : arrSrc)
					{
						boolean bSuccess = true;
						
						try
						{
							// Every record in a batch shares one dispatch time; for example,
							// records created 2 s and 5 s earlier report delays of about 2000 and
							// 5000.
							obj.post(mContext, mURL, dateCurrent);
						}catch(Exception e)
						{
							e.printStackTrace();
							bSuccess = false;//쓰레드 오류 등
						}finally
						{
							// Failed records go back at the end of the queue, after any records
							// added during the send, so the retry order can differ from the first
							// order.
							if( bSuccess == false ) arrTmp.add(obj);
						}
					}
					
					// failed items are queued again for the next dispatch
					synchronized (mArrObj) 
					{
						for (AnalyticsSender obj : arrTmp)
							mArrObj.add( obj ); 
					}
					
					mbDispatch = false;
				}
			}).start();
		}
	}
}
