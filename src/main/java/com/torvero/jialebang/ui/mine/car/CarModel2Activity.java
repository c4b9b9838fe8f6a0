/*
 * Lists car models for the id passed in the launch bundle and reports a pick over RxBus as a
 * CarEvent. It adds itself to the app-wide activity list in onCreate and removes itself in
 * onDestroy, which lets one pick close the whole selection chain. initView reads id, pid and name
 * and wires the list with refresh and load-more turned off. initData then fetches models for id,
 * and the disposable is kept in a field so it can be disposed when the activity is destroyed.
 */
package com.torvero.jialebang.ui.mine.car;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CarModel2Adapter;
import com.torvero.jialebang.bean.CarModelBean;
import com.torvero.jialebang.bean.CarModelCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.property.Second.Avaiable2Activity;
import com.torvero.jialebang.ui.property.Second.ParkingActivity;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

/**
 * 车型号
 */
public class CarModel2Activity extends BaseActivity {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private CarModel2Adapter carModelAdapter;
    private ArrayList<CarModelBean> list;
    private String id="";
    private String name="";
    private String pid="";
    private Disposable disposable;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getAct().add(this);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_carmodel;
    }

    @Override
    public void initView() {
        setTitle("型号");
        setHeaderLeft(R.mipmap.login_back);
        // id selects which models are fetched, while pid is what the CarEvent reports as the brand
        // id.
        id = getBundle().getString("id");
        pid = getBundle().getString("pid");
        name = getBundle().getString("name");
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        carModelAdapter = new CarModel2Adapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(carModelAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        // Posts the pick as a CarEvent, then finishes every tracked activity, this one included,
        // except Avaiable2Activity and ParkingActivity instances, which stay open.
        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            CarModelBean bean = (CarModelBean) carModelAdapter.getDataList().get(position);
            RxBus.getDefault().post(new CarEvent(pid, bean.getId(), bean.getName()));
            for (Activity act : getApp().getAct()) {
                if (act instanceof Avaiable2Activity){

                }else if (act instanceof ParkingActivity){

                }else {
                    act.finish();
                }
            }
        });
    }

    @Override
    public void onViewClick(View views) {
    }

    @Override
    public void initData() {
        // The adapter gets the empty list first and models are added when the response arrives. A
        // non-zero code leaves the list empty and shows the server message.
        list = new ArrayList<>();
        carModelAdapter.setDataList(list);


        disposable = ApiUtil.INSTANCE.getApiService(context).Brand_car_type(userDeta.getToken(), userDeta.getUid(), id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CarModelCodeBean>() {

                    @Override
                    protected void _onNext(CarModelCodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            list.addAll(bean.getData().getData());
                            carModelAdapter.addAll(list);
                        } else {
                            MyToast.show(context, bean.getMsg());
                        }
                    }
                });
        // This is also registered under CarModelActivity_, the same key CarModelActivity uses.
        // This screen does not cancel by key; it disposes its own field in onDestroy.
        RxApiManager.get().add("CarModelActivity_", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // The null check covers a destroy that happens before initData has assigned the request.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
