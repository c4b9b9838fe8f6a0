/*
 * Keeps one process-wide bridge between callers and BluetoothService. bindService binds the
 * service and registers a broadcast receiver. Once onServiceConnected has run, the connect,
 * disconnect, close and send methods forward to the service. Results come back as broadcasts, and
 * the receiver turns them into calls. Adapter on/off, GATT connect/disconnect, service-discovery
 * and data actions go to a weakly held BluetoothCallback, GattCallback and BaseDevice. The BLE
 * connect-status action goes to every strongly held BleConnectStatusCallback. CallbackTemp
 * remembers the last adapter and GATT states so that an identical repeat is not delivered twice.
 */
package com.torvero.jialebang.lib.bluetooth.command;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.torvero.jialebang.lib.bluetooth.BluetoothHelper;
import com.torvero.jialebang.lib.bluetooth.callback.BleConnectStatusCallback;
import com.torvero.jialebang.lib.bluetooth.callback.BluetoothCallback;
import com.torvero.jialebang.lib.bluetooth.callback.DeviceType;
import com.torvero.jialebang.lib.bluetooth.callback.GattCallback;
import com.torvero.jialebang.lib.bluetooth.device.BaseDevice;
import com.torvero.jialebang.lib.bluetooth.service.BluetoothConfig;
import com.torvero.jialebang.lib.bluetooth.service.BluetoothService;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 蓝牙命令调度器
 */

public class BluetoothController implements ServiceConnection {

    private static final String TAG = BluetoothController.class.getSimpleName();

    // 单例
    private static volatile BluetoothController INSTANCE;

    // 蓝牙服务
    private BluetoothService mBluetoothService;
    // 蓝牙状态回调
    private WeakReference<BluetoothCallback> mBluetoothReference;
    // 连接状态回调
    private WeakReference<GattCallback> mGattReference;

    /**
     * Device that receives service-discovery events; it is held weakly so the controller does not
     * keep a device alive, and the field is cleared the first time get() returns null.
     */
    private WeakReference<BaseDevice> mDeviceReference;

    /**
     * These are strong references, unlike the other callbacks here, so each listener stays until
     * removeBleConnectStatusCallback is called; contains() uses equals, which keeps the same
     * listener from being added twice.
     */
    private List<BleConnectStatusCallback> mBleConnectStatusCallbacks = new ArrayList<>();

    // 已回调状态的缓存
    private CallbackTemp mTemp;

    // Whether bindService has already bound the service and registered the receiver
    private boolean mBound;

    /**
     * Private, so instances come only from getInstance; the cache starts with nothing recorded, so
     * the first adapter and GATT states are never treated as repeats.
     */
    private BluetoothController() {
        mTemp = new CallbackTemp();
    }

    /**
     * Double-checked locking: the volatile field lets the unsynchronized first check see a fully
     * built instance, and the lock ensures that only one instance is created when threads race.
     */
    public static BluetoothController getInstance() {
        if (INSTANCE == null) {
            synchronized (BluetoothController.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BluetoothController();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * 绑定蓝牙服务
     *
     * @param context context
     */
    public void bindService(final Context context) {
        // mBound is set once the binding is requested, so later calls return early even before
        // the service connects or after it disconnects.
        if (mBound) {
            return;
        }
        mBound = true;

        // The application context is used for both the binding and the receiver, so neither is
        // tied to the lifetime of an activity passed in as context.
        Context applicationContext = context.getApplicationContext();

        // Binding is asynchronous: mBluetoothService stays null until onServiceConnected runs, so
        // a connect or sendCommand issued right after bindService is dropped or returns false.
        applicationContext.bindService(new Intent(applicationContext, BluetoothService.class), this,
                Context.BIND_AUTO_CREATE);

        // The receiver is registered once, alongside the binding; the filter decides which of the
        // actions handled in mBluetoothReceiver actually arrive.
        applicationContext.registerReceiver(mBluetoothReceiver,
                BluetoothConfig.getGattUpdateIntentFilter());
    }

    public void addBleConnectStatusCallback(BleConnectStatusCallback bleConnectStatusCallback) {
        if (!mBleConnectStatusCallbacks.contains(bleConnectStatusCallback)) {
            mBleConnectStatusCallbacks.add(bleConnectStatusCallback);
        }
    }

    public void removeBleConnectStatusCallback(BleConnectStatusCallback bleConnectStatusCallback) {
        mBleConnectStatusCallbacks.remove(bleConnectStatusCallback);
    }

    /**
     * Delivered to every listener in insertion order with no de-duplication, unlike the GATT and
     * adapter states.
     */
    private void notifyAllBleConnectStatus(@DeviceType int deviceType, int status) {
        if (mBleConnectStatusCallbacks.size() == 0) {
            return;
        }

        for (int i = 0; i < mBleConnectStatusCallbacks.size(); i++) {
            mBleConnectStatusCallbacks.get(i).bleConnectDeviceStatusChange(deviceType, status);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        // The cast expects the LocalBinder returned by BluetoothService; the service gets the
        // adapter from BluetoothHelper before any forwarded call can reach it.
        mBluetoothService = ((BluetoothService.LocalBinder) service).getService();
        mBluetoothService.init(BluetoothHelper.getAdapter());
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // After this, every forwarding method goes back to being a no-op or returning false until
        // the service connects again.
        mBluetoothService = null;
    }

    /**
     * Silently ignored while the service is not connected; the caller gets no failure signal, only
     * the absence of a later GATT broadcast.
     */
    public void connect(@DeviceType int deviceType, String address) {
        if (mBluetoothService == null) {
            return;
        }
        mBluetoothService.connect(deviceType, address);
    }

    /**
     * 连接蓝牙
     *
     * @param deviceType 设备
     * @param address    地址
     */
    public void connect(@DeviceType int deviceType, String address, boolean isReConnectGatt) {
        // Same as the two-argument form, but passes isReConnectGatt through to the service.
        if (mBluetoothService == null) {
            return;
        }
        mBluetoothService.connect(deviceType, address, isReConnectGatt);
    }


    /**
     * 断开指定的蓝牙
     *
     * @param deviceType 设备
     */
    public void disconnect(@DeviceType int deviceType) {
        if (mBluetoothService == null) {
            return;
        }
        mBluetoothService.disconnect(deviceType);
    }

    /**
     * 关闭指定蓝牙连接
     *
     * @param deviceType 设备
     */
    public void close(@DeviceType final int deviceType) {
        if (mBluetoothService == null) {
            return;
        }
        mBluetoothService.close(deviceType);
    }

    /**
     * 关闭全部蓝牙连接
     */
    public void closeAll() {
        if (mBluetoothService == null) {
            return;
        }
        mBluetoothService.closeAll();
    }

    /**
     * 发送命令
     * @param deviceType 设备
     * @param command    指令
     */
    public boolean sendCommand(@DeviceType int deviceType, String command) {
        // Returns false both when the service is not bound yet and when the service reports the
        // write as failed, so callers cannot tell those cases apart.
        return mBluetoothService != null && mBluetoothService.sendCommand(deviceType, command);
    }


    /**
     * 判断某个设备是否已经连接
     *
     * @param deviceType 设备类型
     * @return 连接状态
     */
    public boolean isConnecting(@DeviceType int deviceType) {
        return mBluetoothService != null && mBluetoothService.isConnecting(deviceType);
    }

    /**
     * Resetting bluetoothRecorded means the next adapter state is delivered to the new callback
     * even if it equals the last one delivered; passing null still does the reset.
     */
    public void setBluetoothCallback(BluetoothCallback bluetoothCallback) {
        if (bluetoothCallback == null) {
            mBluetoothReference = null;
        } else {
            mBluetoothReference = new WeakReference<>(bluetoothCallback);
        }
        // 清空临时存储的状态
        mTemp.bluetoothRecorded = false;
    }

    /**
     * Unlike setBluetoothCallback(null), this leaves bluetoothRecorded set, so a later identical
     * adapter state is still dropped.
     */
    public void removeBluetoothCallback() {
        WeakReference<BluetoothCallback> weakReference = mBluetoothReference;
        if (weakReference == null) {
            return;
        }
        weakReference.clear();
        mBluetoothReference = null;
    }

    /**
     * BaseDevice calls this with itself when connecting and with null on pause; resetting
     * gattRecorded lets the next connection report its state even if it matches the previous one.
     */
    public void setGattCallback(GattCallback gattCallback) {
        if (gattCallback == null) {
            mGattReference = null;
        } else {
            mGattReference = new WeakReference<>(gattCallback);
        }
        // 清空临时存储的状态
        mTemp.gattRecorded = false;
    }

    /**
     * Passing null still wraps it in a reference, so the receiver's null check passes and the
     * field is instead cleared on the next discovery event.
     */
    public void setDevice(BaseDevice baseDevice) {
        mDeviceReference = new WeakReference<>(baseDevice);
    }

    /**
     * 回调蓝牙状态
     *
     * @param state 蓝牙状态
     */
    private void callBluetoothState(boolean state) {
        // 如果已经回调，并且状态回回调相同，拒绝回调
        if (mTemp.bluetoothRecorded && (mTemp.bluetoothState == state)) {
            return;
        }

        // 记录并回调
        mTemp.bluetoothState = state;
        // The state is recorded even when no callback is set, so an ON received while nobody
        // listens blocks a later ON until setBluetoothCallback resets the record.
        mTemp.bluetoothRecorded = true;
        WeakReference<BluetoothCallback> callback = mBluetoothReference;
        if (callback == null) {
            return;
        }
        // A collected callback clears the field so later calls stop at the null check; the state
        // stays recorded anyway.
        BluetoothCallback bluetoothCallback = callback.get();
        if (bluetoothCallback == null) {
            mBluetoothReference = null;
        } else {
            bluetoothCallback.state(state);
        }
    }

    /**
     * Only the last deviceType and gattState are kept. The same state from the same deviceType
     * right after is dropped as a repeat.
     */
    private void callGattState(@DeviceType int deviceType, boolean state) {
        // 如果已经回调，并且状态回回调相同，拒绝回调
        if (mTemp.gattRecorded && (mTemp.gattState == state) && (mTemp.gattDeviceType == deviceType)) {
            // Example: type 1 connected, type 2 connected, then type 1 connected are all
            // delivered, because each compares only with the call just before; a second type 2
            // connected right after the first is dropped.
            return;
        }

        // 记录并回调
        mTemp.gattState = state;
        mTemp.gattDeviceType = deviceType;
        mTemp.gattRecorded = true;
        WeakReference<GattCallback> callback = mGattReference;
        if (callback == null) {
            return;
        }
        GattCallback gattCallback = callback.get();
        if (gattCallback == null) {
            mGattReference = null;
        } else {
            gattCallback.connectState(deviceType, state);
        }
    }

    // 接收蓝牙广播
    private final BroadcastReceiver mBluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread, as receivers registered without a Handler do, so the
            // callback and device methods called from here run there too.
            final String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                // Only STATE_ON and STATE_OFF are reported; the turning-on and turning-off states
                // fall through the switch and leave the cache untouched.
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                switch (state) {
                    case BluetoothAdapter.STATE_ON:
                        callBluetoothState(true);
                        break;
                    case BluetoothAdapter.STATE_OFF:
                        callBluetoothState(false);
                        break;
                }
            } else if ("com.example.bluetooth.le.ACTION_BLE_CONNECT_SCALE_STATUS".equals(action)) {
                // Both values are forwarded as read, with 0 when an extra is missing.
                int status = intent.getIntExtra("com.example.bluetooth.le.EXTRA_STATUS", 0);
                int deviceType = intent.getIntExtra("com.example.bluetooth.le.EXTRA_TYPE", 0);
                notifyAllBleConnectStatus(deviceType, status);
            } else {
                // 判断设备类型
                int deviceType = intent.getIntExtra("com.example.bluetooth.le.EXTRA_TYPE", 0);
                // Every other action in the filter lands here; actions not listed below are
                // ignored, and the device type defaults to 0 when the extra is absent.
                switch (action) {
                    case "com.example.bluetooth.le.ACTION_GATT_CONNECTED":
                        callGattState(deviceType, true);
                        break;
                    case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED":
                        callGattState(deviceType, false);
                        break;
                    case "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED":
                        // The device set by setDevice is handed the current service; a device that
                        // was collected, or cleared with setDevice(null), just clears the field.
                        if (mDeviceReference != null) {
                            BaseDevice device = mDeviceReference.get();
                            if (device == null) {
                                mDeviceReference = null;
                            } else {
                                device.serviceDiscovered(mBluetoothService);
                            }
                        }
                        break;
                    case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE":
                        // The data is passed on unchanged and without de-duplication; filtering by
                        // device type is left to the callback, as BaseDevice.readCommand does.
                        String data = intent.getStringExtra("com.example.bluetooth.le.EXTRA_DATA");
                        // 回传接收的结果到调用者
                        if (mGattReference != null) {
                            GattCallback gattCallback = mGattReference.get();
                            if (gattCallback == null) {
                                mGattReference = null;
                            } else {
                                gattCallback.readCommand(deviceType, data);
                            }
                        }
                        break;
                }
            }
        }
    };

    /**
     * Remembers what was last dispatched on each channel; the recorded flags tell "nothing yet"
     * apart from a stored false, so a first false state is not mistaken for a repeat.
     */
    private static class CallbackTemp {
        // 蓝牙状态是否已经记录
        boolean bluetoothRecorded;
        // 蓝牙状态
        boolean bluetoothState;
        // 连接状态是否已经记录
        boolean gattRecorded;
        // 连接状态
        boolean gattState;
        // 连接状态对应的设备类型
        int gattDeviceType;
    }

    public int getBluetoothStatus(@DeviceType int deviceType) {
        return mBluetoothService.getBluetoothStatus(deviceType);
    }
}
