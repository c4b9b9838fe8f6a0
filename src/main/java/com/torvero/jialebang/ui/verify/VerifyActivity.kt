/*
 * Runs a phone-based identity check for a village. initData loads the number on record and shows
 * it masked. The code button asks the server to send a code to that number. Submit sends the typed
 * code back to be checked. The flag field and a 60-second CountDownTimer make sure only one code
 * request is pending or counting down at a time. Requests are stored under string tags, and
 * onDestroy cancels them along with the timer and the dialog.
 */
package com.torvero.jialebang.ui.verify

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.torvero.jialebang.R
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.RegisterBean
import com.torvero.jialebang.bean.VerifyOwnerInfoBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.common.MyApplication
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.retrofit.RxApiManager
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.dialog.SettingDialog
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.baseutils.ComUtil
import com.torvero.jialebang.utils.baseutils.MyToast

class VerifyActivity : BaseActivity() {
    companion object {
        private const val VILLAGE = "VILLAGE"
        private const val TYPE = "TYPE"
        private const val PHONE = "phone"
        /**
         * initView reads the village, the type and the service phone number back under these same
         * keys.
         */
        fun instance(activity: BaseActivity,village:String,type: Int, phone: String) {
            val intent = Intent(activity, VerifyActivity::class.java)
            intent.putExtra(VILLAGE, village)
            intent.putExtra(TYPE, type)
            intent.putExtra(PHONE,phone)
            activity.startActivity(intent)

        }
    }

    /**
     * A new dialog is built on each tap of the service link. The field is kept so onDestroy can
     * dismiss the last one shown.
     */
    private var dialog: SettingDialog? = null
    /**
     * Set to false when a request starts. It goes back to true on a stream error, on a non-zero
     * reply code, or when the countdown finishes.
     */
    private var flag = true//是否可以获取验证码
    /**
     * Filled in by loadOwnerInfo. Both sendDyCode and verifyDyCode send this unmasked number, so
     * they rely on the owner info having loaded first.
     */
    private var phone = ""
    /**
     * Preference key under which the last code returned by sendDyCode is saved.
     */
    private val VERTIFY = "REGISTER_VERTIFY"
    private var village = ""
    /**
     * Read from the intent, with 0 if absent. The values 1, 2 and 3 pick the title, and the number
     * is sent as a string to the owner-info and verify calls.
     */
    private var type = -1

    private var check_code = ""
    private var service_phone = ""
    override fun initView() {
        // Adds this activity to the application's list. empty() and onDestroy work on that same
        // list.
        MyApplication.getApp().getAct1().add(this)
        setHeaderLeft(R.mipmap.login_back)
        type = intent.getIntExtra(TYPE, 0)
        village = intent.getStringExtra(VILLAGE)
        service_phone=intent.getStringExtra(PHONE)
        // On confirm, it starts a direct ACTION_CALL to the service number, but only when
        // ComUtil.requesCallPhonePermission returns true. Otherwise nothing is dialed.
        findViewById<TextView>(R.id.tv_service).setOnClickListener {
            val tel = service_phone
            dialog = SettingDialog(context,tel)
            dialog?.setListener(object : BaseDialog.IConfirmListener {
                override fun onDlgConfirm(dialog: BaseDialog?) {
                    if (ComUtil.requesCallPhonePermission(this@VerifyActivity)) {
                        val intent = Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel))
                        startActivity(intent)
                    }
                }
            })
            dialog?.show()
        }
        findViewById<TextView>(R.id.tv_submit).setOnClickListener { register() }
        // Taps are ignored while a request is pending or the countdown is running. Clearing flag
        // before the call means a quick double tap sends only one request.
        findViewById<TextView>(R.id.vertifyView).setOnClickListener {
            if (!flag) {
                return@setOnClickListener
            }
            flag = false
            loadDataVertify()
        }

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            empty()
        }
        // Types 1, 2 and 3 each get their own title. Any other value leaves the title empty.
        val title = when (type) {
            1 -> {
                "业主认证"
            }
            2 -> {
                "家属认证"
            }
            3 -> {
                "租客认证"
            }
            else -> {
                ""
            }
        }
        findViewById<TextView>(R.id.tv_info).apply {
            text = "*需要补充业主手机号的*部分进行认证。"
        }
        setTitle(title)
    }

    /**
     * Passes the list this activity joined in initView to removeAct. It is used by the back link
     * and after a successful verification.
     */
    private fun empty() {
        MyApplication.getApp().removeAct(MyApplication.getApp().getAct1())
    }

    override fun initData() {
        loadOwnerInfo()
    }

    /**
     * Asks the server for the mobile number on record for this village, user and type. If the
     * reply code is 0 but the number is empty, it shows the server message and leaves the phone
     * line blank. A non-zero code reveals the empty-state layout.
     */
    private fun loadOwnerInfo() {
        val disposable = ApiUtil.getApiService(context)
                .getVerifyOwnerInfo(village, userDeta.uid,type.toString())
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<CommonResponse<VerifyOwnerInfoBean>>(context) {
                    override fun _onNext(t: CommonResponse<VerifyOwnerInfoBean>) {
                        if (t.code == 0) {
                            phone = t.data.mobile
                            if (TextUtils.isEmpty(phone)) {
                                MyToast.show(this@VerifyActivity.context, t.msg)
                                return
                            }
                            // Keeps the first three digits and everything from index 7 on. For
                            // example, 13812345678 is shown as 138****5678.
                            val realPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length)
                            findViewById<TextView>(R.id.tv_phone).text = realPhone
                        } else {
                            findViewById<LinearLayout>(R.id.ll_empty).visibility=View.VISIBLE
                        }
                    }
                })
        // Uses the same tag as the code request, so onDestroy cancels both with one call.
        RxApiManager.get().add("register_verify", disposable)
    }

    /**
     * Requests a code for the loaded number. On code 0, the returned value goes into check_code
     * and preferences, and the countdown starts. A non-zero code or a stream error turns the
     * button back on.
     */
    private fun loadDataVertify() {
        val disposable = ApiUtil.getApiService(context)
                .sendDyCode(phone, village,userDeta.uid)
                .compose(RxHelper.handleResult())
                .doOnError { flag = true }
                .subscribeWith(object : RxSubscriber<CommonResponse<String>>(context) {
                    override fun _onNext(t: CommonResponse<String>) {
                        if (t.code == 0) {
                            check_code = t.data
                            myShare.putString(VERTIFY, t.data)
                            timer.start()
                        } else {
                            flag = true
                            MyToast.show(this@VerifyActivity.context, t.msg)
                        }
                    }
                })
        RxApiManager.get().add("register_verify", disposable)
    }

    /**
     * An empty code gets a toast and nothing is sent. Otherwise it sends the number, village,
     * typed code, type and uid to verifyDyCode. It shows the reply message, and on code 0 it calls
     * empty().
     */
    private fun register() {
        myShare.getString(VERTIFY)
        if (AppUtil.isEmpty(findViewById<EditText>(R.id.register_verify).text.toString())) {
            MyToast.show(context, "请填写验证码！")
            return
        }
        val disposable = ApiUtil.getApiService(context)
                .verifyDyCode(phone, village, findViewById<EditText>(R.id.register_verify).text.toString(), type.toString() ,userDeta.uid)
                .compose(RxHelper.handleResult())
                .subscribeWith(object : RxSubscriber<RegisterBean>(context) {
                    override fun _onNext(t: RegisterBean) {
                        MyToast.show(this@VerifyActivity.context, t.msg)
                        if (t.code == 0) {
                            empty()
                        }
                    }
                })
        RxApiManager.get().add("register", disposable)
    }

    /**
     * Counts down 60 seconds in 1-second ticks. onTick shows the whole seconds left in grey; for
     * example, 42700 ms shows 42. onFinish restores the green label and turns code requests back
     * on.
     */
    private val timer = object : CountDownTimer(60000.toLong(), 1000.toLong()) {
        override fun onFinish() {
            //结束
            if (isFinishing) {
                cancel()
            }
            flag = true
            findViewById<TextView>(R.id.vertifyView).text = "重新获取"
            findViewById<TextView>(R.id.vertifyView).setTextColor(resources.getColor(R.color.txt_green))
        }

        override fun onTick(millisUntilFinished: Long) {
            //返回剩余时间
            if (isFinishing) {
                cancel()
            }
            findViewById<TextView>(R.id.vertifyView).text = "重新获取" + millisUntilFinished / 1000
            findViewById<TextView>(R.id.vertifyView).setTextColor(resources.getColor(R.color.txt_gray))
        }
    }

    override fun onViewClick(view: View) {
    }

    /**
     * Cancels the timer so its callbacks stop updating views. It also cancels the tagged requests,
     * dismisses any open dialog and removes this activity from the application's list.
     */
    override fun onDestroy() {
        super.onDestroy()
        timer.cancel()
        RxApiManager.get().cancel("register_verify")
        RxApiManager.get().cancel("register")
        RxApiManager.get().cancel("loadData_setting")
        dialog?.dismiss()
        MyApplication.getApp().removeThisAct(this, MyApplication.getApp().getAct1())
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_verify
    }
}
