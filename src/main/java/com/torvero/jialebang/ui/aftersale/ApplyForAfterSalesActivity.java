/*
 * Shows an after-sales request form for one order and submits it. initData reads the launching
 * Intent's extras to pick one of three order kinds: a wash-car bean in a nested bundle, or a goods
 * or maintenance JSON string. It then fills the header views and may fix the request type. The
 * user picks a type from the wheel picker unless it is fixed, writes a reason of up to 200
 * characters and attaches photos through a grid whose last cell, while it has an empty url, opens
 * the camera dialog. commitData checks the form, sends the photos' base64 as a JSON array string
 * and, on success, opens the state screen and closes this one.
 */
package com.torvero.jialebang.ui.aftersale;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.AppForAfterSalesAdapter;
import com.torvero.jialebang.bean.GoodsOrderCodeBean;
import com.torvero.jialebang.bean.RepairsBean;
import com.torvero.jialebang.bean.WashCarAllBean;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.PhotographDialog;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.baseutils.ComUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyForAfterSalesActivity extends BaseActivity {
    /**
     * Views for the maintenance layout; initData shows maintain_view and hides the order card only
     * in the maintenance branch.
     */
    private TextView maintain_city,maintain_address,maintain_type,maintain_money;
    private FrameLayout type;
    private OptionsPickerView pvCustomOptions;
    /**
     * Shows the chosen or fixed request type label; the numeric code sent to the server lives in
     * apply_type_df.
     */
    private TextView apply_type;  //售后类型
    /**
     * Labels for the type picker, in wheel order; their index plus one becomes apply_type_df, so
     * order matters.
     */
    private ArrayList<DetaBean> list;
    private EditText et_miaoshu;
    private TextView tv_miaoshu;
    /**
     * Cursor positions saved in afterTextChanged, used to cut back the reason text when it passes
     * 200 characters.
     */
    private int editStart;
    private int editEnd;
    /**
     * Holds the CharSequence passed to beforeTextChanged; afterTextChanged reads its length for
     * the counter and the limit check.
     */
    private CharSequence temp;
    private View order_view;
    private TextView souhou_title,souhou_new_price,textView4;
    private TextView txt_price,txt_num,washcar_price;
    private ImageView souhou_img;
    private View maintain_view;

    private LRecyclerView recyclerView_picture;
    private AppForAfterSalesAdapter pictureAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;
    /**
     * Scratch buffer for setPhoto: it copies the adapter's items, is rebuilt on a worker thread,
     * handed back to the adapter and emptied.
     */
    private ArrayList<WashCarOrderPictureBean> pictureList;
    @Override
    public int initLayoutId() {
        return R.layout.act_applyforaftersales;
    }

    private String did;
    private String order_num;
    private String r_class;
    /**
     * Request type code: 0 means nothing chosen yet and blocks commitData; picker choices give 1
     * to 4, and initData may fix it to 1 or 4.
     */
    private int apply_type_df=0;

    @Override
    public void initView() {
        setTitle("申请售后");
        setHeaderLeft(R.mipmap.login_back);
        order_view  =(View) getView(R.id.order);
        maintain_view  =(View) getView(R.id.maintain_view);
        souhou_title  =(TextView) getView(R.id.souhou_title);
        souhou_new_price  =(TextView) getView(R.id.souhou_new_price);
        textView4  =(TextView) getView(R.id.textView4);
        txt_price  =(TextView) getView(R.id.txt_price);
        souhou_img  =(ImageView) getView(R.id.souhou_img);
        txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
        txt_price.getPaint().setAntiAlias(true);
        txt_price.setVisibility(View.GONE);
        txt_num  =(TextView) getView(R.id.txt_num);
        txt_num.setVisibility(View.GONE);
        washcar_price  =(TextView) getView(R.id.washcar_price);
        washcar_price.setVisibility(View.GONE);

        maintain_city  =(TextView) getView(R.id.maintain_city);
        maintain_address  =(TextView) getView(R.id.maintain_address);
        maintain_type  =(TextView) getView(R.id.maintain_type);
        maintain_money  =(TextView) getView(R.id.maintain_money);
        et_miaoshu = (EditText) getView(R.id.et_miaoshu);
        tv_miaoshu = (TextView) getView(R.id.tv_miaoshu);
        apply_type = (TextView) getView(R.id.apply_type);
        getViewAndClick(R.id.submit);
        type = (FrameLayout) getViewAndClick(R.id.type);

        // Keeps a "n/200" counter under the reason box and trims input that exceeds 200
        // characters.
        et_miaoshu.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }
            @Override
            public void afterTextChanged(Editable s) {
                editStart = et_miaoshu.getSelectionStart();
                editEnd = et_miaoshu.getSelectionEnd();
                // The counter uses temp's length, so it is refreshed on every edit, including the
                // one that trims the text.
                tv_miaoshu.setText(temp.length() + "/" + 200);
                // Example: with the cursor at 201 after typing past the limit, delete(200, 201)
                // removes the character just typed and the cursor is put back at 200.
                if (temp.length() > 200) {
                    MyToast.show(context,"你输入的字数已经超过了限制！");
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    // setText fires this watcher again; by then the length is no longer above 200,
                    // so the trim does not repeat.
                    et_miaoshu.setText(s);
                    et_miaoshu.setSelection(tempSelection);
                }
            }
        });


        //图片选择列表
        recyclerView_picture = (LRecyclerView) getView(R.id.picture_recyclerview);
        recyclerView_picture.setLayoutManager(new GridLayoutManager(context, 3));
        pictureAdapter = new AppForAfterSalesAdapter(this);
        // Clicks on the grid: the empty-url last cell adds a photo, any other cell opens the
        // viewer; onDel removes one photo.
        pictureAdapter.setOnCheckListener(new AppForAfterSalesAdapter.onCheckListener() {
            @Override
            public void onChck(int position) {
                // Only the last cell can be the add tile, and only while its url is empty; once
                // three photos fill the grid there is no such cell.
                if (position==pictureAdapter.getDataList().size() - 1 && AppUtil.isEmpty(pictureAdapter.getDataList().get(position).url)) {
                    // The helper is kept in camera so onActivityResult and
                    // onRequestPermissionsResult can forward to it later.
                    camera = new CameraUtil(ApplyForAfterSalesActivity.this, ApplyForAfterSalesActivity.this);
                    new PhotographDialog(ApplyForAfterSalesActivity.this, camera).show();
                } else {
                    // Collects only cells with a url, so the add tile never reaches the image
                    // viewer.
                    ArrayList<ImageInfo> list = new ArrayList<>();
                    for (int index = 0; index < pictureAdapter.getDataList().size(); index++) {
                        if(AppUtil.isNoEmpty(pictureAdapter.getDataList().get(index).url)){
                            ImageInfo info = new ImageInfo();
                            info.setPath(pictureAdapter.getDataList().get(index).url);
                            list.add(info);
                        }
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("TAG_DATA", list);
                    // The viewer starts from index 1 with a "1/n" title, whichever cell was
                    // tapped.
                    bundle.putInt("TAG_INDEX", 1);
                    bundle.putString("TAG_TITLE", "1/" + list.size());
                    startAct(ImageActivity.class, bundle);
                }
            }

            @Override
            public void onDel(int position) {
                pictureAdapter.getDataList().remove(position);
                int size = pictureAdapter.getDataList().size();
                // Puts the add tile back when the list empties or ends with a real photo. Example:
                // three photos and no tile, delete one → two photos, last has a url → tile
                // appended.
                if (size == 0 || AppUtil.isNoEmpty(pictureAdapter.getDataList().get(size - 1).url)) {
                    pictureAdapter.getDataList().add(new WashCarOrderPictureBean(""));
                }
                pictureAdapter.notifyDataSetChanged();

            }
        });
        // Wraps the adapter for LRecyclerView; pull-to-refresh and load-more are switched off
        // because the grid is a fixed local list.
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        recyclerView_picture.setPullRefreshEnabled(false);
        recyclerView_picture.setLoadMoreEnabled(false);

    }

    @Override
    public void initData() {
        // Builds the four picker labels before the picker is created, since initCustomOptionPicker
        // hands this list to setPicker.
        list = new ArrayList<>();
        list.add(new DetaBean(getResources().getString(R.string.jintuihuo)));
        list.add(new DetaBean(getResources().getString(R.string.tuikuantuihuo)));
        list.add(new DetaBean(getResources().getString(R.string.huanhuo)));
        list.add(new DetaBean(getResources().getString(R.string.qita)));
        initCustomOptionPicker();

        //图片组件
        pictureList = new ArrayList<>();
        // The grid starts with a single empty-url cell, the add tile.
        pictureList.add(new WashCarOrderPictureBean(""));
        pictureAdapter.addAll(pictureList);

        // Wash-car branch: needs did, order_num and r_class extras plus a WashCarAllBean under
        // "sear" in the "bound" bundle. It is checked first, so it wins when several sets of
        // extras are present.
        if(getIntent()!=null&&getIntent().getStringExtra("did")!=null&&getIntent().getStringExtra("order_num")!=null&&getIntent().getStringExtra("r_class")!=null&&getIntent().getExtras()!=null&&getIntent().getExtras().getBundle("bound")!=null&&getIntent().getExtras().getBundle("bound").getSerializable("sear")!=null){
            did =  getIntent().getStringExtra("did");
            order_num =  getIntent().getStringExtra("order_num");
            r_class =  getIntent().getStringExtra("r_class");
            //洗车单
            WashCarAllBean washCarAllBean= (WashCarAllBean) getIntent().getExtras().getBundle("bound").getSerializable("sear");
            Log.e("washCarAllBean---->",washCarAllBean.toString());
            type.setVisibility(View.GONE);
            // The type picker is hidden and the code fixed at 4 for wash-car orders.
            apply_type_df = 4;

            txt_price.setVisibility(View.GONE);
            // The total is shown only when non-empty; the struck-through price stays hidden for
            // this kind.
            if(AppUtil.isNoEmpty(washCarAllBean.getTotal())){
                washcar_price.setText("¥"+washCarAllBean.getTotal());
                washcar_price.setVisibility(View.VISIBLE);
            }

            souhou_title.setText(washCarAllBean.getCar_num());
            souhou_new_price.setText(washCarAllBean.getCar_type());
            textView4.setText(washCarAllBean.getCar_color());
            Glide.with(this).load(washCarAllBean.getCar_img())
                    .placeholder(R.mipmap.b40_image)
                    .dontAnimate()
                    .centerCrop()
                    .into(souhou_img);

        }else if(getIntent()!=null&&getIntent().getStringExtra("order_num")!=null&&getIntent().getStringExtra("r_class")!=null&&getIntent().getStringExtra("marketAllJson")!=null){
            //商城订单
            Gson gson = new Gson();
            GoodsOrderCodeBean.DataBean.GoodsBean marketAllJson = gson.fromJson(getIntent().getStringExtra("marketAllJson"), GoodsOrderCodeBean.DataBean.GoodsBean.class);
            did = marketAllJson.getDid();
            order_num =  getIntent().getStringExtra("order_num");
            r_class =  getIntent().getStringExtra("r_class");

             // A g_type extra fixes the type label, detaches the picker click and sets code 1;
             // without it the user must still choose.
             if(getIntent().getStringExtra("g_type")!=null){
                 apply_type.setText(getIntent().getStringExtra("g_type"));
                 type.setOnClickListener(null);
                 apply_type_df = 1;
             }
            // The quantity is shown only when it is not the string "0".
            if(!marketAllJson.getNum().equals("0")){
                txt_num.setVisibility(View.VISIBLE);
                txt_num.setText("×"+marketAllJson.getNum());
            }
            souhou_title.setText(marketAllJson.getG_name());
            souhou_new_price.setText("¥"+marketAllJson.getNew_price());
            txt_price.setText("¥"+marketAllJson.getPrice());
            txt_price.setVisibility(View.VISIBLE);
            textView4.setText(marketAllJson.getG_intro());
            // The image path from the item is appended to a fixed base address before loading,
            // with rounded corners.
            Glide.with(this).load("http://api.example/"+marketAllJson.getG_img())
                    .placeholder(R.mipmap.b40_image)
                    .dontAnimate()
                    .transform(new CenterCrop(),new RoundedCornersTransformation(5,0))
                    .into(souhou_img);
        }else if(getIntent()!=null&&getIntent().getStringExtra("order_num")!=null&&getIntent().getStringExtra("r_class")!=null&&getIntent().getStringExtra("maintainAllJson")!=null){
            //保养订单
            Gson gson = new Gson();
            RepairsBean.DataBeanX.DataBean maintainAllJson = gson.fromJson(getIntent().getStringExtra("maintainAllJson"), RepairsBean.DataBeanX.DataBean.class);
            did = maintainAllJson.getId();
            order_num =  getIntent().getStringExtra("order_num");
            r_class =  getIntent().getStringExtra("r_class");
            apply_type_df = 4;
            if(getIntent().getStringExtra("g_type")!=null){
                apply_type.setText(getIntent().getStringExtra("g_type"));
                type.setOnClickListener(null);
                apply_type_df = 1;
                setTitle("申请退款");
            }
            maintain_view.setVisibility(View.VISIBLE);
            // Swaps the goods/wash-car card for the maintenance card and hides the type row, so
            // the picker cannot be opened here.
            order_view.setVisibility(View.GONE);
            type.setVisibility(View.GONE);

            maintain_city.setText(maintainAllJson.getD_village_name());
            maintain_address.setText(String.format("%s",maintainAllJson.getO_addr()));
            maintain_type.setText(maintainAllJson.getD_service_type());
            maintain_money.setText("¥"+maintainAllJson.getO_price());


        }

    }


    /**
     * Sends the request using did, order_num and r_class from initData. When no branch matched
     * they stay null, but the type and reason checks below still apply.
     */
    public void commitData(){
        if(apply_type_df==0){
            MyToast.show(context,"请选择申请类型！");
            return;
        }
        if(AppUtil.isEmpty(et_miaoshu.getText().toString())){
            MyToast.show(context,"请填写申请原因！");
            return;
        }

        String g_img_lits = "";
        JSONArray array = new JSONArray();
        // Only cells with a url contribute their base64; the empty add tile is skipped.
        for (int i = 0; i < pictureAdapter.getDataList().size(); i++) {
            if(AppUtil.isNoEmpty(pictureAdapter.getDataList().get(i).url)){
                array.put(pictureAdapter.getDataList().get(i).base64);
            }

        }
        // An empty JSONArray serialises as "[]" (length 2), so with no photos an empty string is
        // sent instead.
        g_img_lits = array.toString().length() > 2 ? array.toString() : "";
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .for_after_sales(userDeta.getToken(),userDeta.getUid(),
                        did,
                        order_num,
                        r_class,
                        "" + apply_type_df,
                        et_miaoshu.getText().toString(),
                        g_img_lits,"2")
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(new Gson().toJson(s));
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // The server message is shown whatever the code; only code 0 moves on
                            // to the state screen.
                            MyToast.show(context, jsonObject.getString("msg"));
                            if (jsonObject.getInt("code") == 0) {
                                Intent intent=new Intent(ApplyForAfterSalesActivity.this, ApplyForAfterSalesStateActivity.class);
                                intent.putExtra("id",jsonObject.optJSONObject("data").optString("id"));
                                // Marks the order kind for the state screen in the same order
                                // initData checks it: wash-car "2", goods "1", maintenance "3".
                                if(getIntent().getExtras()!=null&&getIntent().getExtras().getBundle("bound")!=null&&getIntent().getExtras().getBundle("bound").getSerializable("sear")!=null){
                                    intent.putExtra("type","2");
                                }else if(getIntent().getStringExtra("marketAllJson")!=null){
                                    intent.putExtra("type","1");
                                }else if(getIntent().getStringExtra("maintainAllJson")!=null){
                                    intent.putExtra("type","3");
                                }
                                startActivity(intent);
                                // Closes this form so going back from the state screen skips it.
                                finish();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Registered under the class name so onDestroy can cancel the request if the screen closes
        // first.
        RxApiManager.get().add("ApplyForAfterSalesActivity", disposable);
    }


    @Override
    public void onViewClick(View v) {
        switch (v.getId()){
            case R.id.submit:
                commitData();
                break;
            case R.id.type:
                // Reachable only while the type row still has its click listener; initData removes
                // it when g_type is given.
                pvCustomOptions.show();
                break;
        }
    }


    @Override
    public void onCameraTakeSuccess(String path) {
        setPhoto(path);
    }

    @Override
    public void onCameraPickSuccess(String path) {
        setPhoto(path);
    }
    /**
     * Adds one photo to the grid. Paths that are empty or contain "no jurisdiction" are ignored.
     */
    public void setPhoto(String path) {
        if (AppUtil.isEmpty(path) || path.contains("no jurisdiction")) {
            return;
        }
        // The adapter holds at most three cells, so this check passes until three photos are
        // stored.
        if (pictureAdapter.getDataList().size() < 4) {
            try {
                MyLog.d(path);
                pictureList.clear();
                pictureList.addAll(pictureAdapter.getDataList());
                // The adapter is emptied while the image is encoded off the main thread; the items
                // wait in pictureList.
                pictureAdapter.clear();
                buildProgressDialog(true);
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            if (pictureList.size() != 0) {
                                // Drops the last cell, the add tile, before appending the new
                                // photo.
                                pictureList.remove(pictureList.size() - 1);
                            }
                            pictureList.add(new WashCarOrderPictureBean(path, ComUtil.encodeBase64File(new File(path))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Adapter changes have to run on the UI thread, also when encoding failed.
                        // pictureList is cleared afterwards so the next setPhoto starts from the
                        // adapter's data again.
                        runOnUiThread(() -> {
                            cancelProgressDialog();
                            // Example: [A, tile] → [A] → [A, B] → size 2, tile appended → [A, B,
                            // tile]; from [A, B, tile] the result is [A, B, C] with no tile.
                            if (pictureList.size() < 3) {
                                pictureList.add(new WashCarOrderPictureBean(""));
                            }
                            pictureAdapter.addAll(pictureList);
                            pictureList.clear();
                        });
                    }
                }.start();


            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            MyToast.show(context, "最多上传3张图片！");
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            // 2001 re-runs the camera action and 2002 the gallery action once permission is
            // granted. 2001 needs the camera permission.
            case 2001:
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取相机或文件读写权限成功");
                    if (camera != null) {
                        camera.onDlgCameraClick();
                    }
                } else {
                    MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启");
                }
                break;
            case 2002:

                // The gallery retry checks only the external storage write permission.
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取文件写权限成功");
                    if (camera != null) {
                        camera.onDlgPhotoClick();
                    }
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
        }
    }

    //售后类型
    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局
        // Builds the type picker from list; a confirmed wheel index i yields label list[i] and
        // code i + 1 (third entry → 3).
        pvCustomOptions = new OptionsPickerView.Builder(this,
                (options1, option2, options3, v) -> {
                    //返回的分别是三个级别的选中位置
                    String tx = list.get(options1).getPickerViewText();
                    apply_type.setText(tx);
                    apply_type_df =options1+1;
                    Log.e("apply_type_df---->",""+apply_type_df);

                })

                .setLayoutRes(R.layout.pickerview_custom_options, v -> {
                    final TextView tv_finish = v.findViewById(R.id.tv_finish);
                    final TextView iv_cancel = v.findViewById(R.id.iv_cancel);
                    tv_finish.setOnClickListener(v1 -> {
                        // returnData passes the wheel's current position to the select callback
                        // above, then the picker is closed.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });
                    iv_cancel.setOnClickListener(view -> pvCustomOptions.dismiss());
                })
                .isDialog(false)
                .setContentTextSize(18)
                .setSelectOptions(1) //设置选择第二个
                .build();
        pvCustomOptions.setPicker(list);//添加数据
    }

    /**
     * Picker row that only carries a display label.
     */
    public class DetaBean implements IPickerViewData {

        String name;

        public DetaBean(String name) {
            this.name = name;
        }

        @Override
        public String getPickerViewText() {
            return name;
        }
    }

    /**
     * Forwards camera and gallery results to the helper; skipped while camera is null, before the
     * add tile has been tapped.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the submit request registered under this tag in commitData.
        RxApiManager.get().cancel("ApplyForAfterSalesActivity");
    }


}
