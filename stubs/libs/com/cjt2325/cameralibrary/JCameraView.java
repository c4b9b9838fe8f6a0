// Stand-in for CameraLibrary's JCameraView: the camera is a device; this is a plain view.
// A tip, a cancel (left), a shutter and a right button. It opens on onResume (onError if the device has no camera).
// Long-pressing the shutter records: a small MP4 file is written under the save path, then
// recordSuccess(path, firstFrame). A tap takes a picture (captureSuccess) where the features allow it.
package com.cjt2325.cameralibrary;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cjt2325.cameralibrary.listener.ClickListener;
import com.cjt2325.cameralibrary.listener.ErrorListener;
import com.cjt2325.cameralibrary.listener.JCameraListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class JCameraView extends FrameLayout {
    private static final int BUTTON_STATE_ONLY_CAPTURE = 0x101;
    private static final int BUTTON_STATE_ONLY_RECORDER = 0x102;
    // An empty MP4: just its 'ftyp' box.
    private static final byte[] MP4 = {0, 0, 0, 0x18, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0,
            'i', 's', 'o', 'm', 'm', 'p', '4', '1'};

    private final TextView tipView;
    private String saveVideoPath;
    private int features = 0x103;
    private boolean open;
    private ErrorListener errorListener;
    private JCameraListener cameraListener;
    private ClickListener leftClickListener;
    private ClickListener rightClickListener;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        tipView = new TextView(context);
        tipView.setTextColor(Color.WHITE);
        addView(tipView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        ImageView shutter = button(android.R.drawable.ic_menu_camera, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        shutter.setOnClickListener(v -> {
            if (open && features != BUTTON_STATE_ONLY_RECORDER && cameraListener != null) {
                cameraListener.captureSuccess(frame());
            }
        });
        shutter.setOnLongClickListener(v -> {
            if (open && features != BUTTON_STATE_ONLY_CAPTURE) record();
            return true;
        });
        button(android.R.drawable.ic_menu_close_clear_cancel, Gravity.BOTTOM | Gravity.START).setOnClickListener(v -> {
            if (leftClickListener != null) leftClickListener.onClick();
        });
        button(android.R.drawable.ic_menu_send, Gravity.BOTTOM | Gravity.END).setOnClickListener(v -> {
            if (rightClickListener != null) rightClickListener.onClick();
        });
    }

    private ImageView button(int icon, int gravity) {
        ImageView button = new ImageView(getContext());
        button.setImageResource(icon);
        addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return button;
    }

    /**
     * Pictures and first frames are a black bitmap the size of the view (at least 1 by 1 pixel),
     * not an image from the camera as in the library.
     */
    private Bitmap frame() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    /**
     * The file is written and reported as soon as the long press begins, whereas the library keeps
     * recording until the shutter is released.
     */
    private void record() {
        if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            if (errorListener != null) errorListener.AudioPermissionError();
            return;
        }
        File dir = new File(saveVideoPath);
        File video = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(MP4);
        } catch (IOException e) {
            if (errorListener != null) errorListener.onError();
            return;
        }
        if (cameraListener != null) cameraListener.recordSuccess(video.getPath(), frame());
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    public void setFeatures(int features) {
        this.features = features;
    }

    public void setTip(String tip) {
        tipView.setText(tip);
    }

    public void setMediaQuality(int mediaQuality) {
        // The stand-in's recordings hold no frames, so there is no bit rate to apply.
    }

    public void setErrorLisenter(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(JCameraListener cameraListener) {
        this.cameraListener = cameraListener;
    }

    public void setLeftClickListener(ClickListener listener) {
        leftClickListener = listener;
    }

    public void setRightClickListener(ClickListener listener) {
        rightClickListener = listener;
    }

    /** Opens the camera; a device without one reports onError. */
    public void onResume() {
        // No camera is opened here; the flag that lets the shutter act only reflects whether the
        // device declares any camera.
        open = getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (!open && errorListener != null) errorListener.onError();
    }

    public void onPause() {
        open = false;
    }
}
