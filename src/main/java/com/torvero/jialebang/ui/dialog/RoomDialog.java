/*
 * Lets the user pick a single room from a four-column grid and confirm it. Tapping an item toggles
 * a check flag on the room beans so at most one is checked. A click on a registered view then
 * looks for that checked bean and passes it as the tag to the listener's onDlgConfirm, then
 * closes. When no room is checked it shows a toast and stays open.
 */
package com.torvero.jialebang.ui.dialog;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.RoomBean;
import com.torvero.jialebang.common.BaseDialog;
import com.torvero.jialebang.ui.area.adapter.RoomAdapter;
import com.torvero.jialebang.utils.baseutils.MyToast;

import java.util.List;

public class RoomDialog extends BaseDialog {

    private RoomAdapter adapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    LRecyclerView recyclerView;
    private List<RoomBean.DataBean> list;
    private String type = "";
    private String mCommunityId = "";

    public RoomDialog(Context context, List<RoomBean.DataBean> list) {
        super(context);
        this.list = list;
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
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        adapter = new RoomAdapter(getContext());
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        // Clears every flag, then sets the tapped bean to the opposite of its earlier state. For
        // example, tapping an already checked room leaves no room checked, while tapping another
        // room moves the check to it.
        adapter.setOnItemListener(position -> {
            RoomBean.DataBean b = adapter.getDataList().get(position);
            boolean wasChecked = b.check;
            for (RoomBean.DataBean bean : adapter.getDataList()) {
                bean.check = false;
            }
            if (wasChecked) {
                b.check = false;
            } else {
                b.check = true;
            }
            // The whole grid is redrawn because up to two cells changed.
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void initData() {
        adapter.setDataList(list);
    }

    @Override
    protected void onViewClick(View v) {
        // Takes the first checked bean; the item listener in initView keeps the count to at most
        // one.
        RoomBean.DataBean roomBean = null;
        for (RoomBean.DataBean bean : adapter.getDataList()) {
            if (bean.check) {
                roomBean = bean;
                break;
            }
        }
        if (roomBean == null) {
            // The toast asks the user to choose a room; returning here keeps the dialog open.
            MyToast.show(getContext(),"请选择房间号");
            return;
        }
        setTag(roomBean);
        getListener().onDlgConfirm(RoomDialog.this);
        dismiss();

    }

    @Override
    protected int initLayoutId() {
        return R.layout.dlg_room;
    }
}
