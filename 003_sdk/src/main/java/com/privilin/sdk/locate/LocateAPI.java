/*
 * Declares the Java entry points of a native library that is loaded when the class is first
 * initialized. Every method here is a static native call, so the library holds the work and the
 * state. The calls cover setup (a context, a key, a file root and device info), position requests
 * passed in and returned as strings, data update checks, and identifier generation.
 */
package com.privilin.sdk.locate;

import android.content.Context;

public class LocateAPI {


    static {
        // This runs once, during class initialization and before any native method can be reached.
        // If the library cannot be loaded, the error leaves the class unusable.
        System.loadLibrary("LocateAPI");
    }

    /**
     * 初始化接口
     */
    public static native void init(Context context);
    public static native void init(byte[] key);
    public static native void initFileRoot(String fileroot);
    public static native int initDeviceInfo(String info);


    /**
     * 辅助定位接口
     */
    public static native void setDeflectionAngle(int angle);


    /**
     * 定位
     */
    public static native String getIndoorPosition(String json);


    /**
     * 判断是否更新楼址
     */
    public static native int updateIndoorLocateDatas();
    public static native int updateBuildJudgeDatas();



    /**
     * 生成 UUID/Major/Minor
     */
    public static native int getUuidMajorMinor(byte[] md5, byte[] uuid, byte[] mm);
    public static native String getSensorInfo();

}
