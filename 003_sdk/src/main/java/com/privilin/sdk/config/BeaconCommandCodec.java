/*
 * Encodes the byte frames written to BLE beacons, decodes their read replies and advertisement
 * records, builds and parses the JSON used for location reports and device info, and offers
 * directory, MD5 and ZIP helpers. Read replies go through parseBeaconReply or parseMultiIdsReply,
 * which switch on a numeric command code, fill a PriviLin or PriviLinMultiIDs in place and return
 * 0 or a numeric error code. Every write builder returns a fixed-length array that starts with
 * 0x86 0x43 and an opcode, and most also carry a 6-byte key field. parseAdvertisement turns one
 * raw scan record into a PriviLin and may also update a PriviLinMultiIDs supplied by the caller.
 * All methods except the accessors are static and keep no state in this class.
 */
package com.privilin.sdk.config;

import android.bluetooth.BluetoothDevice;

import com.privilin.sdk.gateway.LocateGateway;
import com.privilin.sdk.locate.BeaconScanCache;
import com.privilin.sdk.locate.DeviceInfo;
import com.privilin.sdk.locate.RawScanResult;
import com.privilin.sdk.locate.PriviLin;
import com.privilin.sdk.locate.PriviLinMultiIDs;
import com.privilin.sdk.locate.SKYPosition;
import com.privilin.sdk.sensor.AccelerometerBuffer;
import com.privilin.sdk.sensor.LightBuffer;
import com.privilin.sdk.sensor.MagnetometerBuffer;
import com.privilin.sdk.sensor.OrientationBuffer;
import com.privilin.sdk.utils.DataConvertUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 信标命令编解码器。
 *
 * <p>构建 BLE 写命令、解析读命令响应与广播数据，并提供定位 JSON 报文构建/解析
 * 以及文件操作工具方法。</p>
 */
public class BeaconCommandCodec {

    // ============================================================
    // 实例字段
    // ============================================================
    private String downloadUrl = "";
    /**
     * Only the getters and setters below read or write these instance fields, and no static method
     * uses them. Every field except fileName starts as an empty string, so only getFileName can
     * return null on a fresh instance.
     */
    private String dataKind = "";
    private String fileName;
    private String md5 = "";
    private String type = "";
    private String dataId = "";


    // ============================================================
    // 读命令响应解析
    // ============================================================

    /**
     * 解析单信标读命令的响应数据。按命令码分支填充 PriviLin 对象。
     *
     * @param out    响应负载
     * @param outLen 负载字节数
     * @param cmd    命令码
     * @param beacon 待填充的信标对象
     * @return 0 表示成功；非 0 为错误码
     */
    public static int parseBeaconReply(byte[] out, int outLen, int cmd, PriviLin beacon) {
        // errorCode stays 0 unless a branch sets it. Any field a branch sets before it reaches an
        // error stays on the beacon, so callers should check the return value before trusting the
        // object.
        int errorCode = 0;

        switch (cmd) {
            // Layout: 16 UUID bytes at 0..15, major at 16..17 and minor at 18..19. outLen is not
            // checked here, so the payload must hold at least 20 bytes.
            case 203: {
                beacon.setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(out));
                byte majorBytes[] = new byte[2];
                majorBytes[0] = out[16];
                majorBytes[1] = out[17];
                byte minorBytes[] = new byte[2];
                minorBytes[0] = out[18];
                minorBytes[1] = out[19];
                beacon.setMajor(DataConvertUtils.byte2ToInt(majorBytes));
                beacon.setMinor(DataConvertUtils.byte2ToInt(minorBytes));
                break;
            }
            case 202: {
                // Both header bytes must match before anything is read. Any other header returns
                // 30001 and leaves the beacon untouched.
                if (out[0] == (byte) 0x86 && out[1] == (byte) 0x43) {
                    beacon.setHardwareVersion(out[2] & 0xFF);
                    beacon.setFirmwareVersionMajor(out[3] & 0xFF);
                    beacon.setFirmwareVersionMinor(out[4] & 0xFF);
                    // Hardware and firmware versions are already stored when a firmware major of 2
                    // stops parsing with 40004. Battery, flags, power and interval then keep their
                    // old values. parseMultiIdsReply accepts only major 2.
                    if ((out[3] & 0xFF) == 2) {
                        errorCode = 40004;
                        break;
                    }
                    beacon.setBattery(out[5] & 0xFF);
                    // Temperature is the raw signed byte with no 0xFF mask, so a byte of 0xF6
                    // gives -10.
                    beacon.setTemperature(out[6]);
                    // Status byte 7 carries two bits: 0x10 for encrypted and 0x01 for locked. For
                    // example 0x11 gives encrypted 1 and locked 1.
                    if ((out[7] & (byte) 0x10) > 0) {
                        beacon.setEncrypted(1);
                    } else beacon.setEncrypted(0);
                    if ((out[7] & (byte) 0x01) > 0) {
                        beacon.setLocked(1);
                    } else beacon.setLocked(0);
                    beacon.setTxpower(PriviLinPower.getPower(out[13]));
                    beacon.setMeasuredPower(out[14]);
                    // The interval byte counts 10 ms steps and is read unsigned. For example 0x64
                    // (100) gives 1000 ms and 0xFF gives 2550 ms.
                    beacon.setIntervalMillisecond((out[19] & 0xFF) * 10);
                } else {
                    errorCode = 30001;
                }
                break;
            }
            case 207: {
                // The whole out array becomes the name, whatever outLen says.
                errorCode = readDeviceName(out, beacon);
                break;
            }
            // These codes need no payload, so they succeed with 0 and change nothing on the
            // beacon.
            case 201:
            case 204:
            case 205:
            case 206: {
                break;
            }
            case 209: {
                // The LED reply must be exactly one byte, 0x00 or 0x01. Any other length or value
                // returns 40003 and keeps the previous LED state.
                if (outLen == 1) {
                    if (out[0] == (byte) 0x00) {
                        beacon.setLedState(0);
                    } else if (out[0] == (byte) 0x01) {
                        beacon.setLedState(1);
                    } else errorCode = 40003;
                } else {
                    errorCode = 40003;
                }
                break;
            }
            case 210: {
                // A light reply must be exactly 6 bytes: state, threshold, dark interval, light
                // value and a two-byte update period. An invalid state byte sets 40003, but the
                // other five fields are still stored.
                if (outLen != 6) {
                    errorCode = 40003;
                } else {
                    if (out[0] == (byte) 0x00) {
                        beacon.setLightState(0);
                    } else if (out[0] == (byte) 0x01) {
                        beacon.setLightState(1);
                    } else errorCode = 40003;
                    beacon.setLightThreshold(LightSensorThreshold.getThreshold(out[1]));
                    // Dark interval is sent in units of 50 ms, the inverse of the /50 in
                    // buildLightConfigCommand.
                    beacon.setDarkIntervalMillisencond((out[2] & 0xFF)*50);
                    // The light byte is scaled from 0..255 to 0..996 with integer division. For
                    // example 128 gives 128*1000/256 = 500.
                    beacon.setLightValue((out[3] & 0xFF)*1000/256);
                    byte[] temp = new byte[2];
                    temp[0] = out[4];
                    temp[1] = out[5];
                    // Bytes 4..5 hold the light update period in seconds, which
                    // buildLightConfigCommand caps at 1800.
                    beacon.setLightUpdateSecond(DataConvertUtils.byte2ToInt(temp));
                }
                break;
            }
            case 212: {
                if (outLen != 2) {
                    errorCode = 40003;
                } else {
                    // The whole out array is passed, which is why the length must be exactly 2.
                    beacon.setTemperatureUpdateSecond(DataConvertUtils.byte2ToInt(out));
                }
                break;
            }
            default: {
                // Any command code not listed returns 30009 without touching the beacon.
                errorCode = 30009;
                break;
            }
        }

        return errorCode;
    }

    /**
     * 解析三信标读命令的响应数据。
     *
     * @param out       响应负载
     * @param outLength 负载字节数
     * @param cmd       命令码
     * @param beacons   三信标对象
     * @return 0 表示成功；非 0 为错误码
     */
    public static int parseMultiIdsReply(byte[] out, int outLength, int cmd,
                                          PriviLinMultiIDs beacons) {
        // Same codes and error numbers as parseBeaconReply, except that the three UUID codes each
        // address one entry of the container's beacon list and the 202 reply also decodes
        // broadcast slots and per-beacon power.
        int errorCode = 0;

        switch (cmd) {
            // Code 203 writes the UUID, major and minor of list entry 0, code 204 writes entry 1
            // and code 205 writes entry 2. All use the 20-byte layout of the single-beacon 203
            // reply. A null or empty list returns 40003.
            case 203: {
                List<PriviLin> beaconList = beacons.getBeaconList();
                if (beaconList != null && beaconList.size() > 0) {
                    beaconList.get(0).setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(out));
                    byte majorBytes[] = new byte[2];
                    majorBytes[0] = out[16];
                    majorBytes[1] = out[17];
                    byte minorBytes[] = new byte[2];
                    minorBytes[0] = out[18];
                    minorBytes[1] = out[19];
                    beaconList.get(0).setMajor(DataConvertUtils.byte2ToInt(majorBytes));
                    beaconList.get(0).setMinor(DataConvertUtils.byte2ToInt(minorBytes));
                } else {
                    errorCode = 40003;
                }
                break;
            }
            case 204: {
                List<PriviLin> beaconList = beacons.getBeaconList();
                if (beaconList != null && beaconList.size() > 0) {
                    beaconList.get(1).setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(out));
                    byte majorBytes[] = new byte[2];
                    majorBytes[0] = out[16];
                    majorBytes[1] = out[17];
                    byte minorBytes[] = new byte[2];
                    minorBytes[0] = out[18];
                    minorBytes[1] = out[19];
                    beaconList.get(1).setMajor(DataConvertUtils.byte2ToInt(majorBytes));
                    beaconList.get(1).setMinor(DataConvertUtils.byte2ToInt(minorBytes));
                } else {
                    errorCode = 40003;
                }
                break;
            }
            case 205: {
                List<PriviLin> beaconList = beacons.getBeaconList();
                if (beaconList != null && beaconList.size() > 0) {
                    beaconList.get(2).setProximityUUID(DataConvertUtils.byte16ToProximityUuidStr(out));
                    byte majorBytes[] = new byte[2];
                    majorBytes[0] = out[16];
                    majorBytes[1] = out[17];
                    byte minorBytes[] = new byte[2];
                    minorBytes[0] = out[18];
                    minorBytes[1] = out[19];
                    beaconList.get(2).setMajor(DataConvertUtils.byte2ToInt(majorBytes));
                    beaconList.get(2).setMinor(DataConvertUtils.byte2ToInt(minorBytes));
                } else {
                    errorCode = 40003;
                }
                break;
            }
            // 201 and 206 are accepted with no payload and return 0.
            case 201: {
                errorCode = 0;
                break;
            }
            case 206: {
                errorCode = 0;
                break;
            }
            case 202: {
                if (out[0] == (byte) 0x86 && out[1] == (byte) 0x43) {
                    beacons.setHardwareVersion(out[2] & 0xFF);
                    beacons.setFirmwareVersionMajor(out[3] & 0xFF);
                    beacons.setFirmwareVersionMinor(out[4] & 0xFF);
                    // The multi-ID reply needs firmware major 2, the reverse of the single-beacon
                    // check. Any other major returns 40005 after the three version fields are
                    // stored.
                    if ((out[3] & 0xFF) != 2) {
                        errorCode = 40005;
                        break;
                    }
                    beacons.setBattery(out[5] & 0xFF);
                    beacons.setTemperature(out[6]);

                    // The mask 0x0E covers the three per-beacon encryption bits that the loop
                    // below tests one by one (0x02, 0x04, 0x08). The container counts as encrypted
                    // when any of them is set.
                    if ((out[7] & (byte) 0x0E) > 0) {
                        beacons.setEncrypted(1);
                    } else beacons.setEncrypted(0);
                    if ((out[7] & (byte) 0x01) > 0) {
                        beacons.setLocked(1);
                    } else beacons.setLocked(0);
                    beacons.setIntervalMillisecond((out[19] & 0xFF) * 10);
                    // Nine 4-bit slot values sit in the low nibble of byte 8 and in both nibbles
                    // of bytes 9..12, high nibble first. Each is stored as id + 1, the inverse of
                    // the - 1 in buildMultiIdsConfigCommand. For example out[9] = 0x21 gives slot
                    // 2 id 3 and slot 3 id 2.
                    PriviLinBroadcastID firstBroadcast = PriviLinBroadcastID.getBroadcastID((out[8] & (byte) 0x0F) + 1);
                    PriviLinBroadcastID secondBroadcast = PriviLinBroadcastID.getBroadcastID(((out[9] >> 4) & (byte) 0x0F) + 1);
                    PriviLinBroadcastID thirdBroadcast = PriviLinBroadcastID.getBroadcastID((out[9] & (byte) 0x0F) + 1);
                    PriviLinBroadcastID fourthBroadcast = PriviLinBroadcastID.getBroadcastID(((out[10] >> 4) & (byte) 0x0F) + 1);
                    PriviLinBroadcastID fifthBroadcast = PriviLinBroadcastID.getBroadcastID((out[10] & (byte) 0x0F) + 1);
                    PriviLinBroadcastID sixthBroadcast = PriviLinBroadcastID.getBroadcastID(((out[11] >> 4) & (byte) 0x0F) + 1);
                    PriviLinBroadcastID seventhBroadcast = PriviLinBroadcastID.getBroadcastID((out[11] & (byte) 0x0F) + 1);
                    PriviLinBroadcastID eighthBroadcast = PriviLinBroadcastID.getBroadcastID(((out[12] >> 4) & (byte) 0x0F) + 1);
                    PriviLinBroadcastID ninthBroadcast = PriviLinBroadcastID.getBroadcastID((out[12] & (byte) 0x0F) + 1);
                    PriviLinCellsSituation situation = new PriviLinCellsSituation(firstBroadcast, secondBroadcast, thirdBroadcast,
                            fourthBroadcast, fifthBroadcast, sixthBroadcast,
                            seventhBroadcast, eighthBroadcast, ninthBroadcast);
                    // The high nibble of byte 8 is the count of used slots. For example out[8] =
                    // 0x31 gives 3 used slots, and its low nibble 1 gives slot 1 id 2.
                    situation.setUsedCellsNum((out[8] >> 4) & (byte) 0x0F);
                    beacons.setCellsSituation(situation);
                    boolean firstTimes = false;
                    boolean secondTimes = false;
                    boolean thirdTimes = false;
                    for (int i = 0; i < 9; i++) {
                        if (PriviLinBroadcastID.getInt(beacons.getCellsSituation().getUsedCellsSituation()[i]) == 1) {
                            firstTimes = true;
                        }
                        if (PriviLinBroadcastID.getInt(beacons.getCellsSituation().getUsedCellsSituation()[i]) == 2) {
                            secondTimes = true;
                        }
                        if (PriviLinBroadcastID.getInt(beacons.getCellsSituation().getUsedCellsSituation()[i]) == 3) {
                            thirdTimes = true;
                        }
                    }
                    // Builds three fresh PriviLin objects. For i = 0, 1 and 2, tx power comes from
                    // bytes 13, 15 and 17 and measured power from bytes 14, 16 and 18.
                    List<PriviLin> beaconList = new ArrayList<>();
                    for (int i = 0; i < 3; i++) {
                        PriviLin beacon = new PriviLin();
                        beacon.setTxpower(PriviLinPower.getPower(out[13 + (i << 1)]));
                        beacon.setMeasuredPower(out[14 + (i << 1)]);
                        // dom is 2, 4 and 8 for the three beacons, one status bit each. A clear
                        // bit leaves encrypted at the PriviLin default.
                        int dom = (int) Math.pow(2, i + 1);
                        if ((out[7] & (byte) (dom)) > 0) {
                            beacon.setEncrypted(1);
                        }
                        beaconList.add(beacon);
                    }
                    // The new list replaces the container's old one, so UUID, major and minor from
                    // earlier 203..205 replies are not carried over to these objects.
                    beacons.setBeaconList(beaconList);
                } else {
                    errorCode = 30001;
                }

                break;
            }
            case 207: {
                // Stores the whole out array as the container name. The helper always returns 0.
                errorCode = readMultiIdsDeviceName(out, beacons);
                break;
            }
            case 209: {
                if (outLength == 1) {
                    if (out[0] == (byte) 0x00) {
                        beacons.setLedState(0);
                    } else if (out[0] == (byte) 0x01) {
                        beacons.setLedState(1);
                    } else errorCode = 40003;
                } else {
                    errorCode = 40003;
                }
                break;
            }
            case 210: {
                // Decoded exactly as case 210 in parseBeaconReply, but stored on the container.
                if (outLength != 6) {
                    errorCode = 40003;
                } else {
                    if (out[0] == (byte) 0x00) {
                        beacons.setLightState(0);
                    } else if (out[0] == (byte) 0x01) {
                        beacons.setLightState(1);
                    } else errorCode = 40003;
                    beacons.setLightThreshold(LightSensorThreshold.getThreshold(out[1]));
                    beacons.setDarkIntervalMillisencond((out[2] & 0xFF)*50);
                    beacons.setLightValue((out[3] & 0xFF)*1000/256);
                    byte[] temp = new byte[2];
                    temp[0] = out[4];
                    temp[1] = out[5];
                    beacons.setLightUpdateSecond(DataConvertUtils.byte2ToInt(temp));
                }
                break;
            }
            case 212: {
                if (outLength != 2) {
                    errorCode = 40003;
                } else {
                    beacons.setTemperatureUpdateSecond(DataConvertUtils.byte2ToInt(out));
                }
                break;
            }
            default: {
                errorCode = 30009;
                break;
            }
        }
        return errorCode;
    }

    // ============================================================
    // 写命令构建
    // ============================================================
    /**
     * 构建密钥 + 当前时间写命令（操作码 0x52 0x18）。
     *
     * @param key        防篡改密钥
     * @return 17 字节命令数据
     */
    public static byte[] buildSetTimeCommand(String key) {
        // Layout: opcode 0x52 0x18 at 2..3, key at 4..9 and 7 time bytes at 10..16. A null key
        // throws NullPointerException before any time is written.
        byte[] cmdBytes = new byte[17];
        cmdBytes[0] = (byte) 0x86;
        cmdBytes[1] = 0x43;
        cmdBytes[2] = 0x52;
        cmdBytes[3] = 0x18;
        try {
            // Keys take a fixed 6-byte field. ISO-8859-1 gives one byte per character, so the
            // String length equals the byte count. Shorter keys leave zero padding, and longer
            // ones are cut to 6 bytes.
            if(key.length()<6)
            {
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, cmdBytes, 4,
                        key.length());
            }else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, cmdBytes, 4, 6);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // getCurrentTimeBytes must return at least 7 bytes, or arraycopy throws.
        System.arraycopy(DataConvertUtils.getCurrentTimeBytes(),0,cmdBytes,10,7);
        return cmdBytes;
    }

    /**
     * 构建三信标轮播配置写命令（操作码 0x53 0x22）。
     *
     * @param config     三信标配置
     * @param key        防篡改密钥
     * @return 16 字节命令数据
     */
    public static byte[] buildMultiIdsConfigCommand(PriviLinConfigMultiIDs config, String key) {
        // Layout: opcode 0x53 0x22 at 2..3, key at 4..9 as in buildSetTimeCommand, interval at 10,
        // then five bytes of slot data at 11..15. The packing is the inverse of
        // parseMultiIdsReply's 202 branch.
        byte[] bytes=new byte[16];
        bytes[0] = (byte) 0x86;
        bytes[1] = 0x43;
        bytes[2] = 0x53;
        bytes[3] = 0x22;
        try {
            if(key.length()<6)
            {
               System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4,
                       key.length());
            }else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4, 6);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The interval is sent in 10 ms steps and is capped at 0xFF from 2560 ms up. For example
        // 1000 ms gives 100 and 3000 ms gives 0xFF. The unset value -1 gives 0.
        if(config.getIntervalMillisecond()!=-1)
        {
            if(config.getIntervalMillisecond()>=2560)
            {
                bytes[10]=(byte)0xFF;
            }else bytes[10]=(byte)(config.getIntervalMillisecond()/10);
        }else bytes[10] = (byte)0x00;
        // Slot ids go out as id - 1 in 4-bit nibbles, in the order the 202 reply is read: slot 1
        // in the low nibble of byte 11, then slots 2..9 across bytes 12..15, high nibble first.
        if(config.getCellsSituation()!=null)
        {
            PriviLinBroadcastID [] cellSituation = config.getCellsSituation().getUsedCellsSituation();
            // The used-slot count takes the high nibble of byte 11, so counts above 15 lose their
            // upper bits.
            bytes[11] = (byte)(config.getCellsSituation().getUsedCellsNum()<<4);
            // An id of -1 means an empty slot and is written as its low four bits, 0xF, not as id
            // - 1. For example id 3 writes nibble 2 and id -1 writes nibble 0xF.
            if((byte)PriviLinBroadcastID.getInt(cellSituation[0])!= -1)
            {
                bytes[11] +=(byte)(PriviLinBroadcastID.getInt(cellSituation[0])-1)&0x0F;
            }else bytes[11] +=((byte)PriviLinBroadcastID.getInt(cellSituation[0]))&0x0F;

            // The target bytes start at zero, so adding a high nibble and then a low nibble builds
            // one byte. For example slot 2 id 3 and slot 3 id 1 give byte 12 = 0x20.
            if((byte)PriviLinBroadcastID.getInt(cellSituation[1])!=-1)
            {
                bytes[12] +=(byte)((PriviLinBroadcastID.getInt(cellSituation[1])-1)&0x0F)<<4;
            }else bytes[12]+=(((byte)PriviLinBroadcastID.getInt(cellSituation[1])&0x0F)<<4);

            if((byte)PriviLinBroadcastID.getInt(cellSituation[2])!=-1)
            {
                bytes[12] +=(byte)((PriviLinBroadcastID.getInt(cellSituation[2])-1)&0x0F);
            }else bytes[12]+=((byte)PriviLinBroadcastID.getInt(cellSituation[2])&0x0F);

            if((byte)PriviLinBroadcastID.getInt(cellSituation[3])!=-1)
            {
                bytes[13] += (((byte) ((PriviLinBroadcastID.getInt(cellSituation[3]) - 1)) & 0x0F) << 4);
            }else bytes[13] +=(((byte)PriviLinBroadcastID.getInt(cellSituation[3])&0x0F)<<4);

            if((byte)PriviLinBroadcastID.getInt(cellSituation[4])!=-1)
            {
                bytes[13] +=(byte)((PriviLinBroadcastID.getInt(cellSituation[4])-1)&0x0F);
            }else bytes[13]+=(((byte)PriviLinBroadcastID.getInt(cellSituation[4]))&0x0F);

            if((byte)PriviLinBroadcastID.getInt(cellSituation[5])!=-1)
            {
                bytes[14] += (((byte) ((PriviLinBroadcastID.getInt(cellSituation[5]) - 1)) & 0x0F) << 4);
            }else bytes[14] +=(((byte)PriviLinBroadcastID.getInt(cellSituation[5]))&0xF0);

            if((byte)PriviLinBroadcastID.getInt(cellSituation[6])!=-1)
            {
                bytes[14] +=(byte)((PriviLinBroadcastID.getInt(cellSituation[6])-1)&0x0F);
            }else bytes[14]+=(((byte)PriviLinBroadcastID.getInt(cellSituation[6]))&0x0F);

            if((byte)PriviLinBroadcastID.getInt(cellSituation[7])!=-1)
            {
                bytes[15] += (((byte) ((PriviLinBroadcastID.getInt(cellSituation[7]) - 1)) & 0x0F) << 4);
            }else bytes[15] +=(byte)(((byte)PriviLinBroadcastID.getInt(cellSituation[7])&0x0F)<<4);

            if((byte)PriviLinBroadcastID.getInt(cellSituation[8])!=-1)
            {
                bytes[15] +=(byte)((PriviLinBroadcastID.getInt(cellSituation[8])-1)&0x0F);
            }else bytes[15]+=(((byte)PriviLinBroadcastID.getInt(cellSituation[8]))&0x0F);
        }else {
            // With no slot data, the count is 0 and all nine slot nibbles are 0xF, the same nibble
            // an id of -1 produces.
            bytes[11]=(byte)0x0F;
            bytes[12]=(byte)0xFF;
            bytes[13]=(byte)0xFF;
            bytes[14]=(byte)0xFF;
            bytes[15]=(byte)0xFF;
        }
        return bytes;
    }

    /**
     * 构建单信标全量配置写命令（操作码 0x55）。
     *
     * @param config     单信标配置
     * @param updateFlag 更新标志
     * @param key        防篡改密钥
     * @return 18 字节命令数据
     */
    public static byte[] buildFullConfigCommand(PriviLinConfig config, int updateFlag, String key) {
        // Layout: opcode at 2, key 3..8, update flag 9, major 10..11, minor 12..13, tx power 14,
        // measured power 15, encryption 16, flags 17.
        byte[] bytes=new byte[18];
        // The opcode is a single byte here, so the key starts at 3, not 4. Flag byte 17 starts at
        // 0 and collects the "unset" bits set below.
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x55;
        bytes[17]=(byte)0x00;
        try {
            if(key.length()<6)
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 3,
                        key.length());
            else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 3, 6);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Only the low 8 bits of updateFlag are sent.
        bytes[9]=(byte)updateFlag;
        // 末字节标志位：0x02 无 major，0x01 无 minor，0x04 无 UUID
        if(config.getMajor()!=-1)
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(config.getMajor()),0,bytes,10,2);
        else bytes[17]|= 2;
        if(config.getMinor()!=-1)
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(config.getMinor()),0,bytes,12,2);
        else bytes[17]|= 1;
        // A tx power equal to PriviLinPower.getPower(127) counts as unset and goes out as 127. Any
        // other value passes through PriviLinPower.getPower before being written.
        if(config.getTxpower()!= PriviLinPower.getPower(127))
            bytes[14]= (byte) PriviLinPower.getPower(config.getTxpower());
        else bytes[14]=(byte)127;
        // A measured power of 100 counts as unset and is sent as 127. Other values are sent as
        // their low byte.
        if(config.getMeasuredPower()!=100)
            bytes[15]=(byte)config.getMeasuredPower();
        else bytes[15]=(byte)127;
        // An encrypted value of -1 goes out as 0xFF. Other values are cast straight to a byte.
        if(config.isEncrypted()!=-1)
            bytes[16]=(byte)config.isEncrypted();
        else bytes[16]=(byte)-1;
        // The UUID is never sent in this frame, only the 0x04 flag when it equals the sentinel
        // text. getProximityUUID must not return null, or equals throws.
        if(config.getProximityUUID().equals("FALSE_PROXIMITY_UUID"))
            bytes[17] |= 4;
        return bytes;
    }

    /**
     * 构建单信标广播配置写命令（操作码 0x52 0x14）。
     *
     * @param config     单信标配置
     * @param key        防篡改密钥
     * @return 18 字节命令数据
     */
    public static byte[] buildBroadcastConfigCommand(PriviLinConfig config, String key) {
        // Layout: major 4..5, minor 6..7, interval 8, tx power 9, measured power 10, key 11..16,
        // flags 17.
        byte[] bytes=new byte[18];
        // The unset rules for major, minor, tx power (127), measured power (100 sends 127) and the
        // UUID flag match buildFullConfigCommand. Only the field offsets differ, and this frame
        // has no update flag or encryption byte.
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x52;
        bytes[3]=(byte)0x14;
        bytes[17]=(byte)0x00;
        try {
            if(key.length()<6)
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 11,
                        key.length());
            else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 11, 6);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // 末字节标志位：0x02 无 major，0x01 无 minor，0x04 无 UUID
        if(config.getMajor()!=-1)
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(config.getMajor()),0,bytes,4,2);
        else bytes[17]|= 2;
        if(config.getMinor()!=-1)
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(config.getMinor()),0,bytes,6,2);
        else bytes[17]|= 1;
        // Same 10 ms encoding as buildMultiIdsConfigCommand: 2560 ms or more sends 0xFF, -1 sends
        // 0, and for example 500 ms sends 50.
        if(config.getIntervalMillisecond()!=-1)
        {
            if(config.getIntervalMillisecond()>=2560)
                bytes[8]=(byte)0xFF;
            else bytes[8]=(byte)(config.getIntervalMillisecond()/10);
        }else bytes[8]=(byte)0x00;
        if(config.getTxpower()!= PriviLinPower.getPower(127))
            bytes[9]=(byte)PriviLinPower.getPower(config.getTxpower());
        else bytes[9]=(byte)127;
        if(config.getMeasuredPower()!=100)
            bytes[10]=(byte)config.getMeasuredPower();
        else bytes[10]=(byte)127;
        if(config.getProximityUUID().equals("FALSE_PROXIMITY_UUID"))
            bytes[17] |= 4;
        return bytes;
    }

    /**
     * 构建 LED 控制写命令（操作码 0x52 0x19）。
     *
     * @param state      LED 状态，仅 0~2 写入
     * @param key        防篡改密钥
     * @return 11 字节命令数据
     */
    public static byte[] buildIndicatorCommand(int state, String key) {
        // Layout: opcode 0x52 0x19 at 2..3, key at 4..9, state at 10.
        byte[] bytes = new byte[11];
        bytes[0] = (byte) 0x86;
        bytes[1] = 0x43;
        bytes[2] = 0x52;
        bytes[3] = 0x19;
        try {
            if(key.length()<6)
            {
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4,
                        key.length());
            }else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4, 6);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Values outside 0..2, including -1, leave byte 10 at its initial 0.
        if(state!=-1&&state<=2&&state>=0)
            bytes[10]=(byte)state;
        return bytes;
    }

    /**
     * 构建重置写命令（操作码 0x99 0x99）。
     *
     * @param lockKey    防篡改密钥
     * @param defaultKey 默认密钥
     * @return 16 字节命令数据
     */
    public static byte[] buildResetCommand(String lockKey, String defaultKey) {
        // Two 6-byte key fields, at 4..9 and 10..15.
        byte[] bytes=new byte[16];
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x99;
        bytes[3]=(byte)0x99;
        try {
            if(lockKey.length()<6)
                System.arraycopy(lockKey.getBytes("ISO-8859-1"), 0, bytes, 4,
                        lockKey.length());
            else
                System.arraycopy(lockKey.getBytes("ISO-8859-1"), 0, bytes, 4, 6);
            if(defaultKey.length()<6)
            {
                System.arraycopy(defaultKey.getBytes("ISO-8859-1"), 0, bytes, 10,
                        defaultKey.length());
            }else
                System.arraycopy(defaultKey.getBytes("ISO-8859-1"), 0, bytes, 10, 6);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 构建防篡改密钥写命令（操作码 0x52 0x15）。
     *
     * @param currentKey 当前密钥
     * @param newKey     新密钥
     * @return 16 字节命令数据
     */
    public static byte[] buildLockKeyCommand(String currentKey, String newKey) {
        // Layout: current key at 4..9, new key at 10..15. Both fields are padded with zeros or cut
        // to 6 bytes, as in buildSetTimeCommand.
        byte[] bytes=new byte[16];
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x52;
        bytes[3]=(byte)0x15;
        try {
            if(currentKey.length()<6)
                System.arraycopy(currentKey.getBytes("ISO-8859-1"), 0, bytes, 4,
                        currentKey.length());
            else
                System.arraycopy(currentKey.getBytes("ISO-8859-1"), 0, bytes, 4, 6);

            if(newKey.length()<6)
            {
                System.arraycopy(newKey.getBytes("ISO-8859-1"), 0, bytes, 10,
                        newKey.length());
            }else
                System.arraycopy(newKey.getBytes("ISO-8859-1"), 0, bytes, 10, 6);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 构建设备名称写命令（操作码 0x52 0x16，最多 16 字节，忽略末尾的 0）。
     *
     * @param deviceName 设备名称
     * @return 20 字节命令数据
     */
    public static byte[] buildDeviceNameCommand(String deviceName) {
        // This frame has no key field. Up to 16 name bytes go to 4..19, and
        // buildDeviceNameTailCommand sends bytes 16..19.
        byte[] bytes=new byte[20];
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x52;
        bytes[3]=(byte)0x16;
        try {
            byte[] source = deviceName.getBytes("ISO-8859-1");
            int len = source.length;
            // Trailing zero bytes are dropped before the length is measured. The loop stops at
            // index 1, so the first byte always counts. For example "AB\0\0" gives len 2, and "\0"
            // alone keeps len 1.
            for(int i = len-1;i>0;i--)
            {
                if(source[i]==0) len--;
                else break;
            }
            // Names of 16 bytes or more are cut to their first 16. For example a 20-byte name
            // sends bytes 0..15 here.
            if(len>=16)
                System.arraycopy(deviceName.getBytes("ISO-8859-1"), 0, bytes,4,16);
            else System.arraycopy(deviceName.getBytes("ISO-8859-1"), 0, bytes,4,len);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 构建设备名称后段写命令（操作码 0x52 0x17，写入名称第 16 字节之后的部分，最多 4 字节）。
     *
     * @param deviceName 设备名称
     * @param key          防篡改密钥
     * @return 14 字节命令数据
     */
    public static byte[] buildDeviceNameTailCommand(String deviceName, String key) {
        // Layout: opcode 0x52 0x17 at 2..3, key at 4..9, tail bytes at 10..13. Bytes that get no
        // data stay zero.
        byte[] bytes=new byte[14];
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x52;
        bytes[3]=(byte)0x17;
        try {
            if(key.length()<6)
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4,
                        key.length());
            else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4, 6);
            // Trims trailing zeros exactly as buildDeviceNameCommand does, so the two frames split
            // the same name at the same place.
            byte[] source = deviceName.getBytes("ISO-8859-1");
            int len = source.length;
            for(int i = len-1;i>0;i--)
            {
                if(source[i]==0) len--;
                else break;
            }
            // Only bytes 16..19 of the data are sent here, the part buildDeviceNameCommand leaves
            // out. For example, 18 bytes after trimming sends 2 bytes. Fewer than 16 sends
            // nothing.
            if(len>=20)
                System.arraycopy(deviceName.getBytes("ISO-8859-1"), 16, bytes,10,4);
            else if(len >= 16&&len < 20)
                System.arraycopy(deviceName.getBytes("ISO-8859-1"), 16, bytes,10,len-16);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 构建温度更新间隔写命令（操作码 0x52 0x51）。
     *
     * @param updateSecond 温度更新间隔（秒），限制在 {@code [0, 1800]}，以两字节写入
     * @param key               防篡改密钥
     * @return 12 字节命令数据
     */
    public static byte[] buildTemperatureUpdateCommand(int updateSecond, String key) {
        // Layout: opcode 0x52 0x51 at 2..3, key at 4..9, update period at 10..11.
        byte[] bytes=new byte[12];
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x52;
        bytes[3]=(byte)0x51;
        try {
            if(key.length()<6)
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4,
                        key.length());
            else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4, 6);
            // The period is clamped before encoding. For example 3600 becomes 1800 and -5 becomes
            // 0, so the value always fits the two-byte field.
            if(updateSecond<0)
                updateSecond=0;
            if(updateSecond>1800)
                updateSecond=1800;
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(updateSecond),0,bytes,10,2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    /**
     * 构建光感配置写命令（操作码 0x52 0x20）。
     *
     * @param key            防篡改密钥
     * @param lightThreshold 亮度阈值
     * @param lightState     亮度状态（开/关）
     * @param updateSecond   光感更新间隔（秒），限制在 [0, 1800]，以两字节写入
     * @param darkIntervalMillisecond 暗时广播间隔，限制在 [100, 10000]，写入值 = /50
     * @return 15 字节命令数据
     */
    public static byte[] buildLightConfigCommand(String key,
                                                  int lightThreshold, int lightState,
                                                  int updateSecond, int darkIntervalMillisecond) {
        // Layout: key at 4..9, threshold at 10, state at 11, dark interval at 12, update period at
        // 13..14. The read reply of code 210 puts state before threshold, the reverse order.
        byte[] bytes=new byte[15];
        bytes[0]=(byte)0x86;
        bytes[1]=(byte)0x43;
        bytes[2]=(byte)0x52;
        bytes[3]=(byte)0x20;
        try {
            if(key.length()<6)
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4,
                        key.length());
            else
                System.arraycopy(key.getBytes("ISO-8859-1"), 0, bytes, 4, 6);
            if(updateSecond <0)
                updateSecond =0;
            if(updateSecond >1800)
                updateSecond =1800;
            // Clamping to 100..10000 ms keeps the /50 result between 2 and 200, so it fits one
            // unsigned byte. For example 20000 ms becomes 10000 and sends 200.
            if(darkIntervalMillisecond<100){
                darkIntervalMillisecond=100;
            }
            if(darkIntervalMillisecond > 10000){
                darkIntervalMillisecond=10000;
            }
            // Threshold and state are not range-checked. Only their low 8 bits are sent.
            bytes[10]=(byte)lightThreshold;
            bytes[11]=(byte)lightState;
            // Integer division drops any remainder. For example 1030 ms sends 20, which reads back
            // as 1000 ms.
            bytes[12]=(byte)(darkIntervalMillisecond /50);
            System.arraycopy(DataConvertUtils.intToByteArrayTwo(updateSecond),0,bytes,13,2);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return bytes;
    }

    // ============================================================
    // 内部辅助方法
    // ============================================================

    private static int readDeviceName(byte[] out, PriviLin beacon) {
        // Always returns 0. An encoding failure only prints a stack trace and leaves the name
        // unchanged.
        int errorCode = 0;
        try {
            beacon.setDeviceName(new String(out, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    private static int readMultiIdsDeviceName(byte[] out, PriviLinMultiIDs beacons) {
        int errorCode = 0;
        try {
            beacons.setDeviceName(new String(out, "ISO-8859-1"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return errorCode;
    }

    // ============================================================
    // 异或运算工具方法
    // ============================================================

    /**
     * 对字节数组中的每个字节逐一异或一个密钥字节。
     *
     * @param original 原始字节数组
     * @param xorWith  异或密钥字节
     * @return 异或处理后的字节数组，长度与 {@code original} 相同
     */
    public static byte[] xorBytes(byte[] original, byte xorWith) {
        // Returns a new array and leaves original unchanged. For example 0x5A with key 0xFF gives
        // 0xA5, and applying the same key again restores 0x5A. A null original throws
        // NullPointerException.
        byte[] result = new byte[original.length];
        for (int i = 0; i < original.length; i++) {
            result[i] = (byte) (xorWith ^ original[i]);
        }
        return result;
    }

    // ============================================================
    // 实例访问器
    // ============================================================

    /**
     * 获取下载地址；默认为空串 {@code ""}.
     * @return 下载地址
     */
    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * 设置下载地址.
     * @param downloadUrl 新的下载地址
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    /**
     * 获取文件名称；未设置时返回 {@code null}.
     * @return 文件名称
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * 获取数据种类（"BuildJudge" 或 "IndoorLocate"）；默认为空串 {@code ""}.
     * @return 数据种类
     */
    public String getDataKind() {
        return dataKind;
    }

    /**
     * 设置数据种类.
     * @param dataKind 新的数据种类
     */
    public void setDataKind(String dataKind) {
        // Any string is accepted, including null. No check against particular kind names is made.
        this.dataKind = dataKind;
    }

    /**
     * 设置文件名称.
     * @param fileName 文件名称
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 获取文件 md5；默认为空串 {@code ""}.
     * @return 文件 md5
     */
    public String getMd5() {
        return md5;
    }

    /**
     * 设置文件 md5.
     * @param md5 新的文件 md5
     */
    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     * 获取类型；默认为空串 {@code ""}.
     * @return 类型
     */
    public String getType() {
        return type;
    }

    /**
     * 设置类型.
     * @param type 类型
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * 获取数据 ID；默认为空串 {@code ""}.
     * @return 数据 ID
     */
    public String getDataId() {
        return dataId;
    }

    /**
     * 设置数据 ID.
     * @param dataId 数据 ID
     */
    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    // ============================================================
    // 状态校验工具
    // ============================================================

    /**
     * 按硬件版本与固件版本判断是否携带温度数据。
     *
     * @param hardwareVersion     硬件版本
     * @param versionMajor        固件主版本号
     * @param versionMinor        固件次版本号
     * @return {@code true} 支持；{@code false} 不支持
     */
    public static boolean hasTemperatureData(int hardwareVersion, int versionMajor, int versionMinor) {
        // Hardware 3 and 6 need firmware major 1, and hardware 5 needs major 1 with minor above 0.
        // For example (5, 1, 0) gives false and (5, 1, 3) gives true. Any other hardware version
        // is false.
        boolean isSupportedDevice = false;
        switch (hardwareVersion) {
            case 3 : {
                if(versionMajor==1)
                    isSupportedDevice=true;
                break;
            }
            case 5: {
                if(versionMajor==1&&versionMinor>0) isSupportedDevice=true;
                break;
            }
            case 6 : {
                if(versionMajor==1)
                    isSupportedDevice=true;
                break;
            }
        }
        return isSupportedDevice;
    }

    /**
     * 按硬件版本与固件主版本判断是否携带光照数据。
     *
     * @param hardwareVersion 硬件版本
     * @param versionMajor   固件主版本号
     * @return {@code true} 支持；{@code false} 不支持
     */
    public static boolean hasLightData(int hardwareVersion, int versionMajor) {
        // Only hardware 3 with firmware major 1 returns true.
        boolean isSupportedDevice = false;
        switch (hardwareVersion) {
            case 3: {
                if(versionMajor==1) isSupportedDevice=true;
                break;
            }
        }
        return isSupportedDevice;
    }

    // ============================================================
    // JSON 请求构建
    // ============================================================

    /**
     * 构建定位请求 JSON 报文（GPS、Wi-Fi、iBeacon 与各传感器读数）。
     *
     * @return JSON 字符串
     */
    public static String buildLocationReportJson() {
        // Gathers readings from several singletons into one JSON object. The beacon and sensor
        // lists come from drain calls made once per report, so whatever those calls return is
        // consumed by this report.
        JSONObject buildingJson = new JSONObject();
        JSONObject gpsJson = new JSONObject();
        try {
            gpsJson.put("longitude", 0D);
            gpsJson.put("latitude", 0D);
            gpsJson.put("height", 0D);
            gpsJson.put("accuracy", 0D);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        JSONArray wifiArray = new JSONArray();
        for (int i = 0; i < 2; i++) {
            JSONObject wifi = new JSONObject();
            try {
                wifi.put("mac", "010203040506");
                wifi.put("rssi", -78);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            wifiArray.put(wifi);
        }

        JSONArray ibeaconArray = new JSONArray();
        // A null UUID or one shorter than 4 characters throws from substring. That exception is
        // not caught here, so the whole report fails.
        List<PriviLin> beacons = BeaconScanCache.getInstance().drainPendingBeacons();
        for (int i = 0; i < beacons.size(); i++) {
            JSONObject ibeacon = new JSONObject();
            try {
                String macAddress = "";
                // The beacon "mac" is not a device address. It is the first four characters of the
                // UUID string, followed by the hex of the two-byte encodings of major and minor.
                macAddress += beacons.get(i).getProximityUUID().substring(0, 4);
                macAddress += DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo(beacons.get(i).getMajor()));
                macAddress += DataConvertUtils.bytesToHexString(DataConvertUtils.intToByteArrayTwo(beacons.get(i).getMinor()));
                ibeacon.put("mac", macAddress);
                ibeacon.put("rssi", beacons.get(i).getRssi());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only RSSI strictly between -110 and -20 is reported. For example -60 is kept, while
            // -20 and -110 are dropped, even though their JSON object was already built.
            if (beacons.get(i).getRssi() > -110 && beacons.get(i).getRssi() < -20)
                ibeaconArray.put(ibeacon);
        }

        JSONArray accelerationArray = new JSONArray();
        // Each reading must hold at least three floats, mapped to x, y and z. A shorter array
        // throws ArrayIndexOutOfBoundsException.
        List<float[]> accelerations = AccelerometerBuffer.getInstance().drainReadings();
        for (int i = 0; i < accelerations.size(); i++) {
            JSONObject accelerationJson = new JSONObject();
            try {
                accelerationJson.put("x", accelerations.get(i)[0]);
                accelerationJson.put("y", accelerations.get(i)[1]);
                accelerationJson.put("z", accelerations.get(i)[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            accelerationArray.put(accelerationJson);
        }

        JSONArray magneticArray = new JSONArray();
        List<float[]> magneticReadings = MagnetometerBuffer.getInstance().drainReadings();
        for (int i = 0; i < magneticReadings.size(); i++) {
            JSONObject magneticJson = new JSONObject();
            try {
                magneticJson.put("x", magneticReadings.get(i)[0]);
                magneticJson.put("y", magneticReadings.get(i)[1]);
                magneticJson.put("z", magneticReadings.get(i)[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            magneticArray.put(magneticJson);
        }

        JSONArray orientationArray = new JSONArray();
        List<float[]> orientations = OrientationBuffer.getInstance().drainReadings();
        for (int i = 0; i < orientations.size(); i++) {
            JSONObject orientationJson = new JSONObject();
            try {
                // Element 0 becomes compass, 1 pitch and 2 roll.
                orientationJson.put("compass", orientations.get(i)[0]);
                orientationJson.put("pitch", orientations.get(i)[1]);
                orientationJson.put("roll", orientations.get(i)[2]);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            orientationArray.put(orientationJson);
        }

        JSONArray pressureArray = new JSONArray();
        List<Float> pressureReadings = LightBuffer.getInstance().drainReadings();
        for (int i = 0; i < pressureReadings.size(); i++) {
            JSONObject pressureJson = new JSONObject();
            try {
                pressureJson.put("pa", pressureReadings.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            pressureArray.put(pressureJson);
        }

        try {
            // A failure while adding any key prints a stack trace and skips the keys after it.
            // toString still returns whatever was added before.
            buildingJson.put("version", DeviceInfo.getInstance().getVersion());
            buildingJson.put("device_id", DeviceInfo.getInstance().getDeviceAddress());
            buildingJson.put("gps", gpsJson);
            buildingJson.put("wifi", wifiArray);
            buildingJson.put("ibeacon", ibeaconArray);
            buildingJson.put("acceleration", accelerationArray);
            buildingJson.put("magnetic", magneticArray);
            buildingJson.put("orientation", orientationArray);
            buildingJson.put("pressure", pressureArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return buildingJson.toString();
    }

    // ============================================================
    // 定位结果解析
    // ============================================================

    /**
     * 解析定位结果 JSON 报文，填入 {@link SKYPosition}。
     *
     * @param positionJson JSON 字符串
     * @param result       目标 SKYPosition 对象
     * @return {@code true} 解析成功，{@code false} 解析异常
     */
    public static boolean parsePositionJson(String positionJson, SKYPosition result) {
        boolean isJsonLegal = true;
        try {
            // Every key is required. A missing key or wrong type throws JSONException and the
            // method returns false.
            JSONObject jsonObject = new JSONObject(positionJson);
            result.setUserID(jsonObject.getString("user_id"));
            result.setErrorCode(jsonObject.getInt("error_code"));
            result.setBuildID(jsonObject.getString("build_id"));
            result.setFloorID(jsonObject.getInt("floor_id"));
            result.setxMeters(jsonObject.getDouble("x_meter"));
            result.setyMeters(jsonObject.getDouble("y_meter"));
            result.setAccuracy(jsonObject.getInt("accuracy"));
            result.setTimeStampMillisecond(jsonObject.getLong("timestamp_millisecond"));
            result.setInfo(jsonObject.getString("info"));
        } catch (JSONException e) {
            // Setters that ran before the failing key stay applied, so on false the result may be
            // partly filled.
            isJsonLegal = false;
        }
        return isJsonLegal;
    }

    // ============================================================
    // 设备信息 JSON 构建
    // ============================================================

    /**
     * 构建设备信息 JSON 字符串。
     *
     * @return JSON 字符串；出错时为空串
     */
    public static String buildDeviceInfoJson() {
        // All seven values come from the DeviceInfo singleton. Any JSONException is swallowed and
        // the empty string is returned.
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("version_code", DeviceInfo.getInstance().getVersion());
            obj.put("device_mac", DeviceInfo.getInstance().getDeviceAddress());
            obj.put("device_imei", DeviceInfo.getInstance().getImei());
            obj.put("device_imsi", DeviceInfo.getInstance().getImsi());
            obj.put("device_software_version", DeviceInfo.getInstance().getDeviceSoftwareVersion());
            obj.put("device_type", DeviceInfo.getInstance().getDeviceType());
            obj.put("app_key", DeviceInfo.getInstance().getAppKey());
            json = obj.toString();
        } catch (JSONException e) {
        }
        return json;
    }

    // ============================================================
    // 标签广播解析
    // ============================================================

    /**
     * 解析 BLE 广播包中的标签数据。
     *
     * <p>解析出 PriviLin 的各个字段，符合条件时同时更新 PriviLinMultiIDs。</p>
     *
     * @param rawBeacon        原始广播数据
     * @param multiBeacon      三信标数据容器
     * @return 解析成功返回 PriviLin；特殊广播帧返回空的 PriviLin；其他情况返回 {@code null}
     */
    public static PriviLin parseAdvertisement(RawScanResult rawBeacon, PriviLinMultiIDs multiBeacon) {
        // Looks for an iBeacon payload at offsets 2..5 of the scan record. If a vendor header is
        // also present, it XOR-decodes a 27-byte block for status data. Returns null when the
        // record is null or no known prefix is found, or when a frame is too short to parse.
        PriviLin beacon = null;
        BluetoothDevice device = rawBeacon.getDevice();
        int rssi = rawBeacon.getRssi();
        byte[] scanRecord = rawBeacon.getData();
        if (scanRecord != null) {
            boolean isAdvertise = false;
            boolean isEvviLor = false;
            // position is where the XOR-encoded vendor block starts. It is a fixed offset in the
            // record, not relative to index, and is only used when a header was seen.
            int position = 34;
            int index = 2;
            // index is the candidate start of the iBeacon prefix. After the loop it also locates
            // the UUID, major, minor and power fields.
            for (; index <= 5; index++) {
                // Stops before any read of index + 3 could fall off the end. Records of 5 bytes or
                // fewer never enter the loop body.
                if (scanRecord.length <= index + 3) {
                    break;
                }
                // The header checks run before the iBeacon check, so isEvviLor is already set on
                // the same pass that breaks on the iBeacon prefix.
                if (scanRecord.length > index + 31
                        && (scanRecord[index + 30] & 0xff) == 0x86
                        && (scanRecord[index + 31] & 0xff) == 0X43) {
                    position = 34;
                    isEvviLor = true;
                }
                if (scanRecord.length > index + 32
                        && (scanRecord[index + 31] & 0xff) == 0x86
                        && (scanRecord[index + 32] & 0xff) == 0X43) {
                    // If both header checks match on the same pass, this later one wins and the
                    // block starts at 35.
                    position = 35;
                    isEvviLor = true;
                }
                // On a match index is kept, and the payload is read from index + 4 onward.
                if ((scanRecord[index + 2] & 0xff) == 0x02
                        && (scanRecord[index + 3] & 0xff) == 0x15) {//iBeacon 标志 0x02,0x15
                    isAdvertise = true;
                    break;
                }
                // Special frames break out with an empty, non-null PriviLin. Callers can then
                // tell them apart from an unparsed record, which gives null.
                if((scanRecord[index] & 0xFF) == 0x2D
                        && (scanRecord[index + 1] & 0xFF) == 0x24
                        && (scanRecord[index + 2] & 0xFF) == 0xBF
                        && (scanRecord[index + 3] & 0xFF) == 0x16){//特殊广播帧，返回空信标
                    isAdvertise = false;
                    beacon = new PriviLin();
                    break;
                }
                // A second special frame prefix. Like the first, it breaks out with an empty
                // PriviLin.
                if((scanRecord[index] & 0xFF)==0xAD&&(scanRecord[index + 1] & 0xFF)==0X77
                        &&(scanRecord[index + 2] & 0xFF) == 0x00
                        && (scanRecord[index + 3] & 0xFF) == 0xC6){//特殊广播帧，返回空信标
                    beacon = new PriviLin();
                    break;
                }
            }
            // Needs bytes up to index + 24 (measured power). For example with index 2 the record
            // must be at least 27 bytes long.
            if (isAdvertise && scanRecord.length > 24 + index) {
                beacon = new PriviLin();
                // The block needs 27 bytes from position, so for position 34 the record must be
                // longer than 60 bytes. Otherwise the vendor fields are skipped and encrypted
                // stays at the PriviLin default.
                if (isEvviLor && scanRecord.length > position + 26) {
                    // 厂商数据以第 27 字节为密钥逐字节异或解码
                    byte[] evvilorScanRecord = new byte[27];
                    for (int j = 0; j < 27; j++) {
                        // Byte 26 of the block is the XOR key for all 27 bytes, including itself,
                        // so decoded byte 26 is always 0. For example with key 0x3C an encoded
                        // 0x3D decodes to 0x01.
                        evvilorScanRecord[j] = (byte) (scanRecord[position+ j] ^ scanRecord[position + 26]);
                    }
                    beacon.setEvvilorBeacon(1);
                    // Decoded layout: 0 hardware, 1 and 2 firmware major and minor, 3 battery, 4
                    // temperature, 5 status flags, 21 tx power, 22 interval in 10 ms steps, 24
                    // light.
                    beacon.setHardwareVersion(evvilorScanRecord[0] & 0xff);
                    beacon.setFirmwareVersionMajor(evvilorScanRecord[1] & 0xff);
                    beacon.setFirmwareVersionMinor(evvilorScanRecord[2] & 0xff);
                    beacon.setBattery(evvilorScanRecord[3]);
                    if(hasTemperatureData(beacon.getHardwareVersion(),beacon.getFirmwareVersionMajor(),beacon.getFirmwareVersionMinor())) {
                        beacon.setTemperature(evvilorScanRecord[4]);
                    }
                    // The light byte is shifted left by 2 bits. For example 50 gives 200.
                    if(hasLightData(beacon.getHardwareVersion(),beacon.getFirmwareVersionMajor()))
                        beacon.setLightValue((evvilorScanRecord[24] & 0xFF)<<2);
                    beacon.setTxpower(PriviLinPower.getPower(evvilorScanRecord[21]));
                    beacon.setIntervalMillisecond((evvilorScanRecord[22] & 0XFF) * 10);
                    // Status byte 5 uses 0x02 for encrypted and 0x01 for locked, not the 0x10 bit
                    // read by parseBeaconReply.
                    if ((evvilorScanRecord[5] & (byte) 0x02) > 0) {
                        beacon.setEncrypted(1);
                    } else beacon.setEncrypted(0);
                    if ((evvilorScanRecord[5] & (byte) 0x01) > 0) {
                        beacon.setLocked(1);
                    } else beacon.setLocked(0);

                    // Only hardware 0x00 or 0x05 with firmware major 2 copy status into the shared
                    // multiBeacon and stamp it with the current time. Other versions leave the
                    // container as it was.
                    switch (evvilorScanRecord[0]) {
                        case 0x00: {
                            if (evvilorScanRecord[1] == 0x02) {
                                multiBeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
                                multiBeacon.setHardwareVersion(evvilorScanRecord[0] & 0XFF);
                                multiBeacon.setFirmwareVersionMajor(evvilorScanRecord[1] & 0XFF);
                                multiBeacon.setFirmwareVersionMinor(evvilorScanRecord[2] & 0XFF);
                                multiBeacon.setBattery(evvilorScanRecord[3]);
                                if (hasTemperatureData(beacon.getHardwareVersion(), beacon.getFirmwareVersionMajor(), beacon.getFirmwareVersionMinor())) {
                                    multiBeacon.setTemperature(evvilorScanRecord[4]);
                                }
                                if(hasLightData(beacon.getHardwareVersion(),beacon.getFirmwareVersionMajor()))
                                multiBeacon.setLightValue((evvilorScanRecord[24] & 0xFF) << 2);
                                multiBeacon.setIntervalMillisecond((evvilorScanRecord[22] & 0XFF) * 10);
                                multiBeacon.setEvvilorBeacon(1);
                                if ((evvilorScanRecord[5] & (byte) 0x01) > 0) {
                                    multiBeacon.setLocked(1);
                                } else multiBeacon.setLocked(0);
                            }
                            break;
                        }
                        case 0x05: {
                            if (evvilorScanRecord[1] == 0x02) {
                                multiBeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
                                multiBeacon.setHardwareVersion(evvilorScanRecord[0] & 0XFF);
                                multiBeacon.setFirmwareVersionMajor(evvilorScanRecord[1] & 0XFF);
                                multiBeacon.setFirmwareVersionMinor(evvilorScanRecord[2] & 0XFF);
                                multiBeacon.setBattery(evvilorScanRecord[3]);
                                if (hasTemperatureData(beacon.getHardwareVersion(), beacon.getFirmwareVersionMajor(), beacon.getFirmwareVersionMinor())) {
                                    multiBeacon.setTemperature(evvilorScanRecord[4]);
                                }
                                if(hasLightData(beacon.getHardwareVersion(),beacon.getFirmwareVersionMajor()))
                                    multiBeacon.setLightValue((evvilorScanRecord[24] & 0xFF) << 2);
                                multiBeacon.setIntervalMillisecond((evvilorScanRecord[22] & 0XFF) * 10);
                                multiBeacon.setEvvilorBeacon(1);
                                if ((evvilorScanRecord[5] & (byte) 0x01) > 0) {
                                    multiBeacon.setLocked(1);
                                } else multiBeacon.setLocked(0);
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }

                }
                // Every parsed iBeacon is stamped, encrypted or not.
                beacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
                // Only the isEvviLor block above sets the encrypted flag. When encrypted, only
                // major is taken back from the gateway call. Minor and UUID still come from the
                // raw record.
                if (beacon.isEncrypted() != 1) {
                    beacon.setMajor(((scanRecord[20 + index] & 0xFF) << 8) + (scanRecord[21 + index] & 0XFF));
                } else {
                    byte[] UUID = new byte[16];
                    byte[] major = new byte[2];
                    major[0] = scanRecord[20 + index];
                    major[1] = scanRecord[21 + index];
                    byte[] minor = new byte[2];
                    LocateGateway.getUuidMajorMinor(UUID, major, minor);
                    beacon.setMajor(((major[0] & 0xFF) << 8) + (major[1] & 0XFF));
                }
                // Minor and measured power are always read from the raw record, big-endian for
                // minor. For example bytes 0x01 0x02 give 258.
                beacon.setMinor(((scanRecord[22 + index] & 0xFF) << 8) + (scanRecord[23 + index] & 0XFF));
                beacon.setMeasuredPower(scanRecord[24 + index]);
                beacon.setRssi(rssi);
                byte[] uuidBytes = new byte[16];
                // The 16 UUID bytes start right after the 0x02 0x15 prefix. A record that passed
                // the length check above always contains them.
                System.arraycopy(scanRecord, 4 + index, uuidBytes, 0, 16);
                String hexString = DataConvertUtils.bytesToHexString(uuidBytes);
                // Splits the 32 hex characters into 8-4-4-4-12 groups joined by dashes, the usual
                // textual UUID layout.
                StringBuilder sb = new StringBuilder();
                sb.append(hexString.substring(0, 8));
                sb.append("-");
                sb.append(hexString.substring(8, 12));
                sb.append("-");
                sb.append(hexString.substring(12, 16));
                sb.append("-");
                sb.append(hexString.substring(16, 20));
                sb.append("-");
                sb.append(hexString.substring(20, 32));
                beacon.setProximityUUID(sb.toString());
                // Address, name and distance are only set when the scan result has a device.
                if (device != null) {
                    beacon.setDeviceAddress(device.getAddress());
                    beacon.setDeviceName(device.getName());
                    //  计算beacon到手机的距离
                    float accuracy=0;
                    // Distance is a piecewise curve in d = rssi - measuredPower. A stronger signal
                    // gives a smaller distance, and d > 20 is pinned to 0.1.
                    int n=beacon.getMeasuredPower();
                    int x=beacon.getRssi();
                    if(x>n+20){
                        accuracy=(float) 0.1;
                    }else if(x>n&&x<=n+20){
                        // For example n = -59 and x = -40 gives d = 19, so 0.002*361 - 0.0857*19 +
                        // 1.0, about 0.094. At d = 0 the next branch gives 1.0, and at d = -10 it
                        // gives about 3.0.
                        accuracy=(float) (0.002*(x-n)*(x-n)-0.0857*(x-n)+1.0);
                    }else if(x>n-15&&x<=n){
                        accuracy=(float) (0.0133*(x-n)*(x-n)-0.0667*(x-n)+1.0);
                    }else if(x>n-25&&x<=n-15){
                        accuracy=(float) (0.033*(x-n)*(x-n)+0.8187*(x-n)+9.8626);
                    }else if(x>n-33&&x<=n-25){
                        accuracy=(float) (0.05*(x-n)*(x-n)+2.15*(x-n)+32.5);
                    }else if(x>n-39&&x<=n-33){
                        accuracy=(float) (0.0571*(x-n)*(x-n)+3.1143*(x-n)+56.5429);
                    }else if(x<=n-39){
                        // Beyond d = -39 the curve turns linear. For example d = -45 gives
                        // -1.3*(-6) + 22 = 29.8.
                        accuracy=(float) (-1.3*((x-n+39))+22);
                    }
                    beacon.setDistance(accuracy);
                }
                // No device gives an empty array, which fails the length check below and skips the
                // MAC handling.
                byte[] byte_mac = device == null ? new byte[0] : DataConvertUtils.macStringToBytes(device.getAddress());
                if(byte_mac.length==6){
                    // Addresses starting 0x19 0x18 have the top two bits of byte 3 cleared before
                    // being stored on multiBeacon. For example 0xC5 becomes 0x05. The first such
                    // record with those bits set also marks the container and stamps its time.
                    if(byte_mac[0]==0x19&&byte_mac[1]==0x18&&(byte_mac[3]&0xC0)!=0&&multiBeacon.isEvvilorBeacon()!=1){
                        byte_mac[3]=(byte)(byte_mac[3]&0x3F);
                        multiBeacon.setEvvilorBeacon(1);
                        multiBeacon.setDeviceAddress(DataConvertUtils.bytesToMacString(byte_mac));
                        multiBeacon.setTimestampMillisecond(DataConvertUtils.getCurrentTimestampMillisecond());
                    }else if(byte_mac[0]==0x19&&byte_mac[1]==0x18) {
                        byte_mac[3] = (byte)(byte_mac[3]&(byte)0x3F);
                        multiBeacon.setDeviceAddress(DataConvertUtils.bytesToMacString(byte_mac));
                    }
                }

            }
        }
        // Null unless a special frame or a long enough iBeacon record was found.
        return beacon;
    }

    // ============================================================
    // 文件操作工具方法
    // ============================================================

    /**
     * 创建目录（如不存在）。
     *
     * @param path 文件夹路径
     */
    public static void createDirectory(String path) {
        // Returns at once if anything already exists at the path, even a plain file. Any exception
        // is swallowed.
        File file = null;
        try {
            file = new File(path);
            if (file.exists()) {
                return;
            }
            file.mkdirs();
        } catch (Exception exception) {
            return;
        }
    }

    /**
     * 计算指定路径文件的 MD5 摘要。
     *
     * @param strPath 文件路径
     * @return MD5 摘要（十六进制）；出错时返回 {@code null}
     */
    public static String computeFileMd5(String strPath) {
        // Reads the file in 1 KB chunks into an MD5 digest and returns it as hex through
        // bytesToHexString. Any exception, such as a missing file, prints "error" and returns
        // null.
        MessageDigest md5;
        InputStream inputStream;
        byte[] buffer = new byte[1024];
        int length = 0;
        try {
            inputStream = new FileInputStream(strPath);
            md5 = MessageDigest.getInstance("MD5");
            while ((length = inputStream.read(buffer)) > 0) {
                md5.update(buffer, 0, length);
            }
            inputStream.close();
            return DataConvertUtils.bytesToHexString(md5.digest());
        } catch (Exception e) {
            System.out.println("error");
            return null;
        }
    }

    /**
     * 删除目录及其下所有文件/子目录。
     *
     * @param dir 目标目录路径
     * @return {@code true} 删除完成；{@code false} 删除失败或目录不存在
     */
    public static boolean deleteDirectory(String dir) {
        // Adding the separator first makes paths with and without a trailing separator behave the
        // same.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = dirFile.listFiles();
        // Deletes depth-first. Files go through deleteFile and subdirectories through a recursive
        // call. The first failure stops the walk, leaving the remaining entries and the directory
        // in place.
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        if (!flag)
            return false;

        // The directory itself is removed only after all its entries are gone.
        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 删除单个文件。
     *
     * @param filePath 文件路径
     * @return {@code true} 删除完成；{@code false} 删除失败
     */
    public static boolean deleteFile(String filePath) {
        // Returns false for a directory or a missing path. Only plain files are deleted.
        File file = new File(filePath);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * 清空目录下的文件/子目录（保留目录本身）。
     *
     * @param dir 目标目录路径
     * @return {@code true} 清空完成；{@code false} 清空失败或目录不存在
     */
    public static boolean clearDirectory(String dir) {
        // Same walk as deleteDirectory, but the directory itself is kept. An empty existing
        // directory returns true.
        if (!dir.endsWith(File.separator)) {
            dir = dir + File.separator;
        }
        File dirFile = new File(dir);
        if (!dirFile.exists() || !dirFile.isDirectory()) {
            return false;
        }

        boolean flag = true;
        File[] files = dirFile.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }

        // false means some entry failed. Entries after it were not tried, and those before it are
        // already deleted.
        return flag;
    }

    /**
     * 解压 ZIP 文件到指定目录。
     *
     * @param zipPath   ZIP 文件路径
     * @param folderPath 目标解压目录路径
     * @throws IOException 解压失败
     */
    public static void unzipFile(String zipPath, String folderPath) throws IOException {
        // Opening the ZIP happens outside the try, so a missing file throws IOException with
        // nothing to close. Entries are then handled one by one in archive order.
        ZipInputStream inZip = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry = null;
        String szName = "";
        FileOutputStream out = null;
        // 目标目录的规范路径，跳过解压后会落在该目录之外的条目
        String rootPath = new File(folderPath).getCanonicalPath() + File.separator;
        try {
            while ((zipEntry = inZip.getNextEntry()) != null) {
                szName = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    // 去掉末尾的分隔符
                    szName = szName.substring(0, szName.length() - 1);
                    File folder = new File(folderPath + File.separator + szName);
                    // Comparing canonical paths catches names that climb out with "..". For
                    // example "a/../../x" resolves outside folderPath, so the entry is skipped.
                    if (!folder.getCanonicalPath().startsWith(rootPath)) {
                        continue;
                    }
                    folder.mkdirs();
                } else {
                    File file = new File(folderPath + File.separator + szName);
                    if (!file.getCanonicalPath().startsWith(rootPath)) {
                        continue;
                    }
                    // createNewFile only works when the parent folder exists, so a directory entry
                    // must come before the files inside it.
                    file.createNewFile();
                    // get the output stream of the file
                    out = new FileOutputStream(file);
                    // inZip.read returns -1 at the end of the current entry, not the end of the
                    // archive, so each file gets exactly its own bytes.
                    int len;
                    byte[] buffer = new byte[1024];
                    // read (len) bytes into buffer
                    while ((len = inZip.read(buffer)) != -1) {
                        // write (len) byte from buffer at the position 0
                        out.write(buffer, 0, len);
                        out.flush();
                    }
                    out.close();
                }
            }
        } finally {
            // An entry that fails part way leaves its stream open; closing a closed one is harmless.
            if (out != null) {
                // Closes the last file stream again if an entry failed mid-copy. The archive
                // stream is always closed, even when an exception escapes.
                out.close();
            }
            inZip.close();
        }
    }
}
