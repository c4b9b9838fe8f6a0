/*
 * Shows a swipeable history of parcels as rows with a date, a collection-state button, a name and
 * two thumbnails. Row actions change no data here: delete and confirm taps go, with the row
 * position, to the single listener set through setOnItemListener. Tapping a thumbnail builds a
 * two-image list from the same "|"-separated image string and opens ImageActivity on the tapped
 * image.
 */
package com.torvero.jialebang.ui.property.Second.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.view.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

public class ExpressHistoryAdapter extends ListBaseAdapter<ExpressHistoryBean> {

    /**
     * Null until setOnItemListener is called, and taps are ignored while it is null.
     */
    private onSwipeListener mOnSwipeListener;
    public ExpressHistoryAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_expresshistory;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ExpressHistoryBean bean = getDataList().get(position);

        final Button btnDelete = (Button) holder.getView(R.id.btnDelete);
        SwipeMenuView swipemenuview = (SwipeMenuView) holder.itemView;
        swipemenuview.setIos(false).setLeftSwipe(true);
        // The lambda captures the position at bind time, and that index is what the listener
        // receives.
        btnDelete.setOnClickListener(view -> {
            if (mOnSwipeListener!=null){
                mOnSwipeListener.onDel(position);
            }
        });

        TextView tvDate = (TextView) holder.getView(R.id.tv_date);
        // A non-empty mail_add_time must be all digits because Long.parseLong throws otherwise; it
        // is shown in parentheses in yy/MM/dd form, and an empty value clears the text so a
        // recycled row shows no old date.
        if (AppUtil.isNoEmpty(bean.getMail_add_time())){
            tvDate.setText("("+AppUtil.getDateTime(Long.parseLong(bean.getMail_add_time()),"yy/MM/dd")+")");
        }else {
            tvDate.setText("");
        }


        TextView tvState = (TextView) holder.getView(R.id.tv_state);
        //2已领取
        if (bean.getMail_state().equals("2")){
            tvState.setText("已领取");
            tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
            tvState.setTextColor(Color.parseColor("#999999"));
            tvState.setBackgroundColor(Color.parseColor("#ffffff"));
        }else {
            tvState.setText("确定领取");
            tvState.setTextSize(TypedValue.COMPLEX_UNIT_SP,13);
            tvState.setTextColor(Color.parseColor("#ffffff"));
            tvState.setBackgroundResource(R.drawable.btn_login);
        }
        // The confirm callback is wired in both states, so the listener also receives taps on rows
        // already collected.
        tvState.setOnClickListener(view -> {
            if (mOnSwipeListener!=null){
                mOnSwipeListener.onConfirm(position);
            }

        });

        TextView tvName = (TextView) holder.getView(R.id.tv_content);
        tvName.setText(bean.getMail_name());

        ImageView ivIcon1 = (ImageView) holder.getView(R.id.iv_icon1);
        ImageView ivIcon2 = (ImageView) holder.getView(R.id.iv_icon2);

        // Unlike ExpressAdapter there is no fallback image: a missing segment stays empty, and
        // Glide then requests just the host prefix.
        String imgs1 = "";
        String imgs2 = "";
        if (AppUtil.isNoEmpty(bean.getMail_img())) {
            String[] mails = bean.getMail_img().split("\\|");
            if (mails.length >= 1) {
                imgs1 = mails[0];
            }
            if (mails.length >= 2) {
                imgs2 = mails[1];
            }

        }

        Glide.with(ivIcon1.getContext())
                .load("http://api.homeservice.example/" + imgs1) // 图片地址
                // 图片加载时的显示
                .placeholder(R.mipmap.b31_bg1)
                // 取消动画
                .dontAnimate()
                .centerCrop()
                // 控件
                .into(ivIcon1);

        Glide.with(ivIcon2.getContext())
                .load("http://api.homeservice.example/" + imgs2) // 图片地址
                // 图片加载时的显示
                .placeholder(R.mipmap.b31_bg2)
                // 取消动画
                .dontAnimate()
                .centerCrop()
                // 控件
                .into(ivIcon2);
        ivIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean is fetched again at tap time with the bound position, and 1 or 2 marks
                // which thumbnail was tapped.
                checkImg(1,getDataList().get(position));
            }
        });
        ivIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkImg(2,getDataList().get(position));
            }
        });

    }

    /**
     * Here position is the 1-based image slot, not the row position. Both slots are always added,
     * even without a URL, so the viewer always gets two entries; tapping slot 2 gives TAG_INDEX 1
     * and title "2/2". The URLs are the raw paths, without the host prefix the thumbnails use.
     */
    private void checkImg(int position,ExpressHistoryBean bean) {
        String imgs1 = "";
        String imgs2 = "";
        if (AppUtil.isNoEmpty(bean.getMail_img())) {
            String[] mails = bean.getMail_img().split("\\|");
            if (mails.length >= 1) {
                imgs1 = mails[0];
            }
            if (mails.length >= 2) {
                imgs2 = mails[1];
            }
        }
        //查看大图
        List<ImageInfo> datas = new ArrayList<>();


        ImageInfo info1 = new ImageInfo();
        if (AppUtil.isNoEmpty(imgs1)){
            info1.setUrl(imgs1);
        }
        datas.add(info1);

        ImageInfo info2 = new ImageInfo();
        if (AppUtil.isNoEmpty(imgs2)){
            info2.setUrl(imgs2);
        }
        datas.add(info2);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("TAG_DATA", (ArrayList<? extends Parcelable>) datas);
        bundle.putInt("TAG_INDEX", position-1);//从0开始
        bundle.putString("TAG_TITLE", position+"/"+datas.size());//当前位置+总数

        Intent intent = new Intent(mContext, ImageActivity.class);
        intent.putExtra("TAG_BUNDLE", bundle);
        mContext.startActivity(intent);
    }

    /**
     * Holds one listener at a time: a new call replaces the previous one, and null turns the
     * callbacks off.
     */
    public void setOnItemListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    /**
     * Both callbacks receive the adapter position captured when the row was bound.
     */
    public interface onSwipeListener{
        void onDel(int pos);
        void onConfirm(int pos);
    }


}
