/*
 * Lists the units of one community in a four-column grid and, when a unit is tapped, fetches its
 * rooms and shows them in a RoomDialog. initView reads the community id, title item, caller type
 * and floor name from the Bundle, and initData requests the units with them. If the caller type is
 * "PERFECTMESSAGEACTIVITY_TYPE", choosing a room stores a combined room label, the unit id and the
 * room id as app values, then calls removeAct. Both requests keep their Disposables under "unit"
 * and "room", and onDestroy cancels them.
 */
package com.torvero.jialebang.ui.area;

import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CityBean;
import com.torvero.jialebang.bean.CitySearchBean;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.bean.RoomBean;
import com.torvero.jialebang.bean.UnitBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.adapter.UnitAdapter;
import com.torvero.jialebang.ui.dialog.RoomDialog;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class UnitActivity extends BaseActivity {
    LRecyclerView recyclerView;
    private UnitAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private List<UnitBean> list;
    /**
     * Bundle key under which the caller passes its type; an absent key leaves type as "".
     */
    public final static String UNITACTIVITY_TYPE = "UNITACTIVITY_TYPE";
    private String type = "";
    private String mCommunityId = "";
    private String floor_name = "";

    @Override
    public int initLayoutId() {
        return R.layout.act_floor;
    }

    @Override
    public void initView() {
        // Registers this screen in the app's activity list; onDestroy removes it with
        // removeThisAct.
        getApp().getAct().add(UnitActivity.this);
        setHeaderLeft(R.mipmap.login_back);
        Serializable item = getBundle().getSerializable("item");
        type = getBundle().getString(UNITACTIVITY_TYPE,"");
        mCommunityId = getBundle().getString("id");
        floor_name = getBundle().getString("floor_name");
        // The title comes from a CityBean or a CitySearchBean; any item that is not a CityBean is
        // cast as CitySearchBean.
        if(item instanceof CityBean){
            setTitle(((CityBean) item).getVillage_name());
        }else{
            setTitle(((CitySearchBean) item).getVillage_name());
        }
        recyclerView = getView(R.id.lr_list);
        GridLayoutManager layoutManager = new GridLayoutManager(this.context, 4);
        recyclerView.setLayoutManager(layoutManager);
        // 创建Adapter，并指定数据集
        adapter = new UnitAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // A tap hands the unit at that position to loadRoom.
        adapter.setOnItemListener(pos -> {
            loadRoom(adapter.getDataList().get(pos));
        });
    }

    //请求房间号（门牌号）
    private void loadRoom(UnitBean.DataBean b) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .room(userDeta.getToken(), userDeta.getUid(), b.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String r) {
                        MyLog.d(r);
                        // Parsed first as a generic object to check the code; only code 0 is
                        // mapped to RoomBean, otherwise the server msg is toasted.
                        JSONObject jsonObj = JSON.parseObject(r);
                        if(jsonObj.getIntValue("code") == 0){
                            RoomBean br = JSON.parseObject(r, RoomBean.class);
                            // Every unit is unchecked and then the tapped one checked, so only one
                            // unit stays marked at a time.
                            for (UnitBean.DataBean dataBean : adapter.getDataList()) {
                                dataBean.check = false;
                            }
                            if (!b.check) {
                                b.check = true;
                            }
                            adapter.notifyDataSetChanged();
                            RoomDialog dialog = new RoomDialog(UnitActivity.this.context, br.getData());
                            dialog.setListener(dialog1 -> {
                                // The chosen room travels as the dialog's tag.
                                RoomBean.DataBean dataBean = (RoomBean.DataBean) dialog1.getTag();
                                if(type.equals("PERFECTMESSAGEACTIVITY_TYPE")){
                                    // The label joins floor, unit and room names with no
                                    // separator, e.g. floor "A", unit "2" and room "101" give
                                    // "A2101".
                                    getApp().putValue("ADDRESSEDITACTIVITY_ROOM", floor_name + b.getUnit_name() + dataBean.getRoom_name());
                                    getApp().putValue("ADDRESSEDITACTIVITY_ELEMENT", b.getId());
                                    getApp().putValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER", dataBean.getId());
                                    getApp().removeAct();
                                }
                            });
                            dialog.show();
                        }else{
                            MyToast.show(UnitActivity.this.context, jsonObj.getString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("room", disposable);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // The session may not be loaded yet; it is restored from the JSON stored under
        // LOGIN_USERDATA before its token and uid are used.
        if (userDeta == null) {
            userDeta = new Gson().fromJson(myShare.getString("LOGIN_USERDATA"), LoginBean.DataBean.class);
        }
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .unit(userDeta.getToken(), userDeta.getUid(), mCommunityId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String r) {
                        MyLog.d(r);
                        UnitBean bean = JSON.parseObject(r, UnitBean.class);
                        // A failed or empty result leaves the grid as it is and shows no message.
                        if (bean.getCode()==0 && bean.getData() != null && bean.getData().size() != 0)
                            adapter.setDataList(bean.getData());
                    }
                });
        RxApiManager.get().add("unit", disposable);
    }

    @Override
    public void onViewClick(View view) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // Both keys are cancelled, even if no unit was tapped and no room request was ever made.
        RxApiManager.get().cancel("unit");
        RxApiManager.get().cancel("room");
    }
}
