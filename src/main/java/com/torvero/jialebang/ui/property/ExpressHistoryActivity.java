/*
 * Lists all of the user's mail records on one page and lets a row be confirmed as received or
 * deleted through the adapter's swipe listener. A confirm calls receipt_mail and, on success,
 * reloads the whole list. A delete is only sent for records in state "2" and, on success, removes
 * just that row. Each request is registered with RxApiManager under its own tag, and onDestroy
 * removes all three.
 */
package com.torvero.jialebang.ui.property;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.property.Second.adapter.ExpressHistoryAdapter;
import com.torvero.jialebang.ui.property.Second.adapter.ExpressHistoryBean;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExpressHistoryActivity extends BaseActivity {

    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private ExpressHistoryAdapter adapter;
    private List<ExpressHistoryBean> list;


    @Override
    public void initView() {
        setTitle("历史记录");
        setHeaderLeft(R.mipmap.login_back);

        recyclerView = getView(R.id.lr_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ExpressHistoryAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // pos indexes adapter.getDataList(), the rows currently shown.
        adapter.setOnItemListener(new ExpressHistoryAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                // Only records in state "2" can be deleted. Any other state shows a toast, and no
                // request is sent.
                if(adapter.getDataList().get(pos).getMail_state().equals("2")) {
                    Mail_del(pos);
                }
                else {
                    MyToast.show(context,"只有领取了的快递才能删除");
                }
            }

            @Override
            public void onConfirm(int pos) {
                ExpressHistoryBean bean = adapter.getDataList().get(pos);
                // A confirm sends only the record id. No state check is made here, and the
                // server's reply decides the outcome.
                receipt_mail(bean.getId());
            }
        });

    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // The whole history loads as soon as the screen starts. The request asks for page 1 with a
        // page size of 10000.
        loadList();
    }

    @Override
    public void onViewClick(View v) {

    }

    public void loadList() {

        Map<String, String> map = new HashMap();
        map.put("uid", userDeta.getUid());
        map.put("access_token", userDeta.getToken());
        map.put("phone", userDeta.getTel());
        map.put("page", "1");
        map.put("pageSize", "10000");

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).mail(map)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {

                    @Override
                    protected void _onNext(String result) {
                        MyLog.d(result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject.getIntValue("code") == 0) {
                            // The rows are cleared before the parsed records are added, so a
                            // reload replaces the list instead of appending duplicates.
                            adapter.clear();
                            list = JSON.parseArray(jsonObject.getJSONObject("data").getJSONArray("data").toJSONString(), ExpressHistoryBean.class);

                            adapter.addAll(list);
                        } else {
                            MyToast.show(context, jsonObject.getString("msg"));
                        }
                    }

                });
        RxApiManager.get().add("history_list", disposable);
    }

    private void receipt_mail(String mail_id) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).receipt_mail(userDeta.getToken(), userDeta.getUid(), mail_id)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {

                    @Override
                    protected void _onNext(String result) {
                        MyLog.d(result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject.getIntValue("code") == 0) {
                            // A successful confirm triggers a full reload, so the row shows its
                            // new state as the server returns it.
                            loadList();
                        } else {
                            MyToast.show(context, jsonObject.getString("msg"));
                        }
                    }

                });
        RxApiManager.get().add("history_receipt_mail", disposable);
    }


    /**
     * pos is the row index at the time of the tap. When the reply arrives, the row is found
     * again by its id and removed.
     */
    private void Mail_del(int pos) {
        final String mailId = adapter.getDataList().get(pos).getId();
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).mail_del(userDeta.getToken(), userDeta.getUid(), mailId)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {

                    @Override
                    protected void _onNext(String result) {
                        MyLog.d(result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject.getIntValue("code") == 0) {
                            // If no row carries mailId any longer, for example after a reload, idx
                            // stays -1 and the list is left as it is.
                            int idx = -1;
                            for (int i = 0; i < adapter.getDataList().size(); i++) {
                                if (TextUtils.equals(adapter.getDataList().get(i).getId(), mailId)) {
                                    idx = i;
                                    break;
                                }
                            }
                            if (idx >= 0) {
                                adapter.getDataList().remove(idx);
                                adapter.notifyItemRemoved(idx);
                                // Rows after idx move up by one, so they are rebound. For example,
                                // with 5 rows and idx 1, 4 remain and positions 1 to 3 (count 3) are
                                // refreshed.
                                if (idx != adapter.getDataList().size()) { // 如果移除的是最后一个，忽略
                                    adapter.notifyItemRangeChanged(idx, adapter.getDataList().size() - idx);
                                }
                            }
                        } else {
                            MyToast.show(context, jsonObject.getString("msg"));
                        }
                    }

                });
        RxApiManager.get().add("history_Mail_del", disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the tags of all three requests this screen registers.
        RxApiManager.get().remove("history_list");
        RxApiManager.get().remove("history_receipt_mail");
        RxApiManager.get().remove("history_Mail_del");
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_expresshistory;
    }

}
