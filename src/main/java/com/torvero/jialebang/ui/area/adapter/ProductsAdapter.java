/*
 * Lists Products by name as tappable rows. Taps go to the ItemClickListener set through
 * setItemClickListener, along with the clicked view and the bound Product. Data arrives through
 * setData, and each row's margins are derived from the padding_size_default dimension.
 */
package com.torvero.jialebang.ui.area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.ui.area.AreaActivity;
import com.torvero.jialebang.ui.area.bean.Product;

import java.util.List;

/**
 * 小区 适配器
 */
public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ProductViewHolder> {

    private List<Product> products;
    private Context context;
    private ItemClickListener itemClickListener;
    private AreaActivity activity;
    public ProductsAdapter(AreaActivity activity) {
        this.activity=activity;
    }

    public void setData(List<Product> products) {
        // Only the reference changes; the caller has to notify the RecyclerView for the rows to
        // update.
        this.products = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The Context is taken from the parent because onBindViewHolder needs it for resource
        // lookups, and holders are always created before they are bound.
        context = parent.getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.layout_list_item_product, parent, false);
        return new ProductViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        final Product product = products.get(position);

        holder.title.setText(product.name);

        holder.title.setOnClickListener(v -> {
            // Taps do nothing until a listener has been set.
            if (itemClickListener!=null) {
                itemClickListener.onClickCity(v,product);
            }
        });

        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The left margin is the full dimension and the other three sides get half of it. For
        // example, 15px gives 15, 7, 7, 7, because integer division drops the remainder.
        int margings = context.getResources().getDimensionPixelSize(R.dimen.padding_size_default);
        if (position%2 == 0){
            int ma = margings/2;
            params.setMargins(margings,ma,ma,ma);
        }else {
            int ma = margings/2;
            params.setMargins(margings,ma,ma,ma);
        }
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no bind happens before setData.
        return products != null ? products.size() : 0;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ProductViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface ItemClickListener{
        void onClickCity(View view ,Object object);
    }
}
