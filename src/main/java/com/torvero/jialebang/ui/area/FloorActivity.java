/*
 * Shows the buildings of a community in a four-column grid and resolves a tap into an address
 * choice. loadUnit first asks the server for the tapped building's units. If units exist, the
 * building is marked, and in "PERFECTMESSAGEACTIVITY_TYPE" mode UnitActivity is opened. Otherwise
 * loadRoom fetches rooms and offers them in a RoomDialog. A picked room, or a "暂无数据" reply, is
 * written into the app's shared values before getApp().removeAct() is called. The three requests
 * are kept under the keys "community", "unit" and "room", and onDestroy cancels all of them.
 */
package com.torvero.jialebang.ui.area;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CityBean;
import com.torvero.jialebang.bean.CitySearchBean;
import com.torvero.jialebang.bean.CommunityCodeBean;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.bean.RoomBean;
import com.torvero.jialebang.bean.UnitBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.adapter.FloorAdapter;
import com.torvero.jialebang.ui.area.bean.FloorBean;
import com.torvero.jialebang.ui.dialog.RoomDialog;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FloorActivity extends BaseActivity {
    LRecyclerView recyclerView;
    private FloorAdapter adapter;
    /**
     * Bundle key for the caller's mode string, which is read into type.
     */
    public static final String FLOORACTIVITY_TYPE = "FLOORACTIVITY_TYPE";
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private List<FloorBean> list;
    private String type = "";

    private String mCommunityId = "";

    @Override
    public void initView() {
        // Joins the app's activity list; onDestroy removes it again.
        getApp().getAct().add(this);
        setHeaderLeft(R.mipmap.login_back);
        // Precondition: the bundle must exist and hold an "item" that is a CityBean or a
        // CitySearchBean; every other tag goes to the second cast.
        Object tag = getBundle().getSerializable("item");
        type = getBundle().getString(FLOORACTIVITY_TYPE, "");
        if (tag instanceof CityBean) {
            CityBean item = (CityBean) tag;
            setTitle(item.getVillage_name());
            mCommunityId = item.getId();
        } else {
            CitySearchBean item = (CitySearchBean) tag;
            setTitle(item.getVillage_name());
            mCommunityId = item.getId();
        }
        recyclerView = getView(R.id.lr_list);
        // Four buildings per row.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        adapter = new FloorAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        // A tap's position indexes the adapter's data list directly, and that FloorBean is passed
        // to loadUnit.
        adapter.setOnItemListener(new FloorAdapter.onSwipeListener() {
            @Override
            public void onItem(int pos) {
                loadUnit(adapter.getDataList().get(pos));
            }
        });

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // When no login data is held, it is restored from the "LOGIN_USERDATA" preference, because
        // the token and uid are needed here and later by loadUnit and loadRoom.
        if (userDeta == null) {
            userDeta = new Gson().fromJson(myShare.getString("LOGIN_USERDATA"), LoginBean.DataBean.class);
        }
        // This service returns the raw response body as a String, which is parsed below.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context).address_village_house_config_(userDeta.getToken(), userDeta.getUid(), mCommunityId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(new Gson().toJson(s));
                        JSONObject object;
                        try {
                            object = new JSONObject(s);
                            // The code is read with org.json before Gson maps the full body. A
                            // JSONException is only printed, so the grid stays empty.
                            if (object.getInt("code") == 0) {
                                CommunityCodeBean communityCodeBean = new Gson().fromJson(s, CommunityCodeBean.class);
                                adapter.setDataList(communityCodeBean.getData());
                            } else {
                                MyToast.show(context, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        RxApiManager.get().add("community", subscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("community");
        RxApiManager.get().cancel("room");
        RxApiManager.get().cancel("unit");
        getApp().removeThisAct(this);
    }

    private void loadUnit(FloorBean item) {
        // Asks for the units of the tapped building by its id.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context).unit(userDeta.getToken(), userDeta.getUid(), item.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(s);
                        // Units count as present only when the code is 0 and data is a non-empty
                        // array. An error code, a missing data array or an empty one all fall
                        // through to loadRoom.
                        if (object.getIntValue("code") == 0 && object.getJSONArray("data") != null && object.getJSONArray("data").size() != 0) {
                            UnitBean roomBean = JSON.parseObject(s, UnitBean.class);
                            // Single selection: every building's flag is cleared and then only the
                            // tapped one is set.
                            for (FloorBean bean : adapter.getDataList()) {
                                bean.check = false;
                            }
                            if (!item.check) {
                                item.check = true;
                            }
                            adapter.notifyDataSetChanged();
                            if (type.equals("PERFECTMESSAGEACTIVITY_TYPE")) {
                                getApp().putValue("ADDRESSEDITACTIVITY_ROOM_ID", item.getId());
                                // Reuses the incoming bundle, so it still carries "item" and
                                // FLOORACTIVITY_TYPE along with the building name, the id and the
                                // unit mode added here.
                                Bundle bundle=    getBundle() ;
                                bundle.putString("floor_name",item.getName());
                                bundle.putString("id",item.getId());
                                bundle.putString("UNITACTIVITY_TYPE","PERFECTMESSAGEACTIVITY_TYPE");
                                startAct(UnitActivity.class,bundle);
                            }
                        } else {
                            loadRoom(item);
                        }
                    }
                });
        RxApiManager.get().add("unit", subscribe);
    }

    private void loadRoom(FloorBean item) {
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context).homeroom(userDeta.getToken(), userDeta.getUid(), item.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        com.alibaba.fastjson.JSONObject object = JSON.parseObject(s);
                        // On success the rooms are listed in a dialog; any other code is handled
                        // in the else branch.
                        if (object.getIntValue("code") == 0) {
                            RoomBean roomBean = JSON.parseObject(s, RoomBean.class);
                            RoomDialog roomDialog = new RoomDialog(context, roomBean.getData());
                            roomDialog.setListener(new BaseDialog.OnClickListener() {
                                @Override
                                public void onClick(BaseDialog dialog11) {
                                    // The dialog's tag holds the room the user chose.
                                    RoomBean.DataBean item2 = (RoomBean.DataBean) dialog11.getTag();
                                    if (type.equals("PERFECTMESSAGEACTIVITY_TYPE")) {
                                        // The building name and room name are joined without a
                                        // separator, e.g. "A" and "101" give "A101". The element
                                        // is empty because this path has no unit, and the house
                                        // number holds the room's id.
                                        getApp().putValue("ADDRESSEDITACTIVITY_ROOM", item.getName() + item2.getRoom_name());
                                        getApp().putValue("ADDRESSEDITACTIVITY_ROOM_ID", item.getId());
                                        getApp().putValue("ADDRESSEDITACTIVITY_ELEMENT", "");
                                        getApp().putValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER", item2.getId());
                                        getApp().removeAct();
                                    }
                                }
                            });
                            roomDialog.show();
                        } else {
                            // A non-zero reply whose msg is "暂无数据" makes the building itself the
                            // address, with an empty element and an empty house number. Any other
                            // message is shown as a toast.
                            if (object.getString("msg").equals("暂无数据")) {
                                getApp().putValue("ADDRESSEDITACTIVITY_ROOM", item.getName());
                                getApp().putValue("ADDRESSEDITACTIVITY_ROOM_ID", item.getId());
                                getApp().putValue("ADDRESSEDITACTIVITY_ELEMENT", "");
                                getApp().putValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER", "");
                                getApp().removeAct();
                            } else {
                                MyToast.show(context, object.getString("msg"));
                            }
                        }
                    }
                });
        // Stored under "room" so that onDestroy can cancel it.
        RxApiManager.get().add("room", subscribe);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_floor;
    }

    @Override
    public void onViewClick(View view) {

    }
}
