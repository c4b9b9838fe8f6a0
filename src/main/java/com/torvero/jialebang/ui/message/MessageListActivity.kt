/*
 * initView places a new MessageListFragment into the content container, committing even if state
 * has already been saved. The activity itself loads no data and handles no clicks.
 */
package com.torvero.jialebang.ui.message

import android.view.View
import com.yalantis.ucrop.R
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.ui.fragment.MessageListFragment

class MessageListActivity : BaseActivity() {
    override fun initView() {
        supportFragmentManager.beginTransaction()
                .replace(R.id.content, MessageListFragment())
                .commitAllowingStateLoss()
    }

    override fun initData() {

    }

    override fun initLayoutId(): Int = com.torvero.jialebang.R.layout.activity_message_list

    override fun onViewClick(v: View?) {

    }

    override fun ownTitleBar(): Boolean = true
}
