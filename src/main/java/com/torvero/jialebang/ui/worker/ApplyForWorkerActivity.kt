/*
 * Runs the apply-as-worker screen: it shows one of four status layouts, collects four document
 * photos and passes them to the presenter for upload. The status field decides which containers
 * are visible, and setStatus resets and redraws them. Tapping any of the four image views stores
 * it in clickImageView, makes a new CameraUtil and opens PhotographDialog. Permission and activity
 * results go to camera, and a captured or picked photo reaches setPhoto, which compresses it off
 * the UI thread and then stores the path in the view's tag. On submit, checkImage reads those tags
 * back in a fixed order before presenter.uploadImage is called.
 */
package com.torvero.jialebang.ui.worker

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.core.app.ActivityCompat

import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.image.ImageEngine
import com.torvero.jialebang.ui.dialog.PhotographDialog
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.CameraUtil
import com.torvero.jialebang.utils.baseutils.ComUtil
import com.torvero.jialebang.utils.baseutils.MyLog
import com.torvero.jialebang.utils.baseutils.MyToast

import kotlinx.android.synthetic.main.apply_for_worker.*

import org.jetbrains.anko.imageResource

class ApplyForWorkerActivity : BaseActivity(), ApplyForWorkerView {

    override fun initLayoutId(): Int = R.layout.apply_for_worker

    override fun onViewClick(v: View?) {}

    private var status: Int = 0

    /**
     * Every status-dependent view is hidden first and the action button is shown, so each branch
     * only switches on its own parts and no view from an earlier state stays visible. A value
     * outside the four constants leaves only the action button, with whatever text it had before.
     */
    private fun setStatus(status: Int) {
        this.status = status
        container_fail.visibility = View.GONE
        container_status.visibility = View.GONE
        tv_action.visibility = View.VISIBLE
        part_worker_default.visibility = View.GONE
        part_worker_pass_detail.visibility = View.GONE

        when (this.status) {
            WORKER_STATUS_DEFAULT -> {
                part_worker_default.visibility = View.VISIBLE

                tv_action.text = "提交申请"
            }
            WORKER_STATUS_CHECKING -> {
                updateStatusView(R.mipmap.icon_worker_checking, "您提交的信息正在审核,\n请耐心等待...")

                // Nothing can be done while the review is pending, so the button is hidden.
                tv_action.visibility = View.GONE
            }
            WORKER_STATUS_PASS -> {
                updateStatusView(R.mipmap.icon_worker_pass, "恭喜您,\n提交的信息已经审核过")

                tv_action.text = "点击查看详情"
            }
            WORKER_STATUS_FAIL -> {
                updateStatusView(R.mipmap.icon_worker_fail, "抱歉,\n提交的信息已经审核失败")

                container_fail.visibility = View.VISIBLE
                tv_action.text = "重新提交审核"
            }
        }
    }

    /**
     * Used by the checking, pass and fail states to show the status block with an icon and a
     * message.
     */
    private fun updateStatusView(iResId: Int, msg: String) {
        container_status.visibility = View.VISIBLE
        tv_status.text = msg
        iv_status.imageResource = iResId
    }

    /**
     * Assigned in initPresenter and must be set before a submit tap reaches uploadImage.
     */
    private lateinit var presenter: ApplyForWorkerPresenter
    override fun initPresenter() {
        super.initPresenter()
        presenter = ApplyForWorkerPresenter(this)
    }

    /**
     * The card view that last opened the photo dialog. setPhoto writes to whichever view this
     * holds when compression finishes, so tapping another card in the meantime sends the picture
     * there.
     */
    var clickImageView: ImageView? = null
    override fun initView() {
        hideHeader()
        //返回
        iv_back.setOnClickListener {
            // In the pass state with the detail panel open, back closes the panel and restores the
            // status view instead of leaving the screen.
            if (status == WORKER_STATUS_PASS && part_worker_pass_detail.visibility == View.VISIBLE) {
                part_worker_pass_detail.visibility = View.GONE
                container_status.visibility = View.VISIBLE
                tv_action.visibility = View.VISIBLE
                return@setOnClickListener
            }
            onBackPressed()
        }
        //协议点击
        tv_service.paint.isUnderlineText = true //下划线
        //提交申请
        tv_action.setOnClickListener {
            // Only the default and pass states have a branch here.
            when (status) {
                WORKER_STATUS_DEFAULT -> {

                    // The agreement checkbox is checked before any field or image.
                    if (!cb_service.isChecked) {
                        MyToast.show(context, "请先勾选用户协议")
                        return@setOnClickListener
                    }
                    val phone = et_phone.text.toString()
                    val occupation = et_occupation.text.toString()
                    val year = et_year.text.toString()
                    val address = et_address.text.toString()
                    val card = et_card.text.toString()
                    // Filled in card1, card2, card3, card4 order. Checking stops at the first
                    // missing image: if cards 1 and 2 are set but card 3 is empty, the certificate
                    // toast shows and nothing is uploaded.
                    val arrayImage: ArrayList<String> = arrayListOf()

                    val cardImage: String? = checkImage(iv_card1)
                    if (TextUtils.isEmpty(cardImage)) {
                        MyToast.show(context, "请添加身份证件")
                        return@setOnClickListener
                    } else {
                        arrayImage.add(cardImage!!)
                    }

                    val cardImage2: String? = checkImage(iv_card2)
                    if (TextUtils.isEmpty(cardImage2)) {
                        MyToast.show(context, "请添加身份证件")
                        return@setOnClickListener
                    } else {
                        arrayImage.add(cardImage2!!)
                    }

                    val cardImage3: String? = checkImage(iv_card3)
                    if (TextUtils.isEmpty(cardImage3)) {
                        MyToast.show(context, "请添加从业证件")
                        return@setOnClickListener
                    } else {
                        arrayImage.add(cardImage3!!)
                    }

                    val cardImage4: String? = checkImage(iv_card4)
                    if (TextUtils.isEmpty(cardImage4)) {
                        MyToast.show(context, "请添加从业证件")
                        return@setOnClickListener
                    } else {
                        arrayImage.add(cardImage4!!)
                    }

                    // At this point the list always holds exactly four paths.
                    presenter.uploadImage(arrayImage)
                }
                WORKER_STATUS_PASS -> {
                    // The status block is swapped for the detail panel, and the back arrow undoes
                    // this swap.
                    part_worker_pass_detail.visibility = View.VISIBLE
                    container_status.visibility = View.GONE
                    tv_action.visibility = View.GONE
                }
            }

        }
        // All four cards share this listener. Each tap replaces camera with a new CameraUtil, so
        // later permission and activity results reach only the newest instance.
        val onClickListener: View.OnClickListener = View.OnClickListener { v ->
            clickImageView = v as ImageView?
            camera = CameraUtil(this, this)
            PhotographDialog(this@ApplyForWorkerActivity as Context, camera!!).show()
        }
        iv_card1.setOnClickListener(onClickListener)
        iv_card2.setOnClickListener(onClickListener)
        iv_card3.setOnClickListener(onClickListener)
        iv_card4.setOnClickListener(onClickListener)


        setStatus(WORKER_STATUS_DEFAULT)
    }

    /**
     * Returns the tag only when it is a String, which setPhoto sets to the photo path. A null or
     * non-string tag counts as missing. An empty string passes here, but TextUtils.isEmpty rejects
     * it at the caller.
     */
    private fun checkImage(imageView: ImageView): String? {

        val tag: Any? = imageView.tag
        if (tag==null ||tag !is String) {
            return null
        }
        return tag as String?
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        // 2001 retries the camera action and 2002 retries the gallery action. Success is judged by
        // checking the permission again, not by grantResults. Other codes are ignored.
        when (requestCode) {
            2001 -> {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取相机或文件读写权限成功")
                    camera?.onDlgCameraClick()
                } else MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启")
            }
            2002 -> {
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取文件写权限成功")
                    camera?.onDlgPhotoClick()
                } else MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启")
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on, whatever its code, once a camera has been created.
        camera?.onActivityResult(requestCode, resultCode, data)
    }

    override fun initData() {

    }

    override fun onCameraTakeSuccess(path: String) {
        setPhoto(path)
    }

    override fun onCameraPickSuccess(path: String) {
        setPhoto(path)
    }

    override fun uploadSuccess(url: List<String>?) {

    }

    fun setPhoto(path: String) {
        // An empty path, or one carrying the "no jurisdiction" text, is dropped before any dialog
        // appears.
        if (AppUtil.isEmpty(path) || path.contains("no jurisdiction")) {
            return
        }
        try {
            MyLog.d(path)
            buildProgressDialog(true)
            // Compress off the UI thread, then show the picture on the clicked view
            object : Thread() {
                override fun run() {
                    try {
                        // If this throws, the view's tag is left unchanged, so submit still sees
                        // the earlier picture or none.
                        ComUtil.startCompress(path, 50)
                        runOnUiThread {
                            cancelProgressDialog()
                            // The tag is set before rendering so that checkImage can find the path
                            // on submit.
                            clickImageView?.tag = path
                            ImageEngine.render(clickImageView!!, path)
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
            // This only catches failures while the dialog is shown or the thread is started.
            // Errors inside the thread are handled by the inner catch.
            e.printStackTrace()
            cancelProgressDialog()
        }
    }
}
