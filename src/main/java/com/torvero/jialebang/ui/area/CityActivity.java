/*
 * Shows the villages of one city as a list and hands the picked village to the next step. initView
 * reads a Product from the "TAG_BUNDLE" extras for the title and city id, and reads the mode
 * string that decides what a row tap does. initData then asks addressVillage for that city's
 * villages with the stored login token and uid, and fills the adapter. The search button opens
 * CitySearchActivity for a result. A village picked there comes back in onActivityResult, is
 * rewrapped as a CityBean and is returned to this screen's caller.
 */
package com.torvero.jialebang.ui.area;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CityAdapter;
import com.torvero.jialebang.bean.CityBean;
import com.torvero.jialebang.bean.CityCodeBean;
import com.torvero.jialebang.bean.CitySearchBean;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.bean.Product;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class CityActivity extends BaseActivity {

    /**
     * Key under which the caller's bundle carries the mode string that picks the branch taken on a
     * row tap.
     */
    public static final String CITYACTIVITY_TYPE = "CITYACTIVITY_TYPE";

    private LRecyclerView recyclerView;
    private CityAdapter cityAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private ArrayList<CityBean> mCityBeanArrayList;

    /**
     * Comes from the Product's id and is sent with the village request and passed to the search
     * screen; stays empty when no TAG_BUNDLE was passed.
     */
    private  String mCityId  = "";

    /**
     * VILLAGE_TYPE returns the pick, ADDRESSEDITACTIVITY_TYPE or PERFECTMESSAGEACTIVITY_TYPE go on
     * to FloorActivity, and any other value, including the empty default, opens CommunityActivity.
     */
    private  String type = "";

    @Override
    public void initView() {
        // Title, city id and mode are set only when the caller supplied TAG_BUNDLE; otherwise all
        // keep their defaults.
        if (getIntent().getExtras().getBundle("TAG_BUNDLE") != null){
            type=  getBundle().getString(CITYACTIVITY_TYPE,"");

            Product product = (Product) getIntent().getExtras().getBundle("TAG_BUNDLE").getSerializable("item");
            setTitle(product.getName());
            mCityId =  product.getId();
        }
        setHeaderLeft(R.mipmap.login_back);

        getViewAndClick(R.id.city_search);//小区搜索

        recyclerView = getView(R.id.l_recycler_view);
        cityAdapter = new CityAdapter(context);

        recyclerViewAdapter = new LRecyclerViewAdapter(cityAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build();
        recyclerView.addItemDecoration(divider);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // The whole list arrives in one response, so refresh and paging are turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            Bundle bundle = new Bundle();
            // Click positions index mCityBeanArrayList, which holds the adapter's rows in the same
            // order because both are filled from one response.
            bundle.putSerializable("item", mCityBeanArrayList.get(position));
            //VILLAGE_TYPE时直接把所选小区返回给上一页面
            if(type.equals("VILLAGE_TYPE")){
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                this.finish();
            }else if(type.equals("ADDRESSEDITACTIVITY_TYPE") || type.equals("PERFECTMESSAGEACTIVITY_TYPE")){
                // Registers this screen in the app's activity list; onDestroy removes it again
                // through removeThisAct.
                getApp().getAct().add(CityActivity.this);
                //将小区名存到应用程序缓存到ADDRESSEDITACTIVITY_VILLAGE中
                getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE");
                getApp().putValue("ADDRESSEDITACTIVITY_VILLAGE",cityAdapter.getDataList().get(position).getVillage_name());
                //将小区id存到应用程序缓存到ADDRESSEDITACTIVITY_VILLAGE_ID中
                getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE_ID");
                getApp().putValue("ADDRESSEDITACTIVITY_VILLAGE_ID",cityAdapter.getDataList().get(position).getId());
                // FloorActivity gets PERFECTMESSAGEACTIVITY_TYPE for both address modes, not the
                // mode this screen received.
                bundle.putString("FLOORACTIVITY_TYPE","PERFECTMESSAGEACTIVITY_TYPE");
                startAct(FloorActivity.class,bundle);
            }else{
                startAct(CommunityActivity.class, bundle);
            }
        });
    }

    @Override
    public void initData() {
        if(userDeta == null){
            // Restores the login data from the JSON saved under LOGIN_USERDATA when it is not
            // already in memory, so token and uid are present for the request.
            userDeta = new Gson().fromJson(myShare.getString("LOGIN_USERDATA"), LoginBean.DataBean.class);
        }

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .addressVillage(
                        userDeta.getToken(),
                        userDeta.getUid(),
                        mCityId
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject jsonObject = JSON.parseObject(s);

                        // Code 0 means the list is present; any other code only shows the server's
                        // msg.
                        if(jsonObject.getIntValue("code") == 0){
                            CityCodeBean cityCodeBean = JSON.parseObject(s, CityCodeBean.class);
                            // A fresh list per response keeps the click handler's indexes tied to
                            // the rows just added.
                            mCityBeanArrayList = new ArrayList<>();
                            mCityBeanArrayList.addAll(cityCodeBean.getData());
                            cityAdapter.addAll(mCityBeanArrayList);

                        }else{
                            MyToast.show(context,jsonObject.getString("msg"));
                        }
                    }
                });

        // Registered under "chengshi" so onDestroy can cancel it by the same key.
        RxApiManager.get().add("chengshi",disposable);
    }
    @Override
    public void onViewClick(View v) {
        //小区搜索
        if(v.getId() == R.id.city_search){
            Bundle bundle = new Bundle();
            bundle.putString("city_id",mCityId);
            if(type.equals("VILLAGE_TYPE")){
                // In VILLAGE_TYPE mode the search screen is told the mode so it returns its pick
                // instead of opening FloorActivity.
                bundle.putString(CitySearchActivity.CITYSEARCHACTIVITY_TYPE,getBundle().getString(CITYACTIVITY_TYPE,""));
            }
            // The search goes on to FloorActivity, whose pick closes the screens in the list.
            if(type.equals("ADDRESSEDITACTIVITY_TYPE") || type.equals("PERFECTMESSAGEACTIVITY_TYPE")){
                getApp().getAct().add(CityActivity.this);
            }
            Intent intent = new Intent(context, CitySearchActivity.class);
            intent.putExtra("TAG_BUNDLE", bundle);
            // Request code 10001 is the one onActivityResult handles.
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops the response callback from filling the adapter of a destroyed screen.
        RxApiManager.get().cancel("chengshi");
        getApp().removeThisAct(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled returns are ignored, so this screen stays open.
        if (resultCode == Activity.RESULT_OK) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case 10001:
                    CitySearchBean searchBean = (CitySearchBean) bundle.getSerializable("item");
                    // Only name and id are copied, so the caller receives the same "item" key and
                    // CityBean type as a direct row tap in VILLAGE_TYPE mode.
                    CityBean bean = new CityBean();
                    bean.setVillage_name(searchBean.getVillage_name());
                    bean.setId(searchBean.getId());
                    Bundle event = new Bundle();
                    event.putSerializable("item", bean);
                    Intent intent = new Intent();
                    intent.putExtras(event);
                    setResult(Activity.RESULT_OK, intent);
                    this.finish();
                    break;
            }
        }
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_city;
    }
}
