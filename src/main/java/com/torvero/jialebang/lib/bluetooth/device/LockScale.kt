/*
 * Lock device that subscribes to its notify characteristic once the Bluetooth service is
 * discovered. It then sends the open-door command straight away and logs each command it receives.
 */
package com.torvero.jialebang.lib.bluetooth.device

import android.util.Log
import com.torvero.jialebang.lib.bluetooth.command.AllKindsCommand
import com.torvero.jialebang.lib.bluetooth.command.BluetoothController
import com.torvero.jialebang.lib.bluetooth.config.TYPE_LOCK
import com.torvero.jialebang.lib.bluetooth.service.BluetoothService

/**
 * 智能门锁
 */
class LockScale(controller: BluetoothController) : BaseDevice(TYPE_LOCK, controller) {
    /**
     * The order is fixed: the characteristic for this type is set first, then notifications are
     * enabled on it, and only then is the open-door command sent. The door command goes out on
     * every discovery, with no user action in between.
     */
    override fun serviceDiscovered(service: BluetoothService) {
        service.setCharacteristic(type, "8a848ace-9082-474e-0090-4f1755c695af")
        service.setCharacteristicNotification(type)
        Log.i("Arron", "service discovered...")
        sendCommand(AllKindsCommand.COMMAND_OPEN_DOOR, null, null)
    }

    override fun readCommand(type: Int, data: String?) {
        // The base handling runs first, then the data is logged.
        super.readCommand(type, data)
        Log.i("Arron", "收到指令-" + data)
    }
}
