/*
 * Drives the home screen: initView binds views, banners, grids and click listeners, then initData
 * subscribes to event-bus updates and starts the home, address and turntable requests. The address
 * request picks the user's default village, or else the first one, and stores it as an app-wide
 * value under HOMEFRAGMENT_VILLAGEINFO. It then reloads home data and notices, so most service
 * clicks and both data requests depend on that stored village. A successful home response replaces
 * several state fields (limit, weather, featured post) and calls the matching update method for
 * each, and every update method also draws a placeholder state when its field is null. Requests
 * kept under string keys in RxApiManager are cancelled in onDestroyView.
 */
package com.torvero.jialebang.ui.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.welnevan.hg.util.ToastUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CommunityListAdapter;
import com.torvero.jialebang.adapter.HomeAdapter_third;
import com.torvero.jialebang.adapter.HomeBottomViewPagerAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AddressManageCodeBean;
import com.torvero.jialebang.bean.CircleBean;
import com.torvero.jialebang.bean.ColorfulBean;
import com.torvero.jialebang.bean.CommonResponse;
import com.torvero.jialebang.bean.HomeBean;
import com.torvero.jialebang.bean.HomeNoticeBean;
import com.torvero.jialebang.bean.HomeNoticeDataBean;
import com.torvero.jialebang.bean.LikedBean;
import com.torvero.jialebang.bean.LimitBean;
import com.torvero.jialebang.bean.WeatherBean;
import com.torvero.jialebang.bean.WonderfulLifeBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.event.EventComment;
import com.torvero.jialebang.data.event.EventMsgCount;
import com.torvero.jialebang.data.event.EventZan;
import com.torvero.jialebang.data.image.ImageEngine;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.lib.bluetooth.widget.DialogCallBack;
import com.torvero.jialebang.lib.bluetooth.widget.DialogTwoButton;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.address.AddressEditActivity;
import com.torvero.jialebang.ui.address.AddressManageActivity;
import com.torvero.jialebang.ui.area.MaintainActivity;
import com.torvero.jialebang.ui.colorful.ColorfulDetailActivity;
import com.torvero.jialebang.ui.colorful.ColorfulListActivity;
import com.torvero.jialebang.ui.colorful.ColorfulPublishActivity;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.emergencycall.SecondCallActivity;
import com.torvero.jialebang.ui.goods.GoodsDetailActivity;
import com.torvero.jialebang.ui.goods.GoodsListActivity;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.mine.MessageListActivity;
import com.torvero.jialebang.ui.news.NewsDetailsActivity;
import com.torvero.jialebang.ui.order.ShoppingEvent;
import com.torvero.jialebang.ui.order.WashCarOrderActivity1;
import com.torvero.jialebang.ui.other.OtherServeActivity;
import com.torvero.jialebang.ui.property.CapacityHomeActivity;
import com.torvero.jialebang.ui.property.Second.PayBillsActivity;
import com.torvero.jialebang.ui.service.ServiceMoreActivity;
import com.torvero.jialebang.ui.smartlock.SmartLockActivity;
import com.torvero.jialebang.ui.thirdservice.ThirdServiceActity;
import com.torvero.jialebang.ui.web.WebActivity;
import com.torvero.jialebang.ui.wonderful_life.WonderDetailActivity;
import com.torvero.jialebang.ui.wonderful_life.WonderListActivity;
import com.torvero.jialebang.ui.wonderful_life.WonderPublishActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.LocationUtils;
import com.torvero.jialebang.utils.ShareUtils;
import com.torvero.jialebang.utils.StringUtils;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.view.ColorfulMenuDialog;
import com.torvero.jialebang.view.PublishPopupWindow;
import com.torvero.jialebang.view.circlemenu.CircleMenuItem;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * Home tab fragment; BaseFragment supplies the view lookup helpers, startAct, checkLogin, the
 * myShare preference store, the logged-in userDeta and the getApp value map used throughout.
 */
public class HomeFragment extends BaseFragment {

    /**
     * Key of the app-wide value holding the selected village as an AddressManageBean; written by
     * loadAddressData and onActivityResult, read by loadData, loadNotice, washCar and onViewClick.
     */
    public static final String HOMEFRAGMENT_VILLAGEINFO = "HOMEFRAGMENT_VILLAGEINFO";
    /**
     * Serves two roles: the type flag sent to AddressManageActivity, and the extra key the chosen
     * AddressManageBean comes back under in onActivityResult.
     */
    public static final String HOMEFRAGMENT_TYPE = "HOMEFRAGMENT_TYPE";

    /**
     * Weather, limit and featured-post state; each is replaced by every successful loadData, and a
     * null value makes its update method show a hidden or default state.
     */
    private WeatherBean weatherBean;
    private LimitBean limitBean;
    private WonderfulLifeBean wonderfulLifeBean;

    private View cv_goods;
    private RecyclerView recyclerView;
    private TextView tv_title;
    private View ll_score;
    private ColorfulMenuDialog share_dialog;
    private ImageView iv_weather;
    private TextView tv_score;
    private HomeAdapter_third homeAdapter_third;
    private HomeAdapter_third homeAdapter_public;
    private LRecyclerView recyclerView_third;
    private SmartRefreshLayout refresh;
    private ViewPager viewPager;
    private HomeBottomViewPagerAdapter pagerAdapter;
    private ImageView iv_limit;
    private TextView tv_wonder_comment;
    private TextView tv_wonder_zan;
    private ImageView iv_wonder_avatar;
    private TextView tv_wonder_title;
    private ImageView iv_cover;
    private TextView tv_wonder_name;
    private ImageView iv_wonder_zan;
    private ImageView iv_msg;
    private BGABanner banner_notice;
    private ArrayList<ColorfulBean> list;
    private ImageView iv_publish;
    private View toolbar;
    private PublishPopupWindow popupWindow;
    private BGABanner mRotateBanner;
    private BGABanner mRotateBannerTwo;
    private LinearLayout ll_limit;
    /**
     * Message beans shown by the first banner; its adapter and click delegate cast each model back
     * to MessageBean.
     */
    private ArrayList<HomeBean.DataBean.MessageBean> bannerList;
    /**
     * Image paths only, so the second banner's click delegate has to look up id and title in
     * homeData by position; this works because both lists are built from the same advert list in
     * the same order.
     */
    private ArrayList<String> bannerListTwo;
    /**
     * Last successful home response, kept for the second banner's click lookups.
     */
    private HomeBean homeData;
    private TextView tv_weather;
    private View ll_share_service;
    private String[] mItemTexts = new String[]{"物业缴费", "报修维修", "洗车保养 ",
            "绿色厨房", "智能家装", "常用电话"};
    private int[] mItemImgs = new int[]
            {R.mipmap.home_circle_payment, R.mipmap.home_circle_maintain, R.mipmap.home_circle_carwash,
                    R.mipmap.home_circle_shopping, R.mipmap.home_circle_home, R.mipmap.home_circle_tel};
    private View ll_public_service;
    /**
     * Filled by loadTurnTable with the server entries in reversed order.
     */
    private List<CircleMenuItem> mMenuItems = new ArrayList<>();
    /**
     * City name delivered by the location listener; shown as the title when no user is logged in.
     */
    private String location;
    private CommunityListAdapter homeAdapter;
    private LocationUtils locationUtils;

    /**
     * Reused backing list for the notice banner; updateNotice clears it before each refill.
     */
    private ArrayList<HomeNoticeDataBean> bannerNoticeList = new ArrayList<>();
    private HomeNoticeBean noticeBean;
    private LRecyclerViewAdapter recyclerViewAdapter_third = null;
    private LRecyclerViewAdapter recyclerViewAdapter_public = null;
    private LRecyclerView recyclerView_public;
    /**
     * Running vertical scroll of the community list, summed from each onScrolled dy; updateToolbar
     * turns it into a toolbar alpha.
     */
    private int scrollY;
    /**
     * Number dialed by the ACTION_CALL intent once the CALL_PHONE permission result (request code
     * 2004) arrives.
     */
    private String phoneStr = "";

    @Override
    public void initView() {
        // Runs first because it may open the location-permission dialog and needs the activity for
        // the permission check.
        setLocation();
        hideHeader();
        cv_goods = getViewAndClick(R.id.cv_goods);

        recyclerView = getView(R.id.l_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Tapping a community post opens its detail by id; the lambda returns Unit.INSTANCE
        // because the adapter's callback is a Kotlin function type.
        homeAdapter = new CommunityListAdapter(bean -> {
            ColorfulDetailActivity.Companion.INSTANCE(getActivity(), bean.getId());
            return Unit.INSTANCE;
        });
        // Load-more is off, so the list shows only the posts loadData supplies.
        homeAdapter.setEnableLoadMore(false);
        recyclerView.setAdapter(homeAdapter);

        toolbar = getView(R.id.header_menu);
        tv_title = getView(R.id.tv_title);
        getViewAndClick(R.id.ll_title);
        iv_msg = getViewAndClick(R.id.iv_msg);
        iv_publish = getViewAndClick(R.id.iv_publish);

        refresh = getView(R.id.refresh);


        getViewAndClick(R.id.cv_door);
        getViewAndClick(R.id.cv_wash);
        getViewAndClick(R.id.cv_repair);
        getViewAndClick(R.id.cv_pay);
        getViewAndClick(R.id.cv_phone);
        getViewAndClick(R.id.cv_home);
        getViewAndClick(R.id.cv_select);
        getViewAndClick(R.id.cv_more);
        getViewAndClick(R.id.cv_colorful);


        iv_cover = getView(R.id.iv_cover);
        tv_wonder_name = getView(R.id.tv_wonder_name);

        tv_wonder_comment = getView(R.id.tv_wonder_comment);
        tv_wonder_zan = getView(R.id.tv_wonder_zan);
        iv_wonder_avatar = getView(R.id.iv_wonder_avatar);
        getViewAndClick(R.id.iv_wonder_share);
        getViewAndClick(R.id.cv_wonder);
        getViewAndClick(R.id.ll_wonder);
        getViewAndClick(R.id.ll_wonder_zan);
        getViewAndClick(R.id.ll_wonder_comment);

        getViewAndClick(R.id.ll_colorful_more);

        ll_score = getViewAndClick(R.id.ll_score);
        ll_share_service = getViewAndClick(R.id.ll_share_service);

        tv_score = (TextView) getViewAndClick(R.id.tv_score);

        iv_limit = getView(R.id.iv_limit);
        ll_limit = getView(R.id.ll_limit);

        iv_weather = getView(R.id.iv_weather);
        tv_weather = getView(R.id.tv_weather);
        banner_notice = getView(R.id.banner_notice);
        tv_wonder_title = getView(R.id.tv_wonder_title);
        iv_wonder_zan = getView(R.id.iv_wonder_zan);

        // Each notice page shows the bean's title in the tv_notice view of the item layout passed
        // to setData.
        banner_notice.setAdapter((banner, itemView, model, position) -> {
            TextView tv = itemView.findViewById(R.id.tv_notice);
            tv.setText(((HomeNoticeDataBean) model).getTitle());

        });

        mRotateBanner = getView(R.id.banner_main_rotate);
        // Each rotating banner page loads the message's image path, with a placeholder until it
        // arrives, cropped to fill the ImageView.
        mRotateBanner.setAdapter((banner, itemView, model, position) ->
                Glide.with(itemView.getContext())
                        .load(((HomeBean.DataBean.MessageBean) model).getImg_path())
                        .placeholder(R.mipmap.c1_image1)
                        .centerCrop()
                        .into((ImageView) itemView));

        // Tapping a banner page opens the news detail for that message's id and title.
        mRotateBanner.setDelegate((banner, itemView, model, position) -> {
            HomeBean.DataBean.MessageBean msg = (HomeBean.DataBean.MessageBean) model;
            navi2newsDetail(msg.getId(), msg.getTitle());
        });

        recyclerView_third = getView(R.id.home_head_bottom_recyclerview);
        recyclerView_public = getView(R.id.recycler_pblic_services);
        ll_public_service = getView(R.id.ll_public_service);
        // Both service grids use three columns; the same item decoration is shared by both.
        recyclerView_third.setLayoutManager(new GridLayoutManager(context, 3));
        recyclerView_public.setLayoutManager(new GridLayoutManager(context, 3));

        homeAdapter_third = new HomeAdapter_third(context);
        recyclerViewAdapter_third = new LRecyclerViewAdapter(homeAdapter_third);

        // The two-argument constructor passes a color resource, so the public-service grid is the
        // same adapter type drawn in light blue.
        homeAdapter_public = new HomeAdapter_third(context, R.color.light_blue);

        recyclerView_third.setAdapter(recyclerViewAdapter_third);
        recyclerViewAdapter_public = new LRecyclerViewAdapter(homeAdapter_public);
        recyclerView_public.setAdapter(recyclerViewAdapter_public);


        // Offsets depend only on the adapter position: the top is 0 when (position - 1) / 3 is 0,
        // which with Java's truncating division holds for positions 0 to 3, and the left is 0 when
        // position % 3 is 0. Example: position 4 gets 6 dp (converted to px) on both top and left,
        // position 3 gets neither; right and bottom are always 0.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);

                outRect.set(0, (position - 1) / 3 == 0 ? 0 : AppUtil.dip2px(context, 6),
                        (position) % 3 == 0 ? 0 : AppUtil.dip2px(context, 6), 0);
            }
        };
        recyclerView_third.addItemDecoration(itemDecoration);
        recyclerView_public.addItemDecoration(itemDecoration);

        getViewAndClick(R.id.iv_service_more);
        getViewAndClick(R.id.iv_public_service_more);

        // Both grids are fixed lists, so pull-refresh and load-more are turned off; the outer
        // SmartRefreshLayout handles refreshing.
        recyclerView_third.setPullRefreshEnabled(false);
        recyclerView_public.setPullRefreshEnabled(false);
        recyclerView_third.setLoadMoreEnabled(false);
        recyclerView_public.setLoadMoreEnabled(false);

        // Maps the tapped service's display name to a type code from 1 to 6 for the six names
        // listed; any other name keeps type 0 and still opens ThirdServiceActity with that name.
        recyclerViewAdapter_third.setOnItemClickListener((view, position) -> {
            String name = homeAdapter_third.getDataList().get(position).getName();
            int type = 0;
            if (TextUtils.equals(name, "社区送水")) {
                type = 1;
            } else if (TextUtils.equals(name, "搬家速运")) {
                type = 2;
            } else if (TextUtils.equals(name, "上门保洁")) {
                type = 3;
            } else if (TextUtils.equals(name, "家电维修")) {
                type = 4;
            } else if (TextUtils.equals(name, "保姆月嫂")) {
                type = 5;
            } else if (TextUtils.equals(name, "预约快递")) {
                type = 6;
            }
            ThirdServiceActity.Companion.invoke(type, name, context);
        });


        // Every public-service tap only shows the not-open toast, whatever item was tapped.
        recyclerViewAdapter_public.setOnItemClickListener((view, position) -> {
            String name = homeAdapter_public.getDataList().get(position).getName();
            ToastUtils.INSTANCE.toast(R.string.not_open);
        });


        mRotateBannerTwo = getView(R.id.banner_main_rotate_two);
        // Models of the second banner are plain image path strings, loaded with a placeholder and
        // no crossfade.
        mRotateBannerTwo.setAdapter((banner, itemView, model, position) ->
                Glide.with(itemView.getContext())
                        .load(model)
                        .placeholder(R.mipmap.c1_image2)
                        .dontAnimate()
                        .centerCrop()
                        .into((ImageView) itemView));


        // Position indexes homeData's advert list directly; homeData is assigned in loadData
        // before this banner receives any data.
        mRotateBannerTwo.setDelegate((banner, itemView, model, position) -> {
            Bundle bundle = new Bundle();
            bundle.putString("id", homeData.getData().getAdvert().get(position).getId());
            bundle.putString("title", homeData.getData().getAdvert().get(position).getTitle());
            startAct(NewsDetailsActivity.class, bundle);
        });


        homeAdapter.notifyDataSetChanged();


        // Scrolling the community list accumulates scrollY and closes the publish popup, which is
        // anchored to iv_publish and would otherwise stay open while the content moves.
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollY += dy;
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
            }
        });

        viewPager = getView(R.id.view_pager);
        // The pager starts with no goods and is filled by loadData through refresh; the zan, share
        // and like callbacks do nothing here.
        pagerAdapter = new HomeBottomViewPagerAdapter(new ArrayList<>(),
                new HomeBottomViewPagerAdapter.Callback() {
                    @Override
                    public void onZanClick(int position) {
                    }

                    @Override
                    public void onShareClick(int position) {
                    }

                    @Override
                    public void onItemClick(int position) {
                        // Item and buy taps open the goods detail with type 0, the source tap with
                        // 1 and the quality tap with 2, all by the goods id at that pager
                        // position.
                        go2goodsDetail(pagerAdapter.getData().get(position).getId(), 0);
                    }

                    @Override
                    public void onBuyClick(int position) {
                        go2goodsDetail(pagerAdapter.getData().get(position).getId(), 0);
                    }

                    @Override
                    public void onSourceClick(int position) {
                        go2goodsDetail(pagerAdapter.getData().get(position).getId(), 1);
                    }

                    @Override
                    public void onQualityClick(int position) {
                        go2goodsDetail(pagerAdapter.getData().get(position).getId(), 2);
                    }

                    @Override
                    public void onLikeClick(int position) {
                    }
                });
        viewPager.setAdapter(pagerAdapter);

        refresh.setEnableLoadMore(false);
        // Pull-to-refresh reruns all three loads; because loadAddressData calls loadData again on
        // success, the home request can run twice per refresh, once with the old village and once
        // with the resolved one.
        refresh.setOnRefreshListener(refreshLayout -> {
            loadData();
            loadAddressData();
            loadTurnTable();
        });
        // All state beans are still null here, so these calls draw the initial placeholders: limit
        // and weather hidden, one fallback notice page, and default featured-post views.
        updateLimit();


        updateWeather();
        updateNotice();
        updateWonder();
    }

    /**
     * Passes the goods id as "gid" and the origin code (0, 1 or 2 from the pager callbacks) as
     * "type".
     */
    private void go2goodsDetail(String id, int from) {
        Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
        intent.putExtra("gid", id);
        intent.putExtra("type", from);
        startActivity(intent);
    }


    @Override
    public void onPause() {
        super.onPause();
        // The popup is dismissed whenever the fragment pauses so it cannot outlive the visible
        // screen.
        hidePopu();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // onHiddenChanged fires when the host switches tabs with show/hide, which onPause does not
        // cover.
        if (hidden) {
            hidePopu();
        }
    }

    private void hidePopu() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    /**
     * Null means no featured post: every view is reset to its default so a reload that returns
     * none does not leave the previous post on screen.
     */
    private void updateWonder() {
        if (wonderfulLifeBean == null) {
            iv_wonder_avatar.setImageResource(R.mipmap.d_touxiang);
            tv_wonder_name.setText("");
            tv_wonder_comment.setText("评论");
            tv_wonder_zan.setText("0");
            tv_wonder_title.setText("");
            iv_cover.setImageResource(R.mipmap.c1_image1);
            return;
        }
        ImageEngine.INSTANCE.renderAvatar(context, wonderfulLifeBean.getUser_avatar(), iv_wonder_avatar);
        tv_wonder_name.setText(wonderfulLifeBean.getUser_name());
        String comment_count = wonderfulLifeBean.getComment_count();
        // An empty or null comment count is shown as "0".
        comment_count = TextUtils.isEmpty(comment_count) ? "0" : comment_count;
        tv_wonder_comment.setText(comment_count);
        tv_wonder_zan.setText(wonderfulLifeBean.getLike_count().toString());
        tv_wonder_title.setText(wonderfulLifeBean.getTitle());

        ImageEngine.INSTANCE.render(iv_cover, wonderfulLifeBean.getCover());
        // The selected state drives the liked look of the zan icon.
        iv_wonder_zan.setSelected(wonderfulLifeBean.is_liked());
    }

    /**
     * Builds the traffic-limit row from limitBean: type 1 splits last on commas and adds one item
     * per part, so "1,6" shows two items "1" and "6"; type 2 adds one item with the whole string;
     * type 3 only swaps in the not-limited icon. Any other type leaves the default icon and an
     * empty row.
     */
    private void updateLimit() {
        if (limitBean == null) {
            iv_limit.setVisibility(View.INVISIBLE);
            ll_limit.setVisibility(View.INVISIBLE);
            return;
        }
        iv_limit.setVisibility(View.VISIBLE);
        ll_limit.setVisibility(View.VISIBLE);

        String last = limitBean.getLast();
        // The row is emptied before the switch so repeated refreshes do not stack duplicate items.
        ll_limit.removeAllViews();

        iv_limit.setImageResource(R.mipmap.icon_limit);
        switch (limitBean.getType()) {
            case 1:
                for (String s : last.split(",")) {
                    View view = View.inflate(context, R.layout.item_limit, null);
                    TextView tv = view.findViewById(R.id.tv_limit1);
                    tv.setText(s);
                    ll_limit.addView(view);
                }
                break;
            case 2:
                View view = View.inflate(context, R.layout.item_limit, null);
                TextView tv = view.findViewById(R.id.tv_limit1);
                tv.setText(last);
                ll_limit.addView(view);
                break;
            case 3:
                iv_limit.setImageResource(R.mipmap.icon_not_limit);
                break;
        }
    }

    /**
     * Hides the weather views when there is no data; otherwise renders the icon and, only when
     * both temperatures are present, shows them as tem2~tem1, e.g. tem2 "12" and tem1 "20" give
     * "12~20". If either is empty the text keeps whatever it showed before.
     */
    private void updateWeather() {
        if (weatherBean == null) {
            iv_weather.setVisibility(View.INVISIBLE);
            tv_weather.setVisibility(View.INVISIBLE);
            return;
        }
        iv_weather.setVisibility(View.VISIBLE);
        tv_weather.setVisibility(View.VISIBLE);

        ImageEngine.INSTANCE.render(iv_weather, weatherBean.getWea_img());
        if (TextUtils.isEmpty(weatherBean.getTem2()) || TextUtils.isEmpty(weatherBean.getTem1())) {
            return;
        }
        String tem2 = weatherBean.getTem2();
        String tem1 = weatherBean.getTem1();
        tv_weather.setText(tem2 + "~" + tem1);
    }

    /**
     * The banner always gets at least one page when no notices were loaded: a single placeholder
     * bean. When notices exist, every bean from the response is copied in order; an empty response
     * list gives the banner an empty list.
     */
    private void updateNotice() {
        bannerNoticeList.clear();
        if (noticeBean == null) {
            HomeNoticeDataBean bean = new HomeNoticeDataBean();
            bean.setTitle("暂无公告！");
            bannerNoticeList.add(bean);
            banner_notice.setData(R.layout.item_notice, bannerNoticeList, null);
            return;
        }
        for (HomeNoticeDataBean bean : noticeBean.getData()) {
            bannerNoticeList.add(bean);
        }
        banner_notice.setData(R.layout.item_notice, bannerNoticeList, null);
    }

    /**
     * Maps scrollY over the toolbar height to a background alpha: with a 200 px toolbar and
     * scrollY 50, percent is 0.25 and alpha is 63; above the height alpha is 255. A negative
     * scrollY is clamped and stored back as 0. With a zero height any positive scrollY takes the
     * greater-than branch, so there is no division by zero.
     */
    private void updateToolbar() {
        int maxOffset = toolbar.getHeight();
        float percent = 0f;
        if (scrollY <= 0) {
            scrollY = 0;
        } else if (scrollY > maxOffset) {
            percent = 1f;
        } else {
            percent = ((float) scrollY) / maxOffset;
        }
        // mutate gives this toolbar its own drawable state so the alpha change does not spread to
        // other views sharing the same drawable.
        toolbar.getBackground().mutate().setAlpha((int) (255 * percent));
    }

    /**
     * Opens NewsDetailsActivity with the id and title in a bundle, the same keys the second
     * banner's delegate uses.
     */
    private void navi2newsDetail(String id, String title) {
        Bundle bundle = new Bundle();
        bundle.putString("id", id);
        bundle.putString("title", title);
        startAct(NewsDetailsActivity.class, bundle);
    }

    /**
     * Gate sequence shared with several service buttons: no stored USERDATA sends the user to
     * login, no village with an id offers to add a house, an auth value of "0" means the house is
     * still under review; only after all three does the wash-car order open.
     */
    private void washCar() {
        if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
            startAct(LoginActivity.class);
            return;
        }
        AddressManageBean hs = (AddressManageBean) getApp().getValue(HOMEFRAGMENT_VILLAGEINFO);
        if (hs == null || AppUtil.isEmpty(hs.getVillage_id())) {//跳转到添加房屋页面
            initAddress();
            return;
        }
        // getAuth is called without a null check, so the stored bean must carry an auth value once
        // it has a village id.
        if (hs.getAuth().equals("0")) {
            MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
            return;
        }
        startAct(WashCarOrderActivity1.class);
    }


    /**
     * The listener keeps only the city from each fix. Location starts at once when fine-location
     * permission is granted; otherwise the explanation dialog is shown unless the user has earlier
     * declined it, which is remembered in myShare.
     */
    public void setLocation() {
        locationUtils = new LocationUtils(this);
        locationUtils.setLocationListener(location -> {
            MyLog.d("location.getLatitude() = " + location.getLatitude() +
            " location.getLongitude() = " + location.getLongitude());
            this.location = location.getAddress().city;
        });

        boolean accessFine = ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // 如果已授权则开始定位
        if (accessFine) {
            locationUtils.locationStart();
        } else if (!myShare.getBoolean("donot_requst_location_permission")) {
            showNeedLocationDialog();
        }
    }

    /**
     * Confirming calls locationStart directly; cancelling stores the decline flag so setLocation
     * skips this dialog on later launches.
     */
    private void showNeedLocationDialog() {
        DialogTwoButton dialogTwoButton = new DialogTwoButton(getActivity(), new DialogCallBack() {
            @Override
            public void commit() {
                super.commit();
                locationUtils.locationStart();
            }

            @Override
            public void cancel() {
                super.cancel();
                myShare.putBoolean("donot_requst_location_permission", true);
            }
        });
        dialogTwoButton.setTitle("提示");
        dialogTwoButton.setButtonText("好的", "取消");
        dialogTwoButton.setContent("我们需要您授予位置权限，以便获取您的位置信息快速定位到您所在的社区并提供对应的社区服务。",
                true);
        dialogTwoButton.show();
    }

    @Override
    public int initLayoutId() {
        return R.layout.frg_home;
    }

    /**
     * initRxBus runs first so bus events during the first load are not missed; the lists are
     * created before loadData because its success callback clears and refills them, and
     * homeAdapter is bound to the same list instance that loadData later refills.
     */
    @Override
    public void initData() {
        initRxBus();
        bannerList = new ArrayList<>();
        bannerListTwo = new ArrayList<>();
        list = new ArrayList<>();
        homeAdapter.setNewData(list);
        list_third = new ArrayList<>();
        homeAdapter_third.addAll(list_third);
        loadData();
        loadAddressData();
        loadTurnTable();
    }

    /**
     * Three bus subscriptions, each registered through addSubscription: unread message count,
     * comment counts and like state.
     */
    private void initRxBus() {
        addSubscription(RxBus.getDefault().toObservable(EventMsgCount.class).subscribe(
                eventMsgCount -> {
                    // Any positive unread count switches the message icon to its highlighted
                    // image; zero or less restores the normal one.
                    if (eventMsgCount.getCount() > 0) {
                        iv_msg.setImageResource(R.mipmap.icon_msg_hil);
                    } else {
                        iv_msg.setImageResource(R.mipmap.icon_msg_nor);
                    }
                }
        ));
        addSubscription(RxBus.getDefault().toObservable(EventComment.class).subscribe(eventComment -> {
            // Type 2 comment events refer to the featured post; it is updated only when the ids
            // match.
            if (eventComment.getType() == 2) {
                if (wonderfulLifeBean != null && TextUtils.equals(wonderfulLifeBean.getId(),
                        eventComment.getId())) {
                    wonderfulLifeBean.setComment_count("" + eventComment.getComment_count());
                    updateWonder();
                }

            }
            // Type 1 events refer to community posts: a linear search by id finds the row, and
            // only that row is redrawn; an id not in the list changes nothing.
            if (eventComment.getType() == 1) {
                int index = -1;
                for (int i = 0; i < homeAdapter.getData().size(); i++) {
                    if (TextUtils.equals(homeAdapter.getData().get(i).getId(),
                            eventComment.getId())) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    homeAdapter.getData().get(index).setComment_count(
                            String.valueOf(eventComment.getComment_count()));
                    homeAdapter.notifyItemChanged(index);
                }
                return;
            }

        }));
        // Only type 2 like events matter here, and they are the same events zan_wonder posts, so a
        // like made on this screen reaches the featured-post views through the bus like likes made
        // elsewhere.
        addSubscription(RxBus.getDefault().toObservable(EventZan.class).subscribe(eventZan -> {
            if (eventZan.getType() != 2) {
                return;
            }

            LikedBean liked = eventZan.getLike();
            if (liked == null) {
                return;
            }
            if (wonderfulLifeBean == null) {
                return;
            }

            // The featured post takes both the new count and the liked flag from the event, then
            // redraws.
            if (TextUtils.equals(liked.getId(), wonderfulLifeBean.getId())) {
                wonderfulLifeBean.setLike_count(liked.getLike_count());
                wonderfulLifeBean.set_liked(liked.is_like());
                updateWonder();
            }
        }));
    }

    @Override
    public void onStartData() {
        // Each start reloads home and address data; the turntable is loaded only in initData and
        // on pull-to-refresh.
        super.onStartData();
        loadData();
        loadAddressData();
    }

    @Override
    public void onResume() {
        super.onResume();
        setStatusBarColor(R.color.white);
        // Another screen can request a reload by setting the app value "refresh" to true; it is
        // reset to false before reloading so the reload happens once per request.
        if (getApp().getValue("refresh") != null) {
            boolean refresh = (boolean) getApp().getValue("refresh");
            if (refresh) {
                getApp().putValue("refresh", false);
                loadData();
                loadAddressData();

            }
        }
    }


    @Override
    public void onViewClick(View view) {
        // The stored village is read once per click and shared by the gated cases below.
        AddressManageBean hs = (AddressManageBean) getApp().getValue(HOMEFRAGMENT_VILLAGEINFO);
        switch (view.getId()) {
            // The goods card and the select entry both open the goods list after a login check.
            case R.id.cv_goods:
            case R.id.cv_select:
                if (checkLogin()) {
                    startAct(GoodsListActivity.class);
                }
                break;
            // Same login, village and review gates as washCar before opening the smart-lock
            // screen.
            case R.id.cv_door:
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                if (hs == null || AppUtil.isEmpty(hs.getVillage_id())) {//跳转到添加房屋页面
                    initAddress();
                    return;
                }
                if (hs.getAuth().equals("0")) {
                    MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                    return;
                }
                if (hs == null) {
                    MyToast.show(context, "正在获取地址...");
                    return;
                }
                startAct(SmartLockActivity.class);
                break;
            case R.id.cv_wash:
                //洗车保养
                washCar();
                break;
            case R.id.cv_repair:
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                if (hs == null || AppUtil.isEmpty(hs.getVillage_id())) {//跳转到添加房屋页面
                    initAddress();
                    return;
                }
                if (hs.getAuth().equals("0")) {
                    MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                    return;
                }
                startAct(MaintainActivity.class);
                break;
            case R.id.cv_pay:
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                if (hs == null || AppUtil.isEmpty(hs.getVillage_id())) {//跳转到添加房屋页面
                    initAddress();
                    return;
                }
                if (hs.getAuth().equals("0")) {
                    MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                    return;
                }
                if (hs == null) {
                    MyToast.show(context, "正在获取地址...");
                    return;
                }
                startAct(PayBillsActivity.class);
                break;
            // Both branches end in loadDataCalls, which opens the phone list for the village id
            // kept in tv_title's tag.
            case R.id.cv_phone:
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    loadDataCalls("", "", "");
                } else {
                    loadDataCalls(userDeta.getToken(), userDeta.getUid(), "");
                }
                break;
            case R.id.cv_home:
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }
                if (hs == null || AppUtil.isEmpty(hs.getVillage_id())) {//跳转到添加房屋页面
                    initAddress();
                    return;
                }
                if (hs.getAuth().equals("0")) {
                    MyToast.show(context, "您的房屋正在审核中，请耐心等候。");
                    return;
                }
                startAct(CapacityHomeActivity.class);
                break;
            case R.id.cv_more:
                startAct(ServiceMoreActivity.class);
                break;
            case R.id.cv_wonder:
                if (checkLogin()) {
                    startAct(WonderListActivity.class);
                }
                break;
            case R.id.iv_msg:
                if (checkLogin()) {
                    startAct(MessageListActivity.class);
                }
                break;
            case R.id.iv_wonder_share:
                showShare();
                break;
            case R.id.iv_publish:
                showPopup();
                break;
            // Opens the address manager with request code 10001; the chosen village comes back in
            // onActivityResult.
            case R.id.ll_title:
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                    return;
                }

                Bundle bundle = new Bundle();
                bundle.putString("ADDRESSMANAGEACTIVITY_TYPE", HOMEFRAGMENT_TYPE);
                Intent intent = new Intent(getActivity(), AddressManageActivity.class);
                intent.putExtra("TAG_BUNDLE", bundle);
                startActivityForResult(intent, 10001);
                break;
            case R.id.cv_colorful:
                startAct(ColorfulListActivity.class);
                break;
            case R.id.ll_wonder:
                go2wonderDetail();
                break;
            case R.id.ll_wonder_comment:
                go2wonderDetail();
                break;
            case R.id.ll_wonder_zan:
                zan_wonder();
                break;
            // Opens the service-intention web page with the user's uid and token formatted into
            // the page address.
            case R.id.ll_share_service:
                if (checkLogin()) {
                    Bundle bundle1 = new Bundle();
                    String s = "https://api.homeservice.example/Home/WorkApplication/index?uid=%s&access_token=%s";
                    String url = String.format(s, userDeta.getUid(), userDeta.getToken());
                    bundle1.putString("url", url);
                    bundle1.putString("title", "服务意向");
                    startAct(WebActivity.class, bundle1);
                }
                break;
            case R.id.iv_service_more:
                startAct(OtherServeActivity.class);
                break;
            case R.id.iv_public_service_more:
                ToastUtils.INSTANCE.toast(R.string.not_open);
                break;
            case R.id.ll_colorful_more:
                startAct(ColorfulListActivity.class);
                break;
        }
    }

    /**
     * Opens the featured post's detail only when one is loaded and the user passes the login
     * check.
     */
    private void go2wonderDetail() {
        if (wonderfulLifeBean != null && checkLogin()) {
            WonderDetailActivity.Companion.INSTANCE(getActivity(), wonderfulLifeBean.getId());
        }
    }

    /**
     * The share dialog is built once on first use and reused; its two callbacks share the featured
     * post to a friend or to the moments feed.
     */
    private void showShare() {
        if (share_dialog == null) {
            share_dialog = new ColorfulMenuDialog(getActivity(), false, new ColorfulMenuDialog.Callback() {

                @Override
                public void onShareWxFriend() {
                    share(SHARE_MEDIA.WEIXIN);
                }

                @Override
                public void onShareWxCircle() {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                }
            });
        }
        share_dialog.show();
    }


    /**
     * Does nothing without a featured post; a null or empty cover is passed as "". The shared link
     * is a web page built from the post id.
     */
    private void share(SHARE_MEDIA shareMedia) {
        if (wonderfulLifeBean == null) {
            return;
        }
        String cover = wonderfulLifeBean.getCover();
        if (TextUtils.isEmpty(cover)) {
            cover = "";
        }
        ShareUtils.INSTANCE.share(getActivity(), shareMedia,
                String.format("http://wx.homeservice.example/w1.html?id=%s",
                        wonderfulLifeBean.getId()),
                wonderfulLifeBean.getTitle(), cover, "", null);
    }


    /**
     * A null userDeta means not logged in, so the login screen opens instead.
     */
    private void zan_wonder() {
        if (userDeta == null) {
            startAct(LoginActivity.class);
            return;
        }
        if (wonderfulLifeBean == null) {
            return;
        }

        addSubscription(ApiUtil.INSTANCE.getApiService().wonder_life_zan(wonderfulLifeBean.getId(),
                userDeta.getUid(), userDeta.getToken())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse<LikedBean>>() {
                    @Override
                    protected void _onNext(CommonResponse<LikedBean> response) {
                        ToastUtils.INSTANCE.toast(response.getMsg());
                        // On success the server reports the new liked flag and the count is
                        // adjusted locally by one, clamped at zero: count 0 with an unlike gives
                        // -1, stored as 0. The result is posted as a type 2 EventZan, which the
                        // initRxBus subscriber applies to wonderfulLifeBean.
                        if (response.getCode() == 0) {
                            response.getData().setId(wonderfulLifeBean.getId());
                            int like = wonderfulLifeBean.getLike_count();
                            if (response.getData().is_like()) {
                                like++;
                            } else {
                                like--;
                            }
                            if (like < 0) {
                                like = 0;
                            }
                            response.getData().setLike_count(like);
                            RxBus.getDefault().post(new EventZan(response.getData(), 2));
                        }
                    }
                }));
    }

    /**
     * Built lazily once; each tap toggles it, showing it below iv_publish with a 5 dp horizontal
     * offset aligned right. Both publish choices require login.
     */
    private void showPopup() {
        if (popupWindow == null) {
            popupWindow = new PublishPopupWindow(context, new PublishPopupWindow.Callback() {
                @Override
                public void onVideoClick() {
                    if (checkLogin()) {
                        startAct(WonderPublishActivity.class);
                    }
                }

                @Override
                public void onTieziClick() {
                    if (checkLogin()) {
                        startAct(ColorfulPublishActivity.class);
                    }
                }
            });
        }

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(iv_publish, AppUtil.dip2px(context, 5), 0,
                    Gravity.RIGHT);
        }
    }

    //获取首页数据
    private void loadData() {
        // Without a stored village the id "0" is sent, and a logged-out user sends empty token and
        // uid, so the home request also works before login.
        AddressManageBean villageInfoBean = (AddressManageBean) getApp().getValue(HOMEFRAGMENT_VILLAGEINFO);
        String uid = "";
        String id = "0";
        if (villageInfoBean != null) {
            id = villageInfoBean.getVillage_id();
        }
        String token = "";
        if (userDeta != null) {
            token = userDeta.getToken();
            uid = userDeta.getUid();
        }

        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).index(id, token, uid)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<HomeBean>() {
                    @Override
                    public boolean _onError(String message) {
                        refresh.finishRefresh(200, false, true);
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(HomeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {

                            homeData = bean;
                            HomeBean.DataBean data = bean.getData();

                            // Both banner lists are cleared and refilled from this response before
                            // being handed to their banners, so each refresh fully replaces the
                            // banner pages.
                            bannerList.clear();
                            for (HomeBean.DataBean.MessageBean messageBean : data.getMessage()) {
                                bannerList.add(messageBean);
                            }
                            mRotateBanner.setData(bannerList, null);

                            bannerListTwo.clear();
                            for (HomeBean.DataBean.AdvertBean advertBean : data.getAdvert()) {
                                bannerListTwo.add(advertBean.getImg_path());
                            }
                            mRotateBannerTwo.setData(bannerListTwo, null);

                            // list is the same instance given to homeAdapter in initData; it is
                            // cleared and refilled, and a missing or empty colorful list leaves it
                            // empty.
                            list.clear();
                            if (data.colorful != null && !data.colorful.isEmpty()) {
                                for (ColorfulBean colorfulBean : data.colorful) {
                                    list.add(colorfulBean);
                                }
                            }
                            homeAdapter.setNewData(list);

                            // The goods card is hidden whenever the response has no goods.
                            if (data.getGoods() != null && data.getGoods().size() > 0) {
                                cv_goods.setVisibility(View.VISIBLE);
                                pagerAdapter.refresh(data.getGoods());
                            } else {
                                cv_goods.setVisibility(View.GONE);
                            }

                            // At most six third-party services are shown, e.g. nine returned gives
                            // the first six. Old items are cleared only when new ones arrive; with
                            // none, the grid is just hidden.
                            if (data.getThird() != null && data.getThird().size() > 0) {
                                list_third.clear();
                                homeAdapter_third.clear();
                                for (int i = 0; i < data.getThird().size() && i < 6; i++) {
                                    HomeBean.DataBean.ThirdBean third = data.getThird().get(i);
                                    list_third.add(third);
                                }
                                homeAdapter_third.addAll(list_third);
                                recyclerView_third.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView_third.setVisibility(View.GONE);
                            }

                            // Public services are shown in full with no cap, and their header row
                            // is hidden together with the grid when the list is empty.
                            if (data.public_service != null && data.public_service.size() > 0) {
                                homeAdapter_public.clear();
                                homeAdapter_public.addAll(data.public_service);
                                recyclerView_public.setVisibility(View.VISIBLE);
                                ll_public_service.setVisibility(View.VISIBLE);
                            } else {
                                recyclerView_public.setVisibility(View.GONE);
                                ll_public_service.setVisibility(View.GONE);
                            }

                            // Limit and weather are replaced even when null, in which case their
                            // update methods hide those views.
                            limitBean = data.limit;
                            updateLimit();

                            weatherBean = data.weather;
                            updateWeather();

                            // An empty or missing points value is shown as 0.
                            String integral = data.integral;
                            if (!TextUtils.isEmpty(integral)) {
                                tv_score.setText("积分: " + integral);
                            } else {
                                tv_score.setText("积分: " + 0);
                            }

                            wonderfulLifeBean = data.wonderful_life;
                            updateWonder();
                            // Only a response code of 0 counts as success; any other code shows
                            // the server message and ends refresh as failed.
                            refresh.finishRefresh(200, true, true);
                        }else {
                            MyToast.show(context, bean.getMsg());
                            refresh.finishRefresh(200, false, true);
                        }
                    }
                });
        // Stored under "index" so onDestroyView can cancel it.
        RxApiManager.get().add("index", disposable);

    }


    //获取公告信息
    private void loadNotice() {
        AddressManageBean villageInfoBean =
                (AddressManageBean) getApp().getValue(HOMEFRAGMENT_VILLAGEINFO);
        if (villageInfoBean == null) {
            return;
        }
        addSubscription(ApiUtil.INSTANCE.getApiService(context).home_notice(villageInfoBean.getVillage_id(), "4")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommonResponse<HomeNoticeBean>>() {
                    @Override
                    public boolean _onError(String message) {
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(CommonResponse<HomeNoticeBean> response) {
                        // Only code 0 replaces noticeBean; a failed or non-zero response leaves
                        // the earlier notices in place.
                        if (response.getCode() == 0) {
                            noticeBean = response.getData();
                            updateNotice();
                        }
                    }
                }));

    }

    /**
     * Working copy of the third-party services shown, at most six; created in initData and
     * refilled by loadData.
     */
    private ArrayList<HomeBean.DataBean.ThirdBean> list_third;

    //新轮盘布局图标
    private void loadTurnTable() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).Turntable_index()
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CircleBean>() {
                    @Override
                    public boolean _onError(String message) {
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(CircleBean bean) {
                        if (bean.getCode() == 0) {
                            mMenuItems.clear();
                            for (CircleBean.DataBean data : bean.getData()) {
                                if (data.getId().equals("7"))
                                    continue;
                                CircleMenuItem item =
                                        new CircleMenuItem(data.getIcon(), data.getName());
                                item.id = Integer.parseInt(data.getId());
                                mMenuItems.add(item);
                            }
                            Collections.reverse(mMenuItems);
                        }
                    }
                });
        RxApiManager.get().add("Turntable_index", disposable);
    }


    /**
     * Relies on tv_title's tag holding the village id, set by loadAddressData or onActivityResult;
     * with no tag it only asks the user to set a default village.
     */
    private void loadDataCalls(String token, String uid, String phone) {
        if (AppUtil.isNoEmpty((String) tv_title.getTag())) {
            //获取小区id
            Bundle bundle = new Bundle();
            bundle.putString("village_id", (String) tv_title.getTag());
            startAct(SecondCallActivity.class, bundle);
        } else {
            MyToast.show(context, "请设置默认小区");
        }
    }

    //获取地址信息
    private void loadAddressData() {
        // Logged out, or with an empty token: the title shows the located city if one is known,
        // otherwise the add-address prompt, and no request is made.
        if (userDeta == null || AppUtil.isEmpty(userDeta.getToken())) {
            String content;
            if (!TextUtils.isEmpty(location)) {
                content = location;
            } else {
                content = StringUtils.INSTANCE.getString(R.string.please_add_address);
            }
            tv_title.setText(content);
            return;
        }

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .user_address(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>() {
                    @Override
                    public boolean _onError(String message) {
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject json = AppUtil.getJson(response);
                        // A response without a code is treated as failure because optInt defaults
                        // to 1.
                        if (json.optInt("code", 1) == 0) {
                            AddressManageCodeBean bean =
                                    JSON.parseObject(response, AddressManageCodeBean.class);
                            AddressManageBean addressManageBean = null;
                            //如果找到默认小区 更改默认小区
                            if (bean.getData() != null) {
                                // The default village is the first entry whose is_default is the
                                // string "true"; the comparison is made on getIs_default, so every
                                // entry needs that field.
                                for (AddressManageBean b : bean.getData()) {
                                    if (b.getIs_default().equals("true")) {
                                        addressManageBean = b;
                                        break;
                                    }
                                }
                            }
                            if (addressManageBean != null) {
                                String village_name = addressManageBean.getVillage_name();
                                tv_title.setText(village_name);
                                tv_title.setTag(addressManageBean.getVillage_id());
                                getApp().putValue(HOMEFRAGMENT_VILLAGEINFO, addressManageBean);
                                Drawable drawable = getResources().getDrawable(R.mipmap.c1_icon21);
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                        drawable.getMinimumHeight());
                            } else if(bean.getData() == null || bean.getData().size() == 0 || bean.getData().get(0) == null){
                                tv_title.setText(StringUtils.INSTANCE.getString(R.string.please_add_address));
                            } else {
                                //如果没有默认小区 取小区列表第一个小区
                                addressManageBean = bean.getData().get(0);
                                if (addressManageBean != null) {
                                    String village_name = addressManageBean.getVillage_name();
                                    tv_title.setText(village_name);
                                    tv_title.setTag(addressManageBean.getVillage_id());
                                    getApp().putValue(HOMEFRAGMENT_VILLAGEINFO, addressManageBean);
                                    Drawable drawable = getResources().getDrawable(R.mipmap.c1_icon21);
                                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                                            drawable.getMinimumHeight());
                                }
                            }

                            //获取首页数据
                            loadData();
                            loadNotice();
                        } else if ("暂无数据".equals(json.optString("msg"))) {
                            tv_title.setText(StringUtils.INSTANCE.getString(R.string.please_add_address));
                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("Maintain_userAddress", disposable);
    }

    //加入购物车
    private void loadAddGoods(String id) {
        // Adds one unit of the goods id to the cart for the logged-in user; userDeta must be
        // non-null here.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .add_goods(userDeta.getToken(), userDeta.getUid(), id, "1", "")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    public boolean _onError(String message) {
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject json = AppUtil.getJson(response);
                        // On success the host is cast to MainActivity to reload its cart data, so
                        // this fragment must be hosted by MainActivity, and a ShoppingEvent is
                        // posted for other listeners.
                        if (json.optInt("code", 1) == 0) {
                            ((MainActivity) getActivity()).loadData();// 更新购物车数据
                            RxBus.getDefault().post(new ShoppingEvent());
                            MyToast.show(context, "加入购物车成功");
                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("add_goodsDetails_home", disposable);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The share dialog lives beyond the view, so it is dismissed when the fragment itself is
        // destroyed.
        if (share_dialog != null) {
            share_dialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels the requests stored by key in RxApiManager; loadNotice and zan_wonder register
        // through addSubscription instead and are not among these keys.
        RxApiManager.get().cancel("get_call");
        RxApiManager.get().cancel("index");
        RxApiManager.get().cancel("Turntable_index");
        RxApiManager.get().cancel("Maintain_userAddress");
        RxApiManager.get().cancel("add_goodsDetails_home");
        // Location updates are stopped with the view because the listener writes into this
        // fragment.
        locationUtils.locationStop();
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is first forwarded to the share SDK so its share callbacks can complete.
        UMShareAPI.get(context).onActivityResult(requestCode, resultCode, data);

        // -1 is Activity.RESULT_OK; any other result leaves the title and stored village
        // unchanged.
        if (resultCode == -1) {

            switch (requestCode) {
                case 10001:
                    // The chosen village arrives under HOMEFRAGMENT_TYPE; the title shows the
                    // property company and village name joined by " · ", the tag keeps the village
                    // id for the phone list, and the bean replaces the stored village before home
                    // data reloads.
                    AddressManageBean villageInfoBean =
                            (AddressManageBean) data.getSerializableExtra(HOMEFRAGMENT_TYPE);

                    String village_name = villageInfoBean.getVillage_property_company() + " · " + villageInfoBean.getVillage_name();
                    tv_title.setText(village_name);
                    tv_title.setTag(villageInfoBean.getVillage_id());

                    getApp().putValue(HOMEFRAGMENT_VILLAGEINFO, villageInfoBean);
                    Drawable drawable = getResources().getDrawable(R.mipmap.c1_icon21);
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    // Clears any compound drawables from the title.
                    tv_title.setCompoundDrawables(null, null, null, null);
                    loadData();
                    break;
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // Location (2003): starts locating only when the first result is granted, otherwise
            // shows the location-needed message.
            case 2003: {
                if ((grantResults.length > 0)
                        && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    MyLog.d("获取定位权限成功1");
                    locationUtils.locationStart();
                } else {
                    MyToast.show(context, getString(R.string.location_needed));
                }
            }
            break;
            // Phone (2004): rechecks the CALL_PHONE permission itself instead of reading
            // grantResults, then dials phoneStr directly.
            case 2004: {
                if (ActivityCompat.checkSelfPermission(context,
                        Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取电话权限成功");
                    startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr)));
                } else {
                    MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Asks whether to add a house now; confirming opens the address edit screen. Used by every
     * gate that finds no village with an id.
     */
    private void initAddress() {
        OrderConfirmDialog toSuccess = new OrderConfirmDialog(context, "暂无房屋信息，是否立即添加",
                "是", "否");
        toSuccess.setListener(dialog -> {
            startAct(AddressEditActivity.class);
        });
        toSuccess.show();
    }
}
