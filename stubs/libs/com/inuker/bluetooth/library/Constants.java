// Stand-in for BluetoothKit's com.inuker.bluetooth.library.Constants (codes the stand-in lock answers with).
package com.inuker.bluetooth.library;

public class Constants {
    public static final int REQUEST_SUCCESS = 0;
    public static final int REQUEST_FAILED = -1;
    public static final int REQUEST_WRITE = 2;
    public static final int REQUEST_NOTIFY = 4;
    public static final int STATUS_CONNECTED = 0x10;
    public static final int STATUS_DISCONNECTED = 0x20;
}
