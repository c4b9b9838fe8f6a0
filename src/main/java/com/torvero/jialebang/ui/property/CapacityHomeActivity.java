/*
 * Shows a two-column grid of home-improvement entries loaded page by page from the homeList
 * endpoint, with the first two cells kept as fixed category links. Pull-to-refresh resets the
 * adapter to two blank placeholder beans and page 1, then loadDataCapacityHome appends each
 * fetched page; load-more raises page and fetches again. The page field is shared by both
 * listeners and the network callbacks, which step it back when a fetch fails or no user is logged
 * in. A separate service-phone flow keeps the fetched number in phoneStr for the call-permission
 * callback.
 */
package com.torvero.jialebang.ui.property;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CapacityHomeAdapter;
import com.torvero.jialebang.bean.CapacityHomeBean;
import com.torvero.jialebang.bean.ServiceTelBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.SettingDialog;
import com.torvero.jialebang.ui.login.LoginActivity;
import com.torvero.jialebang.ui.news.NewsDetailsActivity;
import com.torvero.jialebang.ui.news.NewsListActivity;
import com.torvero.jialebang.ui.web.ServiceAgreement2WebActivity;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class CapacityHomeActivity extends BaseActivity {

    private LRecyclerView mRecyclerView = null;
    private CapacityHomeAdapter capacityHomeAdapter = null;
    private LRecyclerViewAdapter mLRecyclerViewAdapter = null;
    /**
     * Page sent with the next request: reset to 1 on refresh, raised by load-more and lowered
     * again on failure, never below 1.
     */
    int page = 1;
    /**
     * Holds the two placeholders after a refresh, then is replaced by each fetched page; initData
     * must create it before the first refresh, because the refresh listener calls clear() on it.
     */
    private List<CapacityHomeBean> list;
    /**
     * Last number returned by service_tel, kept so onRequestPermissionsResult can dial it after
     * the user grants access.
     */
    private String phoneStr;

    @Override
    public int initLayoutId() {
        return R.layout.act_capacityhome;
    }

    @Override
    public void initView() {
        setTitle("智能家装");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.capacityhome_right);
        //设置我的愿望
        getViewAndClick(R.id.capacityhome_wish);

        mRecyclerView = (LRecyclerView) findViewById(R.id.l_recycler_view);
        //创建一个GridLayoutManager
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        //设置布局管理器
        mRecyclerView.setLayoutManager(layoutManager);
        //设置adapter
        capacityHomeAdapter = new CapacityHomeAdapter(context);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(capacityHomeAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);

        //设置下拉刷新
        mRecyclerView.setOnRefreshListener(() -> {
            // The two blank beans take positions 0 and 1, which the click listener maps to fixed
            // category lists, so fetched items start at position 2; clearing both adapter and list
            // first keeps exactly two placeholders across repeated refreshes.
            capacityHomeAdapter.clear();
            list.clear();
            list.add(new CapacityHomeBean());
            list.add(new CapacityHomeBean());
            capacityHomeAdapter.addAll(list);
            mLRecyclerViewAdapter.notifyDataSetChanged();
            page = 1;
            loadDataCapacityHome();
        });

        //设置上拉加载更多
        mRecyclerView.setOnLoadMoreListener(() -> {
            // Advance to the next page. A failed load steps back, so the next load-more
            // asks for the failed page again.
            page++;
            loadDataCapacityHome();
        });

        /*启用下拉刷新和加载更多*/
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadMoreEnabled(true);

        /* 添加分隔线 */
        int space = getResources().getDimensionPixelSize(R.dimen.dp_10);
        // dp_10 pixels of spacing, spread using the grid's span count of 2 so both columns get
        // even white gaps.
        mRecyclerView.addItemDecoration(SpacesItemDecoration.newInstance(space, 0, layoutManager.getSpanCount(), Color.WHITE));
        mRecyclerView.setHasFixedSize(true);
        //点击
        mLRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // Positions 0 and 1 are the refresh placeholders; both open NewsListActivity,
            // differing only in title and capacityhome_type "1" or "2".
            if (position == 0) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "家装服务");
                bundle.putString("capacityhome_type", "1");
                startAct(NewsListActivity.class, bundle);
            } else if (position == 1) {
                Bundle bundle = new Bundle();
                bundle.putString("title", "智能家居服务");
                bundle.putString("capacityhome_type", "2");
                startAct(NewsListActivity.class, bundle);
            } else if (capacityHomeAdapter.getDataList().get(position).getStatus() == 1) {//视频跳转
                Uri uri = Uri.parse("http://api.example/"
                                + capacityHomeAdapter.getDataList().get(position).getVideo_path());

                Intent intent = new Intent(Intent.ACTION_VIEW);
                MyLog.v("URI:::::::::" + uri.toString());
                intent.setDataAndType(uri, "video/mp4");

                startActivity(intent);
            } else {
                //文章
                Bundle bundle = new Bundle();
                bundle.putString("id", capacityHomeAdapter.getDataList().get(position).getId());
                bundle.putString("title", capacityHomeAdapter.getDataList().get(position).getTitle());
                startAct(NewsDetailsActivity.class, bundle);
            }

        });
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // refresh() starts the pull-refresh flow, whose listener seeds the placeholders and loads
        // page 1.
        mRecyclerView.refresh();
    }

    @Override
    public void onRightClick(View view) {
        super.onRightClick(view);
        //服务说明
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_AGREEMENT", "1");
        bundle.putString("SERVICE_AGREEMENT_TOP", "4");
        bundle.putString("title", "服务说明");
        startAct(ServiceAgreement2WebActivity.class, bundle);
    }

    @Override
    public void onViewClick(View v) {
        if (v.getId() == R.id.capacityhome_wish) {
            if (userDeta == null) {
                startAct(LoginActivity.class);
            } else {
                startAct(WishActivity.class);
            }
        }
    }

    /**
     * 智能家装列表
     */
    public void loadDataCapacityHome() {
        // With no logged-in user nothing is requested: a load-more bump is undone and
        // refreshComplete(0) stops the spinner, e.g. page 3 falls back to 2, so the next load-more
        // asks for 3 again.
        if (userDeta == null) {
            if (page > 1) {
                page--;
            }
            mRecyclerView.refreshComplete(0);
            return;
        }
        // The disposable is stored under "CapacityHome" so onDestroy can cancel it.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).homeList(userDeta.getUid(), userDeta.getToken(), "3", page + "", "10")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {

                    @Override
                    public boolean _onError(String msg) {
                        if (page > 1) {
                            page--;
                        }
                        mRecyclerView.refreshComplete(0);
                        return super._onError(msg);
                    }

                    @Override
                    protected void _onNext(String response) {
                        MyLog.d(response);
                        JSONObject j = JSON.parseObject(response);
                        if (j.getIntValue("code") == 0) {
                            // The list is replaced by the parsed page while the adapter is only
                            // appended to, so earlier pages and the placeholders stay visible;
                            // refreshComplete receives the page size, e.g. 10 items reports 10.
                            list.clear();
                            JSONObject json = j.getJSONObject("data");
                            list = JSON.parseArray(json.getString("data"), CapacityHomeBean.class);
                            capacityHomeAdapter.addAll(list);
                            mRecyclerView.refreshComplete(list.size());
                        } else {
                            MyToast.show(context, j.getString("msg"));
                            // On a non-zero code the server message is toasted, and a message
                            // starting with "加载完成！" or "暂无数据" turns off further load-more via
                            // setNoMore.
                            if (j.getString("msg").startsWith("加载完成！") ||
                                    j.getString("msg").startsWith("暂无数据")) {
                                mRecyclerView.setNoMore(true);
                            }
                            mRecyclerView.refreshComplete(0);
                        }
                    }
                });
        RxApiManager.get().add("CapacityHome", disposable);
    }

    /**
     * 客服电话
     */
    public void service_tel() {
        // On code 0 the number opens a SettingDialog; confirming dials at once only when
        // ComUtil.requesCallPhonePermission returns true, otherwise the call waits for
        // onRequestPermissionsResult.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).service_tel()
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<ServiceTelBean>(context) {
                    @Override
                    protected void _onNext(ServiceTelBean serviceTelBean) {
                        MyLog.d(new Gson().toJson(serviceTelBean));
                        if (serviceTelBean.getCode() == 0) {
                            phoneStr = serviceTelBean.getData().getTel();
                            SettingDialog dialog = new SettingDialog(context, phoneStr);
                            dialog.setListener(clickedDialog -> {
                                if (ComUtil.requesCallPhonePermission(CapacityHomeActivity.this)) {
                                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr));
                                    startActivity(intent);
                                }
                            });
                            dialog.show();
                        } else {
                            MyToast.show(context, serviceTelBean.getMsg());
                        }
                    }
                });
        RxApiManager.get().add("service_tel", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxApiManager.get().cancel("CapacityHome");
        RxApiManager.get().cancel("service_tel");
    }


    /**
     * Handles only request code 2004, checking the live CALL_PHONE state rather than grantResults,
     * then dials phoneStr or tells the user to enable the permission.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        //回掉参数  请求码，请求的权限，请求结果
        if (requestCode == 2004) {
            //判断权限效验是否授权

            if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // Permission Granted
                MyLog.d("获取电话权限成功");
                Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneStr));
                startActivity(intent);
            } else {
                // Permission Denied 导致功能受限
                MyToast.show(context, "您没有拨打电话权限，请去权限管理中心开启");
            }
        }
    }

}
