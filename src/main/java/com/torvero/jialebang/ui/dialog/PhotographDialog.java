/*
 * Offers three ways to get a picture: take a photo, pick from the album, or cancel. The photo
 * button goes to the shared CameraUtil. The album button goes to the Callback when one was given,
 * and to CameraUtil otherwise.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;

import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.CameraUtil;

public class PhotographDialog extends BaseDialog {

	/**
	 * The photo button calls this without a null check. The album button also calls it when no
	 * Callback was given.
	 */
	protected CameraUtil camera;
	private Callback callback;

	/**
	 * Lets the caller handle album selection in place of CameraUtil; only the three-argument
	 * constructor sets it.
	 */
	public interface Callback{
		void onAlbumClick();
	}

	public PhotographDialog(Context context, CameraUtil camera) {
		super(context);
		this.camera = camera;
	}

	public PhotographDialog(Context context, CameraUtil camera,
			Callback callback) {
		super(context);
		this.camera = camera;
		this.callback = callback;
	}

	@Override
	protected void initWindow() {
		windowDeploy(-1.0F, -2.0F, 80);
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
		// Dismissing first means any clicked view closes the dialog, including an id not listed
		// below.
		dismiss();
		switch (v.getId()) {
		case R.id.save_btnPhotograph:
			camera.onDlgCameraClick();			
			dismiss();
			break;
		case R.id.save_btnAlbum:
			if (callback != null) {
				callback.onAlbumClick();
			} else {
				camera.onDlgPhotoClick();
			}
			dismiss();
			break;
		case R.id.save_btnCancel:
			dismiss();
			break;
		}
	}

	@Override
	protected void initData() {
	}

	@Override
	protected int initLayoutId() {
		return R.layout.dlg_photograph;
	}

}
