/*
 * Shows the property-fee bills and house counts for the currently selected house. initView reads
 * the house from the app-wide value "HOMEFRAGMENT_VILLAGEINFO" and sets up the list, and it must
 * run before initData, because initData reads the lateinit address. initData starts both presenter
 * loads, and refreshPayTypes and refreshPayCount put the results on screen. Tapping a paid bill
 * opens its history. Tapping an unpaid bill copies house and response fields into it and opens
 * payment. Changing house goes through AddressManageActivity with request 10001, whose result
 * updates the shared value and reloads.
 */
package com.torvero.jialebang.ui.property.Second

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.PayBillAdapter
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.AvaiableNew2Bean
import com.torvero.jialebang.bean.PayBillResponseBean
import com.torvero.jialebang.bean.PayCountBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.address.AddressManageActivity
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.Router
import kotlinx.android.synthetic.main.pay_bills.*

/**
 * 物业缴费账单
 */
class PayBillsActivity : BaseActivity(), PayBillView {
    private lateinit var presenter:PayBillPresenter
    // This is set only by a non-null refreshPayTypes and is read with !! when an unpaid bill is
    // tapped.
    private var payBillBean: PayBillResponseBean? = null
    private lateinit var adapter:PayBillAdapter
    override fun initLayoutId(): Int =R.layout.pay_bills
    override fun initPresenter() {
        super.initPresenter()
        presenter=PayBillPresenter(this)
    }
    override fun initView() {
        app.act.add(this)
        setTitle("物业缴费")
        setHeaderLeft(R.mipmap.login_back)
        recycler_view.layoutManager = LinearLayoutManager(context)
        adapter = PayBillAdapter(context)
        var lRecyclerViewAdapter = LRecyclerViewAdapter(adapter)
        recycler_view.adapter = lRecyclerViewAdapter
        recycler_view.setPullRefreshEnabled(false)
        recycler_view.isLoadMoreEnabled = false
        lRecyclerViewAdapter.setOnItemClickListener { _, position ->
            var bean = adapter.dataList[position]
            if (bean.is_paid) {
                //查看缴费记录
                Router.route2billsHistory(this, position,address)
            } else {
                //缴费
                val bean1=app.getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean
                bean.village_property_company=bean1.village_property_company
                bean.address=bean1.address
                bean.user_nickname=payBillBean!!.user_nickname
                bean.add_date=payBillBean!!.add_date
                bean.pay_date_range=payBillBean!!.pay_date_range
                bean.addressManageBean=address
                bean.index=position

                PayBillsDetailActivity.invoke(this,bean)
            }
        }

        // address is assigned only when the shared value is an AddressManageBean, and otherwise
        // the first access in initData throws.
        val obj = app.getValue("HOMEFRAGMENT_VILLAGEINFO")
        if (obj is AddressManageBean) {
            address = obj
            var tvAddress: TextView = findViewById<TextView>(R.id.tv_address)
            tvAddress.setText(address.village_property_company + " · " + address.address)
        }
        findViewById<TextView>(R.id.tv_change_house).setOnClickListener {
            // With no stored "USERDATA" string, the login screen opens instead of house selection.
            if (AppUtil.isEmpty(myShare.getString("USERDATA")))
                startAct(LoginActivity::class.java)
            else {
                val bundle = Bundle()
                // The type marks the request as coming from this screen, and the chosen house
                // comes back under the same "PAYBILLS_TYPE" key in onActivityResult.
                bundle.putString("ADDRESSMANAGEACTIVITY_TYPE", PAYBILLS_TYPE)
                val intent = Intent(this@PayBillsActivity, AddressManageActivity::class.java)
                intent.putExtra("TAG_BUNDLE", bundle)
                this@PayBillsActivity.startActivityForResult(intent, 10001)
            }
        }
    }
    override fun initData() {
        // onActivityResult calls this again after a house change, so the counts are reloaded with
        // the new address.id.
        presenter.loadPayType(userDeta.token,userDeta.uid)
        presenter.loadPayCount(address.id,userDeta.uid)
    }

    override fun onDestroy() {
        super.onDestroy()
        app.removeThisAct(this)
        presenter.onDestroy()
    }

    override fun refreshCommonPay(list: List<AvaiableNew2Bean>) {
    }
    override fun refreshPayTypes(temp: PayBillResponseBean?) {
        // Clearing and hiding come first, so a null response leaves an empty, hidden list rather
        // than the previous house's bills.
        adapter.clear()
        recycler_view_container.visibility = View.GONE
        if(temp!=null){
            this.payBillBean = temp
            adapter.setDataList(this.payBillBean!!.list)
            recycler_view_container.visibility = View.VISIBLE
        }
    }
    override fun refreshPayCount(data: PayCountBean?) {
        // When data is null, the counts already on screen stay as they were.
        if(data!=null){
            tv_house_count.text=data.room_count
            tv_house_count1.text=data.room_count
            tv_waiting_pay.text=data.payed_count
            tv_overdue_pay.text=data.overdue_count
        }
    }
    override fun onViewClick(v: View) {
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // -1 is Activity.RESULT_OK, so a cancel (0) leaves the house and data unchanged.
        if(resultCode!==-1)
            return
        when(requestCode){
            10001->{
                val loadObject = data?.getSerializableExtra("PAYBILLS_TYPE") as AddressManageBean
                val str = loadObject.village_property_company + " · " + loadObject.address
                val tvAddress: TextView? = findViewById(R.id.tv_address)
                if (tvAddress != null) {
                    tvAddress.text = str
                }
                address = loadObject
                // This writes the house back so that later reads of the shared value, including
                // the cast on bill taps, see the new house.
                app.putValue("HOMEFRAGMENT_VILLAGEINFO", loadObject)
                initData()
            }
        }
    }
    // This is the current house, assigned in initView or onActivityResult, and it must be set
    // before initData runs.
    private lateinit var address:AddressManageBean
}
