/*
 * Drives a transfer from its own thread: it calls requestNotify(false) first, then
 * owner.programBlock() about every 20 ms while owner.transferring holds, and finally
 * requestNotify(true) once the flag clears.
 */
package com.privilin.sdk.config;

final class PollingTask implements Runnable {

    private OadProcess owner;

    PollingTask(OadProcess taskOwner) {
        this.owner = taskOwner;
    }

    @Override
    public final void run() {
        this.owner.requestNotify(false);
        while (this.owner.transferring) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The flag is checked again after the sleep, because another thread may clear it
            // during those 20 ms; without this check one extra programBlock() could run after the
            // transfer was stopped.
            if (this.owner.transferring) {
                this.owner.programBlock();
            }
        }
        if (!this.owner.transferring) {
            this.owner.requestNotify(true);
        }
    }
}
