/*
 * Turns raw Bluetooth LE scan records into PriviLin and PriviLinMultiIDs objects, and estimates
 * distance from signal strength. Each parser tries start positions 2 to 5 for the iBeacon prefix
 * and notes where the scan-response marker sits along the way. When a marker is seen, the bytes
 * after it go through PriviLinEncrypt.decryptResponseDatas and fill the device status fields. The
 * iBeacon bytes at the found position then give the UUID, major, minor and measured power, and
 * solveDistance turns measured power and RSSI into a distance. The public methods only unpack a
 * PriviLinScanRaw for the private parsers, and the class keeps no state between calls.
 */
package com.privilin.sdk.locate;

import android.bluetooth.BluetoothDevice;

import com.evvilor.decryption.DecryptProcess;
import com.privilin.sdk.config.PriviLinPower;
import com.privilin.sdk.utils.DataConvertUtils;
import com.privilin.sdk.utils.PriviLinEncrypt;

public class PriviLinScanProtocol {
	/**
	 * Returns true only when a response marker is found and decrypted byte 1 equals 0x02. A null
	 * record or a record with no marker gives false. All four positions are tried with no early
	 * stop, so if markers match at several positions, the last match decides whether decryption
	 * starts at 34 or 35.
	 */
	public static boolean isMultiIDsBeacon (PriviLinScanRaw sr)
    {
		boolean ret = false;
		
		if (sr.getScanRecord() == null)
		{
			return ret;
		}
		
		boolean b_response_found = false;
		// 34 is the decryption start for the first marker placement. The second placement, one
		// byte later, uses 35.
		int response_offset = 34;
		for(int i = 2; i <= 5; i++)
        {
            // scan response marker 0x86 0x43
            if (sr.getScanRecord().length > 31 + i && (sr.getScanRecord()[30 + i] & 0xff) == 0x86 && (sr.getScanRecord()[31 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 34;
            }
            // This checks the same marker shifted one byte later. It runs after the first check,
            // so a match here wins over a match at the same i.
            if (sr.getScanRecord().length > 32 + i && (sr.getScanRecord()[31 + i] & 0xff) == 0x86 && (sr.getScanRecord()[32 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 35;
            }
        }
		
		if (b_response_found)
        {
			byte[] decrypted = PriviLinEncrypt.decryptResponseDatas(sr.getScanRecord(), response_offset);
			
			if (decrypted[1] == 0x02)
			{
				ret = true;
			}
        }
		
		return ret;
    }
    
	/**
	 * Plain parse with no multi-IDs target. The result is null for a null record or when no
	 * iBeacon prefix appears at positions 2 to 5.
	 */
	public static PriviLin formatToPriviLin(PriviLinScanRaw sr)
    {
		return fromScanDataToPriviLin(sr.getbluetoothDevice(), sr.getRssi(), sr.getScanRecord());
    }
	
	/**
	 * Same parse, but it also writes into beaconMultiIDs, which is used without a null check and
	 * so must not be null.
	 */
	public static PriviLin formatToPriviLin(PriviLinScanRaw sr, PriviLinMultiIDs beaconMultiIDs)
    {
		return fromScanDataToPriviLin(sr.getbluetoothDevice(), sr.getRssi(), sr.getScanRecord(), beaconMultiIDs);
    }
	
	/**
	 * Wraps the single parsed beacon in a PriviLinMultiIDs container. It returns null under the
	 * same conditions as the plain parse.
	 */
	public static PriviLinMultiIDs formatToPriviLinMultiIDs(PriviLinScanRaw sr)
    {
		return fromScanDataToPriviLinMultiIDs(sr.getbluetoothDevice(), sr.getRssi(), sr.getScanRecord());
    }
    
    /**
     * Piecewise curve over d = rssi - power. Above 20 it is clamped to 0.1, and below -39 it is
     * linear. Quadratic segments cover the range between, split at 0, -15, -25 and -33. Example:
     * power -59 and rssi -70 give d = -11, so 0.0133*121 + 0.0667*11 + 1 ≈ 3.34. With rssi equal
     * to power the result is exactly 1.
     */
    public static float solveDistance(int power, int rssi)
    {
        float distance = 0.0f;
        if (rssi > power + 20)
        {
            distance = 0.1f;
        }
        else if (rssi > power && rssi <= power + 20)
        {
            distance = (float) (0.002 * (rssi - power) * (rssi - power) - 0.0857	* (rssi - power) + 1);
        }
        else if (rssi > power - 15 && rssi <= power)
        {
            // This segment covers d from -14 to 0, and d = 0 evaluates to 1.
            distance = (float) (0.0133 * (rssi - power) * (rssi - power) 	- 0.0667 * (rssi - power) + 1);
        }
        else if (rssi > power - 25 && rssi <= power - 15)
        {
            distance = (float) (0.033 * (rssi - power) * (rssi - power) + 0.8187		* (rssi - power) + 9.8626);
        }
        else if (rssi > power - 33 && rssi <= power - 25)
        {
            distance = (float) (0.05 * (rssi - power) * (rssi - power) + 2.15 		* (rssi - power) + 32.5);
        }
        else if (rssi > power - 39 && rssi <= power - 33)
        {
            distance = (float) (0.0571 * (rssi - power) * (rssi - power) + 3.1143 	* (rssi - power) + 56.5429);
        }
        else if (rssi <= power - 39)
        {
            // Linear tail. Example: d = -45 gives -1.3*(-6) + 22 = 29.8, and the value grows by
            // 1.3 for each further dB of loss.
            distance = (float)(-1.3 * (rssi - power + 39) + 22);
        }
        return distance;
    }
    
    private static PriviLin fromScanDataToPriviLin(BluetoothDevice btDev, int rssi, byte[] scanData)
    {
        if (scanData == null)
        {
            return null;
        }
        
        boolean b_iBeacon_pattern_found = false;
        boolean b_response_found = false;
        int response_offset = 34;
        int offset = 2;
        
        // When the loop finishes without a break, offset is left at 5, but then no prefix was
        // found and the method returns null before offset is read.
        for(int i = 2; i <= 5; i++)
        {
            offset = i;

            // scan response marker 0x86 0x43
            if (scanData.length > 31 + i && (scanData[30 + i] & 0xff) == 0x86 && (scanData[31 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 34;
            }
            // Checks the marker one byte later. If both placements match at the same i, this one
            // sets the offset to 35.
            if (scanData.length > 32 + i && (scanData[31 + i] & 0xff) == 0x86 && (scanData[32 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 35;
            }
            // iBeacon prefix 0x02 0x15
            if (scanData.length > 24 + i && (scanData[2 + i] & 0xff) == 0x02 && (scanData[3 + i] & 0xff) == 0x15)
            {
                b_iBeacon_pattern_found = true;
                // Breaking fixes offset at the prefix position. Marker checks for later positions
                // are then skipped.
                break;
            }
            // If either of these two four-byte patterns appears before the prefix, the method
            // returns a freshly constructed object with no fields copied from the record.
            if (scanData.length > i + 3 && (scanData[i] & 0xff) == 0x2D && (scanData[i + 1] & 0xff) == 0x24 &&
                    (scanData[i + 2] & 0xff) == 0xBF && (scanData[i + 3] & 0xff) == 0x16)
            {
            	PriviLin priviLin = new PriviLin();
                return priviLin;
            }
            if (scanData.length > i + 3 && (scanData[i] & 0xff) == 0xAD && (scanData[i + 1] & 0xff) == 0x77 &&
                    (scanData[i + 2] & 0xff) == 0x00 && (scanData[i + 3] & 0xff) == 0xC6)
            {
            	PriviLin priviLin = new PriviLin();
                return priviLin;
            }
        }

        // The result is null when neither the prefix nor either early-return pattern appears at
        // positions 2 to 5.
        if (!b_iBeacon_pattern_found)
        {
            return null;
        }
        
        PriviLin ibeacon = new PriviLin();
        if (b_response_found)
        {
            // Decrypted layout as read here: 0 is hardware version, 1 and 2 are firmware major and
            // minor, 3 is battery, 4 is temperature, and 5 holds flag bits. Byte 21 is a code
            // passed to PriviLinPower.getPower, and byte 22 is the advertising interval.
            byte[] decryptedResponseDatas = PriviLinEncrypt.decryptResponseDatas(scanData, response_offset);

            ibeacon.setHardwareVersion(decryptedResponseDatas[0] & 0xff);
            ibeacon.setFirmwareVersionMajor(decryptedResponseDatas[1] & 0xff);
            ibeacon.setFirmwareVersionMinor(decryptedResponseDatas[2] & 0xff);
            // Battery and temperature are passed as signed bytes without masking, unlike the
            // version fields.
            ibeacon.setBattery(decryptedResponseDatas[3]);
            ibeacon.setTemperature(decryptedResponseDatas[4]);
            // Bit 0 of the flags byte is the lock state, and any other bits are ignored here.
            if ((decryptedResponseDatas[5] & 0x01) > 0)
            {
            	ibeacon.setLocked(1);
            }
            else
            {
            	ibeacon.setLocked(0);
            }
            ibeacon.setTxpower(PriviLinPower.getPower(decryptedResponseDatas[21]));
            // The interval is in units of 10 ms. The mask keeps 0xC8 as 200 rather than -56,
            // giving 2000 ms, and 0x32 gives 500 ms.
            ibeacon.setIntervalMillisecond((decryptedResponseDatas[22] & 0xff) * 10);        
        }
        
        ibeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
		// Major and minor are big-endian 16-bit values. Example: bytes 0x01 0x2C give 1*256 + 44 =
		// 300.
		ibeacon.setMajor((scanData[20 + offset] & 0xff) * 256 + (scanData[21 + offset]  & 0xff));
		ibeacon.setMinor((scanData[22 + offset] & 0xff) * 256 + (scanData[23 + offset]  & 0xff));
		// Measured power stays a signed byte, so 0xC5 is -59. solveDistance compares it with RSSI.
		ibeacon.setMeasuredPower(scanData[24 + offset]);
		ibeacon.setRssi(rssi);

		byte[] proximityUuidBytes = new byte[16];
		// The 16 UUID bytes sit between the two-byte prefix and the major, at offset + 4 through
		// offset + 19.
		System.arraycopy(scanData, 4+offset, proximityUuidBytes, 0, 16);
		String hexString = DataConvertUtils.bytesToHexString(proximityUuidBytes);
		StringBuilder sb = new StringBuilder();
		// This builds the 8-4-4-4-12 dashed form. It needs bytesToHexString to return at least 32
		// characters for 16 bytes.
		sb.append(hexString.substring(0, 8)).append("-");
		sb.append(hexString.substring(8, 12)).append("-");
		sb.append(hexString.substring(12, 16)).append("-");
		sb.append(hexString.substring(16, 20)).append("-");
		sb.append(hexString.substring(20, 32));
		ibeacon.setProximityUUID(sb.toString());   
		
		// Address, name and distance are filled only when a device is supplied. Otherwise distance
		// is not computed.
		if (btDev != null)
		{
			ibeacon.setDeviceAddress(btDev.getAddress());
            ibeacon.setDeviceName(btDev.getName());
            ibeacon.setDistance(PriviLinScanProtocol.solveDistance(ibeacon.getMeasuredPower(), ibeacon.getRssi()));
		}
		
        return ibeacon;
    }
    
    
    /**
     * Follows the same scan and decode as the plain parse. It adds encrypted-major handling and,
     * for the multi-IDs response layout, copies status and a device address into beaconMultiIDs.
     */
    private static PriviLin fromScanDataToPriviLin(BluetoothDevice btDev, int rssi, byte[] scanData, PriviLinMultiIDs beaconMultiIDs)
    {
    	if (scanData == null)
        {
            return null;
        }
        
        boolean b_iBeacon_pattern_found = false;
        boolean b_response_found = false;
        int response_offset = 34;
        int offset = 2;
        
        for(int i = 2; i <= 5; i++)
        {
        	offset = i;

            // scan response marker 0x86 0x43
            if (scanData.length > 31 + i && (scanData[30 + i] & 0xff) == 0x86 && (scanData[31 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 34;
            }
            if (scanData.length > 32 + i && (scanData[31 + i] & 0xff) == 0x86 && (scanData[32 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 35;
            }
            // iBeacon prefix 0x02 0x15
            if (scanData.length > 24 + i && (scanData[2 + i] & 0xff) == 0x02 && (scanData[3 + i] & 0xff) == 0x15)
            {
                b_iBeacon_pattern_found = true;
                break;
            }
            if (scanData.length > i + 3 && (scanData[i] & 0xff) == 0x2D && (scanData[i + 1] & 0xff) == 0x24 &&
                    (scanData[i + 2] & 0xff) == 0xBF && (scanData[i + 3] & 0xff) == 0x16)
            {
            	PriviLin priviLin = new PriviLin();
                return priviLin;
            }
            if (scanData.length > i + 3 && (scanData[i] & 0xff) == 0xAD && (scanData[i + 1] & 0xff) == 0x77 &&
                    (scanData[i + 2] & 0xff) == 0x00 && (scanData[i + 3] & 0xff) == 0xC6)
            {
            	PriviLin priviLin = new PriviLin();
                return priviLin;
            }
        }

        if (!b_iBeacon_pattern_found)
        {
            return null;
        }
        
        PriviLin ibeacon = new PriviLin();
        if (b_response_found)
        {
            byte[] decryptedResponseDatas = PriviLinEncrypt.decryptResponseDatas(scanData, response_offset);

            // The flag is set on every decrypted response, whatever its layout.
            ibeacon.setEvvilorBeacon(1);
            ibeacon.setHardwareVersion(decryptedResponseDatas[0] & 0xff);
            ibeacon.setFirmwareVersionMajor(decryptedResponseDatas[1] & 0xff);
            ibeacon.setFirmwareVersionMinor(decryptedResponseDatas[2] & 0xff);
            ibeacon.setBattery(decryptedResponseDatas[3]);
            ibeacon.setTemperature(decryptedResponseDatas[4]);
            ibeacon.setTxpower(PriviLinPower.getPower(decryptedResponseDatas[21]));
            ibeacon.setIntervalMillisecond((decryptedResponseDatas[22] & 0xff) * 10);
            
            // The multi-IDs layout is recognised when decrypted bytes 0 and 1 are 0x00 and 0x02.
            // The encryption flag is set only inside this branch, and the major decoding further
            // down depends on it.
            if (decryptedResponseDatas[0] == 0x00 && decryptedResponseDatas[1] == 0x02)
            {
            	beaconMultiIDs.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
            	beaconMultiIDs.setHardwareVersion(decryptedResponseDatas[0] & 0xff);
            	beaconMultiIDs.setFirmwareVersionMajor(decryptedResponseDatas[1] & 0xff);
            	beaconMultiIDs.setFirmwareVersionMinor(decryptedResponseDatas[2] & 0xff);
            	beaconMultiIDs.setBattery(decryptedResponseDatas[3]);
            	beaconMultiIDs.setTemperature(decryptedResponseDatas[4]);
            	beaconMultiIDs.setIntervalMillisecond((decryptedResponseDatas[22] & 0xff) * 10);
            	beaconMultiIDs.setEvvilorBeacon(1);

            	// Bit 1 of the flags byte marks the major as encrypted.
            	if ((decryptedResponseDatas[5] & 0x02) > 0)
                {
                ibeacon.setEncrypted(1);
                }
                else
                {
                	ibeacon.setEncrypted(0);
                }

            	// Decrypted bytes 6 to 11 are taken as the six address bytes, in order.
            	byte[] tmpMac = new byte[6];
            	tmpMac[0] = decryptedResponseDatas[6];
            	tmpMac[1] = decryptedResponseDatas[7];
            	tmpMac[2] = decryptedResponseDatas[8];
            	tmpMac[3] = decryptedResponseDatas[9];
            	tmpMac[4] = decryptedResponseDatas[10];
            	tmpMac[5] = decryptedResponseDatas[11];

            	// When the major is encrypted, address bytes 3 and 4 are replaced by the two-byte
            	// array after GetUuidMajorMinorPublic returns. Byte 3 also takes the top two bits
            	// of decrypted byte 23. Example: 0x12 combined with 0xC7 gives 0x12 | 0xC0 = 0xD2.
            	if (ibeacon.isEncrypted() == 1)
                {
                    byte[] encryptedMajor = new byte[2];
                    encryptedMajor[0] = decryptedResponseDatas[9];
                    encryptedMajor[1] = decryptedResponseDatas[10];

                    byte[] uuid = new byte[16];
                    byte[] major = new byte[2];
                    DecryptProcess.GetUuidMajorMinorPublic(uuid, encryptedMajor, major);

                    tmpMac[3] = (byte) ((encryptedMajor[0] & 0xFF) | (decryptedResponseDatas[23] & 0xC0));
                    tmpMac[4] = encryptedMajor[1];
                }
            	
            	beaconMultiIDs.setDeviceAddress(DataConvertUtils.bytesToMacString(tmpMac));
            	
            	if ((decryptedResponseDatas[5] & 0x01) > 0)
            	{
            		beaconMultiIDs.setLocked(1);
            		ibeacon.setLocked(1);
            	}
            	else
            	{
            		beaconMultiIDs.setLocked(0);
                	ibeacon.setLocked(0);
            	}
            }
            else
            {
            	if ((decryptedResponseDatas[5] & 0x01) > 0)
            	{
            		ibeacon.setLocked(1);
            	}
            	else
            	{
            		ibeacon.setLocked(0);
            	}
            }
        }
        
        ibeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
        
        // The encryption flag is set only in the multi-IDs branch above, so other records take the
        // plain big-endian read.
        if (ibeacon.isEncrypted() != 1)
        {
        	ibeacon.setMajor((scanData[20 + offset] & 0xff) * 256 + (scanData[21 + offset]  & 0xff));
        }
        else
        {
        	// The major comes from the same two-byte array passed to GetUuidMajorMinorPublic, read
        	// after the call. The uuid and major arrays are not read.
        	byte[] encryptedMajor = new byte[2];
        	encryptedMajor[0] = scanData[20 + offset];
            encryptedMajor[1] = scanData[21 + offset];

            byte[] uuid = new byte[16];
            byte[] major = new byte[2];
            DecryptProcess.GetUuidMajorMinorPublic(uuid, encryptedMajor, major);
            ibeacon.setMajor((encryptedMajor[0] & 0xff) * 256 + (encryptedMajor[1]  & 0xff));
        }
        
		ibeacon.setMinor((scanData[22 + offset] & 0xff) * 256 + (scanData[23 + offset]  & 0xff));
		ibeacon.setMeasuredPower(scanData[24 + offset]);
		ibeacon.setRssi(rssi);

		byte[] proximityUuidBytes = new byte[16];
		System.arraycopy(scanData, 4+offset, proximityUuidBytes, 0, 16);
		String hexString = DataConvertUtils.bytesToHexString(proximityUuidBytes);
		StringBuilder sb = new StringBuilder();
		sb.append(hexString.substring(0, 8)).append("-");
		sb.append(hexString.substring(8, 12)).append("-");
		sb.append(hexString.substring(12, 16)).append("-");
		sb.append(hexString.substring(16, 20)).append("-");
		sb.append(hexString.substring(20, 32));
		ibeacon.setProximityUUID(sb.toString());   
		
		if (btDev != null)
		{
			ibeacon.setDeviceAddress(btDev.getAddress());
            ibeacon.setDeviceName(btDev.getName());
            ibeacon.setDistance(PriviLinScanProtocol.solveDistance(ibeacon.getMeasuredPower(), ibeacon.getRssi()));
		}
		
		// This address path runs after the response path. Because of the isEvvilorBeacon check, an
		// address already taken from a decrypted response is never overwritten.
		if (btDev != null)
		{
			// addresses 19:18:FA with either of the top two bits of byte 3 set carry the real address in the lower bits
			byte[] macBytes = DataConvertUtils.macStringToBytes(btDev.getAddress());
			if (macBytes.length == 6)
			{
				if (macBytes[0] == 0x19 && macBytes[1] == 0x18 && macBytes[2] == (byte)0xfa)
				{
					if ((macBytes[3] & 0xc0) != 0)
					{
						if (beaconMultiIDs.isEvvilorBeacon() != 1)
						{
							// Masking with 0x3f clears the top two bits of byte 3. Example: 0xC5
							// becomes 0x05.
							macBytes[3] = (byte) ((macBytes[3] & 0xff) & 0x3f);
							beaconMultiIDs.setEvvilorBeacon(1);
							beaconMultiIDs.setDeviceAddress(DataConvertUtils.bytesToMacString(macBytes));
							beaconMultiIDs.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
						}
					}
				}
			}
		}
		
        return ibeacon;
    }
    
    /**
     * Splits decoded fields between the returned container and the single PriviLin it holds.
     * Battery, temperature, lock and interval go on the container. Versions, encryption, tx power,
     * identifiers and distance go on the inner beacon, and timestamps go on both.
     */
    private static PriviLinMultiIDs fromScanDataToPriviLinMultiIDs(BluetoothDevice btDev, int rssi, byte[] scanData)
    {
    	if (scanData == null)
        {
            return null;
        }
        
        boolean b_iBeacon_pattern_found = false;
        boolean b_response_found = false;
        int response_offset = 34;
        int offset = 2;
        
        for(int i = 2; i <= 5; i++)
        {
        	offset = i;

            // scan response marker 0x86 0x43
            if (scanData.length > 31 + i && (scanData[30 + i] & 0xff) == 0x86 && (scanData[31 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 34;
            }
            if (scanData.length > 32 + i && (scanData[31 + i] & 0xff) == 0x86 && (scanData[32 + i] & 0xff) == 0x43)
            {
                b_response_found = true;
                response_offset = 35;
            }
            // iBeacon prefix 0x02 0x15
            if (scanData.length > 24 + i && (scanData[2 + i] & 0xff) == 0x02 && (scanData[3 + i] & 0xff) == 0x15)
            {
                b_iBeacon_pattern_found = true;
                break;
            }
            if (scanData.length > i + 3 && (scanData[i] & 0xff) == 0x2D && (scanData[i + 1] & 0xff) == 0x24 &&
                    (scanData[i + 2] & 0xff) == 0xBF && (scanData[i + 3] & 0xff) == 0x16)
            {
            	PriviLinMultiIDs priviLinMultiIDs = new PriviLinMultiIDs();
            	return priviLinMultiIDs;
            }
            if (scanData.length > i + 3 && (scanData[i] & 0xff) == 0xAD && (scanData[i + 1] & 0xff) == 0x77 &&
                    (scanData[i + 2] & 0xff) == 0x00 && (scanData[i + 3] & 0xff) == 0xC6)
            {
            	PriviLinMultiIDs priviLinMultiIDs = new PriviLinMultiIDs();
            	return priviLinMultiIDs;
            }
        }

        if (!b_iBeacon_pattern_found)
        {
            return null;
        }
        
        // Only one inner beacon is ever created and added, so the returned container holds exactly
        // one entry.
        PriviLinMultiIDs ibeacons = new PriviLinMultiIDs();
        PriviLin ibeacon = new PriviLin();
        if (b_response_found)
        {
            byte[] decryptedResponseDatas = PriviLinEncrypt.decryptResponseDatas(scanData, response_offset);

            ibeacon.setHardwareVersion(decryptedResponseDatas[0] & 0xff);
            ibeacon.setFirmwareVersionMajor(decryptedResponseDatas[1] & 0xff);
            ibeacon.setFirmwareVersionMinor(decryptedResponseDatas[2] & 0xff);
            ibeacons.setBattery(decryptedResponseDatas[3]);
            ibeacons.setTemperature(decryptedResponseDatas[4]);
            // Unlike the two-argument parser, this sets the encryption flag from bit 1 for every
            // decrypted response, not only the multi-IDs layout.
            if ((decryptedResponseDatas[5] & 0x02) > 0)
            {
            	ibeacon.setEncrypted(1);
            }
            else
            {
            	ibeacon.setEncrypted(0);
            }
            
            if ((decryptedResponseDatas[5] & 0x01) > 0)
            {
            	ibeacons.setLocked(1);
            	ibeacon.setLocked(1);
            }
            else
            {
            	ibeacons.setLocked(0);
            	ibeacon.setLocked(0);
            }
            
            ibeacon.setTxpower(PriviLinPower.getPower(decryptedResponseDatas[21]));
            ibeacon.setIntervalMillisecond((decryptedResponseDatas[22] & 0xff) * 10);
            ibeacons.setIntervalMillisecond((decryptedResponseDatas[22] & 0xff) * 10);
        }
        
        ibeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
        ibeacons.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
        // Without a scan response the flag is never set, so the branch follows the flag's initial
        // value in PriviLin.
        if (ibeacon.isEncrypted() != 1)
        {
        	ibeacon.setMajor((scanData[20 + offset] & 0xff) * 256 + (scanData[21 + offset]  & 0xff));
        }
        else
        {
        	byte[] encryptedMajor = new byte[2];
        	encryptedMajor[0] = scanData[20 + offset];
            encryptedMajor[1] = scanData[21 + offset];

            byte[] uuid = new byte[16];
            byte[] major = new byte[2];
            DecryptProcess.GetUuidMajorMinorPublic(uuid, encryptedMajor, major);
            ibeacon.setMajor((encryptedMajor[0] & 0xff) * 256 + (encryptedMajor[1]  & 0xff));
        }
        
		ibeacon.setMinor((scanData[22 + offset] & 0xff) * 256 + (scanData[23 + offset]  & 0xff));
		ibeacon.setMeasuredPower(scanData[24 + offset]);
		ibeacon.setRssi(rssi);

		byte[] proximityUuidBytes = new byte[16];
		System.arraycopy(scanData, 4+offset, proximityUuidBytes, 0, 16);
		String hexString = DataConvertUtils.bytesToHexString(proximityUuidBytes);
		StringBuilder sb = new StringBuilder();
		sb.append(hexString.substring(0, 8)).append("-");
		sb.append(hexString.substring(8, 12)).append("-");
		sb.append(hexString.substring(12, 16)).append("-");
		sb.append(hexString.substring(16, 20)).append("-");
		sb.append(hexString.substring(20, 32));
		ibeacon.setProximityUUID(sb.toString());  
		
		if (btDev != null)
		{
			ibeacon.setDeviceAddress(btDev.getAddress());
            ibeacon.setDeviceName(btDev.getName());
            ibeacon.setDistance(PriviLinScanProtocol.solveDistance(ibeacon.getMeasuredPower(), ibeacon.getRssi()));
		}
		
		// The beacon is added only after all its fields are set.
		ibeacons.addBeaconList(ibeacon);
		
        return ibeacons;
    }
}
