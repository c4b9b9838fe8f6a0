/*
 * Shows the status of one after-sale request, picked by the "id" and "type" intent extras.
 * initView reads the extras and binds the views, initData shows the layout sections that fit the
 * type, and commitData then fetches the record from after_sale_detail. On a response with code 0,
 * intiDatas parses the "data" field into one of three bean classes, chosen by type ("1", "2" or
 * "3"), and fills the text views, main image and picture grid. The request is registered under the
 * activity's name and cancelled in onDestroy.
 */
package com.torvero.jialebang.ui.aftersale;

import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.AppForAfterSalesStateAdapter;
import com.torvero.jialebang.bean.ApplyForAfterSalesState2Bean;
import com.torvero.jialebang.bean.ApplyForAfterSalesState3Bean;
import com.torvero.jialebang.bean.ApplyForAfterSalesStateBean;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForAfterSalesStateActivity extends BaseActivity {
    /**
     * Record id passed unchanged to after_sale_detail.
     */
    private String id;
     /**
      * Raw "type" extra. Both initData and intiDatas compare it with "1", "2" and "3"; any other
      * value (null included) leaves the layout defaults and fills nothing.
      */
     private String types;
    private FrameLayout order, type;
    private LinearLayout maintain_type;
    private View view;
    private ImageView tuikuan_img;
    private TextView tuikuan_type_all, tuikuan_title, tuikuan_num, tuikuan_pice, tuikuan_pice2, tuikuan_type, tuihuo_huanhuo, tuihuo_yuanyin;
    private TextView tuikuan_place, tuikuan_address, tuikuan_type2, tuikuan_money;
    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;
    private AppForAfterSalesStateAdapter pictureAdapter;
    private LRecyclerView recyclerView_picture;
    /**
     * Created once in initView and only appended to; each response adds its non-empty image paths
     * here before the whole list goes to pictureAdapter.
     */
    private ArrayList<WashCarOrderPictureBean> pictureList;
    @Override
    public void initView() {
        id=getIntent().getStringExtra("id");
        types=getIntent().getStringExtra("type");
        setTitle("申请退款/售后状态");
        setHeaderLeft(R.mipmap.login_back);
        maintain_type=(LinearLayout) getView(R.id.maintain_type);
        order=(FrameLayout) getView(R.id.order);
        type=(FrameLayout) getView(R.id.type);
        view=getView(R.id.tuikuan_view);
        tuikuan_img=(ImageView) getView(R.id.tuikuan_img);
        tuikuan_type_all=(TextView) getView(R.id.tuikuan_type_all);
        tuikuan_title=(TextView) getView(R.id.tuikuan_title);
        tuikuan_pice=(TextView) getView(R.id.tuikuan_pice);
        tuikuan_type=(TextView) getView(R.id.tuikuan_type);
        tuikuan_pice2=(TextView) getView(R.id.tuikuan_pice2);
        // setFlags replaces every paint flag, anti-alias included, so the next line turns
        // anti-aliasing back on on top of the strike-through.
        tuikuan_pice2.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        tuikuan_pice2.getPaint().setAntiAlias(true);
        tuikuan_num=(TextView) getView(R.id.tuikuan_num);
        tuihuo_huanhuo=(TextView) getView(R.id.tuihuo_huanhuo);
        tuihuo_yuanyin=(TextView) getView(R.id.tuihuo_yuanyin);

        tuikuan_place=(TextView) getView(R.id.order_palce);
        tuikuan_address=(TextView) getView(R.id.order_address);
        tuikuan_type2=(TextView) getView(R.id.order_type);
        tuikuan_money=(TextView) getView(R.id.order_money);



        recyclerView_picture = (LRecyclerView) getView(R.id.picture_recyclerview);
        // Three pictures per row.
        recyclerView_picture.setLayoutManager(new GridLayoutManager(context, 3));
        pictureAdapter = new AppForAfterSalesStateAdapter(this);
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        // The grid is filled once from the detail response, so pull-to-refresh and load-more stay
        // off.
        recyclerView_picture.setPullRefreshEnabled(false);
        recyclerView_picture.setLoadMoreEnabled(false);
        pictureList = new ArrayList<>();

    }

    @Override
    public void onLeftClick() {
        // Before closing, the header back button stores "refresh" under the "service_ing" key in
        // shared storage.
        MyShare.get(this).putString("service_ing", "refresh");
        finish();
    }

    @Override
    public void initData() {
        // Hidden until a successful response; intiDatas makes it visible again.
        view.setVisibility(View.GONE);
        // Type "2" shows only order, type "1" shows order and type, and type "3" shows only
        // maintain_type.
        if("2".equals(types)){
            maintain_type.setVisibility(View.GONE);
            order.setVisibility(View.VISIBLE);
            type.setVisibility(View.GONE);

        }else if("1".equals(types)){
            order.setVisibility(View.VISIBLE);
            type.setVisibility(View.VISIBLE);
            maintain_type.setVisibility(View.GONE);

        }else if("3".equals(types)){
            maintain_type.setVisibility(View.VISIBLE);
            order.setVisibility(View.GONE);
            type.setVisibility(View.GONE);
        }

        // The request is sent whatever the type, but only types 1 to 3 lead to any view being
        // filled.
        commitData();
    }

    /**
     * Runs only for a response whose code is 0. Any exception, such as a missing "data" key or a
     * null imgs list, is caught and printed, and the views written before it keep their values.
     */
    private void intiDatas(JSONObject object) {
        view.setVisibility(View.VISIBLE);
        try{
            if("1".equals(types)){
                ApplyForAfterSalesStateBean bean=new Gson().fromJson(object.getString("data"),ApplyForAfterSalesStateBean.class);
                tuikuan_type_all.setText(bean.getStatus_text());
                tuikuan_title.setText(bean.getG_name());
                tuikuan_pice.setText(bean.getTotal());
                // For type 1, tuikuan_pice shows the bare total and tuikuan_pice2 shows the same
                // total with a "¥" prefix and a strike-through.
                tuikuan_pice2.setText("¥"+bean.getTotal());
                tuikuan_type.setText(bean.getG_intro());
                tuihuo_huanhuo.setText(bean.getRe_type());
                tuihuo_yuanyin.setText(bean.getReason());
                // A num of 2 gives "×2".
                tuikuan_num.setText(String.format("%s%s", "×", bean.getNum()));
                // g_img is a relative path joined to a fixed host, while type 2 loads car_img
                // exactly as received.
                Glide.with(this).load("http://api.homeservice.example/" + bean.getG_img())
                        .placeholder(R.mipmap.b40_image).dontAnimate()
                        .transform(new CenterCrop(),new RoundedCornersTransformation(5, 0))
                        .into(tuikuan_img);

                // Blank entries are skipped; imgs ["a", "", "b"] adds two pictures, and all of
                // them reach the adapter in one addAll call.
                if(bean.getImgs().size()>0){
                    for(int i=0;i<bean.getImgs().size();i++){
                        if (AppUtil.isNoEmpty(bean.getImgs().get(i))) {
                            pictureList.add(new WashCarOrderPictureBean(bean.getImgs().get(i)));
                        }
                    }
                    pictureAdapter.addAll(pictureList);

                }

            }else if("2".equals(types)){
                // Type 2 reuses the product views for car data: number as the title, car type in
                // place of the price, and colour in place of the intro.
                ApplyForAfterSalesState2Bean bean=new Gson().fromJson(object.getString("data"),ApplyForAfterSalesState2Bean.class);
                tuikuan_type_all.setText(bean.getStatus_text());
                tuikuan_title.setText(bean.getCar_num());
                tuikuan_pice.setText(bean.getCar_type());
                tuikuan_pice2.setText("¥"+bean.getTotal());
                tuikuan_type.setText(bean.getCar_color());
                // Type 2 has no quantity, so the count view is hidden.
                tuikuan_num.setVisibility(View.GONE);
                tuihuo_huanhuo.setText(bean.getRe_type());
                tuihuo_yuanyin.setText(bean.getReason());
                Glide.with(this).load(bean.getCar_img()).dontAnimate().centerCrop().into(tuikuan_img);
                if(bean.getImgs().size()>0){
                    for(int i=0;i<bean.getImgs().size();i++){
                        if (AppUtil.isNoEmpty(bean.getImgs().get(i))) {
                            pictureList.add(new WashCarOrderPictureBean(bean.getImgs().get(i)));
                        }
                    }
                    pictureAdapter.addAll(pictureList);

                }
            }else if("3".equals(types)){
                // Type 3 fills the order_* views (place, house, service type, total) and loads no
                // main image.
                ApplyForAfterSalesState3Bean bean=new Gson().fromJson(object.getString("data"),ApplyForAfterSalesState3Bean.class);
                tuikuan_type_all.setText(bean.getStatus_text());
                tuikuan_place.setText(bean.getVillage_name());
                tuikuan_address.setText(bean.getHouse());
                tuikuan_type2.setText(bean.getService_type());
                tuikuan_money.setText("¥"+bean.getTotal());

                tuihuo_huanhuo.setText(bean.getRe_type());
                tuihuo_yuanyin.setText(bean.getReason());

                if(bean.getImgs().size()>0){
                    for(int i=0;i<bean.getImgs().size();i++){
                        if (AppUtil.isNoEmpty(bean.getImgs().get(i))) {
                            pictureList.add(new WashCarOrderPictureBean(bean.getImgs().get(i)));
                        }
                    }
                    pictureAdapter.addAll(pictureList);
                }

            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Token and uid come from userDeta. This service returns the body as a raw string, so _onNext
     * parses it with JSONObject and shows a toast with "msg" for any non-zero code. A body that is
     * not valid JSON is only printed.
     */
    public void commitData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .after_sale_detail(userDeta.getToken(), userDeta.getUid(),id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        try {
                            JSONObject obj=new JSONObject(s);
                            if(obj.getInt("code")==0){
                                intiDatas(obj);
                            }else{
                                MyToast.show(ApplyForAfterSalesStateActivity.this.context,obj.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // The key must match the one cancelled in onDestroy so that a response arriving after the
        // screen closes is not delivered.
        RxApiManager.get().add("ApplyForAfterSalesStateActivity", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("ApplyForAfterSalesStateActivity");
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_applyforaftersalesstate;
    }

    @Override
    public void onViewClick(View view) {

    }

}
