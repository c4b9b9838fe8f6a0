/*
 * Wraps the system camera, the album picker and the system crop screen behind one object that
 * belongs to either an Activity or a Fragment, and routes each call through whichever host was
 * given. Each request starts another app under a request code from 3001 to 3003. The host must
 * forward its onActivityResult here, and the request code picks which listener callback runs. The
 * take and crop paths keep their output file in a field from start to result, so the result must
 * reach the same instance that started the request.
 */
package com.torvero.jialebang.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a photo, picks one from the album, or crops one, for an Activity or a Fragment, and
 * reports the file path to the CameraDealListener. Missing permissions are asked for under
 * request code 2001 (camera) or 2002 (album); the caller's onRequestPermissionsResult then
 * calls onDlgCameraClick / onDlgPhotoClick again. Files live in the cache folder "camera",
 * shared through the FileProvider authority com.torvero.jialebang.provider.
 */
public class CameraUtil {

    /**
     * One of these runs for each forwarded result that carries this class's request codes;
     * onCamerafail covers every result code other than RESULT_OK, a cancel included.
     */
    public interface CameraDealListener {
        void onCameraTakeSuccess(String path);

        void onCameraPickSuccess(String path);

        void onCameraCutSuccess(String path);

        void onCamerafail();
    }

    /** Given instead of a path when the picked picture cannot be read. */
    public static final String NO_JURISDICTION = "no jurisdiction";
    private static final String AUTHORITY = "com.torvero.jialebang.provider";
    /**
     * These codes are kept apart from the permission codes 2001 and 2002, so onActivityResult can
     * tell its own results from others.
     */
    private static final int REQUEST_TAKE = 3001, REQUEST_PICK = 3002, REQUEST_CROP = 3003;

    private final Activity activity;
    private final Fragment fragment;
    private final CameraDealListener listener;
    /**
     * photoFile and cropFile are set when the capture or crop starts and are read back in
     * onActivityResult; they stay null until the first start.
     */
    private File photoFile;
    private File cropFile;

    public CameraUtil(Activity activity, CameraDealListener listener) {
        this.activity = activity;
        this.fragment = null;
        this.listener = listener;
    }

    public CameraUtil(Fragment fragment, CameraDealListener listener) {
        this.activity = null;
        this.fragment = fragment;
        this.listener = listener;
    }

    private Context context() {
        // requireContext throws IllegalStateException when the fragment is not attached, so every
        // helper below needs an attached fragment.
        return activity != null ? activity : fragment.requireContext();
    }

    private boolean granted(String permission) {
        return ActivityCompat.checkSelfPermission(context(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The answer goes to the onRequestPermissionsResult of whichever host was used, the activity's
     * or the fragment's.
     */
    private void requestPermissions(String[] permissions, int requestCode) {
        if (activity != null) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    private void start(Intent intent, int requestCode) {
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    private File newFile(String prefix) {
        File dir = new File(context().getCacheDir(), "camera");
        dir.mkdirs();
        // The millisecond timestamp keeps names apart, as in take_<millis>.jpg; two files with the
        // same prefix made in the same millisecond would get the same name.
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Other apps cannot open this app's cache folder by path, so they get a FileProvider content
     * URI, and the grant flags on each intent give them access.
     */
    private Uri shareUri(File file) {
        return FileProvider.getUriForFile(context(), AUTHORITY, file);
    }

    /** Takes a photo with the camera app. Camera permission is needed to go on. */
    public void onDlgCameraClick() {
        if (!granted(Manifest.permission.CAMERA)) {
            requestPermissions(new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2001);
            return;
        }
        // Through EXTRA_OUTPUT the camera app writes the picture into photoFile, so the take
        // result is read from that file and not from the result intent.
        photoFile = newFile("take_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, shareUri(photoFile))
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        start(intent, REQUEST_TAKE);
    }

    /** Picks a picture from the album. */
    public void onDlgPhotoClick() {
        if (!granted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 2002);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_PICK)
                .setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(intent, REQUEST_PICK);
    }

    /** Crops the picture to aspectX:aspectY, scaled to size x (size * aspectY / aspectX) pixels. */
    public void cropImageUri(Uri uri, int aspectX, int aspectY, int size) {
        if ("file".equals(uri.getScheme())) {
            // A file: URI is turned into the provider's content URI for the same path, so the crop
            // app gets access through the grant flags.
            uri = shareUri(new File(uri.getPath()));
        }
        cropFile = newFile("crop_");
        Intent intent = new Intent("com.android.camera.action.CROP")
                .setDataAndType(uri, "image/*")
                .putExtra("crop", "true")
                .putExtra("aspectX", aspectX)
                .putExtra("aspectY", aspectY)
                .putExtra("outputX", size)
                .putExtra("outputY", size * aspectY / aspectX)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", "JPEG")
                .putExtra(MediaStore.EXTRA_OUTPUT, shareUri(cropFile))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        start(intent, REQUEST_CROP);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes this class did not start are ignored, so the host can forward every result here.
        if (requestCode != REQUEST_TAKE && requestCode != REQUEST_PICK && requestCode != REQUEST_CROP) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCamerafail();
        } else if (requestCode == REQUEST_TAKE) {
            listener.onCameraTakeSuccess(photoFile.getAbsolutePath());
        } else if (requestCode == REQUEST_PICK) {
            // The picked picture's URI comes in the intent data; it is copied, so the listener
            // gets either a file path or NO_JURISDICTION.
            listener.onCameraPickSuccess(data == null || data.getData() == null ? NO_JURISDICTION : copyPicked(data.getData()));
        } else {
            listener.onCameraCutSuccess(cropFile.getAbsolutePath());
        }
    }

    /** Copies the picked picture into a file of our own; NO_JURISDICTION when it cannot be read. */
    private String copyPicked(Uri uri) {
        File file = newFile("pick_");
        // A null stream from openInputStream, or any read or write error, lands in the catch and
        // gives NO_JURISDICTION.
        try (InputStream in = context().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return NO_JURISDICTION;
        }
    }
}
