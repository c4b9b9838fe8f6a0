/*
 * Manages Bluetooth LE GATT links to several devices at once, keeping one record per integer
 * device type inside a bound Android service. Clients get the service through LocalBinder and must
 * call init with an adapter before connecting. connect creates or updates a record, and
 * gattConnect opens the GATT link half a second later on the main thread. One shared callback
 * object finds the record by its gatt and turns connection changes, service discovery and
 * notifications into broadcasts that carry the type. After discovery, clients pick read and write
 * characteristics by UUID, enable notification or indication, and then send commands or start a
 * 10-second ping; disconnects may start a 5-second retry timer, and a status-133 error falls back
 * to an LE scan.
 */
package com.torvero.jialebang.lib.bluetooth.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torvero.jialebang.lib.bluetooth.BluetoothHelper;
import com.torvero.jialebang.lib.bluetooth.attribute.SampleGattAttributes;
import com.torvero.jialebang.lib.bluetooth.util.LogUtil;
import com.torvero.jialebang.lib.bluetooth.util.Utils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class BluetoothService extends Service {
	private final static String TAG = BluetoothService.class.getSimpleName();
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Bound to the main looper, so the delayed connectGatt calls posted by gattConnect run on the
	 * main thread, whatever thread requested them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	/**
	 * Must be called before connect, because getBluetoothDevice dereferences this adapter;
	 * gattConnect and the scan code get their adapter from BluetoothHelper instead.
	 */
	public void init(BluetoothAdapter mBluetoothAdapter) {
		this.mBluetoothAdapter = mBluetoothAdapter;
	}
	/*-------------------------------------------binder---------------------------------*/
	private final IBinder mBinder = new LocalBinder();

	/**
	 * Binding is in-process only: the caller casts the returned IBinder to LocalBinder and calls
	 * the service's public methods directly.
	 */
	public class LocalBinder extends Binder {
		public BluetoothService getService() {
			return BluetoothService.this;
		}
    }
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	@Override
    public boolean onUnbind(Intent intent) {
		// Tears down every record, its gatt and its timers once clients unbind, so no reconnect or
		// ping timer outlives the binding.
		closeAll();
        return super.onUnbind(intent);
    }
	/*-------------------------------------------蓝牙info------------------------------*/
    private static class BluetoothInfo{
        /**
         * Holds platform STATE_CONNECTING or STATE_CONNECTED, or this class's own values 3 and 4
         * set in stateChange and reConnect; getBluetoothStatus exposes it unchanged.
         */
        int status;
        /**
         * The lookup key: getBluetoothInfo(int) returns the first record with this type, and
         * connect reuses it, so each type normally has one record.
         */
        int type;
        String address;
        /**
         * Read only by stateChange on a disconnect; when true, that disconnect starts reConnect.
         */
        boolean reconnect;
        Timer pingTimer;
        /**
         * Counts gattConnect attempts made by the current reconnect timer; reConnect resets it to
         * 0 before scheduling.
         */
        int reconnectCount;
        /**
         * Non-null only while a retry timer runs; the anonymous Timer subclass nulls it on cancel,
         * which lets reConnect start a new one later.
         */
        Timer reconnectTimer;
        BluetoothGatt gatt;//蓝牙
        BluetoothGattCharacteristic characteristic;//读
        BluetoothGattCharacteristic writeCharacteristic;//写

        /**
         * True only when status equals STATE_CONNECTED, which characteristicChanged sets on the
         * first non-empty notification, not when the link comes up.
         */
        private boolean connecting(){
            return BluetoothProfile.STATE_CONNECTED == status;
        }
    }
    /**
     * A copy-on-write list because GATT binder threads, timer threads and the main handler all
     * read and change it; each loop iterates a snapshot, so a removal during a loop doesn't throw.
     */
    private List<BluetoothInfo> mBluetoothInfoList = new CopyOnWriteArrayList<>();
    
    /**
     * Disconnects and closes gatt, nulls it and removes the record. Any later callback then
     * finds no record and is ignored, so no reconnect follows.
     */
    private void clearInfo(BluetoothInfo info){
        if (info.gatt != null) {
            info.gatt.disconnect();
            info.gatt.close();
        }
        info.gatt = null;
        if (info.pingTimer != null){
            info.pingTimer.cancel();
            info.pingTimer = null;
        }
        mBluetoothInfoList.remove(info);
    }
    /**
     * Does nothing if no record has this type; otherwise the record is dropped, and a later
     * connect for this type starts from a fresh record.
     */
    public void close(int type){
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null){
            return;
        }
        clearInfo(info);
    }
    /**
     * Unlike clearInfo, this also cancels each reconnect timer, whose overridden cancel nulls the
     * field, and then empties the list in one step instead of removing records one by one.
     */
    public void closeAll(){
        if (mBluetoothInfoList.isEmpty()) {
            return;
        }

        for (BluetoothInfo info:mBluetoothInfoList){
            if (info.gatt != null) {
                info.gatt.disconnect();
                info.gatt.close();
            }
            if (info.reconnectTimer != null){
                info.reconnectTimer.cancel();
            }
            info.gatt = null;
            if (info.pingTimer != null){
                info.pingTimer.cancel();
                info.pingTimer = null;
            }
        }
        mBluetoothInfoList.clear();
    }
    /**
     * Only asks the link to drop: gatt stays open and the record stays listed, so the
     * STATE_DISCONNECTED callback closes gatt and starts reConnect when info.reconnect is set.
     */
    public void disconnect(int type){
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null){
            return;
        }
        if (info.gatt != null) {
            info.gatt.disconnect();
        }
    }
    /***
     * 设备连接
     * @param type 设备类型
     * @param address 设备mac地址
     */
	public void connect(int type, String address){
	    // Passes reconnect false, so a later disconnect of this record won't start the retry
	    // timer; the scan callbacks in startLeScan also call this overload.
	    connect(type, address, false);
    }
    /**
     * An empty address returns at once. Otherwise an existing record is reused for the type, a
     * missing device drops it, and a new record is created with status STATE_CONNECTING.
     */
    public void connect(int type, String address, boolean reconnect) {
        if (TextUtils.isEmpty(address)) {
            return;
        }
        BluetoothDevice device = getBluetoothDevice(address);

        // The record is looked up before the device null check, so that a stale record can be
        // removed when its device can't be resolved.
        BluetoothInfo info = getBluetoothInfo(type);
        //若当前已经连接,不进行下一步的查找动作
        if (info != null && info.status == BluetoothProfile.STATE_CONNECTED){
            return;
        }

        //如果连接设备不存在
        if (device == null) {
            if (info != null){
                mBluetoothInfoList.remove(info);
            }
            LogUtil.d(TAG, deviceName(type) + "--->无法找到该设备");
            return;
        }
        //设备存在
        if (info == null){
            LogUtil.d(TAG, deviceName(type) + "--->设备列表中暂无");

            // The new record is added after gattConnect posts its task; this works because the
            // task runs 500 ms later, when its contains check already sees the record.
            info = new BluetoothInfo();
            info.type = type;
            info.address = address;
            info.status = BluetoothProfile.STATE_CONNECTING;
            info.reconnect = reconnect;

            gattConnect(info);
            mBluetoothInfoList.add(info);
            LogUtil.d(TAG, deviceName(type) + "--->添加并尝试连接");
        }else{
            LogUtil.d(TAG, deviceName(type) + "--->列表中匹配成功");
            // The flag is overwritten on every call, so calling the two-argument overload on a
            // reconnecting record turns future automatic retries off.
            info.reconnect = reconnect;
            //地址一样，不用更新地址
            if (address.equals(info.address)){
                LogUtil.d(TAG, deviceName(type) + "--->检查地址未更改");
                // The existing gatt keeps its status when present; status is set to
                // STATE_CONNECTING only when gatt is null, as after a status-133 teardown.
                gattConnect(info);
                if (info.gatt != null) {
                    LogUtil.d(TAG, deviceName(type) + "--->重新连接gatt");
                }
                else{
                    info.status = BluetoothProfile.STATE_CONNECTING;
                    LogUtil.d(TAG, deviceName(type) + "--->尝试开始连接..");
                }
            }
            //更新地址
            else{
                LogUtil.d(TAG, deviceName(type) + "--->检查地址被更新");
                // A changed address is stored before gattConnect, which resolves the device from
                // info.address, so the new address is the one that gets connected.
                info.address = address;
                info.status = BluetoothProfile.STATE_CONNECTING;

                gattConnect(info);
                LogUtil.d(TAG, deviceName(type) + "--->尝试开始连接..");
            }
        }
    }
    /**
     * Synchronized, so that connect calls and timer-thread calls for different records post their
     * connect tasks one at a time.
     */
    private synchronized void gattConnect(final BluetoothInfo info){
	    final BluetoothDevice device = getBluetoothDevice(info.address);
        // Returns without scheduling when the adapter is off, so a new record stays at
        // STATE_CONNECTING until some later connect succeeds.
        if (device == null || !BluetoothHelper.getAdapter().isEnabled()) {
            return;
        }
        // 延迟500ms后连接gatt
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Records removed during the 500 ms delay by clearInfo, closeAll or connect's
                // missing-device branch are not reconnected.
                if (!mBluetoothInfoList.contains(info)) {
                    return;
                }
                // Closes any earlier client first, so each record owns at most one open
                // BluetoothGatt when connectGatt replaces it.
                if (info.gatt != null) {
                    info.gatt.close();
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // On API 23 and later the fourth argument selects the transport, and the
                    // platform defines 2 as LE; autoConnect false asks for a direct connection
                    // attempt.
                    info.gatt = device.connectGatt(BluetoothService.this, false, mGattCallback, 2);
                } else {
                    info.gatt = device.connectGatt(BluetoothService.this, false, mGattCallback);
                }
            }
        }, 500);
    }
    private BluetoothDevice getBluetoothDevice(String address){
        if (TextUtils.isEmpty(address)){
            return null;
        }
        address = address.toUpperCase();
        return mBluetoothAdapter.getRemoteDevice(address);
    }
    /**
     * A single callback instance serves every record; each handler maps the gatt back to its
     * record through getBluetoothInfo(BluetoothGatt).
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            stateChange(gatt, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            servicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt,
                                         BluetoothGattCharacteristic characteristic,
                                         int status) {
            characteristicRead(gatt, status, characteristic);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            super.onDescriptorRead(gatt, descriptor, status);
            if (status == BluetoothGatt.GATT_SUCCESS) {
                descriptor.getCharacteristic().getValue();
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                                            BluetoothGattCharacteristic characteristic) {
            characteristicChanged(gatt, characteristic);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            super.onReadRemoteRssi(gatt, rssi, status);
            BluetoothInfo info = getBluetoothInfo(gatt);
            if (info == null){
                return;
            }
        }
    };
    private void servicesDiscovered(BluetoothGatt gatt, int status){
        // Callbacks from a gatt that was replaced, nulled or cleared find no record and are
        // dropped here.
        BluetoothInfo info = getBluetoothInfo(gatt);
        if (info == null)
            return;

        if (status == BluetoothGatt.GATT_SUCCESS) {
            gatt.readRemoteRssi();
            // Clients should wait for this broadcast before calling setCharacteristic or
            // setWriteCharacteristic, since getServices is empty until discovery finishes.
            broadcastUpdate(info.type, "com.example.bluetooth.le.ACTION_GATT_SERVICES_DISCOVERED");
        } else {
            LogUtil.d(TAG, deviceName(info.type) + "--->gatt服务搜索状态：" + status);
        }
    }
    private void characteristicChanged(BluetoothGatt gatt,
                                       BluetoothGattCharacteristic characteristic){
        BluetoothInfo info = getBluetoothInfo(gatt);
        if (info == null)
            return;
        byte[] arr = characteristic.getValue();
        // An empty payload changes nothing; status and broadcasts are updated only when at least
        // one byte arrived.
        if (arr != null && arr.length > 0) {
            String result = Utils.bytesToHexString(arr);
            //收到数据,标识为已连接
            info.status = BluetoothProfile.STATE_CONNECTED;
            // Every non-empty packet repeats the status broadcast and ACTION_GATT_CONNECTED before
            // the data broadcast, so listeners see the connected state before the hex payload.
            connectStatusCallback(info.type, info.status);

            broadcastUpdate(info.type, "com.example.bluetooth.le.ACTION_GATT_CONNECTED");
            broadcastUpdate(info.type, "com.example.bluetooth.le.ACTION_DATA_AVAILABLE", result);
            LogUtil.d(TAG, deviceName(info.type) + "--->收到硬件的指令: "+result);
        }
    }
    private void characteristicRead(BluetoothGatt gatt, int status,
                               BluetoothGattCharacteristic characteristic) {
        BluetoothInfo info = getBluetoothInfo(gatt);
        if (info == null)
            return;
        if (status == BluetoothGatt.GATT_SUCCESS) {
            byte[] arr = characteristic.getValue();
            if (arr != null && arr.length > 0) {
                // Hex conversion here is only for logging; read results are not broadcast.
                String result = Utils.bytesToHexString(arr);
                LogUtil.d(TAG, deviceName(info.type) + "--->characteristicRead的数据:" + result);
            }
        }
    }
    private void stateChange(BluetoothGatt gatt, int status, int newStatus){
        BluetoothInfo info = getBluetoothInfo(gatt);
        if (info == null)
            return;
        // Checked before newState, so a 133 status goes to handleBLEGattError whatever state was
        // reported, and the record is kept.
        if (status == 133) {
            handleBLEGattError(info);
            return;
        }
        if (newStatus == BluetoothProfile.STATE_CONNECTED) {
            // 连接启动其对应的服务，
            boolean isServiceOK = info.gatt.discoverServices();

            //若为扫描，已经搜索到设备；
            if (isUseBLEScan){
                isUseBLEScan = false;
                stopLeScan();
            }

            LogUtil.d(TAG, deviceName(info.type) + "--->连接到gatt服务");
            LogUtil.d(TAG, deviceName(info.type) + "--->开启gatt服务搜索结果:" + isServiceOK);
        } else if (newStatus == BluetoothProfile.STATE_DISCONNECTED) {
            LogUtil.d(TAG, deviceName(info.type) + "--->检测到gatt服务断开");
            // The gatt is closed but not nulled, so the record still matches later callbacks and
            // reConnect's gatt != null check can pass.
            if (info.gatt != null){
                info.gatt.close();
            }
            // 3: 已断开
            info.status = 3;

            broadcastUpdate(info.type, "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED");
            connectStatusCallback(info.type, info.status);
            if (info.reconnect)
                reConnect(info);
        }
    }
    private void reConnect(final BluetoothInfo info){
        // At most one retry timer per record; a second disconnect while retries run does not reset
        // the count.
        if (info.reconnectTimer != null)
            return;

        final String deviceName = deviceName(info.type);
        //每隔5秒进行一次连接.重连3次,连接上,停止重连
        Log.d(TAG, deviceName + "--->监测到断开连接,正在尝试重连");
        // 4: 重连中
        if (4 != info.status){
            info.status = 4;
            connectStatusCallback(info.type, info.status);
        }

        info.reconnectCount = 0;
        // Overriding cancel to null the field lets both stop paths below and closeAll make the
        // record ready for a future reConnect.
        info.reconnectTimer = new Timer(){
            @Override
            public void cancel() {
                info.reconnectTimer = null;
                super.cancel();
            }
        };
        // Runs at once and then every 5000 ms on the timer's thread. Example: attempts at 0 s, 5 s
        // and 10 s raise reconnectCount to 3, and at 15 s the else branch stops and reports status
        // 3.
        info.reconnectTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                //重连3次,如果超出次数
                if (BluetoothProfile.STATE_CONNECTED == info.status){
                    Log.d(TAG, deviceName + "--->已经连接上,停止重连");
                    info.reconnectTimer.cancel();
                }
                else if (info.reconnectCount < 3 && info.gatt != null) {
                    // Each attempt only posts a task that runs 500 ms later, so an attempt may
                    // still be pending when the next tick checks status.
                    gattConnect(info);

                    Log.d(TAG, deviceName + "--->正在重连...");
                    info.reconnectCount ++;
                }
                else{
                    info.reconnectTimer.cancel();
                    if (3 != info.status){
                        info.status = 3;
                        connectStatusCallback(info.type, info.status);
                    }
                    String result = (info.reconnectCount == 3 ? "重连3次失败,认为断开连接" : "检测到连接关闭,停止重连");
                    Log.d(TAG, deviceName + "--->" + result);
                }
            }
        }, 0, 5000);
    }
    /**
     * Status values sent are those stored in info.status, including this class's own 3 and 4,
     * under the same type extra key as the other broadcasts.
     */
    private void connectStatusCallback(int type, int status){
        Intent intent = new Intent("com.example.bluetooth.le.ACTION_BLE_CONNECT_SCALE_STATUS");
        intent.putExtra("com.example.bluetooth.le.EXTRA_STATUS", status);
        intent.putExtra("com.example.bluetooth.le.EXTRA_TYPE", type);
        sendBroadcast(intent);
    }
    /**
     * 处理gatt连接错误(status = 133)
     * @param info
     */
    private void handleBLEGattError(BluetoothInfo info) {
        // With no gatt, this goes straight to the LE scan.
        if (info.gatt != null) {
            // Brand-specific teardown keyed on Build.BRAND: this branch nulls gatt and then sleeps
            // 500 ms on the callback thread before scanning.
            if (Build.BRAND.equalsIgnoreCase("XiaoMi")) {
                info.gatt.disconnect();
                //主动关闭gatt服务
                info.gatt.close();
                info.gatt = null;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else if (Build.BRAND.equalsIgnoreCase("HONOR")) {
                info.gatt.disconnect();
                //主动刷新ble服务
                refreshBLE(info.gatt);
                //主动关闭gatt服务
                info.gatt.close();
                try {
                    Thread.sleep(800);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                //主动关闭gatt服务
                info.gatt.close();
                info.gatt = null;
            }
        }
        // Always runs, so every status-133 error ends in a scan whose first result retries connect
        // for this record's type and address.
        startLeScan(info);
    }
    /**
     * 刷新ble服务
     */
    private boolean refreshBLE(BluetoothGatt gatt) {
        if (gatt == null)
            return false;
        try {
            // refresh is a hidden BluetoothGatt method, so it is found by reflection; any
            // reflection failure is logged and false returned, and handleBLEGattError ignores the
            // result.
            Method localMethod = Class.forName("android.bluetooth.BluetoothGatt").getDeclaredMethod("refresh");
            localMethod.setAccessible(true);
            return (Boolean) localMethod.invoke(gatt);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return false;
    }
    /**
     * 开启扫描连接
     */
    private boolean isUseBLEScan = false;
    /**
     * Any running scan is stopped first, and the one-shot flag is reset, so only the newest scan's
     * callback can trigger a connect.
     */
    private void startLeScan(final BluetoothInfo info) {
        if (isUseBLEScan) {
            stopLeScan();
        }
        isStartConnect = false;
        isUseBLEScan = true;
        BluetoothAdapter adapter = BluetoothHelper.getAdapter();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            callback1 = new ScanCallback() {
                @Override
                public void onScanResult(int callbackType, ScanResult result) {
                    super.onScanResult(callbackType, result);
                    // The scan has no filter, so the first result from any device triggers connect
                    // for this record; the flag blocks later results until stopLeScan resets it.
                    if (isStartConnect) {
                        return;
                    }
                    //荣耀手机等待500ms再进行连接
                    if (Build.BRAND.equalsIgnoreCase("HONOR")) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    connect(info.type, info.address);
                    isStartConnect = true;
                }
            };
            // The callback is kept in a field because stopLeScan must pass the same instance to
            // stopScan.
            adapter.getBluetoothLeScanner().startScan(callback1);
        } else {
            callback2 = new BluetoothAdapter.LeScanCallback() {
                @Override
                public void onLeScan(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                    if (isStartConnect) {
                        return;
                    }
                    if (Build.BRAND.equalsIgnoreCase("HONOR")) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    connect(info.type, info.address);
                    isStartConnect = true;
                }
            };
            adapter.startLeScan(callback2);
        }
    }
    /**
     * Callback of the current API 23+ scan, or null before the first scan.
     */
    private ScanCallback callback1 = null;
    /**
     * Callback of the current scan on older API levels, passed back to stopLeScan.
     */
    private BluetoothAdapter.LeScanCallback callback2 = null;
    /**
     * One-shot latch: set once a scan result has called connect, and cleared by startLeScan and
     * stopLeScan.
     */
    private boolean isStartConnect = false;

    /**
     * Picks the stop call by the same API-level test as startLeScan, so it stops the scan started
     * through that branch.
     */
    private void stopLeScan() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            BluetoothHelper.getAdapter().getBluetoothLeScanner().stopScan(callback1);
        } else {
            BluetoothHelper.getAdapter().stopLeScan(callback2);
        }
        isStartConnect = false;
    }
    /**
     * 每10s发送一条命令,用于保持连接
     * @param type 测量设备
     * @param command 指令
     */
    public void sendPing(final int type, final String command){
        // One ping timer per record; a second call while one runs does nothing, even with a
        // different command.
        final BluetoothInfo info = getBluetoothInfo(type);
        if (info == null || info.pingTimer != null)
            return;

        info.pingTimer = new Timer();
        // The first tick runs after 500 ms and then every 10000 ms. If this is called before any
        // notification has set STATE_CONNECTED, the first tick finds connecting() false and stops
        // the timer.
        info.pingTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (!info.connecting() || info.gatt == null){
                    LogUtil.d(TAG, deviceName(info.type) + "--->断开连接,停止发送ping命令!");
                    info.pingTimer.cancel();
                    info.pingTimer = null;
                }
                else{
                    LogUtil.d(TAG, deviceName(info.type) + "--->发送ping命令:" + command);
                    // For types other than 1, sendCommand does not use this command string and
                    // writes the read characteristic's current value.
                    sendCommand(info.type, command);
                }
            }
        }, 500, 10000);
    }

    /**
     * 设置读特征
     * @param type
     * @param characteristicUUID 读特征UUID
     */
    public boolean setCharacteristic(int type, String characteristicUUID) {
        // Needs a record with a gatt; the first characteristic whose UUID matches, ignoring case,
        // across all discovered services becomes the read characteristic.
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null || info.gatt == null)
            return false;

        List<BluetoothGattService> services = info.gatt.getServices();
        // Before service discovery completes, the list is empty and this returns false without
        // changing the record.
        if (services == null || services.size() == 0)
            return false;
        for (BluetoothGattService gattService : services){
            List<BluetoothGattCharacteristic> listChar = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattChara : listChar){
                if (characteristicUUID.equalsIgnoreCase(gattChara.getUuid().toString())){
                    info.characteristic = gattChara;
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 设置写特征
     * @param type
     * @param WriteUUID 写特征UUID
     */
    public boolean setWriteCharacteristic(int type, String WriteUUID) {
        // Same search as setCharacteristic, but the match is stored as the write characteristic
        // used by sendCommand for type 1.
        BluetoothInfo info = getBluetoothInfo(type);
        if (info == null || info.gatt == null)
            return false;

        List<BluetoothGattService> services = info.gatt.getServices();
        if (services == null || services.size() == 0)
            return false;
        for (BluetoothGattService gattService : services){
            List<BluetoothGattCharacteristic> listChar = gattService.getCharacteristics();
            for (BluetoothGattCharacteristic gattChara : listChar){
                if (WriteUUID.equalsIgnoreCase(gattChara.getUuid().toString())){
                    info.writeCharacteristic = gattChara;//设置写的特征
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * 发送命令
     * @param type
     * @param command
     */
    public boolean sendCommand(int type, String command) {
        BluetoothInfo info = getBluetoothInfo(type);
        // Requires the read characteristic even for type 1, which writes through
        // writeCharacteristic instead, so setCharacteristic must succeed first.
        if (mBluetoothAdapter == null || info == null
                || info.gatt == null || info.characteristic == null) {
            return false;
        }
        synchronized (this) {
            if (type == 1) {
                // Type 1 sends the command's bytes in the platform default charset through the
                // write characteristic; other types write the read characteristic's current value.
                byte[] str = command.getBytes();
                info.writeCharacteristic.setValue(str);
                LogUtil.d(TAG, deviceName(info.type) + "--->发送指令:" + command);
                // Returns only whether the write was queued; completion is not reported back to
                // the caller.
                return info.gatt.writeCharacteristic(info.writeCharacteristic); //写数据
            }
            else{
                return info.gatt.writeCharacteristic(info.characteristic);//写数据
            }
        }
    }
    /**
     * 设置特征为通知，接受数据
     * 开启notify功能
     * @param type
     */
    public boolean setCharacteristicNotification(int type){
        // Requires setCharacteristic to have run; it turns on local notification delivery and then
        // writes the client configuration descriptor, returning whether that write was queued.
        BluetoothInfo info = getBluetoothInfo(type);
        if (mBluetoothAdapter == null || info == null
                || info.gatt == null || info.characteristic == null) {
            return false;
        }
        //注册通知
        info.gatt.setCharacteristicNotification(info.characteristic, true);
        return configNotifyCharateristic(info);
    }

    /**
     * 配置可启用通知的特征
     * @param info
     */
    private boolean configNotifyCharateristic(final BluetoothInfo info){
        // Looks up the client characteristic configuration descriptor by UUID and writes the
        // enable-notification value to it.
        BluetoothGattDescriptor descriptor = info.characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        return info.gatt.writeDescriptor(descriptor);
    }
    /**
     * 设置特征为指示，接受数据
     * @param type
     */
    public boolean setCharacteristicIndication(int type){
        // Same steps as setCharacteristicNotification, but the descriptor is set to the indication
        // value for devices whose protocol requires indications.
        BluetoothInfo info = getBluetoothInfo(type);
        if (mBluetoothAdapter == null || info == null
                || info.gatt == null || info.characteristic == null) {
            return false;
        }
        //注册通知
        info.gatt.setCharacteristicNotification(info.characteristic, true);
        //服务启动了通知后，通过描述符设置开启蓝牙模块情况
        //根据协议要求设置，是通知还是指示
        BluetoothGattDescriptor descriptor = info.characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
        return info.gatt.writeDescriptor(descriptor);//写入descriptor
    }
    /***
     * 该设备是否连接中
     * @param type 设备类型
     */
    public boolean isConnecting(int type) {
        // False for unknown types and for records whose link is up but has not yet delivered data.
        BluetoothInfo info = getBluetoothInfo(type);
        return info != null && info.connecting();
    }
    /*-----------------------------------------公用------------------------------*/
    private void broadcastUpdate(int type, String action) {
        // Every broadcast carries the device type, so one receiver can tell the managed devices
        // apart.
        final Intent intent = new Intent(action);
        intent.putExtra("com.example.bluetooth.le.EXTRA_TYPE", type);
        sendBroadcast(intent);
    }
    private void broadcastUpdate(int type, String action, String data) {
        final Intent intent = new Intent(action);
        intent.putExtra("com.example.bluetooth.le.EXTRA_TYPE", type);
        intent.putExtra("com.example.bluetooth.le.EXTRA_DATA", data);
        sendBroadcast(intent);
    }
    public int getBluetoothStatus(int type){
        BluetoothInfo info = getBluetoothInfo(type);
        // Returns -1 when no record exists for the type; otherwise the stored status value.
        return info == null ? -1 : info.status;
    }
    public BluetoothInfo getBluetoothInfo(int type) {
        // Returns the first record with a matching type, or null.
        for (BluetoothInfo info:mBluetoothInfoList){
            if (type == info.type)
                return info;
        }
        return null;
    }
    /**
     * Matches a callback's gatt to the record that currently owns it, returning null when no
     * record holds that gatt.
     */
    private BluetoothInfo getBluetoothInfo(BluetoothGatt gatt){
        for (BluetoothInfo info:mBluetoothInfoList){
            if (gatt.equals(info.gatt))
                return info;
        }
        return null;
    }

    private String deviceName(int type){
        // Label used only in log messages.
        return BluetoothConfig.getDevice(type);
    }
    /**********************************************************************************************/
    private void displayGattServices(BluetoothInfo info, String command) {
        // Every characteristic matching the fixed UUID string becomes the read characteristic and
        // is written at once, so several matches mean several writes.
        List<BluetoothGattService> gattServices = getSupportedGattServices(info.gatt);
        if (gattServices == null || gattServices.size() == 0)
            return;

        for (BluetoothGattService gattService : gattServices) { //遍历每个service，去找特征
            List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
            for (final BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                if ("8a848ace-9082-474e-0090-4f1755c695af".equals(gattCharacteristic
                        .getUuid().toString())) {
                    info.characteristic = gattCharacteristic;
                    writeCommand(info, command);
                }
            }
        }
    }

    /**
     * Registers notification, sets the characteristic value from the hex string, and then writes
     * it, all on info.characteristic.
     */
    private void writeCommand(BluetoothInfo info, String command) {
        setCharacteristicNotification(info); //键值对数据，这里用于通知情况控制
        synchronized (this) {
            info.characteristic.setValue(Utils.hexStr2ByteArray(command));
        }
        writeCharacteristic(info);
    }

    /**
     * Local notification is always enabled, but the descriptor is written only when the
     * characteristic UUID equals BluetoothConfig.UUID_HEART_RATE_MEASUREMENT.
     */
    private void setCharacteristicNotification(BluetoothInfo info) {
        if (mBluetoothAdapter == null || info.gatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        info.gatt.setCharacteristicNotification(info.characteristic, true);//注册通知
        if (BluetoothConfig.UUID_HEART_RATE_MEASUREMENT.equals(info.characteristic.getUuid())) {
            BluetoothGattDescriptor descriptor =
                    info.characteristic.getDescriptor(UUID.fromString(SampleGattAttributes.CLIENT_CHARACTERISTIC_CONFIG));
            descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
            info.gatt.writeDescriptor(descriptor);//写入descriptor
        }
    }

    /**
     * Returns silently when the record has no gatt; the write result is not checked.
     */
    private void writeCharacteristic(BluetoothInfo info) {

        synchronized (this) {
            if (info.gatt == null) {
                return;
            }
            synchronized (this) {
                info.gatt.writeCharacteristic(info.characteristic); //写数据
            }
        }
    }

    /**
     * Returns null when there is no gatt, and otherwise the services found by the last discovery.
     */
    private List<BluetoothGattService> getSupportedGattServices(BluetoothGatt gatt) {
        return gatt == null ? null : gatt.getServices();
    }


}
