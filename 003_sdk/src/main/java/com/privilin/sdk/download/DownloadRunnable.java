/*
 * Runs one download on its own thread. It builds a Downloader for the URL key, target folder and
 * temporary name, attaches the manager's shared finisher, records the downloader's MD5 on the task
 * entry, and then downloads.
 */
package com.privilin.sdk.download;

import android.content.Context;

import com.privilin.sdk.config.BeaconCommandCodec;

import java.io.File;

final class DownloadRunnable implements Runnable {
    private final Context context;
    private final String key;
    private final File file;
    private final String tmpName;
    private final int downloadType;

    private DownloadManager manager;

    DownloadRunnable(final DownloadManager manager,
                     final Context context, final String key, final File file, final String tmpName,
                     final int downloadType) {
        this.manager = manager;
        this.context = context;
        this.key = key;
        this.file = file;
        this.tmpName = tmpName;
        this.downloadType = downloadType;
    }

    @Override
    public final void run() {
        try {
            Downloader downloader = new Downloader(context, key, file,
                    tmpName, downloadType);
            // 设置任务完成时的回调处理
            downloader.setFinisher(manager.finisher);
            // The entry must already be in tasks under this key; DownloadManager and UpdateTask
            // put it there before starting the thread.
            this.manager.tasks.get(key).setMd5(downloader.getMd5());
            try {
                downloader.download();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception ex) {
        }
    }
}
