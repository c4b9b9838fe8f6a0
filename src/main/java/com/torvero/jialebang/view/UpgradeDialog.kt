/*
 * Shows a full-screen upgrade prompt that cannot be cancelled, with the version and description
 * from UpgradeBean. Tapping the action button requests storage permission through RxPermissions,
 * and InstallPermissionConsumer turns the result into either download() or showGoToSetting().
 * download() swaps the button row for a progress view and passes DownloadUtil callbacks to the UI
 * thread. On success it runs install(), which launches the system installer only if the archive
 * has this app's package name and signatures. The host activity must forward onActivityResult, so
 * that coming back from the app settings screen checks the permission again and can start the
 * download.
 */
package com.torvero.jialebang.view

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.Intent.FLAG_ACTIVITY_NEW_TASK
import android.content.Intent.FLAG_GRANT_READ_URI_PERMISSION
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import com.tbruyelle.rxpermissions2.RxPermissions
import com.welnevan.hg.util.ToastUtils
import com.torvero.jialebang.R
import com.torvero.jialebang.bean.UpgradeBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.utils.AppUtil
import com.torvero.jialebang.utils.DownloadUtil
import com.torvero.jialebang.utils.LogUtils

import java.io.File

/**
 * The constructor arguments are copied into nullable properties in init, and later code reads them
 * with !!, so clearing either one makes clicks, downloads or settings prompts throw.
 */
class UpgradeDialog(activity: BaseActivity, upgradeBean: UpgradeBean) :Dialog(activity) {
    var activity:BaseActivity?=null
    var upgradeBean:UpgradeBean?=null
    /**
     * The same request code is passed to startActivityForResult in showGoToSetting and matched in
     * onActivityResult; the two must stay equal.
     */
    val REQUEST_RECORD_PERMISSION_SETTING:Int = 0XB
    private var permissionDialog: AlertDialog? = null
    init {
        this.activity=activity
        this.upgradeBean=upgradeBean
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window?.setGravity(Gravity.CENTER)
        // Back press and outside touches cannot close the dialog, so only iv_close or a successful
        // install dismisses it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(initLayoutId())
        initView()

    }
    fun initLayoutId()=R.layout.dialog_upgrade
    fun initView(){
        findViewById<TextView>(R.id.tv_title).setText("发现新版本！（${upgradeBean?.version}）")
        findViewById<TextView>(R.id.tv_desc).setText(upgradeBean?.content)
        findViewById<TextView>(R.id.tv_action).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // A new permission request is made on each tap, and its Boolean result goes to
                // InstallPermissionConsumer, which calls back into this dialog.
                RxPermissions(activity!!).request(Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(InstallPermissionConsumer(this@UpgradeDialog))
            }

        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                dismiss()
            }
        })
        // This has to run after setContentView, because initProgress looks up progress_view in the
        // inflated layout.
        initProgress()
    }
    private fun initProgress() {
        //设置风格
        findViewById<RoundProgressBar>(R.id.progress_view).setStyle(1)
        //设置字体颜色
        findViewById<RoundProgressBar>(R.id.progress_view).setTextColor(activity!!.resources.getColor(R.color.white))
        //设置字体大小
        findViewById<RoundProgressBar>(R.id.progress_view).setTextSize(AppUtil.dip2px(activity!!, 20F).toFloat())
    }

    private fun handleIntent() {
    }
    internal fun showGoToSetting() {
        // The positive button starts the settings screen from the activity, not from the dialog,
        // so the result reaches the activity and only gets here if the activity passes it to
        // onActivityResult.
        permissionDialog = AlertDialog.Builder(activity!!)
            .setNegativeButton("残忍拒绝",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                })
            .setPositiveButton("去添加权限",
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog?.dismiss()
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.data = Uri.fromParts("package",
                        this@UpgradeDialog.activity!!.packageName, null)
                    this@UpgradeDialog.activity!!.startActivityForResult(
                        intent,
                        REQUEST_RECORD_PERMISSION_SETTING
                    )
                }).show()

    }

    internal fun download() {
        // Hiding the button row while the download runs means the action cannot be tapped again
        // until onDownloadFailed shows the row again.
        findViewById<LinearLayout>(R.id.ll_upgrade).visibility=View.GONE
        findViewById<RoundProgressBar>(R.id.progress_view).visibility=View.VISIBLE
        // The listener callbacks may arrive off the main thread, so each one posts its view
        // changes through runOnUiThread.
        DownloadUtil.get().download(upgradeBean!!.app_url, "Download",object :DownloadUtil.OnDownloadListener{
            override fun onDownloadSuccess(path: String) {
               // Once the dialog is no longer showing, for example after iv_close, results are
               // ignored and nothing is installed.
               if (!isShowing)
                   return
                activity!!.runOnUiThread(object :Runnable{
                    override fun run() {
                        LogUtils.d("apk path:${path}")
                        ToastUtils.toast("下载成功！")
                        findViewById<RoundProgressBar>(R.id.progress_view).visibility=View.GONE
                        install(File(path))
                        dismiss()
                    }
                })
            }

            override fun onDownloading(progress: Int) {
                if (!isShowing)
                    return
                activity!!.runOnUiThread(object :Runnable{
                    override fun run() {
                        LogUtils.d("download progress:${progress}")
                        // Values outside 0 to 100 are only logged; -1 or 150 leave the bar
                        // unchanged.
                        if (progress<0||progress>100)
                            return
                        findViewById<RoundProgressBar>(R.id.progress_view).visibility=View.VISIBLE
                        findViewById<RoundProgressBar>(R.id.progress_view).progress=progress
                    }
                })

            }

            override fun onDownloadFailed() {
               if (!isShowing)
                   return
                activity!!.runOnUiThread(object :Runnable{
                    override fun run() {
                        ToastUtils.toast("下载失败,请重试！")
                        findViewById<LinearLayout>(R.id.ll_upgrade).visibility=View.VISIBLE
                        findViewById<RoundProgressBar>(R.id.progress_view).visibility=View.GONE
                    }
                })

            }
        })
    }

    override fun show() {
        super.show()
        // The attributes are read after super.show() so that the window exists; width and height
        // are set to the full screen in pixels, over a transparent background.
        val lp = window?.attributes
        lp?.width = activity!!.resources.displayMetrics.widthPixels
        lp?.height = activity!!.resources.displayMetrics.heightPixels
        window?.setBackgroundDrawableResource(R.color.transparent)
        window?.attributes = lp

    }

    internal fun install(file: File){
        // If installs are not allowed, the unknown-sources screen is opened, but installApk still
        // runs straight away without waiting for the user's choice.
        if (Build.VERSION.SDK_INT >= 26) {
            if (!context.packageManager.canRequestPackageInstalls()){
                var intent= Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,Uri.parse("package:"+context.packageName))
                intent.addFlags(FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                installApk(file)
            }else{
                installApk(file)
            }
        }else{
            installApk(file)
        }

    }
    private fun installApk(file: File) {
        // A missing file returns without any message to the user.
        if (!file.exists()) return
        if (!isSignedLikeThisApp(file)) {
            ToastUtils.toast("安装包校验失败,请重试！")
            return
        }
        val intent = Intent(Intent.ACTION_VIEW)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
//如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            var apkUri = FileProvider.getUriForFile(context, "com.torvero.jialebang.provider", file)
            LogUtils.d("apk_uri:${apkUri.toString()} apk_path:${apkUri.path}")
            intent.addFlags(FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        context.startActivity(intent)
    }
    private fun isSignedLikeThisApp(file: File): Boolean {
        return try {
            val pm = context.packageManager
            // getPackageArchiveInfo returns null for a file that cannot be parsed as a package,
            // and that counts as a failed check.
            val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES) ?: return false
            if (archive.packageName != context.packageName) return false
            val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
            val archiveSigs = archive.signatures ?: return false
            val installedSigs = installed.signatures ?: return false
            // The signatures are compared as sets of strings, so order and duplicates do not
            // matter: archive {A} against installed {A} passes, while {A,B} against {A} fails. An
            // empty archive set always fails.
            archiveSigs.isNotEmpty() &&
                archiveSigs.map { it.toCharsString() }.toSet() == installedSigs.map { it.toCharsString() }.toSet()
        } catch (e: Exception) {
            // Any exception, such as the installed package info not being found, is treated as a
            // failed check, so the installer is not launched.
            false
        }
    }
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Only the settings round trip from showGoToSetting is handled: the storage permission is
        // checked again, and download() is called directly if it is now granted.
        if (requestCode == REQUEST_RECORD_PERMISSION_SETTING) {
            if (ContextCompat.checkSelfPermission(
                    context,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                download()
                // Permission has been granted
            } else {
                // Permission was denied or request was cancelled
                ToastUtils.toast("权限被拒绝")
            }
        }

    }

}
