/*
 * Binds each wash-car order row in a list. It fills in the car and order text and loads the car
 * image, then shows or hides the payment, evaluation, cancel and delete controls according to the
 * order's status code. Taps open the details, evaluation or payment screens, or, after a
 * confirmation dialog, send a cancel, delete or confirm-service request. Each request takes the
 * token and uid from the saved login data. On a zero result code it removes the row by order
 * number from the shared data list. A service tap is forwarded to the callback set with
 * setCallback.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.CodeBean;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.bean.WashCarAllBean;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.OrderConfirmDialog;
import com.torvero.jialebang.ui.order.MineOrderEvaluateActivity;
import com.torvero.jialebang.ui.order.WashCarOrderActivity;
import com.torvero.jialebang.ui.order.washcar.WashCarAllFragment;
import com.torvero.jialebang.ui.order.washcar.WashCarOrderNewDetailsActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so that the row's order_1 view can take this adapter as its
 * listener.
 */
public class WashCarAllAdapter extends ListBaseAdapter<WashCarAllBean> implements View.OnClickListener {
    WashCarAllFragment fragment;
    /**
     * Used for the API calls and toasts; starting activities goes through the base class's
     * mContext instead.
     */
    private Context context;
    /**
     * Holds the most recently opened confirmation dialog. Each cancel, delete or confirm tap
     * replaces it, and the confirm handlers dismiss it through this field.
     */
    private OrderConfirmDialog dialog;

    private Callback callback;
    /**
     * Optional; while it is null, a tap on the service button does nothing.
     */
    public void setCallback(Callback callback){
        this.callback = callback;
    }
    public WashCarAllAdapter(Context context, WashCarAllFragment fragment) {
        super(context);
        this.context = context;
        this.fragment = fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_washcarall;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        WashCarAllBean item = mDataList.get(position);
        TextView state = holder.getView(R.id.state);
        TextView order_service = holder.getView(R.id.order_service);
        TextView order_time = holder.getView(R.id.order_time);
        TextView order_num = holder.getView(R.id.order_num);
        TextView order_tv_car_name = holder.getView(R.id.order_tv_car_name);
        TextView order_tv_car_all = holder.getView(R.id.order_tv_car_all);
        ImageView order_img_car = holder.getView(R.id.order_img_car);
        TextView tv_time_title = holder.getView(R.id.tv_time_title);
        TextView tv_service = holder.getView(R.id.tv_service);
        // The item's image path is appended to a fixed host prefix. The placeholder is shown while
        // the image loads, and dontAnimate skips the transition when it arrives.
        Glide.with(order_img_car.getContext())
                .load("http://api.carwash.example/" + item.getCar_icon())
                .placeholder(R.mipmap.b40_image)
                .dontAnimate()
                .into(order_img_car);
        order_num.setText("订单号：" + item.getOrder_num());
        state.setText(item.getStatus_text());
        // The car line reads like [plate]brand type color, with single spaces between the last
        // three parts.
        order_tv_car_name.setText("[" + item.getCar_num() + "]" + item.getCar_brand() + " " + item.getCar_type() + " " + item.getCar_color());
        order_tv_car_all.setText(item.getTotal());
        LinearLayout stay_payment = holder.getView(R.id.stay_payment);
        LinearLayout stay_shipment = holder.getView(R.id.stay_shipment);
        LinearLayout stay_receiving = holder.getView(R.id.stay_receiving);
        LinearLayout stay_evaluate = holder.getView(R.id.stay_evaluate);

        TextView go_pay = holder.getView(R.id.go_pay);
        TextView cancel = holder.getView(R.id.cancel);
        TextView evaluate = holder.getView(R.id.evaluate);

        // Rows are recycled, so the status-dependent groups, the pay and evaluate buttons and the
        // delete view are reset to their defaults before the branches below turn on what the
        // status needs.
        stay_payment.setVisibility(View.GONE);
        stay_shipment.setVisibility(View.GONE);
        stay_receiving.setVisibility(View.GONE);
        stay_evaluate.setVisibility(View.GONE);

        go_pay.setVisibility(View.GONE);
        evaluate.setVisibility(View.GONE);
        holder.getView(R.id.del).setVisibility(View.VISIBLE);

        // Status codes are compared as strings. 0 or 1 shows the payment group with the pay
        // button, 8 shows the evaluation group with its button, and 5 only colours the text. 9
        // shows the evaluation group without its button, -6 shows it with the button and hides
        // delete, and 4 shows the payment group with cancel instead of pay.
        if (mDataList.get(position).getStatus().equals("1") || mDataList.get(position).getStatus().equals("0")) {
            stay_payment.setVisibility(View.VISIBLE);
            go_pay.setVisibility(View.VISIBLE);
            state.setTextColor(Color.parseColor("#fa912b"));
        } else if (mDataList.get(position).getStatus().equals("8")) {
            stay_evaluate.setVisibility(View.VISIBLE);
            evaluate.setVisibility(View.VISIBLE);
            state.setTextColor(Color.parseColor("#fa912b"));
        } else if (mDataList.get(position).getStatus().equals("5")) {
            state.setTextColor(Color.parseColor("#fa912b"));
        } else if (mDataList.get(position).getStatus().equals("9")) {
            // Codes 9 and -6 are the only ones that use the green status colour; every other code,
            // including unmatched ones, gets the orange one.
            state.setTextColor(Color.parseColor("#34ed50"));
            stay_evaluate.setVisibility(View.VISIBLE);
            evaluate.setVisibility(View.GONE);
        } else if (mDataList.get(position).getStatus().equals("-6")) {
            state.setTextColor(Color.parseColor("#34ed50"));
            stay_evaluate.setVisibility(View.VISIBLE);
            evaluate.setVisibility(View.VISIBLE);

            holder.getView(R.id.del).setVisibility(View.GONE);
        } else if (mDataList.get(position).getStatus().equals("4")) {
            state.setTextColor(Color.parseColor("#fa912b"));
            stay_payment.setVisibility(View.VISIBLE);
            cancel.setVisibility(View.VISIBLE);
            go_pay.setVisibility(View.GONE);
        } else {
            state.setTextColor(Color.parseColor("#fa912b"));
        }

        // Joins the wash type names with '+' and then drops the trailing '+', so names A and B
        // build "A+B+" and show "A+B". A null list leaves the text empty.
        List<WashCarAllBean.WashTypeBean> wash_type = item.getWash_type();
        String booking_name = "";
        if (wash_type != null) {
            Iterator<WashCarAllBean.WashTypeBean> iterator = item.getWash_type().iterator();
            while (iterator.hasNext()) {
                WashCarAllBean.WashTypeBean washTypeBean = iterator.next();
                booking_name = booking_name + washTypeBean.getBusines_name() + "+";
            }
        }

        // The last character is cut only when the joined text passes the non-empty check, because
        // the cut is right only once a name has been appended.
        order_service.setText(AppUtil.isNoEmpty(booking_name) ? booking_name.substring(0, booking_name.length() - 1) : booking_name);

        // Each row starts with the time visible and the service button hidden. The switch on the
        // status text then picks the time label, and unmatched text hides the time as INVISIBLE,
        // which keeps its space in the layout.
        order_time.setVisibility(View.VISIBLE);
        tv_service.setVisibility(View.GONE);
        String tv_time_title_str = "";
        switch (item.getStatus_text()) {
            case "待服务":
                tv_time_title_str = "预计开始：";
                tv_service.setVisibility(View.VISIBLE);
                // Only rows in the first status case get the service button, and a tap on it
                // reaches the callback without any row data.
                tv_service.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(callback != null){
                            callback.onServeceClick();
                        }
                    }
                });
                break;
            case "服务中":
                tv_time_title_str = "预计完成：";
                break;
            case "已完成":
            case "已服务":
                tv_time_title_str = "完成时间：";
                break;
            default:
                order_time.setVisibility(View.INVISIBLE);
                break;
        }
        tv_time_title.setText(tv_time_title_str);
        // The booking time is formatted as year-month-day hour:minute for every row, even when the
        // switch has made it invisible.
        order_time.setText(AppUtil.getDateTime(item.getBooking_time(), "yyyy-MM-dd HH:mm"));

        // Opens the details screen keyed by the item's did value.
        holder.getView(R.id.order).setOnClickListener(v -> {
            Intent toDetails = new Intent(mContext, WashCarOrderNewDetailsActivity.class);
            toDetails.putExtra("did", item.getDid());
            mContext.startActivity(toDetails);
        });

        holder.getView(R.id.order_1).setOnClickListener(this);
        // Passes the order number, re_class "2" and the whole item under "sear" inside a bundle
        // named "bound". The putSerializable call compiles only because the item type is
        // Serializable.
        holder.getView(R.id.evaluate).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, MineOrderEvaluateActivity.class);
            intent.putExtra("order_num", item.getOrder_num());
            intent.putExtra("re_class", "2");
            Bundle bundle = new Bundle();
            bundle.putSerializable("sear",item);
            intent.putExtra("bound",bundle);
            mContext.startActivity(intent);
        });


        holder.getView(R.id.cancel).setOnClickListener(v -> {
            // Each tap builds a new dialog and stores it in the field. The lambda's own parameter
            // shadows that field, so the handler dismisses through this.dialog.
            dialog = new OrderConfirmDialog(mContext, "确定要取消该订单吗？");
            dialog.setListener(dialog -> {
                Log.e("onDlgConfirm: ", "212315");
                this.dialog.dismiss();
                // The server reply removes the row that holds this order number at that moment.
                cancel(item.getOrder_num());
            });
            dialog.show();
        });

        holder.getView(R.id.del).setOnClickListener(v -> {
            // Delete goes through the same dialog flow as cancel, but it calls del, which uses the
            // delete endpoint.
            dialog = new OrderConfirmDialog(mContext, "确定要取消该订单吗？");
            dialog.setListener(dialog -> {
                Log.e("onDlgConfirm: ", "212315");
                this.dialog.dismiss();
                del(item.getOrder_num());
            });
            dialog.show();
        });

        holder.getView(R.id.confirm).setOnClickListener(v -> {
            // Confirming sends confirm_service, and the row is removed only when the server
            // returns code 0.
            dialog = new OrderConfirmDialog(mContext, "已为您服务再点击确认服务哦！");
            dialog.setListener(dialog -> {
                this.dialog.dismiss();
                confirm_service(item.getOrder_num());
            });
            dialog.show();
        });

        // The payment screen receives everything inside the "TAG_BUNDLE" bundle. use_coupon is
        // true only when the item's coupon field is non-empty.
        holder.getView(R.id.go_pay).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PaymentActivity.class);
            Bundle bun = new Bundle();
            bun.putString("total_price", item.getTotal());  //总价
            bun.putString("order_num", item.getOrder_num());
            bun.putString("page_type", WashCarOrderActivity.WASHCARORDERTYPE);
            bun.putBoolean("orderGoToPayment",true);
            bun.putString("order_type", "buy");
            bun.putBoolean("use_coupon", !TextUtils.isEmpty(item.coupon));
            intent.putExtra("TAG_BUNDLE", bun);
            mContext.startActivity(intent);
        });


    }



    @Override
    public void onClick(View v) {
    }

    /**
     * Matches by order number rather than by the bound position, because the reply can arrive
     * after the list has shifted. Only the first match is removed, and no match leaves the list
     * unchanged.
     */
    private void removeOrder(String order_num) {
        for (int i = 0; i < mDataList.size(); i++) {
            if (TextUtils.equals(order_num, mDataList.get(i).getOrder_num())) {
                remove(i);
                return;
            }
        }
    }

    /**
     * Parses the saved login JSON under "USERDATA" to get the token and uid, then sends the cancel
     * request. Every reply has its message toasted, and the row is removed only for code 0.
     */
    private void cancel(String order_num) {
        LoginBean.DataBean userdataBean = null;
        String USERDATA = MyShare.get(context).getString("USERDATA");
        if (AppUtil.isNoEmpty(USERDATA)) {
            userdataBean = new Gson().fromJson(MyShare.get(context).getString("USERDATA"), LoginBean.DataBean.class);
        }
        ApiUtil.INSTANCE.getApiService(context).out_car_order(userdataBean.getToken(), userdataBean.getUid(), order_num)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(context) {
                    @Override
                    protected void _onNext(CodeBean codeBean) {
                        MyLog.d(new Gson().toJson(codeBean));
                        MyToast.show(WashCarAllAdapter.this.context, codeBean.getMsg());
                        if (codeBean.getCode() == 0) {
                            WashCarAllAdapter.this.removeOrder(order_num);
                        }
                    }
                });
    }

    /**
     * Same flow as cancel, using the delete endpoint: each reply's message is toasted, and the row
     * is removed on code 0.
     */
    private void del(String order_num) {
        LoginBean.DataBean userdataBean = null;
        String USERDATA = MyShare.get(context).getString("USERDATA");
        if (AppUtil.isNoEmpty(USERDATA)) {
            userdataBean = new Gson().fromJson(MyShare.get(context).getString("USERDATA"), LoginBean.DataBean.class);
        }
        ApiUtil.INSTANCE.getApiService(context).del_car_order(userdataBean.getToken(), userdataBean.getUid(), order_num)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<CodeBean>(context) {
                    @Override
                    protected void _onNext(CodeBean codeBean) {
                        MyLog.d(new Gson().toJson(codeBean));
                        MyToast.show(WashCarAllAdapter.this.context, codeBean.getMsg());
                        if (codeBean.getCode() == 0) {
                            WashCarAllAdapter.this.removeOrder(order_num);
                        }

                    }
                });
    }

    /**
     * Uses the string-returning API service and parses the reply by hand. A nonzero code toasts
     * the server's msg, code 0 removes the row without a toast, and malformed JSON is only
     * printed.
     */
    private void confirm_service(String order_num) {
        LoginBean.DataBean userdataBean = null;
        String USERDATA = MyShare.get(context).getString("USERDATA");
        if (AppUtil.isNoEmpty(USERDATA)) {
            userdataBean = new Gson().fromJson(MyShare.get(context).getString("USERDATA"), LoginBean.DataBean.class);
        }
        Log.e("confirm_service: ", userdataBean.getUid());
        Log.e("confirm_service: ", order_num);
        ApiUtil.INSTANCE.getApiService_GetString(context).confirm_service(userdataBean.getToken(), userdataBean.getUid(), "2", order_num)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String codeBean) {
                        MyLog.d(new Gson().toJson(codeBean));
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(codeBean);
                            int code = jsonObject.getInt("code");
                            if (code != 0) {
                                String msg = jsonObject.getString("msg");
                                MyToast.show(WashCarAllAdapter.this.context, msg);
                            } else {
                                WashCarAllAdapter.this.removeOrder(order_num);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });

    }
    /**
     * Lets the host react to a service tap through a single no-argument method.
     */
    public interface Callback{
        void onServeceClick();
    }

}
