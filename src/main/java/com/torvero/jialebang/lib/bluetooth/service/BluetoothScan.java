/*
 * Runs a Bluetooth LE scan for the first advertised device whose name starts with the prefix for
 * the configured device type and, when a bound MAC is set, whose address equals it. Both platform
 * callback styles feed checkScanResult, which stops the scan as soon as one device is accepted and
 * reported. A delayed runnable ends the scan after 40 seconds and reports a null name and mac to
 * mean the search finished without a match; stopScan cancels that timer. The listener is held
 * softly, and once it is cleared, reporting stops the scan instead.
 */
package com.torvero.jialebang.lib.bluetooth.service;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.torvero.jialebang.lib.bluetooth.BluetoothHelper;
import com.torvero.jialebang.lib.bluetooth.callback.ScanCallback;
import com.torvero.jialebang.lib.bluetooth.util.LogUtil;

import java.lang.ref.SoftReference;

public class BluetoothScan {
    private static final String TAG = BluetoothScan.class.getSimpleName();
    private android.bluetooth.le.ScanCallback mScanCallback;

    /**
     * Soft reference so the scanner does not keep the listener alive; callback() checks it on
     * every report.
     */
    private SoftReference<ScanCallback> mCallbackReference;
    private int mDeviceType;
    /**
     * Guards start and stop so repeated calls do nothing; it becomes true only after a scan has
     * actually been started.
     */
    private boolean mLeScanning = false;

    private Handler mHandler = new Handler();

    /**
     * Empty accepts any device with a matching name prefix; non-empty restricts acceptance to this
     * exact address.
     */
    private String haveBoundDeviceMac="";
    public String getHaveBoundDeviceMac() {
        return haveBoundDeviceMac;
    }
    public void setHaveBoundDeviceMac(String haveBoundDeviceMac) {
        this.haveBoundDeviceMac = haveBoundDeviceMac;
    }

    /**
     * Timeout path: stopScan runs first, so the scan is already off when the listener gets the
     * null, null completion report.
     */
    private Runnable mDelay = () -> {
        stopScan();
        LogUtil.d(TAG, "search complete!");
        callback(null, null);
    };

    /**
     * Used only below API 23 in this class; rssi and the scan record are ignored.
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback =
            (device, rssi, scanRecord) -> {
                checkScanResult(device);
            };
    /**
     * 构造函数
     *
     * @param scanCallback 回调
     */
    public BluetoothScan(int type, ScanCallback scanCallback) {
        mDeviceType = type;
        mCallbackReference = new SoftReference<>(scanCallback);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mScanCallback = new android.bluetooth.le.ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    checkScanResult(result.getDevice());
                }
            };
        }
    }

    /**
     * 开始搜索
     */
    public void startScan() {
        if (mLeScanning) return;
        // The timeout is posted even when startLeScan returned early without scanning, so the
        // listener still gets the null report after 40 seconds.
        startLeScan();
        /* 设置40秒超时时间 */
        mHandler.postDelayed(mDelay, 40 * 1000);
    }

    /**
     * 开始搜寻
     */
    private void startLeScan() {
        if (mLeScanning) return;

        final BluetoothAdapter adapter = BluetoothHelper.getAdapter();
        // API 23 and up scans through BluetoothLeScanner with mScanCallback; older versions use
        // the adapter's legacy startLeScan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            // Returning here leaves mLeScanning false, so a later stopScan does nothing.
            if (scanner == null) return;
            scanner.startScan(mScanCallback);
        } else {
            adapter.startLeScan(mLeScanCallback);
        }
        mLeScanning = true;
    }

    /**
     * 停止搜索
     */
    public void stopScan() {
        if (!mLeScanning) return;

        final BluetoothAdapter adapter = BluetoothHelper.getAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BluetoothLeScanner scanner = adapter.getBluetoothLeScanner();
            if (scanner != null && mScanCallback != null) {
                scanner.stopScan(mScanCallback);
            }
        } else {
            adapter.stopLeScan(mLeScanCallback);
        }
        // Removing the pending timeout keeps a scan that ended on a match from later reporting
        // null as well.
        mHandler.removeCallbacks(mDelay);
        mLeScanning = false;
    }

    /**
     * 检测搜索结果
     *
     * @param device 设备
     */
    private void checkScanResult(BluetoothDevice device) {
        LogUtil.d(TAG, "found name:" + device.getName() + " mac:" + device.getAddress());
        // Stopping after the first accepted device means at most one match is reported per scan.
        if (checkAndCallback(device.getName(), device.getAddress())) stopScan();
    }

    /**
     * 过滤扫描到设备广播名称，并回调返回
     * @param name 广播名称
     */
    private boolean checkAndCallback(String name, String mac) {
        /* 检查广播名称,如果匹配到可连接的广播名称则将广播名称和mac回调返回 */
        if (name == null) return false;
        // Only the name prefix is compared, so any longer name that begins with the type's tag
        // passes this check.
        if (name.startsWith(BluetoothConfig.getTagByType(mDeviceType))) {
            if (!TextUtils.isEmpty(haveBoundDeviceMac)) {
                // String.equals is case-sensitive, so the stored MAC must match the advertised
                // address's letter case exactly.
                if (mac.equals(haveBoundDeviceMac)) {
                    callback(name, mac);
                    return true;
                }
            } else {
                callback(name, mac);
                return true;
            }
        }
        return false;
    }

    /**
     * 回调
     *
     * @param name 广播名
     * @param mac  设备mac地址
     */
    private void callback(String name, String mac) {
        // If the listener has been collected, the scan is stopped rather than reporting to nobody.
        ScanCallback callback = mCallbackReference.get();
        if (callback != null) {
            callback.found(name, mac);
        } else {
            stopScan();
        }
    }
}
