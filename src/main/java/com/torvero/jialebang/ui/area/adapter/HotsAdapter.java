/*
 * Shows hot-city Products as cover-image-and-title cards. Data is handed over through setData, and
 * the count is zero until then. Each bound card is sized to wrap its content in width and fill its
 * parent in height.
 */
package com.torvero.jialebang.ui.area.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvero.jialebang.R;
import com.torvero.jialebang.ui.area.bean.Product;

import java.util.List;

/**
 * 热点城市
 */
public class HotsAdapter extends RecyclerView.Adapter<HotsAdapter.ProductViewHolder> {

    private Context context;
    private List<Product> products;

    public void setData(List<Product> products) {
        // Only the reference is swapped and nothing here notifies the RecyclerView, so the caller
        // must trigger a refresh.
        this.products = products;
    }

    @Override
    public ProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        context = parent.getContext();
        return new ProductViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hot_city, parent, false));
    }

    @Override
    public void onBindViewHolder(ProductViewHolder holder, int position) {
        Product product = products.get(position);
        holder.cover.setImageResource(product.coverResId);
        holder.title.setText(product.title);
        // New params replace the inflated layout's own, so the card is as wide as its content and
        // as tall as the list.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.itemView.setLayoutParams(params);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so onBindViewHolder is never reached before setData.
        return products != null ? products.size() : 0;
    }

    public static class ProductViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView title;

        ProductViewHolder(View view) {
            super(view);
            cover = view.findViewById(R.id.cover);
            title = view.findViewById(R.id.title);
        }
    }
}
