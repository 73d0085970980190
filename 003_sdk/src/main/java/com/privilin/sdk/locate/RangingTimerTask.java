package com.privilin.sdk.locate;

import com.privilin.sdk.config.BeaconCommandCodec;
import com.privilin.sdk.download.DownloadManager;

import java.util.TimerTask;

/**
 * One positioning round of BleScanService: the beacons and sensor readings gathered since the last
 * round go to the engine, the position it answers goes to the listener, and a position that lacks
 * map data asks for that data to be downloaded.
 */
final class RangingTimerTask extends TimerTask {

    private final BleScanService service;

    RangingTimerTask(BleScanService service) {
        this.service = service;
    }

    public final void run() {
        String reply = LocateAPI.getIndoorPosition(BeaconCommandCodec.buildLocationReportJson());
        SKYPosition position = new SKYPosition();
        if (BeaconCommandCodec.parsePositionJson(reply, position)) {
            DownloadManager.getInstance().queueDownload(position);
            if (service.indoorLocateListener != null) {
                service.indoorLocateListener.onReceivePosition(position);
            }
        }
    }
}
