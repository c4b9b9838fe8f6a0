/*
 * Shows a grid of province abbreviations and hands the tapped one back to the caller. initView
 * builds the nine-column list and its click handler, and initData fills it from getData. A tap
 * stores the chosen string with setTag, fires the listener's onDlgConfirm, then closes the dialog.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.ItemDecoration.GridItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.ProvinceAdapter;
import com.torvero.jialebang.common.BaseDialog;

import java.util.ArrayList;

public class ProvinceDialog extends BaseDialog {
    private ProvinceAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private LRecyclerView recyclerView;
    private ArrayList<String> list;

    public ProvinceDialog(Context context){
        super(context);
    }

    @Override
    protected void initWindow() {
        windowDeploy(-1.0F, -2.0F, 80);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void initView() {
        getViewAndClick(R.id.fl_cancel);
        recyclerView = (LRecyclerView) getView(R.id.lr_list);
        // Nine columns fit getData's 36 entries: 33 abbreviations plus 3 padding entries make
        // exactly 4 full rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 9));
        adapter = new ProvinceAdapter(getContext());
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Refresh and load-more are off because the list is fixed and built locally.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        GridItemDecoration divider = new GridItemDecoration.Builder(getContext())
                .setHorizontal(R.dimen.default_divider_padding)
                .setVertical(R.dimen.default_divider_padding)
                .setColorResource(R.color.divider_gray)
                .build();
        recyclerView.addItemDecoration(divider);

        // position indexes the adapter's data list directly, so the tag is the string shown in the
        // tapped cell.
        recyclerViewAdapter.setOnItemClickListener((view, position) -> {
            setTag(adapter.getDataList().get(position));
            // setTag runs before onDlgConfirm so the listener, which receives this dialog, sees
            // the new value.
            getListener().onDlgConfirm(ProvinceDialog.this);
            dismiss();
        });
    }

    @Override
    protected void initData() {
        list = getData();
        adapter.setDataList(list);
    }

    @Override
    protected void onViewClick(View v) {
        // Only fl_cancel is registered for clicks here, so any click that arrives just closes the
        // dialog.
        dismiss();
    }


    /**
     * 返回省份简称列表
     */
    public ArrayList<String> getData(){
        // Builds a new list on each call; the order here is the display order, filled row by row.
        ArrayList<String> list = new ArrayList<>();
        list.add("京");
        list.add("沪");
        list.add("浙");
        list.add("苏");
        list.add("粤");
        list.add("鲁");
        list.add("晋");
        list.add("冀");
        list.add("豫");
        list.add("川");
        list.add("渝");
        list.add("辽");
        list.add("吉");
        list.add("黑");
        list.add("皖");
        list.add("鄂");
        list.add("湘");
        list.add("赣");
        list.add("闽");
        list.add("陕");
        list.add("甘");
        list.add("宁");
        list.add("蒙");
        list.add("津");
        list.add("贵");
        list.add("云");
        list.add("桂");
        list.add("琼");
        list.add("青");
        list.add("新");
        list.add("藏");
        list.add("港");
        list.add("澳");
        // These three entries pad the last row from 6 cells to 9.
        list.add("");
        list.add("");
        list.add("");
        return list;
    }



    @Override
    protected int initLayoutId() {
        return R.layout.dlg_province;
    }

}
