/*
 * Binds goods reviews: avatar, name, date, content, a five-star rating shown by swapping images,
 * and a three-column grid of review pictures. Each review bean caches its own
 * EvaluatePictureAdapter and picture list, which are built the first time the row is bound and
 * reused after that; tapping a picture opens ImageActivity on all of that review's pictures at the
 * tapped index. The public adapter and list fields are overwritten on every bind, so they hold the
 * values of whichever row was bound last.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.EvaluateGoodsBean;
import com.torvero.jialebang.ui.goods.second.adapter.EvaluatePictureAdapter;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.utils.AppUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 商品评价适配器
 */

public class EvaluateGoodsAdapter extends ListBaseAdapter<EvaluateGoodsBean> {
    /**
     * Points to the picture adapter of the most recently bound review, not to any fixed row.
     */
    public EvaluatePictureAdapter adapter;
    public EvaluateGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_goodsdetailsevaluate;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        EvaluateGoodsBean bean = getDataList().get(position);

        ImageView head=holder.getView(R.id.comment_head);
        // The avatar path is appended to a fixed server address, and the placeholder image shows
        // while the picture loads.
        Glide.with(head.getContext())
                .load("http://api.appserver.example/"+getDataList().get(position).getU_avatar())
                .transform(new CircleCrop())
                .placeholder(R.mipmap.d_touxiang)
                .dontAnimate()
                .into(head);


        ImageView star1=holder.getView(R.id.star_1);
        ImageView star2=holder.getView(R.id.star_2);
        ImageView star3=holder.getView(R.id.star_3);
        ImageView star4=holder.getView(R.id.star_4);
        ImageView star5=holder.getView(R.id.star_5);
        ImageView[] starList = new ImageView[]{star1, star2, star3, star4, star5};
        // Every star is reset to the e6_xing image first, because a reused row may still show
        // images from another review.
        for (int i = 0; i < 5; i++) {
            starList[i].setImageResource(R.mipmap.e6_xing);
            starList[i].setVisibility(View.VISIBLE);
        }
        // For example, "2" keeps stars 0 and 1 as e6_xing and switches stars 2 to 4 to e6_xing_p;
        // "0" switches all five, and a value outside "0" to "4" leaves all five as e6_xing.
        switch (getDataList().get(position).getAppraise()) {
            case "1":
                for (int i = 1; i < 5; i++) {
                    starList[i].setImageResource(R.mipmap.e6_xing_p);
                }
                break;
            case "2":
                for (int i = 2; i < 5; i++) {
                    starList[i].setImageResource(R.mipmap.e6_xing_p);
                }
                break;
            case "3":
                for (int i = 3; i < 5; i++) {
                    starList[i].setImageResource(R.mipmap.e6_xing_p);
                }
                break;
            case "4":
                for (int i = 4; i < 5; i++) {
                    starList[i].setImageResource(R.mipmap.e6_xing_p);
                }
                break;
            case "0":
                for (int i = 0; i < 5; i++) {
                    starList[i].setImageResource(R.mipmap.e6_xing_p);
                }
                break;


        }

        TextView name=holder.getView(R.id.comment_name);
        TextView data=holder.getView(R.id.comment_data);
        TextView content=holder.getView(R.id.comment_content);
        name.setText(getDataList().get(position).getU_name());
        data.setText(getDataList().get(position).getDate());
        content.setText(getDataList().get(position).getContent());
        // The divider is hidden only under the last item of the list.
        if(getDataList().size()-1==position){
            holder.getView(R.id.v_line).setVisibility(View.GONE);
        } else {
            holder.getView(R.id.v_line).setVisibility(View.VISIBLE);
        }
        // the picture adapter is created once per item and cached on the bean
        if(bean.adapter==null){
            bean.list=new ArrayList<>();
            bean.adapter=new EvaluatePictureAdapter(mContext,bean.list);

            if(AppUtil.isNoEmpty(bean.getPictures())){
                // Pictures arrive as one string split on the pipe character, so "a.jpg|b.jpg"
                // gives two entries; when AppUtil.isNoEmpty rejects the value, the list stays
                // empty.
                String[] res=bean.getPictures().split("\\|");
                bean.list.addAll(Arrays.asList(res));
            }
            bean.adapter.setOnItemListener(position1 -> {
                ArrayList<ImageInfo> data1 = new ArrayList<>();

                for (int i = 0; i < bean.list.size(); i++) {
                    ImageInfo info = new ImageInfo();
                    info.setUrl(bean.list.get(i));
                    data1.add(info);
                }
                Intent intent = new Intent(mContext, ImageActivity.class);
                Bundle bundle = new Bundle();

                bundle.putParcelableArrayList("TAG_DATA", data1);
                // Tapping the second picture gives index 1 and the title "2/N", where N is the
                // number of pictures in this review.
                bundle.putInt("TAG_INDEX", position1);
                bundle.putString("TAG_TITLE", (position1 + 1) + "/" + data1.size());

                intent.putExtra("TAG_BUNDLE", bundle);
                mContext.startActivity(intent);
            });
        }
        adapter=bean.adapter;
        list=bean.list;

        RecyclerView recyclerView=holder.getView(R.id.lr_list);

        // A new three-column grid manager is set on every bind, while the adapter is the one
        // cached on the bean.
        GridLayoutManager layoutManager=new GridLayoutManager(mContext,3);

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

    }

    public List<String> list;
}
