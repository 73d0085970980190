/*
 * Keeps the key, the file root, the deflection angle and the parsed map data in static fields that
 * the Robolectric resetter clears. getIndoorPosition picks the building of the strongest heard
 * beacon that is listed in the building-judge data, then reports that beacon's floor and
 * coordinates from the building's indoor data, with an error code when either is absent.
 */
package com.privilin.stubs;

import android.content.Context;

import com.privilin.sdk.locate.LocateAPI;
import com.privilin.sdk.locate.LocateConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native libLocateAPI that LocateAPI loads: a Robolectric shadow, registered for
 * every run in robolectric.properties. It keeps the broadcast key and turns an encrypted major
 * with a plain stand-in cipher (XOR with the key's first two bytes), and it is a small positioning
 * engine over plain-text map data: building-judge lines "key buildId", indoor lines
 * "key floor x y", where key is the report's ibeacon "mac".
 */
@Implements(LocateAPI.class)
public class ShadowLocateAPI {

    private static byte[] key = new byte[32];
    private static String fileRoot = "";
    private static int deflectionAngle = 0;
    private static final Map<String, String> buildings = new HashMap<>();
    private static final Map<String, Map<String, String[]>> indoor = new HashMap<>();
    /** The last report that the SDK sent to the engine. */
    public static volatile String lastReport;

    /**
     * Robolectric runs this empty body in place of LocateAPI's own static initializer, so none of
     * that initializer's code runs under test.
     */
    @Implementation
    protected static void __staticInitializer__() {
    }

    @Resetter
    public static synchronized void reset() {
        key = new byte[32];
        fileRoot = "";
        deflectionAngle = 0;
        buildings.clear();
        indoor.clear();
        lastReport = null;
    }

    @Implementation
    protected static void init(byte[] newKey) {
        key = newKey.clone();
    }

    @Implementation
    protected static int getUuidMajorMinor(byte[] md5, byte[] uuid, byte[] mm) {
        uuid[0] ^= key[0];
        uuid[1] ^= key[1];
        return 0;
    }

    @Implementation
    protected static void init(Context context) {
    }

    @Implementation
    protected static int initDeviceInfo(String info) {
        return 0;
    }

    @Implementation
    protected static void initFileRoot(String root) {
        fileRoot = root;
        updateBuildJudgeDatas();
        updateIndoorLocateDatas();
    }

    @Implementation
    protected static void setDeflectionAngle(int angle) {
        deflectionAngle = angle;
    }

    public static int getDeflectionAngle() {
        return deflectionAngle;
    }

    @Implementation
    protected static synchronized int updateBuildJudgeDatas() {
        buildings.clear();
        for (String[] line : readLines(new File(dataFolder(LocateConstants.dataPrimarySubfolder)))) {
            if (line.length == 2) {
                buildings.put(line[0], line[1]);
            }
        }
        return 0;
    }

    @Implementation
    protected static synchronized int updateIndoorLocateDatas() {
        indoor.clear();
        File[] folders = new File(dataFolder(LocateConstants.dataSecondarySubfolder)).listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            Map<String, String[]> places = new HashMap<>();
            for (String[] line : readLines(folder)) {
                if (line.length == 4) {
                    places.put(line[0], line);
                }
            }
            indoor.put(folder.getName(), places);
        }
        return 0;
    }

    @Implementation
    protected static synchronized String getIndoorPosition(String json) {
        lastReport = json;
        JSONObject answer = new JSONObject();
        try {
            JSONArray heard = new JSONObject(json).getJSONArray("ibeacon");
            String buildId = "";
            String[] place = null;
            int strongest = Integer.MIN_VALUE;
            for (int i = 0; i < heard.length(); i++) {
                JSONObject beacon = heard.getJSONObject(i);
                String mac = beacon.getString("mac");
                if (buildings.containsKey(mac) && beacon.getInt("rssi") > strongest) {
                    strongest = beacon.getInt("rssi");
                    buildId = buildings.get(mac);
                    Map<String, String[]> places = indoor.get(buildId);
                    place = places == null ? null : places.get(mac);
                }
            }
            // 104: no building-judge data; 101 (the stand-in's own): no heard beacon is listed;
            // 103: the building's indoor data is missing; 0: located.
            int error = buildings.isEmpty() ? 104 : buildId.isEmpty() ? 101 : place == null ? 103 : 0;
            answer.put("user_id", "");
            answer.put("error_code", error);
            answer.put("build_id", buildId);
            answer.put("floor_id", place == null ? 0 : Integer.parseInt(place[1]));
            answer.put("x_meter", place == null ? 0 : Double.parseDouble(place[2]));
            answer.put("y_meter", place == null ? 0 : Double.parseDouble(place[3]));
            answer.put("accuracy", place == null ? 0 : 1);
            answer.put("timestamp_millisecond", System.currentTimeMillis());
            answer.put("info", error == 0 ? "ok" : "no data");
        } catch (JSONException e) {
            return "{}";
        }
        return answer.toString();
    }

    private static String dataFolder(String subfolder) {
        return fileRoot + LocateConstants.dataFolder + subfolder;
    }

    /** Every line of every file under the folder, split at blanks. */
    private static Iterable<String[]> readLines(File folder) {
        java.util.List<String[]> lines = new java.util.ArrayList<>();
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            try {
                if (file.isDirectory()) {
                    readLines(file).forEach(lines::add);
                } else {
                    for (String line : Files.readAllLines(file.toPath())) {
                        lines.add(line.trim().split("\\s+"));
                    }
                }
            } catch (IOException e) {
                // An unreadable file holds no data.
            }
        }
        return lines;
    }
}
