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
     * Any failure yields false: a missing "type=t" or "&id=", a non-numeric type, or a network or
     * JSON error.
     */
    private static boolean isMd5Mismatch(final BeaconCommandCodec fileInfo) {
        boolean changed = false;
        try {
            // The query URL is built from the stored one with the "type=t<n>" value raised by one.
            final int typeIndex = fileInfo.getDownloadUrl().indexOf("type=t");
            final int idIndex = fileInfo.getDownloadUrl().indexOf("&id=");
            // The number sits between "type=t" and "&id=", so "type=t" must come first. For
            // "...type=t3&id=9" it is 3, and the query uses "type=t4&id=9".
            final int typeNumber = Integer.parseInt(fileInfo.getDownloadUrl().substring(6 + typeIndex, idIndex));
            String urlPrefix = fileInfo.getDownloadUrl().substring(0, typeIndex);
            final String typeUrl = urlPrefix + "type=t" + (typeNumber + 1);
            final String checkUrl = typeUrl + fileInfo.getDownloadUrl().substring(idIndex, fileInfo.getDownloadUrl().length());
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
            // The server md5 is upper-cased before comparing, so the stored md5 must be upper-case
            // to count as unchanged. An empty server md5 never counts as changed.
            final String md5 = new JSONObject(body).getString("md5").toUpperCase();
            if (!md5.equals("") && !md5.equals(fileInfo.getMd5())) {
                changed = true;
            }
            return changed;
        }
        catch (Exception ex) {}
        return changed;
    }
}
