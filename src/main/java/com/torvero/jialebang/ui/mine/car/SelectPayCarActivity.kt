/*
 * Shows the cars the user can pay for in the current village and returns the chosen one. Each
 * onResume calls loadData, which reads the village stored in the app and requests that village's
 * cars for the logged-in user. When a row is tapped, an EventCar with code 4 and that bean is
 * posted on RxBus and the screen closes. layout_car is the empty-state view: it is shown when
 * there is no village or the list is empty.
 */
package com.torvero.jialebang.ui.mine.car

import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.alibaba.fastjson.JSON
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.SelectPayCarAdapter
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.MineCarCodeBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.event.EventCar
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxBus
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast

import kotlinx.android.synthetic.main.act_select_pay_car.*

class SelectPayCarActivity : BaseActivity() {

    // Nullable, but loadData uses it with !!, so initView must create it before a response
    // arrives.
    private var mineCarAdapter: SelectPayCarAdapter? = null

    override fun initData() {
    }

    override fun onViewClick(v: View?) {
    }

    override fun initView() {
        setTitle("更换缴费车辆")
        setHeaderLeft(R.mipmap.login_back)
        // The first lambda argument is ignored. The tapped bean goes to RxBus subscribers, and
        // finish() closes the screen.
        mineCarAdapter = SelectPayCarAdapter(context){_,bean ->
            RxBus.getDefault().post(EventCar(4, bean))
            finish()
        }
        // Pull-to-refresh and load-more are turned off because onResume reloads the whole list.
        recycler_view!!.adapter = LRecyclerViewAdapter(mineCarAdapter)
        recycler_view!!.layoutManager = LinearLayoutManager(context)
        recycler_view!!.setPullRefreshEnabled(false)
        recycler_view!!.setLoadMoreEnabled(false)

    }

    override fun initLayoutId(): Int {
        return R.layout.act_select_pay_car
    }

    override fun onResume() {
        super.onResume()
        // Reloads on every resume, so the list is also refreshed when the user comes back from
        // another screen.
        loadData()
    }

    private fun loadData(){
        val value = getApp().getValue("HOMEFRAGMENT_VILLAGEINFO")
        var villageinfo: AddressManageBean? = null
        // If nothing is stored under the key, villageinfo stays null and the empty-state layout is
        // shown without sending a request.
        if (value != null)
            villageinfo = value as AddressManageBean
        if(villageinfo == null){
            layout_car.visibility = View.VISIBLE
            return
        }
        // Uses the village id and the user's uid. The subscription goes through addSubscription
        // rather than being kept locally.
        addSubscription(ApiUtil.getApiService_GetString(context)
                .pay_users_car(villageinfo.id, userDeta.uid)
                .compose(RxHelper.handleResult<String>())
                .subscribeWith(object : RxSubscriber<String>(context) {
                    override fun _onNext(t: String) {
                        MyLog.d(t)
                        val jsonObject = JSON.parseObject(t)
                        // 0 means success. Any other code falls through to the message branch.
                        when(jsonObject.getIntValue("code")){
                            0 ->{
                                val bean = JSON.parseObject(t, MineCarCodeBean::class.java)
                                mineCarAdapter!!.setDataList(bean.data)
                                // For example, an empty data list gives size 0, so layout_car
                                // becomes VISIBLE. One car hides it.
                                if(mineCarAdapter!!.dataList.size != 0)
                                    layout_car!!.visibility = View.GONE
                                else
                                    layout_car!!.visibility = View.VISIBLE
                            }
                            else ->{
                                val msg = jsonObject.getString("msg")
                                // A message beginning with "没有数据" ("no data") is not toasted.
                                // Every other error message is shown.
                                if(!msg.startsWith("没有数据"))
                                    MyToast.show(this@SelectPayCarActivity.context,jsonObject.getString("msg"))
                            }
                        }
                    }
                }))
    }

}
