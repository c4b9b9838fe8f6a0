/*
 * Static entry point to the BLE layer. initialize() checks for a Bluetooth manager, an adapter and
 * the BLE feature, and only then marks itself ready and binds the BluetoothController service with
 * the application context. The adapter and controller live in static fields shared by all callers.
 * connect() and closeAll() do nothing until the controller exists, while getLockScale() first
 * tries to initialize with the application.
 */
package com.torvero.jialebang.lib.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.torvero.jialebang.common.MyApplication;
import com.torvero.jialebang.lib.bluetooth.command.BluetoothController;
import com.torvero.jialebang.lib.bluetooth.device.LockScale;
import com.torvero.jialebang.lib.bluetooth.util.LogUtil;

/**
 * Class to handle all interactions with a BLE device. This class interact with
 * <code>BluetoothController</code> directly, it have to depend on the real environment.
 *
 * @see BluetoothController
 */
public class BluetoothHelper {
    /**
     * Throws even when reached by reflection, so the class stays a static-only holder.
     */
    private BluetoothHelper() { throw new RuntimeException("cannot be new!");}


    private static BluetoothAdapter mAdapter;
    private static BluetoothController mController;

    /**
     * Volatile so other threads see a finished initialize(); once a caller sees it true,
     * initialize() returns at once.
     */
    private static volatile boolean mInitialized = false;

    private static final String TAG = BluetoothHelper.class.getSimpleName();

    /**
     * Initialize BluetoothController to process all things.
     *
     * @param context The Context.
     */
    public static void initialize(Context context) {
        if (mInitialized) {
            return;
        }

        // Using the application context ties the service binding to the process rather than to the
        // caller's Activity.
        Context ctx = context.getApplicationContext();
        final BluetoothManager manager =
                (BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE);

        if (manager == null) {
            LogUtil.e(TAG, "Unable to initialize BluetoothManager.");
            mInitialized = false;
            return;
        }

        // An adapter cached by an earlier, failed attempt is reused. Below API 18 it comes from
        // BluetoothAdapter.getDefaultAdapter(); from API 18 on it comes from the manager.
        if (mAdapter == null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                mAdapter = BluetoothAdapter.getDefaultAdapter();
            } else {
                mAdapter = manager.getAdapter();
            }

            if (mAdapter == null) {
                LogUtil.e(TAG, "Unable to obtain a BluetoothAdapter.");
                mInitialized = false;
                return;
            }
        }

        // Without the BLE feature the helper stays uninitialized and no controller is created.
        if (!ctx.getPackageManager().
                hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            mInitialized = false;
            return;
        }

        mInitialized = true;

        if (mController == null) {
            mController = BluetoothController.getInstance();
        }

        mController.bindService(ctx);
    }

    public static boolean initialized() {
        return mInitialized;
    }

    public static BluetoothAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Get the object of <code>LockScale</code>.
     *
     * @return The object of <code>LockScale</code>.
     */
    public static LockScale getLockScale() {
        // If initialization fails here, mController stays null and the LockScale is built with
        // null.
        if (mController == null) {
            initialize(MyApplication.getApp());
        }

        return new LockScale(mController);
    }

    /**
     * Connect to device.
     */
    public static void connect(int id, String mac) {
        if (mController != null) {
            mController.connect(id, mac);
        }
    }

    /**
     * Close all device connection.
     */
    public static void closeAll() {
        if (mController == null) {
            return;
        }

        mController.closeAll();
    }
}
