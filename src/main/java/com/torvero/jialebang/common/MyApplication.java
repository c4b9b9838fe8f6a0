/*
 * Application subclass holding process-wide state: a static instance, the shared MyShare store, a
 * debug flag, activity lists and a key/value map for handing objects between screens. A static
 * block sets default refresh header and footer creators before any refresh layout is built.
 * onCreate fills the static fields, and initSDK reads them afterwards, so SDK setup works only
 * after the application has been created. The activity helpers finish screens in bulk or one at a
 * time.
 */
package com.torvero.jialebang.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.tencent.bugly.Bugly;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.Config;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.common.QueuedWork;
import com.torvero.jialebang.R;
import com.torvero.jialebang.lib.bluetooth.BluetoothHelper;
import com.torvero.jialebang.lib.bluetooth.util.LogUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyApplication extends Application {

    /**
     * Copy-on-write list, so the loops below can call finish while the list changes without a
     * ConcurrentModificationException.
     */
    public List<Activity> acts;
    /**
     * Plain lists exposed through getAct and getAct1, which callers fill themselves.
     */
    private List<Activity> act = new ArrayList<>();
    private List<Activity> act1 = new ArrayList<>();

    private static MyApplication app;
    private HashMap<String, Object> hashMap;

    public static boolean debug;

    public static MyShare myShare;

    static {
        // Runs when the class loads, so every SmartRefreshLayout created later gets a white-themed
        // classic header and a footer with 20-size drawables.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> {
            layout.setPrimaryColorsId(R.color.white);
            return new ClassicsHeader(context);
        });
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new ClassicsFooter(context).setDrawableSize(20));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getApp and the static SDK setup see this instance.
        app = this;
        acts = new CopyOnWriteArrayList<Activity>();
        hashMap = new HashMap<>();
        debug = isApkInDebug(getApplicationContext());
        myShare = new MyShare(getApplicationContext());
    }

    public static void initSDK() {
        // Uses the static instance and debug flag, both set in onCreate; calling this earlier
        // passes null to every SDK.
        SDKInitializer.initialize(app);
        QueuedWork.isUseThreadPool = false;
        JPushInterface.setDebugMode(debug);
        JPushInterface.init(app);
        LogUtil.d("RegistrationID:" + JPushInterface.getRegistrationID(app));
        BluetoothHelper.initialize(app);
        initUm();
        //bugly
        Bugly.init(app, "YOUR_BUGLY_APP_ID", false);
    }

    /**
     * 关闭android 9.0 的隐藏API警告弹窗
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化友盟
     */
    private static void initUm() {
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(app, "YOUR_UMENG_APPKEY", "jialebang", UMConfigure.DEVICE_TYPE_PHONE, null);
        Config.DEBUG = false;
        UMShareAPI.get(app);
        //微信 appid appsecret
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        //QQ
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
        //新浪微博
        PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY",
                "YOUR_WEIBO_APP_SECRET",
                "https://sns.whalecloud.com/sina2/callback");
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }


    public static MyApplication getApp() {
        // Only logs; callers still receive null.
        if (app == null) {
            MyLog.d("Null is Application");
        }
        return app;
    }

    /**
     * 移除Activity
     *
     * @param it
     */
    public void remove(Activity it) {
        // Also guards against a call before onCreate has created the list.
        if (acts == null || acts.isEmpty()) {
            return;
        }
        acts.remove(it);
    }

    /**
     * 保存一个activity
     *
     * @param it
     */
    public void saveOneActivity(Activity it) {
        if (acts == null || acts.isEmpty()) {
            return;
        }
        // Finishes every other activity but leaves them all in acts; entries are removed only
        // through remove.
        for (Activity act : acts) {
            if (it != act) {
                act.finish();
            }
        }
    }


    /**
     * 添加Activity
     *
     * @param it
     */
    public void addActivity(Activity it) {
        // Removing first moves an activity already in the list to the end, so it is never listed
        // twice.
        remove(it);
        acts.add(it);
    }

    /**
     * 清除Activity
     */
    public void clear() {
        if (acts == null || acts.isEmpty()) {
            return;
        }
        for (Activity it : acts) {
            it.finish();
        }
        acts.clear();
    }

    //快速传递一些值
    public void putValue(String key, Object val) {
        if (hashMap == null) {
            hashMap = new HashMap<>();
        }
        hashMap.put(key, val);
    }

    public Object getValue(String key) {
        // A missing key and a key stored with a null value both return null.
        if (hashMap == null || !hashMap.containsKey(key)) {
            return null;
        }
        return hashMap.get(key);
    }

    public void removeValue(String key) {
        if (hashMap == null || !hashMap.containsKey(key)) {
            return;
        }
        hashMap.remove(key);
    }

    public static boolean isApkInDebug(Context context) {
        boolean isDebugger = false;
        try {
            // Tests the FLAG_DEBUGGABLE bit of the installed app; any failure leaves the result
            // false.
            isDebugger = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // ignore
        }
        return isDebugger;
    }

    public List<Activity> getAct() {
        return act;
    }

    /**
     * 销毁所有界面
     *
     */
    public void removeAct() {
        // Finishes every listed activity but does not empty the list.
        for (Activity act1 : act) {
            act1.finish();
        }
    }

    /**
     * 销毁当前界面
     *
     */
    public void removeThisAct(Activity a) {
        // With an empty list, the activity is not finished either.
        if (act == null || act.isEmpty()) {
            return;
        }
        a.finish();
        act.remove(a);
    }

    public List<Activity> getAct1() {
        return act1;
    }


    /**
     * 销毁所有界面
     *
     */
    public void removeAct(List<Activity> act) {
        for (Activity act1 : act) {
            act1.finish();
        }
    }

    /**
     * 销毁当前界面
     *
     */
    public void removeThisAct(Activity a, List<Activity> act) {
        // Same as removeThisAct(Activity), but for a list the caller supplies.
        if (act == null || act.isEmpty()) {
            return;
        }
        a.finish();
        act.remove(a);
    }
}
