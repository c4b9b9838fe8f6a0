/*
 * Binds each market order row: a header with the order number and status text, a nested
 * LRecyclerView that lists the order's goods through MarketAllAdapter_Adapter, totals, and one of
 * four action panels chosen by the numeric status code. Cancel, delete and confirm-receipt taps
 * are forwarded by row position to the onSwipeListener set through setOnDelListener. Payment,
 * refund, after-sales and evaluation open their activities directly, with the order data packed
 * into extras. Single-item orders in status 8 or 9 show the after-sales and evaluate buttons on
 * the order row itself. Multi-item orders leave those buttons to the nested adapter, which decides
 * per item from each item's own status.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsOrderCodeBean;
import com.torvero.jialebang.ui.aftersale.ApplyForAfterSalesActivity;
import com.torvero.jialebang.ui.order.MineOrderEvaluateActivity;
import com.torvero.jialebang.ui.order.market.MarketDetailsActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.utils.AppUtil;

import java.util.ArrayList;

public class MarketAllAdapter extends ListBaseAdapter<GoodsOrderCodeBean.DataBean> implements View.OnClickListener {
    private ArrayList<GoodsOrderCodeBean.DataBean.GoodsBean> list;
    /**
     * Replaced with a new instance on every bind, so it only ever refers to the nested adapter of
     * the row bound most recently.
     */
    private MarketAllAdapter_Adapter marketListAdapter;
    /**
     * Receiver for cancel, delete and confirm taps; while it is null those taps do nothing.
     */
    private onSwipeListener mOnSwipeListener;
    /**
     * Like the nested adapter field, these are overwritten on each bind and describe only the last
     * row bound.
     */
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;

    public MarketAllAdapter(Context context) {
        super(context);
    }


    @Override
    public int getLayoutId() {
        return R.layout.adapter_marketall;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        final GoodsOrderCodeBean.DataBean myMarketListBean = getDataList().get(position);

        recyclerView = holder.getView(R.id.l_recycler_view);

        // The order number is passed in so the nested adapter can send it with the after-sales
        // request it starts for a single item.
        marketListAdapter = new MarketAllAdapter_Adapter(mContext, myMarketListBean.getNum());

        recyclerViewAdapter = new LRecyclerViewAdapter(marketListAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Pull-to-refresh and load-more are switched off; the nested list only shows the goods
        // this order already carries.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // A tap on any goods line opens the order detail screen; the order id and freight come
        // from the outer order, not from the tapped item.
        marketListAdapter.setOnItemListener(new MarketAllAdapter_Adapter.onSwipeListener() {
            @Override
            public void onItem(int positions, GoodsOrderCodeBean.DataBean.GoodsBean adapterBean) {
                //跳转到商品订单详情页面

                Intent intent = new Intent(mContext, MarketDetailsActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("order_id", getDataList().get(position).getId());
                bundle.putString("freight", myMarketListBean.getFreight());
                intent.putExtra("TAG_BUNDLE", bundle);
                mContext.startActivity(intent);

            }
        });

        // Filling happens after the fresh adapter is attached, so the nested list shows exactly
        // this order's goods for this bind.
        marketListAdapter.addAll(myMarketListBean.getGoods());

        TextView order_number = holder.getView(R.id.order_number);
        order_number.setText("订单号：" + myMarketListBean.getNum());

        TextView stateView = holder.getView(R.id.state);
        stateView.setText(myMarketListBean.getStatus_text());

        // Status "9" is drawn in green and every other status in orange.
        if (myMarketListBean.getStatus().equals("9")) {
            stateView.setTextColor(Color.parseColor("#7AC04C"));
        } else {
            stateView.setTextColor(Color.parseColor("#fa912b"));
        }

        View cancel = holder.getView(R.id.cancel);//取消订单
        View del = holder.getView(R.id.del);//删除订单
        View confirm = holder.getView(R.id.confirm);//确认收货

        LinearLayout stay_payment = holder.getView(R.id.stay_payment);//待支付
        LinearLayout stay_shipment = holder.getView(R.id.stay_shipment);//待发货
        LinearLayout stay_receiving = holder.getView(R.id.stay_receiving);//待收货
        LinearLayout stay_evaluate = holder.getView(R.id.stay_evaluate);//待评价

        TextView evaluate = holder.getView(R.id.evaluate);//评价
        TextView after = holder.getView(R.id.after);//售后
        // Every toggleable view is reset to GONE first because holders are recycled; without this
        // a row would keep the buttons of the order it showed before.
        after.setVisibility(View.GONE);
        evaluate.setVisibility(View.GONE);

        stay_payment.setVisibility(View.GONE);
        stay_shipment.setVisibility(View.GONE);
        stay_receiving.setVisibility(View.GONE);
        stay_evaluate.setVisibility(View.GONE);
        // Codes map as 1 to the payment panel, 2 to shipment, 3 to receiving, and 8 or 9 to
        // evaluation; any other number leaves all four hidden. Integer.parseInt throws
        // NumberFormatException for a non-numeric status.
        if (Integer.parseInt(myMarketListBean.getStatus()) == 1) {//1待支付
            stay_payment.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(myMarketListBean.getStatus()) == 2) {//2待发货
            stay_shipment.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(myMarketListBean.getStatus()) == 3) {//待收货
            stay_receiving.setVisibility(View.VISIBLE);
        } else if (Integer.parseInt(myMarketListBean.getStatus()) == 8 || myMarketListBean.getStatus().equals("9")) {//8待评价
            stay_evaluate.setVisibility(View.VISIBLE);
            // Only single-item orders get these row-level buttons, built from goods index 0.
            // Example: status 8 with one item shows both after-sales and evaluate, status 9 with
            // one item shows only after-sales, and any item count above one shows neither here.
            if (myMarketListBean.getGoods().size() == 1) {
                after.setVisibility(View.VISIBLE);
                after.setOnClickListener(v -> {
                    Intent intent = new Intent(mContext, ApplyForAfterSalesActivity.class);
                    intent.putExtra("r_class", "1");
                    intent.putExtra("order_num", getDataList().get(position).getNum());
                    intent.putExtra("marketAllJson", new Gson().toJson(myMarketListBean.getGoods().get(0)));
                    mContext.startActivity(intent);
                });
                if (myMarketListBean.getStatus().equals("8")) {
                    evaluate.setVisibility(View.VISIBLE);
                    evaluate.setOnClickListener(v -> {
                        Intent intent = new Intent(mContext, MineOrderEvaluateActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("marketAll", new Gson().toJson(myMarketListBean.getGoods().get(0)));
                        intent.putExtra("TAG_BUNDLE", bundle);
                        mContext.startActivity(intent);

                    });

                } else {
                    evaluate.setVisibility(View.GONE);
                }
            }
        }
        //0=申请发货，1.已经发货
        if (myMarketListBean.getIs_send() == 1) {
            stay_shipment.setVisibility(View.GONE);
        }

        TextView order_num = holder.getView(R.id.order_num);//个数
        order_num.setText(myMarketListBean.getTotal_num() + "");

        TextView order_total = holder.getView(R.id.order_total);//总额
        order_total.setText(myMarketListBean.getTotal() + "");

        TextView order_freight = holder.getView(R.id.order_freight);//运费
        order_freight.setText("(含运费¥" + myMarketListBean.getFreight() + ")");

        // These three pass only the row position, so the listener's owner looks up the order in
        // its own data.
        cancel.setOnClickListener(view -> {
            if (null != mOnSwipeListener) {
                mOnSwipeListener.onCancel(position);
            }
        });
        del.setOnClickListener(view -> {
            if (null != mOnSwipeListener) {
                mOnSwipeListener.onDelete(position);
            }
        });
        confirm.setOnClickListener(view -> {
            if (null != mOnSwipeListener) {
                mOnSwipeListener.onConfirm(position);
            }
        });

        // Refund-only request: it opens the same after-sales screen as the after-sales button,
        // adds g_type, and sends the first item of the order.
        holder.getView(R.id.refund).setOnClickListener(view -> {
            Intent intent = new Intent(mContext, ApplyForAfterSalesActivity.class);
            intent.putExtra("r_class", "1");
            intent.putExtra("g_type", "仅退款");
            intent.putExtra("order_num", myMarketListBean.getNum());
            intent.putExtra("marketAllJson", new Gson().toJson(myMarketListBean.getGoods().get(0)));
            mContext.startActivity(intent);

        });

        // Payment passes the order total and number plus fixed page_type, orderGoToPayment and
        // order_type values, inside the same TAG_BUNDLE key that the detail and evaluate intents
        // use.
        holder.getView(R.id.pay).setOnClickListener(view -> {
            Intent intent = new Intent(mContext, PaymentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("total_price", myMarketListBean.getTotal() + "");
            bundle.putString("page_type", "ORDERCONFIRMACTIVITY_TYPE");
            bundle.putString("order_num", myMarketListBean.getNum());
            bundle.putBoolean("orderGoToPayment", true);
            bundle.putString("order_type", "buy");
            intent.putExtra("TAG_BUNDLE", bundle);
            mContext.startActivity(intent);
        });
    }

    @Override
    public void onClick(View view) {

        // Drops rapid repeat clicks that AppUtil.isFastClick reports; only the default case exists
        // after that.
        if (AppUtil.isFastClick()) {
            return;
        }
        switch (view.getId()) {

            default:
                break;
        }
    }

    public void setOnDelListener(onSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    /**
     * Callback for the order-level buttons; each method receives the adapter position of the
     * tapped row.
     */
    public interface onSwipeListener {

        void onCancel(int position);

        void onDelete(int position);

        void onConfirm(int position);
    }
}
