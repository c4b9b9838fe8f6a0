/*
 * Shows a paged list of news-style items in a pull-to-refresh LRecyclerView and opens each tapped
 * item either as a detail screen or as an external video. Each refresh or load-more changes the
 * shared page counter and calls loadData, which picks one of three requests from the launch
 * bundle: banner_show_type first, then capacityhome_type, and otherwise the plain news list. Every
 * request asks for the page held in mCurrentCounter. On success the page's items are appended to
 * the adapter and the list view is told how many arrived; on error the counter is stepped back so
 * the same page is asked for again. onResume asks the list view to refresh, and onDestroy cancels
 * all three request keys.
 */
package com.torvero.jialebang.ui.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.NewsListAdapter;
import com.torvero.jialebang.bean.CarServiceBean;
import com.torvero.jialebang.bean.NewsListBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表
 */
public class NewsListActivity extends BaseActivity implements OnItemClickListener {

    private LRecyclerView recyclerView;

    private LRecyclerViewAdapter recyclerViewAdapter = null;

    private static final int TOTAL_COUNTER = 10000;
    //当前页码
    private static int mCurrentCounter = 1;

    private NewsListAdapter newsListAdapter;
    /**
     * Holds only the most recently received page: each success handler clears it, fills it and
     * then hands it to addAll, so the pages build up in the adapter rather than here.
     */
    private ArrayList<NewsListBean.DataBeanX.DataBean> list;
    @Override
    public int initLayoutId() {
        return R.layout.act_newslist;
    }

    @Override
    public void initView() {
        // When the screen is launched with extras, the "title" key supplies the header text;
        // without extras the default string resource is used.
        if(getBundle()!=null){
            setTitle(getBundle().getString("title"));
        }else{
            setTitle(R.string.news_list_title);
        }
        setHeaderLeft(R.mipmap.login_back);

        recyclerView=(LRecyclerView) getView(R.id.l_recycler_view);
        newsListAdapter = new NewsListAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(newsListAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setOnRefreshListener(()->{
            // A refresh empties the adapter and resets the counter to page 1 before loading, so
            // the first page replaces the old rows instead of being appended after them.
            newsListAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 1;
            loadData();
        });

        recyclerView.setOnLoadMoreListener(()->{
            // The counter is raised before the request; if the request fails, _onError lowers it
            // again, e.g. 3 becomes 4 and then falls back to 3, so the next load-more asks for
            // page 4 again.
            mCurrentCounter++;
            loadData();
        });

        recyclerView.setPullRefreshEnabled(true);//下拉刷新使能
        recyclerView.setLoadMoreEnabled(true); //加载更多使能
        recyclerViewAdapter.setOnItemClickListener(this);
    }

    @Override
    public void initData() {
        // The adapter starts out with an empty list; the rows arrive through the refresh started
        // in onResume.
        list = new ArrayList<>();
        newsListAdapter.addAll(list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so the list is reloaded from page 1 each time.
        recyclerView.refresh();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
    private void loadData(){

        // If both keys are present, banner_show_type wins and capacityhome_type is ignored.
        if(getBundle()!=null&& AppUtil.isNoEmpty(getBundle().getString("banner_show_type"))){
            loadDataCarService(getBundle().getString("banner_show_type"));
        }else if(getBundle()!=null&& AppUtil.isNoEmpty(getBundle().getString("capacityhome_type"))){
            loadDataCapacityHome(getBundle().getString("capacityhome_type"));
        }else {
            loadDataNews();
        }
    }
    private void loadDataCapacityHome(String type) {
        // The page size is fixed at "10" and the page number is sent as text, e.g. counter 2 is
        // sent as "2"; the raw String response is parsed by hand with fastjson below.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).homeList(userDeta.getUid(), userDeta.getToken(),type,mCurrentCounter+"", "10")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    public boolean _onError(String message) {

                        // Only pages after the first are rolled back, so the counter never drops
                        // below 1.
                        if (mCurrentCounter > 1) {
                            mCurrentCounter--;
                        }
                        // Ends the refresh or load-more indicator with zero new items.
                        recyclerView.refreshComplete(0);
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(String o) {
                        MyLog.d(o);
                        JSONObject jsonObject = JSON.parseObject(o);
                        if (jsonObject.getIntValue("code")==0){
                            // The items sit two levels deep, under data and then data again in the
                            // response.
                            List<NewsListBean.DataBeanX.DataBean> dataBeans = JSON.parseArray(jsonObject.getJSONObject("data").getString("data"), NewsListBean.DataBeanX.DataBean.class);
                            list.clear();
                            for (NewsListBean.DataBeanX.DataBean dataBean:dataBeans){
                                // Only image path, title, add time, read count, id and video path
                                // are copied into fresh beans; any other fields of the parsed
                                // items do not reach the adapter.
                                NewsListBean.DataBeanX.DataBean dataBean1=new NewsListBean.DataBeanX.DataBean();
                                dataBean1.setImg_path(dataBean.getImg_path());
                                dataBean1.setTitle(dataBean.getTitle());
                                dataBean1.setAdd_time(dataBean.getAdd_time());
                                dataBean1.setRead_count(dataBean.getRead_count());
                                dataBean1.setId(dataBean.getId());
                                dataBean1.setVideo_path(dataBean.getVideo_path());
                                list.add(dataBean1);
                            }
                            newsListAdapter.addAll(list);
                            recyclerView.refreshComplete(list.size());
                        }else if(jsonObject.getString("msg").startsWith("暂无数据")){
                            recyclerView.setNoMore(true);
                        }else {
                            MyToast.show(context, jsonObject.getString("msg"));
                            recyclerView.refreshComplete(0);

                        }
                    }

                });
        RxApiManager.get().add("CapacityHome_service",disposable);
    }
    private void loadDataCarService(String type) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).carlists(userDeta.getUid(), userDeta.getToken(),type,mCurrentCounter+"", "10")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    public boolean _onError(String message) {

                        if (mCurrentCounter > 1) {
                            mCurrentCounter--;
                        }
                        recyclerView.refreshComplete(0);
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(String o) {
                        MyLog.d(o);
                        JSONObject jsonObject = JSON.parseObject(o);
                        if (jsonObject.getIntValue("code")==0){
                            // The whole response is parsed a second time as CarServiceBean; its
                            // items already have the NewsListBean item type, so they are added to
                            // the list unchanged.
                            CarServiceBean carServiceBean = JSON.parseObject(o, CarServiceBean.class);
                            list.clear();
                            for (NewsListBean.DataBeanX.DataBean dataX : carServiceBean.getData().getData()) {
                                list.add(dataX);
                            }
                            newsListAdapter.addAll(list);
                            recyclerView.refreshComplete(list.size());
                        }else if(jsonObject.getString("msg").startsWith("暂无数据")){
                            recyclerView.setNoMore(true);
                        }else {
                            MyToast.show(context, jsonObject.getString("msg"));
                            recyclerView.refreshComplete(0);

                        }
                    }

                });
        RxApiManager.get().add("car_service",disposable);
    }
    private void loadDataNews() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).newsList( mCurrentCounter+"")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<NewsListBean>(context) {
                    @Override
                    public boolean _onError(String message) {

                        if (mCurrentCounter > 1) {
                            mCurrentCounter--;
                        }
                        recyclerView.refreshComplete(0);
                        return super._onError(message);
                    }

                    @Override
                    protected void _onNext(NewsListBean o) {
                        MyLog.d(new Gson().toJson(o));
                        // Same success, end-of-data and error branches as the two String handlers
                        // above, but read from the typed bean instead of a JSONObject.
                        if (o.getCode()==0){
                            list.clear();
                            for (NewsListBean.DataBeanX.DataBean dataX : o.getData().getData()) {
                                list.add(dataX);
                            }
                            newsListAdapter.addAll(list);
                            recyclerView.refreshComplete(list.size());
                        }else if(o.getMsg().startsWith("暂无数据")){
                            recyclerView.setNoMore(true);
                        }else {
                            MyToast.show(context, o.getMsg());
                            recyclerView.refreshComplete(0);

                        }
                    }

                });
        RxApiManager.get().add("news",disposable);
    }

    @Override
    public void onViewClick(View v) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // All three keys are cancelled, whichever request this screen actually made.
        RxApiManager.get().cancel("news");
        RxApiManager.get().cancel("car_service");
        RxApiManager.get().cancel("CapacityHome_service");
    }

    @Override
    public void onItemClick(View view, int i) {
        NewsListBean.DataBeanX.DataBean dataBean = (NewsListBean.DataBeanX.DataBean)newsListAdapter.getDataList().get(i);
        // An empty video path opens the text detail screen; id and title are put into this
        // screen's launch bundle, or into a new one when there was none, so the launch keys are
        // passed along together with them.
        if (!AppUtil.isNoEmpty(dataBean.getVideo_path())) {
            Bundle bundle = getBundle();
            if(bundle==null){
                bundle=new Bundle();
            }
            bundle.putString("id", dataBean.getId());
            bundle.putString("title", dataBean.getTitle());
            startAct(NewsDetailsActivity.class, bundle);
        }else {
            // The item's relative video path is appended to a fixed host, and the resulting URI is
            // sent as ACTION_VIEW with type video/mp4 so that an outside app plays it.
            String path = "http://api.newsapp.example/" + dataBean.getVideo_path();
            Uri uri = Uri.parse(path);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            MyLog.v("URI:::::::::"+uri.toString());
            // 交给外部播放器播放视频
            intent.setDataAndType(uri, "video/mp4");
            startActivity(intent);
        }
    }

}
