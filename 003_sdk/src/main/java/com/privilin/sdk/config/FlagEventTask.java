package com.privilin.sdk.config;

/**
 * Records whether the last write was acknowledged and wakes the writer waiting on writeLock.
 */
final class FlagEventTask implements Runnable {

	private BeaconConfigSession process;

	private final boolean flag;

	FlagEventTask(BeaconConfigSession pr, boolean flag) {
		process = pr;
		this.flag = flag;
	}

	@Override
	public final void run() {
		synchronized (process.writeLock) {
			process.writeAcknowledged = flag;
			process.writeLock.notifyAll();
		}
	}
}
