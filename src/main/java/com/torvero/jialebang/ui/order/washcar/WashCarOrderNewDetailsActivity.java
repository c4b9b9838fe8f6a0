/*
 * Shows the details of one car-wash order, fetched by the order id passed in the starting Intent.
 * initView binds the views and sets up three recycler lists (photos, wash items, cosmetology
 * items). initData then calls loadData, whose callback parses the JSON reply into the bean field
 * and fills a progress timeline, the car and address text, the time summary, payment info, photos
 * and item lists. The click handlers and the call-permission callback read that same bean to open
 * the image viewer, the map screen or a phone call to the worker.
 */
package com.torvero.jialebang.ui.order.washcar;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.PictureAdapter;
import com.torvero.jialebang.adapter.WashCarDetailsAdapter;
import com.torvero.jialebang.bean.CarOrderDetailsCodeBean;
import com.torvero.jialebang.bean.FlowBean;
import com.torvero.jialebang.bean.WashCarAllBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.ui.map.CarLocation2Activity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Screen built on BaseActivity: views come from getView/getViewAndClick, clicks arrive in
 * onViewClick, and the header right icon arrives in onRightClick.
 */
public class WashCarOrderNewDetailsActivity extends BaseActivity {


    /**
     * Parsed reply from loadData; it stays null until the request succeeds and is read later by
     * every click handler and by onRequestPermissionsResult.
     */
    CarOrderDetailsCodeBean bean;

    TextView tv_state;


    TextView tv_ordersucc_time;
    LinearLayout ll_ordersucc;

    TextView tv_paysucc_time;
    LinearLayout ll_paysucc;

    TextView tv_sendorder_time;
    LinearLayout ll_sendorder;

    TextView tv_sendordersucc_time;
    LinearLayout ll_sendordersucc;


    TextView tv_washcarstart_time;
    TextView tv_start_text;
    LinearLayout ll_washcarstart;

    TextView tv_washcarfinish_time;
    LinearLayout ll_washcarfinish;

    TextView tv_servicesucc_time;
    LinearLayout ll_servicesucc;

    TextView tv_evaluate_time;
    LinearLayout ll_evaluate;

    ImageView star_1;
    ImageView star_2;
    ImageView star_3;
    ImageView star_4;
    ImageView star_5;


    FrameLayout fl_order;
    View v_sendorder;
    View v_sendordersucc;
    View v_paysucc;
    View v_ordersucc;
    View v_washcarfinish;
    View v_washcarstart;
    View v_servicesucc;
    View v_evaluate;

    LinearLayout ll_remark;
    LinearLayout ll_cosmetology;

    RelativeLayout layout_img;

    ImageView ll_washcarfinish_img;
    ImageView ll_washcarfinish_img2;

    ImageView ll_washcarstart_img;
    ImageView ll_washcarstart_img2;

    TextView tv_end_text;

    TextView tv_evaluate;
    TextView tv_expect;
    TextView tv_disturb;
    TextView tv_car;
    TextView tv_location;

    private LRecyclerView lr_cosmetology;
    private LRecyclerView lr_washcar;
    TextView tv_price;
    TextView tv_year;
    TextView tv_hour;
    TextView tv_remarks;
    View v_line;
    TextView tv_paystate;
    TextView tv_price2;
    TextView tv_orderstate;
    TextView tv_ordernum;
    TextView tv_time;

    /**
     * Order id read from the "did" Intent extra and sent as the last request argument; it starts
     * as "" until initData replaces it.
     */
    private String did = "";

    //照片显示
    private LRecyclerView recyclerView_picture;

    /**
     * Receives the order's image list in loadData; its list is also read back when a photo is
     * tapped, to build the viewer's list.
     */
    private PictureAdapter pictureAdapter;

    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;

    private WashCarDetailsAdapter adapter_washcar;
    private WashCarDetailsAdapter adapter_cosmetology;

    private LRecyclerViewAdapter recyclerViewAdapter_washcar = null;
    private LRecyclerViewAdapter recyclerViewAdapter_cosmetology = null;

    /**
     * Rebuilt on each successful load from the order's wash types, split by business type into the
     * two detail lists.
     */
    private ArrayList<WashCarAllBean.WashTypeBean> list_washcar, list_cosmetology;

    /**
     * Binds every field to its layout view; loadData later writes into these views and adapters,
     * so they must exist before the reply arrives.
     */
    @Override
    public void initView() {
        setTitle("洗车详情");

        setHeaderLeft(R.mipmap.login_back);

        v_line = getView(R.id.v_line);
        layout_img = (RelativeLayout) getView(R.id.layout_img);
        ll_remark = (LinearLayout) getView(R.id.ll_remark);
        ll_cosmetology = (LinearLayout) getView(R.id.ll_cosmetology);
        v_evaluate = getView(R.id.v_evaluate);
        v_servicesucc = getView(R.id.v_servicesucc);
        v_washcarfinish = getView(R.id.v_washcarfinish);
        v_washcarstart = getView(R.id.v_washcarstart);
        v_sendordersucc = getView(R.id.v_sendordersucc);
        v_sendorder = getView(R.id.v_sendorder);
        v_paysucc = getView(R.id.v_paysucc);
        v_ordersucc = getView(R.id.v_ordersucc);
        tv_expect = (TextView) getView(R.id.tv_expect);
        tv_disturb = (TextView) getView(R.id.tv_disturb);
        tv_car = (TextView) getView(R.id.tv_car);
        tv_location = (TextView) getView(R.id.tv_location);
        lr_washcar = (LRecyclerView) getView(R.id.lr_washcar);
        lr_cosmetology = (LRecyclerView) getView(R.id.lr_cosmetology);
        tv_price = (TextView) getView(R.id.tv_price);
        tv_year = (TextView) getView(R.id.tv_year);
        tv_hour = (TextView) getView(R.id.tv_hour);
        tv_remarks = (TextView) getView(R.id.tv_remarks);
        tv_paystate = (TextView) getView(R.id.tv_paystate);
        tv_price2 = (TextView) getView(R.id.tv_price2);
        tv_orderstate = (TextView) getView(R.id.tv_orderstate);
        tv_ordernum = (TextView) getView(R.id.tv_ordernum);
        tv_time = (TextView) getView(R.id.tv_time);
        tv_ordersucc_time = (TextView) getView(R.id.tv_ordersucc_time);
        ll_ordersucc = (LinearLayout) getView(R.id.ll_ordersucc);
        tv_paysucc_time = (TextView) getView(R.id.tv_paysucc_time);
        ll_paysucc = (LinearLayout) getView(R.id.ll_paysucc);
        tv_sendorder_time = (TextView) getView(R.id.tv_sendorder_time);
        ll_sendorder = (LinearLayout) getView(R.id.ll_sendorder);
        tv_sendordersucc_time = (TextView) getView(R.id.tv_sendordersucc_time);
        ll_sendordersucc = (LinearLayout) getView(R.id.ll_sendordersucc);
        ll_washcarstart_img2 = (ImageView) getViewAndClick(R.id.ll_washcarstart_img2);
        ll_washcarstart_img = (ImageView) getViewAndClick(R.id.ll_washcarstart_img);
        tv_washcarstart_time = (TextView) getView(R.id.tv_washcarstart_time);
        tv_start_text = (TextView) getView(R.id.tv_start_text);
        ll_washcarstart = (LinearLayout) getView(R.id.ll_washcarstart);
        ll_washcarfinish_img2 = (ImageView) getViewAndClick(R.id.ll_washcarfinish_img2);
        ll_washcarfinish_img = (ImageView) getViewAndClick(R.id.ll_washcarfinish_img);
        tv_washcarfinish_time = (TextView) getView(R.id.tv_washcarfinish_time);
        ll_washcarfinish = (LinearLayout) getView(R.id.ll_washcarfinish);
        tv_end_text = (TextView) getView(R.id.tv_end_text);
        tv_servicesucc_time = (TextView) getView(R.id.tv_servicesucc_time);
        ll_servicesucc = (LinearLayout) getView(R.id.ll_servicesucc);
        ll_evaluate = (LinearLayout) getView(R.id.ll_evaluate);
        tv_evaluate_time = (TextView) getView(R.id.tv_evaluate_time);
        star_1 = (ImageView) getView(R.id.star_1);
        star_2 = (ImageView) getView(R.id.star_2);
        star_3 = (ImageView) getView(R.id.star_3);
        star_4 = (ImageView) getView(R.id.star_4);
        star_5 = (ImageView) getView(R.id.star_5);
        tv_evaluate = (TextView) getView(R.id.tv_evaluate);
        fl_order = (FrameLayout) getView(R.id.fl_order);
        tv_state = (TextView) getView(R.id.tv_state);


        getViewAndClick(R.id.ll_addr);
        //设置照片显示样式
        recyclerView_picture = (LRecyclerView) getView(R.id.picture_recyclerview);
        // Photos show two per row; pull-to-refresh and load-more are switched off below because
        // the list only shows what loadData sets.
        recyclerView_picture.setLayoutManager(new GridLayoutManager(context, 2));
        pictureAdapter = new PictureAdapter(this);
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        recyclerView_picture.setPullRefreshEnabled(false);
        recyclerView_picture.setLoadMoreEnabled(false);

        // Opens the full-screen viewer on the tapped photo, passing all non-empty photo URLs in
        // adapter order.
        recyclerViewAdapter_picture.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                ArrayList<ImageInfo> data = new ArrayList<>();
                for (int i = 0; i < pictureAdapter.getDataList().size(); i++) {
                    if (AppUtil.isNoEmpty(pictureAdapter.getDataList().get(i))) {
                        ImageInfo info = new ImageInfo();
                        info.setUrl(pictureAdapter.getDataList().get(i));

                        data.add(info);
                    }
                }


                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList(
                        "TAG_DATA", data);
                bundle.putInt("TAG_INDEX", position);
                // Title is "position/total"; for example, tapping the first of three photos gives
                // index 0 and title "1/3".
                bundle.putString("TAG_TITLE", (position + 1) + "/" + data.size());
                startAct(ImageActivity.class, bundle);

            }
        });
        //设置洗车显示样式
        lr_washcar = (LRecyclerView) getView(R.id.lr_washcar);
        // Wash items and cosmetology items use separate adapters of the same type, so each list
        // can be filled or hidden on its own.
        lr_washcar.setLayoutManager(new LinearLayoutManager(context));
        adapter_washcar = new WashCarDetailsAdapter(this);
        recyclerViewAdapter_washcar = new LRecyclerViewAdapter(adapter_washcar);
        lr_washcar.setAdapter(recyclerViewAdapter_washcar);
        lr_washcar.setPullRefreshEnabled(false);
        lr_washcar.setLoadMoreEnabled(false);

        //设置美容显示样式
        lr_cosmetology = (LRecyclerView) getView(R.id.lr_cosmetology);
        lr_cosmetology.setLayoutManager(new LinearLayoutManager(context));
        adapter_cosmetology = new WashCarDetailsAdapter(this);
        recyclerViewAdapter_cosmetology = new LRecyclerViewAdapter(adapter_cosmetology);
        lr_cosmetology.setAdapter(recyclerViewAdapter_cosmetology);
        lr_cosmetology.setPullRefreshEnabled(false);
        lr_cosmetology.setLoadMoreEnabled(false);

    }


    @Override
    public void initData() {
        // A missing "did" extra makes did null, which replaces the "" default before the request
        // is built.
        did = getIntent().getStringExtra("did");

        Log.e("initData: ", did);
        loadData();
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_washcarordernew;
    }

    @Override
    public void onViewClick(View view) {
        // The four thumbnail cases open the viewer on the start or end photos of the first flow
        // entry, choosing index 0 for the first thumbnail and 1 for the second.
        switch (view.getId()) {
            case R.id.ll_washcarstart_img2:
                startImgs(bean.getData().getFlow().get(0).getStart_img(), 1);
                break;
            case R.id.ll_washcarstart_img:
                startImgs(bean.getData().getFlow().get(0).getStart_img(), 0);
                break;
            case R.id.ll_washcarfinish_img:
                startImgs(bean.getData().getFlow().get(0).getEnd_img(), 0);
                break;
            case R.id.ll_washcarfinish_img2:
                startImgs(bean.getData().getFlow().get(0).getEnd_img(), 1);
                break;
            case R.id.ll_addr:
                //携带两个数谐参数传递过去

                if (bean != null && !AppUtil.isEmpty(bean.getData().getO_coordinate())) {
                    Bundle bundle = new Bundle();
                    // The coordinate is "a,b" with latitude first: "a,b" puts a in "lat" and b in
                    // "lon".
                    String[] arr = bean.getData().getO_coordinate().split("\\,");

                    // A string without a comma gives a single part, so the map screen is not
                    // opened.
                    if (arr.length < 2)
                        return;
                    bundle.putString("lon", arr[1]);
                    bundle.putString("lat", arr[0]);
                    bundle.putString("addr", bean.getData().getAddress());
                    startAct(CarLocation2Activity.class, bundle);

                }

                break;
        }
    }

    /**
     * Builds the viewer list from the given URLs, skipping empty ones, and opens ImageActivity at
     * index i; a null list opens nothing.
     */
    private void startImgs(List<String> imgs, int i) {
        if (imgs == null) return;
        ArrayList<ImageInfo> data = new ArrayList<>();
        for (int j = 0; j < imgs.size(); j++) {
            if (AppUtil.isNoEmpty(imgs.get(j))) {
                ImageInfo info = new ImageInfo();
                info.setUrl(imgs.get(j));

                data.add(info);
            }
        }


        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(
                "TAG_DATA", data);
        bundle.putInt("TAG_INDEX", i);
        // With two non-empty URLs and i = 1, the title is "2/2".
        bundle.putString("TAG_TITLE", (i + 1) + "/" + data.size());
        startAct(ImageActivity.class, bundle);
    }

    /**
     * Requests the order details with the user's token, uid and did, then fills the whole screen
     * from the reply; the Disposable is stored under a fixed key so onDestroy can remove it.
     */
    private void loadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .car_order_details_new(
                        userDeta.getToken(), userDeta.getUid(), did
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        // Parsed into the field rather than a local, because the click handlers
                        // need the same data after this callback returns.
                        bean = JSON.parseObject(s, CarOrderDetailsCodeBean.class);
                        // A non-zero code shows the server message as a toast and leaves the views
                        // as laid out.
                        if (bean.getCode() == 0) {
                            FlowBean e = null;
                            // The timeline uses only the first flow entry; with no usable entry, e
                            // stays null and the timeline is skipped, while the rest of the page
                            // is still filled.
                            if (bean.getData().getFlow() != null && bean.getData().getFlow().size() != 0 && bean.getData().getFlow().get(0) != null) {

                                e = bean.getData().getFlow().get(0);
                                // The phone icon appears only when the worker has a mobile number;
                                // onRightClick reads that number again.
                                if (AppUtil.isNoEmpty(e.getWork_mobile()))
                                    setHeaderRight(R.mipmap.a5_icon1);
                                tv_state.setText(bean.getData().getStatus_text());
                                // Timeline rule: each step's row appears when its time string is
                                // set; when a step's time is missing, the dot of the step before
                                // it gets the circle_dot_7ac04c background. With only the order
                                // and pay times set, v_paysucc changes because the sent time is
                                // missing, and the dots of the later steps change too, since each
                                // missing step changes the one before it.
                                if (AppUtil.isNoEmpty(e.getAdd_timer())) {
                                    fl_order.setVisibility(View.VISIBLE);
                                    ll_ordersucc.setVisibility(View.VISIBLE);
                                    tv_ordersucc_time.setText(e.getAdd_timer());
                                } else {
                                    fl_order.setVisibility(View.GONE);
                                }

                                if (AppUtil.isNoEmpty(e.getPay_time())) {
                                    ll_paysucc.setVisibility(View.VISIBLE);
                                    tv_paysucc_time.setText(e.getPay_time());
                                } else {
                                    v_ordersucc.setBackgroundResource(R.drawable.circle_dot_7ac04c);
                                }

                                if (AppUtil.isNoEmpty(e.getSent_time())) {
                                    ll_sendorder.setVisibility(View.VISIBLE);
                                    tv_sendorder_time.setText(e.getSent_time());
                                } else {
                                    v_paysucc.setBackgroundResource(R.drawable.circle_dot_7ac04c);
                                }

                                // The sent time fills the send-order row and the send time fills
                                // the next row; they are separate fields.
                                if (AppUtil.isNoEmpty(e.getSend_time())) {
                                    ll_sendordersucc.setVisibility(View.VISIBLE);
                                    tv_sendordersucc_time.setText(e.getSend_time());
                                } else {
                                    v_sendorder.setBackgroundResource(R.drawable.circle_dot_7ac04c);
                                }

                                // Hidden first so the start row only shows when a start time
                                // exists.
                                ll_washcarstart.setVisibility(View.GONE);

                                if (AppUtil.isNoEmpty(e.getStart_time())) {
                                    ll_washcarstart.setVisibility(View.VISIBLE);
                                    tv_washcarstart_time.setText(e.getStart_time());
                                    // Two start photos fill both thumbnails; one photo fills the
                                    // first and hides the second; any other count leaves both
                                    // thumbnails as laid out.
                                    if (e.getStart_img() != null && e.getStart_img().size() == 2) {
                                        setImg(ll_washcarstart_img, e.getStart_img().get(0));
                                        setImg(ll_washcarstart_img2, e.getStart_img().get(1));
                                    } else if (e.getStart_img() != null && e.getStart_img().size() == 1) {
                                        setImg(ll_washcarstart_img, e.getStart_img().get(0));
                                        ll_washcarstart_img2.setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(e.getStart_text())) {
                                        tv_start_text.setVisibility(View.VISIBLE);
                                        tv_start_text.setText(e.getStart_text());
                                    } else {
                                        tv_start_text.setVisibility(View.GONE);
                                    }
                                } else {
                                    v_sendordersucc.setBackgroundResource(R.drawable.circle_dot_7ac04c);
                                }
                                // Same pattern as the start row: hidden first, then shown with its
                                // time, photos and optional note when an end time exists.
                                ll_washcarfinish.setVisibility(View.GONE);

                                if (AppUtil.isNoEmpty(e.getEnd_time())) {
                                    ll_washcarfinish.setVisibility(View.VISIBLE);
                                    tv_washcarfinish_time.setText(e.getEnd_time());
                                    if (e.getEnd_img() != null && e.getEnd_img().size() == 2) {
                                        setImg(ll_washcarfinish_img, e.getEnd_img().get(0));
                                        setImg(ll_washcarfinish_img2, e.getEnd_img().get(1));
                                    } else if (e.getEnd_img() != null && e.getEnd_img().size() == 1) {
                                        setImg(ll_washcarfinish_img, e.getEnd_img().get(0));
                                        ll_washcarfinish_img2.setVisibility(View.GONE);

                                    }
                                    if (!TextUtils.isEmpty(e.getEnd_text())) {
                                        tv_end_text.setText(e.getEnd_text());
                                        tv_end_text.setVisibility(View.VISIBLE);
                                    } else {
                                        tv_end_text.setVisibility(View.GONE);
                                    }
                                } else {
                                    v_washcarstart.setBackgroundResource(R.drawable.circle_dot_7ac04c);
                                }

                                // An evaluation time shows the rating row; without one, the
                                // wash-finish dot gets the circle_dot_7ac04c background.
                                if (AppUtil.isNoEmpty(e.getScore_timer())) {
                                    ll_evaluate.setVisibility(View.VISIBLE);
                                    tv_evaluate_time.setText(e.getScore_timer());

                                    // Score n sets the first n stars to e6_xing and the rest to
                                    // e6_xing_p, so a score of 3 gives three e6_xing stars; scores
                                    // outside 0 to 5 leave the stars as laid out.
                                    switch (e.getScore()) {
                                        case 0:
                                            star_1.setImageResource(R.mipmap.e6_xing_p);
                                            star_2.setImageResource(R.mipmap.e6_xing_p);
                                            star_3.setImageResource(R.mipmap.e6_xing_p);
                                            star_4.setImageResource(R.mipmap.e6_xing_p);
                                            star_5.setImageResource(R.mipmap.e6_xing_p);
                                            break;
                                        case 1:
                                            star_1.setImageResource(R.mipmap.e6_xing);
                                            star_2.setImageResource(R.mipmap.e6_xing_p);
                                            star_3.setImageResource(R.mipmap.e6_xing_p);
                                            star_4.setImageResource(R.mipmap.e6_xing_p);
                                            star_5.setImageResource(R.mipmap.e6_xing_p);
                                            break;
                                        case 2:
                                            star_1.setImageResource(R.mipmap.e6_xing);
                                            star_2.setImageResource(R.mipmap.e6_xing);
                                            star_3.setImageResource(R.mipmap.e6_xing_p);
                                            star_4.setImageResource(R.mipmap.e6_xing_p);
                                            star_5.setImageResource(R.mipmap.e6_xing_p);
                                            break;
                                        case 3:
                                            star_1.setImageResource(R.mipmap.e6_xing);
                                            star_2.setImageResource(R.mipmap.e6_xing);
                                            star_3.setImageResource(R.mipmap.e6_xing);
                                            star_4.setImageResource(R.mipmap.e6_xing_p);
                                            star_5.setImageResource(R.mipmap.e6_xing_p);
                                            break;
                                        case 4:
                                            star_1.setImageResource(R.mipmap.e6_xing);
                                            star_2.setImageResource(R.mipmap.e6_xing);
                                            star_3.setImageResource(R.mipmap.e6_xing);
                                            star_4.setImageResource(R.mipmap.e6_xing);
                                            star_5.setImageResource(R.mipmap.e6_xing_p);
                                            break;
                                        case 5:
                                            star_1.setImageResource(R.mipmap.e6_xing);
                                            star_2.setImageResource(R.mipmap.e6_xing);
                                            star_3.setImageResource(R.mipmap.e6_xing);
                                            star_4.setImageResource(R.mipmap.e6_xing);
                                            star_5.setImageResource(R.mipmap.e6_xing);
                                            break;
                                    }
                                    // The rating text view is hidden when there is no text, but
                                    // the stars stay.
                                    if (AppUtil.isNoEmpty(e.getScore_text())) {
                                        tv_evaluate.setText(e.getScore_text());
                                    } else {
                                        tv_evaluate.setVisibility(View.GONE);
                                    }
                                } else {
                                    v_washcarfinish.setBackgroundResource(R.drawable.circle_dot_7ac04c);
                                }
                            }

                            // Car line reads "[number]brand type color", with a space between the
                            // last three parts.
                            tv_car.setText("[" + bean.getData().getCar().getCar_num() + "]"
                                    + bean.getData().getCar().getCar_brand() + " "
                                    + bean.getData().getCar().getCar_type() + " "
                                    + bean.getData().getCar().getCar_color());
                            tv_location.setText(bean.getData().getAddress());
                            // Only the exact string "1" shows 是; any other value shows 否.
                            if (bean.getData().getDisturb().equals("1"))
                                tv_disturb.setText("是");
                            else
                                tv_disturb.setText("否");
                            tv_price.setText("¥" + bean.getData().getTotal());
                            // Time summary has three cases: finished (end time split into date and
                            // time), dispatched (send time set, so the booking is shown as the
                            // expected finish), or neither (booking shown as the wash
                            // appointment).
                            if (e != null && AppUtil.isNoEmpty(e.getEnd_time())) {
                                tv_expect.setText("洗车完成时间");
                                // Split on one space: "D T" puts D in tv_year and T in tv_hour; a
                                // value without a space fills only tv_year and leaves tv_hour
                                // unchanged.
                                String[] times = e.getEnd_time().split(" ");
                                if (times.length >= 2) {
                                    tv_hour.setText(times[1]);
                                }
                                if (times.length >= 1) {
                                    tv_year.setText(times[0]);
                                }
                            } else if (e != null && AppUtil.isNoEmpty(e.getSend_time())) {
                                tv_expect.setText("预计完成时间");
                                // The booking value goes through AppUtil.getDateTime twice, once
                                // for the hour and minute and once for the year, month and day.
                                tv_hour.setText(AppUtil.getDateTime(bean.getData().getBooking(), "HH:mm") + "完成服务");
                                tv_year.setText("预计" + AppUtil.getDateTime(bean.getData().getBooking(), "yyyy/MM/dd"));
                            } else {
                                tv_expect.setText("预约洗车时间");
                                tv_hour.setText(AppUtil.getDateTime(bean.getData().getBooking(), "HH:mm") + "洗车");
                                tv_year.setText("预计" + AppUtil.getDateTime(bean.getData().getBooking(), "yyyy/MM/dd"));
                            }
                            // A missing remark hides the remark text and the divider line.
                            if (AppUtil.isNoEmpty(bean.getData().getRemark())) {
                                tv_remarks.setText(bean.getData().getRemark());
                            } else {
                                v_line.setVisibility(View.GONE);
                                tv_remarks.setVisibility(View.GONE);
                            }
                            tv_paystate.setText("支付方式 : " + bean.getData().getPay_type());
                            tv_price2.setText("¥" + bean.getData().getTotal());
                            tv_orderstate.setText("订单状态 : " + bean.getData().getIs_pay());
                            tv_ordernum.setText("订单单号 : " + bean.getData().getOrder_num());
                            tv_time.setText("下单时间：" + bean.getData().getOrder_time());


                            // Photos present fill the picture adapter; otherwise the divider, the
                            // image header and the list are hidden.
                            if (bean.getData().getImgs() != null && bean.getData().getImgs().size() > 0) {
                                recyclerView_picture.setVisibility(View.VISIBLE);
                                pictureAdapter.setDataList(bean.getData().getImgs());
                            } else {
                                v_line.setVisibility(View.GONE);
                                layout_img.setVisibility(View.GONE);
                                recyclerView_picture.setVisibility(View.GONE);
                            }


                            // With neither a remark nor photos, the whole remark block is hidden,
                            // on top of the partial hiding done above.
                            if (AppUtil.isEmpty(bean.getData().getRemark()) &&
                                    (bean.getData().getImgs() == null || bean.getData().getImgs().size() == 0)) {
                                ll_remark.setVisibility(View.GONE);
                                tv_remarks.setVisibility(View.GONE);
                                v_line.setVisibility(View.GONE);
                                layout_img.setVisibility(View.GONE);
                            }

                            list_washcar = new ArrayList<>();
                            list_cosmetology = new ArrayList<>();
                            if (bean.getData().getWash_type() != null) {
                                // Inside this loop, bean is the wash-type element, not the field;
                                // the loop's collection is read from the field. Type "1" goes to
                                // the wash list, "3" to the cosmetology list, and any other type
                                // is dropped.
                                for (WashCarAllBean.WashTypeBean bean : bean.getData().getWash_type()) {
                                    if (bean.getBusines_type().equals("1")) {
                                        list_washcar.add(bean);
                                    } else if (bean.getBusines_type().equals("3")) {
                                        list_cosmetology.add(bean);
                                    }
                                }
                            }

                            // An empty wash list leaves the wash adapter unset and its section
                            // still visible.
                            if (list_washcar.size() != 0) {
                                adapter_washcar.setDataList(list_washcar);
                            }
                            // Only the cosmetology section is hidden when it has no items.
                            if (list_cosmetology.size() != 0) {
                                adapter_cosmetology.setDataList(list_cosmetology);

                                ll_cosmetology.setVisibility(View.VISIBLE);
                            } else {
                                ll_cosmetology.setVisibility(View.GONE);
                            }
                        } else {
                            MyToast.show(context, bean.getMsg());
                        }

                    }
                });
        // The key must match the one in onDestroy; a second loadData call would register again
        // under the same key.
        RxApiManager.get().add("WashCarOrderDetailsActivity_", disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the request stored under the same key in loadData when the screen closes.
        RxApiManager.get().remove("WashCarOrderDetailsActivity_");
    }


    /**
     * Loads a flow photo path after a fixed base address, showing e8_image1 until it loads; it is
     * center-cropped and then rounded with radius 15 and no margin.
     */
    private void setImg(ImageView iv, String img) {
        Glide.with(iv.getContext()).load("http://api.example/" + img).placeholder(R.mipmap.e8_image1)
                .dontAnimate()
                .transform(new CenterCrop(), new RoundedCornersTransformation(15, 0))
                .into(iv);
    }

    @Override
    public void onRightClick(View view) {
        // The number comes from the first flow entry; an empty number does nothing, so no dialog
        // appears.
        final String phone = bean.getData().getFlow().get(0).getWork_mobile();
        if (AppUtil.isEmpty(phone)) return;

        SettingDialog dialog = new SettingDialog(context, phone);
        dialog.setListener(dialog1 -> {
            // The call starts right away only if ComUtil reports the call permission; otherwise
            // onRequestPermissionsResult handles the result.
            if (ComUtil.requesCallPhonePermission(this)) {
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only results with request code 2004 are handled; the permission is checked again rather
        // than read from grantResults.
        if (requestCode == 2004) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission
                    .CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取电话权限成功");

                // Dials the same first-flow worker number that onRightClick used.
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getData().getFlow().get(0).getWork_mobile()));
                startActivity(intent);
            } else {
                MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
            }
        }
    }

}
