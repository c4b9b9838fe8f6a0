/*
 * Image pager that shows a page counter in the title and lets the user save the current picture.
 * initData reads an ImageInfo list, a start index and a title from the launch bundle. It builds a
 * PhotoView and an indicator dot per image and passes the views to a ViewPagerAdapter through
 * updateUI. A long press opens a save dialog; confirming it runs downAndSave, which writes the
 * bitmap on a background thread into the album cache directory. Taps on the photo or view close
 * the screen, and a bundle without TAG_DATA finishes the activity immediately.
 */
package com.torvero.jialebang.ui.image;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.ui.dialog.SaveDialog;
import com.torvero.jialebang.ui.image.view.PhotoView;
import com.torvero.jialebang.ui.image.view.PhotoViewAttacher;
import com.torvero.jialebang.ui.image.view.ViewPagerAdapter;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.SignUtils;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ImageActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        PhotoViewAttacher.OnPhotoTapListener, View.OnLongClickListener, PhotoViewAttacher.OnViewTapListener {
    public static final String TAG_DATA = "TAG_DATA";
    public static final String TAG_INDEX = "TAG_INDEX";
    public static final String TAG_TITLE = "TAG_TITLE";
    private ViewPagerAdapter adapter;
    private List<View> views;
    private List<ImageInfo> datas;
    private LinearLayout llyPoint;
    private ViewPager vPager;
    private int index;
    private SaveDialog saveDlg;

    @Override
    public void initView() {

        vPager = (ViewPager) getView(R.id.image_vPager);
        llyPoint = (LinearLayout) getView(R.id.image_llyPoint);
        vPager.addOnPageChangeListener(this);

    }

    @Override
    public void initData() {

        Bundle bundle = getBundle();
        if (null != bundle && bundle.containsKey(TAG_DATA)) {
            // The TAG_TITLE text stays until the first page change replaces it with the "n/total"
            // counter.
            setTitle(bundle.getString(TAG_TITLE));
            setHeaderLeft(R.mipmap.login_back);
            datas = bundle.getParcelableArrayList(TAG_DATA);
            index = bundle.getInt(TAG_INDEX);
            PhotoView imagePhotoView;
            ImageView point;
            llyPoint.removeAllViews();

            views = new ArrayList<View>();
            int margin = 0;
            int width = AppUtil.dip2px(context, 8);
            int left = getResources().getDimensionPixelSize(R.dimen.margin_normal);
            for (ImageInfo info : datas) {
                imagePhotoView = new PhotoView(context);
                // A non-zero drawable id wins, then a non-empty local path, and only then the url
                // joined to the server prefix.
                if (info.getDrawId() != 0)
                    imagePhotoView.setImageResource(info.getDrawId());
                else {
                    if (AppUtil.isNoEmpty(info.getPath())) {
                        ComUtil.displayImage(context, imagePhotoView, info.getPath());
                    } else {
                        ComUtil.displayImage(context, imagePhotoView, "http://api.shop.example/" + info.getUrl());
                    }
                }
                imagePhotoView.setOnViewTapListener(this);
                imagePhotoView.setOnPhotoTapListener(this);
                imagePhotoView.setOnLongClickListener(this);
                views.add(imagePhotoView);

                margin++;
                point = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, width);
                layoutParams.leftMargin = left;
                point.setLayoutParams(layoutParams);
                point.setImageResource(R.drawable.btn_circle_selector);
                // margin is 1-based, so margin - 1 is the dot's zero-based position. Only the dot
                // at the start index begins selected.
                if (margin - 1 == index) {
                    point.setSelected(true);
                }
                llyPoint.addView(point);
            }
            updateUI();
        } else {
            finish();
        }
    }

    public void updateUI() {
        //布局需要更新
        if (null == adapter) {
            adapter = new ViewPagerAdapter(views);
            vPager.setAdapter(adapter);
            // Index 0 needs no jump, and values outside 0..size-1 are ignored. With 3 images and
            // index 7, the pager stays on the first page.
            if (index > 0 && index < datas.size()) {
                vPager.setCurrentItem(index);
            }
        } else {
            adapter.refresh(views);
        }
        llyPoint.setVisibility((datas.size() > 1 ? View.VISIBLE : View.GONE));
        llyPoint.setVisibility(View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // Java evaluates left to right, so position + 1 is integer addition before the string
        // concatenation. Position 0 of 4 images shows "1/4".
        setTitle(position + 1 + "/" + datas.size());
        this.index = position;
        int childCount = llyPoint.getChildCount();
        for (int i = 0; i < childCount; i++)
            llyPoint.getChildAt(i).setSelected(i == position);
    }

    @Override
    public void onPhotoTap(View imageView, float x, float y) {
        MyLog.e(getClass(), "onPhotoTap");
        finish();
    }

    @Override
    public void onOutsidePhotoTap() {
        MyLog.e(getClass(), "onOutsidePhotoTap");

    }

    @Override
    public boolean onLongClick(View v) {
        MyLog.e(getClass(), "onLongClick");
        showSaveDlg();
        // Returning true consumes the long press, so no other long-click handling runs after the
        // dialog opens.
        return true;
    }

    private void showSaveDlg() {
        // Entries that have only a drawable id or a local path have an empty url and get no save
        // dialog. The dialog instance is built once and reused.
        if (AppUtil.isNoEmpty(datas.get(vPager.getCurrentItem()).getUrl())) {
            if (null == saveDlg) {
                saveDlg = new SaveDialog(context);
                saveDlg.setListener(new BaseDialog.IConfirmListener() {
                    @Override
                    public void onDlgConfirm(BaseDialog dialog) {
                        downAndSave();
                    }
                });
            }
            saveDlg.show();
        }
    }

    private void downAndSave() {
        // Returns early when permission is not yet available. onRequestPermissionsResult later
        // tells the user to retry.
        if (!ComUtil.requesStoragetPermission(this)) {
            return;
        }
        String url = datas.get(vPager.getCurrentItem()).getUrl();
        String path = AppUtil.getCachePathAlbum(context);
        if (null == path) {
            MyToast.show(context, "您没有文件存储权限");
            return;
        }
        // The md5 of the url plus ".jpg" gives a stable name per url, which is what lets the
        // exists() check catch a second save of the same image.
        String name = SignUtils.md5(url) + ".jpg";
        File file = new File(path, name);
        if (file.exists()) {
            MyToast.show(context, "您已经保存该图片");
        } else {
            // Fetches the picture shown (from Glide's cache when it has it) and writes it as a JPEG.
            new Thread(() -> {
                // submit().get() blocks until Glide delivers the bitmap, which is why this runs on
                // a separate thread. try-with-resources closes the stream on both success and
                // failure, and quality 100 is the JPEG maximum.
                try (FileOutputStream out = new FileOutputStream(file)) {
                    Glide.with(context).asBitmap().load("http://api.shop.example/" + url).submit().get()
                            .compress(Bitmap.CompressFormat.JPEG, 100, out);
                    // Toasts are posted back with runOnUiThread because this code runs on the
                    // worker thread.
                    runOnUiThread(() -> MyToast.show(context, "图片已保存到" + path));
                } catch (Exception e) {
                    // Deleting the file on any failure removes a partial or empty file, so a later
                    // attempt is not mistaken for an already saved image.
                    file.delete();
                    runOnUiThread(() -> MyToast.show(context, "图片保存失败"));
                }
            }).start();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2002:
                // Only code 2002 is handled. The permission is re-checked directly, and the user
                // is asked to save again once it is granted.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    MyToast.show(context, "获取权限成功，请重新保存图片");
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onViewTap(View imageView, float x, float y) {
        MyLog.e(getClass(), "onViewTap");
        finish();
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_image;
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }
}
