/*
 * Rotates each byte's eight bits left or right by an offset, either for a single byte or across an
 * array into a new array of the same length.
 */
package com.torvero.jialebang.lib.bluetooth.util;

public class DataConvertUtil {

    /** 向左循环位移转换 0-8位 */
    public static byte[] rotateLeft(byte[] encByte, int offset) {
        byte[] out = new byte[encByte.length];
        for (int i = 0; i < encByte.length; i++) {
            out[i] = rotateLeft(encByte[i], offset);
        }
        return out;
    }

    /** 向右循环位移转换 0-8位 */
    public static byte[] rotateRight(byte[] encByte, int offset) {
        byte[] out = new byte[encByte.length];
        for (int i = 0; i < encByte.length; i++) {
            out[i] = rotateRight(encByte[i], offset);
        }
        return out;
    }

    /** 字节循环左移 0-8位 */
    public static byte rotateLeft(byte encByte, int offset) {
        int byte_to_int = encByte & 0xFF;
        // Masking with 0xFF stops sign extension of negative bytes; for example 0x81 rotated left
        // by 1 gives 0x102 | 0x01 = 0x103, which the cast cuts to 0x03, and offsets 0 and 8 return
        // the byte unchanged.
        return (byte) ((byte_to_int << offset) | (byte_to_int >>> (8 - offset)));
    }

    /** 字节循环右移 0-8位 */
    public static byte rotateRight(byte encByte, int offset) {
        int byte_to_int = encByte & 0xFF;
        return (byte) ((byte_to_int << (8 - offset)) | (byte_to_int >>> offset));
    }

}
