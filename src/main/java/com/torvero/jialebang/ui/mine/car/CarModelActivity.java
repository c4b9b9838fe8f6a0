/*
 * Lists car models for the brand id pid taken from the TAG_BUNDLE extra and reports a pick over
 * RxBus as a CarEvent carrying that pid. The activity joins the app-wide activity list in onCreate
 * so a pick can finish every listed screen except Avaiable2Activity and ParkingActivity instances,
 * and it leaves the list in onDestroy. initView reads the extras and wires the list. initData
 * starts the model request, whose disposable is registered under CarModelActivity_ and cancelled
 * by that key on destroy.
 */
package com.torvero.jialebang.ui.mine.car;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CarModelAdapter;
import com.torvero.jialebang.adapter.CarModelHeaderAdapter;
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
public class CarModelActivity extends BaseActivity {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private CarModelAdapter carModelAdapter;
    private ArrayList<CarModelBean> modelList;
    private LRecyclerView headRecyclerView;
    private CarModelHeaderAdapter headerAdapter;
    private ArrayList<CarModelBean> list;
    private LRecyclerViewAdapter headRecyclerViewAdapter = null;
    private String pid = "";
    private TextView head_name;
    private String carname = "";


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
        // The extras must contain a TAG_BUNDLE bundle. pid is both the id sent to Brand_car_type
        // and the brand id in the posted event, while carname is only stored.
        pid = getIntent().getExtras().getBundle("TAG_BUNDLE").getString("pid");
        carname = getIntent().getExtras().getBundle("TAG_BUNDLE").getString("carname");
        Log.e("initView_pid", pid);
        setTitle("型号");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        carModelAdapter = new CarModelAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(carModelAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // The listener is set on the inner adapter and receives an index into its data list. The
        // loop finishes this activity too, because it is in the list, while the two property
        // screens stay open.
        carModelAdapter.setOnItemListener(position -> {
            CarModelBean bean = (CarModelBean) carModelAdapter.getDataList().get(position);
            RxBus.getDefault().post(new CarEvent(pid, bean.getId(), bean.getName()));
            for (Activity act : getApp().getAct()) {
                if (act instanceof Avaiable2Activity) {

                } else if (act instanceof ParkingActivity) {

                } else {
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
        modelList = new ArrayList<>();
        // The adapter starts from an empty list. Each successful response builds a fresh list from
        // the response data and adds it, and a non-zero code only shows the server message.
        carModelAdapter.addAll(modelList);


        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).Brand_car_type(userDeta.getToken(), userDeta.getUid(), pid)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CarModelCodeBean>(context) {

                    @Override
                    protected void _onNext(CarModelCodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode() == 0) {
                            modelList = new ArrayList<>();
                            Log.e("onNext: ", modelList.size() + "");
                            modelList.addAll(bean.getData().getData());
                            carModelAdapter.addAll(modelList);
                        } else {
                            MyToast.show(context, bean.getMsg());
                        }
                    }
                });
        // This is the same key CarModel2Activity uses, and onDestroy cancels by this key.
        RxApiManager.get().add("CarModelActivity_", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("CarModelActivity_");
        getApp().removeThisAct(this);
    }
}
