/*
 * Runs a goods search screen whose toolbar holds a search box and whose single list switches
 * between two adapters: saved search history, with a header and a footer holding the clear button,
 * and live suggestions. onStart loads the history. Each text change requests suggestions, and
 * emptying the box rebuilds the history adapter and reloads it. Choosing a history entry or
 * suggestion, or pressing Enter, stores the keyword under the app value `S_SEARCH_RESULT` and
 * opens GoodsSearchResultActivity; suggestions and Enter also record the keyword on the server.
 * Every request is registered under a key that onDestroy cancels, and touches outside the focused
 * EditText hide the keyboard.
 */
package com.torvero.jialebang.ui.goods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.GoodsSearchAdapter;
import com.torvero.jialebang.adapter.GoodsSearchBackAdapter;
import com.torvero.jialebang.bean.CodeBean;
import com.torvero.jialebang.bean.GoodsSearchBean;
import com.torvero.jialebang.bean.GoodsSearchHistoryCodeBean;
import com.torvero.jialebang.bean.GoodsSearchResultBean;
import com.torvero.jialebang.bean.GoodsearchCodeBean;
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

public class GoodsSearchActivity extends BaseActivity implements
        GoodsSearchAdapter.ItemClickListener {
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;

    private TextView tv_hint;
    private TextView tv_his_clear;
    private InputMethodManager imm = null;// 输入法管理器
    /**
     * searchData shows its progress dialog at start only while this is true.
     */
    private boolean flag = false;
    /**
     * Set by the first history response, so later history reloads (onStart again, or clearing the
     * box) run without a progress dialog.
     */
    private boolean historyFlag = false;
    private GoodsSearchAdapter goodsSearchAdapter;
    /**
     * History entries from the latest successful history response; the adapter is refilled from it
     * in the same order, so del can remove the same position from both.
     */
    private ArrayList<GoodsSearchBean> list;
    private GoodsSearchBackAdapter backAdapter;
    /**
     * Belong to the history adapter only; a new pair is created each time that adapter is rebuilt.
     */
    private CommonHeader headerView,footerView;
    private TextView tv_empty;

    @Override
    public void initView() {
        setSearchTitle();
        getApp().getAct().add(this);
        setGoodsSearchAdapter();
        tv_empty = getView(R.id.tv_empty);
    }


    /**
     * Builds a new history adapter each call, from initView and whenever the box is emptied.
     * tv_his_clear and tv_hint are fetched again from the new footer, so later visibility changes
     * reach the views actually on screen.
     */
    private void setGoodsSearchAdapter(){
        recyclerView = getView(R.id.l_recycler_view);

        goodsSearchAdapter = new GoodsSearchAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(goodsSearchAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //禁止下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        //禁止上拉加载更多
        recyclerView.setLoadMoreEnabled(false);
        //添加头部
        headerView = new CommonHeader(context, R.layout.act_goodssearch_header);
        recyclerViewAdapter.addHeaderView(headerView);

        //添加底部
        footerView = new CommonHeader(context, R.layout.act_goodssearch_footer);
        recyclerViewAdapter.addFooterView(footerView);

        tv_his_clear = (TextView)footerView.findViewById(R.id.tv_his_clear);
        tv_hint =(TextView) getView(footerView,R.id.tv_hint);

        tv_his_clear.setOnClickListener(v -> allDel());
        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // Hands the chosen history keyword to the results screen through the app value store,
            // then opens that screen.
            getApp().putValue("S_SEARCH_RESULT",list.get(position).getSearch_content());
            startAct(GoodsSearchResultActivity.class);
        });
    }

    /**
     * Replaces the history adapter with a fresh suggestions adapter that has no header or footer,
     * so the history clear button and hint are not shown while suggestions are listed. searchData
     * calls it for each response it accepts.
     */
    private void setGoodsSearchBackAdapter(){
        recyclerView = getView(R.id.l_recycler_view);

        backAdapter = new GoodsSearchBackAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(backAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        //禁止下拉刷新
        recyclerView.setPullRefreshEnabled(false);
        //禁止上拉加载更多
        recyclerView.setLoadMoreEnabled(false);
        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            // Records the suggestion as history on the server before passing its name to the
            // results screen, the same way the history click does.
            createSearchHistory(((GoodsSearchResultBean)backAdapter.getDataList().get(position)).getG_name());
            getApp().putValue("S_SEARCH_RESULT",((GoodsSearchResultBean)backAdapter.getDataList().get(position)).getG_name());
            startAct(GoodsSearchResultActivity.class);
        });
    }

    @Override
    public void initData() {

    }

    /**
     * Requests suggestions for `content` with the user's token and uid and the device id; each
     * keystroke calls this, so several requests can be in flight at once.
     */
    private void searchData(String content){
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .search_goods_2(userDeta.getToken(),userDeta.getUid(),content, AppUtil.getDeviceId(this))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<GoodsearchCodeBean>() {

                    @Override
                    public void _onStart() {
                        super._onStart();
                        if (flag) {
                            GoodsSearchActivity.this.buildProgressDialog(true);
                        }
                    }

                    @Override
                    public boolean _onError(String msg) {
                        GoodsSearchActivity.this.buildProgressDialog(true);
                        return super._onError(msg);
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        GoodsSearchActivity.this.buildProgressDialog(true);
                    }

                    @Override
                    protected void _onNext(GoodsearchCodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        // Replies can arrive out of order while typing, so a result is used only
                        // if its query still equals the box text. Typing "ab" sends requests for
                        // "a" and "ab"; if the "a" reply comes last, the text is "ab" and that
                        // reply is dropped.
                        if (bean.getCode()==0 && content.equals(editText.getText().toString())){
                            setGoodsSearchBackAdapter();
                            backAdapter.clear();
                            backAdapter.addAll(bean.getData().getData());
                            // The empty view is hidden only when suggestions came back; with no
                            // results, visibility stays as it was.
                            if (backAdapter.getDataList().size()>0){
                                tv_empty.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
        RxApiManager.get().add("GoodsSearchActivity_search_goods", disposable);
    }

    //添加搜索记录
    public void createSearchHistory(String keyword){
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .goods_create_search_history(keyword,AppUtil.getDeviceId(this))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String bean) {
                        MyLog.d(bean);
                        AppUtil.getJson(bean).optInt("code");
                    }
                });
        RxApiManager.get().add("goods_create_Search_History", disposable);
    }


    /**
     * Clears all history on the server. On success it hides the clear button, shows the hint and
     * the empty view, and empties the history adapter; on failure it shows the server's message.
     */
    private void  allDel(){
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .clear_search(userDeta.getToken(),userDeta.getUid(),AppUtil.getDeviceId(this))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(context) {
                    @Override
                    protected void _onNext(CodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if(bean.getCode()==0){
                            tv_his_clear.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                            goodsSearchAdapter.clear();
                        }else {
                            MyToast.show(context,bean.getMsg());
                        }
                    }
                });
        RxApiManager.get().add("GoodsSearchActivity_delAll", disposable);
    }

    @Override
    protected void onStart(){
        super.onStart();
        // History is reloaded each time the screen becomes visible, for example on return from the
        // results screen, so keywords recorded there appear.
        loadData();
    }

    private void loadData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .search_history(userDeta.getToken(),userDeta.getUid(),AppUtil.getDeviceId(this))
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<GoodsSearchHistoryCodeBean>(context) {
                    @Override
                    public void _onStart() {
                        // super._onStart is not called here, and the dialog appears only until the
                        // first response sets historyFlag.
                        if (!historyFlag) {
                            buildProgressDialog();
                        }
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        // Both completion and error close the dialog, so it never stays up after
                        // the request ends.
                        cancelProgressDialog();
                    }

                    @Override
                    public boolean _onError(String msg) {
                        cancelProgressDialog();
                        return super._onError(msg);
                    }

                    @Override
                    protected void _onNext(GoodsSearchHistoryCodeBean bean) {
                        historyFlag = true;
                        MyLog.d(new Gson().toJson(bean));
                        if(bean.getCode() == 0){
                            // A new list replaces the old one, and the adapter is cleared before
                            // refilling, keeping both aligned index for index.
                            list = new ArrayList<>();
                            list.addAll(bean.getData());
                            goodsSearchAdapter.clear();
                            goodsSearchAdapter.addAll(list);
                            tv_hint.setVisibility(View.GONE);
                            tv_his_clear.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                        }else{
                            // A non-zero code is shown the same way as having no history: hint and
                            // empty view visible, list hidden.
                            tv_his_clear.setVisibility(View.GONE);
                            tv_hint.setVisibility(View.VISIBLE);
                            tv_empty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                    }
                });
        RxApiManager.get().add("GoodsSearchActivity_", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("goods_create_Search_History");
        RxApiManager.get().cancel("GoodsSearchActivity_search_goods");
        RxApiManager.get().cancel("GoodsSearchActivity_");
        RxApiManager.get().cancel("GoodsSearchActivity_delAll");
        RxApiManager.get().cancel("GoodsSearchActivity_del");
        getApp().removeThisAct(this);
    }

    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.act_goodssearch;
    }

    /**
     * Hides the default back button and title, then puts the search layout inside the toolbar.
     */
    private void setSearchTitle() {
        setHeaderLeft(R.mipmap.ic_back);
        getHeaderLeft().setVisibility(View.GONE);
        setTitle("");
        getHeaderTitle().setVisibility(View.GONE);
        final Toolbar header = (Toolbar) getHeader();
        // 只加载一次
        if (header.findViewById(R.layout.in_search) == null) {
            final View view = View.inflate(context, R.layout.in_search, header);
            view.setId(R.layout.in_search);
            final EditText searchEdit = getView(view, R.id.search_edit);
            searchEdit.setText("");
            // searchData compares replies against this field, so it must point to the box in the
            // toolbar.
            this.editText = searchEdit;
            Drawable drawable = getResources().getDrawable(R.mipmap.city_search);
            // setCompoundDrawables draws with the drawable's own bounds, so the icon is sized
            // explicitly to 15dp, converted to pixels.
            int size = AppUtil.dip2px(context, 15);
            drawable.setBounds(0, 0, size, size);// 设置边界
            searchEdit.setCompoundDrawables(drawable, null, null, null);
            searchEdit.setOnEditorActionListener((v, actionId, event) -> {
                // Accepts the keyboard's send action or a hardware Enter key; any other action
                // returns false and gets default handling.
                if ((actionId == EditorInfo.IME_ACTION_SEND)
                        || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    String string = searchEdit.getText().toString();
                    // An Enter key delivers both down and up events. Acting only on up starts one
                    // search per press; the keyboard's send action comes without an event.
                    if (event == null || event.getAction() == KeyEvent.ACTION_UP) {
                        // Blank input shows a toast, hides the keyboard and clears focus instead
                        // of searching.
                        if (AppUtil.isEmptyNoNull(string)) {
                            MyToast.show(getApp(), "搜索的东西是空的！");
                            InputMethodManager imm1 = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm1.hideSoftInputFromWindow(editText.getWindowToken(),0);
                            editText.clearFocus();
                        } else {
                            getApp().removeValue("S_SEARCH_RESULT");
                            getApp().putValue("S_SEARCH_RESULT", string);
                            createSearchHistory(string);
                            startAct(GoodsSearchResultActivity.class);
                        }
                    }
                    // Returning true consumes both the down and the up event, so the default
                    // editor action does not also run.
                    return true;
                }
                return false;
            });
            searchEdit.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before,
                                          int count) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Emptying the box switches back to history and reloads it; any other change
                    // starts a suggestion search and forces the keyboard to stay up.
                    if (s.length() <= 0) {
                        setGoodsSearchAdapter();
                        loadData();
                    } else {
                        searchData(s.toString());
                        imm = (InputMethodManager) searchEdit.getContext()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.showSoftInput(searchEdit, InputMethodManager.SHOW_FORCED);
                    }
                }
            });
            // The right-hand view closes the screen.
            getView(view, R.id.search_vRight).setOnClickListener(view1 -> finish());

        }
    }

    /**
     * Called by GoodsSearchAdapter for a history row; `clickCity` is sent to the server as the id
     * of the entry to delete.
     */
    @Override
    public void onClickCity(View v, String clickCity,int position) {
        del(clickCity,position);
    }

    /**
     * On success removes `position` from both the list and the adapter, which stay aligned because
     * loadData fills them together; when the last entry goes, the clear button gives way to the
     * hint.
     */
    private void del(String id,int position){
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                .del_search(userDeta.getToken(),userDeta.getUid(),id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(context) {
                    @Override
                    protected void _onNext(CodeBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        if (bean.getCode()==0){
                            list.remove(position);
                            goodsSearchAdapter.remove(position);
                            if (list.size()<1){
                                tv_his_clear.setVisibility(View.GONE);
                                tv_hint.setVisibility(View.VISIBLE);
                            }
                        }else{
                            MyToast.show(context,bean.getMsg());
                        }
                    }
                });
        RxApiManager.get().add("GoodsSearchActivity_del", disposable);
    }

    /**
     * 点击非编辑框空白处关闭软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Checked only on ACTION_DOWN, once per gesture. The event is always passed on to super,
        // so the touched view still receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, event)) {
                IBinder token = v.getWindowToken();
                hideSoftInput(token);
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Determine whether the focused view is an EditText and the touch lies outside it
     * @return true if the keyboard should be hidden
     */
    private boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts, and its edges are exclusive: for a box at left 40 and
        // width 200, x = 40 counts as outside and hides the keyboard, while x from 41 to 239 is
        // inside.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1],bottom = top + v.getHeight(), right = left + v.getWidth();
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * Shutdown keyboard
     */
    private void hideSoftInput(IBinder token) {
        // A null token, when no view has focus, is skipped.
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token,
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
