package com.privilin.sdk.locate;

public class DecryptAPI {
    static {
        // Runs once at class initialization. If the native library is absent, initialization fails
        // and no method below can be called.
        System.loadLibrary("DecryptAPI");
    }

    public static native int electricity(byte paramByte);

    public static native int getUuidMajorMinor(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);

    public static native int getUuidMajorMinorV2(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);

    public static native int getUuidMajorMinorV3(byte[] paramArrayOfByte1, byte[] paramArrayOfByte2, byte[] paramArrayOfByte3);

    public static native void init(byte[] paramArrayOfByte);
}
