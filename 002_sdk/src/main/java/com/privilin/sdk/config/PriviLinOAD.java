package com.privilin.sdk.config;

import android.content.Context;

import com.privilin.sdk.OADProcessCallback;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinLocale;

/**
 * The Class PriviLinOAD.
 */
public class PriviLinOAD {
	
	/** The context. */
	private Context context;
	
	/** The lock. */
	private Object lock = new Object();
	
	/** The running flag. */
	boolean running = false;
	
	/** The started flag. */
	private boolean started = false;
	
	/** The oad process callback. */
	OADProcessCallback oadProcessCallback;
	
	/** The oad helper. */
	OadProcess oadHelper;
	
	/**
	 * Instantiates a new sKY beacon oad.
	 *
	 * @param context the context
	 */
	public PriviLinOAD(Context context) {
		super();
		this.context = context;
		// The locale is set up before any worker thread can be started from this object.
		PriviLinLocale.init(context);
	}
	
	
	/**
	 * Sets the beacon mode.
	 *
	 * @param beacon the beacon
	 * @param type the type
	 * @return true, if successful
	 */
	public boolean setBeaconMode(PriviLin beacon , String type){
		// A fresh helper replaces the previous one on every call, before the running check. This
		// happens even when the call then returns false.
		oadHelper = new OadProcess(context);
		synchronized (lock) {
			// This rejects a new operation while running is true. The flag is set here, before the
			// worker starts, so a second call right after this one is rejected too.
			if(running){
				return false;
			}
			running = true;
			Thread thread = new Thread(new ImageSwitchRunnable(PriviLinOAD.this, beacon , type));
			thread.start();
		}
		// true means only that the worker thread was started, not that the operation finished or
		// succeeded.
		return true;
	}
	
	
	/**
	 * Sets the oAD mode.
	 *
	 * @param beacon the beacon
	 * @param type the type
	 * @return true, if successful
	 */
	public boolean setOADMode(PriviLin beacon , String type){
		oadHelper = new OadProcess(context);
		synchronized (lock) {
			if(running){
				return false;
			}
			running = true;
			Thread thread = new Thread(new ImageVerifyRunnable(PriviLinOAD.this, beacon , type));
			thread.start();
		}
		return true;
	}	
	
	/**
	 * Sets the on oad process callback.
	 *
	 * @param listener the new on oad process callback
	 */
	public void setOnOADProcessCallback(OADProcessCallback listener){
		this.oadProcessCallback = listener;
	}
	
	/**
	 * Oad process.
	 *
	 * @param beacon the beacon
	 * @param type the type
	 * @return true, if successful
	 */
	public boolean oadProcess(PriviLin beacon , String type) {
		oadHelper = new OadProcess(context);
		synchronized (lock) {
			if(running){
				return false;
			}
			running = true;
			Thread thread = new Thread(new OadStartRunnable(PriviLinOAD.this, beacon , type));
			thread.start();
		}
		return true;
	}
	
	/**
	 * Disconnect.
	 */
	public void disconnect(){
		running = false;
		// oadHelper is null until setBeaconMode, setOADMode or oadProcess has run at least once.
		if (oadHelper != null) {
			oadHelper.release();
		}
	}
}
