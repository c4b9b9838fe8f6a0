/*
 * Runs the repair-request screen, which has a personal tab and a public tab that each hold their
 * own repair-type list, appointment time, parts choice, remark and photo grid. The mode is read
 * from the visibility of v_select_public through isPublicSelected, so every shared handler (time
 * picker, photo result, amount, submit) writes into whichever tab is showing at that moment.
 * initData starts loadData, which picks the user's default or first address and then calls
 * loadDataTwo to fetch the repair types for that address's village. On submit, createOrder
 * Base64-encodes the current tab's photos, builds a form map and posts the order. A successful
 * order opens either the order list or the payment screen, then the activity finishes.
 */
package com.torvero.jialebang.ui.area;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bigkoo.pickerview.TimePickerView;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.MainTainDialogAdapter;
import com.torvero.jialebang.adapter.MaintainPictureAdapter;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AddressManageCodeBean;
import com.torvero.jialebang.bean.MaintainTypeBean;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.lib.bluetooth.util.DateUtils;
import com.torvero.jialebang.ui.address.AddressManageActivity;
import com.torvero.jialebang.ui.dialog.PhotographDialog;
import com.torvero.jialebang.ui.dialog.SelectPayTypeDialog;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.ui.order.MineOrderActivity;
import com.torvero.jialebang.ui.property.Second.PaymentActivity;
import com.torvero.jialebang.ui.web.ServiceAgreement2WebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报修维修
 */
public class MaintainActivity extends BaseActivity {
    /**
     * Two repair-type lists and two three-column photo grids, one of each per tab; all four are
     * wrapped in LRecyclerViewAdapter with pull refresh and load-more switched off.
     */
    private LRecyclerView recyclerView_type_private, recyclerView_type_public, recycler_pic_private, recycler_pic_public;
    private LRecyclerViewAdapter recyclerViewAdapter_type_private, recyclerViewAdapter_type_public, recyclerViewAdapter_picture_private,
            recyclerViewAdapter_picture_public;

    private View rl_select_private, rl_select_public, ll_public_buy, ll_public_has, ll_private_buy, ll_private_has, rl_select_private_date, rl_select_public_date, ll_maintain_private, ll_maintain_public;
    private TextView tv_title, tv_right, tv_public_date, tv_private_date, tv_amount,tv_address;
    private ImageView iv_back;
    private CheckBox cb_private_has, cb_private_buy, cb_public_has, cb_public_buy;
    private View v_select_private, v_select_public;
    private MainTainDialogAdapter typePrivateAdapter, typePublicAdapter;
    private MaintainPictureAdapter picPrivateAdapter, picPublicAdapter;
    private EditText et_public, et_private;
    /**
     * Chosen appointment times, null until the picker confirms a future time. Submit refuses to
     * continue while the current tab's value is null, and createOrder dereferences it without a
     * check.
     */
    private Date date_public, date_private;

    private SelectPayTypeDialog dialog;
    /**
     * parts_type_* hold one of the PARTS_* values, start at PARTS_NONE, and are changed only by
     * onCheckListener; submit rejects PARTS_NONE. The edit positions are selection bounds captured
     * by the text watchers.
     */
    private int editStart_public, editEnd_public, editStart_private, editEnd_private, parts_type_public = PARTS_NONE, parts_type_private = PARTS_NONE;
    /**
     * The text reported by the most recent beforeTextChanged of either description box; both
     * watchers share it.
     */
    private CharSequence temp;
    /**
     * One picker shared by both tabs; initTimePicker rebuilds it, and tab switches and onDestroy
     * dismiss it.
     */
    private TimePickerView pvTime;
    //报修维修的里
    public static final String MAINTAINACTIVITY_TYPE = "MAINTAINACTIVITY_TYPE";

    /**
     * Sent to the server as repairs_option and passed to loadDataTwo as the type; 1 is personal, 2
     * is public.
     */
    public static final int REPAIRS_OPTION_PRIVATE = 1;
    public static final int REPAIRS_OPTION_PUBLIC = 2;
    /**
     * PARTS_NONE means nothing is chosen yet; PARTS_HAS and PARTS_BUY are set by the checkboxes
     * and sent as part_status.
     */
    public static final int PARTS_NONE = 0;
    public static final int PARTS_HAS = 1;
    public static final int PARTS_BUY = 2;
    public static final int PARTS_NO = 3;

    /**
     * The data list most recently handed to a type adapter by loadDataTwo.
     */
    private List<MaintainTypeBean.DataBean> list;
    /**
     * The last successful repair-type responses. A non-zero code sets them back to null, so submit
     * then asks the user to choose a repair type. updateAmount and createOrder read the check flag
     * on each item.
     */
    private MaintainTypeBean bean_private, bean_public;


    @Override
    public int initLayoutId() {
        return R.layout.act_maintain;
    }


    /**
     * Finds and wires every view and builds the four adapters. initData depends on the photo
     * adapters created here, so this must run first.
     */
    @Override
    public void initView() {
        // Registers this activity in the app's activity list; onDestroy removes it again.
        getApp().getAct().add(this);
        tv_title = (TextView) getView(R.id.tv_title);
        iv_back = (ImageView) getView(R.id.iv_back);
        tv_right = (TextView) getView(R.id.tv_right);
        tv_title.setText("报修维修");
        iv_back.setOnClickListener(v -> onLeftClick());
        iv_back.setVisibility(View.VISIBLE);
        tv_right.setText("服务说明");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(v -> onRightClick(v));
        tv_address=getView(R.id.tv_address);
        tv_amount = getView(R.id.tv_amount);
        rl_select_private = getViewAndClick(R.id.rl_select_private);
        rl_select_public = getViewAndClick(R.id.rl_select_public);

        v_select_private = getView(R.id.v_select_private);
        v_select_public = getView(R.id.v_select_public);
        ll_maintain_private = getView(R.id.ll_maintain_private);
        ll_maintain_public = getView(R.id.ll_maintain_public);
        // The private-tab branch of onViewClick uses v_select_*, ll_maintain_* and tv_amount, so
        // this default click must stay below their lookups. At this point no type data has loaded,
        // so the amount shows "¥ 0.0".
        rl_select_private.performClick(); //设置默认为个人维修
        rl_select_private_date = getViewAndClick(R.id.rl_select_private_date);
        rl_select_public_date = getViewAndClick(R.id.rl_select_public_date);
        tv_private_date = getView(R.id.tv_private_date);
        tv_public_date = getView(R.id.tv_public_date);

        ll_public_buy = getViewAndClick(R.id.ll_public_buy);
        ll_public_has = getViewAndClick(R.id.ll_public_has);
        ll_private_buy = getViewAndClick(R.id.ll_private_buy);
        ll_private_has = getViewAndClick(R.id.ll_private_has);
        cb_private_buy = getViewAndClick(R.id.cb_private_buy);
        cb_private_has = getViewAndClick(R.id.cb_private_has);
        cb_public_buy = getViewAndClick(R.id.cb_public_buy);
        cb_public_has = getViewAndClick(R.id.cb_public_has);
        getViewAndClick(R.id.tv_submit);
        getViewAndClick(R.id.tv_change);

        // All four boxes share one listener, which turns a newly checked box into the matching
        // parts value.
        cb_public_has.setOnCheckedChangeListener(onCheckListener);
        cb_public_buy.setOnCheckedChangeListener(onCheckListener);
        cb_private_has.setOnCheckedChangeListener(onCheckListener);
        cb_private_buy.setOnCheckedChangeListener(onCheckListener);

        et_private = getView(R.id.et_private);
        // Caps the description at 200 characters. When the reported text is longer, the character
        // just before the cursor is deleted, the text is set again and the cursor goes back to the
        // old start. For example, typing the 201st character with the cursor at 201 deletes the
        // range 200 to 201.
        et_private.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart_private = et_private.getSelectionStart();
                editEnd_private = et_private.getSelectionEnd();
                if (temp.length() > 200) {
                    MyToast.show(context, "你输入的字数已经超过了限制！");
                    s.delete(editStart_private - 1, editEnd_private);
                    int tempSelection = editStart_private;
                    et_private.setText(s);
                    et_private.setSelection(tempSelection);
                }
            }
        });

        et_public = getView(R.id.et_public);
        et_public.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart_public = et_public.getSelectionStart();
                editEnd_public = et_public.getSelectionEnd();
                if (temp.length() > 200) {
                    MyToast.show(context, "你输入的字数已经超过了限制！");
                    s.delete(editStart_public - 1, editEnd_public);
                    int tempSelection = editStart_public;
                    et_public.setText(s);
                    et_public.setSelection(tempSelection);
                }
            }
        });

        // The personal photo grid. Taps on the add cell, on a photo and on delete arrive through
        // the adapter's listener.
        recycler_pic_private = getView(R.id.recycler_pic_private);
        recycler_pic_private.setLayoutManager(new GridLayoutManager(context, 3));
        picPrivateAdapter = new MaintainPictureAdapter(this);
        picPrivateAdapter.setOnCheckListener(new MaintainPictureAdapter.onCheckListener() {
            @Override
            public void onAdd() {
                // Enforces the five-photo limit before any camera or gallery flow starts.
                if (picPrivateAdapter.getDataList().size() >= 5) {
                    MyToast.show(context, "最多上传5张图片！");
                    return;
                }
                // A new CameraUtil is kept in the camera field so the permission and
                // activity-result callbacks can resume it. The photo comes back through
                // onCameraTakeSuccess or onCameraPickSuccess and then setPhoto.
                camera = new CameraUtil(MaintainActivity.this, MaintainActivity.this);
                new PhotographDialog(MaintainActivity.this, camera).show();
            }

            @Override
            public void onChck(int i) {
                // Passes every photo path to the viewer, opened at the tapped position. Tapping
                // the third of four photos sends index 2 and the title "3/4".
                ArrayList<ImageInfo> mlist = new ArrayList<>();
                for (int i1 = 0; i1 < picPrivateAdapter.getDataList().size(); i1++) {

                    ImageInfo info = new ImageInfo();
                    info.setPath(picPrivateAdapter.getDataList().get(i1).url);
                    mlist.add(info);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("TAG_DATA", mlist);
                bundle.putInt("TAG_INDEX", i);
                bundle.putString("TAG_TITLE", i + 1 + "/" + mlist.size());
                startAct(ImageActivity.class, bundle);
            }

            @Override
            public void onDel(int i) {
                // Removes by adapter position; the scratch list is rebuilt from the adapter on the
                // next setPhoto, so only the adapter's list needs changing.
                picPrivateAdapter.getDataList().remove(i);
                picPrivateAdapter.notifyDataSetChanged();
            }
        });
        recyclerViewAdapter_picture_private = new LRecyclerViewAdapter(picPrivateAdapter);
        recycler_pic_private.setAdapter(recyclerViewAdapter_picture_private);
        recycler_pic_private.setPullRefreshEnabled(false);
        recycler_pic_private.setLoadMoreEnabled(false);

        //公共维修
        recycler_pic_public = getView(R.id.recycler_pic_public);
        // The public grid mirrors the personal one, with the same five-photo limit and viewer
        // hand-off.
        recycler_pic_public.setLayoutManager(new GridLayoutManager(context, 3));
        picPublicAdapter = new MaintainPictureAdapter(this);
        picPublicAdapter.setOnCheckListener(new MaintainPictureAdapter.onCheckListener() {
            @Override
            public void onAdd() {
                if (picPublicAdapter.getDataList().size() >= 5) {
                    MyToast.show(context, "最多上传5张图片！");
                    return;
                }
                camera = new CameraUtil(MaintainActivity.this, MaintainActivity.this);
                new PhotographDialog(MaintainActivity.this, camera).show();
            }

            @Override
            public void onChck(int i) {
                ArrayList<ImageInfo> mlist = new ArrayList<>();
                for (int i1 = 0; i1 < picPublicAdapter.getDataList().size(); i1++) {

                    ImageInfo info = new ImageInfo();
                    info.setPath(picPublicAdapter.getDataList().get(i1).url);
                    mlist.add(info);
                }
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("TAG_DATA", mlist);
                bundle.putInt("TAG_INDEX", i);
                bundle.putString("TAG_TITLE", i + 1 + "/" + mlist.size());
                startAct(ImageActivity.class, bundle);
            }

            @Override
            public void onDel(int i) {
                picPublicAdapter.getDataList().remove(i);
                picPublicAdapter.notifyDataSetChanged();
            }
        });
        recyclerViewAdapter_picture_public = new LRecyclerViewAdapter(picPublicAdapter);
        recycler_pic_public.setAdapter(recyclerViewAdapter_picture_public);
        recycler_pic_public.setPullRefreshEnabled(false);
        recycler_pic_public.setLoadMoreEnabled(false);


        recyclerView_type_private = getView(R.id.l_recycler_view);
        // Each selection change in the type list recomputes the total; the Integer argument is not
        // used, and null is returned in place of Unit.
        typePrivateAdapter = new MainTainDialogAdapter(context, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                updateAmount();
                return null;
            }
        });
        recyclerViewAdapter_type_private = new LRecyclerViewAdapter(typePrivateAdapter);
        recyclerView_type_private.setAdapter(recyclerViewAdapter_type_private);
        recyclerView_type_private.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_type_private.setPullRefreshEnabled(false);
        recyclerView_type_private.setLoadMoreEnabled(false);

        recyclerView_type_public = getView(R.id.l_recycler_view_public);
        typePublicAdapter = new MainTainDialogAdapter(context, new Function1<Integer, Unit>() {
            @Override
            public Unit invoke(Integer integer) {
                updateAmount();
                return null;
            }
        });
        recyclerViewAdapter_type_public = new LRecyclerViewAdapter(typePublicAdapter);
        recyclerView_type_public.setAdapter(recyclerViewAdapter_type_public);
        recyclerView_type_public.setLayoutManager(new LinearLayoutManager(context));
        recyclerView_type_public.setPullRefreshEnabled(false);
        recyclerView_type_public.setLoadMoreEnabled(false);

    }

    /**
     * Creates the scratch photo lists that setPhoto later clears and refills, so they must exist
     * before any photo returns. Then starts the address request.
     */
    @Override
    public void initData() {
        picturePrivateList = new ArrayList<>();
        picPrivateAdapter.addAll(picturePrivateList);
        picturePublicList = new ArrayList<>();
        picPublicAdapter.addAll(picturePublicList);
        //请求网络
        loadData();
    }


    /**
     * Adds up the prices of the checked items of the visible tab's response. For example, checked
     * prices "30" and "15.5" show "¥ 45.5", and with no response it shows "¥ 0.0". Each checked
     * price must parse as a float.
     */
    private void updateAmount() {
        MaintainTypeBean bean;
        if (isPublicSelected()) {
            bean = bean_public;
        } else {
            bean = bean_private;
        }
        float amount = 0;
        if (bean != null) {
            for (MaintainTypeBean.DataBean data : bean.getData()) {
                if (data.check) {
                    amount += Float.valueOf(data.getPrice());
                }
            }
        }
        tv_amount.setText("¥ " + amount);
    }


    /**
     * Handles the tab switches, the parts choice pairs, the date rows, submit and address change.
     */
    @Override
    public void onViewClick(View v) {
        switch (v.getId()) {
            // Both tab branches must set v_select_*, because isPublicSelected reads it. The picker
            // is dismissed because its callback writes into whichever tab is showing at selection
            // time, so an open picker would otherwise fill the tab just switched to.
            case R.id.rl_select_private: //选择个人维修
                ll_maintain_private.setVisibility(View.VISIBLE);
                ll_maintain_public.setVisibility(View.GONE);
                rl_select_private.setSelected(true);
                rl_select_public.setSelected(false);
                v_select_private.setVisibility(View.VISIBLE);
                v_select_public.setVisibility(View.GONE);
                //隐藏掉时间选择器
                if (pvTime != null) {
                    pvTime.dismiss();
                }
                updateAmount();
                break;
            case R.id.rl_select_public: //选择公共维修
                ll_maintain_private.setVisibility(View.GONE);
                ll_maintain_public.setVisibility(View.VISIBLE);
                rl_select_private.setSelected(false);
                rl_select_public.setSelected(true);
                v_select_private.setVisibility(View.GONE);
                v_select_public.setVisibility(View.VISIBLE);
                //隐藏掉时间选择器
                if (pvTime != null) {
                    pvTime.dismiss();
                }
                updateAmount();
                break;
            /*****公共维修*****/
            case R.id.ll_public_buy:
                // The row and its checkbox act as a pick-one-of-two. Clicking a checkbox toggles
                // it before this handler runs, so setting it back to true keeps a checked box from
                // being cleared. The setChecked(true) call is what updates parts_type_*.
                cb_public_buy.setChecked(true);
                cb_public_has.setChecked(false);
                break;
            case R.id.cb_public_buy:
                cb_public_buy.setChecked(true);
                cb_public_has.setChecked(false);
                break;
            case R.id.ll_public_has:
                cb_public_buy.setChecked(false);
                cb_public_has.setChecked(true);
                break;
            case R.id.cb_public_has:
                cb_public_buy.setChecked(false);
                cb_public_has.setChecked(true);
                break;
            /*****个人维修*****/
            case R.id.ll_private_buy:
                cb_private_buy.setChecked(true);
                cb_private_has.setChecked(false);
                break;
            case R.id.cb_private_buy:
                cb_private_buy.setChecked(true);
                cb_private_has.setChecked(false);
                break;
            case R.id.ll_private_has:
                cb_private_buy.setChecked(false);
                cb_private_has.setChecked(true);
                break;
            case R.id.cb_private_has:
                cb_private_buy.setChecked(false);
                cb_private_has.setChecked(true);
                break;
            // Both date rows open the same picker; the result goes to the tab visible when the
            // time is confirmed.
            case R.id.rl_select_private_date:
            case R.id.rl_select_public_date:
                initTimePicker();
                break;
            case R.id.tv_submit:
                //真正提交订单
                if (isPublicSelected()) { //公共维修
                    if (date_public == null) {
                        MyToast.show(context, "请您预约上门时间！");
                        return;
                    }
                    if (parts_type_public == PARTS_NONE) {
                        MyToast.show(context, "请您选择配件类型！");
                        return;
                    }
                    if (addrBean == null) {
                        MyToast.show(context, "请选择地址！");
                        return;
                    }
                    createOrder(et_public.getText().toString(),false);
                } else { //个人维修
                    if (bean_private == null) {
                        MyToast.show(context, "请选择报修类型！");
                        return;
                    }
                    // ids keeps only the last checked id and is used just to test that something
                    // is checked; price totals the checked items again for the dialog.
                    String ids = "";
                    float price = 0;
                    for (MaintainTypeBean.DataBean data : bean_private.getData()) {
                        if (data.check) {
                            ids = data.getId();
                            price += Float.valueOf(data.getPrice());
                        }
                    }
                    if(AppUtil.isEmpty(ids)){
                        MyToast.show(context, "请选择报修类型！");
                        return;
                    }
                    if (date_private == null) {
                        MyToast.show(context, "请您预约上门时间！");
                        return;
                    }
                    if (parts_type_private == PARTS_NONE) {
                        MyToast.show(context, "请您选择配件类型！");
                        return;
                    }
                    // The dialog receives whether the total is zero, and its callback supplies the
                    // payment mode that createOrder sends and later uses to choose the next
                    // screen.
                    dialog=new SelectPayTypeDialog(this, price==0,(onlineMode) -> {
                    createOrder(et_private.getText().toString(),onlineMode);
                    return null;
                });  dialog.show();
                }
                    break;
            // Opens the address manager with request code 10001; the chosen address is read back
            // in onActivityResult.
            case R.id.tv_change: //修改地址
                Bundle bundle = new Bundle();
                bundle.putString("ADDRESSMANAGEACTIVITY_TYPE", MAINTAINACTIVITY_TYPE);
                Intent intent = new Intent(this, AddressManageActivity.class);
                intent.putExtra("TAG_BUNDLE", bundle);
                startActivityForResult(intent, 10001);
                break;
        }
    }

    /**
     * The single test for which tab is active, used by every handler that serves both tabs.
     */
    private boolean isPublicSelected() {
        return v_select_public.getVisibility() == View.VISIBLE;
    }


    /**
     * Returns early while the picker is showing, so there is never a second one. Otherwise it
     * builds a fresh picker, so each opening starts from the current time. Calendar months are
     * zero-based, so 11 in the end limit is December.
     */
    private void initTimePicker() {
        if (pvTime != null) {
            if (pvTime.isShowing()) {
                return;
            } else {
                pvTime.dismiss();
                pvTime = null;
            }
        }
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2100, 11, 28);
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // The lower limit is fixed when the picker is built and minutes move in 30-minute
                // steps, so a time before now can still be confirmed; this check rejects it.
                if (date.getTime() < System.currentTimeMillis()) {
                    MyToast.show(context, "选择的时间必须大于当前时间");
                    return;
                }
                String date_string = DateUtils.INSTANCE.format(date, "yyyy-MM-dd HH:mm");
                if (!isPublicSelected()) {
                    tv_private_date.setText(date_string);
                    date_private = date;
                } else {
                    tv_public_date.setText(date_string);
                    date_public = date;
                }
            }
        }, new TimePickerView.OnCancelListener() {
            @Override
            public void OnCancelListener(Date date, View v) {
            }
        }).setTitleColor(getResources().getColor(R.color.txt_orange2)).setTitleText("选择时间").setTitleBgColor(Color.WHITE).setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN).setLabel("年", "月", "日", "时", "分", "")
                .setDividerColor(getResources().getColor(R.color.divider_gray)).setCancelColor(getResources().getColor(R.color.txt_orange2)).setSubmitColor(getResources().getColor(R.color.txt_orange2)).setContentSize(16).setDate(selectedDate)
        .setRangDate(startDate, endDate).setMinuteStep(30).build();//时间间隔 30分钟
        pvTime.show();
    }

    /**
     * Fetches the user's addresses as a raw string. A missing code is read as 1, which counts as
     * failure. The default entry is used if there is one, otherwise the first entry. Null unit,
     * home and room names are blanked to "", the label and addrBean are set, and the village's
     * repair types are loaded. The request is kept under a key that onDestroy cancels.
     */
    private void loadData() {
        Disposable subscribe = ApiUtil.INSTANCE.getApiService_GetString(context).user_address(userDeta.getToken(), userDeta.getUid()).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>() {
            @Override
            protected void _onNext(String t) {
                MyLog.d(t);
                JSONObject jsonObject = AppUtil.getJson(t);
                if (jsonObject.optInt("code", 1) == 0) {
                    AddressManageCodeBean bean = new Gson().fromJson(t, AddressManageCodeBean.class);
                    AddressManageBean userAddressBean_default = null;
                    for (AddressManageBean addr : bean.getData()) {
                        // is_default arrives as text, so it is compared with the string "true";
                        // the first match wins.
                        if (addr.getIs_default().equals("true")) { //找到默认
                            userAddressBean_default = addr;
                            break;
                        }
                    }
                    if (userAddressBean_default != null) {
                        if (AppUtil.isEmpty(userAddressBean_default.getUnit_name())) {
                            userAddressBean_default.setUnit_name("");
                        }
                        if (AppUtil.isEmpty(userAddressBean_default.getHome_name())) {
                            userAddressBean_default.setHome_name("");
                        }
                        if (AppUtil.isEmpty(userAddressBean_default.getRoom_name())) {
                            userAddressBean_default.setRoom_name("");
                        }
                        tv_address.setText(userAddressBean_default.getAddress());
                        addrBean=userAddressBean_default;
                        if(AppUtil.isNoEmpty(userAddressBean_default.getVillage_id())){
                            loadDataTwo(userAddressBean_default.getVillage_id(),REPAIRS_OPTION_PRIVATE);
                        }
                    } else { //说明此时没有默认地址(取位置第一个代替)
                        // With no usable entry, addrBean stays null, and a public submit then
                        // stops at the address check.
                        if (bean.getData() == null || bean.getData().size() == 0 || bean.getData().get(0) == null) {
                            return;
                        } else {
                            AddressManageBean mAddressManageCodeBean = bean.getData().get(0);
                            if (mAddressManageCodeBean != null) {
                                if (AppUtil.isEmpty(mAddressManageCodeBean.getUnit_name())) {
                                    mAddressManageCodeBean.setUnit_name("");
                                }
                                if (AppUtil.isEmpty(mAddressManageCodeBean.getHome_name())) {
                                    mAddressManageCodeBean.setHome_name("");
                                }
                                if (AppUtil.isEmpty(mAddressManageCodeBean.getRoom_name())) {
                                    mAddressManageCodeBean.setRoom_name("");
                                }
                                tv_address.setText(mAddressManageCodeBean.getAddress());
                                addrBean=mAddressManageCodeBean;
                            }
                            if(AppUtil.isNoEmpty(mAddressManageCodeBean.getVillage_id())){
                                loadDataTwo(mAddressManageCodeBean.getVillage_id(),REPAIRS_OPTION_PRIVATE);
                            }

                        }
                    }
                } else {
                    MyToast.show(context, jsonObject.optString("msg"));
                }
            }
        });
        RxApiManager.get().add("Maintain_userAddress", subscribe);
    }


    /**
     * Static, so its value is shared by every instance. While it is empty, loadDataTwo returns
     * before touching the check flags.
     */
    private static String checkId="";
    /**
     * Loads the repair types for a village and stores the response in the slot chosen by type,
     * then hands its list to that tab's adapter. If checkId is set, only the item with that id is
     * marked checked. On a non-zero code it shows the server message and clears the slot. Every
     * call in this class passes REPAIRS_OPTION_PRIVATE.
     */
    private void loadDataTwo(String village_id,int type){
        Disposable subscribe = ApiUtil.INSTANCE.getApiService(context).get_repairs(village_id, type).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<MaintainTypeBean>(context) {
            @Override
            protected void _onNext(MaintainTypeBean t) {
                if(type==REPAIRS_OPTION_PRIVATE){
                    bean_private=t;
                    MyLog.d(new Gson().toJson(bean_private));
                    if(bean_private.getCode()==0) {
                        list=bean_private.getData();
                        typePrivateAdapter.setDataList(list);
                        if(!AppUtil.isNoEmpty(checkId)){
                            return;
                        }
                        for (MaintainTypeBean.DataBean data : typePrivateAdapter.getDataList()) { //循环所有子
                            if (data.getId().equals(checkId)) { //查到了要
                                data.check=true;
                            }else{
                                data.check=false;
                            }
                        }
                    }else{
                        MyToast.show(context,bean_private.getMsg());
                        bean_private=null;
                    }
                }else{
                    bean_public=t;
                    MyLog.d(new Gson().toJson(bean_public));
                    if(bean_public.getCode()==0) {
                        list=bean_public.getData();
                        typePublicAdapter.setDataList(list);
                        if(!AppUtil.isNoEmpty(checkId)){
                            return;
                        }
                        for (MaintainTypeBean.DataBean data : typePublicAdapter.getDataList()) { //循环所有子
                            if (data.getId().equals(checkId)) { //查到了要
                                data.check=true;
                            }else{
                                data.check=false;
                            }
                        }
                    }else{
                        MyToast.show(context,bean_public.getMsg());
                        bean_public=null;
                    }
                }
            }
        });
        RxApiManager.get().add("Maintain_loadData", subscribe);
    }
    /**
     * Runs in two stages. First, a Flowable reads each photo file of the visible tab and emits a
     * single JSON array of Base64 strings, or "" when there are none; any failure goes to onError.
     * Then flatMap builds the form map and returns the create_repairs request, whose string reply
     * is handled below.
     */
    private void createOrder(String remark,Boolean online_pay){
        Disposable subscribe = Flowable.create((FlowableOnSubscribe<String>) e -> {
            JSONArray jsonArray = new JSONArray();
            try {
                MaintainPictureAdapter adapter = isPublicSelected()?picPublicAdapter:picPrivateAdapter;
                if (adapter != null) {
                    for (int i = 0; i < adapter.getDataList().size(); i++) {
                            jsonArray.put(ComUtil.encodeBase64File(new File(adapter.getDataList().get(i).url)));
                    }
                }
                String value = "";
                if (jsonArray.length() > 0) {
                    value = jsonArray.toString();
                }
                e.onNext(value);
                e.onComplete();
            } catch (Exception ex) {
                ex.printStackTrace();
                e.onError(ex);
            }
        }, BackpressureStrategy.BUFFER).flatMap(picture -> {
            Map<String, String> map = new HashMap<>();
            if (isPublicSelected()) {
                // getTime gives milliseconds. For a 13-digit value, keeping the first 10 digits
                // gives whole seconds, so an input ending in ...123 ms loses those three digits.
                map.put("booking_time", String.valueOf(date_public.getTime()).substring(0, 10));
                map.put("part_status", String.valueOf(parts_type_public));
                map.put("type", "0");
            } else {
                map.put("booking_time", String.valueOf(date_private.getTime()).substring(0, 10));
                map.put("part_status", String.valueOf(parts_type_private));
                // Joins the checked ids with commas and drops the trailing one. Checked ids 3 and
                // 7 give "3,7". With none checked, no type key is sent.
                StringBuilder type = new StringBuilder();
                for (MaintainTypeBean.DataBean data : bean_private.getData()) {
                    if (data.check) {
                        type.append(data.getId()).append(",");
                    }
                }
                String s = type.toString();
                if (!TextUtils.isEmpty(s)) {
                    map.put("type", s.substring(0, s.length() - 1));
                }
            }
            map.put("repairs_option", isPublicSelected() ? String.valueOf(REPAIRS_OPTION_PUBLIC) : String.valueOf(REPAIRS_OPTION_PRIVATE));
            map.put("access_token", userDeta.getToken());
            map.put("device", "2");
            map.put("uid", userDeta.getUid());
            map.put("user_villages_id", addrBean.getId());
            // true is sent as "1" and false as "2".
            map.put("online_pay", online_pay?"1":"2");
            map.put("resource", "android");
            if (!TextUtils.isEmpty(remark)) {
                map.put("remark", remark);
            }
            // Photos are sent only when the first stage produced a non-empty array string.
            if (!TextUtils.isEmpty(picture)) {
                map.put("imgs", picture);
            }
            return ApiUtil.INSTANCE.getApiService_GetString(context).create_repairs(map);
        }).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<String>(context) {
            @Override
            protected void _onNext(String t) {
                MyLog.d(t);
                try {
                    JSONObject jsonObject=new JSONObject(t);
                    MyToast.show(context,jsonObject.optString("msg"));
                    if(jsonObject.optInt("code")==0){
                        if(!online_pay){ //无需支付
                            Bundle bundle = new Bundle();
                            bundle.putString("page_type", MAINTAINACTIVITY_TYPE);
                            startAct(MineOrderActivity.class,bundle);
                        }else{
                            Bundle bundle = new Bundle();
                            bundle.putString("total_price", tv_amount.getText().toString());
                            bundle.putString("page_type", MAINTAINACTIVITY_TYPE);
                            bundle.putString("order_type","buy");
                            bundle.putString("order_num",jsonObject.optJSONObject("data").optString("order_num"));
                            startAct(PaymentActivity.class, bundle);
                        }
                        finish();
                    }
                } catch (JSONException jsonException) {
                    jsonException.printStackTrace();
                }

            }
        });
        addSubscription(subscribe);

    }
    /**
     * Unregisters the activity and cancels its keyed requests. Dismissing the dialog and the
     * picker keeps them from outliving the window.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().removeThisAct(this);
        RxApiManager.get().cancel("Maintain_userAddress");
        RxApiManager.get().cancel("Maintain_loadData");
        RxApiManager.get().cancel("MainTain_confirm");
        if (dialog != null) {
            dialog.dismiss();
        }
        if (pvTime != null) {
            pvTime.dismiss();
        }
    }

    /**
     * 点击选择状态
     */
    private CompoundButton.OnCheckedChangeListener onCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isCheck) {
            // Only a newly checked box matters. The handlers in onViewClick always check one box
            // and uncheck the other, so the stored value matches the checked box. For example,
            // tapping the "buy" row sets PARTS_BUY (2).
            if (isCheck) {
                switch (compoundButton.getId()) {
                    case R.id.cb_public_has:
                        parts_type_public = PARTS_HAS;
                        break;
                    case R.id.cb_public_buy:
                        parts_type_public = PARTS_BUY;
                        break;
                    case R.id.cb_private_has:
                        parts_type_private = PARTS_HAS;
                        break;
                    case R.id.cb_private_buy:
                        parts_type_private = PARTS_BUY;
                        break;
                }
            }
        }
    };

    /**
     * Opens the service description web page, passing its flags and title in the bundle.
     */
    @Override
    public void onRightClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_AGREEMENT", "1");
        bundle.putString("SERVICE_AGREEMENT_TOP", "1");
        bundle.putString("title", "服务说明");
        startAct(ServiceAgreement2WebActivity.class, bundle);
    }

    /**
     * Scratch lists that setPhoto rebuilds from the adapter each time; initData creates them.
     */
    private ArrayList<WashCarOrderPictureBean> picturePrivateList,picturePublicList;

    /**
     * 摄像
     */
    @Override
    public void onCameraTakeSuccess(String picture) {
        setPhoto(picture);
    }

    /**
     * 相册
     */
    @Override
    public void onCameraPickSuccess(String picture) {
        setPhoto(picture);
    }

    /**
     * Ignores empty results and results containing "no jurisdiction". Otherwise it copies the
     * visible tab's current photos, compresses the new file, appends its path and hands the list
     * back. With two photos already present, the grid then shows three. If compression throws, the
     * photo is not added and the progress dialog is still closed.
     */
    public void setPhoto(String picture) {

        if (AppUtil.isEmpty(picture) || picture.contains("no jurisdiction")) {
            return;
        }

        MyLog.d(picture);
        if (isPublicSelected()) { //公共维修
            picturePublicList.clear();
            picturePublicList.addAll(picPublicAdapter.getDataList());
            buildProgressDialog(true);
            try {
                ComUtil.startCompress(picture, 50);
                picturePublicList.add(new WashCarOrderPictureBean(picture));
               cancelProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                cancelProgressDialog();
            }
            picPublicAdapter.setDataList(picturePublicList);
        } else { //个人维修
            picturePrivateList.clear();
            picturePrivateList.addAll(picPrivateAdapter.getDataList());
            buildProgressDialog(true);
            try {
                ComUtil.startCompress(picture, 50);
                picturePrivateList.add(new WashCarOrderPictureBean(picture));
                cancelProgressDialog();
            } catch (Exception e) {
                e.printStackTrace();
                cancelProgressDialog();
            }
            picPrivateAdapter.setDataList(picturePrivateList);
        }
    }


    /**
     * 权限处理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Re-reads the permission state instead of trusting grantResults. Code 2001 continues the
        // camera flow and code 2002 the gallery flow through the stored CameraUtil.
        switch (requestCode) {
            case 2001:
                // The denial message shows when the camera permission is missing. With it
                // granted, the camera flow continues.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启");
                } else {
                    MyLog.d("获取相机或文件读写权限成功");
                    if (null != camera) {
                        camera.onDlgCameraClick();
                    }
                }
                break;
            case 2002:
                // The gallery flow needs write access to storage; when that permission is still
                // missing, only the message is shown.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                } else {
                    MyLog.d("获取文件写权限成功");
                    if (null != camera) {
                        camera.onDlgPhotoClick();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the current CameraUtil first, so camera and gallery returns
        // reach it before the address branch below.
        super.onActivityResult(requestCode, resultCode, data);
        if (null != camera) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001://个人维修 地址
                    // The chosen address comes back under the MAINTAINACTIVITY_TYPE key. Its unit
                    // and home names are blanked, the label is updated, and the repair types are
                    // reloaded for the new village, which replaces the personal list.
                    addrBean = (AddressManageBean) data.getSerializableExtra(MAINTAINACTIVITY_TYPE);
                    if (AppUtil.isEmpty(addrBean.getUnit_name())) {
                        addrBean.setUnit_name("");
                    }
                    if (AppUtil.isEmpty(addrBean.getHome_name())) {
                        addrBean.setHome_name("");
                    }
                    tv_address.setText(addrBean.getAddress());
                    loadDataTwo(addrBean.getVillage_id(),REPAIRS_OPTION_PRIVATE);
                    break;
            }
        }
    }

    @Override
    protected boolean ownTitleBar() {
        return true;
    }
    /**
     * The selected address, null until loadData or an address result sets it; its id is sent as
     * user_villages_id.
     */
    AddressManageBean addrBean;
}
