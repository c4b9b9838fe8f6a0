/*
 * Base for the app's fragments that builds each fragment's view around a shared toolbar, loads the
 * saved login user, and runs initPresenter, initView and initData once per created view.
 * onCreateView either uses a child layout that already has a toolbar or wraps it in act_base, then
 * pads the toolbar when the host activity uses a translucent status bar. The header setters add
 * title, left and right slots to that toolbar and route their clicks through onClick to
 * overridable hooks. It also owns one progress/error dialog, an album-pick and crop flow driven by
 * activity and permission results, and a disposable container cleared when the view is destroyed.
 */
package com.torvero.jialebang.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.interf.IBaseActivity;
import com.torvero.jialebang.ui.base.BaseView;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.StringUtils;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public abstract class BaseFragment extends Fragment implements IBaseActivity, View.OnClickListener, CameraUtil.CameraDealListener, BaseView {


    /**
     * Host activity, set on every onCreateView; null until the first view is built.
     */
    public Context context;

    protected String TAG = getClass().getSimpleName();

    private MyApplication app;

    /**
     * Logged-in user parsed from the stored "USERDATA" JSON; stays null when nothing is stored.
     */
    public LoginBean.DataBean userDeta;

    private View statusbarBackground;

    private Toolbar toolbar;

    protected FrameLayout flyMain;

    private Dialog progressDialog;

    protected MyShare myShare;

    /**
     * Holds the Rx subscriptions added through addSubscription for the current view.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * Reset to false in onCreateView so onViewCreated runs the init sequence again for each new
     * view.
     */
    private boolean init;

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        context = getActivity();
        app = (MyApplication) getActivity().getApplication();
        myShare = MyApplication.myShare;
        // The shared store comes from a static set in MyApplication.onCreate, so it is non-null
        // only once the application has been created.
        if(AppUtil.isNoEmpty(myShare.getString("USERDATA"))){
            userDeta = new Gson().fromJson(myShare.getString("USERDATA"), LoginBean.DataBean.class);
        }
        View view = null;
        boolean isInjectBase = true;
        //Step 1 判断是否有子布局
        int layoutId = initLayoutId();
        // A zero layout id means the subclass supplies no content, and the base layout alone is
        // used.
        if (layoutId != 0) {
            view = inflater.inflate(layoutId, container, false);
            toolbar = getView(view, R.id.head_toolBar);
        }
        //没有子布局则直接注入base
        if (view == null || toolbar == null) {
            isInjectBase = false;
            view = inflater.inflate(R.layout.act_base, container, false);
            toolbar = getView(view, R.id.head_toolBar);
        }
        toolbar = getView(view, R.id.head_toolBar);
        toolbar.setTitle("");
        statusbarBackground = getView(view, R.id.status_bar_background);
        //只有4.4以上才能实现透明化状态栏
        int statusBarHeight = getStatusBarHeight();
        // getStatusBarHeight returns 0 when the system dimension is missing, which skips this
        // branch and keeps the separate status bar view.
        if (isTranslucentStatus() && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && statusBarHeight > 0) {
            statusbarBackground.setVisibility(View.GONE);
            // Top padding moves toolbar content below the status bar, and the height grows by the
            // same amount. For example, a 144 px header and a 72 px status bar give a 216 px
            // toolbar with 72 px top padding.
            toolbar.setPadding(0, statusBarHeight, 0, 0);
            if (toolbar.getLayoutParams() != null) {
                toolbar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.header_height) + statusBarHeight;
            }
        }
        flyMain = getView(view, R.id.base_flyMain);
        // Only for the wrapped case: a child layout that already had its own toolbar was returned
        // as the root and is not inflated twice.
        if (!isInjectBase && flyMain != null && layoutId > 0) {
            View.inflate(context, layoutId, flyMain);
        }
        init = false;
        return view;
    }

    protected void setStatusBarColor(int color) {
        ((BaseActivity) getActivity()).setStatusBarColor(color);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the presenter exists before views are bound, and views exist before data
        // is loaded into them.
        if (!init) {
            init = true;
            initPresenter();
            initView();
            initData();
        }
    }

    protected boolean isTranslucentStatus() {
        // Hosts that are not a BaseActivity never get a translucent status bar layout.
        if (getActivity() != null && getActivity() instanceof BaseActivity) {
            return ((BaseActivity) getActivity()).isTranslucentStatus();
        }
        return false;
    }

    /**
     * 获取状态栏高度
     */
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform dimension by name; a result of 0 means it was not found.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 隐藏标题头部
     */
    protected void hideHeader() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
        if (statusbarBackground != null) {
            statusbarBackground.setVisibility(View.GONE);
        }

    }


    /**
     * 界面销毁
     */

    @Override
    public void onDestroyView() {
        // The container is created once per fragment instance. Clearing disposes the current
        // subscriptions and keeps the container usable for the next view.
        subscriptions.clear();
        super.onDestroyView();
    }

    /**
     * 获取Application
     */
    public MyApplication getApp() {
        return app;
    }

    /**
     * 设置标题
     *
     * @param title 标题字符串资源
     */
    public void setTitle(int title) {
        setTitle(getString(title));
    }

    /**
     * 设置标题
     *
     * @param title 标题
     */
    public void setTitle(CharSequence title) {
        // The title view is inflated once, centred in the toolbar; later calls find the same
        // TextView by id and only change its text.
        if (getHeaderTitle() == null) {
            View fl_title = View.inflate(context, R.layout.in_head_title, null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                    Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            toolbar.addView(fl_title, params);
        }
        TextView txtTitle = getView(toolbar, R.id.head_vTitle);
        txtTitle.setText(title);
    }

    /**
     * 左边标题
     *
     * @param txt
     */
    protected void setHeaderLeftTxt(int txt) {
        // Ids of 0 or less are ignored. The first call inflates the slot into the toolbar and
        // registers this fragment as its click listener; later calls only update the content.
        if (txt > 0) {
            if (getHeaderLeft() == null) {
                // setHeaderLeftTxt and setHeaderLeft both use the head_vLeft id, so whichever runs
                // first creates the slot the other then finds.
                View vLeft = View.inflate(context, R.layout.in_head_tleft, toolbar);
                TextView txtLeft = getView(vLeft, R.id.head_vLeft);
                txtLeft.setOnClickListener(this);
                txtLeft.setText(txt);
            } else {
                TextView txtLeft = getView(toolbar, R.id.head_vLeft);
                txtLeft.setText(txt);
            }
        }
    }

    /**
     * 左边图标
     *
     * @param resId
     */
    protected void setHeaderLeft(int resId) {
        if (resId > 0) {
            ImageView imgLeft = null;
            if (getHeaderLeft() == null) {
                View vLeft = View.inflate(context, R.layout.in_head_left, toolbar);
                imgLeft = getView(vLeft, R.id.head_vLeft);
                imgLeft.setOnClickListener(this);
                imgLeft.setImageResource(resId);
            } else {
                imgLeft = getView(toolbar, R.id.head_vLeft);
                imgLeft.setImageResource(resId);
            }
        }
    }

    /**
     * 左边的图标
     *
     * @param resId
     */
    protected void setHeaderLeftLeft(int resId) {
        if (resId > 0) {
            if (getHeaderLeftLeft() == null) {
                View vLeftLeft = View.inflate(context, R.layout.in_head_left_left, toolbar);
                ImageView imgLeftLeft = getView(vLeftLeft, R.id.head_vLeft_vLeft);
                imgLeftLeft.setOnClickListener(this);
                imgLeftLeft.setImageResource(resId);
            } else {
                ImageView imgLeftLeft = getView(toolbar, R.id.head_vLeft_vLeft);
                imgLeftLeft.setImageResource(resId);
            }
        }
    }

    /**
     * 右边文字
     *
     * @param txt
     */
    protected void setHeaderRightTxt(int txt) {
        if (txt > 0) {
            // Shares head_vRight with setHeaderRight, so only one right slot is ever inflated.
            if (toolbar.findViewById(R.id.head_vRight) == null) {
                View vRight = View.inflate(context, R.layout.in_head_tright, toolbar);
                TextView txtRight = getView(vRight, R.id.head_vRight);
                txtRight.setOnClickListener(this);
                txtRight.setText(txt);
            } else {
                TextView txtRight = getView(toolbar, R.id.head_vRight);
                txtRight.setText(txt);
            }
        }
    }

    /**
     * 右边的图标
     *
     * @param resId
     */
    protected void setHeaderRight(int resId) {
        if (resId > 0) {
            if (toolbar.findViewById(R.id.head_vRight) == null) {
                View vRight = View.inflate(context, R.layout.in_head_right, toolbar);
                ImageView imgRight = getView(vRight, R.id.head_vRight);
                imgRight.setOnClickListener(this);
                imgRight.setImageResource(resId);
            } else {
                ImageView imgRight = getView(toolbar, R.id.head_vRight);
                imgRight.setImageResource(resId);
            }
        }
    }

    /**
     * 右边的图标
     *
     * @param resId
     */
    protected void setHeaderRightRight(int resId) {
        if (resId > 0) {
            if (getHeaderRightRight() == null) {
                View vRightRight = View.inflate(context, R.layout.in_head_right_right, toolbar);
                ImageView imgRightRight = getView(vRightRight, R.id.head_vRight_vRight);
                imgRightRight.setOnClickListener(this);
                imgRightRight.setImageResource(resId);
            } else {
                ImageView imgRightRight = getView(toolbar, R.id.head_vRight_vRight);
                imgRightRight.setImageResource(resId);
            }
        }
    }

    /**
     * The header getters below search the toolbar by id and return null until the matching setter
     * has inflated that slot.
     */
    protected View getHeader() {
        return toolbar;
    }

    protected View getHeaderTitle() {
        View tv = toolbar.findViewById(R.id.head_vTitle);
        return tv;
    }

    protected View getHeaderRight() {
        View tv = toolbar.findViewById(R.id.head_vRight);
        return tv;
    }

    protected View getHeaderRightRight() {
        View tv = toolbar.findViewById(R.id.head_vRight_vRight);
        return tv;
    }

    protected View getHeaderLeft() {
        View tv = toolbar.findViewById(R.id.head_vLeft);
        return tv;
    }

    protected View getHeaderLeftLeft() {
        View tv = toolbar.findViewById(R.id.head_vLeft_vLeft);
        return tv;
    }


    /**
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        // Clicks that AppUtil reports as too fast are dropped before any dispatch.
        if (AppUtil.isFastClick()) {
            return;
        }
        if (v.getId() == R.id.head_vLeft) {
            onLeftClick();
        } else if (v.getId() == R.id.head_vRight) {
            onRightClick(v);
        } else if (v.getId() == R.id.head_vRight_vRight) {
            onRightRightClick(v);
        } else if (v.getId() == R.id.head_vLeft_vLeft) {
            onLeftLeftClick();
        } else if (v.getId() == R.id.btn_retry) {
            retry();
        } else {
            // Every other id lands here, including views registered through getViewAndClick, so
            // subclasses handle their own clicks by overriding onViewClick.
            onViewClick(v);
        }
    }

    @Override
    public void onLeftClick() {

    }

    public void onLeftLeftClick() {

    }

    @Override
    public void onRightClick(View v) {

    }

    public void onRightRightClick(View v) {

    }

    @Override
    public void onViewClick(View v) {

    }

    public <T extends View> T getView(View v, int id) {
        // Unchecked cast: the caller's target type decides T, so a wrong type fails with
        // ClassCastException where the result is assigned.
        return (T) v.findViewById(id);
    }

    public <T extends View> T getView(int id) {
        // Searches the fragment's root view, which Fragment.getView returns only after
        // onCreateView has returned.
        return (T) getView(getView(), id);
    }

    protected <T extends View> T getViewAndClick(int id) {
        T v = getView(id);
        v.setOnClickListener(this);
        return v;
    }

    protected <T extends View> T getViewAndClick(View v, int id) {
        T vv = getView(v, id);
        vv.setOnClickListener(this);
        return vv;
    }

    protected void startAct(Class<?> cls) {
        startAct(cls, null);
    }

    protected void startAct(Class<?> cls, Bundle bundle) {
        startAct(null, cls, bundle);
    }

    protected void startAct(Intent intent, Class<?> cls, Bundle bundle) {
        if (intent == null) intent = new Intent();
        // The target activity reads the bundle under "TAG_BUNDLE" and the sender's class name
        // under "LAST_ACT".
        if (bundle != null) intent.putExtra("TAG_BUNDLE", bundle);
        intent.putExtra("LAST_ACT", getClass().getSimpleName());
        intent.setClass(getActivity(), cls);
        getActivity().startActivity(intent);
        //切换的动画(滑入、滑出)
        getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    @Override
    public void error() {

    }

    /**
     * 错误回调重试
     */
    protected void retry() {

    }

    /**
     * 对话框
     */
    public void buildProgressDialog(boolean isnetStatus) {
        buildProgressDialog(isnetStatus, "");
    }

    public void buildProgressDialog(boolean isnetStatus, String msg) {
        // A single dialog is created lazily and reused; if it is showing, it is dismissed before
        // its content view is replaced.
        if (progressDialog == null) {
            progressDialog = new Dialog(getActivity(), R.style.progress_dialog);
        }
        if (progressDialog.isShowing()) progressDialog.dismiss();
        // A non-empty message always shows the loading layout with that text; with an empty
        // message, isnetStatus chooses between the default loading text and the error layout.
        if (AppUtil.isNoEmpty(msg)) {
            progressDialog.setContentView(R.layout.in_dialog);
            TextView message = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
            message.setText(msg);
        } else {
            if (isnetStatus) {
                progressDialog.setContentView(R.layout.in_dialog);
                TextView message = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                message.setText("加载中...");
            } else {
                progressDialog.setContentView(R.layout.in_dialogerror);
                TextView message = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
                message.setText("网络出现问题！");
                //隐藏首页
                flyMain.setVisibility(View.GONE);
                //刷新
                progressDialog.findViewById(R.id.btn_retry).setOnClickListener(this);
            }
        }
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        progressDialog.show();
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            flyMain.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }
    }


    /**
     * ******************************************************照相相关操作***************************************************
     */
    private CameraUtil camera;

    public void getPicturesFromAlbum() {
        // A new helper is created for each pick, so onActivityResult and the permission callback
        // act on the most recent one.
        camera = new CameraUtil(this, this);
        camera.onDlgPhotoClick();
    }

    @Override
    public void onCameraPickSuccess(String uri) {
        // The helper reports a missing permission as the "no jurisdiction" string, which is only
        // logged.
        if (uri != null && !uri.equals("no jurisdiction")) {
            Uri imageUri = Uri.parse("file://" + uri);
            // The local path is turned into a file URI and sent on to cropping with fixed
            // arguments; the cropped result arrives in onCameraCutSuccess.
            camera.cropImageUri(imageUri, 1, 1, 640);
        } else {
            MyLog.d(getClass(), "uri == null || uri.equals(\"no jurisdiction\")");
        }

    }

    @Override
    public void onCameraTakeSuccess(String uri) {

    }

    @Override
    public void onCameraCutSuccess(String uri) {
        MyLog.d("uri = " + uri);
    }

    @Override
    public void onCamerafail() {

    }


    /**
     * *********************************************************************************************
     */

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MyLog.d("requestCode：" + requestCode);
        // Results are forwarded only once getPicturesFromAlbum has created the helper.
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2002) { // 权限操作结果
            // Checks the current permission state rather than grantResults. When it is granted,
            // the photo dialog is reopened so the pick that asked for permission can continue.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取文件写权限成功");
                if (camera != null) {
                    camera.onDlgPhotoClick();
                }
            } else {
                MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
            }
        }
    }

    @Override
    public Context _getContext() {
        return context;
    }

    @Override
    public String _getString(int id) {
        return StringUtils.INSTANCE.getString(id);
    }

    @Override
    public void addSubscription(Disposable subscription) {
        // Null and already disposed subscriptions are not added to the container.
        if (subscription != null && !subscription.isDisposed()) {
            subscriptions.add(subscription);
        }
    }

    @Override
    public void initPresenter() {
        //do nth
    }

    protected boolean checkLogin() {
        // Throws ClassCastException when the host is not a BaseActivity.
        BaseActivity activity = (BaseActivity) getActivity();
        return activity.checkLogin();
    }

    @Override
    public void onStartData() {

    }
}
