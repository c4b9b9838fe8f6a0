/*
 * Shows a list of car brands grouped by initial letter, fetched in one server request, with a side
 * letter bar that scrolls the list and an optional five-column grid header of hot-selling brands.
 * initView builds both LRecyclerViews and inflates the header. initData fills the main adapter and
 * attaches the header only when the selling list is non-empty. Touching a letter shows a popup and
 * calls scrollLetter, which turns the letter into a layout position for moveToPosition. When the
 * target lies below the visible rows, the move and mIndex fields hand a second scroll to the
 * scroll listener once scrolling stops. Tapping a header brand opens CarModelActivity with that
 * brand's id and name.
 */
package com.torvero.jialebang.ui.mine.car;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.jdsjlzx.ItemDecoration.SpacesItemDecoration;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.github.jdsjlzx.view.CommonHeader;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.CarTypeAdapter;
import com.torvero.jialebang.adapter.CarTypeHeadAdapter;
import com.torvero.jialebang.bean.CarNameBean;
import com.torvero.jialebang.bean.CarTypeBean;
import com.torvero.jialebang.bean.SuoyingBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.view.LetterPop;
import com.torvero.jialebang.view.MyLetterView;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

public class CarTypeActivity extends BaseActivity implements MyLetterView.OnTouchingLetterChangedListener {
    private LRecyclerView recyclerView;
    private ArrayList<CarTypeBean> list;
    private CarTypeAdapter carTypeAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    /**
     * Set by moveToPosition only when the target lies past the last visible row. The scroll
     * listener clears it and calls moveToPosition(mIndex) again when scrolling goes idle.
     */
    private boolean move = false;
    /**
     * Layout position last chosen by scrollLetter, kept so the deferred second scroll knows where
     * to go.
     */
    private int mIndex = 0;

    private MyLetterView letterView;
    private LetterPop letterPop;

    /**
     * 热销
     */
    private ArrayList<CarNameBean> headList;
    private CarTypeHeadAdapter headAdapter;
    private LRecyclerView headRecyclerView;
    private LRecyclerViewAdapter headRecyclerViewAdapter = null;
    /**
     * Inflated once in initView but added to the main list's headers only in initData, and only
     * when the server returns hot-selling brands.
     */
    CommonHeader header;

    @Override
    public int initLayoutId() {
        return R.layout.act_cartype;
    }

    @Override
    public void initView() {
        setTitle("选择品牌");
        setHeaderLeft(R.mipmap.login_back);
        recyclerView = (LRecyclerView) getView(R.id.l_recycler_view);
        carTypeAdapter = new CarTypeAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(carTypeAdapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.addOnScrollListener(new LRecyclerViewListener());
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The whole brand list arrives in a single response, so pull-to-refresh and paging are
        // both turned off.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);

        letterView = findViewById(R.id.area_letterView);
        letterView.setOnTouchingLetterChangedListener(this);

        header = new CommonHeader(context, R.layout.act_cartype_head);


        // The hot-brand grid is found inside the header layout, not the activity layout, so it
        // needs the header view as its root.
        headRecyclerView = (LRecyclerView) getView(header, R.id.head_l_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
        headRecyclerView.setLayoutManager(layoutManager);
        headAdapter = new CarTypeHeadAdapter(context);
        headRecyclerViewAdapter = new LRecyclerViewAdapter(headAdapter);
        headRecyclerView.setAdapter(headRecyclerViewAdapter);
        int space = getResources().getDimensionPixelSize(R.dimen.dp_0);
        // The item decoration takes its column count from the layout manager, so it stays in step
        // with the five-column grid.
        headRecyclerView.addItemDecoration(SpacesItemDecoration.newInstance(space, space, layoutManager.getSpanCount(), Color.GRAY));
        headRecyclerView.setPullRefreshEnabled(false);
        headRecyclerView.setLoadMoreEnabled(false);
        headRecyclerView.setHasFixedSize(true);

        // The click position is used directly as an index into headList. Grid items exist only
        // after initData has filled headList, so the list is set before any click can arrive.
        headRecyclerViewAdapter.setOnItemClickListener((view, position) -> {
            Bundle bundle = new Bundle();
            bundle.putString("pid", headList.get(position).getId());
            bundle.putString("carname", headList.get(position).getName());
            startAct(CarModelActivity.class, bundle);
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the brand request registered under the same tag in initData. This keeps its
        // callback from touching adapters after the activity is gone.
        RxApiManager.get().cancel("changepingpai");
        // Undoes the registration that onCreate made in the app's activity list.
        getApp().removeThisAct(this);
    }


    @Override
    public void initData() {
        Disposable disposable = ApiUtil.INSTANCE.getApiService(context).Brand(userDeta.getToken(), userDeta.getUid())
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<SuoyingBean>() {
                    @Override
                    protected void _onNext(SuoyingBean bean) {
                        MyLog.d(new Gson().toJson(bean));
                        // Code 0 means success. Any other code only shows the server message, and
                        // both lists stay null.
                        if (bean.getCode() == 0) {
                            list = new ArrayList<>();
                            headList = new ArrayList<>();
                            list.addAll(bean.getData().getInitials());
                            headList.addAll(bean.getData().getSelling());
                            carTypeAdapter.addAll(list);
                            // Attaching the header raises getHeaderViewsCount, which scrollLetter
                            // adds when it converts a data index into a layout position.
                            if (headList.size() > 0) {
                                recyclerViewAdapter.addHeaderView(header);
                                headAdapter.addAll(headList);
                            }
                        } else {
                            MyToast.show(context, bean.getMsg());
                        }
                    }
                });
        // Stored under "changepingpai" so that onDestroy can cancel it.
        RxApiManager.get().add("changepingpai", disposable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getApp().getAct().add(this);
    }

    class LRecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Only the idle state ends a smooth scroll. Running the second pass here lets the row
            // that was first brought into view now be pulled up to the top.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && move) {
                move = false;
                moveToPosition(mIndex);
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }
    }

    private void showLetterPop(String selectStr) {
        if (letterPop == null) {
            letterPop = new LetterPop(this);
        }
        // The popup is anchored to the root layout, so it appears over the whole screen rather
        // than beside the letter bar.
        View ROOT = findViewById(R.id.main_layout);
        letterPop.show(ROOT, selectStr);
    }

    @Override
    public void onTouchingLetterEnd() {
        if (letterPop != null && letterPop.isShowing()) {
            letterPop.dismiss();
        }
    }

    @Override
    public void onTouchingLetterChanged(String s, float y, float x) {
        showLetterPop(s);
        // Lowercased so it can be compared with the lowercased initials in scrollLetter.
        scrollLetter(s.toLowerCase());
    }

    /**
     * 通过分组中的字母进行引导
     */
    private void scrollLetter(String s) {
        // With no data, or fewer than six brands, letter touches show the popup but never scroll.
        if (carTypeAdapter.getDataList() == null || carTypeAdapter.getDataList().size() < 6) {
            return;
        }

        // The hot-brand entry skips the search. It scrolls to position 1, right after the refresh
        // header, where the hot-brand header sits when it is attached.
        if (s.equals("热")) {
            mIndex = 1;
            moveToPosition(1);
            return;
        }

        int n = carTypeAdapter.getDataList().size();
        // Linear scan where the first brand whose initial matches wins. A letter with no brands
        // leaves the list where it is.
        for (int i = 0; i < n; i++) {
            if (carTypeAdapter.getDataList().get(i) instanceof CarTypeBean) {
                CarTypeBean contactModel = (CarTypeBean) carTypeAdapter.getDataList().get(i);
                if (TextUtils.equals(contactModel.getInitials().toLowerCase(), s)) {
                    //偏移刷新头和列表头部
                    i = i + 1 + recyclerViewAdapter.getHeaderViewsCount();
                    // For example, with the header attached, data index 0 becomes layout position 2.
                    mIndex = i;
                    moveToPosition(i);
                    return;
                }
            }
        }
    }


    private void moveToPosition(int position) {
        // First and last visible layout positions come from the first and last attached child
        // views.
        int firstItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(0));
        int lastItem = recyclerView.getChildLayoutPosition(recyclerView.getChildAt(recyclerView.getChildCount() - 1));
        // A target at or above the first visible row is scrolled into view directly, and it lands
        // at the top.
        if (position <= firstItem) {
            //当要置顶的项在当前显示的第一个项的前面时
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            //当要置顶的项已经在屏幕上显示时
            int indexDistance = position - firstItem;
            // Example: firstItem 3 and position 6 give child index 3. The list scrolls by that
            // child's top offset, so the row lands at the top edge.
            if (indexDistance >= 0 && indexDistance < recyclerView.getChildCount()) {
                int top = recyclerView.getChildAt(indexDistance).getTop();
                recyclerView.smoothScrollBy(0, top);
            }
        } else {
            //当要置顶的项在当前显示的最后一项的后面时
            //先让滑动到最后显示的项，在向下滚动一次，使要置顶的项能成为第一项
            recyclerView.smoothScrollToPosition(position);
            move = true;  //在addOnScrollListener内会对move判断
        }
    }


    @Override
    public void onViewClick(View view) {

    }
}
