/*
 * Binds three static native methods to the DecryptAPI library, which the static block loads at
 * class initialization.
 */
package com.privilin.sdk.locate;

public class DecryptAPI {

	static{System.loadLibrary("DecryptAPI");}

	public static native void init(byte[] FILE_PATH);
	public static native int getUuidMajorMinor(byte[] aes_buf,byte[] longId,byte[] pRecoverBuf);
	public static native int getUuidMajorMinorV2(byte[] aes_buf,byte[] longId,byte[] pRecoverBuf);

}
