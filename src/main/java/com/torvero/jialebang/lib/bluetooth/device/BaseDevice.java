/*
 * Base for a BLE device of one type that drives BluetoothController and receives its GATT events
 * by registering itself as the controller's GattCallback and device. onResume or reConnect start a
 * connection and set isConnecting, which blocks further attempts until connectState or onPause
 * clears it. Commands go out through sendCommandWithRes. When a reply head and a callback are
 * given, an entry is queued; readCommand matches it by prefix against incoming data, and a
 * main-thread timeout fails it after 10 s. receivedCommand queues lasting listeners that have no
 * timeout.
 */
package com.torvero.jialebang.lib.bluetooth.device;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.torvero.jialebang.lib.bluetooth.callback.CommandCallback;
import com.torvero.jialebang.lib.bluetooth.callback.GattCallback;
import com.torvero.jialebang.lib.bluetooth.callback.GattConnectCallback;
import com.torvero.jialebang.lib.bluetooth.command.BluetoothController;
import com.torvero.jialebang.lib.bluetooth.service.BluetoothService;
import com.torvero.jialebang.lib.bluetooth.util.ListUtil;
import com.torvero.jialebang.lib.bluetooth.util.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 蓝牙设备
 */

public abstract class BaseDevice implements Device, GattCallback {

    // 回调超时时间（默认10s）
    private static final int COMMAND_OUT_TIME = 10 * 1000;

    // 连接回调
    private GattConnectCallback mGattConnectCallback;

    // 蓝牙连接控制器
    public BluetoothController mController;

    // 设备类型
    private int mDeviceType;

    // 主线程Handler，用于超时检查
    private Handler mUIHandler;

    // 待处理命令
    private List<HandleCommand> mHandleCommands;

    /**
     * Set when a connection attempt starts; cleared by any connectState call, even one for another
     * device type, and by onPause.
     */
    private boolean isConnecting = false;


    BaseDevice(int deviceType, BluetoothController controller) {
        this.mDeviceType = deviceType;
        this.mController = controller;
        // Timeouts are posted to the main looper, so they run on the main thread whichever thread
        // sent the command.
        mUIHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setConnectCallback(GattConnectCallback connectCallback) {
        this.mGattConnectCallback = connectCallback;
    }

    @Override
    public void onDestroy() {
        // Removes every pending timeout, so no failed() fires after destruction; the controller's
        // weak references to this object are not cleared here.
        mUIHandler.removeCallbacksAndMessages(null);
        if (mHandleCommands != null) {
            mHandleCommands.clear();
        }
        mGattConnectCallback = null;
    }

    @Override
    public void closeConnect() {
        mController.close(mDeviceType);
    }

    @Override
    public void onPause() {
        // Detaching the GATT callback also resets the controller's GATT de-duplication record, so
        // the next connect reports its state afresh.
        mController.disconnect(getType());
        mController.setDevice(null);
        mController.setGattCallback(null);
        isConnecting = false;
    }

    /**
     * Detaches this object from the controller without dropping the link, so later GATT events and
     * data are no longer delivered here.
     */
    public void weakDisconnect() {
        mController.setDevice(null);
        mController.setGattCallback(null);
    }

    public void disconnect() {
        mController.disconnect(getType());
    }

    public boolean isConnected() {
        return mController.isConnecting(getType());
    }

    /**
     * 重新连接
     *
     * @param address 地址
     */
    public void reConnect(String address, GattConnectCallback callback) {
        if (isConnecting) {
            // 防止重复连接
            return;
        }

        if (TextUtils.isEmpty(address)) {
            return;
        }

        // Pending replies and listeners from the old connection are dropped before reconnecting.
        if (this.mHandleCommands != null) {
            this.mHandleCommands.clear();
        }

        mController.disconnect(getType());

        mGattConnectCallback = callback;
        mController.setDevice(this);
        mController.setGattCallback(this);
        // Always uses the two-argument connect, unlike onResume, which consults
        // isNeedReconnectGatt.
        mController.connect(mDeviceType, address);
        isConnecting = true;
    }

    @Override
    public void onResume(String address) {
        if (TextUtils.isEmpty(address)) {
            return;
        }

        if (isConnecting) {
            // 防止重复连接
            return;
        }

        // The device is registered before connecting so that a service-discovery broadcast for the
        // new link finds it.
        mController.setDevice(this);

        // 是否需要重连gatt
        if (isNeedReconnectGatt()) {
            mController.connect(mDeviceType, address, true);
        } else {
            mController.connect(mDeviceType, address);
        }

        isConnecting = true;

        // 绑定设备回调
        mController.setGattCallback(this);
    }

    @Override
    public boolean online() {
        return mController.isConnecting(mDeviceType);
    }

    @Override
    public void connectState(int deviceType, boolean isConnect) {
        // Only this device's own type reaches the connect callback, but isConnecting is reset for
        // any type, so a state event from another device also ends this device's attempt guard.
        if (mGattConnectCallback != null && deviceType == mDeviceType) {
            mGattConnectCallback.status(isConnect);
        }
        isConnecting = false;
    }

    @Override
    public void readCommand(int deviceType, String command) {
        if (mDeviceType != deviceType) {
            return;
        }

        if (TextUtils.isEmpty(command) || ListUtil.isEmpty(mHandleCommands)) {
            return;
        }

        // 指令匹配
        command = command.toUpperCase();
        // The data is upper-cased before matching, so a reply head only matches if it is written
        // in upper case wherever it has letters.
        LogUtil.e("readCommand" + command);
        // The first match in insertion order wins. Example: a listener for AA added by
        // receivedCommand before a send with head AA takes every AA reply, so the send's entry is
        // never matched and fails at its timeout.
        for (HandleCommand handleCommand : mHandleCommands) {
            if (command.startsWith(handleCommand.command)) {
                handleCommand.callback.success(command);
                // Only entries from sendCommandWithRes carry a timeout; those are one-shot and
                // removed, while receivedCommand listeners stay and match every later reply. The
                // immediate return stops the loop right after the removal.
                if (handleCommand.outTime != null) {
                    mUIHandler.removeCallbacks(handleCommand.outTime);
                    mHandleCommands.remove(handleCommand);
                }
                return;
            }
        }
    }

    /**
     * 检查该指令是否已经添加到等待事务中
     *
     * @param command 添加的指令
     * @return 是否添加
     */
    private boolean checkHandleCommand(HandleCommand command) {
        if (mHandleCommands == null || mHandleCommands.size() == 0) {
            return false;
        }

        for (HandleCommand confirmCommand : mHandleCommands) {
            // Compares reply heads against all entries, including pending sends, so
            // receivedCommand ignores a head that a send is already waiting for.
            if (confirmCommand.command.equals(command.command)) {
                return true;
            }
        }
        return false;
    }

    private void addHandleCommand(HandleCommand command) {
        if (checkHandleCommand(command)) {
            return;
        }
        mHandleCommands.add(command);
    }

    @Override
    public void sendCommand(String command,String replyHead, CommandCallback callback) {
        sendCommandWithRes(command,replyHead, callback);
    }

    public boolean sendCommandWithRes(String command, String replyHead,CommandCallback callback) {
        // An offline send fails at once and queues nothing.
        if (!online()) {
            if (callback != null) {
                callback.failed();
            }
            return false;
        }

        // Without a reply head or a callback, the command is sent with nothing queued.
        if (!TextUtils.isEmpty(replyHead) && callback != null) {
            if (mHandleCommands == null) {
                mHandleCommands = new ArrayList<>();
            }
            final HandleCommand handleCommand = new HandleCommand();
            handleCommand.command = replyHead;
            handleCommand.callback = callback;
            // The callback is stamped with this device type before it is queued.
            handleCommand.callback.setType(mDeviceType);

            final Runnable timeout = new OutTime(callback);
            handleCommand.outTime = new Runnable() {
                @Override
                public void run() {
                    // Removes the entry before failing it, so a reply arriving later no longer
                    // matches it.
                    mHandleCommands.remove(handleCommand);
                    timeout.run();
                }
            };

            // failed() runs after 10 000 ms unless a matching reply removes this runnable first.
            // Added even when another pending command has the same reply head, so each gets its
            // own reply in turn.
            mUIHandler.postDelayed(handleCommand.outTime, COMMAND_OUT_TIME);
            mHandleCommands.add(handleCommand);
            LogUtil.e("confirmCommand = " + replyHead);
        }

        // A false result here leaves the entry queued above, so its callback still gets failed()
        // when the timeout fires.
        boolean result = mController.sendCommand(mDeviceType, command);
        LogUtil.e("sendCommand result = " + result);
        Log.i("Comper","发送命令-" + command +"\n结果-" +result);
        return result;
    }

    @Override
    public void receivedCommand(String replyHead,CommandCallback callback) {
        // An empty head returns without calling the callback, while an offline device calls
        // failed().
        if (TextUtils.isEmpty(replyHead)) {
            return;
        }

        if (!online()) {
            callback.failed();
            return;
        }

        if (mHandleCommands == null) {
            mHandleCommands = new ArrayList<>();
        }
        HandleCommand handleCommand = new HandleCommand();
        handleCommand.command = replyHead;
        handleCommand.callback = callback;
        handleCommand.callback.setType(mDeviceType);

        // No timeout is attached, so the listener stays until reConnect or onDestroy clears the
        // list.
        addHandleCommand(handleCommand);
    }

    @Override
    public int getType() {
        return mDeviceType;
    }

    /**
     * 处理service发现服务后，初始化读写特征值（由于每个蓝牙都不同，所以这里定义抽象方法，子类自己实现）
     *
     * @param service 蓝牙服务
     */
    public abstract void serviceDiscovered(BluetoothService service);

    // 待处理的指令事务
    private class HandleCommand {
        // 命令
        String command;
        // 回调
        CommandCallback callback;
        // 回调超时检查
        Runnable outTime;
    }

    /**
     * 超时回调
     */
    private static class OutTime implements Runnable {
        private CommandCallback callback;

        private OutTime(CommandCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            if (callback != null) {
                callback.failed();
            }
        }
    }

    /**
     * Subclasses return true to make onResume use the connect overload that passes
     * isReConnectGatt.
     */
    public boolean isNeedReconnectGatt() {
        return false;
    }
}
