package com.privilin.sdk.download;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import com.privilin.sdk.config.BeaconCommandCodec;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class Md5Verifier
{
    private FileInfoStore fileInfoStore;

    public Md5Verifier(final Context context) {
        this.fileInfoStore = new FileInfoStore(context);
    }

    /**
     * Returns the stored records whose server md5 differs. A record whose check fails is left out.
     */
    public final ArrayList<BeaconCommandCodec> findChanged() {
        final ArrayList<BeaconCommandCodec> list = new ArrayList<BeaconCommandCodec>();
        final ArrayList<BeaconCommandCodec> all = this.fileInfoStore.loadAll();
        for (int i = 0; i < all.size(); ++i) {
            if (isMd5Mismatch(all.get(i))) {
                list.add(all.get(i));
            }
        }
        return list;
    }

    /**
     * The md5 the server gives for a download URL, upper-cased. Any failure yields "": a missing
     * "type=t" or "&id=", a non-numeric type, or a network or JSON error.
     */
    static String queryMd5(final String downloadUrl) {
        try {
            // The query URL is built from the download URL with the "type=t<n>" value raised by one.
            final int typeIndex = downloadUrl.indexOf("type=t");
            final int idIndex = downloadUrl.indexOf("&id=");
            // The number sits between "type=t" and "&id=", so "type=t" must come first. For
            // "...type=t3&id=9" it is 3, and the query uses "type=t4&id=9".
            final int typeNumber = Integer.parseInt(downloadUrl.substring(6 + typeIndex, idIndex));
            String urlPrefix = downloadUrl.substring(0, typeIndex);
            final String typeUrl = urlPrefix + "type=t" + (typeNumber + 1);
            final String checkUrl = typeUrl + downloadUrl.substring(idIndex, downloadUrl.length());
            final HttpPost httpPost = new HttpPost(checkUrl);
            final HttpResponse response = new DefaultHttpClient().execute(httpPost);
            final HttpEntity entity = response.getEntity();
            final InputStream content = entity.getContent();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(content));
            String body = "";
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                body = body + line;
            }
            if (content != null) {
                content.close();
            }
            bufferedReader.close();
            return new JSONObject(body).getString("md5").toUpperCase();
        }
        catch (Exception ex) {}
        return "";
    }

    /**
     * The server md5 is upper-cased before comparing, so the stored md5 must be upper-case to
     * count as unchanged. An empty server md5, which any failure gives, never counts as changed.
     */
    private static boolean isMd5Mismatch(final BeaconCommandCodec fileInfo) {
        final String md5 = queryMd5(fileInfo.getDownloadUrl());
        return !md5.equals("") && !md5.equals(fileInfo.getMd5());
    }
}
