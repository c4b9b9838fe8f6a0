/*
 * Publishes a titled video in two chained requests. The tv_record button asks for camera, audio
 * and storage permissions, then opens CameraRecordActivity. Its result fills video and the record
 * label. Submit checks the title and the recording, uploads the file with UploadOssUtils, and
 * publish runs only from the upload's success branch, using the path the upload returns. A reply
 * code of 0 from wonder_life_publish finishes the screen.
 */
package com.torvero.jialebang.ui.wonderful_life

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.TextView

import com.tbruyelle.rxpermissions2.RxPermissions
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.UploadRespBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber
import com.torvero.jialebang.ui.camera.CameraRecordActivity
import com.torvero.jialebang.utils.UploadOssUtils
import com.torvero.jialebang.utils.baseutils.MyToast

import java.io.File

/**
 * 发布视频：标题 + 录制的视频，视频先上传，再以返回的路径发布
 */
class WonderPublishActivity : BaseActivity() {

    private lateinit var etTitle: EditText
    private lateinit var tvRecord: TextView

    /** Path of the recorded video, as CameraRecordActivity returns it in "data". */
    private var video: String = ""

    override fun initLayoutId(): Int = R.layout.act_wonderpublish

    override fun initView() {
        setTitle("发布视频")
        setHeaderLeft(R.mipmap.login_back)
        etTitle = getView(R.id.et_title)
        tvRecord = getViewAndClick(R.id.tv_record)
        getViewAndClick<View>(R.id.tv_submit)
    }

    override fun initData() {
    }

    override fun onViewClick(v: View?) {
        when (v?.id) {
            // RxPermissions emits one boolean for the whole request, which is true only when all
            // three permissions are granted.
            R.id.tv_record -> RxPermissions(this)
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted == true) {
                        // REQUEST_RECORD lets onActivityResult pick out the recorder's reply.
                        startActivityForResult(Intent(this, CameraRecordActivity::class.java), REQUEST_RECORD)
                    } else {
                        MyToast.show(context, "请去设置中打开相机和录音权限！")
                    }
                }
            R.id.tv_submit -> submit()
        }
    }

    private fun submit() {
        // TextUtils.isEmpty does not trim, so a title of only spaces passes.
        if (TextUtils.isEmpty(etTitle.text.toString())) {
            MyToast.show(context, "请填写标题！")
            return
        }
        // video stays "" until a recording comes back, so submit is refused before anything is
        // recorded.
        if (TextUtils.isEmpty(video)) {
            MyToast.show(context, "请先录制视频！")
            return
        }
        // The file's name becomes the upload name, and its path tells the uploader what to send.
        val file = File(video)
        addSubscription(
            UploadOssUtils.upload(file.name, file.path)
                .compose(RxHelper.handleResult<UploadRespBean>())
                .subscribeWith(object : RxSubscriber<UploadRespBean>(context) {
                    // Status 1 with a path is a finished upload, as in ColorfulPublishActivity.
                    override fun _onNext(t: UploadRespBean) {
                        val path = t.data?.path
                        // The empty check guarantees path is non-null when path!! runs on the next
                        // line.
                        if (t.status == 1 && !TextUtils.isEmpty(path)) {
                            publish(path!!)
                        } else {
                            // If the upload reply has no msg, a fixed failure text is shown
                            // instead.
                            MyToast.show(this@WonderPublishActivity.context, t.msg ?: "视频上传失败！")
                        }
                    }
                })
        )
    }

    private fun publish(path: String) {
        addSubscription(
            ApiUtil.getApiService(context)
                .wonder_life_publish(userDeta.uid, userDeta.token, etTitle.text.toString(), path)
                .compose(RxHelper.handleResult<CommonResponse<Any>>())
                .subscribeWith(object : RxSubscriber<CommonResponse<Any>>(context) {
                    override fun _onNext(t: CommonResponse<Any>) {
                        MyToast.show(this@WonderPublishActivity.context, t.msg)
                        // On any other code the screen stays open with the server message, and the
                        // next submit uploads the file again.
                        if (t.code == 0) {
                            finish()
                        }
                    }
                })
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled recording leaves the earlier video and label in place.
        if (requestCode == REQUEST_RECORD && resultCode == Activity.RESULT_OK) {
            // A missing "data" extra becomes "", which the submit check then treats as no
            // recording.
            video = data?.getStringExtra("data") ?: ""
            if (!TextUtils.isEmpty(video)) {
                // Only the file name is shown, not the full path.
                tvRecord.text = "已录制：" + File(video).name
            }
        }
    }

    companion object {
        /**
         * Request code that identifies the recorder's result in onActivityResult.
         */
        private const val REQUEST_RECORD = 301
    }
}
