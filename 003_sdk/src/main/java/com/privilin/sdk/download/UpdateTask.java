/*
 * Background pass that asks the MD5 verifier for changed files and starts a fresh download for
 * each one, registering it in the manager's tasks under its download URL first. The manager's
 * updating flag is raised during the pass, so checkUpdate starts no second pass meanwhile.
 */
package com.privilin.sdk.download;

import android.content.Context;

import com.privilin.sdk.config.BeaconCommandCodec;

import java.io.File;
import java.util.ArrayList;

final class UpdateTask implements Runnable {

    private final Context context;

    private DownloadManager manager;

    UpdateTask(final DownloadManager manager,
               final Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public final void run() {
        manager.updating = true;
        final ArrayList<BeaconCommandCodec> md5InfoList = manager.md5Verifier
                .findChanged();
        for (int i = 0; i < md5InfoList.size(); i++) {
            // 删除缓存的旧文件
            BeaconCommandCodec.deleteFile(DownloadManager.DATA_DIR
                    + md5InfoList.get(i).getFileName());
            final File dir = new File(DownloadManager.DATA_DIR);
            manager.tasks.put(md5InfoList
                    .get(i).getDownloadUrl(), md5InfoList.get(i));
            manager.startDownload(
                    context,
                    md5InfoList.get(i)
                            .getDownloadUrl(),
                    dir,
                    md5InfoList.get(i).getFileName() + ".tmp", 1);
        }
        // The flag drops once the downloads are started, not finished, since each runs on its own
        // thread.
        manager.updating = false;
    }
}
