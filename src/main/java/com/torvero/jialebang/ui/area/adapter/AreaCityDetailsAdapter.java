/*
 * Lists Product names as tappable cells inside a city block and reports each tap to the
 * AreaActivity. The constructor registers the activity as the ItemClickListener, which requires
 * AreaActivity to implement that interface. A tap passes the clicked view and the Product bound to
 * that cell.
 */
package com.torvero.jialebang.ui.area.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ListBaseAdapter;
import com.torvero.jialebang.adapter.SuperViewHolder;
import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.area.bean.Product;

/**
 * 城市下适配器
 */
public class AreaCityDetailsAdapter extends ListBaseAdapter<Product> {
    private ItemClickListener itemClickListener;

    public AreaCityDetailsAdapter(AreaActivity context) {
        super(context);
        // Every instance reports to the same activity that supplied its Context;
        // setItemClickListener can replace the listener later.
        setItemClickListener(context);
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        final Product product = getDataList().get(position);

        TextView title = holder.getView(R.id.title);

        title.setText(product.name);

        title.setOnClickListener(v -> {
            // The Product is captured at bind time, so a recycled cell reports the item it was
            // last bound to.
            if (itemClickListener!=null) itemClickListener.onClickCity(v,product);
        });
        LinearLayout layout_content = holder.getView(R.id.layout_content);
        // The cast assumes the layout root sits directly inside the RecyclerView; the margins are
        // written into this existing params object.
        RecyclerView.LayoutParams params2 = (RecyclerView.LayoutParams) layout_content.getLayoutParams();
        // position % 3 gives the column in the three-column grid that AreaCityAdapter sets up; for
        // example, position 4 is column 1.
        int mod = position % 3;
        if(mod == 0){
            params2.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_5),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_8),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_5), 0);
        }else if(mod ==1){
            params2.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_5),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_8),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_5), 0);

        }else{
            params2.setMargins(mContext.getResources().getDimensionPixelSize(R.dimen.dp_5),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_8),
                    mContext.getResources().getDimensionPixelSize(R.dimen.dp_5), 0);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_list_item_product;
    }

    /**
     * The Product is delivered as Object, so the receiver must cast it.
     */
    public interface ItemClickListener{
        void onClickCity(View view ,Object object);
    }
}
