/*
 * Shows the user's collected-mail list with pull-to-refresh and paging by last item id. From that
 * list the user can delete an item, tip for an item, or request collection of the checked items.
 * EmailAdapter reports swipe actions through onDel and onGive. Each action sends a request whose
 * result either updates the adapter or opens OrderPayActivity with request code 10001, and
 * onActivityResult reports a successful tip. Every request is registered in RxApiManager under its
 * own key, and onDestroy cancels all four keys.
 */
package com.torvero.jialebang.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.ItemDecoration.DividerDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.EmailAdapter;
import com.torvero.jialebang.bean.EmailBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.order.OrderPayActivity;
import com.torvero.jialebang.ui.web.ServiceAgreementWebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONObject;

public class EmailActivity extends BaseActivity{
    public static final String EMAILACTIVITY_TYPE = "EMAILACTIVITY_TYPE";

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private EmailAdapter emailAdapter;
    private int give_pos;//打赏的item位置
    /**
     * A scratch buffer that each successful page refills before it is appended to the adapter.
     */
    private ArrayList<EmailBean.DataBean> list;//传递邮件的信息

    @Override
    public void initView() {
        setTitle("代收邮件");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.email_head_right);
        getViewAndClick(R.id.email_bottom);
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        emailAdapter = new EmailAdapter(context);
        // Both callbacks receive positions in the adapter's data list, which loadDataDel and
        // loadGive index directly.
        emailAdapter.setOnDelListener(new EmailAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                loadDataDel(pos);
            }            //删除

            @Override
            public void onGive(int pos,String price) {
                give_pos = pos;
                loadGive(pos,price);
            }          //打赏
        });
        recyclerViewAdapter = new LRecyclerViewAdapter(emailAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        DividerDecoration divider = new DividerDecoration.Builder(context)
                .setHeight(R.dimen.dp_9)
                .setPadding(R.dimen.default_divider_height)//padding
                .setColorResource(R.color.order_confirm_back)
                .build();
        recyclerView.addItemDecoration(divider);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // A pull-down clears the adapter and reloads from the first page, which is requested with
        // an empty cursor.
        recyclerView.setOnRefreshListener(() -> {//listener刷新
            emailAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            loadDataEmail("");
        });
        recyclerView.setOnLoadMoreListener(() -> {
            // Uses the last item's id as the paging cursor. An empty adapter has no cursor, so the
            // load ends without a request.
            if (emailAdapter.getDataList().size() == 0) {
                recyclerView.refreshComplete(0);
                return;
            }
            MyLog.d("dataID = "+emailAdapter.getDataList().get(emailAdapter.getDataList().size() - 1).getId());
            loadDataEmail(emailAdapter.getDataList().get(emailAdapter.getDataList().size() - 1).getId());
        });

        recyclerView.setPullRefreshEnabled(true);//true 刷新
        recyclerView.setLoadMoreEnabled(true);//true 加载更多
        CommonHeader headerView = new CommonHeader(context,R.layout.act_email_head);//列表头部
        recyclerViewAdapter.addHeaderView(headerView);
    }

    @Override
    public void initData() {
        // Starts with an empty adapter; the first page is then loaded through the refresh listener
        // set in initView.
        list = new ArrayList<>();
        emailAdapter.addAll(list);
        recyclerView.refresh();
    }

    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.email_bottom:
                // Builds the id string with a leading comma, so checked items 5 and 9 give ",5,9".
                // With nothing checked the string stays empty and the toast below is shown.
                String id = "";
                for (EmailBean.DataBean dataBean:emailAdapter.getDataList()) {
                    if(dataBean.check){
                        id += ","+dataBean.getId();
                    }
                }
                MyLog.d("id------"+id);
                if(AppUtil.isEmpty(id)){
                    MyToast.show(context,"请勾选代收邮件!");
                    return;
                }
                loadDataCollection(id);
                break;
        }
    }

    private void loadDataCollection(String id) {
        // The message is toasted whatever the result; on code 0, which is also the default when
        // code is missing, the list reloads from the first page.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).emailCol(userDeta.getToken(),userDeta.getUid(),id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {

                    @Override
                    protected void _onNext(String jsonObject) {
                        MyLog.d(jsonObject);
                        JSONObject json = AppUtil.getJson(jsonObject);
                        MyToast.show(EmailActivity.this.context,json.optString("msg"));
                        if(json.optInt("code") == 0) {
                            recyclerView.refresh();
                        }
                    }
                });
        RxApiManager.get().add("emailCol", disposable);
    }   //代收邮件

    private void loadDataDel(int pos) {
        // The item is captured here and looked up again in the callback, since the list may shift
        // while the request is pending.
        EmailBean.DataBean item = emailAdapter.getDataList().get(pos);
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).emailDel(item.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {

                    @Override
                    protected void _onNext(String jsonObject) {
                        MyLog.d(jsonObject);
                        JSONObject json = AppUtil.getJson(jsonObject);
                        MyToast.show(EmailActivity.this.context,json.optString("msg"));
                        // Finds the captured item's current index. If it has left the list, for
                        // example after a refresh, the index is -1 and nothing is removed.
                        int idx = emailAdapter.getDataList().indexOf(item);
                        if(json.optInt("code", 1) == 0 && idx >= 0) {
                            emailAdapter.getDataList().remove(idx);
                            emailAdapter.notifyItemRemoved(idx);
                            // Rebinds the rows after the removed one so their positions update.
                            // Example: removing index 2 of 5 leaves 4 rows and rebinds 2 of them;
                            // this is skipped when the last row was removed.
                            if(idx != emailAdapter.getDataList().size()){
                                emailAdapter.notifyItemRangeChanged(idx, emailAdapter.getDataList().size()-idx);
                            }
                        }
                    }
                });
        RxApiManager.get().add("emailDel", disposable);
    }   //删除邮件

    private void loadDataEmail(String last_id) {
        // Uses the typed service, keyed by the user's phone number and the cursor; an empty cursor
        // asks for the first page.
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).email(userDeta.getTel(),last_id).compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<EmailBean>() {

                    @Override
                    public boolean _onError(String e) {
                        // Ends the refresh or load-more state on error, so the list does not stay
                        // in its loading state.
                        recyclerView.refreshComplete(0);
                        return super._onError(e);
                    }

                    @Override
                    protected void _onNext(EmailBean emailBean) {
                        MyLog.d(new Gson().toJson(emailBean));
                        if(emailBean.getCode() == 0) {
                            // The first page replaces the content, while later pages are appended
                            // after it.
                            if (AppUtil.isEmpty(last_id)) {
                                emailAdapter.clear();
                            }
                            list.clear();
                            for (EmailBean.DataBean bean : emailBean.getData()) {
                                list.add(bean);
                            }
                            emailAdapter.addAll(list);
                            // Reports the page size back to the list, which it uses to end the
                            // refresh or load-more.
                            recyclerView.refreshComplete(list.size());
                        }else{
                            MyToast.show(EmailActivity.this.context,emailBean.getMsg());
                            // A server message starting with this text turns off further
                            // load-more; any other failure just ends the current load.
                            if(emailBean.getMsg().startsWith("加载完成")) {
                                recyclerView.setNoMore(true);
                            }
                            recyclerView.refreshComplete(0);
                        }
                    }
                });
        RxApiManager.get().add("email", disposable);
    } //加载邮件列表

    public void loadGive(int pos,String price) {
        // Uses the id of the item at pos and the chosen price. This endpoint reports success
        // through "status", which defaults to 1 when missing.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).reward_mail(userDeta.getToken(),userDeta.getUid(),emailAdapter.getDataList().get(pos).getId(),price)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>() {

                    @Override
                    protected void _onNext(String jsonObject) {
                        MyLog.d(jsonObject);
                        JSONObject json = AppUtil.getJson(jsonObject);
                        if(json.optInt("status", 1) == 0) {
                            Intent i = new Intent(EmailActivity.this, OrderPayActivity.class);
                            Bundle b = new Bundle();
                            // The amount and order number shown for payment come from the server
                            // reply, not from the price that was sent.
                            b.putString("total_price",json.optJSONObject("data").optString("price"));
                            b.putString("order_num",json.optJSONObject("data").optString("order_num"));
                            b.putString("order_type","reward");
                            i.putExtra("TAG_BUNDLE", b);
                            // Request code 10001 is the one onActivityResult checks for.
                            startActivityForResult(i,10001);
                        }else{
                            MyToast.show(EmailActivity.this.context,json.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("email_give", disposable);
    } //打赏



    @Override
    public int initLayoutId() {
        return R.layout.act_email;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("email");
        RxApiManager.get().cancel("emailDel");
        RxApiManager.get().cancel("emailCol");
        RxApiManager.get().cancel("email_give");
    }

    @Override
    public void onRightClick(View v) {
        Bundle b = new Bundle();
        b.putString("SERVICE_AGREEMENT","11");
        startAct(ServiceAgreementWebActivity.class,b);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10001) {
            // The toast appears only when the result carries a "flag" extra equal to "true".
            if(data.getStringExtra("flag").equals("true")){
                MyToast.show(context,"打赏成功！");
            }
        }
    }
}
