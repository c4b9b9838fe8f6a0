/*
 * Runs a car-wash booking screen. The user picks a car, a location, at most one main wash type
 * plus optional add-on services, and either an immediate or a scheduled time; the screen shows a
 * running total and submits an order. Presenter requests (loadCars, loadDataWashCar,
 * loadOrderTime, loadUserInfo, pay) come back through the overridden WashCarView callbacks, which
 * store the service list in washCarBean and redraw it through setCar. Each displayed price is the
 * service's saved original price times the shared multiple, so makeTime, multiple and coupon are
 * state that most user actions reset together. Car and coupon changes made on other screens arrive
 * as RxBus events or as the result of MineCarActivity, and ordering runs check, then a
 * confirmation dialog, then goToPay, then paySuccess.
 */
package com.torvero.jialebang.ui.order

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bigkoo.pickerview.OptionsPickerView
import com.bigkoo.pickerview.TimePickerView
import com.bigkoo.pickerview.listener.CustomListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.WashCarOrderOtherAdapter1
import com.torvero.jialebang.adapter.WashCarOrderTypeAdapter1
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.CouponBean
import com.torvero.jialebang.bean.MineCarBean
import com.torvero.jialebang.bean.MineCarCodeBean
import com.torvero.jialebang.bean.UserInfoBean
import com.torvero.jialebang.bean.WashCarDateBean
import com.torvero.jialebang.bean.WashCarOrderBean
import com.torvero.jialebang.bean.WashCarOrderTimeBean
import com.torvero.jialebang.bean.WashCarTimeBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventCar
import com.torvero.jialebang.data.event.EventCoupon
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.ui.coupon.CouponActivity
import com.torvero.jialebang.ui.dialog.MessageDialog
import com.torvero.jialebang.ui.dialog.WashCarConfirmDialog
import com.torvero.jialebang.ui.map.SelectLocationActivity
import com.torvero.jialebang.ui.mine.car.EditCarActivity
import com.torvero.jialebang.ui.mine.car.MineCarActivity
import com.torvero.jialebang.ui.property.Second.PaymentActivity
import com.torvero.jialebang.ui.web.ServiceAgreement2WebActivity
import com.torvero.jialebang.ui.web.WebActivity
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class WashCarOrderActivity1 : BaseActivity(), WashCarView {

    /**
     * Reused buffer for the main wash types; setCar clears it and refills it with the first two
     * entries of washCarBean.data.xiche.
     */
    private val typeList = ArrayList<WashCarOrderBean.DataBean.XicheBean>()
    private lateinit var recyclerView_other: LRecyclerView
    private lateinit var recyclerViewAdapter_other: LRecyclerViewAdapter

    /**
     * Add-on (meirong) services; created empty in initData and refilled by setCar from washCarBean
     * on every repricing.
     */
    private var otherList: ArrayList<WashCarOrderBean.DataBean.MeirongBean>? = null
    private lateinit var presenter: WashCarPresenter
    /**
     * Selected car; while null, updateCarSelect hides the service area, and both the car-area
     * click and check stop with a toast.
     */
    private var car: MineCarBean? = null
    /**
     * Raw location string read in onResume; it is used only when it splits into exactly three
     * parts: name, latitude, longitude.
     */
    private var carLocation: String? = null
    /**
     * Coupon chosen through EventCoupon; resetCoupon clears it whenever the selection or the time
     * changes, because its discount no longer matches the total.
     */
    private var coupon: CouponBean? = null

    private var dialog: WashCarConfirmDialog? = null
    private lateinit var pvTime: TimePickerView
    /**
     * Read from app storage in initData; room_id is used to load cars, and village_id is used for
     * services, order times and the order itself.
     */
    private var address: AddressManageBean? = null
    /**
     * Filled only from a valid three-part location string; while either value is empty, ordering
     * and time lookup stop with a location toast.
     */
    private var lat: String? = null
    private var lng: String? = null
    private var typeAdapter: WashCarOrderTypeAdapter1? = null
    private var otherAdapter: WashCarOrderOtherAdapter1? = null
    // 洗车时间
    private var washCarDate: Date? = null
    /**
     * Created lazily on first use and reused for later warnings.
     */
    private var msgDilog: MessageDialog? = null

    // 预约日期
    private var makeTime: String? = null


    // 根据洗车时间计算出价格指数
    private var multiple = 1.0f
    /**
     * Scratch cursor positions shared by both text watchers below.
     */
    private var editStart: Int = 0
    private var editEnd: Int = 0
    /**
     * Set to "1" by refreshNowTime and to "2" by updateOrderTime; goToPay sends whichever value
     * was set last.
     */
    private var service_time_type = "1"

    // 选择预约时间
    private lateinit var washcar_predict_hh: TextView
    private lateinit var check_time_yy: TextView
    private lateinit var check_time_hh: TextView
    /**
     * Built once in initCustomOptionPicker and afterwards only rebound to new lists.
     */
    var pvCustomOptions: OptionsPickerView<WashCarDateBean.DataBean>? = null
    private var pickerList: List<WashCarDateBean.DataBean> = ArrayList()
    /**
     * Last service response; setCar does nothing until it is set.
     */
    private var washCarBean: WashCarOrderBean? = null
    /**
     * Machine for the chosen slot, set by the option picker or by refreshNowTime; goToPay requires
     * it to be non-null.
     */
    private var machine_id: String? = null; // 洗车机器

    override fun initPresenter() {
        presenter = WashCarPresenter(this)
    }

    override fun initLayoutId(): Int = R.layout.act_washcarorder1

    /**
     * Sets up the header, registers the click targets, caps two text fields, builds both service
     * adapters and wires the now/scheduled checkboxes.
     */
    override fun initView() {
        hideHeader()
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onLeftClick() }
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).text = "服务说明"
        findViewById<TextView>(R.id.tv_right).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_right).setOnClickListener { onRightClick(findViewById<TextView>(R.id.tv_right)) }
        findViewById<TextView>(R.id.tv_right).setTextColor(resources.getColor(R.color.orange))
        findViewById<TextView>(R.id.tv_title).text = "洗车及保养"
        setStatusBar()
        // The ids registered here are the ones handled in onViewClick.
        getViewAndClick<View>(R.id.tv_add_car)
        getViewAndClick<View>(R.id.tv_change_car)
        getViewAndClick<View>(R.id.washcarorder_time)
        getViewAndClick<View>(R.id.go_pay)
        getViewAndClick<View>(R.id.tv_location)
        getViewAndClick<View>(R.id.rl_car_empty)
        getViewAndClick<View>(R.id.rl_car)
        getViewAndClick<View>(R.id.iv_arrow1)

        getViewAndClick<View>(R.id.rl_coupon)
        washcar_predict_hh = getView(R.id.washcar_predict_hh)
        check_time_hh = getView(R.id.check_time_hh)
        check_time_yy = getView(R.id.check_time_yy)

        val et_location = findViewById<EditText>(R.id.et_location)
        // Caps the location text at 100 characters by deleting the character before the cursor and
        // putting the cursor back one place earlier; for example, typing a 101st character at the
        // end gives editStart 101, deletes range 100..101, and leaves the cursor at 100.
        et_location.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                editStart = findViewById<EditText>(R.id.et_location).selectionStart
                editEnd = findViewById<EditText>(R.id.et_location).selectionEnd
                if (s.toString().length > 100) {
                    MyToast.show(context, "你输入的字数已经超过了限制！")
                    s.delete(editStart - 1, editEnd)
                    val tempSelection = editStart - 1
                    // setText triggers this watcher again, so text that is still over the limit is
                    // trimmed once more.
                    findViewById<EditText>(R.id.et_location).setText(s)
                    findViewById<EditText>(R.id.et_location).setSelection(tempSelection)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }
        })

        val et_remark = findViewById<EditText>(R.id.washcarorder_edit)
        // Same trimming rule as the location field, but with a 200-character limit for the remark.
        et_remark.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable) {
                editStart = findViewById<EditText>(R.id.washcarorder_edit).selectionStart
                editEnd = findViewById<EditText>(R.id.washcarorder_edit).selectionEnd
                if (s.toString().length > 200) {
                    MyToast.show(context, "你输入的字数已经超过了限制！")
                    s.delete(editStart - 1, editEnd)
                    val tempSelection = editStart - 1
                    findViewById<EditText>(R.id.washcarorder_edit).setText(s)
                    findViewById<EditText>(R.id.washcarorder_edit).setSelection(tempSelection)
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })

        // The first callback runs on a tap and toggles the tapped wash type, then reprices; the
        // second opens that type's introduction page.
        typeAdapter = WashCarOrderTypeAdapter1(this, { pos ->
            updateWashType(pos)
            updatePrice()
        }, { pos ->
            val bean = typeAdapter!!.dataList[pos] as WashCarOrderBean.DataBean.XicheBean
            serviceOrNursing(bean.content)
        })
        findViewById<RecyclerView>(R.id.recyclerView_type).adapter = typeAdapter
        findViewById<RecyclerView>(R.id.recyclerView_type).layoutManager = GridLayoutManager(this, 2)

        recyclerView_other = getView(R.id.l_recycler_view_other)

        // The callback receives the row position, its bean, the new checked state and the switch
        // view, so it can undo the toggle on screen.
        otherAdapter = WashCarOrderOtherAdapter1(this, { position, bean, isChecked, switch ->
            if (TextUtils.equals(bean.is_alone, "1") && isChecked) {
                if (typeAdapter!!.dataList.filter { it.check }.isEmpty()) {
                    switch.isChecked = false
                    showMsgDialog()
                    return@WashCarOrderOtherAdapter1
                }
            }
            // The checked state is stored in the adapter data because servicesTotal, check and
            // setCar read it from there.
            otherAdapter!!.dataList[position].check = isChecked
            updatePrice()
        }, {
            serviceOrNursing(otherAdapter!!.dataList[it].content)
        })

        //创建并设置Adapter
        recyclerViewAdapter_other = LRecyclerViewAdapter(otherAdapter)
        recyclerView_other.adapter = recyclerViewAdapter_other
        recyclerView_other.layoutManager = LinearLayoutManager(context)
        recyclerView_other.setPullRefreshEnabled(false)
        recyclerView_other.setLoadMoreEnabled(false)

        // 默认选中现在
        findViewById<CheckBox>(R.id.cb_wash_now).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.cb_wash_order).isChecked = false
                findViewById<TextView>(R.id.tv_select_time).text = "选择时间"
                makeTime = ""
                multiple = 1.0f
                setCar()
            }
        }

        // The time row is visible only while the scheduled box is checked.
        findViewById<CheckBox>(R.id.cb_wash_order).setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                findViewById<CheckBox>(R.id.cb_wash_now).isChecked = false
                findViewById<RelativeLayout>(R.id.rl_select_time).visibility = View.VISIBLE
            } else {
                findViewById<RelativeLayout>(R.id.rl_select_time).visibility = View.GONE
            }
        }

        // Forcing checked on click means tapping an already checked box cannot clear it; together
        // with the listeners above, the two boxes behave like a radio pair.
        findViewById<CheckBox>(R.id.cb_wash_now).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_wash_now).isChecked = true
        }

        findViewById<CheckBox>(R.id.cb_wash_order).setOnClickListener {
            findViewById<CheckBox>(R.id.cb_wash_order).isChecked = true
        }
        // Selects "now" by default through its listener; setCar inside it returns at once while
        // washCarBean is still null.
        findViewById<CheckBox>(R.id.cb_wash_now).performClick()
    }

    private fun showMsgDialog() {
        if (msgDilog == null) {
            msgDilog = MessageDialog(context, "该服务需和洗车服务同时进行，请先选择洗车类型。", {}, "我知道了")
        }
        msgDilog?.show()
    }

    /**
     * Calls updateOrderTime("") first, so any change in the selection drops a chosen time, puts
     * the factor back to 1 and clears the coupon before the new total is written.
     */
    private fun updatePrice() {
        updateOrderTime("")
        findViewById<TextView>(R.id.tv_total_price).text = String.format("%.2f",servicesTotal())
    }

    /**
     * Sums busines_new_price over the checked rows of both lists; for example, a 30 wash plus a 20
     * add-on returns 50.0, shown as "50.00". No coupon is subtracted here.
     */
    private fun servicesTotal(): Float {
        var price = 0.0f
        otherAdapter!!.dataList
                .filter { it.check }
                .forEach { price += it.busines_new_price.toFloat() }
        typeAdapter!!.dataList
                .filter { it.check }
                .forEach { price += it.busines_new_price.toFloat() }
        return price
    }

    /**
     * Keeps at most one main type checked: the tapped row flips and all others are unchecked.
     * Unchecking the tapped row also unchecks every is_alone "1" add-on, since those need a main
     * type.
     */
    private fun updateWashType(pos: Int) {
        val last = typeAdapter!!.dataList.size - 1
        for (i in 0..last) {
            val bean = typeAdapter!!.dataList[i]
            if (i == pos) {
                val reverse = bean.check.not()
                bean.check = reverse
                if (reverse.not()) {//取消了洗车主项目，则取消所有绑定
                    otherAdapter?.dataList?.forEach { it1 ->
                        if (TextUtils.equals(it1.is_alone, "1")) {
                            it1.check = false
                        }
                    }
                    otherAdapter?.notifyDataSetChanged()
                }
            } else {
                bean.check = false
            }
        }
        typeAdapter!!.notifyDataSetChanged()
        resetCoupon()
    }

    /**
     * Starts with an empty add-on list and a "now" time display, then requests the user's cars and
     * user info and subscribes to car and coupon events.
     */
    override fun initData() {
        otherList = ArrayList()
        otherAdapter!!.addAll(otherList!!)

        // 默认选中现在
        val date = Date(System.currentTimeMillis())
        val now = Calendar.getInstance()
        now.time = date
        now.add(Calendar.HOUR, 1)
        washcar_predict_hh.text = "预计${AppUtil.getDateTime(now.timeInMillis, "HH:mm")}完成服务"
        check_time_yy.text = AppUtil.getDateTime(System.currentTimeMillis(), "yyyy-MM-dd")
        check_time_hh.text = "  " + AppUtil.getDateTime(System.currentTimeMillis(), "HH:mm")

        washCarDate = date
        // Same "yyyy/MM/dd HH:mm" text that getTime produces elsewhere.
        makeTime = getTime(Calendar.getInstance().time)

        // 绑定车辆
        address = getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean
        presenter.loadCars(address!!.room_id!!, userDeta)
        // Applies car changes made on other screens. Type 0 clears and reloads the list only when
        // the event names the current car; type 2 always clears the car; type 1 refreshes the card
        // when the ids match; type 3 adopts the event's car only when none is selected and
        // reloads. Every event ends by updating the car area.
        addSubscription(RxBus.getDefault().toObservable(EventCar::class.java)
                .subscribe { bean: EventCar ->
                    val car = bean.car
                    when (bean.type) {
                        0 -> {
                            if (this@WashCarOrderActivity1.car != null && TextUtils.equals(this@WashCarOrderActivity1.car!!.id, car?.id)) {
                                this@WashCarOrderActivity1.car = null
                                presenter.loadCars(address!!.room_id!!, userDeta)
                            }
                        }
                        2 -> {
                            this@WashCarOrderActivity1.car = null
                        }
                        1 -> {
                            if (this@WashCarOrderActivity1.car != null && TextUtils.equals(this@WashCarOrderActivity1.car!!.id, car?.id)) {
                                this@WashCarOrderActivity1.car = car
                                updateCarInfo(this@WashCarOrderActivity1.car!!)
                            }
                        }
                        3 -> {
                            if (this@WashCarOrderActivity1.car == null) {
                                this@WashCarOrderActivity1.car = car
                                presenter.loadCars(address!!.room_id!!, userDeta)
                            }
                        }
                    }
                    updateCarSelect()
                })

        // 优惠券处理
        addSubscription(RxBus.getDefault().toObservable(EventCoupon::class.java)
                .subscribe { event: EventCoupon ->
                    val beforeCoupon = coupon
                    coupon = event.coupon
                    var totalPrice = 0.0f
                    if (coupon != null && TextUtils.equals("0", event.coupon!!.price)) {
                        findViewById<TextView>(R.id.tv_coupon).text = "免单"
                    } else {
                        if (coupon == null) {
                            findViewById<TextView>(R.id.tv_coupon).text = "选择优惠券"
                            totalPrice = servicesTotal()
                        } else {
                            findViewById<TextView>(R.id.tv_coupon).text = "-" + coupon!!.price
                            totalPrice = servicesTotal() - coupon!!.price.toFloat()
                        }
                    }
                    findViewById<TextView>(R.id.tv_total_price).text = String.format("%.2f",totalPrice)
                })

        // Name and phone are filled in by refreshUser when the answer arrives.
        presenter.loadUserInfo(userDeta)
    }

    /**
     * Picks up a location left in app storage, for example "Gate A,30.1,120.2,": dropLastWhile
     * removes the trailing empty part, leaving three parts. The stored value is removed even when
     * it is malformed, so it is applied at most once.
     */
    override fun onResume() {
        super.onResume()
        carLocation = getApp().getValue("CARLOCATION_ADDRESS") as String?
        if (AppUtil.isNoEmpty(carLocation)) {
            val products = carLocation!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (products.size == 3) {
                findViewById<TextView>(R.id.tv_location).text = products[0]
                lat = products[1]
                lng = products[2]
            }
            getApp().removeValue("CARLOCATION_ADDRESS")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        getApp().removeThisAct(this)
        // Dismisses the dialogs so their windows do not stay attached to the finished activity.
        pvCustomOptions?.dismiss()
        msgDilog?.dismiss()
    }

    /**
     * Opens the service introduction page with the given HTML or text content; null content does
     * nothing.
     */
    private fun serviceOrNursing(content: String?) {
        if (content != null) {
            val bundle = Bundle()
            bundle.putString("content", content)
            bundle.putString("title", "业务介绍")
            startAct(WebActivity::class.java, bundle)
        }
    }


    override fun onRightClick(v: View) {
        val bundle = Bundle()
        bundle.putString("SERVICE_AGREEMENT_TOP", "2")
        bundle.putString("SERVICE_AGREEMENT", "1")
        bundle.putString("title", "服务说明")
        startAct(ServiceAgreement2WebActivity::class.java, bundle)
    }

    override fun onViewClick(v: View) {
        when (v.id) {
            // Opens the car list for a result under request code 10001; the chosen car is read
            // back in onActivityResult.
            R.id.tv_change_car -> {
                val intent = Intent(this@WashCarOrderActivity1, MineCarActivity::class.java)
                val bundle = Bundle()
                bundle.putString(WASHCARORDERTYPE, WASHCARORDERTYPE)
                intent.putExtra("TAG_BUNDLE", bundle)
                startActivityForResult(intent, 10001)
            }
            R.id.tv_add_car -> startAct(EditCarActivity::class.java)
            R.id.tv_location -> startAct(SelectLocationActivity::class.java)
            // Tapping the car area checks the car and the location, then collects the ids of all
            // checked services into a JSON array such as [3,7] and requests order times for the
            // village; with nothing checked it stops with a toast.
            R.id.rl_car, R.id.rl_car_empty, R.id.iv_arrow1 -> {
                if (car == null ||
                        AppUtil.isEmpty(car!!.id.toString().trim())) {
                    MyToast.show(context, "请选择车辆！")
                    return
                }
                if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ||
                        address == null || address!!.village_id == null ||
                        AppUtil.isEmpty(address!!.village_id.toString().trim())) {
                    MyToast.show(context, "请确认车辆定位！")
                    return
                }
                val jsonArray = JSONArray()
                typeAdapter!!.dataList
                        .filter { it.check }
                        .forEach { jsonArray.put(Integer.valueOf(it.id)) }
                otherAdapter!!.dataList
                        .filter { it.check }
                        .forEach { jsonArray.put(Integer.valueOf(it.id)) }
                if (jsonArray.length() == 0) {
                    MyToast.show(context, "请先选择服务！")
                    return
                }
                val other_id = jsonArray.toString()
                presenter.loadOrderTime(address!!.village_id!!, other_id)
            }
            R.id.rl_coupon -> {
                check { business_ids, other_data ->
                    if (TextUtils.isEmpty(makeTime)) {
                        MyToast.show(context, "请选择洗车时间！")
                        return@check
                    }
                    // The coupon screen needs a chosen time; substring strips the brackets from
                    // the id array, so "[3,7]" becomes "3,7".
                    CouponActivity.INSTANCE(this@WashCarOrderActivity1, 2, business_ids.substring(1, business_ids.length - 1), makeTime!!)
                }
            }
            R.id.go_pay -> {
                check { business_ids, other_data ->
                    showDialog(business_ids, other_data)
                }
            }
            else -> {
            }
        }
    }

    /**
     * Validation runs in order and stops at the first failure with a toast: car, location, time
     * option, at least one service, then a chosen time. For a main type 3 and an add-on 7, the
     * callback gets "[3,7]" plus other_data holding id 7 under other_id and one "0" under
     * brand_key.
     */
    private fun check(callback: (business_ids: String, other_data: String) -> Unit) {
        if (car == null ||
                AppUtil.isEmpty(car!!.id.toString().trim())) {
            MyToast.show(context, "请选择车辆！")
            return
        }
        if (TextUtils.isEmpty(lat) || TextUtils.isEmpty(lng) ||
                address == null || address!!.village_id == null ||
                AppUtil.isEmpty(address!!.village_id.toString().trim())) {
            MyToast.show(context, "请确认车辆定位！")
            return
        }
        if (!findViewById<CheckBox>(R.id.cb_wash_now).isChecked && !findViewById<CheckBox>(R.id.cb_wash_order).isChecked) {
            MyToast.show(context, "请选择服务时间！")
            return
        }
        // 所有的服务id
        val ids = JSONArray()
        typeAdapter!!.dataList
                .filter { it.check }
                .forEach { ids.put(Integer.valueOf(it.id)) }

        // 洗车meirong服务id和类型
        val json = JSONObject()
        val other_id = JSONArray()
        val brand_key = JSONArray()
        otherAdapter!!.dataList
                .filter { it.check }
                .forEach {
                    ids.put(Integer.valueOf(it.id))
                    other_id.put(it.id)
                    brand_key.put("0")
                }

        try {
            json.put("other_id", other_id)
            json.put("brand_key", brand_key)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        MyLog.d("json = $json")

        // ids already holds every checked id from both lists, so this test is true only when
        // nothing is checked.
        if (other_id.toString() == "[]" && brand_key.toString() == "[]" && ids.toString() == "[]") {
            MyToast.show(context, "请选择洗车业务！")
            return
        }
        // After choosing "now", makeTime stays empty until refreshNowTime fills it, so this stops
        // the order until a time is known.
        if (AppUtil.isEmpty(makeTime)) {
            MyToast.show(context, "请选择预约时间！")
            return
        }

        callback.invoke(ids.toString(), json.toString())
    }

    /**
     * A new dialog is built on each call so it shows the current makeTime; confirming it calls
     * goToPay with the ids gathered by check.
     */
    private fun showDialog(business_ids: String, other_data: String) {
        dialog = WashCarConfirmDialog(this, makeTime!!, {
            goToPay(business_ids, other_data)
        })
        dialog?.show()
    }

    /**
     * 选择时间
     */
    private fun initTimePicker() {
        // Past times are rejected on selection; any other time is sent to the presenter's loadDate
        // with the "time" tag. The range ends in December 2100, because Calendar months start at
        // 0.
        val selectedDate = Calendar.getInstance()//系统当前时间
        val startDate = Calendar.getInstance()
        val endDate = Calendar.getInstance()
        endDate.set(2100, 11, 28)
        pvTime = TimePickerView.Builder(this,
                TimePickerView.OnTimeSelectListener { date, v ->//选中事件回调
                    if (date.time < System.currentTimeMillis()) {
                        MyToast.show(context, "选择的时间必须大于当前时间")
                    } else {
                        presenter.loadDate(date, "time", userDeta.token!!, userDeta.uid)
                    }
                }, TimePickerView.OnCancelListener { _, _ -> })
                .setTitleColor(Color.WHITE)
                .setTitleText("ok")
                .setTitleBgColor(Color.WHITE)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build()
    }

    /**
     * Binds slots to the option picker; picking one stores its time_f, machine and factor, and
     * then updateOrderTime reprices the list and clears the coupon. The finish button calls
     * returnData so that the listener runs before the picker closes.
     */
    private fun initCustomOptionPicker(list: MutableList<WashCarDateBean.DataBean>) {
        // the picker is built only once, so its listener reads the list that was set last
        pickerList = list
        if (pvCustomOptions == null) {
            pvCustomOptions = OptionsPickerView.Builder(this, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, v ->
                val time = pickerList[options1].time_f
                machine_id = pickerList[options1].machine_id
                //返回的分别是三个级别的选中位置
                multiple = pickerList[options1].multiple
                updateOrderTime(time)
            })
                    .setLayoutRes(R.layout.pickerview_custom_options, CustomListener { v ->
                        v.findViewById<TextView>(R.id.tv_finish).setOnClickListener { pvCustomOptions?.returnData(); pvCustomOptions?.dismiss() }
                        v.findViewById<TextView>(R.id.iv_cancel).setOnClickListener { pvCustomOptions?.dismiss() }
                    })
                    .isDialog(false)
                    .setContentTextSize(18)
                    .build<WashCarDateBean.DataBean>()
        }
        pvCustomOptions?.setPicker(list)
    }

    /**
     * Reprices both service lists for the current factor and keeps the checks already made. The
     * first pass saves each service's price into busines_new_price_ori, so later passes multiply
     * the saved value and do not compound: an original of "30" with multiple 1.5 shows "45", and a
     * later pass with 1.0 shows "30" again.
     */
    private fun setCar() {
        washCarBean ?: return
        var price = 0.0f
        typeList.clear()
        // Only the first two wash types are shown, so xiche must hold at least two entries.
        for (i in 0 until 2) {
            val bean = washCarBean!!.data.xiche[i]
            val lossPrice = if (TextUtils.isEmpty(bean.busines_new_price_ori)) bean.busines_new_price else bean.busines_new_price_ori
            bean.busines_new_price_ori = lossPrice
            // DecimalFormat("0") rounds to a whole number using half-even rounding.
            bean.busines_new_price = DecimalFormat("0").format(lossPrice.toFloat() * multiple)
            bean.busines_price = String.format("%.2f",bean.busines_price.toFloat())

            // Checks are copied by index from the adapter's current rows; on the first fill the
            // adapter is empty, so the checks keep whatever the bean holds.
            if (!typeAdapter!!.dataList.isEmpty()) {
                bean.check = typeAdapter!!.dataList[i].check
                if (bean.check) {
                    price += bean.busines_new_price.toFloat()
                }
            }
            typeList.add(bean)
        }
        typeAdapter!!.setDataList(typeList)
        otherList!!.clear()
        for (i in washCarBean!!.data.meirong.indices) {
            val bean = washCarBean!!.data.meirong[i]
            val lossPrice = if (TextUtils.isEmpty(bean.busines_new_price_ori)) bean.busines_new_price else bean.busines_new_price_ori
            bean.busines_new_price_ori = lossPrice
            bean.busines_new_price = DecimalFormat("0").format(lossPrice.toFloat() * multiple)
            bean.busines_price = String.format("%.2f",bean.busines_price.toFloat())

            // Add-on checks are carried over only when the old and new lists have the same length;
            // refreshServicesData empties the adapter first, so a fresh response starts unchecked.
            if (otherAdapter!!.dataList.size == washCarBean!!.data.meirong.size) {
                bean.check = otherAdapter!!.dataList[i].check
                if (bean.check) {
                    price += bean.busines_new_price.toFloat()
                }
            }
            otherList!!.add(bean)
        }
        otherAdapter!!.setDataList(otherList!!)
        // The total here is recomputed from the new prices and does not subtract any coupon.
        findViewById<TextView>(R.id.tv_total_price).text = String.format("%.2f",price)
    }

    private fun updateCarInfo(bean: MineCarBean) {
        findViewById<TextView>(R.id.tv_car_type).text = "车型：" + bean.type_name
        findViewById<TextView>(R.id.tv_car_color).text = "颜色：" + bean.car_colour +
                " 车牌号：" + bean.car_num
        ImageEngine.renderRound(context, findViewById<ImageView>(R.id.iv_car), bean.car_img, R.mipmap.icon_car_empty, 2)
    }

    /**
     * Produces text such as "yyyy/MM/dd HH:mm"; refreshDate depends on the single space between
     * the date and the time.
     */
    private fun getTime(date: Date): String { //可根据需要自行截取数据显示
        val format = SimpleDateFormat("yyyy/MM/dd HH:mm")
        return format.format(date)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK; cancelled or failed results leave the current car unchanged.
        if (resultCode == -1) {
            when (requestCode) {
                // The car comes back under the WASHCARORDERTYPE extra; when it is present, its
                // services are reloaded for its car type, and when it is missing, the car is
                // cleared.
                10001 -> {
                    car = null
                    if (data == null || data.getSerializableExtra(WASHCARORDERTYPE) == null) {
                        car = null
                    } else {
                        car = data.getSerializableExtra(WASHCARORDERTYPE) as MineCarBean?
                        updateCarInfo(car!!)
                        presenter.loadDataWashCar(address!!.village_id, car!!.car_type_id, userDeta.token!!)
                    }
                    updateCarSelect()
                }
                else -> {
                }
            }
        }
    }

    /**
     * Clears the checks on all incoming services and empties the add-on adapter before setCar
     * renders the new list.
     */
    override fun refreshServicesData(bean: WashCarOrderBean) {
        otherAdapter!!.clear()
        washCarBean = bean
        bean.data.xiche.forEach { it.check = false }
        bean.data.meirong.forEach { it.check = false }
        setCar()
    }

    /**
     * Reads the price factor from data.multiple; a null response leaves the time and the factor
     * unchanged.
     */
    override fun refreshMultipleData(json: com.alibaba.fastjson.JSONObject?, date: Date, type: String) {
        if (json != null) {
            washCarDate = date
            multiple = json.getJSONObject("data").getFloatValue("multiple")
            refreshDate(date)
        }
    }

    /**
     * Splits the formatted time into date and clock parts for the labels and adds one hour for the
     * predicted finish. For example, "08:15" shows 09:15 with a leading zero, and "23:40" wraps to
     * 00:40.
     */
    private fun refreshDate(date: Date) {
        makeTime = getTime(date)
        val split = makeTime?.split(" ".toRegex())!!.dropLastWhile { it.isEmpty() }.toTypedArray()
        check_time_hh!!.text = "  " + split[1]
        check_time_yy.text = split[0]
        findViewById<TextView>(R.id.tv_select_time).text = split[0] + "  " + split[1]

        val timeSplit = split[1].split(":".toRegex())!!.dropLastWhile { it.isEmpty() }.toTypedArray()
        val hh = timeSplit[0].toInt() + 1
        if (hh >= 24) {
            washcar_predict_hh.text = "预计" + "00:" + timeSplit[1] + "完成服务"
        } else {
            if (hh < 10) {
                washcar_predict_hh.text = "预计" + "0" + hh + ":" + timeSplit[1] + "完成服务"
            } else {
                washcar_predict_hh.text = "预计" + hh + ":" + timeSplit[1] + "完成服务"
            }
        }

        if (washCarBean == null || washCarBean!!.data == null || washCarBean!!.data.xiche == null || washCarBean!!.data.xiche.size == 0) {
            return
        }
    }

    /**
     * An empty time returns the screen to "no time chosen" with factor 1; either way, setCar
     * reprices the lists and the coupon is cleared because the total has changed.
     */
    private fun updateOrderTime(time: String) {
        makeTime = time
        service_time_type = "2"
        if (TextUtils.isEmpty(time)) {
            findViewById<TextView>(R.id.tv_select_time).text = "选择时间"
            multiple = 1f
        } else {
            findViewById<TextView>(R.id.tv_select_time).text = time
        }
        setCar()
        resetCoupon()
    }

    /**
     * 还原优惠券
     */
    private fun resetCoupon() {
        findViewById<TextView>(R.id.tv_coupon).text = "选择优惠券"
        coupon = null
    }

    /**
     * Automatically selects the first car returned and loads its services; an empty or null list
     * leaves the current car as it is.
     */
    override fun refreshCar(data: MineCarCodeBean?) {
        if (data != null) {
            val list = ArrayList<MineCarBean>()
            list.addAll(data.data)
            if (list.size != 0) {
                val bean = list[0]
                updateCarInfo(bean)
                car = bean
                presenter.loadDataWashCar(address!!.village_id, bean.car_type_id, userDeta.token!!)
            }
        }
        updateCarSelect()
    }

    /**
     * Fills in the contact fields from the user profile; the user can still edit them before
     * paying.
     */
    override fun refreshUser(info: UserInfoBean?) {
        if (info != null) {
            findViewById<EditText>(R.id.et_name).setText(info.data.true_name)
            findViewById<EditText>(R.id.et_phone).setText(info.data.user_mobile)
        }
    }

    /**
     * Without a car, only the empty placeholder is shown; with a car, the car card, the wash types
     * and the service card are shown.
     */
    private fun updateCarSelect() {
        if (car == null) {
            findViewById<ImageView>(R.id.rl_car_empty).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.rl_car).visibility = View.GONE
            findViewById<CardView>(R.id.ll_service).visibility = View.GONE
            findViewById<RecyclerView>(R.id.recyclerView_type).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.rl_car).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.recyclerView_type).visibility = View.VISIBLE
            findViewById<CardView>(R.id.ll_service).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.rl_car_empty).visibility = View.GONE
        }
    }

    /**
     * Name and phone must be filled in. The total is taken from the displayed text, so it is
     * whatever the last render showed, including a coupon discount, and coor is sent as "lat,lng".
     */
    private fun goToPay(business_ids: String, other_data: String) {
        val location = findViewById<EditText>(R.id.et_location).text.toString()
        val orderRemark = findViewById<EditText>(R.id.washcarorder_edit).text.toString()
        val total_price = findViewById<TextView>(R.id.tv_total_price).text.toString()
        val name = findViewById<EditText>(R.id.et_name).text.toString()
        if (TextUtils.isEmpty(name)) {
            MyToast.show(context, "请填写姓名！")
            return
        }
        val phone = findViewById<EditText>(R.id.et_phone).text.toString()
        if (TextUtils.isEmpty(phone)) {
            MyToast.show(context, "请填写电话！")
            return
        }
        presenter.pay(
                token = userDeta.token!!,
                uid = userDeta.uid,
                village = address!!.village_id!!,
                car_id = car!!.id,
                location = location,
                disturb = "0",
                business_ids = business_ids,
                other_data = other_data,
                makeTime = makeTime.toString(),
                remark = orderRemark,
                images = "",
                total = total_price,
                name = name,
                mobile = phone,
                coor = "$lat,$lng",
                machine_id = machine_id!!,
                service_time_type = service_time_type,
                coupon = if (coupon == null) "" else coupon!!.id
        )

    }

    /**
     * First rebinds the picker to an empty list, then keeps only the slots whose optional flag is
     * true across all returned days. With none, the user is told that no slot is available;
     * otherwise the picker is rebound to those slots and shown.
     */
    override fun refreshOrderDate(s: CommonResponseList<WashCarDateBean>) {

        val dateList = ArrayList<WashCarDateBean.DataBean>()
        initCustomOptionPicker(dateList)

        s.data?.forEach { bean ->
            bean.time_list?.forEach {
                if (it.optional) {
                    dateList.add(it)
                }
            }
        }
        if (dateList.isEmpty()) {
            MyToast.show(context, "当前时段订单较多，不能为您提供服务！")
        } else {
            initCustomOptionPicker(dateList)
            pvCustomOptions?.show()
        }
    }

    override fun refreshOrderTime(s: CommonResponseList<WashCarOrderTimeBean>) {
    }

    /**
     * Applies the immediate slot: its start time, type "1", its machine and its factor. The lists
     * are repriced and the confirmation opens at once; unlike updateOrderTime, the coupon is not
     * cleared here.
     */
    override fun refreshNowTime(data: WashCarTimeBean?, business_ids: String, other_data: String) {
        data ?: return
        makeTime = data!!.start_time_f
        service_time_type = "1"
        machine_id = data.machine_id
        multiple = data.multiple.toFloat()
        setCar()
        showDialog(business_ids, other_data)
    }

    /**
     * A coupon priced "0" skips payment and opens the order list; otherwise the payment screen
     * receives the total and the order number, plus use_coupon when any coupon was applied.
     */
    override fun paySuccess(total: String, order_num: String) {
        getApp().act.add(this)
        if (TextUtils.equals(coupon?.price, "0")) {
            val bundle = Bundle()
            bundle.putString("page_type", WASHCARORDERTYPE)
            startAct(MineOrderActivity::class.java, bundle)
            getApp().removeAct()
            return
        }
        val bundle = Bundle()
        bundle.putString("total_price", total)
        bundle.putString("page_type", WASHCARORDERTYPE)
        bundle.putString("order_type", "buy")
        bundle.putString("order_num", order_num)
        if (coupon != null) {
            bundle.putBoolean("use_coupon", true)
        }
        startAct(PaymentActivity::class.java, bundle)
    }

    companion object {
        /**
         * Used as a bundle key, as the page_type value, and as the extra key for the car returned
         * from MineCarActivity.
         */
        var WASHCARORDERTYPE = "WASHCARORDERTYPE"
    }
}
