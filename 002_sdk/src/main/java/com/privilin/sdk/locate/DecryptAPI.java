/*
 * Declares native entry points from the library "DecryptAPI", which the static block loads when
 * the class is first initialized. If loading fails, that first use throws UnsatisfiedLinkError.
 */
package com.privilin.sdk.locate;

public class DecryptAPI {
    static {
        System.loadLibrary("DecryptAPI");
    }

    public static native int electricity(byte encryptedElectricity);

    public static native int getUuidMajorMinor(byte[] encrypted, byte[] uuid, byte[] majorMinor);

    public static native int getUuidMajorMinorV2(byte[] encrypted, byte[] uuid, byte[] majorMinor);

    public static native int getUuidMajorMinorV3(byte[] encrypted, byte[] uuid, byte[] majorMinor);

    public static native void init(byte[] key);
}
