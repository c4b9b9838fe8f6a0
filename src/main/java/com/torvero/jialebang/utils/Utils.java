package com.torvero.jialebang.utils;

/**
 * Byte helpers for the door lock; the conversion itself is lib.bluetooth.util.Utils'.
 */
public class Utils {

    /** Bytes of a hex command string, e.g. "0a1B" gives {0x0A, 0x1B}. */
    public static byte[] stringToBytes(String hex) {
        return com.torvero.jialebang.lib.bluetooth.util.Utils.hexStringToBytes(hex);
    }
}
