/*
 * Fire alarm form that takes a picked location and a remark and sends them through
 * FireAlarmPresenter after a confirm dialog. The location picker writes "address,lat,lng" into the
 * app value store, and onResume reads, splits and removes that value. On submit, the current text
 * fields, the stored village info and the user's uid and token are passed to sendAlarm.
 * senAlarmResult shows the server message and clears the form on success.
 */
package com.torvero.jialebang.ui.fragment

import android.text.TextUtils
import android.widget.EditText
import android.widget.RelativeLayout
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.common.BaseFragment
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog
import com.torvero.jialebang.ui.map.SelectLocationActivity
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.baseutils.MyToast

class FireAlarmFragment : BaseFragment(), FireAlarmView {

    /**
     * Raw picked value from the last onResume; empty or null blocks submission.
     */
    private var location: String? = ""
    private var lat = ""
    private var lng = ""
    override fun initLayoutId(): Int {
        return R.layout.fragment_fire_alarm
    }

    override fun initData() {
    }

    private lateinit var presenter: FireAlarmPresenter
    override fun initPresenter() {
        super.initPresenter()
        presenter = FireAlarmPresenter(this)
    }

    /**
     * Only the two text fields are cleared here; location, lat and lng keep their values.
     */
    override fun onStop() {
        super.onStop()
        requireView().findViewById<TextView>(R.id.tv_location).text = ""
        requireView().findViewById<EditText>(R.id.et_location).setText("")
    }

    private var dialog: OrderConfirmDialog? = null
    override fun initView() {
        setTitle("火情报警")
        requireView().findViewById<RelativeLayout>(R.id.rl_location).setOnClickListener {
            // The choice comes back through the app store, not as an activity result, so onResume
            // picks it up.
            startAct(SelectLocationActivity::class.java)
        }
        requireView().findViewById<TextView>(R.id.tv_submit).setOnClickListener {
            if (TextUtils.isEmpty(location)) {
                MyToast.show(context, "请选择火情位置")
                return@setOnClickListener
            }
            // One dialog is reused across taps, but its listener is set again on each tap.
            if (dialog == null) {
                dialog = OrderConfirmDialog(activity, "确定报警吗？")
            }
            dialog?.setListener(object : BaseDialog.IConfirmListener {
                override fun onDlgConfirm(dialog: BaseDialog?) {
                    this@FireAlarmFragment.dialog?.dismiss()
                    val remark = requireView().findViewById<EditText>(R.id.et_location).text.toString()
                    val address = requireView().findViewById<TextView>(R.id.tv_location).text.toString()
                    // The cast fails if no village info has been stored under this key.
                    val villageInfo = (app.getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean)
                    val uid = userDeta.uid
                    val village_id = villageInfo.village_id
                    // For example lat "31.2" and lng "121.4" give "31.2,121.4".
                    val position = lat + "," + lng
                    val token = userDeta.token
                    presenter.sendAlarm(address, remark, uid, village_id, position, token)
                }
            })
            dialog?.show()
        }
    }

    override fun onResume() {
        super.onResume()
        location = app.getValue("CARLOCATION_ADDRESS") as String?
        if (AppUtil.isNoEmpty(location)) {
            // Selected location is passed as "address,lat,lng"
            val split = location!!.split(",").dropLastWhile { it.isEmpty() }.toTypedArray()
            // The last two parts are the coordinates, and any commas before them belong to the
            // address. Fewer than three parts are ignored, but the key is still removed.
            if (split.size >= 3) {
                // For "Main St, No. 5,31.2,121.4" the address shown is "Main St, No. 5", lat is
                // "31.2" and lng is "121.4".
                requireView().findViewById<TextView>(R.id.tv_location).text = split.dropLast(2).joinToString(",")
                lat = split[split.size - 2]
                lng = split[split.size - 1]
            }
            // Removing the value stops a later resume from applying the same pick again.
            app.removeValue("CARLOCATION_ADDRESS")
        }
    }

    override fun senAlarmResult(isSuccess: Boolean, msg: String) {
        MyToast.show(context, msg)
        // A failed send keeps the form filled so the user can try again.
        if (isSuccess) {
            requireView().findViewById<EditText>(R.id.et_location).setText("")
            requireView().findViewById<TextView>(R.id.tv_location).text = ""
            lat = ""
            lng = ""
            location = ""
        }
    }

}
