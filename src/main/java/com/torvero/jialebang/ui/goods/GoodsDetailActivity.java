/*
 * Shows one product's detail page: a goods id is taken from an intent extra or a deep-link query,
 * the details are fetched from the server, and the response fills the title, prices, city, sales
 * count, image banner and the lists behind the tabs. Five tabs (detail, specification,
 * evaluations, source, quality) share one selection state. That state is the int flag, five
 * indicator views and the content areas that deSelectOthers hides before each tab shows its own.
 * The tab bar goods_title is moved between two parents as the scroll position passes the header
 * bottom measured in onWindowFocusChanged. Cart badge, add-to-cart, buy-now and sharing hang off a
 * stored user record, and every request is registered under a tag that onDestroy cancels.
 */
package com.torvero.jialebang.ui.goods;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.EvaluateGoodsAdapter;
import com.torvero.jialebang.adapter.SpecificationAdapter;
import com.torvero.jialebang.bean.EvaluateGoodsBean;
import com.torvero.jialebang.bean.GoodsDetailsCodeBean;
import com.torvero.jialebang.bean.SpecificationBean;
import com.torvero.jialebang.bean.UserInfoBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.cart.CartActivity;
import com.torvero.jialebang.ui.dialog.GoodsDetailsShoppingDialog;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.dialog.ShareDialog;
import com.torvero.jialebang.ui.goods.fragment.GoodsEvaluateFragment;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.order.OrderConfirmActivity;
import com.torvero.jialebang.ui.order.ShoppingEvent;
import com.torvero.jialebang.ui.web.MyWebView;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * Clicks reach onViewClick for every view registered through getViewAndClick or
 * setOnClickListener(this), and the header share icon is routed on to onRightClick.
 */
public class GoodsDetailActivity extends BaseActivity {
    /**
     * Values of the "type" intent extra: once details load, the tab matching it is clicked, so 0
     * opens the detail tab, 1 the source tab and 2 the quality tab.
     */
    public static final int TYPE_NONE = 0; //打开无
    public static final int TYPE_SOURCE = 1; //打开货源
    public static final int TYPE_QUALITY = 2; //打开质保

    /**
     * Holds one of the TYPE_ values after initData; any other value opens no tab when the details
     * arrive.
     */
    private int type = 0; //判断有无打开标签

    private LinearLayout header_layout;
    private LinearLayout menu_layout;
    private LinearLayout menu_layout_1;//菜单布局1 用于滑动

    private TextView goods_source_btn;//货源 质保 按钮

    private TextView goods_quality_btn;

    private TextView tv_city;
    private TextView textView;

    /**
     * Containers around the specification and evaluation lists; they are shown together with their
     * list and hidden in deSelectOthers.
     */
    RelativeLayout rl_spec;
    RelativeLayout rl_evaluate;
    private TextView goods_detail_btn,//详情按钮
            goods_Specification_btn,//规格按钮
            goods_evaluate_btn;//评论按钮

    private TextView goods_Specification_tv_title, //商品标题
            goods_Specification_tv_content,
            goods_Specification_tv_tuangou_p,
            goods_Specification_tv_yisou;

    private FrameLayout goods_title;//包裹按钮的布局， 用于滑动时切换到顶层
    private MyWebView webView;

    private SpecificationAdapter specificationAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private LRecyclerView goods_specification_recyclreview;

    private EvaluateGoodsAdapter evaluateGoodsAdapter;
    private LRecyclerViewAdapter recyclerViewSecondAdapter = null;
    private LRecyclerView goods_evaluate_recyclerview;

    private NestedScrollView myscrollview;
    /**
     * Scroll offset at which the tab bar is pinned, equal to header_layout's bottom edge; it stays
     * 0 until the window first gains focus, so until then any scroll event pins the bar.
     */
    private int searchLayoutTop;
    private TextView goods_evaluate_more;//查看更多评价
    private TextView goods_numberindicator;
    private BGABanner mDefaultBanner;

    private TextView shopping_num;
    private FrameLayout goods_shopping_num;//购物车数量布局


    /**
     * Goods id sent with the detail, add-to-cart and order requests and passed to the evaluation
     * and order screens; it stays empty when no extra or link supplies it.
     */
    private String gid = "";

    @Override
    public void initView() {
        // Registers this screen in the app-wide activity list; onDestroy removes it again.
        getApp().getAct().add(this);
        hideHeader();
        setTitle("商品详情");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRight(R.mipmap.goodsdetail_share);
        getHeaderRight().setPadding(getResources().getDimensionPixelSize(R.dimen.dp_11),
                getResources().getDimensionPixelSize(R.dimen.dp_11),
                getResources().getDimensionPixelSize(R.dimen.dp_11),
                getResources().getDimensionPixelSize(R.dimen.dp_11));
        // Underline indicators, one per tab: v_1 detail, v_2 specification, v_3 evaluations, v_4
        // source, v_5 quality; only the selected tab's indicator is visible.
        v_1 = getView(R.id.v_1);
        v_2 = getView(R.id.v_2);
        v_3 = getView(R.id.v_3);
        v_4 = getView(R.id.v_4);
        v_5 = getView(R.id.v_5);
        rl_spec = (RelativeLayout) getView(R.id.rl_spec);
        rl_evaluate = (RelativeLayout) getView(R.id.rl_evaluate);
        getView(R.id.iv_left).setOnClickListener(this);
        getView(R.id.iv_right).setOnClickListener(this);
        goods_detail_btn = (TextView) getView(R.id.goods_detail_btn);
        goods_Specification_btn = (TextView) getView(R.id.goods_Specification_btn);
        goods_evaluate_btn = (TextView) getView(R.id.goods_evaluate_btn);
        goods_Specification_tv_title = (TextView) getView(R.id.goods_Specification_tv_title);
        goods_Specification_tv_content = (TextView) getView(R.id.goods_Specification_tv_content);
        goods_Specification_tv_tuangou_p = (TextView) getView(R.id.goods_Specification_tv_tuangou_p);
        goods_Specification_tv_yisou = (TextView) getView(R.id.goods_Specification_tv_yisou);
        // Source and quality buttons are kept in fields because the delayed auto-open after
        // loading calls performClick on them.
        goods_source_btn = (TextView) getViewAndClick(R.id.goods_source_btn);
        goods_quality_btn = (TextView) getViewAndClick(R.id.goods_quality_btn);
        getViewAndClick(R.id.goods_detail_btn);
        getViewAndClick(R.id.goods_Specification_btn);
        getViewAndClick(R.id.goods_evaluate_btn);

        header_layout = (LinearLayout) getView(R.id.header_layout);
        menu_layout = (LinearLayout) getView(R.id.menu_layout);
        menu_layout_1 = (LinearLayout) getView(R.id.menu_layout_1);
        goods_title = (FrameLayout) getView(R.id.goods_title);

        myscrollview = (NestedScrollView) getView(R.id.myscrollview);
        myscrollview.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // Example: with the header bottom at 600 px, scrolling to 650 moves the tab bar
                // into menu_layout_1 with status-bar top padding, and scrolling back to 599
                // returns it to menu_layout without padding.
                if (scrollY >= searchLayoutTop) {
                    // The parent check keeps the move to one per threshold crossing; the bar must
                    // be removed from one parent before addView, since a view can only have one
                    // parent.
                    if (goods_title.getParent() != menu_layout_1) {
                        menu_layout.removeView(goods_title);
                        menu_layout_1.addView(goods_title);
                        // The status bar is translucent (isTranslucentStatus), so the pinned bar
                        // is padded down by its height to keep the buttons out from under it.
                        goods_title.setPadding(0, getStatusBarHeight(), 0, 0);
                    }
                } else {
                    if (goods_title.getParent() != menu_layout) {
                        menu_layout_1.removeView(goods_title);
                        menu_layout.addView(goods_title);
                        goods_title.setPadding(0, 0, 0, 0);
                    }
                }


            }
        });

        webView = (MyWebView) getView(R.id.bridge_webview);
        webView.initWebView();

        goods_specification_recyclreview = (LRecyclerView) getView(R.id.goods_specification_recyclreview);
        // Nested scrolling is off so the lists scroll with the outer NestedScrollView instead of
        // inside it.
        goods_specification_recyclreview.setNestedScrollingEnabled(false);
        specificationAdapter = new SpecificationAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(specificationAdapter);
        goods_specification_recyclreview.setAdapter(recyclerViewAdapter);
        goods_specification_recyclreview.setLayoutManager(new LinearLayoutManager(context));
        // Pull-to-refresh and load-more are off because each list is filled in one go from the
        // detail response.
        goods_specification_recyclreview.setPullRefreshEnabled(false);
        goods_specification_recyclreview.setLoadMoreEnabled(false);

        goods_evaluate_recyclerview = (LRecyclerView) getView(R.id.goods_evaluate_recyclerview);
        goods_evaluate_recyclerview.setNestedScrollingEnabled(false);
        evaluateGoodsAdapter = new EvaluateGoodsAdapter(context);
        recyclerViewSecondAdapter = new LRecyclerViewAdapter(evaluateGoodsAdapter);
        goods_evaluate_recyclerview.setAdapter(recyclerViewSecondAdapter);
        goods_evaluate_recyclerview.setLayoutManager(new LinearLayoutManager(context));
        goods_evaluate_recyclerview.setPullRefreshEnabled(false);
        goods_evaluate_recyclerview.setLoadMoreEnabled(false);

        // Starts clickable; after loading, its listener is removed or set again depending on
        // whether any evaluations came back.
        goods_evaluate_more = (TextView) getViewAndClick(R.id.goods_evaluate_more);

        goods_numberindicator = (TextView) getView(R.id.goods_numberindicator);
        mDefaultBanner = (BGABanner) getView(R.id.banner_main_default);
        // Each banner model is a relative image path appended to a fixed server base; the
        // placeholder shows while Glide loads, without a fade, cropped to fill the page.
        mDefaultBanner.setAdapter((BGABanner.Adapter<ImageView, String>) (banner, itemView, model, position) -> {

            Glide.with(itemView.getContext())
                    .load("http://api.shop.example/" + model)
                    .placeholder(R.mipmap.b40_image)
                    .dontAnimate()
                    .centerCrop()
                    .into(itemView);

        });
        mDefaultBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Shows a 1-based counter over the current image list, e.g. page index 0 of 4
                // images reads "1/4".
                goods_numberindicator.setText((position + 1) + "/" + bannerList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Tapping a banner page wraps every image path in an ImageInfo and opens the image viewer
        // at the tapped index, titled e.g. "3/5" for index 2 of five images.
        mDefaultBanner.setDelegate((BGABanner.Delegate<ImageView, String>) (banner, itemView, model, position) -> {

            ArrayList<ImageInfo> list = new ArrayList<>();

            for (int i=0; i<bannerList.size(); i++){
                ImageInfo info = new ImageInfo();
                info.setUrl(bannerList.get(i));
                list.add(info);
            }

            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("TAG_DATA", list);
            bundle.putInt("TAG_INDEX", position);
            bundle.putString("TAG_TITLE", (position+1) + "/" + list.size());

            startAct(ImageActivity.class, bundle);


        });

        textView = (TextView) getView(R.id.textView50);
        tv_city = (TextView) getView(R.id.tv_city);
        // Strikes through the original price; setFlags replaces all paint flags, which is why
        // anti-aliasing is switched back on right after.
        textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        textView.getPaint().setAntiAlias(true);//抗锯齿

        shopping_num = (TextView) getView(R.id.shopping_num);
        getViewAndClick(R.id.add_goods);
        getViewAndClick(R.id.go_pay);
        goods_shopping_num = (FrameLayout) getView(R.id.goods_shopping_num);
        getViewAndClick(R.id.go_shopping);

    }

    /**
     * Null until the first successful detail response; the banner reads it for its counter and the
     * viewer list.
     */
    private ArrayList<String> bannerList;
    private GoodsDetailsCodeBean.DataBean goodsBean;

    @Override
    public void initData() {

        // An id from the "gid" extra is used first, but when the intent carries a URI scheme the
        // "goods_id" query parameter overrides it; a link without that parameter leaves gid null.
        if (getIntent() != null && getIntent().getStringExtra("gid") != null) {
            gid = getIntent().getStringExtra("gid");
        }

        if (getIntent() != null && getIntent().getScheme() != null) {
            Uri uri = getIntent().getData();
            gid = uri.getQueryParameter("goods_id");
        }
        if (getIntent() != null) {
            type = getIntent().getIntExtra("type", TYPE_NONE);
        }

        Log.e("initData: ", "" + gid);

        // Created before the request so the response and the tab clicks always find a list to fill
        // or read.
        specList = new ArrayList<>();
        evalList = new ArrayList<>();

        loadDataNews(gid);

        // The cart badge is only requested when a stored user record exists, because that request
        // needs the user's token and uid.
        if (AppUtil.isNoEmpty(myShare.getString("USERDATA"))) {
            loadData_userInfo();//购物车商品数量

        }

        goodsEvaluateFragment = new GoodsEvaluateFragment();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private GoodsDetailsCodeBean goodsDetailsCodeBean;

    private ArrayList<SpecificationBean> specList; //规格列表

    private ArrayList<EvaluateGoodsBean> evalList;//评论

    /**
     * Fetches one product's details, maps the JSON to GoodsDetailsCodeBean with fastjson and fills
     * the header views, banner, tab lists and evaluation link; a non-zero code only shows the
     * server message.
     */
    private void loadDataNews(String goods_id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .Goods_details(goods_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject object = JSON.parseObject(s);
                        int code = object.getIntValue("code");

                        if (code == 0) {
                            // When imgs is absent or empty text it is replaced by an empty JSON
                            // array, so the bean maps it as a list and the banner gets zero pages.
                            if(AppUtil.isEmpty(object.getJSONObject("data").getString("imgs"))){
                                object.getJSONObject("data").put("imgs", new JSONArray());
                            }
                            goodsDetailsCodeBean = JSON.parseObject(object.toJSONString(), GoodsDetailsCodeBean.class);
                            goodsBean = goodsDetailsCodeBean.getData();

                            goods_Specification_tv_title.setText(goodsDetailsCodeBean.getData().getTitle());

                            goods_Specification_tv_content.setText(goodsDetailsCodeBean.getData().getIntro());

                            // Joins the price type label, " ¥ " and the new price, e.g. label X
                            // and new price 59.9 give "X ¥ 59.9".
                            goods_Specification_tv_tuangou_p.setText(goodsDetailsCodeBean.getData().getPrice_type_text() + " ¥ " + goodsDetailsCodeBean.getData().getNew_price());

                            textView.setText("¥ " + goodsDetailsCodeBean.getData().getPrice());

                            tv_city.setText(goodsDetailsCodeBean.getData().getCity_name());

                            goods_Specification_tv_yisou.setText("已售:" + goodsDetailsCodeBean.getData().getSales() + "笔");

                            bannerList = new ArrayList<>();//轮播图

                            bannerList.addAll(goodsDetailsCodeBean.getData().getImgs());

                            mDefaultBanner.setData(bannerList, null);

                            Log.e("onNext: ", goodsDetailsCodeBean.getData().getDatail());

                            // The web view stays hidden until a tab that shows HTML selects it.
                            webView.setVisibility(View.GONE);
                            // 延迟后按传入的类型打开对应标签
                            Handler handler = new Handler();
                            // After 200 ms the tab matching type is clicked; flag starts at -1, so
                            // this first click passes the tab's already-selected guard.
                            handler.postDelayed(() -> runOnUiThread(() -> {
                                switch (type) {
                                    case TYPE_NONE:
                                        goods_detail_btn.performClick();
                                        break;
                                    case TYPE_SOURCE:
                                        goods_source_btn.performClick();
                                        break;
                                    case TYPE_QUALITY:
                                        goods_quality_btn.performClick();
                                        break;
                                }
                            }), 200);

                            // A null norms or appraise field leaves the matching list as it was;
                            // the lists reach their adapters only when their tab is opened.
                            if (goodsDetailsCodeBean.getData().getNorms() != null) {
                                specList.clear();
                                specList.addAll(goodsDetailsCodeBean.getData().getNorms());
                            }

                            if (goodsDetailsCodeBean.getData().getAppraise() != null) {
                                evalList.clear();
                                evalList.addAll(goodsDetailsCodeBean.getData().getAppraise());

                                // With zero evaluations the link reads as "no comments" and loses
                                // its click listener, so it cannot open the full evaluation
                                // screen; otherwise the listener is set back to this activity.
                                if(goodsDetailsCodeBean.getData().getAppraise().size() == 0){
                                    goods_evaluate_more.setText("暂无评论");
                                    goods_evaluate_more.setOnClickListener(null);
                                    goods_evaluate_more.setTextColor(Color.parseColor("#999999"));
                                } else {
                                    goods_evaluate_more.setText("查看全部评论");
                                    goods_evaluate_more.setOnClickListener(GoodsDetailActivity.this);
                                    goods_evaluate_more.setTextColor(Color.parseColor("#999999"));
                                }

                            }

                        } else {

                            MyToast.show(context, object.getString("msg"));

                        }

                    }

                });

        // Tagged so onDestroy can cancel the request if the screen closes first; every call reuses
        // the same tag.
        RxApiManager.get().add("GoodsDetailActivity_", disposable);
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                onLeftClick();
                break;
            case R.id.iv_right:
                onRightClick(v);
                break;
            // Opens the full evaluation list for this goods id.
            case R.id.goods_evaluate_more://查看更多评价
                Bundle bundle = new Bundle();
                bundle.putString("gid", gid);
                startAct(EvaluateActivity.class, bundle);
                break;
            case R.id.go_shopping:
                //转到购物车
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                startAct(CartActivity.class);

                break;
            case R.id.add_goods:
                //加入购物车
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                // Adds one unit with an empty spec id straight away, without letting the user pick
                // a specification.
                GoodsDetailsCodeBean.DataBean.SpecBean spec = new GoodsDetailsCodeBean.DataBean.SpecBean();
                spec.setSpec_id("");
                spec.num = 1;
                loadAddGoods(spec);
                break;
            case R.id.go_pay:
                //直接购买
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }

                GoodsDetailsShoppingDialog dialog1 = new GoodsDetailsShoppingDialog(context, goodsBean);
                // The spec and quantity are read only after the buy dialog has been dismissed,
                // from the SpecBean it stores as its tag.
                dialog1.setListener(dialog -> {

                    dialog1.setOnDismissListener(dialogInterface -> {
                        GoodsDetailsCodeBean.DataBean.SpecBean spec1 = (GoodsDetailsCodeBean.DataBean.SpecBean) dialog.getTag();
                        // Order total is new price times quantity, e.g. 30 × 2 = 60; with a
                        // discount threshold of 100, 60 is below it, so the user first sees the
                        // discount explanation and proceeds only by choosing "是".
                        Double p = Double.parseDouble(goodsBean.getNew_price()) * spec1.num;
                        if (goodsBean.getDisprice() != null && p < Double.parseDouble(goodsBean.getDisprice().getPrice())) {
                            OrderConfirmDialog dialog2 = new OrderConfirmDialog(context, goodsBean.getDisprice().getExplain(), "是", "否");
                            // "否" just closes the prompt; "是" continues to order confirmation with
                            // the same extras as the branch below.
                            dialog2.setListener(view -> dialog2.dismiss());
                            dialog2.setListener2(view -> {
                                btnFlag = 2;

                                Bundle bundle1 = new Bundle();
                                bundle1.putString("gid", gid);
                                // Quantity and spec id travel as strings, e.g. num 2 becomes "2".
                                bundle1.putString("num", "" + spec1.num);
                                bundle1.putString("spec_id", spec1.getSpec_id());

                                startAct(OrderConfirmActivity.class, bundle1);
                            });
                            dialog2.show();

                        } else {
                            btnFlag = 2;

                            Bundle bundle1 = new Bundle();
                            bundle1.putString("gid", gid);
                            bundle1.putString("num", "" + spec1.num);
                            bundle1.putString("spec_id", spec1.getSpec_id());

                            startAct(OrderConfirmActivity.class, bundle1);

                        }
                    });

                });

                dialog1.show();

                break;
            case R.id.goods_detail_btn://详情界面
                // Each tab returns early when it is already selected (flag 1 to 5 maps detail,
                // specification, evaluations, source, quality), so repeated taps neither reset the
                // view nor reload content.
                if (flag == 1) {
                    return;
                }
                flag = 1;
                // deSelectOthers hides every tab's content first, so each case only has to show
                // its own pieces.
                deSelectOthers();
                v_1.setVisibility(View.VISIBLE);
                goods_detail_btn.setTextColor(Color.parseColor("#24B491"));
                webView.setFocusable(false);
                webView.setVisibility(View.VISIBLE);
                // The detail HTML is only loaded once the response has arrived; before that the
                // web view is shown without new content.
                if (goodsDetailsCodeBean != null) {
                    loadWebData(goodsDetailsCodeBean.getData().getDatail());
                }
                // Jumps the outer scroll view back to the top so the newly loaded content starts
                // in view.
                myscrollview.fullScroll(ScrollView.FOCUS_UP);
                getView(R.id.goods_detail_specificationfooter).setVisibility(View.VISIBLE);
                break;
            case R.id.goods_Specification_btn://规格
                if (flag == 2) {
                    return;
                }
                flag = 2;
                deSelectOthers();
                v_2.setVisibility(View.VISIBLE);
                goods_Specification_btn.setTextColor(Color.parseColor("#24B491"));

                // The specification list is refilled from specList after a 200 ms delay, replacing
                // any earlier rows.
                Handler handler = new Handler();
                handler.postDelayed(() -> runOnUiThread(() -> {
                    specificationAdapter.clear();
                    specificationAdapter.addAll(specList);
                }), 200);

                goods_specification_recyclreview.setFocusable(true);
                rl_spec.setVisibility(View.VISIBLE);
                goods_specification_recyclreview.setVisibility(View.VISIBLE);
                getView(R.id.goods_detail_specificationfooter).setVisibility(View.VISIBLE);
                break;
            case R.id.goods_evaluate_btn://评论界面
                if (flag == 3) {
                    return;
                }
                flag = 3;
                deSelectOthers();
                v_3.setVisibility(View.VISIBLE);
                goods_evaluate_btn.setTextColor(Color.parseColor("#24B491"));

                // Same delayed refill for the evaluation rows from evalList.
                Handler handler1 = new Handler();
                handler1.postDelayed(() -> runOnUiThread(() -> {
                    evaluateGoodsAdapter.clear();
                    evaluateGoodsAdapter.addAll(evalList);
                }), 200);

                goods_evaluate_recyclerview.setFocusable(false);
                rl_evaluate.setVisibility(View.VISIBLE);
                goods_evaluate_recyclerview.setVisibility(View.VISIBLE);
                getView(R.id.goods_detail_evaluatefooter).setVisibility(View.VISIBLE);

                break;

            case R.id.goods_source_btn://货源
                if (flag == 4) {
                    return;
                }
                flag = 4;
                deSelectOthers();
                v_4.setVisibility(View.VISIBLE);
                goods_source_btn.setTextColor(Color.parseColor("#24B491"));
                webView.setFocusable(false);
                webView.setVisibility(View.VISIBLE);
                if (goodsDetailsCodeBean != null) {
                    // The source tab shows the product's source HTML in the same web view as the
                    // detail tab.
                    loadWebData(goodsDetailsCodeBean.getData().source);
                }
                myscrollview.fullScroll(ScrollView.FOCUS_UP);
                getView(R.id.goods_detail_specificationfooter).setVisibility(View.VISIBLE);
                break;
            case R.id.goods_quality_btn://质保

                if (flag == 5) {
                    return;
                }
                flag = 5;
                deSelectOthers();
                v_5.setVisibility(View.VISIBLE);
                goods_quality_btn.setTextColor(Color.parseColor("#24B491"));
                webView.setFocusable(false);
                webView.setVisibility(View.VISIBLE);
                if (goodsDetailsCodeBean != null) {
                    // The quality tab likewise shows the quality HTML in the shared web view.
                    loadWebData(goodsDetailsCodeBean.getData().quality);
                }
                myscrollview.fullScroll(ScrollView.FOCUS_UP);
                getView(R.id.goods_detail_specificationfooter).setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Selected tab: -1 means none yet; 1 to 5 follow the case order in onViewClick.
     */
    int flag = -1;

    /**
     * Adds an inline style to every "<img" tag so pictures fit the view width, e.g. "<img src=a>"
     * becomes "<img style=\"max-width:100%;height:auto\" src=a>"; the match is case-sensitive, and
     * null or empty input is loaded unchanged.
     */
    private void loadWebData(String s) {
        if (!TextUtils.isEmpty(s)) {
            s = s.replace("<img", "<img style=\"max-width:100%;height:auto\"");
        }
        // A null base URL means relative links and image paths in the HTML are not resolved
        // against any server.
        webView.loadDataWithBaseURL(null, s, "text/html", "utf-8", null);
    }

    View v_1;
    View v_2;
    View v_3;
    View v_4;
    View v_5;

    /**
     * Resets every tab to unselected: hides all indicators, greys all five labels, hides the web
     * view, both lists with their containers and both footers, and docks the tab bar back in
     * menu_layout.
     */
    private void deSelectOthers() {
        v_1.setVisibility(View.GONE);
        v_2.setVisibility(View.GONE);
        v_3.setVisibility(View.GONE);
        v_4.setVisibility(View.GONE);
        v_5.setVisibility(View.GONE);


        int color = Color.parseColor("#666666");

        goods_source_btn.setTextColor(color);
        goods_detail_btn.setTextColor(color);
        goods_quality_btn.setTextColor(color);
        goods_Specification_btn.setTextColor(color);
        goods_evaluate_btn.setTextColor(color);

        webView.setVisibility(View.GONE);
        rl_spec.setVisibility(View.GONE);
        getView(R.id.goods_detail_evaluatefooter).setVisibility(View.GONE);
        getView(R.id.goods_detail_specificationfooter).setVisibility(View.GONE);
        goods_specification_recyclreview.setVisibility(View.GONE);
        rl_evaluate.setVisibility(View.GONE);

        goods_evaluate_recyclerview.setVisibility(View.GONE);

        // The tab bar is re-docked only when it is pinned, so it is never added twice to
        // menu_layout.
        if (goods_title.getParent() != menu_layout) {
            menu_layout_1.removeView(goods_title);
            menu_layout.addView(goods_title);
            goods_title.setPadding(0, 0, 0, 0);
        }

    }


    /**
     * Posts an add-to-cart request with the user's token and uid; on success it shows a toast,
     * refreshes the cart badge and resets btnFlag, while a non-zero code only shows the server
     * message.
     */
    private void loadAddGoods(GoodsDetailsCodeBean.DataBean.SpecBean spec) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .add_goods(userDeta.getToken(), userDeta.getUid(), gid, "" + spec.num, spec.getSpec_id())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    public boolean _onError(String message) {
                        // A failed request also resets btnFlag before the default error handling
                        // runs.
                        btnFlag = 0;
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        org.json.JSONObject jsonObject = AppUtil.getJson(s);
                        // A missing code defaults to 1, so a response without one counts as a
                        // failure.
                        int code = jsonObject.optInt("code", 1);
                        if (code == 0) {
                            MyToast.show(context, "加入购物车成功");
                            // A ShoppingEvent is posted on RxBus only when btnFlag is 1; the
                            // buy-now paths set it to 2.
                            if (btnFlag == 1) {
                                RxBus.getDefault().post(new ShoppingEvent());
                            }

                            loadData_userInfo();
                            btnFlag = 0;
                        } else {
                            MyToast.show(context, jsonObject.optString("msg"));
                        }
                    }
                });

        RxApiManager.get().add("add_goodsDetails", disposable);
    }

    /**
     * Button state shared by the purchase flows: buy-now sets 2, a finished or failed add-to-cart
     * sets 0, and 1 triggers the ShoppingEvent.
     */
    private int btnFlag = 0;

    @Override
    public int initLayoutId() {
        return R.layout.act_goodsdetail;
    }

    @Override
    protected boolean isTranslucentStatus() {
        // Makes the status bar translucent, which is why the pinned tab bar gets status-bar
        // padding.
        return true;
    }

    /**
     * 展示用户数据（购物车商品数量等）
     */
    public void loadData_userInfo() {
        // Shows the badge only for a positive count: 0 or less hides it, 1 to 99 show the number,
        // and 100 or more read "99+"; a non-zero response code leaves the badge as it was.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_info(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        org.json.JSONObject jsonObject = AppUtil.getJson(s);
                        int code = jsonObject.optInt("code", 1);
                        if (code == 0) {
                            UserInfoBean userInfoBean = new Gson().fromJson(s, UserInfoBean.class);

                            if (userInfoBean.getData().getCart_num() > 0) {
                                goods_shopping_num.setVisibility(View.VISIBLE);
                                shopping_num.setVisibility(View.VISIBLE);
                                if (userInfoBean.getData().getCart_num() > 99) {
                                    shopping_num.setText("99+");
                                } else {
                                    shopping_num.setText(userInfoBean.getData().getCart_num() + "");
                                }

                            } else {
                                shopping_num.setVisibility(View.GONE);
                                goods_shopping_num.setVisibility(View.GONE);
                            }
                        }
                    }
                });

        RxApiManager.get().add("goods_userInfo", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels all three request tags so their callbacks cannot touch views after the screen is
        // gone.
        RxApiManager.get().cancel("GoodsDetailActivity_");
        RxApiManager.get().cancel("goods_userInfo");
        RxApiManager.get().cancel("add_goodsDetails");

        getApp().removeThisAct(this);
    }

    private ShareDialog dialog;
    @Override
    public void onRightClick(View v) {
        // The share dialog opens at once only when the storage permission check passes; otherwise
        // the 2002 branch below opens it if write permission is then granted.
        if (ComUtil.requesStoragetPermission(this)) {
            dialog = new ShareDialog(this, goodsBean, shareListener);
            dialog.show();
        }
    }


    private GoodsEvaluateFragment goodsEvaluateFragment;
    /**
     * Swaps the fragment in the container; commitAllowingStateLoss also commits after state is
     * saved, at the cost of that change possibly not being restored.
     */
    private void replaceFragment(BaseFragment fragment) {
        getSupportFragmentManager().beginTransaction().replace(R.id.main_flyContainer, fragment).commitAllowingStateLoss();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // The header's bottom is only known after layout, so the pin threshold is measured on
            // each focus gain, including returns from other screens.
            searchLayoutTop = header_layout.getBottom();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results on to the share SDK so it can report the outcome to
        // shareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Checks the write permission itself rather than grantResults, then opens the share dialog
        // or tells the user to enable it.
        if (requestCode == 2002) {
            if (ActivityCompat.checkSelfPermission(context, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取文件写权限成功");
                dialog = new ShareDialog(this, goodsBean, shareListener);
                dialog.show();
            } else {
                MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
            }
        }

    }

    /**
     * Each final share callback hides the progress dialog, shows a toast and closes the share
     * dialog most recently stored in dialog; onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        @Override
        public void onResult(SHARE_MEDIA platform) {
            cancelProgressDialog();
            MyToast.show(context, "分享成功了！");
            dialog.dismiss();
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            cancelProgressDialog();
            MyToast.show(context, "分享失败了！");
            MyLog.e("分享失败: " + t.getMessage());
            dialog.dismiss();
        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        @Override
        public void onCancel(SHARE_MEDIA platform) {
            cancelProgressDialog();
            MyToast.show(context, "分享取消了！");
            dialog.dismiss();
        }
    };

}
