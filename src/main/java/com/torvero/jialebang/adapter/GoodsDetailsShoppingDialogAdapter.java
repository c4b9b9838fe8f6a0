/*
 * Lays out the product's spec options as checkbox chips that act as a single choice. The selection
 * lives in each SpecBean's check field; a click moves it, redraws the whole list and reports the
 * position to the listener set with setOnOnItemListener.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.google.android.flexbox.FlexboxLayoutManager;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.GoodsDetailsCodeBean;

/**
 * 商品详情购物对话框规格适配器
 */

public class GoodsDetailsShoppingDialogAdapter extends ListBaseAdapter<GoodsDetailsCodeBean.DataBean.SpecBean> {
    private onSwipeListener mOnSwipeListener;
    public GoodsDetailsShoppingDialogAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_goodsdetailsshoppingdialog;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        GoodsDetailsCodeBean.DataBean.SpecBean bean = getDataList().get(position);
        CheckBox cb = holder.getView(R.id.cb_county);
        if (bean.check) {
            cb.setChecked(true);
        } else {
            cb.setChecked(false);
        }
        cb.setText(bean.getSpec_name());

        // single choice: a checked spec stays checked, otherwise it replaces the previous one
        cb.setOnClickListener(view -> {
            // Clicking the spec that is already selected would uncheck it, so it is set back to
            // checked and no callback is sent.
            if (bean.check) {
                cb.setChecked(true);
            } else {
                for (GoodsDetailsCodeBean.DataBean.SpecBean specBean : getDataList()) {
                    specBean.check = false;
                }
                bean.check = true;


                // A full refresh is needed so the previously selected row redraws as unchecked.
                notifyDataSetChanged();

                if (mOnSwipeListener!=null){
                    mOnSwipeListener.onItem(position);
                }
            }

        });


        LinearLayout layoutMain = holder.getView(R.id.layout_main);
        // Inside a FlexboxLayoutManager each chip gets a flex grow of 1, so the chips stretch to
        // fill each line.
        if (layoutMain.getLayoutParams() instanceof FlexboxLayoutManager.LayoutParams) {
            FlexboxLayoutManager.LayoutParams params = (FlexboxLayoutManager.LayoutParams) layoutMain.getLayoutParams();
            params.setFlexGrow(1.0f);
        }

    }
    public interface onSwipeListener {
        void onItem( int pos);
    }
    public void setOnOnItemListener(onSwipeListener listener) {
        mOnSwipeListener = listener;
    }
}
