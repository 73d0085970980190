/*
 * Singleton that starts map-data downloads on background threads and tracks them until they
 * finish. init must run first, because it supplies the context, record store, MD5 verifier and
 * preferences that the other methods read. queueDownload turns a position's error code into one
 * download. checkUpdate, at most once per 100 seconds, starts an UpdateTask that re-downloads
 * changed files. Both register a record in tasks, keyed by download URL, before startDownload
 * spawns a DownloadRunnable, and the shared finisher later completes each download from that same
 * map.
 */
package com.privilin.sdk.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.privilin.sdk.config.BeaconCommandCodec;
import com.privilin.sdk.locate.LocateConstants;
import com.privilin.sdk.locate.SKYPosition;
import com.privilin.sdk.utils.DataConvertUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class DownloadManager {
    /**
     * 数据存放目录
     */
    public static String DATA_DIR = LocateConstants.rootPath + LocateConstants.auxFolder;

    /**
     * 下载器单例
     */
    private static DownloadManager instance = null;
    /**
     * 上下文
     */
    private Context context;
    /**
     * 正在进行的所有下载任务
     */
    Map<String, BeaconCommandCodec> tasks = new HashMap<String, BeaconCommandCodec>();
    /**
     * 数据文件配置信息存放
     */
    FileInfoStore fileInfoStore;
    /**
     * 文件md5存放
     */
    Md5Verifier md5Verifier;

    DownloadFinisher finisher = new DownloadFinisher(this);
    private SharedPreferences prefs;
    boolean updating = false;

    /**
     * 获取对象，单例
     */
    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public final void init(Context context) {
        this.context = context;
        // Recomputed so the folder follows LocateConstants.rootPath as it stands at init, not only
        // at class load.
        DATA_DIR = LocateConstants.rootPath + LocateConstants.auxFolder;
        this.fileInfoStore = new FileInfoStore(this.context);
        this.md5Verifier = new Md5Verifier(context);
        prefs = context.getSharedPreferences("EvvilorBeaconSDK",
                Context.MODE_PRIVATE);
    }

    public final void queueDownload(final SKYPosition position) {
        // The map-data server is a setting in the SDK's preferences, with this default.
        final String host = prefs.getString("ServerHost", "http://server.sdk-vendor.example:1234/BeaconSDK/");
        String downloadUrl;
        String type;
        String id;
        String fileName;

        final BeaconCommandCodec fileInfo = new BeaconCommandCodec();
        // Error code 104 requests the judge archive for id "all", and 103 the locate data for the
        // position's building; any other code downloads nothing.
        if (position.getErrorCode() == 104) {
            type = "t101";
            id = "all";
            downloadUrl = host + "BuildJudgeDatas?type=" + type + "&id=" + id;
            fileName = "buildjudge_t101_all.zip.tmp";
            fileInfo.setDataKind("BuildJudge");
        } else if (position.getErrorCode() == 103) {
            type = "t301";
            id = String.valueOf(position.getBuildID());
            downloadUrl = host + "IndoorLocateDatas?type=" + type + "&id=" + id;
            // For building ID 7 this gives id "7", a URL ending in
            // "IndoorLocateDatas?type=t301&id=7" and the name "indoorlocate_t301_7.zip.tmp".
            fileName = "indoorlocate_t301_"
                    + String.valueOf(position.getBuildID()) + ".zip.tmp";
            fileInfo.setDataKind("IndoorLocate");
        } else {
            return;
        }

        // A URL already in tasks means that download is still registered, so a repeat request is
        // dropped.
        if (this.tasks.containsKey(downloadUrl)) {
            return;
        }
        // Removes any earlier finished archive, whose name is the temporary name without ".tmp".
        BeaconCommandCodec.deleteFile(DATA_DIR
                + fileName.substring(0, fileName.length() - 4));
        final File dir = new File(DATA_DIR);
        fileInfo.setDownloadUrl(downloadUrl);
        fileInfo.setType(type);
        fileInfo.setDataId(id);
        fileInfo.setFileName(fileName.substring(0, fileName.length()
                - 4));
        // The record must be in tasks before the thread starts, because DownloadRunnable and the
        // finisher look it up by URL.
        this.tasks.put(downloadUrl, fileInfo);
        this.startDownload(this.context, downloadUrl, dir, fileName, 1);
    }

    public final void checkUpdate() {
        if (updating) {
            return;
        }
        // With no stored time the default 0 lets the first check pass; after that, an update
        // starts only once more than 100 000 ms have passed since the last one.
        final long lastTime = prefs.getLong("UpdateTimeMillisecond", 0);
        final long curTime = DataConvertUtils.getCurrentTimestampMillisecond();
        if (curTime - lastTime > 100 * 1000) {
            // The time is saved before the thread starts, so calls in the next 100 seconds return
            // even if this update fails.
            final SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("UpdateTimeMillisecond", curTime);
            editor.commit();
            new Thread(new UpdateTask(this, context)).start();
        }
    }

    final void startDownload(final Context context,
                             final String downloadUrl, final File dir, final String fileName,
                             final int threadNumber) {
        new Thread(new DownloadRunnable(this, context, downloadUrl, dir,
                fileName, threadNumber)).start();
    }

    private DownloadManager() {
    }
}
