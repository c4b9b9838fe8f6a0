/*
 * Lets the user pick one element of a building in a community and hands that choice back, either
 * as an activity result or through app-wide values. initView reads the community id and title from
 * the "item" extra and builds the list with its tap listener. initData then loads the buildings
 * for that id into mItemModels. A tap marks a single selection and then acts according to the
 * caller's mode string. The request is kept under the key "community" so onDestroy can cancel it.
 */
package com.torvero.jialebang.ui.area;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CommunityAdapter;
import com.torvero.jialebang.bean.CityBean;
import com.torvero.jialebang.bean.CitySearchBean;
import com.torvero.jialebang.bean.CommunityBean;
import com.torvero.jialebang.bean.CommunityCodeBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.area.bean.FloorBean;
import com.torvero.jialebang.ui.dialog.EditRoomDialog;
import com.torvero.jialebang.ui.property.AvaiableAccountAcitivity;
import com.torvero.jialebang.ui.property.AvaiableActivity;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CommunityActivity extends BaseActivity {


    private LRecyclerView mRecyclerView = null;
    private CommunityAdapter communityAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    private List<CommunityBean> mItemModels = new ArrayList<>();

    /**
     * Filled from the bundle in initView and sent by initData, so initView must run first; it
     * stays empty when no bundle is passed.
     */
    private String mCommunityId = "";
    public static final String COMMUNITYACTIVITY_TYPE = "COMMUNITYACTIVITY_TYPE";
    /**
     * Caller's mode: "CERTIFICATION_TYPE" returns the pick as a result and
     * "ADDRESSEDITACTIVITY_TYPE" asks for a house number. Any other value only highlights the
     * tapped item.
     */
    private String type = "";

    @Override
    public void initView() {
        if (getBundle() != null) {
            Object tag = getBundle().getSerializable("item");
            type = getBundle().getString(COMMUNITYACTIVITY_TYPE,"");
            // Precondition: the "item" extra is a CityBean or a CitySearchBean, because every
            // other tag goes to the CitySearchBean cast.
            if (tag instanceof CityBean) {
                CityBean item = (CityBean) tag;
                setTitle(item.getVillage_name());
                mCommunityId = item.getId();
            }else {
                CitySearchBean item = (CitySearchBean) tag;
                setTitle(item.getVillage_name());
                mCommunityId = item.getId();
            }
        }
        Log.e("initView__: ", mCommunityId);
        setHeaderLeft(R.mipmap.login_back);
        mRecyclerView = (LRecyclerView) findViewById(R.id.l_recycler_view);
        mRecyclerView.setNestedScrollingEnabled(false);
        //禁用滑动事件
        communityAdapter = new CommunityAdapter(context, new com.torvero.jialebang.adapter.UnitAdapter.onSwipeListener() {
            @Override
            public void onItem(int check_pos, int check) {
                // Clears every row first so that only one selection is ever marked. For example, a
                // tap on row 2, element 1 leaves row 2 with check=2 and check_pos=1, and every
                // other row with -1.
                for (int i = 0; i < communityAdapter.getDataList().size(); i++) {
                    communityAdapter.getDataList().get(i).check=-1;
                    communityAdapter.getDataList().get(i).check_pos=-1;
                }
                // A selected row's check holds its own index, not a flag.
                communityAdapter.getDataList().get(check).check=check;
                communityAdapter.getDataList().get(check).check_pos=check_pos;
                communityAdapter.notifyDataSetChanged();
                //户型
                if(type.equals("CERTIFICATION_TYPE")){
                    Intent mIntent = new Intent();
                    CommunityBean user = new CommunityBean();
                    // The label is the row's expect text joined directly to the element, with no
                    // separator. For example, "B3" and "U1" give "B3U1".
                    user.setExpect(communityAdapter.getDataList().get(check).getExpect() + communityAdapter.getDataList().get(check).getElement().get(check_pos));
                    user.element_id = communityAdapter.getDataList().get(check).getElement().get(check_pos);
                    user.setIdX(communityAdapter.getDataList().get(check).getIdX());
                    mIntent.putExtra("CERTIFICATION_TYPE", user);
                    setResult(Activity.RESULT_OK, mIntent);
                    finish();
                }else if(type.equals("ADDRESSEDITACTIVITY_TYPE")){
                    // Registers this screen in the app's activity list, so the dialog callback
                    // below finishes it together with the others.
                    getApp().getAct().add(CommunityActivity.this);
                    EditRoomDialog roomDialog = new EditRoomDialog(context, getApp());
                    roomDialog.setListener(new BaseDialog.OnClickListener() {
                        @Override
                        public void onClick(BaseDialog dialog) {
                            // The dialog's tag is the house number the user typed. It is appended
                            // to the label and also stored on its own.
                            getApp().putValue("ADDRESSEDITACTIVITY_ROOM", communityAdapter.getDataList().get(check).getExpect() + communityAdapter.getDataList().get(check).getElement().get(check_pos) + dialog.getTag());
                            getApp().putValue("ADDRESSEDITACTIVITY_ROOM_ID", communityAdapter.getDataList().get(check).getIdX());
                            getApp().putValue("ADDRESSEDITACTIVITY_ELEMENT", communityAdapter.getDataList().get(check).getElement().get(check_pos));
                            getApp().putValue("ADDRESSEDITACTIVITY_ROOM_HOUSE_NUMBER", dialog.getTag());
                            // Finishes each tracked activity except the two property screens,
                            // which leaves the user back on one of them.
                            for (Activity act : getApp().getAct()) {
                                if (!(act instanceof AvaiableActivity) && !(act instanceof AvaiableAccountAcitivity)) {
                                    act.finish();
                                }
                            }
                        }
                    });
                    roomDialog.show();
                }
            }

        });
        // The whole list arrives in one response, so pull-to-refresh and load-more are switched
        // off below.
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(communityAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height_1dp)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build();
        mRecyclerView.addItemDecoration(divider);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void initData() {
        // Sends the token, the uid and mCommunityId, and passes the response through
        // RxHelper.handleResult before the subscriber sees it.
        Disposable subscribe = ApiUtil.INSTANCE.getApiService(context).address_village_house_config(userDeta.getToken(), userDeta.getUid(), mCommunityId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CommunityCodeBean>(){
                    @Override
                    protected void _onNext(CommunityCodeBean s) {
                        MyLog.d(new Gson().toJson(s));
                        // A code of 0 means success; any other code shows the server's msg as a
                        // toast and leaves the list unchanged.
                        if(s.getCode()==0){
                            for (FloorBean floor : s.getData()) {
                                CommunityBean bean = new CommunityBean();
                                bean.setIdX(floor.getId());
                                bean.setExpect(floor.getName());
                                bean.setElement(floor.element);
                                // -1 in both fields means the row is not selected.
                                bean.check = bean.check_pos = -1;
                                mItemModels.add(bean);
                            }
                            communityAdapter.setDataList(mItemModels);
                        }else{
                            MyToast.show(CommunityActivity.this.context,s.getMsg());
                        }
                    }
                });
        // Stored under "community" so that onDestroy can cancel it.
        RxApiManager.get().add("community", subscribe);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("community");
        // Takes this activity out of the app's list, which it may have joined in the
        // ADDRESSEDITACTIVITY_TYPE branch.
        getApp().removeThisAct(this);
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_community;
    }

    @Override
    public void onViewClick(View view) {

    }
}
