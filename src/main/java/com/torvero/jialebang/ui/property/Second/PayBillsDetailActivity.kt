/*
 * Shows one property-fee bill received through the DATA intent extra. It builds the house and bill
 * summary text and sends the pay, address, history and car buttons to other screens. initView
 * reads the bill and wires the clicks. initData asks the presenter for user info and, for parking
 * fees, for the user's cars, and it listens for car events on RxBus. Every car result, from the
 * presenter or the bus, goes through refreshCar, which keeps the first car in mine_car. A
 * parking-fee bill can move on to PayPropertyFeeActivity only once mine_car is set.
 */
package com.torvero.jialebang.ui.property.Second

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.MineCarBean
import com.torvero.jialebang.bean.MineCarCodeBean
import com.torvero.jialebang.bean.PayBillBean
import com.torvero.jialebang.bean.UserInfoBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventCar
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.ui.address.AddressManageActivity
import com.torvero.jialebang.ui.dialog.MessageDialog
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.ui.mine.car.SelectPayCarActivity
import com.torvero.jialebang.ui.property.CommunityAvaiableActivity
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.Router
import io.reactivex.functions.Consumer
import java.util.Date
import java.util.GregorianCalendar
import kotlinx.android.synthetic.main.activity_pay_bills_detail.*
import org.json.JSONObject

class PayBillsDetailActivity : BaseActivity(), PayBillDetailView {

    private var bean: PayBillBean? = null

    override fun initPresenter() {
        super.initPresenter()
        presenter = PayBillDetailPresenter(this)
    }

    override fun initView() {
        getApp().act.add(this)
        // bean stays null if the extra is absent, so the bean!! reads below depend on the caller
        // having set it, as invoke does.
        bean = intent.getSerializableExtra(DATA) as PayBillBean?
        getApp().addActivity(this)
        setTitle("物业费账单")
        setHeaderLeft(R.mipmap.login_back)
        tv_house_info.text = "房屋平米数：${bean?.room_size}平\n${bean?.village_property_company}·${bean?.address}"
        tv_amount.text = "¥${bean?.money}"
        var start_date = Date()
        // This assigns the start_time field, while end_time is a local that shadows the end_time
        // field; the pay click copies both into the bean.
        start_time = bean!!.start_time
        var end_date = GregorianCalendar()
        val end_time = bean!!.end_time
        var pay_status = bean!!.pay_status
        var pay_type = ""
        // Codes "1" to "6" map to a payment-period label, and any other value leaves pay_type
        // empty.
        when (pay_status) {
            "1" -> pay_type = "月付"
            "2" -> pay_type = "季付"
            "3" -> pay_type = "年付"
            "4" -> pay_type = "半年付"
            "5" -> pay_type = "自然年付"
            "6" -> pay_type = "一次性付"
        }
        var text_date = "缴费期限："
        // For the decoration management fee, the period line is labelled as the application time
        // instead of the payment term.
        if (TextUtils.equals(bean!!.pay_title,"装修管理费")){
            text_date = "申请装修时间："
        }
        // For pay_status "6" (one-time payment) the period line is left out; otherwise the text
        // ends with the label followed by "start_time - end_time".
        tv_bill_info.text = "缴费人：${bean?.user_nickname}\n应缴款项：${bean?.pay_title}\n支付方式：${pay_type}\n" +
                "应缴费用：${bean?.money}元\n缴费日期：${bean?.add_date}${if (bean!!.pay_status == "6") {
                ""
            } else {
                "\n${text_date}$start_time - $end_time"
            }}"

        tv_pay.setOnClickListener {
            // A parking fee with no car loaded yet calls refreshCar(null), which shows the
            // no-vehicle dialog and hides the car section instead of paying.
            if (mine_car == null && TextUtils.equals(bean?.pay_title, "停车费")) {
                refreshCar(null)
                return@setOnClickListener
            }
            // Copies the displayed period into the bean fields that go along with the bill to
            // PayPropertyFeeActivity.
            bean!!.startTime = start_time
            bean!!.endTime = end_time

            PayPropertyFeeActivity.instance(this, bean!!)
        }
        tv_house_manage.setOnClickListener {
            // An empty USERDATA entry in shared preferences is treated as not logged in.
            if (AppUtil.isEmpty(myShare.getString("USERDATA"))){
                startAct(LoginActivity::class.java)
            }else{
                getApp().remove(this)
                // Throws NoSuchElementException when no PayBillsActivity is open
                getApp().acts.first { it is PayBillsActivity }.let {
                    val bundle = Bundle()
                    bundle.putString("ADDRESSMANAGEACTIVITY_TYPE","PAYBILLS_TYPE")
                    val intent = Intent(it, AddressManageActivity::class.java)
                    intent.putExtra("TAG_BUNDLE", bundle)
                    // The address manager is started from the PayBillsActivity instance with
                    // request code 10001, so that activity gets the result, and this screen
                    // closes.
                    it.startActivityForResult(intent, 10001)
                    finish()
                }
            }
        }
        tv_see_history_bill.setOnClickListener {
            if (bean != null) {
                // Requires addressManageBean to be non-null, or the !! throws.
                Router.route2billsHistory(this, bean!!.index, bean!!.addressManageBean!!)
            }
        }
        if (TextUtils.equals(bean?.addressManageBean?.village_id, "36")) {
            tv_car_manage.visibility = View.VISIBLE
        } else {
            tv_car_manage.visibility = View.GONE
        }
        tv_car_manage.setOnClickListener {
            val intent = Intent(this, SelectPayCarActivity::class.java)
            startActivity(intent)
        }
    }

    override fun initData() {
        // Each EventCar reaches both this subscription and the one below; this one reacts only to
        // type 4, and it wraps the car in a one-element list so refreshCar can treat it like a
        // loaded list.
        addSubscription(RxBus.getDefault().toObservable(EventCar::class.java).subscribe({ t ->
            when (t.type) {
                4 -> {
                    val bean = MineCarCodeBean()
                    bean.data = mutableListOf(t.car)
                    refreshCar(bean)
                }
            }
        }))
        presenter.getUserInfo(userDeta.token, userDeta.uid)
        if (TextUtils.equals(bean?.pay_title, "停车费")) {
            // Only parking-fee bills load cars; for other bills mine_car stays null unless a bus
            // event sets it.
            presenter.loadCars(bean!!.addressManageBean!!.id, userDeta)
        }

        // A MineCarBean posted straight onto the bus is also wrapped into a single-item list.
        addSubscription(RxBus.getDefault().toObservable(MineCarBean::class.java).subscribe({
            if (it != null) {
                var bean = MineCarCodeBean()
                bean.data = mutableListOf(it)
                refreshCar(bean)
            }
        }))
        addSubscription(RxBus.getDefault().toObservable(EventCar::class.java).subscribe(Consumer {
            val car = it.car
            when (it.type) {
                3 -> {
                    val bean = MineCarCodeBean()
                    bean.data = mutableListOf(car)
                    refreshCar(bean)
                }
            }
        }))
    }

    override fun refreshUser(it: UserInfoBean) {

    }

    private var msgDialog: MessageDialog? = null
    override fun onDestroy() {
        super.onDestroy()
        msgDialog?.dismiss()
        getApp().removeThisAct(this)
    }

    private var start_time = ""
    private var end_time = ""

    /**
     * Null input, null data or an empty list shows the dialog, which is created once and reused,
     * and hides the car section. Otherwise the first car becomes mine_car. A blank plate number
     * hides the section but still leaves mine_car set, so payment can go ahead.
     */
    override fun refreshCar(it: MineCarCodeBean?) {
        if (it == null || it.data == null || it.data.isEmpty()) {
            if (msgDialog == null) {
                msgDialog = MessageDialog(context, "暂无车辆缴费信息，请先去物业人工办理！", {})
            }
            msgDialog?.show()
            ll_car_bill.visibility = View.GONE
        } else {
            ll_car_bill.visibility = View.VISIBLE
            mine_car = it.data[0]
            if (TextUtils.isEmpty(mine_car?.car_num)){
                ll_car_bill.visibility = View.GONE
            }
            tv_car_info.text = "车牌号：${mine_car?.car_num}"
        }
    }

    /**
     * Stays null until refreshCar receives a non-empty list; the pay click checks it for parking
     * fees.
     */
    private var mine_car: MineCarBean? = null
    override fun onViewClick(v: View) {

    }

    override fun initLayoutId(): Int {
        return R.layout.activity_pay_bills_detail
    }

    /**
     * Builds the PaymentActivity bundle from the bill amount and the order number found under
     * data.o_num in the server reply, then calls removeAct.
     */
    override fun paySuccess(j: JSONObject) {
        val bundle = Bundle()
        bundle.putString("total_price", bean!!.money)
        bundle.putString("page_type", CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY)
        bundle.putString("order_type", "buy")
        bundle.putString("order_num", j.optJSONObject("data").optString("o_num"))
        startAct(PaymentActivity::class.java, bundle)
        getApp().removeAct()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Passes activity results on to camera when it is set.
        camera?.onActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * Puts the bill under the DATA key, which initView reads back.
         */
        fun invoke(activity: BaseActivity, bean: PayBillBean) {
            val intent = Intent(activity, PayBillsDetailActivity::class.java)
            intent.putExtra(DATA, bean)
            activity.startActivity(intent)
        }
    }

    /**
     * Must be assigned by initPresenter before initData calls it.
     */
    private lateinit var presenter: PayBillDetailPresenter
}
