/*
 * Shows the details of one car-wash order. initView binds the layout's views and sets up three
 * LRecyclerViews: two vertical lists and a two-column picture grid. initData reads the order id
 * from the launching intent, shows the logo as a round head image, and starts loadData. loadData
 * requests the order details with the user's token, uid and that id. On success it fills the
 * booking, remark, picture, payment and order-number views that initView bound. The request is
 * registered under a string key, and onDestroy cancels it through the same key.
 */
package com.torvero.jialebang.ui.order.washcar;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.PictureAdapter;
import com.torvero.jialebang.adapter.WashCarOrderDetailsOtherAdapter;
import com.torvero.jialebang.adapter.WashCarOrderDetailsTypeAdapter;
import com.torvero.jialebang.bean.CarOrderDetailsCodeBean;
import com.torvero.jialebang.bean.WashCarOrderDetailsOtherBean;
import com.torvero.jialebang.bean.WashCarOrderDetailsTypeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class WashCarOrderDetailsActivity extends BaseActivity {
    private ArrayList<WashCarOrderDetailsOtherBean> otherList;
    private WashCarOrderDetailsOtherAdapter otherAdapter;
    private LRecyclerView recyclerView_other;
    private LRecyclerViewAdapter recyclerViewAdapter_other = null;

    private ArrayList<WashCarOrderDetailsTypeBean> typeList;
    private WashCarOrderDetailsTypeAdapter typeAdapter;
    private LRecyclerView recyclerView_type, recyclerView_picture;
    private LRecyclerViewAdapter recyclerViewAdapter_type = null;
    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;
    private LinearLayout ll_yipingjia, ll_fuwuwancheng, ll_fuwukaishi, ll_paidanchenggong;
    private RelativeLayout layout_img;
    private ArrayList<String> pictureList;
    private PictureAdapter pictureAdapter;
    /**
     * Filled in initView with the five star_N and five already_star_N views in order, so index 0
     * is the first star and index 4 the fifth.
     */
    private ImageView[] star_, already_star_;
    /**
     * Order id sent as the third argument of the details request; initData replaces the empty
     * default with the intent's "did" extra.
     */
    private String did = "";
    @Override
    public void initView() {
        setTitle("洗车下单");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView_type = (LRecyclerView) getView(R.id.l_recycler_view_type);
        layout_img = (RelativeLayout) getView(R.id.layout_img);
        fl_order = (FrameLayout) getView(R.id.fl_order);
        ll_yipingjia = (LinearLayout) getView(R.id.ll_yipingjia);
        ll_fuwuwancheng = (LinearLayout) getView(R.id.ll_fuwuwancheng);
        ll_fuwukaishi = (LinearLayout) getView(R.id.ll_fuwukaishi);
        ll_paidanchenggong = (LinearLayout) getView(R.id.ll_paidanchenggong);
        ll_yipingjia_tv_time = (TextView) getView(R.id.ll_yipingjia_tv_time);
        ll_yipingjia_tv_pingjia = (TextView) getView(R.id.ll_yipingjia_tv_pingjia);
        ll_fuwuwancheng_tv_time = (TextView) getView(R.id.ll_fuwuwancheng_tv_time);
        ll_fuwuwancheng_tv_pingjia = (TextView) getView(R.id.ll_fuwuwancheng_tv_pingjia);
        isfuwuwanchengimg = (TextView) getView(R.id.isfuwuwanchengimg);
        ll_fuwuwancheng_img = (ImageView) getView(R.id.ll_fuwuwancheng_img);
        ll_fuwuwancheng_img2 = (ImageView) getView(R.id.ll_fuwuwancheng_img2);
        ll_fuwukaishi_tv_time = (TextView) getView(R.id.ll_fuwukaishi_tv_time);
        isfuwukashiimg = (TextView) getView(R.id.isfuwukashiimg);
        ll_fuwukaishi_tv_pingjia = (TextView) getView(R.id.ll_fuwukaishi_tv_pingjia);
        ll_fuwukaishi_img = (ImageView) getView(R.id.ll_fuwukaishi_img);
        ll_fuwukaishi_img2 = (ImageView) getView(R.id.ll_fuwukaishi_img2);
        ll_paidanchenggong_tv_time = (TextView) getView(R.id.ll_paidanchenggong_tv_time);
        ll_zhifucehnggong = (LinearLayout) getView(R.id.ll_zhifucehnggong);
        ll_zhengzaipaidan = (LinearLayout) getView(R.id.ll_zhengzaipaidan);
        ll_paidanchenggong_img_head = (ImageView) getView(R.id.ll_paidanchenggong_img_head);
        ll_paidanchenggong_tv_name = (TextView) getView(R.id.ll_paidanchenggong_tv_name);
        ll_paidanchenggong_tv_gonghao = (TextView) getView(R.id.ll_paidanchenggong_tv_gonghao);
        ll_paidanchenggong_tv_yijiedan = (TextView) getView(R.id.ll_paidanchenggong_tv_yijiedan);
        ll_paidaning_tv_time = (TextView) getView(R.id.ll_paidaning_tv_time);
        ll_zhifuchengong_tv_time = (TextView) getView(R.id.ll_zhifuchengong_tv_time);
        tv_fuwucheliang = (TextView) getView(R.id.tv_fuwucheliang);
        tv_cheliangdizhi = (TextView) getView(R.id.tv_cheliangdizhi);
        img_isdarao = (ImageView) getView(R.id.img_isdarao);
        tv_yuyue_time = (TextView) getView(R.id.tv_yuyue_time);
        tv_beizhu = (TextView) getView(R.id.tv_beizhu);
        tv_zhifustyle = (TextView) getView(R.id.tv_zhifustyle);
        tv_heji = (TextView) getView(R.id.tv_heji);
        tv_zhifuzhuangtai = (TextView) getView(R.id.tv_zhifuzhuangtai);
        tv_jiaoyidanhao = (TextView) getView(R.id.tv_jiaoyidanhao);
        tv_xiadanshijian = (TextView) getView(R.id.tv_xiadanshijian);
        star_1 = (ImageView) getView(R.id.star_1);
        star_2 = (ImageView) getView(R.id.star_2);
        star_3 = (ImageView) getView(R.id.star_3);
        star_4 = (ImageView) getView(R.id.star_4);
        star_5 = (ImageView) getView(R.id.star_5);
        // Groups the five separately found star views so they can be reached by index rather than
        // by name.
        star_ = new ImageView[]{star_1, star_2, star_3, star_4, star_5};
        already_star_1 = (ImageView) getView(R.id.already_star_1);
        already_star_2 = (ImageView) getView(R.id.already_star_2);
        already_star_3 = (ImageView) getView(R.id.already_star_3);
        already_star_4 = (ImageView) getView(R.id.already_star_4);
        already_star_5 = (ImageView) getView(R.id.already_star_5);
        already_star_ = new ImageView[]{already_star_1, already_star_2, already_star_3, already_star_4, already_star_5};
        // Each list adapter is wrapped in an LRecyclerViewAdapter because that wrapper is what
        // LRecyclerView is given here; refresh and load-more are then disabled so the list shows
        // no pull header or paging footer.
        typeAdapter = new WashCarOrderDetailsTypeAdapter(context);
        recyclerViewAdapter_type = new LRecyclerViewAdapter(typeAdapter);
        recyclerView_type.setAdapter(recyclerViewAdapter_type);
        recyclerView_type.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_type.setPullRefreshEnabled(false);
        recyclerView_type.setLoadMoreEnabled(false);

        // Same setup as the type list: vertical layout, wrapped adapter, refresh and load-more
        // off.
        recyclerView_other = (LRecyclerView) getView(R.id.l_recycler_view_other);
        otherAdapter = new WashCarOrderDetailsOtherAdapter(context);
        recyclerViewAdapter_other = new LRecyclerViewAdapter(otherAdapter);
        recyclerView_other.setAdapter(recyclerViewAdapter_other);
        recyclerView_other.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_other.setPullRefreshEnabled(false);
        recyclerView_other.setLoadMoreEnabled(false);

        recyclerView_picture = (LRecyclerView) getView(R.id.picture_recyclerview);
        // Two spans lay the pictures out two per row, so three images take two rows and the second
        // row holds one.
        recyclerView_picture.setLayoutManager(new GridLayoutManager(context, 2));
        // Unlike the other adapters, this one receives the activity instance itself rather than
        // the context field.
        pictureAdapter = new PictureAdapter(WashCarOrderDetailsActivity.this);
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        recyclerView_picture.setPullRefreshEnabled(false);
        recyclerView_picture.setLoadMoreEnabled(false);
    }

    @Override
    public int initLayoutId() {
        // Layout whose view ids the getView calls in initView look up.
        return R.layout.act_washcarorderdetails;
    }

    @Override
    public void initData() {
        // Must be read before loadData, which sends this value as the order id.
        did = getIntent().getStringExtra("did");
        Log.e("initData: ", did);
        typeList = new ArrayList<>();
        otherList = new ArrayList<>();
        // CircleCrop trims the logo to a circle before it goes into the head image, and
        // dontAnimate skips Glide's default fade-in.
        Glide.with(this).load(R.mipmap.ic_logo).transform(new CircleCrop()).dontAnimate().into(ll_paidanchenggong_img_head);
        loadData();
    }

    private void loadData() {
        // The service call takes token, uid and order id. RxHelper.handleResult is composed in
        // before subscribing, and subscribeWith returns the Disposable so it can be registered for
        // cancellation.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .car_order_details(userDeta.getToken(), userDeta.getUid(), did)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CarOrderDetailsCodeBean>(context) {
                    @Override
                    protected void _onNext(CarOrderDetailsCodeBean employLeaderListCodeBean) {
                        // Dumps the whole response as JSON through Gson for debugging.
                        MyLog.d(new Gson().toJson(employLeaderListCodeBean));
                        // A code of 0 is the only case that fills the views; any other code leaves
                        // them untouched and shows the server's msg as a toast.
                        if (employLeaderListCodeBean.getCode() == 0) {
                            // Wraps the booking value in a sentence meaning service is expected to
                            // finish at that time.
                            tv_yuyue_time.setText("预计" + employLeaderListCodeBean.getData().getBooking() + "完成服务");
                            tv_beizhu.setText(employLeaderListCodeBean.getData().getRemark());
                            // The picture section stays visible only if the list has at least one
                            // entry and the first entry passes AppUtil.isNoEmpty. A list like ["",
                            // "a.jpg"] therefore hides the whole section, even though a later
                            // entry is set.
                            if (employLeaderListCodeBean.getData().getImgs().size() > 0
                                    && AppUtil.isNoEmpty(employLeaderListCodeBean.getData().getImgs().get(0))) {
                                // Clearing before addAll keeps a repeated load from appending a
                                // second copy of the same pictures.
                                pictureAdapter.clear();
                                pictureAdapter.addAll(employLeaderListCodeBean.getData().getImgs());
                            } else
                                layout_img.setVisibility(View.GONE);

                            tv_zhifustyle.setText(employLeaderListCodeBean.getData().getPay_type());
                            // Prefixes the yuan sign to the raw total, so a total of "30" displays
                            // as "¥30".
                            tv_heji.setText("¥" + employLeaderListCodeBean.getData().getTotal());
                            tv_zhifuzhuangtai.setText(employLeaderListCodeBean.getData().getIs_pay());
                            // The order number and order time are shown with their Chinese labels
                            // prepended.
                            tv_jiaoyidanhao.setText("交易单号:" + employLeaderListCodeBean.getData().getOrder_num());
                            tv_xiadanshijian.setText("下单时间:" + employLeaderListCodeBean.getData().getOrder_time());
                        } else {
                            MyToast.show(context, employLeaderListCodeBean.getMsg());
                        }
                    }
                });
        // This key must match the one cancelled in onDestroy; otherwise the pending request is not
        // disposed when the screen closes.
        RxApiManager.get().add("WashCarOrderDetailsActivity_", disposable);
    }

    /**
     * Order detail text views that loadData fills from a successful response.
     */
    private TextView tv_yuyue_time, tv_beizhu, tv_zhifustyle, tv_heji, tv_zhifuzhuangtai, tv_jiaoyidanhao, tv_xiadanshijian;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes the details request registered under the same key, so a late response does not
        // run _onNext against views of a destroyed activity.
        RxApiManager.get().cancel("WashCarOrderDetailsActivity_");
    }

    @Override
    public void onViewClick(View v) {

    }

    /**
     * The star_N and already_star_N views are also collected into the star_ and already_star_
     * arrays in initView.
     */
    private ImageView star_1, star_2, star_3, star_4, star_5, already_star_1, already_star_2, already_star_3, already_star_4, already_star_5, img_isdarao,
            ll_fuwuwancheng_img, ll_fuwuwancheng_img2, ll_fuwukaishi_img, ll_fuwukaishi_img2;
    private FrameLayout fl_order;
    private LinearLayout ll_zhengzaipaidan, ll_zhifucehnggong;
    private TextView ll_yipingjia_tv_time, ll_yipingjia_tv_pingjia;
    private TextView ll_fuwukaishi_tv_time, ll_fuwukaishi_tv_pingjia;
    private TextView ll_fuwuwancheng_tv_time, ll_fuwuwancheng_tv_pingjia;
    /**
     * Views for the dispatch-success step: time, name, staff number and accepted-order text. The
     * head image below them receives the round logo in initData.
     */
    private TextView ll_paidanchenggong_tv_time, ll_paidanchenggong_tv_name, ll_paidanchenggong_tv_gonghao, ll_paidanchenggong_tv_yijiedan;
    private ImageView ll_paidanchenggong_img_head;
    private TextView ll_paidaning_tv_time;
    private TextView ll_zhifuchengong_tv_time;
    private TextView tv_fuwucheliang, tv_cheliangdizhi, isfuwuwanchengimg, isfuwukashiimg;

}
