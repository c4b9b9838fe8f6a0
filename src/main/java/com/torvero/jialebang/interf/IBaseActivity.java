package com.torvero.jialebang.interf;

import android.view.View;

/**
 * 页面初始化的接口
 */

public interface IBaseActivity {
	/**
	 * 初始化布局
	 *
	 * @return 返回的是布局的ID
	 */
	int initLayoutId();

	/**
	 * 初始化View
	 */
	void initView();

	/**
	 * 初始化数据
	 */
	void initData();

	/**
	 * 加载数据
	 */
	void onStartData();

	/**
	 * 控件的点击
	 */
	void onViewClick(View v);

	/**
	 * 头部左方法的点击
	 */
	void onLeftClick();


	/**
	 * Click on the right side of the header. v is the view that was clicked.
	 */
	void onRightClick(View v);
}
