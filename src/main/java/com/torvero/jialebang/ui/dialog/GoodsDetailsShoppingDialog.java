/*
 * A bottom sheet for choosing a quantity and an optional spec for a goods item before confirming.
 * initView builds a wrapping flexbox grid of specs and wires the plus and minus buttons, which
 * keep the quantity in num and in the dlg_month text. initData shows the item's image, price and
 * number, clears any earlier spec choice, and switches those three views to a spec's values when
 * that spec is tapped. On confirm, the chosen SpecBean, stamped with the quantity, is set as the
 * dialog tag before the listener is called.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.GoodsDetailsShoppingDialogAdapter;
import com.torvero.jialebang.bean.GoodsDetailsCodeBean;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.utils.baseutils.MyToast;

public class GoodsDetailsShoppingDialog extends BaseDialog{

    private GoodsDetailsCodeBean.DataBean goodsBean;

    public GoodsDetailsShoppingDialog(Context context, GoodsDetailsCodeBean.DataBean bean){
        super( context );
        this.goodsBean = bean;
    }
    @Override
    protected int initLayoutId() {
        return R.layout.dlg_goodsdetailsshopping;
    }

    @Override
    protected void initWindow() {
        windowDeploy( -1, -2, Gravity.BOTTOM );
        setCancelable( true );
        setCanceledOnTouchOutside( true );
    }

    private RecyclerView recyclerView;
    private GoodsDetailsShoppingDialogAdapter dialogAdapter;

    @Override
    protected void initView() {
        recyclerView = getView( R.id.l_recycler_view );
        dialogAdapter = new GoodsDetailsShoppingDialogAdapter( getContext() );
        FlexboxLayoutManager manager = new FlexboxLayoutManager( getContext() );
        manager.setFlexDirection( FlexDirection.ROW );
        manager.setFlexWrap( FlexWrap.WRAP );
        manager.setAlignItems( AlignItems.STRETCH );
        recyclerView.setLayoutManager( manager );
        recyclerView.setAdapter( dialogAdapter );

        getViewAndClick(R.id.dlg_confirm);
        dlg_month = getView(R.id.dlg_month );
        // The starting quantity comes from the layout's text, so that text must be a decimal
        // integer, or Integer.valueOf throws NumberFormatException.
        num =  Integer.valueOf(dlg_month.getText().toString());
        dlg_add = getView(R.id.dlg_add );
        dlg_add.setOnClickListener( v -> {
            // The check is on num, while the new value is read back from the text and incremented.
            // For example, 98 becomes 99, and later taps stop there.
            if (num >= 99) {
                return;
            }
            num = Integer.valueOf(dlg_month.getText().toString()) + 1;
            dlg_month.setText(num+"");
        } );
        dlg_sub = getView(R.id.dlg_sub );
        dlg_sub.setOnClickListener( v -> {
            num =  Integer.valueOf(dlg_month.getText().toString());
            // The quantity never drops below zero: 1 becomes 0, and 0 stays 0.
            num = num > 0 ? num-1 : num;
            dlg_month.setText(num+"");
        } );
        ll_spec = getView(R.id.ll_spec );
        // The spec row becomes visible only when the item has at least one spec. Otherwise it
        // keeps its visibility from the layout.
        if (goodsBean.getSpec()!=null&&goodsBean.getSpec().size()>0){
            ll_spec.setVisibility(View.VISIBLE);
        }

        img_goods = getView(R.id.img_goods );
        txt_price = getView(R.id.txt_price );
        txt_num = getView(R.id.txt_num );
    }


    private TextView dlg_month,txt_price,txt_num;
    private ImageView dlg_add,img_goods;
    private ImageView dlg_sub;
    private int num;
    private LinearLayout ll_spec;

    @Override
    protected void initData() {
        if (goodsBean == null) {
            goodsBean = new GoodsDetailsCodeBean.DataBean();
        }
        // Every spec's check flag is cleared before the list is handed to the adapter, so no spec
        // starts out selected.
        for (GoodsDetailsCodeBean.DataBean.SpecBean specBean : goodsBean.getSpec()) {
            specBean.check = false;
        }
        dialogAdapter.addAll(goodsBean.getSpec());

        Glide.with(img_goods.getContext())
                .load("http://api.shop.example/"+goodsBean.getToppic())
                .placeholder( R.mipmap.b40_image)
                .dontAnimate()//去除系统默认补间动画
                .centerCrop()
                .into(img_goods);

        txt_price.setText("¥ "+goodsBean.getNew_price());
        txt_num.setText("编号： "+goodsBean.getNumber());

        // Tapping a spec replaces the item image, price and number with that spec's own values.
        // The values set on open are not restored afterwards.
        dialogAdapter.setOnOnItemListener(position -> {
            GoodsDetailsCodeBean.DataBean.SpecBean specBean = dialogAdapter.getDataList().get(position);
            Glide.with(img_goods.getContext())
                    .load("http://api.shop.example/"+specBean.getSpec_img())
                    .placeholder( R.mipmap.b40_image)
                    .dontAnimate()//去除系统默认补间动画
                    .centerCrop()
                    .into(img_goods);
            txt_price.setText("¥ "+specBean.getSpec_new_price());
            txt_num.setText("编号： "+specBean.getSpec_number());
        });
    }

    @Override
    protected void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.dlg_confirm:
                // A quantity of 0 is rejected with a toast, and the dialog stays open.
                if (num==0){
                    MyToast.show( getContext(), "数量不能为0" );
                    break;
                }
                GoodsDetailsCodeBean.DataBean.SpecBean specBean = null;
                // The first checked spec in adapter order is taken.
                for (GoodsDetailsCodeBean.DataBean.SpecBean checkSpec : dialogAdapter.getDataList()) {
                    if (checkSpec.check) {
                        specBean = checkSpec;
                        break;
                    }
                }
                // If the item has specs but none is checked, a toast asks for one and the dialog
                // stays open. If the item has no specs, a new SpecBean with an empty spec_id
                // stands in, so the listener always receives a SpecBean.
                if (specBean == null && goodsBean.getSpec().size()!=0) {
                    MyToast.show( getContext(), "请选择商品规格" );
                    break;
                }else {
                    if (specBean == null){
                        specBean = new GoodsDetailsCodeBean.DataBean.SpecBean();
                        specBean.setSpec_id( "" );
                    }
                }
                specBean.num = num;

                // The spec, with its num, travels to the listener as the dialog tag. When no
                // listener is set, nothing is reported and the dialog stays open.
                if (null != getListener()) {
                    setTag( specBean );
                    getListener().onDlgConfirm( this );
                    dismiss();
                }
                break;
        }

    }
}
