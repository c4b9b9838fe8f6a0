/*
 * Binds each mailbox record to a swipeable row with a delete button, a price button, a selection
 * checkbox, a status label and two images. The string status drives the row: "0" shows the
 * checkbox and lets it store the selection in the bean's check field, while "1" and "2" hide it
 * and answer a tap with a toast. Delete and price choices go to the onSwipeListener registered
 * through setOnDelListener; until one is set, those buttons do nothing. Tapping either image opens
 * ImageActivity on both pictures.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.EmailBean;
import com.torvero.jialebang.ui.dialog.EmailDialog;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.view.SwipeMenuView;

import java.util.ArrayList;

/**
 * 邮箱适配器
 */

public class EmailAdapter extends ListBaseAdapter<EmailBean.DataBean> {


    /**
     * Callbacks to the hosting screen: onDel receives the row position, and onGive receives the
     * position and the tag of the view picked in EmailDialog.
     */
    public interface onSwipeListener {
        void onDel(int pos);

        void onGive(int pos, String type);
    }

    private onSwipeListener mOnSwipeListener;

    public EmailAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_email;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        Button btnDelete = holder.getView(R.id.btnDelete);
        SwipeMenuView view = (SwipeMenuView)holder.itemView;
        view.setIos(false).setLeftSwipe(true);
        btnDelete.setOnClickListener(v -> {

            if (mOnSwipeListener != null) {
                mOnSwipeListener.onDel(position);
            }

        });
        EmailBean.DataBean bean=getDataList().get(position);


        TextView btn1=holder.getView(R.id.email_bottom_button);

        btn1.setOnClickListener(view1 -> {
            // The dialog opens only when the price list holds one to three entries; a null or
            // empty list, or one with four or more entries, makes the button do nothing.
            if (bean.getPrice() == null || bean.getPrice().size() <= 0||bean.getPrice().size() >=4) {
                return;
            }


            EmailDialog dialog=new EmailDialog(mContext,bean.getPrice());
            dialog.setListener(v -> {
                if (mOnSwipeListener != null) {
                    // The picked view's tag is cast to String, so a non-String tag on a clickable
                    // view in EmailDialog would throw ClassCastException here.
                    mOnSwipeListener.onGive(position,(String)v.getTag());
                }

            });
            dialog.show();


        });

        CheckBox checkBox=holder.getView(R.id.email_check);
        // The checked state comes from the bean rather than the view, so the selection survives
        // rebinding.
        checkBox.setChecked(bean.check);

        // The checkbox has already toggled when this runs; for status "0" the new state is copied
        // into the bean, and for "1" or "2" it is forced back to unchecked after a toast.
        checkBox.setOnClickListener(view2 -> {

            if(bean.getStatus().equals("0")){
                bean.check=checkBox.isChecked();
            }else if(bean.getStatus().equals("2")){
                MyToast.show(mContext,"代收已完成");
                checkBox.setChecked(false);
            }else if(bean.getStatus().equals("1")){
                MyToast.show(mContext,"代收进行中");
                checkBox.setChecked(false);
            }


        });
        if(bean.getStatus().equals("0")){
            checkBox.setVisibility(View.VISIBLE);
        }else if(bean.getStatus().equals("2")){
            checkBox.setVisibility(View.GONE);
        }else if(bean.getStatus().equals("1")){
            checkBox.setVisibility(View.GONE);
        }


        TextView time=holder.getView(R.id.email_time);
        time.setText(bean.getDate());



        TextView state=holder.getView(R.id.email_state);
        // Status "2" gets its own label and colour; "1" and "0" share the other colour, and any
        // other status keeps the label's previous text but still takes that colour.
        if ("2".equals(bean.getStatus())) {
            state.setText("已完成");
            state.setTextColor(Color.parseColor("#34ed50"));
        } else {
            if ("1".equals(bean.getStatus())) {
                state.setText("代收中");
            }

            if ("0".equals(bean.getStatus())) {
                state.setText("等待收");
            }
            state.setTextColor(Color.parseColor("#666666"));
        }


        ImageView imageView=holder.getView(R.id.email_tv1);
        imageView.setOnClickListener(view1 -> {
            ArrayList<ImageInfo> data = new ArrayList<>();

            ImageInfo info = new ImageInfo();
            info.setUrl(getDataList().get(position).getImg());
            data.add(info);

            ImageInfo info2 = new ImageInfo();
            info2.setUrl(getDataList().get(position).getImg2());
            data.add(info2);


            // Both pictures go into the list under TAG_DATA, with the starting index under
            // TAG_INDEX and the title under TAG_TITLE, all wrapped in one bundle under TAG_BUNDLE;
            // here the first picture opens with the title "1/2".
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("TAG_DATA", data);
            bundle.putInt("TAG_INDEX", 0);
            bundle.putString("TAG_TITLE", 1 + "/" + data.size());

            Intent intent = new Intent(mContext, ImageActivity.class);
            intent.putExtra("TAG_BUNDLE", bundle);
            mContext.startActivity(intent);
        });

        Glide.with(imageView.getContext())
                .load(bean.getImg())
                .dontAnimate()
                .centerCrop()
                .into(imageView);



        ImageView imageView2=holder.getView(R.id.email_tv2);
        imageView2.setOnClickListener(view1 -> {
            ArrayList<ImageInfo> data = new ArrayList<>();

            ImageInfo info = new ImageInfo();
            info.setUrl(getDataList().get(position).getImg());
            data.add(info);

            ImageInfo info2 = new ImageInfo();
            info2.setUrl(getDataList().get(position).getImg2());
            data.add(info2);


            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("TAG_DATA", data);
            // This is the same two-picture list as the first image, but it opens at index 1 with
            // the title "2/2".
            bundle.putInt("TAG_INDEX", 1);
            bundle.putString("TAG_TITLE", 2 + "/" + data.size());

            Intent intent = new Intent(mContext, ImageActivity.class);
            intent.putExtra("TAG_BUNDLE", bundle);
            mContext.startActivity(intent);
        });

        Glide.with(imageView2.getContext())
                .load(bean.getImg2())
                .dontAnimate()
                .centerCrop()
                .into(imageView2);
    }

    /**
     * The listener registered here receives both onDel and onGive.
     */
    public void setOnDelListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }
}
