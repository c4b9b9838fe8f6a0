/*
 * Binds the user's saved cars: image, type names, plate and colour, purchase date, engine number,
 * mileage and a default-car checkbox. Any of the last three that is missing shows a 待补充
 * placeholder instead. Delete, edit, row tap and default selection are forwarded by position to
 * the onSwipeListener set through setOnDelListener, which carries out the change. The adapter
 * itself only shows a toast when the car is already the default.
 */
package com.torvero.jialebang.adapter;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.MineCarBean;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyToast;

public class MineCarAdapter extends ListBaseAdapter<MineCarBean> {

    /**
     * Stays null until setOnDelListener is called; every handler checks it, so taps before then
     * are ignored.
     */
    private onSwipeListener mOnSwipeListener;

    public MineCarAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.adapter_minecar;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        MineCarBean mineCarBean = getDataList().get(position);

        // Delete, edit and row taps follow one pattern: drop clicks that AppUtil.isFastClick
        // flags, then pass the position on.
        holder.getView(R.id.btnDelete).setOnClickListener(view -> {
            if (AppUtil.isFastClick()) {
                return;
            }
            if (null != mOnSwipeListener) {
                mOnSwipeListener.onDel(position);
            }
        });

        holder.getView(R.id.btnEdit).setOnClickListener(view -> {
            if (AppUtil.isFastClick()) {
                return;
            }
            if (null != mOnSwipeListener) {
                mOnSwipeListener.onEdit(position);
            }

        });

        ImageView car_picture = holder.getView(R.id.car_picture);
        Glide.with(car_picture.getContext())
                .load("http://api.shop.example/" + getDataList().get(position).getIcon())
                .placeholder(R.mipmap.e7_image1)
                .dontAnimate()
                .into(car_picture);
        TextView car_num = holder.getView(R.id.car_num);
        // The type and subtype names are joined with no separator, and the plate and colour are
        // separated by two spaces.
        car_num.setText(mineCarBean.getType_name()+ mineCarBean.getTypes_name());

        TextView car_number = holder.getView(R.id.car_number);
        car_number.setText("车牌号：" + mineCarBean.getCar_num()+"  "+mineCarBean.getCar_colour());

        TextView car_color = holder.getView(R.id.car_color);

        // An empty value and "0" both count as unknown. Any other value goes through
        // Long.parseLong, which throws for non-numeric text, and is then formatted as yyyy-MM-dd.
        if(AppUtil.isEmpty(mineCarBean.getBuy_time())||mineCarBean.getBuy_time().equals("0")){
            car_color.setText("购买时间：待补充");
        }else {
            car_color.setText("购买时间：" + AppUtil.getDateTime(Long.parseLong(mineCarBean.getBuy_time()), "yyyy-MM-dd"));
        }

//发动机号	engine_num
//行驶里程	car_km

        TextView tv_engine = holder.getView(R.id.tv_engine);
        // Engine number and mileage fall back to the placeholder only when AppUtil.isEmpty reports
        // them empty, with no "0" check like the purchase time.
        if(AppUtil.isEmpty(mineCarBean.getEngine_num())){
            tv_engine.setText("发动机号：待补充");
        }else {
            tv_engine.setText("发动机号：" + mineCarBean.getEngine_num());
        }

        TextView tv_km = holder.getView(R.id.tv_km);

        if(AppUtil.isEmpty(mineCarBean.getCar_km())){
            tv_km.setText("行驶里程：待补充");
        }else {
            tv_km.setText("行驶里程 " +  mineCarBean.getCar_km());
        }

        // Row taps go through the same fast-click filter before onItem receives the position.
        holder.getView(R.id.main_layout).setOnClickListener(view -> {

            if (AppUtil.isFastClick()) {
                return;
            }

            if (null != mOnSwipeListener) {
                mOnSwipeListener.onItem(position);
            }

        });

        CheckBox empty_check = holder.getView(R.id.empty_check);

        empty_check.setText("默认车辆");

        // Only is_default "1" checks the box; any other value, including "0", leaves it unchecked.
        empty_check.setChecked(mineCarBean.getIs_default().equals("1") ? true : false);

        // The CheckBox has already toggled itself when this runs. On the default car a tap
        // unchecks it, so the box is rechecked and a toast is shown. On another car a tap checks
        // it; the box is set back to unchecked and onDefault is called, so the checked state only
        // comes from the data on a later bind.
        empty_check.setOnClickListener(view ->{

            if(mineCarBean.getIs_default().equals("1")){
                MyToast.show(mContext,"已经是默认车辆！");
                empty_check.setChecked(true);
                return;
            }

            if (empty_check.isChecked()) {
                empty_check.setChecked(false);
                if (null != mOnSwipeListener) {
                    mOnSwipeListener.onDefault(position);
                }
            }
        });
    }


    public void setOnDelListener(onSwipeListener onSwipeListener) {
        mOnSwipeListener = onSwipeListener;
    }

    /**
     * Position-based callbacks for deleting a car, tapping its row, editing it and making it the
     * default.
     */
    public interface onSwipeListener {

        void onDel(int position);

        void onItem(int position);

        void onEdit(int position);

        void onDefault(int position);


    }


}
