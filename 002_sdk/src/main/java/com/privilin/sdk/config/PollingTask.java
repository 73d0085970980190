package com.privilin.sdk.config;

/**
 * While owner.transferring stays true, requests a read every 20 ms. Notifications stay off during
 * the loop and are turned back on after it.
 */
final class PollingTask implements Runnable {

    private OadProcess owner;

    private PollingTask(OadProcess taskOwner) {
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
            for (int i = 0; i <= 0 & this.owner.transferring; i++) {
                this.owner.programBlock();
            }
        }
        if (!this.owner.transferring) {
            this.owner.requestNotify(true);
        }
    }

    PollingTask(OadProcess taskOwner, byte tag) {
        this(taskOwner);
    }
}
