/*
 * Shows a swipeable run of guide images built in code, then leads to MainActivity. initView
 * creates the pager and two overlay buttons, and initData fills three bundled images and shows
 * them right away. loadData then asks the server for replacement images and, when fewer come back,
 * trims pages and indicator dots. addOnPage and setOnTouch take the index of the final page and
 * are called again whenever that index changes, so the button swap follows the current page count.
 * Either button ends the activity through onViewClick.
 */
package com.torvero.jialebang.ui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GuideBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.view.GuideScrollView;

import io.reactivex.disposables.Disposable;

import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends BaseActivity {

    private static final String DEF_GUIDE1 = "DEF_GUIDE1";
    private static final String DEF_GUIDE2 = "DEF_GUIDE2";
    private static final String DEF_GUIDE3 = "DEF_GUIDE3";
    /**
     * Root view of the activity and holder of the image pages, indicator dots and both buttons;
     * set in initView and used by every later step.
     */
    private GuideScrollView vpager;
    private Button btnEnter;
    private Button btnExperience;
    /**
     * X of the first down or move seen on the final page; zero means none is recorded, and it is
     * reset to zero on release.
     */
    private float startX;
    private boolean canToMain = false;

    @Override
    protected boolean isTranslucentStatus() {
        return true;
    }

    @Override
    public void initView() {
        // Lets the pager draw under the status bar, which is why the skip button's top margin adds
        // getStatusBarHeight.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        vpager = new GuideScrollView(context);
        vpager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(vpager);
        // Skip button, pinned top-right; visible on every page except the last.
        btnEnter = new Button(context);
        btnEnter.setText("跳过");
        btnEnter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        btnEnter.setMinHeight(0);
        btnEnter.setGravity(Gravity.CENTER);
        btnEnter.setTextColor(getResources().getColor(R.color.white));
        btnEnter.setBackgroundResource(R.drawable.btn_white_border_selector);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.margin_normal);
        // Sized 40dp square, with twice the normal margin from the right edge.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_40), getResources().getDimensionPixelSize(R.dimen.dp_40));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.dp_6);
        layoutParams.rightMargin = dimensionPixelSize * 2;
        btnEnter.setOnClickListener(this);
        btnEnter.setMinimumHeight(0);
        vpager.addView(btnEnter, layoutParams);
        vpager.hidePoint();

        // Bottom-centred call-to-action, 170dp by 40dp with a 30dp bottom margin, shown only on
        // the last page.
        btnExperience = new Button(context);
        btnExperience.setText("立即体验");
        btnExperience.setMinHeight(0);
        btnExperience.setGravity(Gravity.CENTER);
        btnExperience.setTextColor(getResources().getColor(R.color.white));
        btnExperience.getPaint().setFakeBoldText(true);
        btnExperience.setBackgroundResource(R.drawable.btn_selector);
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dp_170), getResources().getDimensionPixelSize(R.dimen.dp_40));
        layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams2.setMargins(0, 0, 0, AppUtil.dip2px(context,30));

        btnExperience.setOnClickListener(this);
        btnExperience.setMinimumHeight(0);
        vpager.addView(btnExperience, layoutParams2);
        // Starts hidden because the pager opens on page 0, and addOnPage only swaps the buttons
        // once a page is selected.
        btnExperience.setVisibility(View.GONE);
    }

    @Override
    public void initData() {

        // Local images give a full three-page guide even if the request below fails or returns
        // nothing.
        int guide1 = R.mipmap.def_guide1;
        vpager.addImage(guide1);

        int guide2 = R.mipmap.def_guide2;
        vpager.addImage(guide2);

        int guide3 = R.mipmap.def_guide3;
        vpager.addImage(guide3);

        // Index 2 is the last of the three pages just added.
        setOnTouch(2);
        addOnPage(2);

        vpager.show();

        // Runs after show, so the defaults are on screen while the request is in flight.
        loadData();
    }

    /**
     * size is the index of the final page, not a count. With three pages it is 2: selecting page 2
     * hides skip and shows the experience button, and any other page does the reverse.
     */
    public void addOnPage(int size) {
        vpager.getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int arg0) {
                btnEnter.setVisibility(arg0 != size ? View.VISIBLE : View.GONE);
                btnExperience.setVisibility(arg0 != size ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    /**
     * w is the final page index; while the pager is on it, the first x of a gesture is stored in
     * startX. setOnTouchListener keeps only the latest listener, so a later call moves this to the
     * new final page.
     */
    public void setOnTouch(int w) {

        vpager.getViewPager().setOnTouchListener((view, motionEvent) -> {
            if (vpager.getPostion() == w) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        if (startX == 0) {
                            startX = motionEvent.getX();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        motionEvent.getX();
                        startX = 0;
                        break;
                }
            }
            // Returning false leaves the event unconsumed, so the ViewPager still scrolls.
            return false;
        });
    }

    private void loadData() {
        // The request's Disposable is registered under the key guide with RxApiManager.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService(context).guide("2")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<GuideBean>() {

                    @Override
                    protected void _onNext(GuideBean o) {
                        MyLog.d(new Gson().toJson(o));
                        // Only a code of 0 replaces images; any other code leaves the three
                        // defaults in place.
                        if (o.getCode() == 0) {
                            List<View> views = vpager.getViews();
                            ImageView imageView;
                            // Only indexes 0 to 2 are handled, so items past the third are
                            // ignored; each image falls back to the matching bundled one while
                            // loading and on error.
                            for (int i = 0; i < o.getData().size(); i++) {
                                if (i == 0) {
                                    imageView = (ImageView) views.get(i);
                                    Glide.with(context).load("http://api.homeservice.example/" + o.getData().get(i).getImg_path()).placeholder(R.mipmap.def_guide1).error(R.mipmap.def_guide1).into(imageView);

                                    // With one item both later pages go. Starting from three
                                    // views, the first check removes index 2, leaving two, so the
                                    // second check also passes and removes index 1; each removal
                                    // also drops the last indicator dot.
                                    if (o.getData().size() == 1) {
                                        if (views.size() == 3) {
                                            views.remove(2);
                                            vpager.getLlyPoint().removeViewAt(vpager.getLlyPoint().getChildCount() - 1);
                                        }
                                        if (views.size() == 2) {
                                            views.remove(1);
                                            vpager.getLlyPoint().removeViewAt(vpager.getLlyPoint().getChildCount() - 1);
                                        }
                                        setOnTouch(0);
                                        addOnPage(0);
                                    }
                                } else if (i == 1) {
                                    imageView = (ImageView) views.get(i);
                                    Glide.with(context).load("http://api.homeservice.example/" + o.getData().get(i).getImg_path()).placeholder(R.mipmap.def_guide2).error(R.mipmap.def_guide2).into(imageView);
                                    // With two items only the third page and its dot are removed.
                                    if (o.getData().size() == 2) {
                                        if (views.size() == 3) {
                                            views.remove(2);
                                            vpager.getLlyPoint().removeViewAt(vpager.getLlyPoint().getChildCount() - 1);
                                        }
                                    }
                                    // Page 1 becomes the final index here even when a third item
                                    // follows; that case then resets it to 2 below.
                                    setOnTouch(1);
                                    addOnPage(1);
                                } else if (i == 2) {
                                    imageView = (ImageView) views.get(i);
                                    Glide.with(context).load("http://api.homeservice.example/" + o.getData().get(i).getImg_path()).placeholder(R.mipmap.def_guide3).error(R.mipmap.def_guide3).into(imageView);
                                    setOnTouch(2);
                                    addOnPage(2);
                                }
                            }

                            // Called again so the pager reflects the new images and any removed
                            // pages.
                            vpager.show();
                        }
                    }

                });
        RxApiManager.get().add("guide", subscribe);
    }


    /**
     * Both buttons share this handler, so skip and the experience button have the same effect.
     */
    @Override
    public void onViewClick(View paramView) {
        toNextPage();
    }

    /**
     * finish keeps the guide off the back stack once MainActivity opens.
     */
    private void toNextPage() {
        startAct(MainActivity.class);
        finish();
    }

    /**
     * Returns 0 because the content view is the pager set in initView, not a layout resource.
     */
    @Override
    public int initLayoutId() {
        return 0;
    }
}
