/*
 * A bottom sheet with camera, album and cancel buttons that reports the camera or album choice
 * through the Callback passed in. Each click dismisses the dialog first, then calls the matching
 * callback method, if any.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;

public class PhotoDialog extends BaseDialog {

	protected PhotoDialog.Callback callback;

	public PhotoDialog(Context context, Callback callback) {
		super(context);
		this.callback = callback;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1,-2,Gravity.BOTTOM);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initView() {
		setOnClickListener(R.id.save_btnPhotograph);
		setOnClickListener(R.id.save_btnAlbum);
		setOnClickListener(R.id.save_btnCancel);

	}

	@Override
	protected void onViewClick(View v) {
		// The dialog is dismissed before the switch, so it closes for any click, including cancel.
		dismiss();
		switch(v.getId()){
			case R.id.save_btnAlbum:
				callback.onSelectClick();
				dismiss();
				break;
			case R.id.save_btnCancel:
				dismiss();
				break;
			case R.id.save_btnPhotograph:
				callback.onRecordClick();
				dismiss();
				break;
		}
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dlg_photo;
	}

	/**
	 * 回调
	 */
	public interface Callback{
		void onRecordClick();	//拍照
		void onSelectClick();	//相册选择
	}
	
	
}
