/*
 * Shows a ThirdServiceFragment with the header hidden. The companion invoke starts the activity
 * with a type and a title, and initView passes both into the fragment it puts in the content
 * container.
 */
package com.torvero.jialebang.ui.thirdservice

import android.content.Context
import android.content.Intent
import android.view.View

import androidx.fragment.app.Fragment

import com.yalantis.ucrop.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.fragment.ThirdServiceFragment

class ThirdServiceActity : BaseActivity() {
    companion object {
        /**
         * Lets callers write ThirdServiceActity(type, title, context). The extras use the keys
         * TYPE and title, which initView reads back.
         */
        operator fun invoke(type: Int, title: String, activity: Context) {
            val intent = Intent(activity, ThirdServiceActity::class.java)

            intent.putExtra("TYPE", type)
                    .putExtra("title", title)

            activity.startActivity(intent)
        }
    }

    override fun initView() {
        hideHeader()
        // A missing TYPE extra falls back to 1. commitAllowingStateLoss lets the replace go
        // through even after the activity's state has been saved.
        supportFragmentManager.beginTransaction().replace(R.id.content, ThirdServiceFragment.instance(intent.getIntExtra("TYPE", 1), intent.getStringExtra("title")) as Fragment).commitAllowingStateLoss()
    }

    override fun initData() {
    }

    override fun initLayoutId(): Int {
        return com.torvero.jialebang.R.layout.actiity_third_serice
    }

    override fun onViewClick(view: View) {
    }
}
