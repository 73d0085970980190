package com.privilin.sdk.locate;

import android.os.Binder;

/**
 * What BleScanService hands to its clients: the running service itself.
 */
public class LocalBinder extends Binder {

    private final BleScanService service;

    LocalBinder(BleScanService service) {
        this.service = service;
    }

    public BleScanService getService() {
        return service;
    }
}
