/*
 * Shows a read-only summary of a repair order built from the Bundle passed in, then submits it.
 * initData fills the address, phone, description, checked repair types and attached pictures from
 * the Bundle, with the pictures arriving as a JSON string parsed by fastjson. Tapping go_pay joins
 * the checked type ids and Base64-encodes each picture file on a background thread. It then
 * returns to the UI thread to send create_repairs with a form map. The request's Disposable is
 * kept under the key "MainTain_confirm" and removed again in onDestroy.
 */
package com.torvero.jialebang.ui.area;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MainTainConfirmAdapter;
import com.torvero.jialebang.adapter.MaintainPictureAdapter;
import com.torvero.jialebang.bean.MaintainTypeBean;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.ui.order.MineOrderActivity;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaintainConfirmActivity extends BaseActivity{
    private TextView txt_phone,txt_village,txt_city,tv_price;
    private LRecyclerView recyclerView_type;
    private LRecyclerViewAdapter recyclerViewAdapter_type;
    private MainTainConfirmAdapter typeAdapter;

    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;
    private LRecyclerView recyclerView_picture;
    private MaintainPictureAdapter pictureAdapter;

    private ArrayList<WashCarOrderPictureBean> pictureList;
    private MaintainTypeBean bean;
    private TextView washcarorder_edit;
    private List<MaintainTypeBean.DataBean> list;

    @Override
    public int initLayoutId() {
        return R.layout.act_maintainconfirm;
    }

    @Override
    public void initView() {
        // Registers this screen in the app's activity list; onDestroy takes it out again with
        // removeThisAct.
        getApp().getAct().add(this);
        setTitle("确认订单");
        setHeaderLeft(R.mipmap.login_back);
        txt_phone = getView(R.id.txt_phone);
        tv_price = getView(R.id.tv_price);
        txt_city = getView(R.id.txt_city);
        txt_village = getView(R.id.txt_village);
        getViewAndClick(R.id.go_pay);
        washcarorder_edit = getView(R.id.washcarorder_edit);
        //图集
        this.recyclerView_picture = getView(R.id.picture_recyclerview);
        // Thumbnails are laid out four per row.
        GridLayoutManager layoutManager_picture = new GridLayoutManager(this.context, 4);
        this.recyclerView_picture.setLayoutManager(layoutManager_picture);
        // 创建Adapter，并指定数据集
        pictureAdapter = new MaintainPictureAdapter(MaintainConfirmActivity.this);
        pictureAdapter.setOnCheckListener(new MaintainPictureAdapter.onCheckListener() {
            @Override
            public void onAdd() {

            }

            @Override
            public void onChck(int position) {
                // Builds the viewer list from every picture url in adapter order, so the tapped
                // position indexes the same image in ImageActivity.
                ArrayList<ImageInfo> data = new ArrayList<ImageInfo>();
                for (int i = 0; i< pictureAdapter.getDataList().size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setPath(pictureAdapter.getDataList().get(i).url);
                    data.add(info);
                }

                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("TAG_DATA", data);
                bundle.putInt("TAG_INDEX", position);
                // Title is one-based, e.g. position 0 of 3 pictures gives "1/3".
                bundle.putString("TAG_TITLE", (position+1) + "/" + data.size());
                startAct(ImageActivity.class, bundle);
            }

            @Override
            public void onDel(int position) {
                // Submission reads the adapter's list, so a picture deleted here is no longer
                // encoded or sent.
                pictureAdapter.getDataList().remove(position);
                pictureAdapter.notifyDataSetChanged();
            }
        });
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        // Both lists are filled once from the Bundle, so pull-to-refresh and load-more are
        // switched off.
        this.recyclerView_picture.setPullRefreshEnabled(false);
        this.recyclerView_picture.setLoadMoreEnabled(false);

        // 维修类型
        this.recyclerView_type = getView(R.id.l_recycler_view);
        typeAdapter = new MainTainConfirmAdapter(context);
        recyclerViewAdapter_type = new LRecyclerViewAdapter(typeAdapter);
        recyclerView_type.setAdapter(recyclerViewAdapter_type);
        recyclerView_type.setLayoutManager(new LinearLayoutManager(context));
        this.recyclerView_type.setPullRefreshEnabled(false);
        this.recyclerView_type.setLoadMoreEnabled(false);
    }

    @Override
    public void initData() {
        Bundle bundle = getBundle();
        txt_city.setText(bundle.getString("city"));
        // Ids are kept as view tags; the village tag is read back as user_villages_id when the
        // order is submitted.
        txt_city.setTag(bundle.getString("cityId"));
        txt_village.setText(bundle.getString("village"));
        txt_village.setTag(bundle.getString("villageId"));
        txt_phone.setText(bundle.getString("phone"));
        // Kept in a field because onViewClick reads the same check flags again to build the type
        // ids, so shown and submitted types match.
        bean = (MaintainTypeBean) bundle.getSerializable("bean");
        List<MaintainTypeBean.DataBean> list = new ArrayList<>();
        // Only the types checked on the previous screen are listed.
        for (MaintainTypeBean.DataBean dataBean : bean.getData()) {
            if (dataBean.check) list.add(dataBean);
        }
        typeAdapter.setDataList(list);

        washcarorder_edit.setText(bundle.getString("desc"));
        List<WashCarOrderPictureBean> picList = JSON.parseArray(bundle.getString("pics"), WashCarOrderPictureBean.class);
        for (WashCarOrderPictureBean bean: picList) {
            bean.is_close = true;
        }
        pictureAdapter.setDataList(picList);

        // The total is shown as received with a yuan sign in front, e.g. "120" becomes "¥120".
        tv_price.setText("¥"+bundle.getString("total"));
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.go_pay) {
            //提交订单
            String typeId = "";
            // Collects the ids of checked types with a trailing comma, e.g. ids 3 and 7 give
            // "3,7,", which the next step trims to "3,7".
            for (MaintainTypeBean.DataBean dataBean : bean.getData()) {
                if (dataBean.check) {
                    typeId += dataBean.getId() + ",";
                }
            }
            final String pstypeId = typeId.substring(0, typeId.length() - 1);
            buildProgressDialog(true);
            // Encoding reads whole files, so it runs off the main thread before the request is
            // built.
            new Thread(() -> {
                final JSONArray picArray = new JSONArray();
                for (int i = 0; i < pictureAdapter.getDataList().size(); i++) {
                    try {
                        // A picture whose file fails to encode is skipped, so the array can hold
                        // fewer entries than the adapter list.
                        picArray.put(ComUtil.encodeBase64File(new File(pictureAdapter.getDataList().get(i).url)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                final String type = pstypeId;
                // With no encoded pictures "imgs" is sent as an empty string rather than "[]".
                final String pictures = picArray.length() > 0 ? picArray.toString() : "";
                // Back on the UI thread because the map reads view state (the village tag and the
                // remark text) and the request is started from here.
                runOnUiThread(()->{
                    Map<String, String> map = new HashMap<>();
                    map.put("access_token", userDeta.getToken());
                    map.put("device", "2");
                    map.put("uid", userDeta.getUid());
                    map.put("user_villages_id", (String) txt_village.getTag());
                    map.put("type", type);
                    map.put("imgs", pictures);
                    map.put("remark", washcarorder_edit.getText().toString());

                    Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                            .create_repairs(map)
                            .compose(RxHelper.INSTANCE.handleResult())
                            .subscribeWith(new RxSubscriber<String>(context) {
                                @Override
                                protected void _onNext(String s) {
                                    MyLog.d(s);
                                    try {
                                        JSONObject jsonObject = new JSONObject(s);
                                        // The server message is shown whatever the code is; only
                                        // code 0 moves on.
                                        MyToast.show(MaintainConfirmActivity.this.context, jsonObject.optString("msg"));
                                        if (jsonObject.optInt("code") == 0) {
                                            // page_type tells MineOrderActivity which order list
                                            // to open after a successful submission.
                                            Bundle bundle = new Bundle();
                                            bundle.putString("page_type", "MAINTAINACTIVITY_TYPE");
                                            MaintainConfirmActivity.this.startAct(MineOrderActivity.class, bundle);
                                            MaintainConfirmActivity.this.getApp().removeAct();
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                    // Registered under a fixed key so onDestroy can remove this request when the
                    // screen goes away.
                    RxApiManager.get().add("MainTain_confirm",disposable);
                });
            }).start();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        RxApiManager.get().remove("MainTain_confirm");
    }
}
