package com.privilin.sdk.download;

import android.content.Context;

import com.privilin.sdk.config.BeaconCommandCodec;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one map-data zip into dir/tmpName. The server gives the file's md5 under the next type
 * number (t101 is checked at t102); a file whose md5 differs is dropped and not handed on.
 */
final class Downloader {

    private final String url;
    private final File file;
    private final DownloadLogStore logStore;
    private DownloadFinisher finisher;
    private String md5;

    Downloader(Context context, String url, File dir, String tmpName, int threads) {
        this.url = url;
        this.file = new File(dir, tmpName);
        this.logStore = new DownloadLogStore(context);
    }

    void setFinisher(DownloadFinisher finisher) {
        this.finisher = finisher;
    }

    /**
     * The file's md5 in upper case as the server gives it, or "" when it can't be had.
     */
    String getMd5() {
        if (md5 == null) {
            md5 = Md5Verifier.queryMd5(url);
        }
        return md5;
    }

    /**
     * The task is removed however the download ends, so a failed one can be queued again.
     */
    void download() throws IOException {
        try {
            Map<Integer, Integer> lengths = new HashMap<Integer, Integer>();
            lengths.put(0, 0);
            logStore.delete(url);
            logStore.insert(url, getMd5(), lengths);
            byte[] data = fetch(url);
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            lengths.put(0, data.length);
            logStore.updateLengths(url, lengths);
            if (md5.equals("") || md5.equalsIgnoreCase(BeaconCommandCodec.computeFileMd5(file.getPath()))) {
                finisher.finishDownload(url, file.getPath());
                logStore.delete(url);
            } else {
                file.delete();
            }
        } finally {
            finisher.removeTask(url);
        }
    }

    private static byte[] fetch(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return out.toByteArray();
        } finally {
            connection.disconnect();
        }
    }
}
