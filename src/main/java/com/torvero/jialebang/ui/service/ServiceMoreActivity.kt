/*
 * Lists the convenience-service entries and opens the matching screen when one is clicked. Most
 * entries go through check, which needs saved user data under "USERDATA", a village in the
 * application value "HOMEFRAGMENT_VILLAGEINFO" and a house not under review. The emergency-call
 * entry skips check and only needs a village, which it passes on as "village_id". Two entries only
 * show a not-yet-open message.
 */
package com.torvero.jialebang.ui.service

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.area.MaintainActivity
import com.torvero.jialebang.ui.emergencycall.SecondCallActivity
import com.torvero.jialebang.ui.goods.GoodsListActivity
import com.torvero.jialebang.ui.login.LoginActivity
import com.torvero.jialebang.ui.order.WashCarOrderActivity1
import com.torvero.jialebang.ui.property.CapacityHomeActivity
import com.torvero.jialebang.ui.property.Second.PayBillsActivity
import com.torvero.jialebang.ui.smartlock.SmartLockActivity
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.baseutils.MyToast

/**
 * @role 更多便民服务入口
 *
 */
class ServiceMoreActivity : BaseActivity() {
    override fun initLayoutId(): Int {
        return R.layout.activity_service_more
    }

    override fun initView() {
        // The header is set up by hand from this layout's own back, title and view ids.
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { onLeftClick() }
        findViewById<ImageView>(R.id.iv_back).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_title).text="便民服务"
        // Each entry uses this activity as its listener, so clicks arrive in onViewClick.
        findViewById<LinearLayout>(R.id.ll_door).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_wash).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_maintain).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_pay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_phone).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_home).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_yx).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_old).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_law).setOnClickListener(this)
    }

    override fun initData() {
    }

    override fun onViewClick(v: View) {
        when(v.id){
            //智能门锁
            R.id.ll_door ->{
                if (check()) {
                    startAct(SmartLockActivity::class.java)
                }
            }
            //洗车
            R.id.ll_wash ->{
                if (check()) {
                    startAct(WashCarOrderActivity1::class.java)
                }
            }
            //维修
            R.id.ll_maintain ->{
                if(check()){
                    startAct(MaintainActivity::class.java)
                }
            }
            //缴费
            R.id.ll_pay ->{
                if(check()){
                    startAct(PayBillsActivity::class.java)
                }
            }
            //紧急呼叫
            R.id.ll_phone ->{
                // With no saved user data, empty strings are passed in place of token and uid, so
                // this entry works without login.
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    loadDataCalls("","","");
                }else{
                    loadDataCalls(userDeta.getToken(),userDeta.getUid(),"");
                }


            }
            //智慧家居
            R.id.ll_home ->{
                if(check()){
                    startAct(CapacityHomeActivity::class.java)
                }
            }
            //助老
            R.id.ll_old ->{
                // This entry and the legal-service one only show a short toast and open nothing.
                Toast.makeText(this,"暂未开通",Toast.LENGTH_SHORT).show()
            }
            //法律服务
            R.id.ll_law ->{
                Toast.makeText(this,"暂未开通",Toast.LENGTH_SHORT).show()
            }
            R.id.ll_yx ->{
                // Uses checkLogin instead of check, so the address and review rules in check are
                // not applied here.
                if (checkLogin()) {
                    startAct(GoodsListActivity::class.java)
                }
            }
        }
    }

    /**
     * 登陆或完善用户信息后才可使用
     */
    private fun check(): Boolean {
        // A nullable cast, so a missing village value yields null and is handled below instead of
        // throwing.
        val bean = getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean?
         if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
             startAct(LoginActivity::class.java)
             return false
        } else if (bean == null || AppUtil.isEmpty(bean.village_id)) {
            Toast.makeText(this, "请添加地址！", Toast.LENGTH_SHORT).show()
            return false
        } else if (bean.auth == "0") {
            MyToast.show(context, "您的房屋正在审核中，请耐心等候。")
            return false
        }
        return true
    }

    private fun loadDataCalls(token: String, uid: String, type: String) {
        val addressManageBean = getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean?
        if (addressManageBean != null && !AppUtil.isEmpty(addressManageBean.village_id)) {
            var bundle = Bundle()
            bundle.putString("village_id", addressManageBean.village_id)
            startAct(SecondCallActivity::class.java, bundle)

        } else {
            MyToast.show(context, "请设置默认小区")
        }
    }
}
