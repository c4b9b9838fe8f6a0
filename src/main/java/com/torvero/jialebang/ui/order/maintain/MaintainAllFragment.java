/*
 * Shows one page of repair and car-wash orders, filtered by the status that the tab index (mPage)
 * selects, with pull-to-refresh, load-more and tap-to-reload on the empty view. Each load calls
 * repairs_order_list for one page and adds the rows to the shared list, and the adapter is then
 * handed the whole list. Delete, cancel and confirm taps from the adapter call their own endpoints
 * and reload from page 1 when the server returns code 0. initData uses the adapter and list view
 * built in initView, so initView must run first. Every request is registered under a fixed key and
 * cancelled in onDestroyView.
 */
package com.torvero.jialebang.ui.order.maintain;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MaintainAllAdapter;
import com.torvero.jialebang.bean.CodeBean;
import com.torvero.jialebang.bean.RepairsBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class MaintainAllFragment extends BaseFragment implements MaintainAllAdapter.ClickOper{
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;

    /**
     * One-based number of the page last requested. Refresh sets it to 1, load-more raises it
     * before the call, and _onError lowers it again if that call fails.
     */
    private int page = 1;//加载页数
    /**
     * Rows from every page loaded so far. It is created in initData, and the refresh and
     * empty-view listeners clear it, so they rely on initData having run.
     */
    private ArrayList<RepairsBean.DataBeanX.DataBean> list;

    private View mEmptyView;
    private MaintainAllAdapter maintainAllAdapter;

    public static final String ARGS_PAGE = "args_page";

    /**
     * Tab index taken from the arguments. 0 to 3 pick their own status, and any other value falls
     * through to status "9".
     */
    private int mPage;
    /**
     * Puts the tab index in the arguments so that initView can read it back after the fragment is
     * re-created.
     */
    public static MaintainAllFragment newInstance(int page){
        Bundle args = new Bundle();
        args.putInt(ARGS_PAGE, page);
        MaintainAllFragment fragment = new MaintainAllFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        hideHeader();
        // Arguments exist only when the fragment is built through newInstance. A fragment made
        // with the plain constructor would throw here.
        mPage = getArguments().getInt(ARGS_PAGE);
        recyclerView=getView(R.id.l_recycler_view);
        mEmptyView=getView(R.id.empty_view);

        recyclerView.setEmptyView(mEmptyView);

       maintainAllAdapter = new MaintainAllAdapter(context,this);

        recyclerViewAdapter = new LRecyclerViewAdapter(maintainAllAdapter);

        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        recyclerView.setPullRefreshEnabled(true);

        recyclerView.setLoadMoreEnabled(true);
        //下拉刷新
        recyclerView.setOnRefreshListener(() -> {
            // Both the local list and the adapter are emptied before page 1 is fetched, so old
            // rows cannot mix with the new ones.
            list.clear();
            maintainAllAdapter.clear();
            page=1;
            String status;
            // Status mapping: 0 gives "" (all), 1 gives "4", 2 gives "5", 3 gives "-6" and
            // anything else gives "9". The same chain is repeated in the empty-view and load-more
            // listeners, so all three must change together.
            if (mPage==0) {//全部
                status="";
            } else if (mPage==1) {//待服务
                status="4";
            } else if(mPage==2){//服务中
                status="5";
            }else if(mPage==3){//已服务
                status="-6";
            }else{//已评价
                status="9";
            }
            loadDataRepairs(status,page+"");
        });
        //空视图刷新
        mEmptyView.setOnClickListener(v -> {
            list.clear();
            maintainAllAdapter.clear();
            page=1;
            String status;
            if (mPage==0) {//全部
                status="";
            } else if (mPage==1) {//待服务
                status="4";
            } else if(mPage==2){//服务中
                status="5";
            }else if(mPage==3){//已服务
                status="-6";
            }else{//已评价
                status="9";
            }
            loadDataRepairs(status,page+"");

        });
        //加载更多
        recyclerView.setOnLoadMoreListener(() -> {
            String status;
            if (mPage==0) {//全部
                status="";
            } else if (mPage==1) {//待服务
                status="4";
            } else if(mPage==2){//服务中
                status="5";
            }else if(mPage==3){//已服务
                status="-6";
            }else{//已评价
                status="9";
            }
            // page is raised before the request and passed as a string, for example 2 becomes "3".
            page++;
            loadDataRepairs(status,page+"");
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A "service_ing" flag left in shared storage forces a single reload when the user comes
        // back. It is removed straight away so later resumes do not reload again.
        if (MyShare.get(getActivity()).contains("service_ing")){
            recyclerView.refresh();
            MyShare.get(getActivity()).remove("service_ing");
        }
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // Links the empty list to the adapter. recyclerView.refresh() is the starting point for
        // loading page 1 through the refresh listener, here and after each successful order
        // action.
        maintainAllAdapter.addAll(list);

        recyclerView.refresh();
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.frg_marketall;
    }

    //洗车维修列表
    private void loadDataRepairs(String status,String page){
        Disposable disposable= ApiUtil.INSTANCE.getApiService(context)
                .repairs_order_list(userDeta.getToken(),userDeta.getUid(),status,page)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<RepairsBean>(getActivity()) {
                    @Override
                    protected void _onNext(RepairsBean info) {
                        MyLog.e(new Gson().toJson(info));
                        if (info.getCode() == 0) {
                            // Rows are taken only while the requested page is within total_page.
                            // For example, with total_page 3, a reply for page 4 leaves the list
                            // and the adapter unchanged.
                            if (info.getData().getTotal_page() >= MaintainAllFragment.this.page) {
                                // Page 1 clears the list first so that rows are not repeated.
                                // Later pages only append.
                                if (MaintainAllFragment.this.page == 1) {
                                    list.clear();
                                    for (int i = 0; i < info.getData().getData().size(); i++) {
                                        list.add(info.getData().getData().get(i));
                                    }
                                } else {
                                    for (int i = 0; i < info.getData().getData().size(); i++) {
                                        list.add(info.getData().getData().get(i));
                                    }
                                }
                                //添加
                                maintainAllAdapter.clear();
                                maintainAllAdapter.setDataList(list);
                                recyclerView.refreshComplete(list.size());
                            }
                        } else {
                            // Messages starting with "暂无数据" (no data) are not shown as a toast. A
                            // message starting with "加载完成！" (load complete) only marks the list as
                            // having no more pages. Any other error also ends the refresh with 0
                            // before doing the same.
                            if (!info.getMsg().startsWith("暂无数据")){
                                MyToast.show(MaintainAllFragment.this.context,info.getMsg());
                            }
                            if (info.getMsg().startsWith("加载完成！")) {
                                recyclerView.setNoMore(true);
                            }else{
                                recyclerView.refreshComplete(0);
                                recyclerView.setNoMore(true);
                            }
                        }
                    }
                    @Override
                    public boolean _onError(String error) {
                        // The refresh indicator is stopped first. Then page is rolled back only
                        // for a load-more request whose page still matches the field. For example,
                        // if page is 3 and request "3" fails, page returns to 2 so the next
                        // load-more asks for page 3 again.
                        recyclerView.refreshComplete(0);//加载失败
                        if (MaintainAllFragment.this.page > 1 && (MaintainAllFragment.this.page + "").equals(page)) {
                            MaintainAllFragment.this.page--;
                        }
                        return super._onError(error);
                    }
                });
        // The key must match the one cancelled in onDestroyView.
        RxApiManager.get().add("repairs_order_list",disposable);
    }

    //取消
    private void cancel(String num){
        Disposable disposable= ApiUtil.INSTANCE.getApiService(context)
                .cancel_repairs_order(userDeta.getToken(), userDeta.getUid(),num)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(getActivity()) {
                    @Override
                    protected void _onNext(CodeBean info) {
                        MyLog.d(new Gson().toJson(info));
                        MyToast.show(getActivity(),info.getMsg());
                        if (info.getCode() == 0) {
                            recyclerView.refresh();
                        }
                    }

                });
        RxApiManager.get().add("cancel_order_list",disposable);
    }
    //删除
    private void del(String num){
        Disposable disposable= ApiUtil.INSTANCE.getApiService(context)
                .del_repairs_order(userDeta.getToken(), userDeta.getUid(),num)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(getActivity()) {
                    @Override
                    protected void _onNext(CodeBean info) {
                        MyLog.d(new Gson().toJson(info));
                        MyToast.show(getActivity(),info.getMsg());
                        if (info.getCode() == 0) {
                            recyclerView.refresh();
                        }
                    }
                });
        RxApiManager.get().add("del_order_list",disposable);
    }
    //确认服务
    private void confirm_service(String num){
        Disposable disposable= ApiUtil.INSTANCE.getApiService(context)
                .affirm_repairs_order(userDeta.getToken(), userDeta.getUid(),num)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(getActivity()) {
                    @Override
                    protected void _onNext(CodeBean info) {
                        MyLog.d(new Gson().toJson(info));
                        MyToast.show(getActivity(),info.getMsg());
                        if (info.getCode() == 0) {
                            recyclerView.refresh();
                        }
                    }
                });
        RxApiManager.get().add("confirm_service_order_list",disposable);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RxApiManager.get().cancel("repairs_order_list");
        RxApiManager.get().cancel("cancel_order_list");
        RxApiManager.get().cancel("del_order_list");
        RxApiManager.get().cancel("confirm_service_order_list");
    }

    @Override
    public void onDel(RepairsBean.DataBeanX.DataBean bean) {
        del(bean.getD_order_num());
    }

    @Override
    public void onCancel(RepairsBean.DataBeanX.DataBean bean) {
        cancel(bean.getD_order_num());
    }

    @Override
    public void onConfirmService(RepairsBean.DataBeanX.DataBean bean) {
        confirm_service(bean.getD_order_num());
    }
}
