/*
 * Base screen that the app's activities extend. onCreate runs init, then initPresenter, initView
 * and initData, in that order. init sets the layout, registers the activity with MyApplication,
 * and restores the saved login from MyShare into userDeta. Unless ownTitleBar opts out, init also
 * makes sure a toolbar exists, wrapping the subclass layout in act_base when needed. Header
 * helpers inflate the title and left/right views into that toolbar on demand, and every click they
 * wire goes through onClick, which routes it to the overridable hooks. One progress dialog is
 * reused across calls, and Rx disposables gathered through addSubscription are disposed in
 * onDestroy.
 */
package com.torvero.jialebang.common;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.interf.IBaseActivity;
import com.torvero.jialebang.ui.base.BaseView;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.web.WebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.LogUtils;
import com.torvero.jialebang.utils.StatusBarHelper;
import com.torvero.jialebang.utils.StringUtils;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * Acts as its own click listener and camera callback, so subclasses override the hooks
 * (onLeftClick, onRightClick, retry, the camera callbacks) rather than registering listeners.
 */
public abstract class BaseActivity extends AppCompatActivity implements IBaseActivity, CameraUtil.CameraDealListener, View.OnClickListener, BaseView {

    /**
     * Bundle数据传递
     */
    public static final String BUNDLE = "TAG_BUNDLE";

    /**
     * activity之间跳转
     */
    public static final String LAST_ACT = "LAST_ACT";

    /**
     * Assigned in the field initializer, so it already points at this activity before onCreate; it
     * is used for inflation, toasts and permission checks.
     */
    public Context context = this;
    /*** 标题 */
    protected Toolbar toolbar;
    /**
     * Container in act_base that receives the subclass layout when that layout has no toolbar of
     * its own; it stays null when the subclass layout already contains head_toolBar. The
     * network-error dialog hides it and cancelProgressDialog shows it again.
     */
    private FrameLayout flyMain;
    private MyApplication app;
    protected MyShare myShare;
    /**
     * Created lazily once and then reused; each buildProgressDialog call swaps its content view.
     */
    private Dialog progressDialog;
    /**
     * Null means no stored login; checkLogin relies on this.
     */
    public LoginBean.DataBean userDeta;
    public EditText editText;

    /**
     * Filled by addSubscription and disposed once, after super.onDestroy.
     */
    CompositeDisposable subscriptions = new CompositeDisposable();

    /**
     * White bar with dark icons; init calls this only on the ownTitleBar path.
     */
    protected void setStatusBar() {
        setStatusBarColor(R.color.white);
        StatusBarHelper.setLightStatusBar(this, true);
    }

    /**
     * 状态栏颜色设置
     */
    protected void setStatusBarColor(int resId) {
        StatusBarHelper.setStatusBarColor(this, resId);
    }

    /**
     * 判断标题栏是否为沉浸式状态栏
     */
    protected boolean isTranslucentStatus() {
        return false;
    }

    /**
     * 自己集成处理标题栏
     */
    protected boolean ownTitleBar() {
        return false;
    }

    /**
     * Reached when the retry button of the error dialog is clicked.
     */
    protected void retry() {
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: init must set the content view and toolbar before initView looks up
        // views, and userDeta is already loaded when initPresenter and initData run.
        super.onCreate(savedInstanceState);
        LogUtils.INSTANCE.d(getClass().getSimpleName() + "  onCreate...");

        init();
        initPresenter();
        initView();
        initData();
    }

    /**
     * 配置信息初始化
     */
    private void init() {
        // A subclass returning 0 makes init stop before any setup, so app, myShare and toolbar
        // stay null and the header helpers cannot be used.
        int layoutId = initLayoutId();
        if (layoutId == 0) {
            MyLog.e(getClass(), "initLayoutId not call");
            return;
        }
        setContentView(layoutId);
        // If the application object is not a MyApplication, the cast fails and the whole process
        // exits.
        try {
            app = (MyApplication) getApplication();
        } catch (Exception e) {
            MyLog.e(getClass(), "MyApplication Exception");
            System.exit(0);
            return;
        }
        app.addActivity(this);
        myShare = MyApplication.myShare;
        // The login is stored as JSON under USERDATA; an empty or missing value leaves userDeta
        // null.
        String loginResult = myShare.getString("USERDATA");
        if (AppUtil.isNoEmpty(loginResult)) {
            Gson gson = new Gson();
            userDeta = gson.fromJson(myShare.getString("USERDATA"), LoginBean.DataBean.class);
        }

        // With ownTitleBar the toolbar field stays null, so header helpers such as setTitle must
        // not be called.
        if (ownTitleBar()) {//自己处理标题栏
            setStatusBar();
            return;
        }

        boolean tag = true;
        toolbar = getView(R.id.head_toolBar);
        if (toolbar == null) {
            tag = false;
            setContentView(R.layout.act_base);
            toolbar = getView(R.id.head_toolBar);
        }
        // The built-in title is cleared so that only the centered view added by setTitle shows.
        toolbar.setTitle("");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int ty = getStatusBarHeight();
            // Only subclasses that opt in and run on a device reporting a status bar height get a
            // translucent bar. The toolbar is then padded down by that height and made taller by
            // the same amount: with header_height at 150px and a 60px bar it becomes 210px tall
            // with 60px top padding.
            if (isTranslucentStatus() && ty > 0) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                toolbar.setPadding(0, ty, 0, 0);
                if (toolbar.getLayoutParams() != null) {
                    toolbar.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.header_height) + ty;
                }
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        }

        setSupportActionBar(toolbar);
        flyMain = getView(R.id.base_flyMain);
        // Tapping empty space in the wrapper container hides the keyboard through onClick.
        if (!tag && flyMain != null) {
            View.inflate(context, layoutId, flyMain);
            flyMain.setOnClickListener(this);
        }

    }

    /**
     * 获取状态栏的高度
     */
    public int getStatusBarHeight() {
        int statusBarHeight = 0;
        // Looks up the platform's status_bar_height dimension and returns 0 when it is absent.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    public MyApplication getApp() {
        return app;
    }

    /**
     * 隐藏标题
     */
    protected void hideHeader() {
        if (toolbar != null) {
            toolbar.setVisibility(View.GONE);
        }
    }

    /**
     * 获取传递数据
     */
    protected Bundle getBundle() {
        // startAct adds this extra only for a non-null bundle, so null here means the caller
        // passed none.
        if (getIntent().hasExtra(BUNDLE)) {
            return getIntent().getBundleExtra(BUNDLE);
        }
        return null;
    }

    /**
     * 标题
     */
    @Override
    public void setTitle(int resId) {
        setTitle(getString(resId));
    }
    protected void setToolbarBackground(int resId) {
        toolbar.setBackgroundResource(resId);
    }
    @Override
    public void setTitle(CharSequence title) {
        // The centered title view is inflated only on the first call; later calls reuse it by id.
        if (toolbar.findViewById(R.id.head_vTitle) == null) {
            View view = View.inflate(context, R.layout.in_head_title, null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            toolbar.addView(view, params);
        }
        TextView tvTitle = getView(toolbar, R.id.head_vTitle);
        tvTitle.setText(title);
    }
    public void setTitleBold(boolean isBold) {
        // Inflates the same title view if it is missing, so this can be called before setTitle.
        if (toolbar.findViewById(R.id.head_vTitle) == null) {
            View view = View.inflate(context, R.layout.in_head_title, null);
            Toolbar.LayoutParams params = new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT, Toolbar.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            toolbar.addView(view, params);
        }
        TextView tvTitle = getView(toolbar, R.id.head_vTitle);
        TextPaint paint = tvTitle.getPaint();
        paint.setFakeBoldText(isBold);
    }

    /**
     * 左边文字
     */
    protected void setHeaderLeftTxt(int resId) {
        // Ignores ids of 0 or less. On first use the layout is inflated straight into the toolbar,
        // which View.inflate returns as the root, and the click listener is attached only then;
        // later calls just change the text. It shares the head_vLeft id with setHeaderLeft.
        if (resId > 0) {
            if (toolbar.findViewById(R.id.head_vLeft) == null) {
                View view = View.inflate(context, R.layout.in_head_tleft, toolbar);
                TextView tvLeft = getView(view, R.id.head_vLeft);
                tvLeft.setOnClickListener(this);
                tvLeft.setText(resId);
            } else {
                TextView tvLeft = getView(toolbar, R.id.head_vLeft);
                tvLeft.setText(resId);
            }
        }
    }

    /**
     * 左边图片
     */
    protected void setHeaderLeft(int resId) {
        if (resId > 0) {
            if (toolbar.findViewById(R.id.head_vLeft) == null) {
                View view = View.inflate(context, R.layout.in_head_left, toolbar);
                ImageView tvLeft = getView(view, R.id.head_vLeft);
                tvLeft.setOnClickListener(this);
                tvLeft.setImageResource(resId);
            } else {
                ImageView tvLeft = getView(toolbar, R.id.head_vLeft);
                tvLeft.setImageResource(resId);
            }
        }
    }

    /**
     * 左边图片
     */
    protected void setHeaderLeftLeft(int resId) {
        if (resId > 0) {
            // Uses its own id, so it can sit beside the head_vLeft view and routes to
            // onLeftLeftClick.
            if (toolbar.findViewById(R.id.head_vLeft_vLeft) == null) {
                View view = View.inflate(context, R.layout.in_head_left_left, toolbar);
                ImageView tvLeft = getView(view, R.id.head_vLeft_vLeft);
                tvLeft.setOnClickListener(this);
                tvLeft.setImageResource(resId);
            } else {
                ImageView tvLeft = getView(toolbar, R.id.head_vLeft_vLeft);
                tvLeft.setImageResource(resId);
            }
        }
    }

    /**
     * 右边文字
     */
    protected void setHeaderRightTxt(int resId) {
        if (resId > 0) {
            // Shares head_vRight with setHeaderRight; clicks reach onRightClick with the view.
            if (toolbar.findViewById(R.id.head_vRight) == null) {
                View view = View.inflate(context, R.layout.in_head_tright, toolbar);
                TextView tvLeft = getView(view, R.id.head_vRight);
                tvLeft.setOnClickListener(this);
                tvLeft.setText(resId);
            } else {
                TextView tvLeft = getView(toolbar, R.id.head_vRight);
                tvLeft.setText(resId);
            }
        }
    }

    /**
     * 右边图片
     */
    protected void setHeaderRight(int resId) {
        if (resId > 0) {
            if (toolbar.findViewById(R.id.head_vRight) == null) {
                View view = View.inflate(context, R.layout.in_head_right, toolbar);
                ImageView tvLeft = getView(view, R.id.head_vRight);
                tvLeft.setOnClickListener(this);
                tvLeft.setImageResource(resId);
            } else {
                ImageView tvLeft = getView(toolbar, R.id.head_vRight);
                tvLeft.setImageResource(resId);
            }
        }
    }

    protected View getHeader() {
        return toolbar;
    }

    /**
     * The header getters return null until the matching setter has inflated the view.
     */
    protected View getHeaderTitle() {
        return toolbar.findViewById(R.id.head_vTitle);
    }

    protected View getHeaderRight() {
        return toolbar.findViewById(R.id.head_vRight);
    }

    protected View getHeaderLeft() {
        return toolbar.findViewById(R.id.head_vLeft);
    }

    protected View getHeaderLeftLeft() {
        return toolbar.findViewById(R.id.head_vLeft_vLeft);
    }

    /**
     * 点击响应
     */
    @Override
    public void onClick(View v) {
        // The keyboard is hidden even for clicks that the fast-click guard then drops.
        KeyBoardCancle();
        if (AppUtil.isFastClick()) { // 防止快速连击两次。
            return;
        }
        // The toolbar views, the retry button and the wrapper container are routed by id; any
        // other view wired through getViewAndClick or setOnClickListener ends up in onViewClick.
        if (v.getId() == R.id.head_vLeft) {//head_vLeft
            onLeftClick();
        } else if (v.getId() == R.id.head_vLeft_vLeft) {
            onLeftLeftClick();
        } else if (v.getId() == R.id.head_vRight) {//head_vRight
            onRightClick(v);
        } else if (v.getId() == R.id.btn_retry) {//btn_retry
            retry();
        } else if (v.getId() == R.id.base_flyMain) {//base_flyMain
            hintKeyboard(v);
        } else {//onViewClick
            onViewClick(v);
        }

    }

    /**
     * 收起输入法
     *
     */
    private void hintKeyboard(View view)
    {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the clicked container's window token, which belongs to the activity window.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onLeftClick() {
        KeyBoardCancle();
        // The default back action closes the screen, which also runs the overridden finish.
        finish();
    }

    @Override
    public void onRightClick(View v) {

    }

    public void onLeftLeftClick() {
        KeyBoardCancle();
    }

    public void KeyBoardCancle() {
        // peekDecorView returns null before the window has a decor, in which case nothing is
        // hidden.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void startAct(Class<?> class2) {
        startAct(class2, null);
    }

    public void startAct(Class<?> class2, Bundle bundle) {
        startAct(null, class2, bundle);
    }

    /**
     * The caller's simple class name always goes under LAST_ACT, so the target can tell which
     * screen opened it. The slide animation mirrors the one in finish.
     */
    protected void startAct(Intent intent, Class<?> class2, Bundle bundle) {
        if (intent == null) {
            intent = new Intent();
        }
        if (bundle != null) {
            intent.putExtra(BUNDLE, bundle);
        }
        intent.putExtra(LAST_ACT, getClass().getSimpleName());
        intent.setClass(this, class2);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);

    }

    /**
     * findViewById
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T getView(View view, int resId) {
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the result is assigned.
        return (T) view.findViewById(resId);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * findViewById
     */
    protected <T extends View> T getViewAndClick(int res) {
        // Throws a NullPointerException if the id is not in the current layout.
        T t = getView(res);
        t.setOnClickListener(this);
        return t;
    }

    /**
     * findViewById
     */
    protected <T extends View> T getViewAndClick(View view, int res) {
        T t = getView(view, res);
        t.setOnClickListener(this);
        return t;
    }

    protected void setOnClickListener(int res) {
        getView(res).setOnClickListener(this);
    }

    protected void setOnClickListener(View view, int res) {
        getView(view, res).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed, so its window does not outlive
        // the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        // In RxJava, once a CompositeDisposable is disposed it also disposes anything added to it
        // later.
        subscriptions.dispose();
    }

    /**
     * 未登录时跳转登录页
     *
     */
    protected boolean checkLogin() {
        // Opens the login screen and returns false, so callers should stop the guarded action when
        // they get false.
        if (userDeta == null) {
            startAct(LoginActivity.class);
            return false;
        }
        return true;
    }


    @Override
    public void onStartData() {

    }

    //=================================Intent===================================

    public void toNext(String content) {
        MyLog.d(getClass(), "toNext: " + content);
        if (content.startsWith("file://")) {
            Bundle bundle = new Bundle();
            bundle.putString("C_FLAG", content);
            startAct(WebActivity.class, bundle);
        }
    }

    @Override
    public void finish() {
        // app is null when init returned early, so the activity was never registered with the
        // application.
        if (app != null) {
            app.remove(this);
        }
        super.finish();
        overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
    }


    public void buildProgressDialog(boolean result) {
        buildProgressDialog(result, "");
    }

    /**
     * Chooses content in this order: a non-empty resultStr gives the loading layout with that
     * text; otherwise true gives the default loading text; false gives the error layout, hides
     * flyMain and wires btn_retry to retry. For example, buildProgressDialog(false) leaves the
     * main content hidden until cancelProgressDialog runs.
     */
    public void buildProgressDialog(boolean result, String resultStr) {
        if (progressDialog == null) {
            progressDialog = new Dialog(this, R.style.progress_dialog);
        }
        // Dismissing first lets the content view be swapped before the dialog is shown again.
        if (progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (AppUtil.isNoEmpty(resultStr)) {
            progressDialog.setContentView(R.layout.in_dialog);
            TextView tv = progressDialog.findViewById(R.id.id_tv_loadingmsg);
            tv.setText(resultStr);
        } else if (result) {
            progressDialog.setContentView(R.layout.in_dialog);
            TextView tv = progressDialog.findViewById(R.id.id_tv_loadingmsg);
            tv.setText("加载中...");
        } else {
            progressDialog.setContentView(R.layout.in_dialogerror);
            TextView tv = progressDialog.findViewById(R.id.id_tv_loadingmsg);
            tv.setText("您的网络出现了问题...");
            if (flyMain != null)
                flyMain.setVisibility(View.GONE);
            progressDialog.findViewById(R.id.btn_retry).setOnClickListener(this);
        }
        progressDialog.setCancelable(true);
        progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A dialog is not shown for an activity that is already finishing.
        if (!isFinishing()) {
            progressDialog.show();
        }
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            // Undoes the hiding done by the error variant of buildProgressDialog.
            if (flyMain != null)
                flyMain.setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }
    }

    //============================Camera相关==================================================

    @Override
    public void onCameraTakeSuccess(String path) {
    }

    @Override
    public void onCameraPickSuccess(String path) {

    }

    @Override
    public void onCameraCutSuccess(String path) {

    }

    @Override
    public void onCamerafail() {

    }

    /**
     * Set by subclasses that use CameraUtil; the storage-permission branch resumes its photo
     * dialog.
     */
    public CameraUtil camera;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2002:
                // Reads the current permission state rather than grantResults. For code 2002 a
                // grant reopens the camera's photo choice and a refusal shows a toast; code 2004
                // only reports the outcome.
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取文件写权限成功");
                    if (camera != null) {
                        camera.onDlgPhotoClick();
                    }
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
            case 2004:
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE)
                        == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取电话权限成功");
                } else {
                    MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void addSubscription(Disposable s) {
        // Null or already-disposed disposables are skipped rather than added.
        if (s != null && !s.isDisposed()) {
            subscriptions.add(s);
        }
    }

    @Override
    public Context _getContext() {
        return context;
    }

    @Override
    public String _getString(int resId) {
        // Resolves through StringUtils, not through this activity's own resources.
        return StringUtils.INSTANCE.getString(resId);
    }

    @Override
    public void error() {

    }

}
