/*
 * Form for adding a new car or editing an existing one, sent to the server as a multipart request.
 * Brand and model arrive as a CarEvent on RxBus after CarTypeActivity is opened. Sex text comes
 * through the type callback, age comes from a ten-entry picker, and the photo comes from
 * CameraUtil callbacks into setPhoto. When the bundle holds a MineCarBean under "TAG_BUNDLE",
 * initData prefills the fields and the add_car button sends editCar. Otherwise add_car validates
 * the form and sends addCar. Both requests and the RxBus subscription are cancelled in onDestroy.
 */
package com.torvero.jialebang.ui.mine.car;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.model.IPickerViewData;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddCarBean;
import com.torvero.jialebang.bean.MineCarBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.retrofit.RxBus;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.dialog.EditCarDialog;
import com.torvero.jialebang.ui.dialog.PhotographDialog;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.CameraUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.io.File;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class EditCarActivity extends BaseActivity implements SexStype {
    private TextView add_car, sextv, agetv, cartv;
    private ImageView img_picture;
    private EditText et_carnum, et_carcorol, et_name;
    /**
     * Server id of the car being edited, sent as its own part by editCar. It is reset from the
     * bundle on every submit.
     */
    private String editId;


    @Override
    public int initLayoutId() {
        return R.layout.act_editcar;
    }

    /**
     * 年龄段选项
     */
    private ArrayList<DetaBean> list;
    /**
     * Built once in initData after list is filled, and shown each time the age row is tapped.
     */
    private OptionsPickerView pvCustomOptions;

    @Override
    public void initView() {
        // Stays subscribed until onDestroy. Each CarEvent overwrites the brand id, type id and
        // type name that get submitted and shows the name in cartv. Errors are ignored.
        rxSubscription = RxBus.getDefault()
                .toObservable(CarEvent.class)
                .subscribe(
                        msg -> {
                            car_brand_id = msg.getcar_brand_id();
                            car_type_id = msg.getcar_type_id();
                            car_type = msg.getcar_type();
                            cartv.setText(car_type);

                        }, throwable -> {

                        });
        setTitle("添加车辆");
        setHeaderLeft(R.mipmap.login_back);
        getViewAndClick(R.id.car_type);
        getViewAndClick(R.id.edit_car_title);
        getViewAndClick(R.id.edit_car_age);
        getViewAndClick(R.id.add_car);
        // Views registered through getViewAndClick route their taps to onViewClick. Only the photo
        // view is kept as a field.
        img_picture = (ImageView) getViewAndClick(R.id.img_picture);
        cartv = (TextView) getView(R.id.cartv);
        sextv = (TextView) getView(R.id.sextv);
        agetv = (TextView) getView(R.id.agetv);
        et_carnum = (EditText) getView(R.id.et_carnum);
        et_carcorol = (EditText) getView(R.id.et_carcorol);
        et_name = (EditText) getView(R.id.et_name);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        // Ten age labels, picker indexes 0 to 9, in this order. The picker's default selection of
        // 8 depends on this order.
        list.add(new DetaBean(this.getResources().getString(R.string._00hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._10hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._20hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._30hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._40hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._50hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._60hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._70hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._80hou)));
        list.add(new DetaBean(this.getResources().getString(R.string._90hou)));
        // Must run after the labels are added, because setPicker reads list.
        initCustomOptionPicker();
        if (getBundle() != null) {
            if (getBundle().getSerializable("TAG_BUNDLE") != null) {
                MineCarBean bean = (MineCarBean) getBundle().getSerializable("TAG_BUNDLE");
                et_carnum.setText(bean.getCar_num());
                // Shows the two type names joined with no separator. The ids below, not this text,
                // identify the car.
                cartv.setText(bean.getType_name() + bean.getTypes_name());
                et_carcorol.setText(bean.getCar_colour());
                Glide.with(img_picture.getContext())
                        .load(bean.getCar_img())
                        .dontAnimate()
                        .centerCrop()
                        .into(img_picture);
                editId = bean.getId();
                et_name.setText(bean.getCar_user());
                // Maps the server codes "1", "2" and "0" to the labels that the submit methods map
                // back to codes. Any other code leaves sextv empty, and validation then stops at
                // the sex check.
                if (bean.getCar_sex().equals("1")) {
                    sextv.setText("男");
                } else if (bean.getCar_sex().equals("2")) {
                    sextv.setText("女");
                } else if (bean.getCar_sex().equals("0")) {
                    sextv.setText("未知");
                }
                agetv.setText(bean.getCar_age());
                // Keeps the saved ids so an edit with no new brand choice still sends them. A
                // later CarEvent replaces them.
                car_brand_id = bean.getCar_brand_id();
                car_type_id = bean.getCar_type_id();
            }
        }

    }

    @Override
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.car_type:
                // The chosen brand and model do not return as an activity result. They come back
                // through the CarEvent subscription set up in initView.
                startAct(CarTypeActivity.class);
                break;
            case R.id.edit_car_title:
                new EditCarDialog(this).show();
                break;
            case R.id.edit_car_age:
                pvCustomOptions.show();
                break;
            case R.id.img_picture:
                // A new CameraUtil is created on every photo tap and kept in camera. The
                // permission and activity-result handlers forward to it.
                camera = new CameraUtil(this, this);
                PhotographDialog dialog = new PhotographDialog(context, camera);
                dialog.show();
                break;
            case R.id.add_car:
                // The mode depends on whether a bundle is present. With a bundle the car is edited
                // under the bundle's id; without one, editId is cleared and a new car is added.
                if (getBundle() != null) {
                    MineCarBean bean = (MineCarBean) getBundle().getSerializable("TAG_BUNDLE");
                    editId = bean.getId();
                    loadEditCar();
                } else {
                    editId = "";
                    loadAddCar();
                }
                break;
        }
    }

    private void loadEditCar() {
        // Checks run in order, and the first failure shows a toast and stops the submit. In edit
        // mode the photo is not required.
        if (AppUtil.isEmpty(et_carnum.getText().toString())) {
            MyToast.show(context, "请输入车牌号！");
            return;
        } else if (et_carnum.getText().toString().length() != 7) {
            MyToast.show(context, "请输入正确的车牌号！");
            return;
        }else if (AppUtil.isEmpty(cartv.getText().toString())) {
            MyToast.show(context, "请选择车型！");
            return;
        }else if (AppUtil.isEmpty(et_carcorol.getText().toString())) {
            MyToast.show(context, "请输入车辆颜色！");
            return;
        } else if (AppUtil.isEmpty(et_name.getText().toString())) {
            MyToast.show(context, "请输入您的称呼！");
            return;
        } else if (AppUtil.isEmpty(sextv.getText().toString())) {
            MyToast.show(context, "请选择您的称谓！");
            return;
        } else if (AppUtil.isEmpty(agetv.getText().toString())) {
            MyToast.show(context, "请选择您的年龄！");
            return;
        } else {
            File file = new File(mCarImgUrl);
            RequestBody requestBody = null;
            // With no new photo, mCarImgUrl is still empty and the image part stays null, so
            // editCar is called without one.
            if (AppUtil.isNoEmpty(mCarImgUrl)) {
                requestBody = RequestBody.create(MediaType.parse("image/*"), file);
            }
            // Maps the sex label back to the server code. Any text other than the two known labels
            // is sent as "0".
            String carSex = "";
            if (sextv.getText().toString().equals("男")) {
                carSex = "1";
            } else if (sextv.getText().toString().equals("女")) {
                carSex = "2";
            } else
                carSex = "0";

            // Each text field is wrapped as a plain part with no media type. The order must match
            // the parameter order of editCar.
            Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                    .editCar(RequestBody.create(null, userDeta.getToken()),
                            RequestBody.create(null, userDeta.getUid()),
                            RequestBody.create(null, et_carnum.getText().toString()),
                            RequestBody.create(null, car_brand_id),
                            RequestBody.create(null, car_type_id),
                            RequestBody.create(null, et_carcorol.getText().toString()),
                            RequestBody.create(null, et_name.getText().toString()),
                            RequestBody.create(null, agetv.getText().toString()),
                            RequestBody.create(null, carSex),
                            RequestBody.create(null, cartv.getText().toString()),
                            RequestBody.create(null, editId),
                            requestBody)
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<AddCarBean>() {
                        @Override
                        protected void _onNext(AddCarBean bean) {
                            MyLog.d(new Gson().toJson(bean));
                            MyToast.show(context, bean.getMsg());
                            // The server message is shown either way. Only code 0 closes the form;
                            // on any other code the user can correct the fields and resubmit.
                            if (bean.getCode() == 0)
                                finish();
                        }
                    });

            // Tagged so that onDestroy can cancel it.
            RxApiManager.get().add("EditCarActivity_edit", disposable);
        }
    }

    public void loadAddCar() {

        // In add mode a photo is required and is checked before any text field.
        if (AppUtil.isEmpty(mCarImgUrl)) {
            MyToast.show(context, "请上传车辆照片！");
            return;
        } else if (AppUtil.isEmpty(et_carnum.getText().toString())) {
            MyToast.show(context, "请输入车牌号！");
            return;
        } else if (AppUtil.isEmpty(cartv.getText().toString())) {
            MyToast.show(context, "请选择车型！");
            return;
        } else if (AppUtil.isEmpty(et_carcorol.getText().toString())) {
            MyToast.show(context, "请输入车辆颜色！");
            return;
        } else if (AppUtil.isEmpty(et_name.getText().toString())) {
            MyToast.show(context, "请输入您的称呼！");
            return;
        } else if (AppUtil.isEmpty(sextv.getText().toString())) {
            MyToast.show(context, "请选择您的称谓！");
            return;
        } else if (AppUtil.isEmpty(agetv.getText().toString())) {
            MyToast.show(context, "请选择您的年龄！");
            return;
        } else {
            File file = new File(mCarImgUrl);
            // Validation above guarantees a path, so the image part is always sent here.
            RequestBody requestBody = RequestBody.create(MediaType.parse("image/*"), file);

            Disposable disposable = ApiUtil.INSTANCE.getApiService(context)
                    .addCar(RequestBody.create(null, userDeta.getToken()),
                            RequestBody.create(null, userDeta.getUid()),
                            RequestBody.create(null, et_carnum.getText().toString()),
                            RequestBody.create(null, car_brand_id),
                            RequestBody.create(null, car_type_id),
                            RequestBody.create(null, et_carcorol.getText().toString()),
                            RequestBody.create(null, et_name.getText().toString()),
                            RequestBody.create(null, agetv.getText().toString()),
                            RequestBody.create(null, sextv.getText().toString().equals("男") ? "1"
                                    : sextv.getText().toString().equals("女") ? "2" : "0"),
                            RequestBody.create(null, cartv.getText().toString()),
                            requestBody)
                    .compose(RxHelper.INSTANCE.handleResult())
                    .subscribeWith(new RxSubscriber<AddCarBean>() {
                        @Override
                        protected void _onNext(AddCarBean bean) {
                            MyLog.d(new Gson().toJson(bean));
                            MyToast.show(context, bean.getMsg());
                            if (bean.getCode() == 0)
                                finish();
                        }
                    });

            // Tagged separately from the edit request, and both tags are cancelled in onDestroy.
            RxApiManager.get().add("EditCarActivity_add", disposable);
        }

    }

    /**
     * 上传的车图片路径
     */
    public String mCarImgUrl = "";


    /**
     * Subscription to CarEvent from initView, disposed in onDestroy.
     */
    public Disposable rxSubscription;
    /**
     * Empty until initData prefills them from the bundle or a CarEvent arrives. They are sent
     * as-is even when empty.
     */
    public String car_brand_id = "", car_type_id = "", car_type = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();

        RxApiManager.get().cancel("EditCarActivity_add");
        RxApiManager.get().cancel("EditCarActivity_edit");

        // Disposing stops later CarEvents from writing into this activity's views after it is
        // destroyed.
        if (!rxSubscription.isDisposed()) {
            rxSubscription.dispose();
        }
    }

    private void initCustomOptionPicker() {//条件选择器初始化，自定义布局

        // options1 indexes list directly. For example, index 8 writes the ninth label into agetv.
        pvCustomOptions = new OptionsPickerView.Builder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            String tx = list.get(options1).getPickerViewText();
            agetv.setText(tx);
        })
                .setLayoutRes(R.layout.pickerview_custom_options, v -> {

                    final TextView tvFinish = (TextView) v.findViewById(R.id.tv_finish);
                    final TextView ivCancel = (TextView) v.findViewById(R.id.iv_cancel);
                    tvFinish.setOnClickListener(v1 -> {
                        // returnData fires the selection callback above, which fills agetv, and
                        // then the picker closes.
                        pvCustomOptions.returnData();
                        pvCustomOptions.dismiss();
                    });
                    ivCancel.setOnClickListener(v12 -> pvCustomOptions.dismiss());
                })
                .isDialog(false)
                .setContentTextSize(18)
                .setSelectOptions(8)
                .build();
        pvCustomOptions.setPicker(list);
    }

    @Override
    public void type(String typ) {
        // The text is stored as-is. Only the exact male and female labels turn into codes "1" and
        // "2" on submit; anything else is sent as "0".
        sextv.setText(typ);
    }

    /**
     * Wraps one age label so the picker can show it through getPickerViewText.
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

    @Override
    public void onCameraTakeSuccess(String remoteUri) {
        // Taking a photo and picking one both end in setPhoto, so both set mCarImgUrl the same
        // way.
        setPhoto(remoteUri);
    }

    @Override
    public void onCameraPickSuccess(String remoteUri) {
        setPhoto(remoteUri);
    }

    public void setPhoto(String url) {
        // Empty results, and results containing "no jurisdiction", are ignored. In that case
        // mCarImgUrl keeps its previous value.
        if (!AppUtil.isEmpty(url) && !url.contains("no jurisdiction")) {
            try {
                this.mCarImgUrl = url;
                Glide.with(img_picture.getContext())
                        .load(url)
                        .placeholder(R.mipmap.editcar_add)
                        .error(R.mipmap.editcar_add)
                        .into(img_picture);

            } catch (Exception e) {
                // If loading the preview throws, only the progress dialog is closed. mCarImgUrl
                // has already been set to the new path.
                cancelProgressDialog();
                e.printStackTrace();
            }
        }

    }

    /**
     * Request codes for the camera and storage permission prompts, matched in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CAMERA_PER = 2001;
    private static final int REQUEST_EXSTORAGE_PER = 2002;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CAMERA_PER:
                //拍照只需相机权限，未获取时提示
                if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    MyToast.show(context, "您没有摄像头或文件读写权限，请去权限管理中心开启");
                } else {
                    MyLog.d("获取相机或文件读写权限成功");
                    if (camera != null)
                        camera.onDlgCameraClick();
                }
                break;
            case REQUEST_EXSTORAGE_PER:
                //如果获取不到权限,permissionResult会是PackageManager.PERMISSION_DENIED
                int permissionResult = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                // When storage permission is granted, it resumes the gallery pick. Otherwise it
                // explains where to enable the permission.
                if (permissionResult == PackageManager.PERMISSION_GRANTED) {
                    MyLog.d("获取文件写权限成功");
                    if (camera != null)
                        camera.onDlgPhotoClick();
                    return;
                } else {
                    MyToast.show(context, "您没有文件存储权限，请去权限管理中心开启");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the CameraUtil from the last photo tap. If the photo was never
        // tapped, camera is null and the result is dropped.
        if (camera != null)
            camera.onActivityResult(requestCode, resultCode, data);
    }

}
