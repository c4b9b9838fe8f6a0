/*
 * Lets the user report a post by choosing one or more reasons and adding optional text. The post
 * id and the report kind come in as extras. initData fetches the reason list into the adapter. The
 * right title button joins the checked reason ids with the text and posts them to one of two
 * report endpoints. The adapter is set by initRecycler inside initView and must exist before the
 * fetch result or a submit click uses it.
 */
package com.torvero.jialebang.ui.colorful

import android.content.Intent
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager

import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.torvero.jialebang.R
import com.torvero.jialebang.adapter.ReportListAdapter
import com.torvero.jialebang.bean.CommonResponse
import com.torvero.jialebang.bean.CommonResponseList
import com.torvero.jialebang.bean.ReportBean
import com.torvero.jialebang.common.BaseActivity
import com.torvero.jialebang.data.retrofit.ApiUtil
import com.torvero.jialebang.data.rx.RxHelper
import com.torvero.jialebang.data.rx.RxSubscriber

import kotlinx.android.synthetic.main.activity_report.*
import org.jetbrains.anko.toast

class ColorfulReportActivity:BaseActivity() {
	companion object {
		val TYPE_COLORFUL = 1
		val TYPE_WONDER = 2
		
		/**
		 * Opens the screen with the post id under "data" and the report kind under "type"; the
		 * kind defaults to TYPE_COLORFUL.
		 */
		fun INSTANCE(activity: BaseActivity, s: String, type: Int = TYPE_COLORFUL) {
			val intent = Intent(activity, ColorfulReportActivity::class.java)
			intent.putExtra("data", s)
			intent.putExtra("type", type)
			activity.startActivity(intent)
		}
	}
	
	override fun ownTitleBar(): Boolean {
		return true
	}
	
	override fun onViewClick(v: View?) {
	}
	
	lateinit var adapter: ReportListAdapter
	var id: String? = ""
	var type = TYPE_COLORFUL
	
	override fun initView() {
		tv_left.visibility = View.VISIBLE
		tv_right.visibility = View.VISIBLE
		tv_left.text = "取消"
		tv_right.text = "举报"
		tv_title.text = "举报帖子"
		tv_left.setOnClickListener {
			onBackPressed()
		}
		tv_right.setOnClickListener {
			// Joins the ids of checked reasons, e.g. checked ids 3 and 5 give "3,5," before the
			// trailing comma is cut to "3,5".
			val s = StringBuilder()
			for (bean in adapter.dataList) {
				if (bean.isChecked) {
					s.append(bean.id)
					s.append(",")
				}
			}
			var tiptype = s.toString()
			// drop the trailing comma
			if (!TextUtils.isEmpty(tiptype)) {
				tiptype = tiptype.substring(0, tiptype.length - 1)
			} else {
				tiptype = ""
			}
			// With no reason checked, a toast asks for one and no request is sent.
			if (TextUtils.isEmpty(tiptype)) {
				toast("请选择举报类型！")
				return@setOnClickListener
			}
			val content = et.text.toString()
			// TYPE_COLORFUL goes to community_report; any other type value goes to wonder_report.
			val flowable =
					if (type == TYPE_COLORFUL)
						ApiUtil.apiService?.community_report(id, userDeta.uid, userDeta.token, tiptype, content)
					else
						ApiUtil.apiService?.wonder_report(id, userDeta.uid, userDeta.token, tiptype, content)
			addSubscription(flowable?.compose(RxHelper.handleResult())?.subscribeWith(object : RxSubscriber<CommonResponse<Any>>() {
				override fun _onNext(t: CommonResponse<Any>) {
					// Only code 0 shows success and closes the screen; any other code leaves it
					// open.
					if (t.code == 0) {
						toast("提交成功！")
						finish()
					}
				}
			}))
		}
		initRecycler()
	}
	
	private fun initRecycler() {
		adapter = ReportListAdapter(context)
		recyclerView.adapter = LRecyclerViewAdapter(adapter)
		recyclerView.layoutManager = LinearLayoutManager(context)
		// The reasons arrive in a single fetch, so pull-to-refresh and load-more are switched off.
		recyclerView.setPullRefreshEnabled(false)
		recyclerView.setLoadMoreEnabled(false)
	}
	
	override fun initData() {
		id = intent.getStringExtra("data")
		// A missing "type" extra falls back to TYPE_COLORFUL.
		type = intent.getIntExtra("type", TYPE_COLORFUL)
		addSubscription(ApiUtil.apiService?.get_report_types()?.compose(RxHelper.handleResult())?.subscribeWith(object : RxSubscriber<CommonResponseList<ReportBean>>() {
			override fun _onNext(t: CommonResponseList<ReportBean>) {
				var list = t.data
				// A null data list leaves the current items in place; otherwise the items are
				// replaced in full.
				list?.let {
					adapter.clear()
					adapter.addAll(it)
				}
			}
		}))
	}
	
	override fun initLayoutId(): Int {
		return R.layout.activity_report
	}
}
