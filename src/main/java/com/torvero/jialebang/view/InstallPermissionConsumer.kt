/*
 * Decides what happens after the storage permission request made from UpgradeDialog. A denial
 * opens the dialog's go-to-settings prompt. A grant starts the download, except on API 26 and
 * later without permission to install packages: then it only opens the unknown-sources screen.
 */
package com.torvero.jialebang.view

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import io.reactivex.functions.Consumer

internal class InstallPermissionConsumer(val dialog:UpgradeDialog) : Consumer<Boolean> {

    override fun accept(b: Boolean) {
        if (b) {

            if (Build.VERSION.SDK_INT >= 26) {
                // In this branch no download starts, so the user has to tap the action again after
                // allowing installs.
                if (!dialog.context.packageManager.canRequestPackageInstalls()){
                    var intent= Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,Uri.parse("package:"+dialog.context.packageName))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    dialog.context.startActivity(intent)

                }else{
                    dialog.download()
                }
            } else {
                dialog.download()
            }
        } else {
            dialog.showGoToSetting()
        }
    }
}
