/*
 * Binds news list entries to rows. Each row gets a cover image from the server, the title, a
 * formatted publish time and the read count. A play icon shows only when the entry has a video
 * path.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.NewsListBean;
import com.torvero.jialebang.utils.AppUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NewsListAdapter extends ListBaseAdapter<NewsListBean.DataBeanX.DataBean> {

    public NewsListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_newslist;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        NewsListBean.DataBeanX.DataBean bean = getDataList().get(position);
        ImageView imageView = holder.getView(R.id.newslist_head);
        // The relative image path is appended to the server base address. CenterCrop runs before
        // the rounded-corner transform, so the 15-pixel corners are cut from the already cropped
        // image.
        Glide.with(imageView.getContext())
                .load("http://api.example/" + bean.getImg_path())
                .placeholder(R.mipmap.e8_image1)
                .dontAnimate()
                .transform(new CenterCrop(),new RoundedCornersTransformation(15, 0))
                .into(imageView);
        holder.<TextView>getView(R.id.newslist_title).setText(bean.getTitle());
        // add_time must be a numeric string, because Long.parseLong throws NumberFormatException
        // on null or non-digit text.
        holder.<TextView>getView(R.id.txt_time).setText(AppUtil.getDateTime(Long.parseLong(bean.getAdd_time()),"yyyy-MM-dd HH:mm"));
        holder.<TextView>getView(R.id.tv_read).setText(bean.getRead_count());
        ImageView imageView1 = holder.getView(R.id.capacityhome_play);
        if(AppUtil.isNoEmpty(bean.getVideo_path())){
            imageView1.setVisibility(View.VISIBLE);
        }else {
            imageView1.setVisibility(View.GONE);
        }

    }
}
