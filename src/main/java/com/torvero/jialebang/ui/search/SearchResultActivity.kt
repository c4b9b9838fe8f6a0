/*
 * Screen that only sets its layout, title and back button; it loads no data and ignores view
 * clicks.
 */
package com.torvero.jialebang.ui.search

import android.view.View
import com.torvero.jialebang.R
import com.torvero.jialebang.common.BaseActivity

class SearchResultActivity : BaseActivity() {
    override fun initLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun initView() {
        title = "搜索结果"
        setHeaderLeft(R.mipmap.login_back)
    }

    override fun initData() {
    }

    override fun onViewClick(v: View) {
    }
}
