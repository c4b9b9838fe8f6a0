/*
 * Shows a full-screen JCameraView for recording a video and returns the saved path to the caller
 * as an activity result. initView hides the header and system bars, then initCamera sets the
 * view's save path, tip text and listeners. A finished recording stores its url in video, and
 * done() returns it under the "data" extra with RESULT_OK; the left button returns RESULT_CANCELED
 * instead. onResume and onPause pass the activity lifecycle on to the camera view.
 */
package com.torvero.jialebang.ui.camera

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.widget.Toast

import com.cjt2325.cameralibrary.JCameraView
import com.cjt2325.cameralibrary.listener.ClickListener
import com.cjt2325.cameralibrary.listener.ErrorListener
import com.cjt2325.cameralibrary.listener.JCameraListener
import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.utils.baseutils.FileUtil

class CameraRecordActivity : BaseActivity() {
    override fun ownTitleBar(): Boolean = true

    override fun initLayoutId(): Int = R.layout.activity_camera_record

    override fun onViewClick(v: View) {
    }

    override fun initView() {
        hideHeader()
        // API 19 and up get the immersive sticky flags, so the system bars stay hidden and only
        // reappear briefly on a swipe; older versions get just the plain fullscreen flag.
        if (Build.VERSION.SDK_INT >= 19) {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
                    View.SYSTEM_UI_FLAG_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            decorView.systemUiVisibility = uiOptions
        } else {
            val decorView = window.decorView
            val uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN
            decorView.systemUiVisibility = uiOptions
        }
        initCamera()
    }

    override fun initData() {

    }

    private fun initCamera() {
        //设置视频保存路径
        findViewById<JCameraView>(R.id.jCameraView).setSaveVideoPath(FileUtil.getRecordPath())
        findViewById<JCameraView>(R.id.jCameraView).setFeatures(258)
        findViewById<JCameraView>(R.id.jCameraView).setTip("长按录像")
        findViewById<JCameraView>(R.id.jCameraView).setMediaQuality(1600000)
        // Both failure callbacks only show a toast; the activity stays open and sets no result.
        findViewById<JCameraView>(R.id.jCameraView).setErrorLisenter(object : ErrorListener {
            override fun AudioPermissionError() {
                Toast.makeText(this@CameraRecordActivity,
                        "请给予相机权限！", Toast.LENGTH_SHORT).show()
            }

            override fun onError() {
                Toast.makeText(this@CameraRecordActivity,
                        "打开相机失败！", Toast.LENGTH_SHORT).show()
            }
        })
        findViewById<JCameraView>(R.id.jCameraView).setJCameraLisenter(object : JCameraListener {
            override fun captureSuccess(bitmap: Bitmap?) {
            }

            // The recorded file's url is stored in video before done() runs, so it goes out as the
            // result.
            override fun recordSuccess(url: String, firstFrame: Bitmap?) {
                video = url
                done()
            }
        })
        findViewById<JCameraView>(R.id.jCameraView).setLeftClickListener(object : ClickListener {
            override fun onClick() {
                // Cancelling passes no intent, so the caller sees RESULT_CANCELED with null data.
                this@CameraRecordActivity.setResult(Activity.RESULT_CANCELED)
                this@CameraRecordActivity.finish()
            }
        })
        // The right button also calls done(); if recordSuccess has not run yet, video is still
        // empty and the caller gets RESULT_OK with an empty "data" string.
        findViewById<JCameraView>(R.id.jCameraView).setRightClickListener(object : ClickListener {
            override fun onClick() {
                done()
            }
        })
    }

    /**
     * Holds the path of the last recorded video; it starts empty and is only set in recordSuccess.
     */
    private var video: String = ""

    /**
     * Puts video under the "data" extra, sets RESULT_OK and finishes, so each call ends the
     * activity.
     */
    private fun done() {
        val i = Intent()
        i.putExtra("data", video)
        setResult(Activity.RESULT_OK, i)
        finish()
    }

    /**
     * The camera view's onResume and onPause are driven from the matching activity callbacks, each
     * after the super call.
     */
    override fun onResume() {
        super.onResume()
        findViewById<JCameraView>(R.id.jCameraView).onResume()
    }

    override fun onPause() {
        super.onPause()
        findViewById<JCameraView>(R.id.jCameraView).onPause()
    }
}
