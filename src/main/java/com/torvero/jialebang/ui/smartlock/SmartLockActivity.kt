/*
 * Lets the user pick one of their addresses and open its linked door lock over Bluetooth LE. The
 * address list is fetched from the server in loadData and shown in the recycler. Choosing an item
 * stores its MAC in address, then checkPermission, checkBluetooth and connect run in that order,
 * and each stops with a dialog when location permission, location services or Bluetooth are off.
 * Once connected, connect subscribes to one characteristic with mNotifyRsp and writes the
 * open-door command to the other with mWriteRsp, and a notification carrying the success marker
 * finishes the activity. address, retryTimes and isSucceed are shared across these callbacks, and
 * the dialogs, each built when first needed, are dismissed in onDestroy.
 */
package com.torvero.jialebang.ui.smartlock

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.welnevan.hg.util.ToastUtils
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS
import com.inuker.bluetooth.library.Constants.STATUS_CONNECTED
import com.inuker.bluetooth.library.Constants.STATUS_DISCONNECTED
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.connect.response.BleConnectResponse
import com.inuker.bluetooth.library.connect.response.BleNotifyResponse
import com.inuker.bluetooth.library.connect.response.BleReadResponse
import com.inuker.bluetooth.library.connect.response.BleUnnotifyResponse
import com.inuker.bluetooth.library.connect.response.BleWriteResponse
import com.inuker.bluetooth.library.model.BleGattCharacter
import com.inuker.bluetooth.library.model.BleGattProfile
import com.inuker.bluetooth.library.model.BleGattService
import com.inuker.bluetooth.library.search.SearchRequest
import com.inuker.bluetooth.library.search.SearchResult
import com.inuker.bluetooth.library.search.response.SearchResponse
import com.inuker.bluetooth.library.utils.ByteUtils
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.BluetoothLockAddressListAdapter
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.AddressManageCodeBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.common.MyApplication
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxApiManager
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.lib.bluetooth.BluetoothHelper
import com.torvero.jialebang.lib.bluetooth.command.AllKindsCommand
import com.torvero.jialebang.lib.bluetooth.command.BluetoothController
import com.torvero.jialebang.lib.bluetooth.util.LogUtil
import com.torvero.jialebang.lib.bluetooth.widget.DialogCallBack
import com.torvero.jialebang.lib.bluetooth.widget.DialogTwoButton
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.LogUtils
import com.torvero.jialebang.utils.Utils
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast
import kotlinx.android.synthetic.main.activity_smart_lock.*
import java.io.Serializable
import java.util.UUID

class SmartLockActivity : BaseActivity() {

    private lateinit var adapter: BluetoothLockAddressListAdapter
    /**
     * Set once the lock reports success; openLockFailed checks it, so a later notification without
     * the success marker does not show a failure toast after the door has opened.
     */
    private var isSucceed: Boolean = false

    /**
     * Assigned in initBluetooth; every other use, including onResume, onPause and onDestroy, would
     * throw if that had not run first.
     */
    private lateinit var mClient: BluetoothClient
    /**
     * Each dialog field is built on first use and reused afterwards, so its callbacks and texts
     * are set only once.
     */
    private var mConnectFailedDialog: DialogTwoButton? = null
    private var mOpenBluetoothDialog: DialogTwoButton? = null
    private var mOpenLocationDialog: DialogTwoButton? = null
    private var mProgressDialog: Dialog? = null
    private var mUnFoundDialog: DialogTwoButton? = null

    /**
     * Counts connect attempts for the current address: connect increments it, onItemClick resets
     * it to 0, and mWriteRsp gives up once it reaches 3.
     */
    private var retryTimes = 0
    /**
     * MAC of the selected lock, set from the chosen list item and overwritten by connect with the
     * MAC it is asked to reach; empty until an item is chosen.
     */
    private var address = ""
    /**
     * Copy of address taken in onResume, so onPause unregisters the listener under the same key
     * even if address changed while the activity was resumed.
     */
    private var registeredAddress = ""
    private val handler = Handler()

    /**
     * Fixed name passed to connect when reconnecting by stored MAC; it starts with "jz", so it
     * passes the name check there.
     */
    private val DEVICE_NAME = "jz123"

    /**
     * Only a disconnect acts here, by hiding the progress dialog. The listener is registered per
     * MAC, so it only hears about the address held when onResume ran.
     */
    private val mBleConnectStatusListener = object : BleConnectStatusListener() {
        override fun onConnectStatusChanged(mac: String?, status: Int) {
            LogUtils.i("BLUETOOTH", "onConnectStatusChanged status:" + status)
            if (status == STATUS_CONNECTED) {
            } else if (status == STATUS_DISCONNECTED) {
                showProgress(false)
            }
        }
    }

    private val mReadRsp = object : BleReadResponse {
        override fun onResponse(code: Int, data: ByteArray?) {
            LogUtils.w("BLUETOOTH", "read code:" + code + " data:" + data)
        }
    }

    /**
     * On a failed write, reconnects until retryTimes reaches 3. Example: after onItemClick sets it
     * to 0, the first connect makes it 1; a failure reconnects (2), another reconnects (3), and
     * the third failure calls clearRequest with 2, resets the counter, hides progress and asks the
     * user to try again.
     */
    private val mWriteRsp = object : BleWriteResponse {
        override fun onResponse(code: Int) {
            LogUtils.w("BLUETOOTH", "write code:" + code)
            if (code != REQUEST_SUCCESS) {
                if (retryTimes >= 3) {
                    mClient.clearRequest(address, 2)
                    retryTimes = 0
                    showProgress(false)
                    ToastUtils.toast("与门锁通信失败,请重试...")
                } else {
                    ToastUtils.toast("与门锁通信失败,自动重试中...")
                    connect(DEVICE_NAME, address)
                }
            }
        }
    }

    /**
     * Each notification is turned into a string and checked for
     * AllKindsCommand.COMMAND_OPEN_DOOR_SUCCESS. On a match, clearRequest is called with 2 and 4,
     * and isSucceed is set before openLockSuccess so that openLockFailed ignores any later
     * notification. Any other notification counts as a failure.
     */
    private val mNotifyRsp = object : BleNotifyResponse {
        override fun onNotify(service: UUID, character: UUID, value: ByteArray) {
            val byteToString = ByteUtils.byteToString(value)
            LogUtils.e("BLUETOOTH", "notify service:" + service + " " + character + " " + byteToString)
            if (byteToString.contains(AllKindsCommand.COMMAND_OPEN_DOOR_SUCCESS)) {
                mClient.clearRequest(address, 2)
                mClient.clearRequest(address, 4)
                isSucceed = true
                openLockSuccess()
            } else {
                openLockFailed()
            }
        }

        override fun onResponse(code: Int) {
            LogUtils.w("BLUETOOTH", "notify onResponse code" + code)
        }
    }

    private val mUnnotifyRsp = object : BleUnnotifyResponse {
        override fun onResponse(code: Int) {
            LogUtils.w("BLUETOOTH", "unnotify code:" + code)
        }
    }

    /**
     * Only informs the user when the adapter is switched on or off; it does not restart the
     * connection itself.
     */
    private val mStateListener = object : BluetoothStateListener() {
        override fun onBluetoothStateChanged(openOrClosed: Boolean) {
            if (openOrClosed) {
                ToastUtils.toast("检测到蓝牙打开，请重试！")
            } else {
                ToastUtils.toast("检测到蓝牙关闭，无法使用该功能！")
            }
        }
    }

    /**
     * Hides the progress dialog and closes the activity without setting a result.
     */
    private fun openLockSuccess() {
        ToastUtils.toast("开锁成功！")
        showProgress(false)
        finish()
    }

    /**
     * Does nothing once isSucceed is true; otherwise shows a failure toast and hides the progress
     * dialog without touching the connection.
     */
    private fun openLockFailed(): Unit {
        if (isSucceed) return
        ToastUtils.toast("开锁失败,请重试...")
        showProgress(false)
    }


    override fun initLayoutId(): Int = R.layout.activity_smart_lock

    /**
     * Builds the list adapter and the Bluetooth client, which loadData and onItemClick both use.
     */
    override fun initView() {
        this.initRecycler()
        this.initBluetooth()
    }

    /**
     * 获取数据
     */
    override fun initData() {
        loadData()
    }


    /**
     * Wraps the address adapter in an LRecyclerViewAdapter with pull-to-refresh and load-more
     * turned off; item clicks reach onItemClick through the adapter's delete listener.
     */
    private fun initRecycler() {
        setHeaderLeft(R.mipmap.login_back)

        setTitle(R.string.bluetooth_open_lock)
        adapter = BluetoothLockAddressListAdapter(context)
        adapter.setOnDelListener(object : BluetoothLockAddressListAdapter.onSwipeListener {
            override fun onItem(position: Int) {
                onItemClick(position)
            }
        })
        // Inside its own initializer the name adapter still refers to the field, so the wrapper
        // wraps the address adapter; the local only shadows the field on the next line.
        val adapter = LRecyclerViewAdapter(adapter)
        recyclerView.adapter = adapter
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setPullRefreshEnabled(false)
        recyclerView.setLoadMoreEnabled(false)

    }

    /**
     * When the bundle's ADDRESSMANAGEACTIVITY_TYPE is HOMEFRAGMENT_TYPE, the chosen item is
     * returned as the result and no lock is touched. Otherwise the item's mac_address becomes
     * address, the retry count is reset and the permission check starts the open-lock flow.
     */
    fun onItemClick(position: Int) {
        if (bundle != null) {
            val type = bundle!!.getString("ADDRESSMANAGEACTIVITY_TYPE")
            if (type.equals("HOMEFRAGMENT_TYPE")) {
                val intent = Intent()
                intent.putExtra("HOMEFRAGMENT_TYPE", adapter.dataList.get(position) as Serializable)
                setResult(Activity.RESULT_OK, intent)
                finish()
                return
            }
        }

        if (adapter.dataList != null && !adapter.dataList.isEmpty() && adapter.dataList.get(position) != null) {
            val mac_address = (adapter.dataList[position] as AddressManageBean).mac_address
            // An address with no MAC has no lock linked, so the flow stops here with a toast.
            if (TextUtils.isEmpty(mac_address)) {
                ToastUtils.toast("该单元未关联门锁！")
            } else {

                address = mac_address!!
                retryTimes = 0
                checkPermission()
            }
            return
        }
        ToastUtils.toast("地址为空！！")
    }

    private fun initBluetooth() {
        mClient = BluetoothClient(this)
        mClient.registerBluetoothStateListener(mStateListener)
    }

    /**
     * The status listener is keyed by MAC, so it is registered again for the current address each
     * time the activity resumes; on the first resume address is still empty.
     */
    override fun onResume() {
        super.onResume()
        registeredAddress = address
        mClient.registerConnectStatusListener(registeredAddress, mBleConnectStatusListener)
    }

    override fun onPause() {
        super.onPause()
        mClient.unregisterConnectStatusListener(registeredAddress, mBleConnectStatusListener)
    }

    /**
     * Stops any running scan before starting a new one. The request runs an LE scan of 5000 ms
     * three times, then a classic scan of 5000 ms, then one more LE scan of 5000 ms. Every found
     * device goes to connect, which ignores names not starting with "jz"; when the scan stops,
     * progress is hidden and the not-found dialog is shown.
     */
    private fun startSearch() {
        mClient.stopSearch()

        val request = SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 3)
                .searchBluetoothClassicDevice(5000)
                .searchBluetoothLeDevice(5000).build()

        mClient.search(request, object : SearchResponse {
            override fun onSearchStopped() {
                showProgress(false)
                showUnFoundDialog()
            }

            override fun onSearchCanceled() {
                showUnFoundDialog()
            }

            override fun onDeviceFounded(device: SearchResult?) {
                device?.run {
                    connect(this.name, this.address)
                }
            }

            override fun onSearchStarted() {
                showProgress(true)
            }

        })
    }

    /**
     * Does nothing beyond showing progress unless name is non-empty and starts with "jz" and mac
     * is non-empty. Each accepted call counts one attempt, stores mac in address and drops any
     * existing link to it, then connects with 3 connect retries and 3 service-discovery retries,
     * each with a 10000 ms timeout.
     */
    private fun connect(name: String, mac: String) {
        showProgress(true, "连接门锁中...")
        LogUtil.w("BLUETOOTH", "device name:" + name + " address:" + address)
        if (!TextUtils.isEmpty(name) && name.startsWith("jz") && !TextUtils.isEmpty(mac)) {
            retryTimes++
            address = mac
            mClient.disconnect(address)
            val options = BleConnectOptions.Builder()
                    .setConnectRetry(3)//连接重试次数
                    .setConnectTimeout(10000)//连接超时时间
                    .setServiceDiscoverRetry(3)//发现服务重试次数
                    .setServiceDiscoverTimeout(10000)//发现服务超时时间
                    .build()

            mClient.connect(address, options, object : BleConnectResponse {
                override fun onResponse(code: Int, profile: BleGattProfile?) {
                    LogUtils.i("BLUETOOTH", "connect code:" + code)
                    if (code == REQUEST_SUCCESS) {
                        showProgress(true, "与门锁通信中...")
                        // After connecting, the client cache is refreshed, the name and MAC are
                        // saved in MyApplication.myShare under BLUETOOTH_NAME and BLUETOOTH_MAC,
                        // and any scan is stopped.
                        mClient.refreshCache(address)

                        MyApplication.myShare.putString("BLUETOOTH_NAME", name)
                        MyApplication.myShare.putString("BLUETOOTH_MAC", mac)
                        //搜索到设备后，一定要停止搜索
                        mClient.stopSearch()
                        // Relies on the first service having at least two characteristics; index 0
                        // starts as the notify candidate and index 1 as the write candidate.
                        val gattService = profile!!.services[0] as BleGattService
                        LogUtil.w("BLUETOOTH", "code:" + code + " services:" + profile.services.size)
                        val serviceUUID = gattService.uuid
                        val listCharacter = gattService.characters
                        LogUtil.w("BLUETOOTH", "code:" + code + " characters:" + listCharacter.size)
                        val characterFE1 = listCharacter[1] as BleGattCharacter
                        val characterFE2 = listCharacter[0] as BleGattCharacter

                        // Example of the swap below: if characteristic 0 lacks "fe1" in its UUID,
                        // the two are exchanged, so characteristic 1 is subscribed to and
                        // characteristic 0 receives the command.
                        var notifyUUID = characterFE2.uuid
                        var writeUUID = characterFE1.uuid
                        LogUtils.w("BLUETOOTH", AllKindsCommand.COMMAND_OPEN_DOOR)
                        // the notify characteristic is the one whose uuid contains "fe1"
                        if (!notifyUUID.toString().contains("fe1")) {
                            val tempUUID = writeUUID
                            writeUUID = notifyUUID
                            notifyUUID = tempUUID
                        }
                        // Notifications are enabled before the command is written so that the
                        // lock's reply reaches mNotifyRsp; Utils.stringToBytes turns the command
                        // string into bytes.
                        mClient.notify(address, serviceUUID, notifyUUID, mNotifyRsp)
                        mClient.write(address, serviceUUID, writeUUID, Utils.stringToBytes(AllKindsCommand.COMMAND_OPEN_DOOR), mWriteRsp)
                    } else {
                        // A failed connect, after the library's own retries, hides progress and
                        // offers a manual retry in the connect-failed dialog.
                        showProgress(false)
                        showConnectFailedDialog()
                    }
                }
            })
        }
    }

    /**
     * Fetches the user's addresses with the stored token and uid. A reply with code 0 is parsed
     * with Gson into AddressManageCodeBean and replaces the list; a null data field leaves the
     * list as it was, and any other code shows the reply's msg. The subscription is stored in
     * RxApiManager under "user_address".
     */
    private fun loadData() {
        ApiUtil.getApiService_GetString(context).user_address(userDeta.token, userDeta.uid)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<String>() {
                    override fun _onNext(result: String) {
                        MyLog.d(result)
                        val jsonObject = AppUtil.getJson(result)!!
                        if (jsonObject.optInt("code") == 0) {
                            val addressManageCodeBean = Gson().fromJson(result, AddressManageCodeBean::class.java)
                            val data = addressManageCodeBean.data ?: return
                            adapter.clear()
                            adapter.addAll(data)
                            adapter.notifyDataSetChanged()
                            // With exactly one address, the click is made automatically; posting
                            // it to the recycler runs it after the new data is set.
                            recyclerView.post {
                                if (data.size == 1) {
                                    onItemClick(0)
                                }
                            }
                        } else {
                            MyToast.show(context, jsonObject.optString("msg"))
                        }
                    }

                }).also { RxApiManager.get().add("user_address", it) }
    }

    /**
     * On API 23 and above, coarse location permission is needed to find BLE devices. If it is
     * denied, the system request is shown again with code 1301 when a rationale is due, or else a
     * dialog points to app settings, and the flow stops here. With permission, or below API 23,
     * checkBluetooth continues.
     */
    fun checkPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                //申请权限
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    //给用户一个解释，然后再次请求
                    ToastUtils.toast("自Android 6.0开始需要打开位置权限才可以搜索到Ble设备")
                    ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION), 1301)
                } else {
                    requestPermissionDialog()
                }
                return
            } else {
                checkBluetooth(this)
            }
        } else {
            //当运行版本为6.0以下时，检查设备蓝牙状态
            checkBluetooth(this)
        }

    }

    /**
     * Reuses a single Dialog and resets its layout, message and transparent background on each
     * show, so repeated calls only change the text. msg defaults to "搜索中...", and hiding before
     * the dialog exists does nothing.
     */
    fun showProgress(show: Boolean, msg: String = "搜索中...") {
        if (show) {
            if (mProgressDialog == null) {
                mProgressDialog = Dialog(context, R.style.progress_dialog)
            }
            mProgressDialog!!.setContentView(R.layout.in_dialog)
            val tv = mProgressDialog!!.findViewById<TextView>(R.id.id_tv_loadingmsg)
            tv.text = msg
            mProgressDialog!!.setCancelable(true)
            val window = mProgressDialog!!.window
            window!!.setBackgroundDrawableResource(android.R.color.transparent)
            mProgressDialog!!.show()
        } else {
            mProgressDialog?.dismiss()
        }
    }

    /**
     * Opens this app's details page in system settings, using request code 1301, the same code as
     * the permission request.
     */
    fun requestPermissionDialog() {
        DialogTwoButton(this, object : DialogCallBack() {
            override fun commit() {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + packageName))
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivityForResult(intent, 1301)
            }
        }).setButtonText(getString(R.string.commit), getString(R.string.cancel)).setContent(getString(R.string.bluetooth_permission_request), true).setTitle(getString(R.string.notice)).show()
    }

    /**
     * Calls connect only when the Bluetooth adapter is on, a location provider is on and the
     * address list is not empty. If location is off, its dialog is shown even when Bluetooth is
     * also off; the Bluetooth dialog appears only when location is on. If BluetoothHelper is not
     * initialized, a not-supported toast is shown.
     */
    fun checkBluetooth(ctx: Context) {
        if (BluetoothHelper.initialized()) {
            val adapter = BluetoothHelper.getAdapter()
            if (adapter!!.isEnabled && isGPSOpen(ctx)) {
                val dataList = this.adapter.dataList
                if (dataList != null && !dataList.isEmpty()) {
                    // Connects by the MAC already stored in address, using DEVICE_NAME only to
                    // pass the name check in connect.
                    connect(DEVICE_NAME, address)

                }
            } else {
                if (!isGPSOpen(ctx)) {
                    //定位未开，提示打开定位
                    showOpenLocationDialog()
                } else {
                    if (!BluetoothHelper.getAdapter()!!.isEnabled) {
                        //蓝牙未开GPS已开，提示打开蓝牙
                        showOpenBluetoothDialog()
                    }
                }
            }
        } else {
            ToastUtils.toast(R.string.bluetooth_support_failed)
        }
    }

    /**
     * Shown only if not already showing. Retry turns the adapter on directly, after which
     * mStateListener tells the user to try again; the other button calls disconnectDevice and
     * finishes with RESULT_OK.
     */
    fun showOpenBluetoothDialog() {
        if (mOpenBluetoothDialog == null) {
            mOpenBluetoothDialog = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit() {
                    BluetoothHelper.getAdapter()!!.enable()
                }

                override fun cancel() {
                    disconnectDevice()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
            mOpenBluetoothDialog!!.setTitle(getString(R.string.bluetooth_closed))
            mOpenBluetoothDialog!!.titleTv.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.device_bind_warn), null, null, null)
            mOpenBluetoothDialog!!.setContent(getString(R.string.bluetooth_closed_tips), true)
            mOpenBluetoothDialog!!.setButtonText(getString(R.string.retry),
                    getString(R.string.finish_binding))
        }
        if (!mOpenBluetoothDialog!!.isShowing) {
            mOpenBluetoothDialog!!.show()
        }
    }

    /**
     * Confirm opens the system location settings with request code 1302; the other button only
     * calls disconnectDevice and keeps the activity open.
     */
    fun showOpenLocationDialog() {
        if (mOpenLocationDialog == null) {
            mOpenLocationDialog = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit() {
                    toOpenGPSLocation(this@SmartLockActivity)
                }

                override fun cancel() {
                    disconnectDevice()
                }
            })
            mOpenLocationDialog!!.setTitle(getString(R.string.location_request))
            mOpenLocationDialog!!.titleTv.setCompoundDrawablesWithIntrinsicBounds(
                    resources.getDrawable(R.mipmap.device_bind_warn), null, null, null)
            mOpenLocationDialog!!.setContent(getString(R.string.please_open_location), true)
            mOpenLocationDialog!!.setButtonText(getString(R.string.location_enable),
                    getString(R.string.finish_binding))
        }
        if (!mOpenLocationDialog!!.isShowing) {
            mOpenLocationDialog!!.show()
        }
    }

    fun toOpenGPSLocation(act: Activity) {
        val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
        act.startActivityForResult(intent, 1302)
    }

    /**
     * Closes through the BluetoothController singleton, not through mClient.
     */
    fun disconnectDevice() {
        BluetoothController.getInstance().close(1)
    }

    /**
     * Returns true when either the GPS or the network provider is enabled, so network-only
     * location counts as on.
     */
    fun isGPSOpen(context: Context): Boolean {
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager?
        val gps = locationManager!!.isProviderEnabled(LocationManager.GPS_PROVIDER)
        val network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
        return gps || network
    }

    /**
     * Cannot be cancelled by back or outside touch. Retry reconnects to the stored address without
     * resetting retryTimes, so attempts keep counting toward the limit of 3 used in mWriteRsp;
     * cancel runs no extra code.
     */
    fun showConnectFailedDialog() {
        if (mConnectFailedDialog == null) {
            mConnectFailedDialog = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit() {
                    connect(DEVICE_NAME, address)
                }

                override fun cancel() {
                }
            })
            mConnectFailedDialog!!.setTitle(getString(R.string.notice))
            mConnectFailedDialog!!.setCancelable(false)
            mConnectFailedDialog!!.setContent("连接蓝牙门锁失败\n请检查网络和蓝牙\n请重试或联系您的服务主管", true)
            mConnectFailedDialog!!.setButtonText("重试", "取消")
        }
        mConnectFailedDialog!!.show()
    }

    /**
     * Retry starts a fresh scan through startSearch; the other button calls disconnectDevice and
     * finishes with RESULT_OK.
     */
    fun showUnFoundDialog() {
        if (mUnFoundDialog == null) {
            mUnFoundDialog = DialogTwoButton(this, object : DialogCallBack() {
                override fun commit() {
                    startSearch()
                }

                override fun cancel() {
                    disconnectDevice()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
            mUnFoundDialog!!.setTitle(getString(R.string.notice))
            mUnFoundDialog!!.setContent(getString(R.string.undetected_scale_device), true)
            mUnFoundDialog!!.setButtonText(getString(R.string.restart_search),
                    getString(R.string.finish_binding))
        }
        mUnFoundDialog!!.show()
    }

    /**
     * Dismisses every dialog so none outlives the activity window, removes pending handler
     * messages, stops listening to adapter state, and clears requests and the link for the last
     * stored address.
     */
    override fun onDestroy() {
        super.onDestroy()
        mOpenBluetoothDialog?.dismiss()
        mOpenLocationDialog?.dismiss()
        mProgressDialog?.dismiss()
        mUnFoundDialog?.dismiss()
        mConnectFailedDialog?.dismiss()
        handler.removeCallbacksAndMessages(null)
        mClient.unregisterBluetoothStateListener(mStateListener)
        mClient.clearRequest(address, 4)
        mClient.clearRequest(address, 2)
        mClient.disconnect(address)
    }

    /**
     * No view clicks are handled here; list clicks arrive through the adapter listener set in
     * initRecycler.
     */
    override fun onViewClick(v: View) {
    }

}
