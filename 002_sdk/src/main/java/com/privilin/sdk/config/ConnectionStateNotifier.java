/*
 * Runs on its own thread after a GATT connection change. Only a disconnect does anything: it wakes
 * every thread waiting on the owner's connectLock, then posts message 7 to the progress handler if
 * one exists.
 */
package com.privilin.sdk.config;

import android.os.Handler;
import android.os.Message;

final class ConnectionStateNotifier implements Runnable
{
    private final boolean connected;
    private OadProcess owner;
    ConnectionStateNotifier(OadProcess owner, boolean connected)
    {
        this.owner = owner;
        this.connected = connected;
    }
    @Override
    public final void run()
    {
        if(!this.connected)
        {
            synchronized(owner.connectLock)
            {
                owner.connectLock.notifyAll();
            }
            Message msg = new Message();
            msg.what = 7;
            Handler progressHandler = owner.getProgressHandler();
            if(progressHandler != null)
            {
                progressHandler.sendMessage(msg);
            }
        }
    }
}
