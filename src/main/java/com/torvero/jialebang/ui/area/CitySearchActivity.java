/*
 * Searches the villages of one city and keeps a search history on the server, keyed by this
 * device's id. A search field is placed in the toolbar. Each text change calls loadSearchResult,
 * and clearing the field rebuilds the history list and reloads it. History and results share the
 * l_recycler_view_2 view: setHistoryAdapter and setCitySearchAdapter each install a new adapter on
 * it, and whichever ran last decides what is shown. Tapping a result stores it as a history entry
 * and then either returns it to the caller or caches its name and id and opens FloorActivity.
 * History entries can be deleted one at a time or all at once. Every request is registered in
 * RxApiManager under its own key, and onDestroy cancels those keys.
 */
package com.torvero.jialebang.ui.area;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CitySearchAdapter;
import com.torvero.jialebang.adapter.CitySearchHistoryAdapter;
import com.torvero.jialebang.bean.CitySearchBean;
import com.torvero.jialebang.bean.CitySearchCodeBean;
import com.torvero.jialebang.bean.CitySearchHistoryBean;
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

import org.json.JSONObject;

public class CitySearchActivity extends BaseActivity implements CitySearchHistoryAdapter.ItemClickListener {


    public static final String CITYSEARCHACTIVITY_TYPE = "CITYSEARCHACTIVITY_TYPE";
    /**
     * Both fields end up pointing at the same l_recycler_view_2 view; the adapter currently set on
     * it decides whether it shows history or results.
     */
    private LRecyclerView recyclerView,recyclerView_2;

    /**
     * Replaced on each successful search; the result click handler indexes it with adapter
     * positions, which match because both hold the same items in order.
     */
    private ArrayList<CitySearchBean> list; //搜索结果展示数据
    /**
     * Created in initData before the first history load; each code 0 history response replaces its
     * contents.
     */
    private ArrayList<CitySearchHistoryBean.DataBean> list_2; //搜索历史展示数据

    private LRecyclerViewAdapter recyclerViewAdapter = null;//搜索展示适配器
    private CitySearchAdapter citySearchAdapter; //搜索适配器

    /**
     * Read from "city_id" in TAG_BUNDLE and sent with every search and every new history entry.
     */
    private  String mCityId  = "";
    private LRecyclerViewAdapter recyclerViewAdapter_2= null;
    private CitySearchHistoryAdapter historyAdapter; //历史搜索适配器

    /**
     * Header and footer are recreated by each setHistoryAdapter call, and tv_hint and tv_his_clear
     * are looked up again in the new footer.
     */
    private CommonHeader headerView ;
    private CommonHeader footerView ;

    /**
     * Holds the input manager after typing forces the keyboard open, and is set back to null when
     * a search is submitted.
     */
    private InputMethodManager imm = null;

    private TextView tv_hint,tv_his_clear; //提示无搜索历史文字,删除历史搜索
    /**
     * Set before a search started by submitting or by a history tap, and cleared when a search
     * response with code 0 arrives.
     */
    private boolean flag=false; //搜索请求进行中
    /**
     * Set before the first history load and cleared when any history response arrives.
     */
    private boolean historyFlag = false; //历史请求进行中

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        // Cancels every request key this class registers, so no callback touches the views of a
        // destroyed screen.
        RxApiManager.get().cancel("create_Search_History");
        RxApiManager.get().cancel("CitySearchActivity_del");
        RxApiManager.get().cancel("CitySearchActivity_delAll");
        RxApiManager.get().cancel("address_search_history");
        RxApiManager.get().cancel("address_search_result");
    }
    @Override
    public void initView() {
        // Adds this screen to the app's activity list; onDestroy removes it through removeThisAct.
        getApp().getAct().add(CitySearchActivity.this);
        // The caller must pass TAG_BUNDLE with "city_id"; CityActivity puts both there before
        // starting this screen.
        mCityId = (String) getIntent().getExtras().getBundle("TAG_BUNDLE").getString("city_id");
        Log.e("initView: ",mCityId);
        setSearchTitle();



        recyclerView_2 = getView(R.id.l_recycler_view_2); //历史搜索 初始化列表



        historyAdapter = new CitySearchHistoryAdapter(context);



        recyclerViewAdapter_2 = new LRecyclerViewAdapter(historyAdapter);
        recyclerView_2.setAdapter(recyclerViewAdapter_2);
        recyclerView_2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_2.setPullRefreshEnabled(false);
        recyclerView_2.setLoadMoreEnabled(false);

        // The footer holds the no-history hint and the clear-all button.
        headerView = new CommonHeader(context,R.layout.act_goodssearch_header);
        recyclerViewAdapter_2.addHeaderView(headerView); //头部搜索栏

        footerView = new CommonHeader(context,R.layout.act_goodssearch_footer);
        recyclerViewAdapter_2.addFooterView(footerView); //底部数据为空提示

        tv_hint = getView(footerView,R.id.tv_hint); //无搜索历史提示
        tv_his_clear = footerView.findViewById(R.id.tv_his_clear); //清空历史记录
        tv_his_clear.setOnClickListener(v -> allDel()); //清空历史记录事件

        recyclerViewAdapter_2.setOnItemClickListener((view, position) -> {
            flag=true; //搜索结果成功未完成
            // setText also fires afterTextChanged, which runs its own loadSearchResult; the call
            // below cancels that request by key, so only one search for this text stays live.
            editText.setText(historyAdapter.getDataList().get(position).getContent()); //编辑框赋值
            editText.setSelection(editText.getText().length());//光标定位到最后面处
            loadSearchResult(historyAdapter.getDataList().get(position).getContent());
        });


    }


    /**
     * 设置搜索标题
     */
    private void setSearchTitle() {
        // Hides the standard back arrow and title so the toolbar shows only the search layout.
        setHeaderLeft(R.mipmap.ic_back);
        getHeaderLeft().setVisibility(View.GONE);

        setTitle("");
        getHeaderTitle().setVisibility(View.GONE);

        Toolbar toolbar = (Toolbar) getHeader();

        View searchView;
        // The layout id is set as a view id after inflating, so a later call finds it and does not
        // add a second search bar.
        if (toolbar.findViewById(R.layout.in_search) == null) {
            searchView = View.inflate(context, R.layout.in_search, toolbar);
            searchView.setId(R.layout.in_search);

            //设置EditText的显示方式为搜索
            editText = getView(searchView, R.id.search_edit);
            Drawable drawable= getResources().getDrawable(R.mipmap.city_search);
            int dp15 = AppUtil.dip2px(context,15);
            // setCompoundDrawables draws with the bounds exactly as set, so the icon is sized to
            // 15 dp on each side.
            drawable.setBounds(0, 0, dp15, dp15);//第一0是距左边距离，第二0是距上边距离，dp15分别是长宽
            editText.setCompoundDrawables(drawable,null,null,null);
            // Submits on the IME send action or on the Enter key; with a key event, only key up
            // goes on, so one press searches once while the key down is still consumed.
            editText.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode())) {
                    String key = editText.getText().toString();
                    if (event != null && event.getAction() != KeyEvent.ACTION_UP) {//只在按键抬起时处理
                        return true;
                    }
                    // An empty key is not searched: it shows a toast, hides the keyboard and drops
                    // focus.
                    if (AppUtil.isEmptyNoNull(key)) {
                        MyToast.show(getApp(), "\u641c\u7d22\u7684\u4e1c\u897f\u662f\u7a7a\u7684\uff01");
                        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        editText.clearFocus();
                        return true;
                    }
                    imm = null;
                    flag=true; //搜索结果成功未完成
                    loadSearchResult(key);
                    return true;
                }
                return false;
            });
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }


                @Override
                public void afterTextChanged(Editable s) {
                    // An emptied field cancels any pending search so a late result cannot replace
                    // the history, then installs a fresh history adapter and reloads it.
                    if (s.length() <= 0) { //清除输入框内容,调取加载历史纪录方法
                        RxApiManager.get().cancel("address_search_result");
                        setHistoryAdapter();
                        loadHistory(); //调取历史请求方法
                    }else {
                        // Searches on every change; loadSearchResult cancels the previous request,
                        // so only the latest text's result reaches the list.
                        loadSearchResult(s.toString());
                        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
                    }
                }
            });
            //点击搜索框右侧按钮，收起键盘并退出
            View vRight = getView(searchView, R.id.search_vRight);
            // Calls KeyBoardCancle and then finishes without setting a result, so the caller sees
            // a cancel.
            vRight.setOnClickListener(view -> {
                KeyBoardCancle();
                finish();
            });

        }

    }

    @Override
    public void onViewClick(View v) {
    }



    @Override
    public void initData() {
        // Must exist before the history callback adds to it.
        list_2 = new ArrayList<>();

        historyFlag=true; //历史请求未完成
        loadHistory(); //调取历史请求方法

    }

    /**
     *  搜索成功后，调整搜索结果到搜索列表
     */
    public void setCitySearchAdapter() {
        // Results take over the same view that showed history; the new adapter drops the history
        // header and footer.
        recyclerView = getView(R.id.l_recycler_view_2);


        citySearchAdapter = new CitySearchAdapter(context);

        recyclerViewAdapter = new LRecyclerViewAdapter(citySearchAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.default_divider_height)
                .setPadding(R.dimen.default_divider_padding)
                .setColorResource(R.color.split)
                .build();
        // Each successful search calls this method, so old decorations are removed first to stop
        // the dividers from stacking.
        while (recyclerView.getItemDecorationCount() > 0) {
            recyclerView.removeItemDecorationAt(0);
        }
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            KeyBoardCancle();
            // Records the picked village name as a history entry for this device before acting on
            // the pick.
            createSearchHistory(position);
            Bundle bundle = new Bundle();
            bundle.putSerializable("item", list.get(position));
            //VILLAGE_TYPE时直接把所选小区返回给上一页面
            if(getBundle().getString(CITYSEARCHACTIVITY_TYPE,"").equals("VILLAGE_TYPE")){
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(Activity.RESULT_OK, intent);
                CitySearchActivity.this.finish();
            }else{
                //将小区名存到应用程序缓存到ADDRESSEDITACTIVITY_VILLAGE中
                getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE");
                getApp().putValue("ADDRESSEDITACTIVITY_VILLAGE",citySearchAdapter.getDataList().get(position).getVillage_name());
                //将小区id存到应用程序缓存到ADDRESSEDITACTIVITY_VILLAGE_ID中
                getApp().removeValue("ADDRESSEDITACTIVITY_VILLAGE_ID");
                getApp().putValue("ADDRESSEDITACTIVITY_VILLAGE_ID",citySearchAdapter.getDataList().get(position).getId());
                bundle.putString("FLOORACTIVITY_TYPE","PERFECTMESSAGEACTIVITY_TYPE");
                startAct(FloorActivity.class,bundle);
            }
        });
    }

    /**
     *  添加历史列表
     */
    public void setHistoryAdapter() {
        recyclerView_2 = getView(R.id.l_recycler_view_2); //历史搜索 初始化列表
        // Removes the dividers the results view added, so the history list is shown without them.
        while (recyclerView_2.getItemDecorationCount() > 0) {
            recyclerView_2.removeItemDecorationAt(0);
        }
        // A new adapter is needed because setCitySearchAdapter replaced the view's adapter; the
        // recreated footer gives tv_hint and tv_his_clear their current views.
        historyAdapter = new CitySearchHistoryAdapter(context);


        recyclerViewAdapter_2 = new LRecyclerViewAdapter(historyAdapter);
        recyclerView_2.setAdapter(recyclerViewAdapter_2);
        recyclerView_2.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_2.setPullRefreshEnabled(false);
        recyclerView_2.setLoadMoreEnabled(false);

        headerView = new CommonHeader(context,R.layout.act_goodssearch_header);
        recyclerViewAdapter_2.addHeaderView(headerView); //头部搜索栏

        footerView = new CommonHeader(context,R.layout.act_goodssearch_footer);
        recyclerViewAdapter_2.addFooterView(footerView); //底部数据为空提示

        tv_hint = getView(footerView,R.id.tv_hint); //无搜索历史提示
        tv_his_clear = footerView.findViewById(R.id.tv_his_clear); //清空历史记录
        tv_his_clear.setOnClickListener(v -> allDel()); //清空历史记录事件

        recyclerViewAdapter_2.setOnItemClickListener((view, position) -> {
            flag=true; //搜索结果成功未完成
            editText.setText(historyAdapter.getDataList().get(position).getContent()); //编辑框赋值
            editText.setSelection(editText.getText().length());//光标定位到最后面处
            loadSearchResult(historyAdapter.getDataList().get(position).getContent());
        });
    }

    /**
     * 加载历史
     */
    private void loadHistory() {
        // History is fetched by device id, not by user, and arrives as a raw string that is parsed
        // here.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .address_search_history(
                        AppUtil.getDeviceId(context)
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String s) {
                        historyFlag=false;
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        int code = json.optInt("code");
                        // Code 0 fills the list and shows the clear button; any other code is
                        // shown as no history.
                        if (code == 0) { //返回结果成功
                            CitySearchHistoryBean citySearchHistoryBean = new Gson().fromJson(s, CitySearchHistoryBean.class);
                            // The list and the adapter are cleared before adding, so reloading
                            // after the field is emptied does not duplicate rows.
                            list_2.clear();
                            list_2.addAll(citySearchHistoryBean.getData());
                            historyAdapter.clear();
                            historyAdapter.addAll(citySearchHistoryBean.getData());
                            //显示清空历史记录
                            tv_hint.setVisibility(View.GONE);
                            tv_his_clear.setVisibility(View.VISIBLE);
                        } else { //如果没有搜索历史数据，设置无搜索历史
                            tv_his_clear.setVisibility(View.GONE);
                            //显示无搜索历史数据
                            tv_hint.setVisibility(View.VISIBLE);
                        }
                    }
                });

        RxApiManager.get().add("address_search_history",disposable);
    }

    /**
     * 加载搜索结果
     */
    public void loadSearchResult(String search) {
        // Typing "a" then "ab" cancels the "a" request under this key before sending "ab", so a
        // slow "a" response is never shown.
        RxApiManager.get().cancel("address_search_result");
        // The typed service parses the response straight into CitySearchCodeBean, unlike the
        // string-based calls elsewhere in this class.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .search_village(
                        search,
                        AppUtil.getDeviceId(this),
                        mCityId
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CitySearchCodeBean>() {
                    @Override
                    protected void _onNext(CitySearchCodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        // A non-zero code changes nothing on screen, and flag stays set.
                        if (bean.getCode() ==0) {
                            flag=false;
                            // Rebuilds the results adapter on every success, which also swaps the
                            // history list out of the shared view.
                            setCitySearchAdapter();

                            list = new ArrayList<>();
                            list.clear();
                            list.addAll(bean.getData());
                            // Passes the query text to the adapter before the rows are added.
                            citySearchAdapter.setData(search);
                            citySearchAdapter.clear();
                            citySearchAdapter.addAll(list);

                        }
                    }
                });


        RxApiManager.get().add("address_search_result",disposable);

    }

    /**
     * 创建搜索关键字
     */
    public void createSearchHistory(int position) {
        // Reads the name from citySearchAdapter, which is current here because only the result
        // click handler calls this method.
        Disposable disposable =  ApiUtil.INSTANCE.getApiService_GetString(context)
                .create_search_history(
                        citySearchAdapter.getDataList().get(position).getVillage_name(),
                        AppUtil.getDeviceId(this),
                        mCityId
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        int code = json.optInt("code");

                    }
                });

        RxApiManager.get().add("create_Search_History",disposable);
    }

    /**
     * 全部删除搜索历史
     */
    private void allDel() {
        Disposable disposable =ApiUtil.INSTANCE.getApiService_GetString(context)
                .address_del_all_history(
                        AppUtil.getDeviceId(this)

                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        // Defaults to 1, so a response without a code counts as a failure and
                        // shows msg.
                        int code = json.optInt("code", 1);
                        if (code == 0) {
                            historyAdapter.clear();
                            //显示无搜索历史数据
                            tv_hint.setVisibility(View.VISIBLE);
                            tv_his_clear.setVisibility(View.GONE);
                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });

        RxApiManager.get().add("CitySearchActivity_delAll",disposable);
    }
    /**
     * 根据id删除单条搜索历史
     */
    private void del(String historyId,int listPosition) {
        // Deletes one entry by its history id for this device; the list position is kept so the
        // row can be removed when the server confirms.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .address_del_history(
                        historyId,
                        AppUtil.getDeviceId(this)
                )
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject json = AppUtil.getJson(s);
                        int code = json.optInt("code", 1);
                        if (code == 0) {
                            // Removes the row at the position captured when it was tapped, then
                            // switches the footer by the remaining count: deleting the only row
                            // leaves size 0 and shows the hint.
                            historyAdapter.remove(listPosition);
                            if(historyAdapter.getDataList().size()< 1){ //如果历史大小为0
                                //显示无搜索历史数据
                                tv_hint.setVisibility(View.VISIBLE);
                                tv_his_clear.setVisibility(View.GONE);
                            }else{ //历史还有数据
                                tv_hint.setVisibility(View.GONE);
                                tv_his_clear.setVisibility(View.VISIBLE);
                            }

                        } else {
                            MyToast.show(context, json.optString("msg"));
                        }
                    }
                });

        RxApiManager.get().add("CitySearchActivity_del",disposable);
    }


    /**
     *      删除单条搜索历史
     */
    @Override
    public void onClickCity(View view, String id, int listPosition) {
        // Called by the history adapter with the row's history id and position; the row stays
        // until the delete succeeds.
        del(id,listPosition);
    }

    /*
     * 点击屏幕其他位置隐藏输入法
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Checks only on a press; super is always called, so the touch still reaches the views.
        if (ev.getAction() == android.view.MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                hideSoftInput(v.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch lies outside its window
     * rectangle. The test uses strict bounds: a field at left 40 and top 100 that is 600 by 80
     * keeps the keyboard for x strictly between 40 and 640 and y strictly between 100 and 180. A
     * touch at (20, 150) returns true.
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private void hideSoftInput(IBinder token) {
        // A null token means the view is not attached to a window, so there is nothing to hide.
        if (token != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // Flag 0 also hides a keyboard that was opened with SHOW_FORCED, as
            // afterTextChanged does while typing.
            imm.hideSoftInputFromWindow(token,
                    0);
        }


    }

    @Override
    public int initLayoutId() {
        return R.layout.act_citysearch;
    }
}
