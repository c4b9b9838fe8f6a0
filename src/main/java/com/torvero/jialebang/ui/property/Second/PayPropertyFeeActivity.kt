/*
 * Shows a property-fee bill and lets the user pay it online through one of two wallets, or submit
 * a photo of a bank-transfer voucher instead. The bill arrives in the "data" extra. initView fills
 * in the bill fields and wires the method checkboxes, and initData loads the QR images and the
 * village's bank card. For a wallet, presenter.pay creates the order, paySuccess sends the order
 * number back with the chosen wallet, and payResult passes the returned parameters to PayUtils.
 * For the card, setPhoto compresses one picture, uploadImage sends it, and uploadSuccess places
 * the order with the picture URL. The checked state of the method boxes is the shared state that
 * paySuccess and payResult read to pick their branch.
 */
package com.torvero.jialebang.ui.property.Second

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.PayPropertyPictureAdapter
import com.torvero.jialebang.bean.AddressManageBean
import com.torvero.jialebang.bean.CardBean
import com.torvero.jialebang.bean.PayBillBean
import com.torvero.jialebang.bean.QrBean
import com.torvero.jialebang.bean.WashCarOrderPictureBean
import com.torvero.jialebang.bean.WxPayBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.common.BaseDialog
import com.torvero.jialebang.common.MyApplication
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.ui.dialog.EvaluateSubmitDialog
import com.torvero.jialebang.ui.dialog.PhotographDialog
import com.torvero.jialebang.ui.image.ImageActivity
import com.torvero.jialebang.ui.image.ImageInfo
import com.torvero.jialebang.ui.order.MineOrderActivity
import com.torvero.jialebang.ui.property.CommunityAvaiableActivity
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.CameraUtil
import com.torvero.jialebang.utils.PayUtils
import com.torvero.jialebang.utils.baseutils.ComUtil
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast

import org.json.JSONObject

class PayPropertyFeeActivity : BaseActivity(),PayPropertyView {
    companion object {
        /**
         * Puts the bill under "data", the same key initView reads back. initView dereferences it
         * with !!, so this extra is required.
         */
        fun instance(activity: BaseActivity, payBillBean: PayBillBean){
            val intent =Intent(activity, PayPropertyFeeActivity::class.java)
            intent.putExtra("data", payBillBean)
            activity.startActivity(intent)
        }
    }
    /**
     * Set once in initView. Every pay call reads its id, startTime and endTime.
     */
    private var payBillBean: PayBillBean? =null

    override fun initView() {
        payBillBean =intent.getSerializableExtra("data") as PayBillBean?

        setHeaderLeft(R.mipmap.login_back)
        setTitle("支付")
        intent.getSerializableExtra("data")
        initRecycler()

        // Turns the pay_status code into the period label for tv_pay_period; for example, "3"
        // picks the yearly label. A code outside "1" to "6" leaves the label empty.
        var payType=""
        when(payBillBean!!.pay_status){
            "1"->{
                payType="月付"
            }
            "2"->{
                payType="季付"
            }
            "3"->{
                payType="年付"
            }
            "4"->{
                payType="半年付"
            }
            "5"->{
                payType="自然年付"
            }
            "6"->{
                payType="一次性付"
            }
        }
        findViewById<TextView>(R.id.tv_pay_period).text=payType
        findViewById<TextView>(R.id.tv_pay_title).text=payBillBean!!.pay_title
        findViewById<TextView>(R.id.tv_amount).text="¥" +payBillBean!!.money
        // One listener serves two separate groups. cb_wx and cb_alipay switch which QR panel is
        // visible, and cb_pay_alipay, cb_pay_wx and cb_pay_card choose the payment method. Each
        // branch checks its own box and unchecks the others, so a group still has one selection
        // when a tap would otherwise have toggled a box off.
        val listener=object :View.OnClickListener{
            override fun onClick(v: View) {
                if (v==findViewById<CheckBox>(R.id.cb_wx)){
                    findViewById<CheckBox>(R.id.cb_wx).isChecked=true
                    findViewById<CheckBox>(R.id.cb_alipay).isChecked=false
                    findViewById<LinearLayout>(R.id.ll_wx_qr).visibility=View.VISIBLE
                    findViewById<LinearLayout>(R.id.ll_alipay_qr).visibility=View.GONE
                }else if(v==findViewById<CheckBox>(R.id.cb_alipay)){
                    findViewById<CheckBox>(R.id.cb_wx).isChecked=false
                    findViewById<CheckBox>(R.id.cb_alipay).isChecked=true
                    findViewById<LinearLayout>(R.id.ll_wx_qr).visibility=View.GONE
                    findViewById<LinearLayout>(R.id.ll_alipay_qr).visibility=View.VISIBLE
                }else if (v==findViewById<CheckBox>(R.id.cb_pay_alipay)){
                    findViewById<CheckBox>(R.id.cb_pay_alipay).isChecked=true
                    findViewById<CheckBox>(R.id.cb_pay_card).isChecked=false
                    findViewById<CheckBox>(R.id.cb_pay_wx).isChecked=false
                    findViewById<LinearLayout>(R.id.ll_pay_card).visibility=View.GONE
                    findViewById<TextView>(R.id.tv_submit).text="支付"
                }else if (v==findViewById<CheckBox>(R.id.cb_pay_wx)){
                    findViewById<CheckBox>(R.id.cb_pay_wx).isChecked=true
                    findViewById<CheckBox>(R.id.cb_pay_alipay).isChecked=false
                    findViewById<CheckBox>(R.id.cb_pay_card).isChecked=false
                    findViewById<LinearLayout>(R.id.ll_pay_card).visibility=View.GONE
                    findViewById<TextView>(R.id.tv_submit).text="支付"
                }else if (v==findViewById<CheckBox>(R.id.cb_pay_card)){
                    findViewById<CheckBox>(R.id.cb_pay_alipay).isChecked=false
                    findViewById<CheckBox>(R.id.cb_pay_card).isChecked=true
                    findViewById<CheckBox>(R.id.cb_pay_wx).isChecked=false
                    findViewById<LinearLayout>(R.id.ll_pay_card).visibility=View.VISIBLE
                    findViewById<TextView>(R.id.tv_submit).text="提交"
                }
            }
        }

        findViewById<CheckBox>(R.id.cb_wx).setOnClickListener(listener)
        findViewById<CheckBox>(R.id.cb_alipay).setOnClickListener(listener)
        // The click runs the listener once, so the WeChat QR panel starts visible and the Alipay
        // one hidden.
        findViewById<CheckBox>(R.id.cb_wx).performClick()


        findViewById<CheckBox>(R.id.cb_pay_card).setOnClickListener(listener)
        findViewById<CheckBox>(R.id.cb_pay_alipay).setOnClickListener(listener)
        findViewById<CheckBox>(R.id.cb_pay_wx).setOnClickListener(listener)
        // Selects WeChat as the starting method, which also hides the card panel. The listeners
        // must be attached before these clicks so that the clicks reach them.
        findViewById<CheckBox>(R.id.cb_pay_wx).performClick()
        findViewById<TextView>(R.id.tv_submit).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                // The first checked box wins. Both wallet branches send empty strings for the
                // first two arguments, creating the order with no voucher. paySuccess then reads
                // the same boxes to choose the next step.
                when{
                    findViewById<CheckBox>(R.id.cb_pay_alipay).isChecked ->{
                        presenter.pay("","",userDeta.uid,userDeta.token,payBillBean!!.id.toString(),payBillBean!!.startTime,payBillBean!!.endTime)
                    }
                    findViewById<CheckBox>(R.id.cb_pay_wx).isChecked ->{
                        presenter.pay("","",userDeta.uid,userDeta.token,payBillBean!!.id.toString(),payBillBean!!.startTime,payBillBean!!.endTime)
                    }
                    findViewById<CheckBox>(R.id.cb_pay_card).isChecked ->{
                     // The card path needs at least one voucher. Only the first entry is uploaded,
                     // and uploadSuccess continues with the URL it returns.
                     if (adapter.dataList==null||  adapter.dataList.isEmpty()){
                         MyToast.show(context,"请上传凭证！")
                         return
                     }

                        presenter.uploadImage((adapter.dataList[0] as WashCarOrderPictureBean).url)
                    }
                    else ->{
                        presenter.uploadImage((adapter.dataList[0] as WashCarOrderPictureBean).url)
                    }
                }
            }

        })
    }

    /**
     * Assigned in initRecycler, which initView runs before wiring any listener that reads it.
     */
    lateinit var adapter: PayPropertyPictureAdapter

    /**
     * The list holds voucher pictures. Pull-refresh and load-more are switched off because items
     * come only from the camera or the gallery.
     */
    private fun initRecycler() {
        adapter = PayPropertyPictureAdapter(this)
        findViewById<LRecyclerView>(R.id.recycler_view).adapter = LRecyclerViewAdapter(adapter)
        findViewById<LRecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(context)
        findViewById<LRecyclerView>(R.id.recycler_view).setPullRefreshEnabled(false)
        findViewById<LRecyclerView>(R.id.recycler_view).setLoadMoreEnabled(false)

        adapter.setOnCheckListener(object : PayPropertyPictureAdapter.onCheckListener {
            // Opens the image viewer over every item with a non-empty url. The index is the tapped
            // position in the full list, but the total in the title counts only the non-empty
            // items. For example, tapping the second of three pictures gives the title "2/3".
            override fun onChck(pos: Int) {
                val data = adapter.dataList[pos] as WashCarOrderPictureBean
                val dataList = ArrayList<ImageInfo>()
                for (i in 0 until adapter.dataList.size) {
                    if (AppUtil.isNoEmpty((adapter.dataList[i] as WashCarOrderPictureBean).url)) {
                        val info = ImageInfo()
                        info.path = (adapter.dataList[i] as WashCarOrderPictureBean).url
                        dataList.add(info)
                    }
                }
                val bundle = Bundle()
                bundle.putParcelableArrayList("TAG_DATA", dataList)
                bundle.putInt("TAG_INDEX", pos)
                bundle.putString("TAG_TITLE", (pos + 1).toString() + "/" + dataList.size)
                startAct(ImageActivity::class.java, bundle)
            }

            // Edits the adapter's own list in place, then redraws the whole list.
            override fun onDel(pos: Int) {
                adapter.dataList.removeAt(pos)
                adapter.notifyDataSetChanged()
            }

            override fun onAdd() {
                // Builds a new CameraUtil on each add and keeps it in camera. The permission and
                // activity results below are routed to it from there.
                camera =
                    CameraUtil(this@PayPropertyFeeActivity, this@PayPropertyFeeActivity)
                PhotographDialog(this@PayPropertyFeeActivity, camera).show()
            }
        })


        adapter.notifyDataSetChanged()
    }

    /**
     * Taking a photo and picking one from the gallery both end in setPhoto.
     */
    override fun onCameraTakeSuccess(path: String) {
        setPhoto(path)
    }

    override fun onCameraPickSuccess(path: String) {
        setPhoto(path)
    }

    /**
     * Replaces the voucher list with a single picture. pictureList is cleared first, and after
     * compression the new path is its only entry, so the card path uploads at most one voucher.
     * Compression runs on a worker thread behind a progress dialog. Hiding the dialog and updating
     * the list are posted back with runOnUiThread because they touch views.
     */
    fun setPhoto(path: String) {
        // An empty path, or one carrying the "no jurisdiction" marker, is ignored before any
        // dialog appears.
        if (AppUtil.isEmpty(path) || path.contains("no jurisdiction")) {
            return
        }
        try {
            MyLog.d(path)
            pictureList.clear()
            buildProgressDialog(true)
            object : Thread() {
                override fun run() {
                    try {
                        // If compression throws, no picture is added and a file-type toast is
                        // shown on the UI thread.
                        ComUtil.startCompress(path, 50)
                        runOnUiThread {
                            cancelProgressDialog()
                            pictureList.add(WashCarOrderPictureBean(path))
                            adapter.setDataList(pictureList)
                        }
                    } catch (e: Exception) {
                        runOnUiThread {
                            cancelProgressDialog()
                            MyToast.show(context, "文件类型错误")
                            e.printStackTrace()
                        }
                    }
                }
            }.start()
        } catch (e: Exception) {
            e.printStackTrace()
            cancelProgressDialog()
        }
    }



    /**
     * Checks the current permission with checkSelfPermission rather than reading grantResults,
     * then resumes the camera or album action on camera. The safe call covers the case where no
     * CameraUtil has been created yet.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when (requestCode) {
            // camera permission request
            2001 -> if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED
            ) {
                MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启")
            } else {
                MyLog.d("获取相机或文件读写权限成功")
                camera?.onDlgCameraClick()
            }
            // photo album permission request
            2002 -> if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED
            ) {
                MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启")
            } else {
                MyLog.d("获取文件写权限成功")
                camera?.onDlgPhotoClick()
            }
        }
    }

    /**
     * Hands every activity result to the current CameraUtil, if one exists.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        camera?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onViewClick(v: View?) {
    }

    /**
     * The village record is read from the application's value store and cast without a null check,
     * so it has to be stored before this screen opens. The bank-card reply decides whether the
     * card option is shown at all.
     */
    override fun initData() {
        presenter.getQr()
        val villageInfoBean=MyApplication.getApp().getValue("HOMEFRAGMENT_VILLAGEINFO") as AddressManageBean
        presenter.getBankCardInfo(villageInfoBean.village_id)

    }

    override fun initLayoutId(): Int {
        return R.layout.activity_pay_property_fee
    }


    /**
     * Created in initPresenter after the base setup. initView and initData both call it.
     */
    private lateinit var presenter:PayPropertyPresenter
    override fun initPresenter() {
        super.initPresenter()
        presenter= PayPropertyPresenter(this)
    }

    var pictureList= arrayListOf<WashCarOrderPictureBean>()

    /**
     * Reply to the order call. On the card path the voucher submission is finished, so the screen
     * moves to the order list with the same steps as goNext. On a wallet path it sends data.o_num
     * back with the wallet name; the reply to that call arrives in payResult.
     */
    override fun paySuccess(data: JSONObject?) {
        if (findViewById<CheckBox>(R.id.cb_pay_card).isChecked){
            MyToast.show(context,"提交成功")
            val bun= Bundle()
            bun.putString("page_type", CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY)
            startAct(MineOrderActivity::class.java, bun)
            getApp().act.add(this)
            getApp().removeAct()
        }else{
            var payType=""
            if (findViewById<CheckBox>(R.id.cb_pay_alipay).isChecked){
                payType="aliPay"
            }
            if(findViewById<CheckBox>(R.id.cb_pay_wx).isChecked){
                payType="wxPay"
            }
            presenter.pay(payType,userDeta,data!!.optJSONObject("data").optString("o_num"))
        }

    }

    /**
     * Second step of the card path. The uploaded voucher URL and type "4" go into the same order
     * call, and paySuccess takes its card branch because cb_pay_card is still checked.
     */
    override fun uploadSuccess(url: String?) {
        presenter.pay(url!!,"4",userDeta.uid,userDeta.token,payBillBean!!.id.toString(),payBillBean!!.startTime,payBillBean!!.endTime)
    }

    /**
     * Loads both QR images only when a reply arrived. Each image URL is dereferenced with !!.
     */
    override fun refreshQr(data: QrBean?) {
        if (data!=null){
            ImageEngine.render(findViewById<ImageView>(R.id.iv_qr_wx),data.wx!!)
            ImageEngine.render(findViewById<ImageView>(R.id.iv_qr_alipay),data.alipay!!)
        }
    }

    /**
     * Without card data the whole card option is hidden. With card data it shows the bank, the
     * card number and the holder's name.
     */
    override fun refreshCardInfo(data: CardBean?) {
        if (data==null){
            findViewById<RelativeLayout>(R.id.cb_pay_card_container).visibility=View.GONE
        }else {
            findViewById<RelativeLayout>(R.id.cb_pay_card_container).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_bank_name).text="开户行：${data.bank}"
            findViewById<TextView>(R.id.tv_card_num).text="银行卡号：${data.card_no}"
            findViewById<TextView>(R.id.tv_user_name).text="姓名：${data.bank_name}"
        }
    }

    /**
     * Reads the wallet from the checkboxes again. With status 1, Alipay gets the "sign" string
     * from data, while WeChat parses the whole reply as WxPayBean and passes its data on. If
     * neither wallet box is checked, the bill counts as paid at once.
     */
    override fun payResult(data: JSONObject?) {
        var payType=""
        if (findViewById<CheckBox>(R.id.cb_pay_alipay).isChecked){
            payType="aliPay"
        }
        if(findViewById<CheckBox>(R.id.cb_pay_wx).isChecked){
            payType="wxPay"
        }
        if(data!!.optInt("status",0)==1){
            val payUtils = PayUtils(this)
            if (payType == "aliPay") {
                val orderInfo = data.optJSONObject("data").optString("sign") //签名
                // An empty sign starts no payment, and no result dialog appears.
                if (AppUtil.isNoEmpty(orderInfo)) {
                    payUtils.setAlipayBack(object : PayUtils.AlipayBack {
                        override fun payBack(success: Boolean) {
                            if (success) {
                                // When this screen was opened with order_type "ServeOrder" in
                                // bundle, the caller receives RESULT_OK with flag "true" before
                                // the success dialog.
                                if (bundle!!.getString("order_type") == "ServeOrder") {
                                    setResult(Activity.RESULT_OK, Intent().putExtra("flag","true"))
                                }
                                paySucc(true)
                            }else{
                                paySucc(false)
                            }
                        }
                    })
                    payUtils.toAlipay(orderInfo)
                }
            } else if (payType == "wxPay") {
                payUtils.setWxBack(object : PayUtils.WXBack {
                    override fun payBack(success: Boolean) {
                        if (success) {
                            if (bundle!!.getString("order_type") == "ServeOrder") {
                                setResult(Activity.RESULT_OK, Intent().putExtra("flag","true"))
                            }

                            paySucc(true)
                        }else{
                            paySucc(false)
                        }
                    }
                })
                val wxPayBean = Gson().fromJson(
                    data.toString(),
                    WxPayBean::class.java
                )
                payUtils.toWx(wxPayBean.data)
            }else{
                paySucc(true)
            }
        }else{
            // A status other than 1 shows the server message. A message that starts with the
            // success text is still handled as a completed payment.
            data.optInt("status")
            MyToast.show(context, data.optString("msg"))
            data.optString("msg")?.let {
                if (it.startsWith("支付成功")){
                    MyToast.show(context, "支付成功")
                    paySucc(true)
                }
            }

        }
    }
    /**
     * On success, shows a confirmation dialog and leaves only after its button is tapped. On
     * failure, leaves at once.
     */
    fun paySucc(isSucc:Boolean){
        if (isSucc){

            val dialog= EvaluateSubmitDialog(context,"您已经支付成功！","知道啦")
            dialog.setListener( object : BaseDialog.IConfirmListener{
                override fun onDlgConfirm(dialog: BaseDialog) {
                    goNext()
                }
            })
            dialog.show()
        }else {
            goNext()
        }
    }

    /**
     * Opens the order list with the community page type, then adds this activity to the
     * application's list before calling removeAct.
     */
    private fun goNext() {
        val bun= Bundle()
        bun.putString("page_type", CommunityAvaiableActivity.COMMUNITYAVAIABLEACTIVITY)
        startAct(MineOrderActivity::class.java, bun)
        getApp().act.add(this)
        getApp().removeAct()
    }
}
