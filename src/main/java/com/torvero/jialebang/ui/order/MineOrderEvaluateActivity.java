/*
 * Shows an evaluation screen for one of three kinds of order, a car wash, a goods order or a
 * repair, and sends the user's star rating, text and, for goods, uploaded photo paths to the
 * server. initData picks the kind from the launching Intent, fills the matching panel and stores
 * the order number and class in fields. onRightClick tests the same conditions in the same order,
 * so the submit call matches the panel shown. Photos from CameraUtil arrive through
 * onCameraTakeSuccess or onCameraPickSuccess and are uploaded by setPhoto. Their server paths are
 * kept in the picture adapter's list, whose last entry is an empty placeholder cell. Each request
 * is registered with RxApiManager under a key that onDestroy cancels.
 */
package com.torvero.jialebang.ui.order;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.adapter.WashCarOrderPictureAdapter;
import com.torvero.jialebang.bean.GoodsOrderCodeBean;
import com.torvero.jialebang.bean.RepairsBean;
import com.torvero.jialebang.bean.WashCarAllBean;
import com.torvero.jialebang.bean.WashCarOrderPictureBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.EvaluateSubmitDialog;
import com.torvero.jialebang.ui.dialog.PhotographDialog;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.HttpUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyShare;
import com.torvero.jialebang.utils.baseutils.MyToast;
import com.torvero.jialebang.view.RatingBar;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

public class MineOrderEvaluateActivity extends BaseActivity {

    /**
     * Order number sent with every submit; the matching initData branch sets it, either from the
     * intent or from the parsed order JSON.
     */
    private String order_num;
    /**
     * Class value passed to the evaluate call for wash and repair orders; the goods branch leaves
     * it unset because add_appraise does not take it.
     */
    private String re_class;
    private RatingBar star;
    private View washCar_view;
    TextView order_service;//服务项目
    TextView order_time;//上门时间
    TextView order_tv_car_name;//车牌
    TextView order_tv_car_info;//车型信息
    TextView tv_rating;//评级信息
    ImageView order_img_car;
    private TextView car_money;//钱数
    private TextView txt_price;//原钱数
    private View order_view;//商品
    private ImageView pingjia_img;  //商品图片
    private TextView pingjia_title;//商品名称
    private TextView pingjia_new_price;//新价格
    private EditText pingjia_et_pingjia;//评价
    private TextView pingjia_type;
    private TextView pingjia_num;
    private View maintain_view;//维修数据
    private TextView maintain_city;
    private TextView maintain_address;
    private TextView maintain_type;
    private TextView maintain_money;

    //照片
    private LRecyclerView recyclerView_picture;
    private WashCarOrderPictureAdapter pictureAdapter;
    private LRecyclerViewAdapter recyclerViewAdapter_picture = null;
    /**
     * Scratch list that initData and setPhoto use to rebuild the adapter contents; the adapter's
     * own data list is what the click handlers and the goods submit read.
     */
    private ArrayList<WashCarOrderPictureBean> pictureList;

    /**
     * Current star count, 0 until the user rates; commitMarketData refuses to submit while it is
     * still 0.
     */
    private int sorce = 0;
    private String img = "";
    private String title = "";
    private String new_price = "";
    private String price = "";
    private String type = "";
    private String num = "";


    @Override
    public void onViewClick(View v) {

    }

    @Override
    public int initLayoutId() {
        return R.layout.ct_mineorderevaluate;
    }


    @Override
    public void initView() {
        setTitle("收货评价");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.evaluate_right);
        TextView headerRight = (TextView) getHeaderRight();
        // getDimension already returns pixels, so the size is applied with COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        headerRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.sp_15));
        // Wraps the right header text and pins it to the right edge with a 7dp end margin inside
        // the Toolbar.
        Toolbar.LayoutParams params = new Toolbar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, getResources().getDimensionPixelSize(R.dimen.dp_7), 0);
        params.gravity = Gravity.RIGHT;
        headerRight.setLayoutParams(params);
        star = (RatingBar) getView(R.id.star);
        //设置Rating的变化监听
        star.setOnRatingChangeListener(rating -> {
            // The rating is truncated to an int, so 3.5 stars counts as 3 and shows the third
            // label; any value outside 1 to 5 clears the label.
            sorce = (int) rating;
            String text = "";
            Log.e("onRatingChange: ", "" + sorce);
            switch (sorce) {
                case 5:
                    text = "非常好";
                    break;
                case 4:
                    text = "好";
                    break;
                case 3:
                    text = "一般";
                    break;
                case 2:
                    text = "差";
                    break;
                case 1:
                    text = "非常差";
                    break;
                default:
                break;
            }
            tv_rating.setText(text);
        });

        washCar_view = (View) getView(R.id.washCar_view);
        order_view = (View) getView(R.id.order);
        maintain_view = (View) getView(R.id.maintain_view);
        order_service = (TextView) getView(R.id.order_service);
        order_time = (TextView) getView(R.id.order_time);
        order_tv_car_name = (TextView) getView(R.id.order_tv_car_name);
        order_tv_car_info = (TextView) getView(R.id.order_tv_car_info);
        order_img_car = (ImageView) getView(R.id.order_img_car);
        tv_rating = (TextView) getView(R.id.tv_rating);
        car_money = (TextView) getView(R.id.washcar_price);
        txt_price = (TextView) getView(R.id.txt_price);

        pingjia_new_price = (TextView) getView(R.id.pingjia_new_price);
        pingjia_et_pingjia = (EditText) getView(R.id.pingjia_et_pingjia);
        pingjia_img = (ImageView) getView(R.id.pingjia_img);
        pingjia_title = (TextView) getView(R.id.pingjia_title);
        pingjia_type = (TextView) getView(R.id.pingjia_type);
        pingjia_num = (TextView) getView(R.id.pingjia_num);

        maintain_city = (TextView) getView(R.id.maintain_city);
        maintain_address = (TextView) getView(R.id.maintain_address);
        maintain_type = (TextView) getView(R.id.maintain_type);
        maintain_money = (TextView) getView(R.id.maintain_money);

        // The struck-through original price stays hidden unless the goods branch of initData finds
        // a price to show.
        txt_price.setVisibility(View.INVISIBLE);
        txt_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);//中划线
        txt_price.getPaint().setAntiAlias(true);//去掉锯齿

        //图片评价
        recyclerView_picture = (LRecyclerView) getView(R.id.picture_recyclerview);

        // Three photo cells per row.
        recyclerView_picture.setLayoutManager(new GridLayoutManager(context, 3));
        pictureAdapter = new WashCarOrderPictureAdapter(this);
        pictureAdapter.setOnCheckListener(new WashCarOrderPictureAdapter.onCheckListener() {
            @Override
            public void onChck(int position) {
                // Only the last entry with an empty url acts as the add-photo cell; tapping any
                // other entry opens the image viewer.
                WashCarOrderPictureBean item = pictureAdapter.getDataList().get(position);
                if ((pictureAdapter.getDataList().size() - 1 == position) && AppUtil.isEmpty(item.url)) {
                    // The list holds the uploaded photos plus the placeholder, so a size of 6
                    // means five photos are attached, the same cap setPhoto keeps.
                    if (pictureAdapter.getDataList().size() >= 6) {
                        MyToast.show(context, "最多上传5张图片！");
                        return;
                    }
                    // A fresh CameraUtil goes into the camera field so that onActivityResult and
                    // onRequestPermissionsResult forward to the same instance the dialog uses.
                    camera = new CameraUtil(MineOrderEvaluateActivity.this, MineOrderEvaluateActivity.this);
                    PhotographDialog dialog = new PhotographDialog(MineOrderEvaluateActivity.this, camera);
                    dialog.show();
                } else {
                    ArrayList<ImageInfo> list = new ArrayList<>();
                    // Stops before the last entry to leave out the placeholder, so the viewer
                    // pages only through real photos.
                    for (int i = 0; i < pictureAdapter.getDataList().size() - 1; i++) {
                        ImageInfo imageInfo = new ImageInfo();
                        imageInfo.setPath(pictureAdapter.getDataList().get(i).url);
                        list.add(imageInfo);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("TAG_DATA", list);
                    bundle.putInt("TAG_INDEX", position);
                    // The title is one-based over real photos; for example, tapping the second of
                    // three photos gives 2/3.
                    bundle.putString("TAG_TITLE", (position + 1) + "/" + list.size());
                    startAct(ImageActivity.class, bundle);
                }
            }

            @Override
            public void onDel(int position) {
                // Removing a photo leaves the trailing placeholder in place, so another photo can
                // be added once the list is below the cap.
                pictureAdapter.getDataList().remove(position);
                pictureAdapter.notifyDataSetChanged();
            }
        });
        recyclerViewAdapter_picture = new LRecyclerViewAdapter(pictureAdapter);

        //设置adapter
        recyclerView_picture.setAdapter(recyclerViewAdapter_picture);
        //关闭刷新和加载更多
        recyclerView_picture.setPullRefreshEnabled(false);
        recyclerView_picture.setLoadMoreEnabled(false);

    }

    @Override
    public void initData() {
        // Starts the grid with only the placeholder entry. This needs pictureAdapter, which
        // initView creates, so initView must already have run.
        pictureList = new ArrayList<>();
        pictureList.add(new WashCarOrderPictureBean(""));
        pictureAdapter.addAll(pictureList);
        // Wash order: needs order_num, re_class and a WashCarAllBean stored as sear inside the
        // bound bundle; onRightClick repeats this exact test.
        if (getIntent().getStringExtra("order_num") != null && getIntent().getStringExtra("re_class") != null && getIntent().getExtras().getBundle("bound") != null && getIntent().getExtras().getBundle("bound").getSerializable("sear") != null) {
            setTitle("洗车评价");
            pingjia_et_pingjia.setHint("您对本次洗车服务满意吗？说说您的感想吧~");
            order_num = getIntent().getStringExtra("order_num");
            re_class = getIntent().getStringExtra("re_class");
            WashCarAllBean washCar = (WashCarAllBean) getIntent().getExtras().getBundle("bound").getSerializable("sear");
            washCar_view.setVisibility(View.VISIBLE);
            order_view.setVisibility(View.GONE);
            maintain_view.setVisibility(View.GONE);

            // The car icon path is appended to a fixed base address, and the placeholder image
            // shows while it loads.
            Glide.with(this)
                    .load("http://api.shop.example/" + washCar.getCar_icon())
                    .placeholder(R.mipmap.b40_image)
                    .dontAnimate()
                    .centerCrop()
                    .into(order_img_car);
            // Joins service names with +, then drops the trailing +. For example, names A and B
            // build A+B+ and end as A+B; with no items the string stays empty and the trim is
            // skipped.
            String cartWashItem = "";
            for (WashCarAllBean.WashTypeBean itemBean : washCar.getWash_type()) {
                cartWashItem = cartWashItem + itemBean.getBusines_name() + "+";
            }
            if (AppUtil.isNoEmpty(cartWashItem)) {
                cartWashItem = cartWashItem.substring(0, cartWashItem.length() - 1);
            }
            order_service.setText(cartWashItem);
            order_time.setText(AppUtil.getDateTime(washCar.getBooking_time(), "yyyy-MM-dd HH:mm"));
            order_tv_car_name.setText("[" + washCar.getCar_num() + "]");
            order_tv_car_info.setText(washCar.getCar_brand() + " " + washCar.getCar_type() + " " + washCar.getCar_color());
        } else if (getBundle() != null && getBundle().getString("marketAll") != null) {
            GoodsOrderCodeBean.DataBean.GoodsBean goodsAll = new Gson().fromJson(getBundle().getString("marketAll"), GoodsOrderCodeBean.DataBean.GoodsBean.class);
            order_num = goodsAll.getDid();
            order_view.setVisibility(View.VISIBLE);
            maintain_view.setVisibility(View.GONE);

            Glide.with(this)
                    .load("http://api.shop.example/" + goodsAll.getG_img())
                    .placeholder(R.mipmap.b40_image)
                    .dontAnimate()
                    .transform(new CenterCrop(), new RoundedCornersTransformation(5, 0))
                    .into(pingjia_img);

            pingjia_title.setText(goodsAll.getG_name());
            pingjia_new_price.setText("¥" + goodsAll.getNew_price());
            pingjia_type.setText(goodsAll.getG_intro());

            // The original price and the quantity are shown only when present; otherwise txt_price
            // stays hidden as initView left it.
            if (AppUtil.isNoEmpty(goodsAll.getPrice())) {
                txt_price.setText("¥" + goodsAll.getPrice());
                txt_price.setVisibility(View.VISIBLE);
            }

            if (AppUtil.isNoEmpty(goodsAll.getNum())) {
                pingjia_num.setText("×" + goodsAll.getNum());
                pingjia_num.setVisibility(View.VISIBLE);
            }

            car_money.setVisibility(View.GONE);
        } else if (getIntent() != null && getIntent().getStringExtra("r_class") != null && getIntent().getStringExtra("maintainAllJsons") != null) {
            setTitle("维修评价");
            pingjia_et_pingjia.setHint("您对本次维修服务满意吗？说说您的感想吧~");
            RepairsBean.DataBeanX.DataBean maintainAll = new Gson().fromJson(getIntent().getStringExtra("maintainAllJsons"), RepairsBean.DataBeanX.DataBean.class);
            order_num = maintainAll.getD_order_num();
            re_class = getIntent().getStringExtra("r_class");
            order_view.setVisibility(View.GONE);
            maintain_view.setVisibility(View.VISIBLE);

            maintain_city.setText(maintainAll.getCity_name() + maintainAll.getVillage_name());
            // Home and unit names that AppUtil.isEmpty reports as empty are reset to empty strings
            // before being joined into the address; the room name is joined as is.
            if (AppUtil.isEmpty(maintainAll.getHome_name())) {
                maintainAll.setHome_name("");
            }
            if (AppUtil.isEmpty(maintainAll.getUnit_name())) {
                maintainAll.setUnit_name("");
            }
            maintain_address.setText(maintainAll.getHome_name() + maintainAll.getUnit_name() + maintainAll.getRoom_name());
            maintain_type.setText(maintainAll.getD_service_type());
            maintain_money.setText(String.format("%s%s", "¥", maintainAll.getO_price()));
        }
    }

    /**
     * 提交评价
     */
    public void commitData(String star, String content) {
        // Wash and repair orders submit through this path. It posts the token, uid, re_class,
        // order_num, star count and text.
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .evaluate(userDeta.getToken(), userDeta.getUid(), re_class, order_num, star, content)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String o) {
                        MyLog.d(new Gson().toJson(o));
                        try {
                            // The result string is parsed again as JSON: code 0 means success, and
                            // any other code shows the server's msg. A malformed body only prints
                            // the stack trace, so the screen stays open with no message.
                            JSONObject object = new JSONObject(o);
                            int code = object.getInt("code");
                            if (code == 0) {
                                EvaluateSubmitDialog dialog = new EvaluateSubmitDialog(context);
                                // Closing the success dialog ends the activity and writes refresh
                                // under service_ing to MyShare.
                                dialog.setListener(submitDialog -> {
                                    finish();
                                    MyShare.get(MineOrderEvaluateActivity.this).putString("service_ing", "refresh");
                                });
                                dialog.show();
                            } else {
                                MyToast.show(context, object.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
        // Registered under this key so that onDestroy can cancel it.
        RxApiManager.get().add("MineOrderEvaluateActivity", disposable);
    }

    /**
     * 商品提交评价
     */
    public void commitMarketData() {
        // Unlike commitData, the goods path requires at least one star before sending.
        if (sorce == 0) {
            MyToast.show(context, "请评星");
            return;
        }
        String content = pingjia_et_pingjia.getText().toString();
        if (AppUtil.isEmpty(content)) {
            content = "";
        }

        String pic = "";
        // Joins the server paths of uploaded photos with |, skips entries whose mUrl is empty,
        // then drops the trailing separator. For example, a.jpg and b.jpg give a.jpg|b.jpg.
        for (WashCarOrderPictureBean picture : pictureAdapter.getDataList()) {
            if (AppUtil.isNoEmpty(picture.mUrl)) {
                pic = pic + picture.mUrl + "|";
            }
        }
        if (AppUtil.isNoEmpty(pic)) {
            pic = pic.substring(0, pic.length() - 1);
        }
        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                .add_appraise(userDeta.getToken(), userDeta.getUid(), order_num, sorce + "", content, pic)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context) {
                    @Override
                    protected void _onNext(String s) {
                        MyLog.d(s);
                        JSONObject o = AppUtil.getJson(s);
                        // A missing or non-numeric code falls back to 1 and is treated as failure.
                        int code = o.optInt("code", 1);
                        if (code == 0) {
                            EvaluateSubmitDialog dialog = new EvaluateSubmitDialog(context);
                            dialog.setListener(submitDialog -> finish());
                            dialog.show();
                        } else {
                            MyToast.show(context, o.optString("msg"));
                        }
                    }
                });
        RxApiManager.get().add("mineOrderEvaluate_market", disposable);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any pending submit or upload by the keys used when it was added, so its
        // callbacks do not update this screen after it is destroyed.
        RxApiManager.get().cancel("MineOrderEvaluateActivity");
        RxApiManager.get().cancel("mineOrderEvaluate_market");
        RxApiManager.get().cancel("evaluate_pic");
    }

    @Override
    public void onRightClick(View v) {
        // Uses the same branch order as initData, so the order kind chosen for display is the one
        // submitted.
        if (getIntent().getStringExtra("order_num") != null && getIntent().getStringExtra("re_class") != null && getIntent().getExtras().getBundle("bound") != null && getIntent().getExtras().getBundle("bound").getSerializable("sear") != null) {
            commitData(sorce + "", pingjia_et_pingjia.getText().toString());
        } else if (getBundle() != null && getBundle().getString("marketAll") != null) {
            commitMarketData();
        } else if (getIntent() != null && getIntent().getStringExtra("r_class") != null && getIntent().getStringExtra("maintainAllJsons") != null) {
            commitData(sorce + "", pingjia_et_pingjia.getText().toString());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // camera is set only after the add-photo cell has been tapped; before that, results are
        // not forwarded.
        if (camera != null) {
            camera.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 2001 resumes the camera and 2002 resumes the photo picker, each only if its
        // permission is now granted.
        switch (requestCode) {
            case 2001:
                // Continues with the camera once the camera permission is granted.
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
                // Picking a photo resumes only once write storage permission is granted.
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

    @Override
    public void onCameraTakeSuccess(String path) {
        setPhoto(path);
    }

    /**
     * Taken and picked photos go through the same upload path.
     */
    @Override
    public void onCameraPickSuccess(String path) {
        setPhoto(path);
    }

    public void setPhoto(String path) {
        MyLog.d(path);
        // Empty paths and the no jurisdiction marker are ignored, so nothing is uploaded for them.
        if (!AppUtil.isEmpty(path) && !"no jurisdiction".equals(path)) {
            // The file goes in the uploadFile part, sent together with a plain img text part.
            MultipartBody.Part file = HttpUtil.parsePart("uploadFile", new File(path));
            Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context)
                    .uploadImage(RequestBody.create(null, "img"), file)
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<String>(context) {
                        @Override
                        protected void _onNext(String s) {
                            MyLog.d(s);
                            JSONObject object = AppUtil.getJson(s);
                            int code = object.optInt("code", 1);
                            // On success the list is rebuilt. It copies the adapter data, drops
                            // the trailing placeholder and appends the new photo. It then re-adds
                            // a placeholder only while fewer than 6 entries exist. For example,
                            // [A, placeholder] becomes [A, B, placeholder], and after the fifth
                            // photo the list is five photos plus the placeholder.
                            if (code == 0) {
                                pictureList.clear();
                                pictureList.addAll(pictureAdapter.getDataList());
                                pictureList.remove(pictureList.size() - 1);
                                pictureAdapter.clear();
                                WashCarOrderPictureBean data = new WashCarOrderPictureBean(path);
                                // mUrl holds the server path that commitMarketData sends, while
                                // the local file path goes to the constructor.
                                data.mUrl = object.optJSONObject("data").optString("path");
                                pictureList.add(data);
                                if (pictureList.size() < 6) {
                                    pictureList.add(new WashCarOrderPictureBean(""));
                                }
                                pictureAdapter.addAll(pictureList);
                            } else {
                                MyToast.show(context, object.optString("msg"));
                            }
                        }
                    });
            // Kept under evaluate_pic so that onDestroy can cancel an upload still in flight.
            RxApiManager.get().add("evaluate_pic", disposable);
        }
    }

}
