/*
 * Converts between byte arrays and their text forms: uppercase hex strings, colon-separated MAC
 * addresses and hyphenated 8-4-4-4-12 UUID strings. It also builds clock values for the current
 * moment. bytesToHexString and hexStringToByte are the core pair, and the MAC and UUID helpers on
 * each side are built on them. The string-to-bytes helpers first turn the text into ISO-8859-1
 * bytes, then drop the separator characters by position, then decode what is left as hex. The
 * clock helpers read the system clock in the default time zone, and getCurrentTimeBytes packs each
 * field as packed BCD.
 */
package com.privilin.sdk.utils;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataConvertUtils {

    /***********************************************************
     *
     * ByteArray To HexString convert.
     * @param src
     * @return
     *
     ***********************************************************/
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // An empty or null array gives null rather than an empty string, so callers that take
        // substrings need arrays of at least 6 bytes for a MAC and at least 16 for a UUID.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            // Masking turns the signed byte into 0..255, so (byte)0xAB, which is -85, becomes 171
            // and then "AB"; without the mask, toHexString(-85) would give "ffffffab".
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v).toUpperCase();
            // Values below 16 give one digit, for example 0x0A gives "A"; the padding makes it
            // "0A" so every byte takes exactly two characters.
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * byte array to mac string
     * XX:XX:XX:XX:XX:XX
     * @param src
     * @return
     **/
    public static String bytesToMacString(byte[] src){
        // Six bytes give 12 hex characters, which are split into pairs at offsets 0, 2, 4, 6, 8
        // and 10; any bytes after the sixth are ignored.
        String macHex = bytesToHexString(src);

        StringBuilder macStr = new StringBuilder();
        macStr.append(macHex.substring(0,2));
        macStr.append(":");
        macStr.append(macHex.substring(2,4));
        macStr.append(":");
        macStr.append(macHex.substring(4,6));
        macStr.append(":");
        macStr.append(macHex.substring(6,8));
        macStr.append(":");
        macStr.append(macHex.substring(8,10));
        macStr.append(":");
        macStr.append(macHex.substring(10,12));

        return macStr.toString();
    }

    /***********************************************************
     *
     * HexString To ByteArray convert.
     * @param hexString
     * @return
     *
     ***********************************************************/
    public static byte[] hexStringToByte(String hexString) {
        // Integer division floors the length, so an odd trailing character is ignored; for example
        // "1A2" gives the single byte 0x1A.
        byte[] byteArrays = new byte[hexString.length() / 2];
        char[] hexChars = hexString.toCharArray();
        int j = 0;

        for (int i = 0; i < byteArrays.length; i++) {
            // j always equals i here, so byte i reads characters 2i and 2i+1.
            int highIndex = j << 1;
            int lowIndex = highIndex + 1;
            // The high character is shifted into the upper nibble; for example "3F" gives 3<<4 |
            // 15 = 0x3F.
            byteArrays[i] = (byte) (hexCharToNibble(hexChars[highIndex]) << 4 | hexCharToNibble(hexChars[lowIndex]));
            j++;
        }
        return byteArrays;
    }

    private static byte hexCharToNibble(char hexChar) {
        // The index in the digit string is the nibble value, 0 to 15; uppercase is tried first and
        // lowercase second, so both cases decode the same way.
        byte nibble = (byte) "0123456789ABCDEF".indexOf(hexChar);
        if (nibble == (byte) -1) {
            nibble = (byte) "0123456789abcdef".indexOf(hexChar);
        }
        return nibble;
    }

    /***********************************************************
     *
     * Byte Array To Integer convert.
     * @param b
     * @return
     *
     ***********************************************************/
    public static int byte2ToInt(byte[] b) {
        int res = 0;
        for (int i = 0; i < 2; i++) {
            // Big-endian: b[0] is the high byte, so {0x01, 0x02} gives 0x0102 = 258; the mask
            // keeps a negative byte from sign-extending into the upper bits.
            res += (b[i] & 0xff) << ((1 - i) << 3);
        }
        return res;
    }

    public static int byte4ToInt(byte[] b) {
        int res = 0;
        for (int i = 0; i < 4; i++) {
            // Same big-endian scheme over four bytes, so {0x00, 0x00, 0x01, 0x00} gives 256.
            res += (b[i] & 0xff) << ((3 - i) << 3);
        }
        return res;
    }

    /***********************************************************
     *
     * convert xxxxxxxx-xxxx-xxxx-xxxx-xxxxxxxxxxxx to byte 16
     * @param uuid
     * @return
     *
     ***********************************************************/
    public static byte[] proximityUuidToBytes(String uuid) {
        // This zeroed array is returned only if the encoding lookup throws.
        byte[] uuidByte = new byte[16];
        byte[] uuidByteProtocol = new byte[32];

        try {
            byte[] uuidChars = uuid.getBytes(DefaultStaticValues.STRING_BYTES_CONVERT);
            int uuidByteProtocolIndex = 0;

            for (int index = 0; index < uuidChars.length; index++) {
                // Positions 8, 13, 18 and 23 hold the hyphens of the 8-4-4-4-12 layout. Characters
                // are skipped by position, not by value, so the input must have its hyphens
                // exactly there.
                if (!(index == 8 || index == 13 || index == 18 || index == 23)) {
                    // At most 32 hex characters are copied, which decode to the 16 UUID bytes.
                    if (uuidByteProtocolIndex < 32) {
                        uuidByteProtocol[uuidByteProtocolIndex] = uuidChars[index];
                        uuidByteProtocolIndex++;
                    }
                }
            }

            String uuidProtocolStrings = new String(uuidByteProtocol, DefaultStaticValues.STRING_BYTES_CONVERT);
            uuidByte = DataConvertUtils.hexStringToByte(uuidProtocolStrings);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return uuidByte;
    }

    public static byte[] macStringToBytes(String mac) {
        byte[] macByte = new byte[6];
        byte[] macHexByte = new byte[12];

        try {
            byte[] macChar = mac.getBytes(DefaultStaticValues.STRING_BYTES_CONVERT);
            int macHexByteIndex = 0;

            for (int index = 0; index < macChar.length; index++) {
                // Positions 2, 5, 8, 11 and 14 are the separators of XX:XX:XX:XX:XX:XX, and the 12
                // hex characters left decode to 6 bytes.
                if (!(index == 2 || index == 5 || index == 8 || index == 11 || index == 14)) {
                    if (macHexByteIndex < 12) {
                        macHexByte[macHexByteIndex] = macChar[index];
                        macHexByteIndex++;
                    }
                }
            }

            String strMacHex = new String(macHexByte, DefaultStaticValues.STRING_BYTES_CONVERT);
            macByte = DataConvertUtils.hexStringToByte(strMacHex);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return macByte;
    }

    public static String byte16ToProximityUuidStr(byte[] uuid) {
        // This is the reverse of proximityUuidToBytes: 32 hex characters are regrouped as
        // 8-4-4-4-12, and the output is always uppercase.
        String uuidHex = bytesToHexString(uuid);

        StringBuilder uuidStr = new StringBuilder();
        uuidStr.append(uuidHex.substring(0,8));
        uuidStr.append("-");
        uuidStr.append(uuidHex.substring(8,12));
        uuidStr.append("-");
        uuidStr.append(uuidHex.substring(12,16));
        uuidStr.append("-");
        uuidStr.append(uuidHex.substring(16,20));
        uuidStr.append("-");
        uuidStr.append(uuidHex.substring(20,32));

        return uuidStr.toString();
    }

    public static byte[] intToByteArrayTwo(int value) {
        byte[] b = new byte[2];
        // Only the low 16 bits are kept, in big-endian order; 258 gives {0x01, 0x02}, and any
        // higher bits are dropped.
        b[0] = (byte) (value >> 8);
        b[1] = (byte) (value);
        return b;
    }

    public static long getCurrentTimestampMillisecond() {
        return System.currentTimeMillis();
    }

    public static String getCurrentTimestampDay() {
        // A new formatter is made on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        return formatter.format(new Date());
    }

    public static String getCurrentTimestampSecond() {
        // "HH" is the 24-hour hour (00-23), so morning and afternoon times differ.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(new Date());
    }

    public static byte[] getCurrentTimeBytes() {
        Calendar calendar = Calendar.getInstance();

        // The year is stored as the offset from 2000 so that it fits in two BCD digits.
        int currentYear = calendar.get(Calendar.YEAR) - 2000 ;
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DATE);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday).
        int currentWeek = calendar.get(Calendar.DAY_OF_WEEK);
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);
        int currentSecond = calendar.get(Calendar.SECOND);

        // The fields are stored in reverse: index 0 holds seconds and index 6 holds the year.
        byte[] currentTime = new byte[7];
        currentTime[6] = toBcdByte((byte)currentYear);
        currentTime[5] = toBcdByte((byte)currentMonth);
        currentTime[4] = toBcdByte((byte)currentDay);
        currentTime[3] = toBcdByte((byte)currentWeek);
        currentTime[2] = toBcdByte((byte)currentHour);
        currentTime[1] = toBcdByte((byte)currentMinute);
        currentTime[0] = toBcdByte((byte)currentSecond);

        return currentTime;
    }

    private static byte toBcdByte(byte b) {
        // Packed BCD puts the tens digit in the high nibble and the units digit in the low nibble,
        // so 37 becomes 3<<4 + 7 = 0x37.
        return (byte)(((byte)((b / 10) << 4)) + ((byte)((b & 0xFF) % 10)));
    }

}
