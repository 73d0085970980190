package com.privilin.sdk.config;

/**
 * Records whether the last write succeeded and wakes the writer waiting on writeLock.
 */
final class WriteResultTask implements Runnable
{
    private final OadProcess owner;
    private final boolean success;

    WriteResultTask(OadProcess owner, boolean success)
    {
        this.owner = owner;
        this.success = success;
    }

    @Override
    public final void run()
    {
        synchronized (owner.writeLock)
        {
            owner.writeDone = success;
            owner.writeLock.notifyAll();
        }
    }
}
