/*
 * Shows a list of relative picture paths as thumbnails, loading each one with Glide from the fixed
 * server prefix, center-cropped and with rounded corners. onBindViewHolder stores each row's
 * position as the item view's tag. The click listener, set once per view holder, reads that tag
 * back at tap time and passes the index to whatever listener setOnItemListener registered.
 */
package com.torvero.jialebang.ui.goods.second.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EvaluatePictureAdapter extends RecyclerView.Adapter<EvaluatePictureAdapter.MyViewHolder> {

    Context context;

    /**
     * The adapter keeps the caller's list reference itself, so getItemCount and binding always
     * reflect that list's current contents.
     */
    ArrayList<String> list;

    public EvaluatePictureAdapter(Context context, ArrayList<String> list) {
        this.context = context;
        this.list = list;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.adapter_evaluatepic, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // CenterCrop runs before RoundedCornersTransformation(15, 0), which rounds the corners
        // with a 15-pixel radius and zero margin. The rounding is therefore applied to the cropped
        // square, not to the original bitmap.
        Glide.with(holder.iv_icon.getContext())
                .load("http://api.shop.example/" + list.get(position))
                .placeholder(R.mipmap.b38_image1)//占位图用的，请求地址图片没回来时，临时显示这个
                .dontAnimate()//强制不执行加载动画
                .transform(new CenterCrop(), new RoundedCornersTransformation(15, 0))
                .into(holder.iv_icon);

        // The tag is rewritten on every bind because holders are recycled, so a click reports the
        // row's current position rather than the one it had when the holder was created.
        holder.itemView.setTag(position);


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {


        View itemView;
        ImageView iv_icon;

        public MyViewHolder(View itemView) {
            super(itemView);

            this.itemView = itemView;


            iv_icon = (ImageView) itemView.findViewById(R.id.iv_icon);

            this.itemView.setOnClickListener(v -> {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onItem((int) itemView.getTag());
                }
            });

        }

    }

    /**
     * Receives tapped positions. It stays null until setOnItemListener is called, and until then
     * taps are ignored.
     */
    private onSwipeListener mOnSwipeListener;

    public void setOnItemListener(onSwipeListener onSwipeListener) {
        this.mOnSwipeListener = onSwipeListener;
    }

    public interface onSwipeListener {
        void onItem(int pos);
    }

}
