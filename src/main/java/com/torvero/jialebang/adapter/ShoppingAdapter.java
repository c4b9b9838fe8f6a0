/*
 * Binds shopping-cart rows and sends each user action to the one listener set through
 * setOnDelListener: swipe-delete, quantity minus and plus, item tap, and selection toggles.
 * Selection is stored in each bean's check field, so it survives row recycling and the caller can
 * read it back; the row view only mirrors it. The listener is optional, and each callback is
 * skipped when none is set.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.ShoppingAdapterBean;
import com.torvero.jialebang.view.SwipeMenuView;

public class ShoppingAdapter extends ListBaseAdapter<ShoppingAdapterBean.DataBeanX.DataBean> {
    private onSwipeListener mOnSwipeListener;

    public ShoppingAdapter(Context context) {
        super(context);
    }
    @Override
    public int getLayoutId() {
        return R.layout.adapter_shopping;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        ShoppingAdapterBean.DataBeanX.DataBean bean = getDataList().get(position);
        TextView text = holder.getView(R.id.goods_price);
        text.setText("¥" + bean.getC_price());
        // setFlags replaces every paint flag with strike-through alone, which is why anti-aliasing
        // is switched back on next.
        text.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        text.getPaint().setAntiAlias(true);
        // The item root must be a SwipeMenuView or the cast below throws. It is set up to swipe
        // left to reveal the delete button.
        Button btnDelete =holder.getView(R.id.btnDelete);
        ((SwipeMenuView)holder.itemView).setIos(false).setLeftSwipe(true);

        btnDelete.setOnClickListener(view->{
            if (mOnSwipeListener!=null){
                mOnSwipeListener.onDel(position);
            }
        });
        ImageView iv_sub = holder.getView(R.id.shopping_sub);
        ImageView iv_add = holder.getView(R.id.shopping_add);
        TextView tv_num = holder.getView(R.id.shopping_num);
        tv_num.setText(bean.getC_num());
        // The quantity view is passed along so the listener can update the shown count itself;
        // this adapter never changes c_num.
        iv_sub.setOnClickListener(v -> {
            if (mOnSwipeListener!=null){
                mOnSwipeListener.onSub(position,tv_num);
            }
        });

        iv_add.setOnClickListener(v -> {
            if (mOnSwipeListener!=null){
                mOnSwipeListener.onAdd(position,tv_num);
            }
        });

        // Setting the checked state from bean.check on every bind overwrites whatever state the
        // recycled view kept from its previous row.
        CheckBox goods_check=holder.getView(R.id.goods_check);
        if (bean.check){
            goods_check.setChecked(true);
        }else {
            goods_check.setChecked(false);
        }
        // When this listener runs, the CheckBox has already toggled itself, so isChecked gives the
        // new state to copy into the bean.
        goods_check.setOnClickListener(view->{
            if (goods_check.isChecked()){
                bean.check=true;
            }else {
                bean.check=false;
            }
            if(mOnSwipeListener!=null){
                mOnSwipeListener.onCheck(position,bean.check);
            }
        });
        // A tap anywhere in the check area flips bean.check and the box together. It then reports
        // the new value the same way a direct tap on the box does.
        holder.getView(R.id.ll_check).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bean.check){
                    goods_check.setChecked(false);
                    bean.check=false;
                }else {
                    goods_check.setChecked(true);
                    bean.check=true;
                }
                if(mOnSwipeListener!=null){
                    mOnSwipeListener.onCheck(position,bean.check);
                }
            }
        });

        ImageView imageView = holder.getView(R.id.goods_img);

        Glide.with(imageView.getContext())
                .load("http://api.example/" +bean.getC_g_image())
                .placeholder(R.mipmap.b40_image)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
        holder.<TextView>getView(R.id.goods_name).setText(bean.getC_g_name());
        holder.<TextView>getView(R.id.goods_info).setText(bean.getC_intro());
        holder.<TextView>getView(R.id.txt_new_price).setText("¥" + bean.getC_new_price());
        holder.getView(R.id.main_layout).setOnClickListener(v -> {
            if(mOnSwipeListener!=null){
                mOnSwipeListener.onItem(position);
            }
        });
    }

    public interface onSwipeListener {
        void onDel(int pos);
        void onSub(int pos, TextView textView);
        void onAdd(int pos, TextView textView);
        void onItem(int pos);
        void onCheck(int pos,boolean check);
    }

    public void setOnDelListener(onSwipeListener mOnSwipeListener) {
        this.mOnSwipeListener = mOnSwipeListener;
    }
}
