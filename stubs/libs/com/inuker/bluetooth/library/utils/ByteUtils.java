// Stand-in for BluetoothKit's ByteUtils.
package com.inuker.bluetooth.library.utils;

public class ByteUtils {
    /** Bytes as upper-case hex. */
    public static String byteToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        if (bytes != null) {
            for (byte b : bytes) {
                sb.append(String.format("%02X", b));
            }
        }
        return sb.toString();
    }
}
