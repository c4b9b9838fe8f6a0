/*
 * Shows a horizontal, paged list of goods for one category, plus a rotating banner of notices and
 * an underlined shopping-balance link. The category id mPage comes from newInstance's arguments
 * and is sent with every goods request. initData loads the first page, the banner and the user
 * balance. Load-more then asks for the page after the last loaded item, appending results where
 * the first load replaced them. Each request's Disposable is registered in RxApiManager under a
 * key ending in mPage and removed again in onDestroy. The callbacks touch classifyAdapter,
 * mRotateBanner and tv_balance, so initView must have run before responses arrive.
 */
package com.torvero.jialebang.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ClassifyAdapter;
import com.torvero.jialebang.bean.ClassifyBean;
import com.torvero.jialebang.bean.ClassifyCodeBean;
import com.torvero.jialebang.bean.UserInfoBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.goods.GoodsDetailActivity;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.mine.MinePayActivity;
import com.torvero.jialebang.ui.news.NewsDetailsActivity;
import com.torvero.jialebang.ui.order.ShoppingEvent;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

/**
 * 类别界面
 */

public class ClassifyFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private String last_id = "";
    private int isRL = 0;
    TextView tv_balance;
    private ClassifyAdapter classifyAdapter;
    /**
     * Backing list for the first page; cleared and refilled on each first-page load.
     */
    private ArrayList<ClassifyBean> list;
    private BGABanner mRotateBanner;
    public static final String ARGS_PAGE = "args_page";
    /**
     * Category id sent to Goods_index; it also suffixes every RxApiManager key, so two instances
     * for different categories keep separate subscription entries.
     */
    private String mPage;

    /**
     * Creates the fragment with its category stored under ARGS_PAGE; onCreate reads it back, so
     * the fragment has to be built this way.
     */
    public static ClassifyFragment newInstance(String page) {
        Bundle args = new Bundle();
        args.putString(ARGS_PAGE, page);
        ClassifyFragment fragment = new ClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getString(ARGS_PAGE);
        MyLog.d("------------ mPage = "+mPage);
    }

    @Override
    public int initLayoutId() {
        return R.layout.frg_classify;
    }

    private void initView2() {
        hideHeader();
        recyclerView = getView(R.id.l_recycler_view);
        // Goods scroll sideways, and load-more is bound to this same RecyclerView below.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        classifyAdapter = new ClassifyAdapter(R.layout.adapter_classify);
        recyclerView.setAdapter(classifyAdapter);
        classifyAdapter.setOnItemClickListener(new ClassifyAdapter.OnItemClickListener() {
            @Override
            public void onItem(int position) {
                Intent intent = new Intent(getActivity(), GoodsDetailActivity.class);
                // The tapped item's getIdX value goes to the detail screen as "gid".
                intent.putExtra("gid", classifyAdapter.getData().get(position).getIdX());
                startActivity(intent);
            }

            @Override
            public void onShopping(int position) {
                // An empty USERDATA entry is treated as not logged in and sends the user to log in
                // instead of adding to the cart.
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                } else {
                    loadAddGoods(classifyAdapter.getData().get(position).getIdX());
                }
            }
        });

        // Load-more sends the id of the last item held by the adapter as the cursor; for example,
        // if the last item's id is 57, the request carries last_id "57". A non-empty cursor makes
        // loadDataNews append rather than replace.
        classifyAdapter.setOnLoadMoreListener(() -> {
            isRL = 0;
            loadDataNews(classifyAdapter.getData().get(classifyAdapter.getData().size() - 1).getIdX());
        }, recyclerView);

        tv_balance = getViewAndClick(R.id.tv_balance);
        tv_balance.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_balance.getPaint().setAntiAlias(true);//抗锯齿

        mRotateBanner = getView(R.id.banner_main_rotate);
        // Each banner model is a thumb path from the notice response, appended to the fixed image
        // host and drawn center-cropped with corner radius 15.
        mRotateBanner.setAdapter(new BGABanner.Adapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
                Glide.with(itemView.getContext())
                        .load("http://api.app.example/" + model)
                        .placeholder(R.mipmap.e8_image1)//默认
                        .dontAnimate()
                        .transform(new CenterCrop(), new RoundedCornersTransformation(15, 0))
                        .into(itemView);
            }
        });
        // The clicked position indexes bannerArray directly. This works because bannerList was
        // filled from bannerArray in the same order, one entry per element.
        mRotateBanner.setDelegate(new BGABanner.Delegate<ImageView, String>() {
            @Override
            public void onBannerItemClick(BGABanner banner, ImageView itemView, @Nullable String model, int position) {
                Bundle bundle = new Bundle();
                bundle.putString("id", bannerArray.getJSONObject(position).getString("id"));
                bundle.putString("title", bannerArray.getJSONObject(position).getString("title"));
                bundle.putString("type", "goods");
                startAct(NewsDetailsActivity.class, bundle);
            }
        });
    }

    @Override
    public void initView() {
        initView2();
    }

    @Override
    public void initData() {
        // Both lists are created here, before any request starts, because the response callbacks
        // clear and fill them.
        list = new ArrayList<>();
        bannerList = new ArrayList<>();
        // An empty cursor means first page, so the result replaces the list.
        loadDataNews("");

        loadUserInfo();
    }

    @Override
    public void onViewClick(View v) {
        // The balance link is a recharge shortcut. Without a login it opens the login screen; with
        // one it opens MinePayActivity with type "shopping".
        switch (v.getId()) {
            case R.id.tv_balance: //充值
                if (AppUtil.isEmpty(myShare.getString("USERDATA"))) {
                    startAct(LoginActivity.class);
                } else {
                    Bundle bundle1 = new Bundle();
                    bundle1.putString("type","shopping");
                    startAct(MinePayActivity.class,bundle1);
                }

                break;
        }
    }


    /**
     * Adds goods g_id to the cart using the user's token and uid. On code 0 it posts a
     * ShoppingEvent on RxBus so subscribers elsewhere can refresh, then toasts success. Otherwise
     * it toasts the server's msg. A missing code defaults to 1, which counts as failure.
     */
    private void loadAddGoods(String g_id) {
        Disposable subscription = ApiUtil.INSTANCE.getApiService_GetString(context).add_goods(
                userDeta.getToken(), userDeta.getUid(), g_id, "1", ""
        )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        if (jsonObject.optInt("code", 1) == 0) {
                            RxBus.getDefault().post(new ShoppingEvent());
                            MyToast.show(context, "加入购物车成功");
                        } else {
                            MyToast.show(context, jsonObject.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("add_goodsDetails" + mPage, subscription);
    }

    /**
     * Thumb paths given to the banner, in the same order as bannerArray.
     */
    private ArrayList<String> bannerList;
    /**
     * data array from the latest notice response; the banner click handler reads id and title from
     * it.
     */
    JSONArray bannerArray;

    /**
     * Loads one page of goods for mPage after last_id, or the first page when last_id is empty.
     * Every call, including each load-more, also fetches the banner notices again.
     */
    private void loadDataNews(final String last_id) {
        Disposable subscription = ApiUtil.INSTANCE.getApiService(context).Goods_index(mPage, last_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ClassifyCodeBean>(context) {

                    @Override
                    public boolean _onError(String message) {
                        // Only a failed load-more is marked on the adapter, so its footer can show
                        // the failure; a first-page error goes straight to the default handling.
                        if (!TextUtils.isEmpty(last_id)) {
                            classifyAdapter.loadMoreFail();
                        }
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(ClassifyCodeBean classifyCodeBean) {
                        Gson gson = new Gson();
                        MyLog.d(gson.toJson(classifyCodeBean));
                        // A non-zero code ends load-more, so the list stops asking for further
                        // pages.
                        if (classifyCodeBean.getCode() == 0) {
                            if (!TextUtils.isEmpty(last_id)) {
                                classifyAdapter.addData(classifyCodeBean.getData());
                            } else {
                                // The same list object is cleared and refilled before being handed
                                // to the adapter again.
                                list.clear();
                                list.addAll(classifyCodeBean.getData());
                                classifyAdapter.setNewData(list);
                            }
                            classifyAdapter.loadMoreComplete();
                        } else {
                            classifyAdapter.loadMoreEnd();
                        }
                    }
                });
        RxApiManager.get().add("goods_list_" + mPage, subscription);

        Disposable subscription1 = ApiUtil.INSTANCE.getApiService_GetString(context).ArticleNotice_index("1", "5")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    public boolean _onError(String message) {
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        com.alibaba.fastjson.JSONObject obj = JSON.parseObject(s);
                        // fastjson's getIntValue yields 0 when code is absent, so only a non-zero
                        // code leaves the banner unchanged.
                        if (obj.getIntValue("code") == 0) {
                            bannerList.clear();
                            bannerArray = obj.getJSONArray("data");
                            for (int i = 0; i < bannerArray.size(); i++) {
                                bannerList.add(bannerArray.getJSONObject(i).getString("thumb"));
                            }
                            // Gives only image models; the banner gets no tip texts.
                            mRotateBanner.setData(bannerList,null);
                        }
                    }
                });
        RxApiManager.get().add("goods_banner_" + mPage, subscription1);
    }


    //用户信息
    private void loadUserInfo() {
        // Without user data no balance request is made, and tv_balance keeps its layout text.
        if (userDeta == null) {
            return;
        }
        Disposable subscription = ApiUtil.INSTANCE.getApiService_GetString(context).user_info(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = AppUtil.getJson(s);
                        // optInt defaults to 1 here, so a reply without code counts as failure and
                        // shows msg.
                        if (jsonObject.optInt("code", 1) == 0) {
                            Gson gson = new Gson();
                            UserInfoBean userInfoBean = gson.fromJson(s,UserInfoBean.class);
                            // Shows user_coins from the parsed UserInfoBean inside the recharge
                            // prompt.
                            tv_balance.setText("您的购物余额" + userInfoBean.getData().getUser_coins() + "元，去充值");
                        } else {
                            MyToast.show(context, jsonObject.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("ClassifyFrag_userInfo_" + mPage, subscription);
    }

    /**
     * Removes all four request keys this fragment may have registered, built with the same mPage
     * suffix as when they were added.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxApiManager.get().remove("goods_list_" + mPage);
        RxApiManager.get().remove("goods_banner_" + mPage);
        RxApiManager.get().remove("add_goodsDetails" + mPage);
        RxApiManager.get().remove("ClassifyFrag_userInfo_" + mPage);
    }
}
