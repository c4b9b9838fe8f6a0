/*
 * Static helpers for Bluetooth GATT data: name lookups for service types, characteristic
 * permissions and properties, and descriptor permissions, built once in the static block, plus
 * conversions between byte arrays, hex strings, escaped code-point strings and dp. Permission and
 * property lookups first try the exact key; otherwise they split the key into its set bits via
 * getElement and join each bit's name with "|". The hex parsers differ in what they accept:
 * hexStr2ByteArray reads either case through Character.digit, hexStringToBytes uppercases first,
 * and both hex2Byte variants read uppercase digits only.
 */
package com.torvero.jialebang.lib.bluetooth.util;

import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Utils {

    /**
     * Holds only keys 0 and 1, so getServiceType returns null for any other value.
     */
    private static HashMap<Integer, String> serviceTypes = new HashMap<>();

    private static HashMap<Integer, String> charPermissions;
    private static HashMap<Integer, String> charProperties;
    private static HashMap<Integer, String> descPermissions;

    static {
        /* 初始化typeHashMap */
        serviceTypes.put(0, "PRIMARY");
        serviceTypes.put(1, "SECONDARY");

        /* 初始化charPermission */
        charPermissions = new HashMap<>();
        charPermissions.put(0x00, "UNKNOW");
        charPermissions.put(0x01, "READ");
        charPermissions.put(0x02, "READ_ENCRYPTED");
        charPermissions.put(0x04, "READ_ENCRYPTED_MITM");
        charPermissions.put(0x10, "WRITE");
        charPermissions.put(0x20, "WRITE_ENCRYPTED");
        charPermissions.put(0x40, "WRITE_ENCRYPTED_MITM");
        charPermissions.put(0x80, "WRITE_SIGNED");
        charPermissions.put(0x100, "WRITE_SIGNED_MITM");

        /* 初始化charProperties */
        charProperties = new HashMap<>();
        charProperties.put(0x01, "BROADCAST");
        charProperties.put(0x80, "EXTENDED_PROPS");
        charProperties.put(0x20, "INDICATE");
        charProperties.put(0x10, "NOTIFY");
        charProperties.put(0x02, "READ");
        charProperties.put(0x40, "SIGNED_WRITE");
        charProperties.put(0x08, "WRITE");
        charProperties.put(0x04, "WRITE_NO_RESPONSE");

        /* 初始化descPermissions */
        descPermissions = new HashMap<>();
        descPermissions.put(0x00, "UNKNOW");
        descPermissions.put(0x01, "READ");
        descPermissions.put(0x02, "READ_ENCRYPTED");
        descPermissions.put(0x04, "READ_ENCRYPTED_MITM");
        descPermissions.put(0x10, "WRITE");
        descPermissions.put(0x20, "WRITE_ENCRYPTED");
        descPermissions.put(0x40, "WRITE_ENCRYPTED_MITM");
        descPermissions.put(0x80, "WRITE_SIGNED");
        descPermissions.put(0x100, "WRITE_SIGNED_MITM");
    }

    public static String getServiceType(int key) {
        return serviceTypes.get(key);
    }

    public static String getCharPermission(int key) {
        return getHashMapValue(charPermissions, key);
    }

    public static String getCharPropertie(int key) {
        return getHashMapValue(charProperties, key);
    }

    public static String getDescPermission(int key) {
        return getHashMapValue(descPermissions, key);
    }

    /**
     * Example: charProperties key 0x12 has no exact entry, so bits 0x02 and 0x10 give
     * "READ|NOTIFY|" with a trailing bar; a set bit with no entry adds "null|", and key 0 in
     * charProperties yields "", while in the permission maps it hits "UNKNOW".
     */
    private static String getHashMapValue(HashMap<Integer, String> map, int key) {
        String value = map.get(key);
        if (!TextUtils.isEmpty(value)) return value;

        List<Integer> keys = getElement(key);
        value = "";
        for (int i = 0; i < keys.size(); i++) {
            String value1 = map.get(keys.get(i));
            value += value1 + "|";
        }
        return value;
    }

    /** HashMap: 值 不能有交集 */
    private static List<Integer> getElement(int key) {
        List<Integer> keyList = new ArrayList<>();
        // At i = 31 the mask is negative, so the > 0 test never adds bit 31.
        for (int i = 0; i < 32; i++) {
            int z = 1 << i;// 预定义掩码
            if ((key & z) > 0) keyList.add(z);
        }
        return keyList;
    }


    /**
     * 将字节转换成16进制字符
     *
     * @param src 字节数据
     * @return 16进制字符表现形式
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Null or empty input gives null, not an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xff;
            String hv = Integer.toHexString(v);
            // Pads single-digit values, so 0x0A becomes "0a"; output is lowercase.
            if (hv.length() < 2) stringBuilder.append(0);
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Pairs of characters become bytes; with an odd length the last character is ignored, so "1aF"
     * yields just 0x1A.
     */
    public static byte[] hexStr2ByteArray(String str) {
        String lowerStr = str.toLowerCase();
        int len = lowerStr.length() / 2;
        byte[] ret = new byte[len];

        int idx = 0;
        // 迭代处理每个字节
        for (int i = 0; i < len; i++) {
            byte high = (byte) (Character.digit(lowerStr.charAt(idx++), 16) & 0xFF);
            byte low = (byte) (Character.digit(lowerStr.charAt(idx++), 16) & 0xFF);
            // Example "a5": high 10 shifted to 0xA0, OR low 5, gives 0xA5.
            ret[i] = (byte) (high << 4 | low);
        }
        return ret;
    }

    /**
     * Example "0A": 0 * 16 + 10 = 10; lowercase letters are not found by indexOf and give -1.
     */
    public static byte[] hex2Byte(String str) {
        char[] chars = str.toCharArray();
        byte[] bytes = new byte[str.length() / 2];
        String hexStr = "0123456789ABCDEF";
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) (hexStr.indexOf(chars[2 * i]) * 16 + hexStr.indexOf(chars[2 * i + 1]));
        }
        return bytes;
    }

    /**
     * One byte per argument, and only the first two characters of each are read; arguments at
     * positions 2 and 3 are decimal and become hex first, so "12" turns into "C", is padded to
     * "0C" and stored as 12.
     */
    public static byte[] hex2Byte(String... str) {
        byte[] bytes = new byte[str.length];
        int z = 0;
        for (String strValue : str){
            if (z > 1 && z < 4) strValue = Integer.toHexString(Integer.parseInt(strValue)).toUpperCase();
            if (strValue.length() == 1) strValue = "0" + strValue;
            char[] chars = strValue.toCharArray();

            String hexStr = "0123456789ABCDEF";
            bytes[z] = (byte) (hexStr.indexOf(chars[0]) * 16 + hexStr.indexOf(chars[1]));
            z++;
        }
        return bytes;
    }

    /**
     * Convert hex string to byte[]
     *
     * @param hexString the hex string
     * @return byte[]
     */
    public static byte[] hexStringToBytes(String hexString) {
        // Null or empty input returns null; uppercasing lets lowercase digits through charToByte.
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        hexString = hexString.toUpperCase();
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Convert char to byte
     *
     * @param c char
     * @return byte
     */
    public static byte charToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }


    /**
     * Each byte prints as two uppercase hex digits plus a space and a newline, so 0x0F gives "0F
     * \n"; an empty array returns null.
     */
    public static String byteToString(byte[] bytes) {
        if (bytes.length <= 0) return null;
        int length = bytes.length;
        StringBuilder stringBuilder = new StringBuilder(length);
        for (byte b : bytes) {
            stringBuilder.append(String.format("%02X ", b) + "\n");
        }
        return stringBuilder.toString();
    }

    public static String unicodeToString(String unicodeStr) {
        int length;
        length = unicodeStr.length() / 6;
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            String oneStr = unicodeStr.substring(6 * i, 6 * (i + 1));
            String minorStr = oneStr.substring(2,4) + "00";
            String majorStr = oneStr.substring(4);
            int minorData = Integer.valueOf(minorStr,16);
            int majorData = Integer.valueOf(majorStr,16);
            char[] chars = Character.toChars(minorData + majorData);
            stringBuilder.append(new String(chars));
        }
        return stringBuilder.toString();
    }

    public static String[] byteToStringArrays(byte[] bytes) {
        int length;
        length = bytes.length;
        if (bytes.length <= 0) return null;

        String[] chars = new String[length];
        for (int i = 0; i < length; i++) {
            chars[i] = String.format("%02X ", bytes[i]);
        }
        return chars;
    }

    /**
     * Unlike byteToStringArrays there is no zero padding, so 0x05 becomes "5 " while 0xAB stays
     * "AB ".
     */
    public static String[] byteToStringArrays2(byte[] bytes) {
        int length;
        length = bytes.length;
        if (bytes.length <= 0) return null;

        String[] chars = new String[length];
        for (int i = 0; i < length; i++) {
            chars[i] = String.format("%01X ", bytes[i]);
        }
        return chars;
    }

    /**
     * Uses the system display metrics rather than an app Context; at density 2.0, 10 dp gives 20
     * px.
     */
    public static float dpToPx(float dp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, Resources.getSystem().getDisplayMetrics());
        return px;
    }
}
