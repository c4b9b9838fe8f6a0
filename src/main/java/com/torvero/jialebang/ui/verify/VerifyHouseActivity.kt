/*
 * Shows a house-verification screen for an address passed in through the intent, lets the user
 * pick one relation to the house, and forwards that choice to VerifyActivity. initView reads the
 * AddressManageBean and wires the checkboxes; initData then asks the server for settings using the
 * address's village_id. The lateinit address must therefore be set before loadServicePhone runs,
 * or the access throws. service_phone starts empty and is filled only by a successful reply. Both
 * the go and service buttons read it at click time.
 */
package com.torvero.jialebang.ui.verify

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.SettingBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.common.MyApplication
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxApiManager
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.dialog.SettingDialog
import com.torvero.jialebang.utils.baseutils.ComUtil

class VerifyHouseActivity : BaseActivity() {

    var dialog:SettingDialog?=null

    /**
     * Holds -1 only until the performClick on the owner box in initView sets it to 1.
     */
    private var type = -1
    private lateinit var address: AddressManageBean
    /**
     * Stays empty until the settings reply arrives with code 0, so an early tap passes an empty
     * number.
     */
    var service_phone:String=""

    override fun initLayoutId(): Int = R.layout.activity_verify_house

    override fun initView() {
        MyApplication.getApp().act1.add(this)
        setTitle("房屋认证")
        setHeaderLeft(R.mipmap.login_back)
        address= intent.getSerializableExtra("data") as AddressManageBean
        val s1 = address.village_property_company + " · " + address.address
        findViewById<TextView>(R.id.tv_address).text = s1
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            // Sends the type and service_phone values current at the moment of the tap.
            VerifyActivity.instance(this, address.id, type,service_phone)
        }
        // Only one relation can be checked: 1 = owner, 2 = family, 3 = renter
        val view = View.OnClickListener {
            // A CheckBox toggles itself before its listener runs, so tapping the already-checked
            // box would uncheck it. Clearing all three and then rechecking the tapped one keeps
            // exactly one checked.
            findViewById<CheckBox>(R.id.cb_house_renter).isChecked = false
            findViewById<CheckBox>(R.id.cb_house_family).isChecked = false
            findViewById<CheckBox>(R.id.cb_house_owner).isChecked = false
            // Compares the clicked view against each looked-up box by equality.
            when (it) {
                findViewById<CheckBox>(R.id.cb_house_family) -> {
                    findViewById<CheckBox>(R.id.cb_house_family).isChecked = true
                    type = 2
                }
                findViewById<CheckBox>(R.id.cb_house_owner) -> {
                    findViewById<CheckBox>(R.id.cb_house_owner).isChecked = true
                    type = 1
                }
                findViewById<CheckBox>(R.id.cb_house_renter) -> {
                    findViewById<CheckBox>(R.id.cb_house_renter).isChecked = true
                    type = 3
                }
            }
        }
        findViewById<CheckBox>(R.id.cb_house_family).setOnClickListener(view)
        findViewById<CheckBox>(R.id.cb_house_owner).setOnClickListener(view)
        findViewById<CheckBox>(R.id.cb_house_renter).setOnClickListener(view)
        // Makes owner the default selection, so type is 1 before any user input.
        findViewById<CheckBox>(R.id.cb_house_owner).performClick()
        findViewById<TextView>(R.id.tv_service).setOnClickListener {
            // Copies the number at click time, so a later reply does not change a dialog that is
            // already built.
            var phone=service_phone
            dialog= SettingDialog(context,phone)
            dialog?.setListener(object : BaseDialog.IConfirmListener {
                override fun onDlgConfirm(dialog: BaseDialog) {
                    // Dials only when ComUtil reports the call permission; otherwise this listener
                    // does nothing.
                    if (ComUtil.requesCallPhonePermission(this@VerifyHouseActivity)) {
                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:$phone"))
                        startActivity(intent)
                    }
                }
            })
            dialog?.show()
        }
    }

    override fun onViewClick(v: View) {

    }

    override fun initData() {
        loadServicePhone()

    }

    private fun loadServicePhone() {
        RxApiManager.get().add("loadData_setting",
            ApiUtil.getApiService(context)
                .setting(userDeta.token,userDeta.uid, address.village_id)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<SettingBean>(context) {
                    override fun _onNext(bean: SettingBean) {
                        // Any other code leaves service_phone unchanged.
                        if (bean.code==0){
                            service_phone=bean.data.service_tel
                        }
                    }
                }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any open dialog so it is not left on a destroyed activity.
        dialog?.dismiss()
        MyApplication.getApp().removeThisAct(this, MyApplication.getApp().act1)
    }

    companion object {
        fun instance(activity: BaseActivity, addressManageBean: AddressManageBean) {
            val intent = Intent(activity, VerifyHouseActivity::class.java)
            // The key must match the "data" key read in initView.
            intent.putExtra("data",addressManageBean)
            activity.startActivity(intent)
        }
    }
}
