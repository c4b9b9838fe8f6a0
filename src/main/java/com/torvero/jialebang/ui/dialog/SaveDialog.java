/*
 * Asks the user to confirm a save: the save button triggers the listener's onDlgConfirm, and the
 * cancel button only closes.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;

public class SaveDialog extends BaseDialog {

	public SaveDialog(Context context) {
		super(context);
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1.0F, -2.0F,
				80);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}

	@Override
	protected void initView() {
		setOnClickListener(R.id.save_btnSave);
		setOnClickListener(R.id.save_btnCancel);
	}

	@Override
	protected void onViewClick(View v) {
		// Dismissed first, so both buttons close the dialog whether or not a listener is set.
		dismiss();
		switch (v.getId()) {
		case R.id.save_btnSave:
			if (getListener() != null) {
				getListener().onDlgConfirm(SaveDialog.this);
			}
			break;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dlg_save;
	}

}
