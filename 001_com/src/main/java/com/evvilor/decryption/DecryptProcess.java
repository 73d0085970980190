package com.evvilor.decryption;

/**
 * Every native method below depends on this library; if it cannot be loaded, the class fails to
 * initialise and no method here can be called.
 */
public class DecryptProcess {
	static {
		System.loadLibrary("Decrypt");
	}
	
	private static boolean isInit = false;
    
    /**
     * 初始化解密内核
     * @param key
     * 		解密KEY
     */
    public static void InitPublic( byte[] key ) {
    	
    	// The flag is set before the native Init runs, so it records only that InitPublic was
    	// called, not the outcome of the native setup.
    	isInit = true;
    	
    	Init( key );   	     	
    }
    
    /**
     * 解密扫描到的UUID、major和minor，未初始化时返回-1。
     * @param encrypted_uuid_major_minor
     *     扫描到的加密UUID
     * @param uuid
     *     UUID解密值
     * @param major_minor
     *     major和minor解密值
     */
    public static int GetUuidMajorMinorPublic( byte[] encrypted_uuid_major_minor, byte[] uuid, byte[] major_minor ) {    	
    	// -1 is returned until InitPublic has been called, and uuid and major_minor are left
    	// untouched.
    	int result = -1;   	
    	if( isInit ) {
    		 result = GetUuidMajorMinor( encrypted_uuid_major_minor, uuid, major_minor );
    	}    	   	    
        return result;
    }
    
    /**
     * 解密扫描到的电量值，未初始化时返回-1。
     * @param encrypted_electricity
     *     扫描到的1个字节的加密电量值
     * @return
     *     电量解密值
     */
    public static int ElectricityPublic( byte encrypted_electricity ) {
    	// -1 is returned until InitPublic has been called.
    	int result = -1;
    	if( isInit ) {
    		result = Electricity( encrypted_electricity );
    	}
        return result;
    }
    
    /**
     * 初始化解密内核
     * @param key
     * 		解密KEY
     */
    private static native void Init( byte[] key );

    /**
     * 解密扫描到的UUID、major和minor。
     * @param encrypted_uuid_major_minor
     *     扫描到的加密UUID
     * @param uuid
     *     UUID解密值
     * @param major_minor
     *     major和minor解密值
     */
    private static native int GetUuidMajorMinor( byte[] encrypted_uuid_major_minor, byte[] uuid, byte[] major_minor );

    /**
     * 解密扫描到的电量值。
     * @param encrypted_electricity
     *     扫描到的1个字节的加密电量值
     * @return
     *     电量解密值
     */
    private static native int Electricity( byte encrypted_electricity );
}
