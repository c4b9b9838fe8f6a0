/*
 * Shows the user's shopping cart as a paged, pull-to-refresh list and keeps a running total and
 * quantity for the selected items. Adapter callbacks route deletes and quantity changes to server
 * requests, and item checks to incremental label updates; the select-all box recomputes both
 * labels from the whole list. The two labels are also the state: each incremental update parses
 * their current text, so txt_price must stay "¥" plus "#0.00" or "¥0", and txt_num must stay a
 * plain integer. Requests are registered in RxApiManager under keys that onDestroy cancels, and an
 * RxBus ShoppingEvent forces a reload. Checkout sums the checked items, joins their ids and may
 * show a dialog when the sum is below a price from the last loaded response.
 */
package com.torvero.jialebang.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ShoppingAdapter;
import com.torvero.jialebang.bean.ShoppingAdapterBean;
import com.torvero.jialebang.common.BaseFragment;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.MainActivity;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.goods.GoodsDetailActivity;
import com.torvero.jialebang.ui.goods.ShoppingActivity;
import com.torvero.jialebang.ui.order.OrderConfirmActivity;
import com.torvero.jialebang.ui.order.ShoppingEvent;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 购物车
 */
public class ThirdlyFragment extends BaseFragment {

    /**
     * txt_price shows the selected total and txt_num the summed quantity of checked items; several
     * handlers read these back as numbers.
     */
    private TextView txt_price, txt_num;
    private CheckBox goods_all_check;
    private LRecyclerView recyclerView;

    /**
     * Sentinel for load-more: once the last page arrives, mCurrentCounter is set to TOTAL_COUNTER
     * + 1 so later load-more events only call setNoMore; a refresh resets it to 0.
     */
    private static final int TOTAL_COUNTER = 10000;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    /**
     * Static, so the value is shared by every instance of this fragment.
     */
    private static int mCurrentCounter = 0;
    /**
     * Holds the page to request next, as a string; a refresh sets it to "1" and a successful load
     * advances it while the server reports more pages.
     */
    private String total_page;
    private ShoppingAdapter shoppingAdapter;
    /**
     * Last successful cart response; checkout reads its disprice threshold from here.
     */
    ShoppingAdapterBean bean;
    /**
     * Scratch buffer holding only the most recently loaded page before it is appended to the
     * adapter.
     */
    private ArrayList<ShoppingAdapterBean.DataBeanX.DataBean> list;
    @Override
    public int initLayoutId() {
        return R.layout.frg_thirdly;
    }

    /**
     * Builds the list and its adapter callbacks, the refresh and load-more listeners, and the
     * select-all handler; initData then triggers the first load.
     */
    @Override
    public void initView() {
        setTitle(R.string.shopping_title);
        hideHeader();
        recyclerView = getView(R.id.l_recycler_view);


        shoppingAdapter = new ShoppingAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(shoppingAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        shoppingAdapter.setOnDelListener(new ShoppingAdapter.onSwipeListener() {
            @Override
            public void onDel(int pos) {
                loadDelete(pos);
            }

            @Override
            public void onAdd(int pos, TextView txt) {
                loadEditNum(pos,"add",txt);
            }

            @Override
            public void onSub(int pos, TextView txt) {
                loadEditNum(pos,"minus",txt);
            }

            @Override
            public void onCheck(int position, boolean isCheck) {
                // Cleared first so select-all never stays on while the loop below recounts the
                // checked items.
                goods_all_check.setChecked(false);
                ShoppingAdapterBean.DataBeanX.DataBean data = shoppingAdapter.getDataList().get(position);
                // The running total lives only in this label's text, always written as "¥" plus
                // "#0.00" or as "¥0", so stripping the sign and reading a comma separator as a dot
                // gives a parseable number; any other format written to txt_price would make this throw.
                float p = Float.parseFloat(txt_price.getText().toString().trim().replace("¥", "").replace(",", "."));
                int n = Integer.parseInt(txt_num.getText().toString().trim());
                if (isCheck) {//选中某个item,价格累加
                    // Example: label "¥12.50", c_num "2", c_new_price "3.00" gives 12.5 + 6 =
                    // 18.5, shown as "¥18.50"; the count also grows by 2.
                    float price = p + Float.parseFloat(data.getC_num()) * Float.parseFloat(data.getC_new_price());
                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(price));
                    txt_price.setTextColor(Color.parseColor("#ff4646"));
                    int j = n + Integer.parseInt(data.getC_num());
                    txt_num.setText(j + "");
                } else {
                    float price = p - Float.parseFloat(data.getC_num()) * Float.parseFloat(data.getC_new_price());
                    // A zero total is shown as "¥0" in grey, any other total in red, the same
                    // convention used throughout.
                    if (price != 0) {
                        txt_price.setText("¥" + new DecimalFormat("#0.00").format(price));
                        txt_price.setTextColor(Color.parseColor("#ff4646"));
                    } else {
                        txt_price.setText("¥0");
                        txt_price.setTextColor(Color.parseColor("#999999"));
                    }
                    int j = n - Integer.parseInt(data.getC_num());
                    if (j != 0) {
                        txt_num.setText(j + "");
                    } else {
                        txt_num.setText("0");
                    }
                }
                List<ShoppingAdapterBean.DataBeanX.DataBean> newItemDate = new ArrayList<>();
                for (ShoppingAdapterBean.DataBeanX.DataBean dataBean : shoppingAdapter.getDataList()) {
                    if (dataBean.check)
                        newItemDate.add(dataBean);
                }
                goods_all_check.setChecked(newItemDate.size() == shoppingAdapter.getDataList().size() ? true : false);
            }

            @Override
            public void onItem(int pos) {
                // Opens the detail screen for the tapped item, keyed by its c_gid.
                Intent intent=new Intent(getActivity(), GoodsDetailActivity.class);
                intent.putExtra("gid",shoppingAdapter.getDataList().get(pos).getC_gid());
                startActivity(intent);
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // Refresh restarts paging from page "1" on an empty adapter and zeroes both labels,
        // because nothing is counted as selected any more.
        recyclerView.setOnRefreshListener(() -> {
            //每一次下拉刷新，都先清空列表,防止下拉多次添加相同的数据
            shoppingAdapter.clear();
            recyclerViewAdapter.notifyDataSetChanged();
            mCurrentCounter = 0;
            total_page = "1";
            loadData(total_page);
            txt_price.setText("¥0");
            txt_num.setText("0");
        });
        // Requests the page stored in total_page until loadData has marked the last page with the
        // sentinel.
        recyclerView.setOnLoadMoreListener(() -> {
            if (mCurrentCounter < TOTAL_COUNTER) {
                MyLog.d("total_page = "+total_page);
                loadData(total_page);
            } else {
                recyclerView.setNoMore(true);
            }
        });
        recyclerView.setPullRefreshEnabled(true);
        recyclerView.setLoadMoreEnabled(true);
        getViewAndClick(R.id.shopping_pay);
        // These views are looked up after the callbacks above are registered; the callbacks only
        // read them later, when the user acts or a load finishes.
        txt_price = getView(R.id.txt_price);
        txt_num = getView(R.id.txt_num);
        goods_all_check = getView(R.id.goods_all_check);
        // CheckBox toggles its state before the click listener runs, so isChecked is already the
        // new state here.
        goods_all_check.setOnClickListener(v -> {
            if (goods_all_check.isChecked()) {
                // Recomputes from scratch and sets every item's check flag. Example: items 2 ×
                // "3.00" and 1 × "4.50" give ¥10.50 and count 3.
                float price = 0;
                int n=0;
                for (ShoppingAdapterBean.DataBeanX.DataBean dataBean : shoppingAdapter.getDataList()) {
                    price += Float.parseFloat(dataBean.getC_num()) * Float.parseFloat(dataBean.getC_new_price());
                    n += Integer.parseInt(dataBean.getC_num());
                    dataBean.check = true;
                }
                shoppingAdapter.notifyDataSetChanged();
                txt_price.setText("¥" + new DecimalFormat("#0.00").format(price));
                txt_price.setTextColor(Color.parseColor("#ff4646"));
                txt_num.setText(""+n);
            } else {
                for (ShoppingAdapterBean.DataBeanX.DataBean dataBean : shoppingAdapter.getDataList()) {
                    dataBean.check = false;
                }
                shoppingAdapter.notifyDataSetChanged();
                txt_price.setText("¥0");
                txt_price.setTextColor(Color.parseColor("#999999"));
                txt_num.setText("0");
            }
        });
    }

    /**
     * Starts with an empty adapter and calls refresh, which runs the refresh listener and so loads
     * page "1".
     */
    @Override
    public void initData() {
        list = new ArrayList<>();
        shoppingAdapter.addAll(list);
        recyclerView.refresh();
        // Any ShoppingEvent reloads the cart and clears select-all; the empty error consumer stops
        // bus errors from reaching the default handler.
        rxSubscription = RxBus.getDefault().toObservable(ShoppingEvent.class)
                .subscribe(evnet -> {
                    recyclerView.refresh();
                    goods_all_check.setChecked(false);
                }, e -> {
                });
    }

    @Override
    public void onStartData() {
        // Ends any refresh still in progress before starting a new one.
        recyclerView.refreshComplete(0);
        recyclerView.refresh();
    }

    /**
     * 获取购物车列表
     */
    public void loadData(String page) {
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .cart_index(userDeta.getToken(),userDeta.getUid(),page)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    public boolean _onError(String message) {
                        // Stops the refresh indicator before the default error handling runs.
                        recyclerView.refreshComplete(0);
                        return super._onError(message);
                    }
                    @Override
                    protected void _onNext(String user) {
                        MyLog.d(user);
                        JSONObject json = AppUtil.getJson(user);
                        // A missing "code" defaults to 1, so it is treated as a failure; only 0 is
                        // success.
                        int code = json.optInt("code", 1);
                        if (code == 0) {//0 正确
                            ShoppingAdapterBean bean = new Gson().fromJson(user, ShoppingAdapterBean.class);
                            ThirdlyFragment.this.bean=bean;
                            // The server's page count is compared with the page just requested.
                            // Example: total_page 3 after requesting "2" moves the next page to
                            // "3"; after requesting "3" the list is marked as having no more
                            // pages.
                            if (bean.getData().getTotal_page() > Integer.parseInt(total_page)) {
                                total_page = "" + (Integer.parseInt(total_page) + 1);
                            } else {
                                mCurrentCounter = TOTAL_COUNTER + 1;
                                recyclerView.setNoMore(true);
                            }
                            if (bean.getData().getData() != null) {
                                list.clear();
                                list.addAll(bean.getData().getData());
                                shoppingAdapter.addAll(list);
                            }
                            // Reports this page's item count to the list view to finish the
                            // refresh or load-more.
                            recyclerView.refreshComplete(list.size());
                        } else if (json.optString("msg").startsWith("购物车为空")) {
                            mCurrentCounter = TOTAL_COUNTER + 1;
                            recyclerView.refreshComplete(0);
                            recyclerView.setNoMore(true);
                        } else {
                            MyToast.show(context, json.optString("msg"));
                            recyclerView.refreshComplete(0);
                        }
                    }
                });
        // Registered under "cart_index" so onDestroy can cancel it.
        RxApiManager.get().add("cart_index", disposable);
    }

    /**
     * 删除
     */
    public void loadDelete(int pos) {
        // Captured before the request so the response removes this exact item by identity, not by
        // a position that may have shifted meanwhile.
        ShoppingAdapterBean.DataBeanX.DataBean item = shoppingAdapter.getDataList().get(pos);
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .del_cart(userDeta.getToken(),userDeta.getUid(), item.getId())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String user) {
                        MyLog.d(user);
                        JSONObject json = AppUtil.getJson(user);
                        // The server's message is shown whether or not the delete succeeded.
                        MyToast.show(context,json.optString("msg"));
                        int code = json.optInt("code", 1);
                        if (code == 0) {//0 正确
                            // Tells MainActivity to reload its own data when this fragment is
                            // hosted there.
                            if (getActivity() instanceof MainActivity) ((MainActivity)getActivity()).loadData();
                            int at = shoppingAdapter.getDataList().indexOf(item);
                            // The item is no longer in the list, for example after a refresh, so
                            // there is nothing to remove or subtract.
                            if (at < 0) return;
                            float p = Float.parseFloat(txt_price.getText().toString().trim().replace("¥", "").replace(",", "."));
                            // Only a checked item contributed to the labels, so only a checked
                            // item is subtracted from them.
                            if (item.check) {
                                float price = p - Float.parseFloat(item.getC_num()) * Float.parseFloat(item.getC_new_price());
                                if (price != 0) {
                                    txt_price.setText("¥" + new DecimalFormat("#0.00").format(price));
                                    txt_price.setTextColor(Color.parseColor("#ff4646"));
                                } else {
                                    txt_price.setText("¥0");
                                    txt_price.setTextColor(Color.parseColor("#999999"));
                                }
                                int j = Integer.parseInt(txt_num.getText().toString().trim()) - Integer.parseInt(item.getC_num());
                                txt_num.setText(j + "");
                            }
                            shoppingAdapter.getDataList().remove(at);
                            shoppingAdapter.notifyItemRemoved(at);
                            if(at != shoppingAdapter.getDataList().size()){ // 如果移除的是最后一个，忽略
                                // Rebinds the rows after the removed one so they get their new
                                // positions.
                                shoppingAdapter.notifyItemRangeChanged(at,shoppingAdapter.getDataList().size()-at);
                            }
                        }
                    }
                });
        RxApiManager.get().add("cart_delete", disposable);
    }

    /**
     * 编辑数量
     */
    public void loadEditNum(int pos,String kind,TextView txtView) {
        // Subtracting from a quantity of 1 would reach 0, so it becomes a delete instead. Example:
        // text "1" → 1 − 1 == 0 → loadDelete.
        if(kind.equals("minus") && Integer.valueOf(txtView.getText().toString())-1 ==0){
            loadDelete(pos);
        }else{
            Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                    .edit_cart_num(userDeta.getToken(),userDeta.getUid(), shoppingAdapter.getDataList().get(pos).getId(),kind)
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<String>(context) {
                        @Override
                        protected void _onNext(String user) {
                            MyLog.d(user);
                            JSONObject json = AppUtil.getJson(user);
                            int code = json.optInt("code", 1);
                            if (code == 0) {//0 正确
                                ShoppingAdapterBean.DataBeanX.DataBean data = shoppingAdapter.getDataList().get(pos);
                                float p;
                                p = Float.parseFloat(txt_price.getText().toString().trim().replace("¥", "").replace(",", "."));
                                // The local quantity and bean are updated only after the server
                                // confirms. If the item is checked, one unit price is added:
                                // "¥18.50" with unit "3.00" becomes "¥21.50", and the count grows
                                // by 1.
                                if(kind.equals("add")){
                                    int num=Integer.valueOf(txtView.getText().toString())+1;
                                    txtView.setText(""+num);
                                    shoppingAdapter.getDataList().get(pos).setC_num(""+num);
                                    if (data.check){
                                        float price = p + Float.parseFloat(data.getC_new_price());
                                        txt_price.setText("¥" + new DecimalFormat("#0.00").format(price));
                                        txt_price.setTextColor(Color.parseColor("#ff4646"));
                                        int j = Integer.parseInt(txt_num.getText().toString().trim()) + 1;
                                        txt_num.setText(j + "");
                                    }
                                }else if(kind.equals("minus")){
                                    // Mirror of the add case: one unit price and one unit are
                                    // taken off the labels when the item is checked.
                                    int num=Integer.valueOf(txtView.getText().toString())-1;
                                    txtView.setText(""+num);
                                    shoppingAdapter.getDataList().get(pos).setC_num(""+num);
                                    if (data.check){
                                        float price = p - Float.parseFloat(data.getC_new_price());
                                        if (price != 0) {
                                            txt_price.setText("¥" + new DecimalFormat("#0.00").format(price));
                                            txt_price.setTextColor(Color.parseColor("#ff4646"));
                                        } else {
                                            txt_price.setText("¥0");
                                            txt_price.setTextColor(Color.parseColor("#999999"));
                                        }
                                        int j = Integer.parseInt(txt_num.getText().toString().trim()) - 1;
                                        txt_num.setText(j + "");
                                    }
                                }
                            }else{
                                MyToast.show(context, json.optString("msg"));
                            }
                        }
                    });
            // Registered under "cart_edit" so onDestroy can cancel it.
            RxApiManager.get().add("cart_edit", disposable);
        }

    }
    /**
     * ShoppingEvent subscription created in initData and disposed in onDestroy.
     */
    public Disposable rxSubscription;

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxApiManager.get().cancel("cart_edit");
        RxApiManager.get().cancel("cart_delete");
        RxApiManager.get().cancel("cart_index");
        if (rxSubscription != null && !rxSubscription.isDisposed()) {
            rxSubscription.dispose();
        }
    }

    @Override
    public void onViewClick(View view) {
        if (view.getId() == R.id.shopping_pay) {
            double total=0;
            String ids="";
            List<ShoppingAdapterBean.DataBeanX.DataBean> newItemDate = shoppingAdapter.getDataList();
            for (ShoppingAdapterBean.DataBeanX.DataBean dataBean : newItemDate) {
                if(dataBean.check){
                    total+=Double.parseDouble(dataBean.getC_new_price())*Double.parseDouble(dataBean.getC_num());
                    ids+=dataBean.getId()+",";
                }
            }
            // With nothing checked, ids stays empty, so the user is prompted to choose items and
            // no screen opens.
            if(AppUtil.isEmpty(ids)){
                MyToast.show(context,"请选择商品！");
                return;
            }
            final String cart_ids = ids.substring(0,ids.length()-1);
            // The dialog appears only if a cart response has loaded, it carries disprice, and the
            // selected total is below that price. One choice goes back to shopping; the other
            // continues to order confirmation with the same ids.
            if(bean!=null&&bean.getData().getDisprice()!=null&&total < Double.parseDouble(bean.getData().getDisprice().getPrice())){
                OrderConfirmDialog orderConfirmDialog=new OrderConfirmDialog(context, bean.getData().getDisprice().getExplain(), "是","否");
                orderConfirmDialog.setListener(v->{
                    orderConfirmDialog.dismiss();
                    startAct(ShoppingActivity.class);
                });
                orderConfirmDialog.setListener2(v->{
                    Bundle bundle = new Bundle();
                    bundle.putString("cart_ids", cart_ids);
                    startAct(OrderConfirmActivity.class, bundle);
                });
                orderConfirmDialog.show();
            }else{
                Bundle bundle = new Bundle();
                bundle.putString("cart_ids", cart_ids);
                startAct(OrderConfirmActivity.class, bundle);
            }
        }
    }
}
