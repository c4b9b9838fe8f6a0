/*
 * Shows the details of one repair order, fetched by the id passed in the "repairs_id" intent
 * extra. initView binds every view and sets up two non-paging lists: the repair-type rows, and a
 * two-column picture grid whose taps open a full-screen viewer. initData hides the content and
 * starts the request. A successful response is stored in the bean field, then initDatas fills the
 * text, lists, payment and price, and updateFlowUI draws the stage timeline from the first flow
 * entry. The header's right button lets the user call the assigned worker, with a permission
 * callback, and onDestroy cancels the pending request by its tag.
 */
package com.torvero.jialebang.ui.order.maintain;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MaintainDetailsAdapter;
import com.torvero.jialebang.adapter.PictureAdapter;
import com.torvero.jialebang.bean.FlowBean;
import com.torvero.jialebang.bean.MaintainDetailsBean;
import com.torvero.jialebang.bean.RepairsDetailBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Keeps references to every view bound in initView, plus the last successful order response, which
 * the display, dial and permission handlers all read.
 */
public class MaintainOrderDetailsActivity extends BaseActivity {


    private TextView type;
    private TextView place;
    private TextView address;
    private TextView user_name;
    private TextView user_phone;
    private TextView desc;
    private TextView money;
    private TextView payState;
    private TextView order_num;
    private TextView date;
    TextView tv_evaluate_time;
    private ArrayList<MaintainDetailsBean> list;
    private LRecyclerView recyclerView;
    private LRecyclerView recyclerView_picture;
    private MaintainDetailsAdapter adapter;
    private PictureAdapter pictureAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private ArrayList<String> pictureList;
    private RelativeLayout layout_img;
    private ImageView image1;
    private ImageView image2;
    private View image_view;
    /**
     * Root content container; initData hides it, and only a response with code 0 shows it again.
     */
    private View view;
    /**
     * Set only in the success branch of getRepairsData, before initDatas runs, so updateFlowUI,
     * onRightClick and the permission callback read the order that is on screen.
     */
    RepairsDetailBean  bean;

    @Override
    public int initLayoutId() {
        return R.layout.act_maintaindetails;
    }

    @Override
    public void initView() {
        setTitle("报修维修");
        setHeaderLeft(R.mipmap.login_back);
        this.layout_img = (RelativeLayout) getView(R.id.layout_img);
        this.view = (View) getView(R.id.repairs_view);
        this.type = (TextView) getView(R.id.reparis_type);
        this.place = (TextView) getView(R.id.reparis_place);
        this.address = (TextView) getView(R.id.reparis_address);
        this.user_name = (TextView) getView(R.id.reparis_user_name);
        this.user_phone = (TextView) getView(R.id.reparis_user_phone);
        this.desc = (TextView) getView(R.id.reparis_user_desc);
        this.money = (TextView) getView(R.id.reparis_user_money);
        this.payState = (TextView) getView(R.id.reparis_user_pay_state);
        this.order_num = (TextView) getView(R.id.reparis_user_order_num);
        this.date = (TextView) getView(R.id.reparis_user_order_date);
        total_price=(TextView)getView(R.id.total_price);
        pay_type=(TextView)getView(R.id.pay_type);
        this.recyclerView_picture = (LRecyclerView) this.getView(R.id.picture_recyclerview);
        // The picture grid shows two images per row.
        recyclerView_picture.setLayoutManager(new GridLayoutManager(context,2));
        pictureAdapter = new PictureAdapter(this);
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        // The list is filled once from a single response, so pull-to-refresh and load-more are
        // both turned off.
        recyclerView_picture.setPullRefreshEnabled(false);
        recyclerView_picture.setLoadMoreEnabled(false);
        // Builds the viewer's list from the adapter's non-empty URLs only, and shifts the tapped
        // position to match that shorter list.
        recyclerViewAdapter_picture.setOnItemClickListener((view1, position) -> {

            ArrayList<ImageInfo> infos = new ArrayList<>();
            // Each empty entry before the tapped cell lowers the index by one; for example,
            // entries a, empty, b with a tap on position 2 give a two-image list, index 1, and the
            // title "2/2".
            int index = position;
            for (int i = 0; i < pictureAdapter.getDataList().size(); i++) {
                if(AppUtil.isNoEmpty(pictureAdapter.getDataList().get(i))) {
                    ImageInfo info = new ImageInfo();
                    info.setUrl(pictureAdapter.getDataList().get(i));
                    infos.add(info);
                } else if (i < position) {
                    index--;
                }
            }
            Bundle bundle1 = new Bundle();
            bundle1.putParcelableArrayList("TAG_DATA", infos);
            bundle1.putInt("TAG_INDEX", index);
            // The concatenation runs left to right, so index + 1 is added as integers first.
            // For example, index 0 with 3 images gives "1/3".
            bundle1.putString("TAG_TITLE", index + 1 + "/" + infos.size());
            // Opens ImageActivity with the compacted list, the start index and the counter title
            // under the TAG_DATA, TAG_INDEX and TAG_TITLE keys.
            startAct(ImageActivity.class, bundle1);
        });
        this.recyclerView = (LRecyclerView) getView(R.id.lr_type);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MaintainDetailsAdapter(this);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Same as the picture grid: one fill per response, with no refresh or paging.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
       fl_order=(FrameLayout)getView(R.id.fl_order);
       ll_ordersucc=(LinearLayout)getView(R.id.ll_ordersucc);
       tv_paysucc_time=(TextView)getView(R.id.tv_paysucc_time);
       tv_ordersucc_time=(TextView) getView(R.id.tv_ordersucc_time);
       ll_paysucc=(LinearLayout)getView(R.id.ll_paysucc);
       tv_sendorder_time=(TextView)getView(R.id.tv_sendorder_time);
       ll_sendorder=(LinearLayout)getView(R.id.ll_sendorder);
       tv_sendordersucc_time=(TextView)getView(R.id.tv_sendordersucc_time);
       ll_sendordersucc=(LinearLayout)getView(R.id.ll_sendordersucc);
       ll_washcarstart_img2=(ImageView)getViewAndClick(R.id.ll_washcarstart_img2);
       ll_washcarstart_img=(ImageView)getViewAndClick(R.id.ll_washcarstart_img);
       tv_washcarstart_time=(TextView)getView(R.id.tv_washcarstart_time);
        tv_start_text= (TextView)getView(R.id.tv_start_text);
       ll_washcarstart=(LinearLayout)getView(R.id.ll_washcarstart);
       ll_washcarfinish_img2=(ImageView)getViewAndClick(R.id.ll_washcarfinish_img2);
       ll_washcarfinish_img=(ImageView)getViewAndClick(R.id.ll_washcarfinish_img);
       tv_washcarfinish_time=(TextView)getView(R.id.tv_washcarfinish_time);
       ll_washcarfinish=(LinearLayout)getView(R.id.ll_washcarfinish);
        tv_end_text= (TextView)getView(R.id.tv_end_text);
        ll_evaluate = (LinearLayout) getView(R.id.ll_evaluate);
        tv_evaluate_time = (TextView) getView(R.id.tv_evaluate_time);
        star_1 = (ImageView) getView(R.id.star_1);
        star_2 = (ImageView) getView(R.id.star_2);
        star_3 = (ImageView) getView(R.id.star_3);
        star_4 = (ImageView) getView(R.id.star_4);
        star_5 = (ImageView) getView(R.id.star_5);
        tv_evaluate = (TextView) getView(R.id.tv_evaluate);
      v_evaluate=(View)getView(R.id.v_evaluate);
      v_washcarfinish=(View)getView(R.id.v_washcarfinish);
      v_washcarstart=(View)getView(R.id.v_washcarstart);
      v_sendordersucc=(View)getView(R.id.v_sendordersucc);
      v_sendorder=(View)getView(R.id.v_sendorder);
      v_paysucc=(View)getView(R.id.v_paysucc);
      v_ordersucc=(View)getView(R.id.v_ordersucc);
    }

    /**
     * These fields are assigned in initView even though they are declared after it; for each
     * timeline stage there is a row (ll_), a time text (tv_) and a dot view (v_).
     */
    TextView total_price,pay_type;
    TextView tv_paysucc_time;
    TextView tv_ordersucc_time;
    TextView tv_sendorder_time;
    TextView tv_sendordersucc_time;
    TextView tv_washcarstart_time;
    TextView tv_start_text;
    TextView tv_end_text;
    TextView tv_washcarfinish_time;
    ImageView ll_washcarstart_img2;
    ImageView ll_washcarstart_img;
    ImageView ll_washcarfinish_img2;
    ImageView ll_washcarfinish_img;
    LinearLayout ll_cosmetology;
    LinearLayout ll_ordersucc;
    LinearLayout ll_paysucc;
    LinearLayout ll_remark;
    LinearLayout ll_sendorder;
    LinearLayout ll_sendordersucc;
    LinearLayout ll_servicesucc;
    LinearLayout ll_washcarfinish;
    LinearLayout ll_washcarstart;
    /**
     * Each dot's background is swapped to circle_dot_7ac04c by updateFlowUI when the stage after
     * it has no timestamp.
     */
    View v_evaluate;
    View v_ordersucc;
    View v_paysucc;
    View v_sendorder;
    View v_sendordersucc;
    View v_washcarfinish;
    View v_washcarstart;
    @Override
    public void onViewClick(View view) {
    }

    @Override
    public void initData() {
        this.view.setVisibility(View.GONE);
        // The order id comes straight from the launching intent; a missing extra passes null to
        // the request.
        getRepairsData(getIntent().getStringExtra("repairs_id"));
    }
    private  void   initDatas(RepairsDetailBean bean)
    {
        // The dial icon appears only when the order has a worker mobile; updateFlowUI can also
        // show it from the flow entry's own mobile.
        if(AppUtil.isNoEmpty(bean.getData().getWork_mobile()))
        {
            setHeaderRight(R.mipmap.a5_icon1);
        }
        String postfix = "";
        // Maps the status string to a label by exact text match; any status not listed, including
        // null, falls through to the final pending-payment label.
        if("4".equals(bean.getData().getStatus()))
        {
            postfix = "正在为您安排工作人员...";
            type.setText(postfix);
        }else if("5".equals(bean.getData().getStatus()))
        {
            postfix = "正在为您服务";
            type.setText(postfix);
        }else if("-6".equals(bean.getData().getStatus()))
        {
            postfix = "已完成";
            type.setText(postfix);
        }else if("8".equals(bean.getData().getStatus()))
        {
            postfix = "待评价";
            type.setText(postfix);
        }else if("-2".equals(bean.getData().getStatus()))
        {
            postfix = "取消订单";
            type.setText(postfix);
        }else if("-9".equals(bean.getData().getStatus()))
        {
            postfix = "退款/今后";
            type.setText(postfix);
        }else if("-1".equals(bean.getData().getStatus()))
        {
            postfix = "关闭订单";
            type.setText(postfix);
        }else if("-5".equals(bean.getData().getStatus()))
        {
            postfix = "删除订单";
            type.setText(postfix);
        }else if("9".equals(bean.getData().getStatus())) {
            postfix = "已评价";
            type.setText(postfix);
        }else
        {
            postfix = "待付款";
            type.setText(postfix);
        }
        // The place line is the city name followed directly by the village name, with no
        // separator.
        this.place.setText(bean.getData().getCity_name() +bean.getData().getVillage_name());
        // An empty unit name is replaced with an empty string before the address is joined,
        // because Java concatenation would render a null reference as the text "null".
        if(AppUtil.isEmpty(bean.getData().getUnit_name()))
        {
            bean.getData().setUnit_name("");
        }
        this.address.setText(bean.getData().getVillage_name() + bean.getData().getHome_name() + bean.getData().getUnit_name() + bean.getData().getRoom_name());
        this.user_name.setText(bean.getData().getU_name());
        this.user_phone.setText(bean.getData().getU_tel());
        // Type rows are set only for a non-null list; otherwise the adapter keeps whatever it held
        // before.
        if(bean.getData().getRepairs_types() != null)
            this.adapter.setDataList(bean.getData().getRepairs_types());
        this.desc.setText(bean.getData().getRemark());
        // The picture block stays visible only if the list exists and its first entry is
        // non-empty; in every other case the whole block is hidden.
        if(bean.getData().getImgs() != null && bean.getData().getImgs().size() > 0 && AppUtil.isNoEmpty(bean.getData().getImgs().get(0))) {
            pictureAdapter.addAll(bean.getData().getImgs());
        }else{
            layout_img.setVisibility(View.GONE);
        }
        String o_pay_type="";
        // Codes "1", "2" and "3" pick their labels, and every other value shows the wallet label.
        if(bean.getData().getO_pay_type().equals("1"))
        {
            o_pay_type="支付宝支付";
        }else if(bean.getData().getO_pay_type().equals("2"))
        {
            o_pay_type="微信支付";
        }else if(bean.getData().getO_pay_type().equals("3"))
        {
            o_pay_type="微信公众号支付";
        }else
        {
            o_pay_type="钱包支付";
        }
        pay_type.setText("支付方式 : "+o_pay_type);
        String  newPiece=bean.getData().getNew_price();
        // A missing or empty new price is shown as zero, so both price fields read "¥0" instead of
        // a bare currency sign.
        if( TextUtils.isEmpty(newPiece))
        {
            newPiece="0";
        }

        this.money.setText(String.format("%s%s","¥",newPiece));

        this.total_price.setText(String.format("%s%s","¥",newPiece));
        // The payment state string from the response is shown exactly as received.
        this.payState.setText(bean.getData().getIs_pay());
        this.order_num.setText(String.format("%s%s","交易单号 : ",bean.getData().getOrder_num()));
        this.date.setText(String.format("%s%s","下单时间 : ",bean.getData().getAdd_date()));
        // Only the first flow entry drives the timeline; this guard matches the one at the top of
        // updateFlowUI.
        if(bean.getData().getFlow()!=null&&bean.getData().getFlow().size()!=0&&bean.getData().getFlow().get(0)!=null)
        {
            updateFlowUI(bean.getData().getFlow().get(0));
        }
    }
    FrameLayout fl_order;
    LinearLayout ll_evaluate;
    /**
     * Requests the order detail with the logged-in user's token and uid, passing the result
     * through RxHelper.handleResult, and fills the screen only when the response code is 0.
     */
    private void  getRepairsData(String  businessId)
    {
        Disposable disposable =  ApiUtil.INSTANCE.getApiService(context)
                .repairs_order_detail(userDeta.getToken(),userDeta.getUid(),businessId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RepairsDetailBean>(context) {
                    @Override
                    protected void _onNext(RepairsDetailBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        // A non-zero code leaves the content hidden and shows the server's message
                        // as a toast.
                        if(bean.getCode() == 0){
                            MaintainOrderDetailsActivity.this.view.setVisibility(View.VISIBLE);
                            // The response is stored before initDatas runs because updateFlowUI
                            // reads the stored bean rather than its argument.
                            MaintainOrderDetailsActivity.this.bean=bean;
                            initDatas(bean);
                        }else{
                            MyToast.show(MaintainOrderDetailsActivity.this.context,bean.getMsg());
                        }

                    }

                });
        // Registered under the "get_repairs" tag so that onDestroy can cancel the same
        // subscription.
        RxApiManager.get().add("get_repairs",disposable);

    }
    /**
     * Draws the order timeline from the first flow entry of the stored bean, which must already be
     * set; the FlowBean parameter itself is not read.
     */
    private void updateFlowUI(FlowBean bean)
    {
        // With no usable flow entry, nothing in the timeline is changed.
        if(this.bean.getData().getFlow()==null||this.bean.getData().getFlow().size()==0||this.bean.getData().getFlow().get(0)==null)
        {
            return;
        }
        FlowBean  bean1=this.bean.getData().getFlow().get(0);
        if(AppUtil.isNoEmpty(bean1.getWork_mobile()))
        {
            setHeaderRight(R.mipmap.a5_icon1);
        }
        // Each stage works the same way: a non-empty time shows its row and text, and an empty one
        // recolors the previous stage's dot; for example, an empty pay time leaves the paid row
        // untouched and recolors v_ordersucc.
        if(AppUtil.isNoEmpty(bean1.getAdd_timer()))
        {
            fl_order.setVisibility(View.VISIBLE);
            ll_ordersucc.setVisibility(View.VISIBLE);
            tv_ordersucc_time.setText(bean1.getAdd_timer());
        }else{
            // Without an order-created time, the whole order timeline frame is hidden.
            fl_order.setVisibility(View.GONE);
        }
        //支付成功订单
        if(AppUtil.isNoEmpty(bean1.getPay_time())) {
            ll_paysucc.setVisibility(View.VISIBLE);
            tv_paysucc_time.setText(bean1.getPay_time());
        }else{
            v_ordersucc.setBackgroundResource(R.drawable.circle_dot_7ac04c);
        }

        //开始派工
        if(AppUtil.isNoEmpty(bean1.getSent_time())) {
            ll_sendorder.setVisibility(View.VISIBLE);
            tv_sendorder_time.setText(bean1.getSent_time());
        }
        else{
            // A missing dispatch-start time recolors the paid stage's dot.
            v_paysucc.setBackgroundResource(R.drawable.circle_dot_7ac04c);
        }
        //指定工作人员
        if(AppUtil.isNoEmpty(bean1.getSend_time())) {
            ll_sendordersucc.setVisibility(View.VISIBLE);
            tv_sendordersucc_time.setText(bean1.getSend_time());

        }    else{
            // A missing worker-assigned time recolors the dispatch stage's dot.
            v_sendorder.setBackgroundResource(R.drawable.circle_dot_7ac04c);
        }

        // The start row is hidden first and shown only when a start time exists, so the row never
        // stays visible from the layout's default without a time.
        ll_washcarstart.setVisibility(View.GONE);
        if(AppUtil.isNoEmpty(bean1.getStart_time()))
        {ll_washcarstart.setVisibility(View.VISIBLE);
            tv_washcarstart_time.setText(bean1.getStart_time());

            // Exactly two images fill both slots and exactly one hides the second slot; for a null
            // list, an empty one or more than two images, neither slot is changed.
            if (bean1.getStart_img() != null && bean1.getStart_img().size() == 2) {
                setImg(ll_washcarstart_img, bean1.getStart_img().get(0));
                setImg(ll_washcarstart_img2, bean1.getStart_img().get(1));
            }  else if (bean1.getStart_img() != null && bean1.getStart_img().size() == 1) {
                setImg(ll_washcarstart_img, bean1.getStart_img().get(0));
                ll_washcarstart_img2.setVisibility(View.GONE);
            }
            // The start note is shown only when it has text; otherwise its view is hidden.
            if(!TextUtils.isEmpty(bean1.getStart_text()))
            {   tv_start_text.setVisibility(View.VISIBLE);
                tv_start_text.setText(bean1.getStart_text());
            }else
            {
                tv_start_text.setVisibility(View.GONE);
            }
        }
        else{
            // A missing start time recolors the worker-assigned stage's dot.
            v_sendordersucc.setBackgroundResource(R.drawable.circle_dot_7ac04c);
        }
        //完成
        ll_washcarfinish.setVisibility(View.GONE);
        // The finish stage follows the same rules as the start stage: the row is hidden first,
        // then images are handled for one or two only, and the note is shown only when it has
        // text.
        if(AppUtil.isNoEmpty(bean1.getEnd_time()))
        {   ll_washcarfinish.setVisibility(View.VISIBLE);
            tv_washcarfinish_time.setText(bean1.getEnd_time());
            if (bean1.getEnd_img() != null && bean1.getEnd_img().size() == 2) {
                setImg(ll_washcarfinish_img, bean1.getEnd_img().get(0));
                setImg(ll_washcarfinish_img2, bean1.getEnd_img().get(1));
            }  else if (bean1.getEnd_img() != null && bean1.getEnd_img().size() == 1) {
                setImg(ll_washcarfinish_img, bean1.getEnd_img().get(0));
                ll_washcarfinish_img2.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(bean1.getEnd_text()))
            {   tv_end_text.setText(bean1.getEnd_text());
                tv_end_text.setVisibility(View.VISIBLE);
            }else {
                tv_end_text.setVisibility(View.GONE);
            }
        }
        else{
            // A missing finish time recolors the start stage's dot.
            v_washcarstart.setBackgroundResource(R.drawable.circle_dot_7ac04c);
        }
        // The rating row appears only once a score time exists; otherwise the finish stage's dot
        // is recolored.
        if(AppUtil.isNoEmpty(bean1.getScore_timer()))
        {
            ll_evaluate.setVisibility(View.VISIBLE);
            tv_evaluate_time.setText(bean1.getScore_timer());
            // A score from 0 to 5 shows that many e6_xing stars, followed by e6_xing_p for the
            // rest; any other value matches no case and leaves the stars as they are.
            switch (bean1.getScore())
            {
                case 5:
                    star_1.setImageResource(R.mipmap.e6_xing);
                    star_2.setImageResource(R.mipmap.e6_xing);
                    star_3.setImageResource(R.mipmap.e6_xing);
                    star_4.setImageResource(R.mipmap.e6_xing);
                    star_5.setImageResource(R.mipmap.e6_xing);
                    break;
                case 4:
                    star_1.setImageResource(R.mipmap.e6_xing);
                    star_2.setImageResource(R.mipmap.e6_xing);
                    star_3.setImageResource(R.mipmap.e6_xing);
                    star_4.setImageResource(R.mipmap.e6_xing);
                    star_5.setImageResource(R.mipmap.e6_xing_p);
                    break;
                case 3:
                    star_1.setImageResource(R.mipmap.e6_xing);
                    star_2.setImageResource(R.mipmap.e6_xing);
                    star_3.setImageResource(R.mipmap.e6_xing);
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
                case 1:

                    star_1.setImageResource(R.mipmap.e6_xing);
                    star_2.setImageResource(R.mipmap.e6_xing_p);
                    star_3.setImageResource(R.mipmap.e6_xing_p);
                    star_4.setImageResource(R.mipmap.e6_xing_p);
                    star_5.setImageResource(R.mipmap.e6_xing_p);
                    break;

                case 0:
                    star_1.setImageResource(R.mipmap.e6_xing_p);
                    star_2.setImageResource(R.mipmap.e6_xing_p);
                    star_3.setImageResource(R.mipmap.e6_xing_p);
                    star_4.setImageResource(R.mipmap.e6_xing_p);
                    star_5.setImageResource(R.mipmap.e6_xing_p);
                    break;


            }
            // An empty rating comment hides its text view.
            if(AppUtil.isNoEmpty(bean1.getScore_text()))
            {
                tv_evaluate.setText(bean1.getScore_text());
            }else{
                tv_evaluate.setVisibility(View.GONE);
            }
        }
        else{
            v_washcarfinish.setBackgroundResource(R.drawable.circle_dot_7ac04c);
        }
    }

    TextView tv_evaluate;
    ImageView star_1, star_2, star_3, star_4, star_5;
    /**
     * Loads the relative path, prefixed with the service base address, into the view through
     * Glide, with a placeholder, no fade, and a center-crop followed by 15-pixel rounded corners
     * with zero margin.
     */
    private void setImg(ImageView image, String  path) {
        //使用Glide加载圆角图片
        Glide.with(image.getContext())

                .load("http://api.service.example/"+path)
                .placeholder(R.mipmap.e8_image1)
                .dontAnimate()
                .transform(new CenterCrop(),new RoundedCornersTransformation(15,0))
                .into(image);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the detail request by its tag so that no callback reaches this activity after it
        // is destroyed.
        RxApiManager.get().cancel("get_repairs");
    }

    /**
     * Offers a call to the worker mobile from the stored order; an empty number does nothing.
     */
    @Override
    public void onRightClick(View v) {
        String tele = bean.getData().getWork_mobile();
        if (AppUtil.isEmpty(tele)) {
            return;
        }
        SettingDialog dialog = new SettingDialog(context, tele);
        // The call starts when the dialog listener fires and only if the permission check returns
        // true; otherwise dialing is left to onRequestPermissionsResult.
        dialog.setListener(dialog1 -> {
            boolean ishas = ComUtil.requesCallPhonePermission(MaintainOrderDetailsActivity.this);
            if (ishas) {
                // ACTION_CALL dials directly without opening the dialer, which is why the
                // CALL_PHONE permission is required.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tele)));
            }

        });
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only results for request code 2004 are handled; the grant is checked again here instead
        // of being read from grantResults.
        if (requestCode == 2004) {
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE) ==
                    PackageManager.PERMISSION_GRANTED) {
                MyLog.d("获取电话权限成功");
                // Dials the worker mobile read again from the stored order, the same number that
                // onRightClick offered.
                startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + bean.getData().getWork_mobile())));
            } else {
                MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
            }
        }
    }
}
