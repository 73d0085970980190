package com.privilin.sdk.config;

import android.bluetooth.BluetoothAdapter;

/**
 * A firmware image header as OadProcess reads it from a file or from the beacon: the version word
 * (its lowest bit tells image A from B), the length word (in 4-byte units) and the 4 bytes after
 * them.
 */
final class BeaconPacketCodec
{
    short version;
    short length;
    char imageType;
    byte[] scratchBuffer = new byte[4];

    BeaconPacketCodec(OadProcess owner)
    {
    }

    static short combineBytesToShort(byte hi, byte lo)
    {
        return (short) (((hi & 0xFF) << 8) | (lo & 0xFF));
    }

    static boolean isMacAddress(String address)
    {
        return address != null && BluetoothAdapter.checkBluetoothAddress(address);
    }
}
