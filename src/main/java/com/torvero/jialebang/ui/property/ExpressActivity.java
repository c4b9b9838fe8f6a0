/*
 * Runs the parcel-collection screen, which shows a service notice, two photos and the recipient
 * name of the first parcel still waiting, and a link to the full history. Each time the screen
 * resumes, loadData fetches the notice text and the default image paths. Only after that succeeds,
 * and only when the app holds a village under HOMEFRAGMENT_VILLAGEINFO, does it chain into
 * loadList, which picks the parcel and fills the photos. The image fields are shared: loadData
 * sets def_img1 and def_img2, loadList sets img1 and img2, and checkImg reads all four when a
 * photo is tapped.
 */
package com.torvero.jialebang.ui.property;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.torvero.jialebang.R;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.ExpressBean;
import com.torvero.jialebang.common.BaseActivity;
import com.torvero.jialebang.data.retrofit.ApiUtil;
import com.torvero.jialebang.data.retrofit.RxApiManager;
import com.torvero.jialebang.data.rx.RxHelper;
import com.torvero.jialebang.data.rx.RxSubscriber;
import com.torvero.jialebang.ui.image.ImageActivity;
import com.torvero.jialebang.ui.image.ImageInfo;
import com.torvero.jialebang.ui.property.Second.adapter.ExpressAdapter;
import com.torvero.jialebang.ui.web.ServiceAgreement2WebActivity;
import com.torvero.jialebang.utils.AppUtil;
import com.torvero.jialebang.utils.baseutils.MyLog;
import com.torvero.jialebang.utils.baseutils.MyToast;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Both requests are registered with RxApiManager under the tags express_notice and mail_list, and
 * onDestroy removes both tags.
 */
public class ExpressActivity extends BaseActivity {
    TextView tv_content,tv_name;

    ImageView iv_icon1,iv_icon2;
    /**
     * Photo paths of the chosen waiting parcel. They stay null until loadList finds one, and
     * checkImg then falls back to the defaults.
     */
    String img1,img2;
    /**
     * Default photo paths taken from the notice's "img" field. setImg uses them when the parcel
     * has no photos or the mail request fails.
     */
    String def_img1,def_img2;
    private LRecyclerView recyclerView;
    private LRecyclerViewAdapter recyclerViewAdapter = null;
    private ExpressAdapter adapter;
    private List<ExpressBean> list;


    @Override
    public void initView() {

        setTitle("代收快递");
        setHeaderLeft(R.mipmap.login_back);
        setHeaderRightTxt(R.string.express_right);
        iv_icon1 = getViewAndClick(R.id.iv_icon1);
        iv_icon2 = getViewAndClick(R.id.iv_icon2);
        tv_name = getView(R.id.tv_name);

        getViewAndClick(R.id.tv_see);
        tv_content = getView(R.id.tv_content);

        recyclerView = getView(R.id.lr_list);
        // The list neither takes focus nor joins nested scrolling, so it moves with its parent
        // layout instead of scrolling on its own.
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new ExpressAdapter(context);
        recyclerViewAdapter = new LRecyclerViewAdapter(adapter);
        recyclerView.setAdapter(recyclerViewAdapter);
        // Pull-to-refresh and load-more are both off, so rows change only through the adapter.
        recyclerView.setPullRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
    }

    @Override
    public void initData() {
        list = new ArrayList<>();
        adapter.addAll(list);

    }

    @Override
    public void onViewClick(View v) {

        switch (v.getId()){
            case R.id.iv_icon1:
                checkImg(1);
                break;
            case R.id.iv_icon2:
                checkImg(2);
                break;
            case R.id.tv_see:
                startAct(ExpressHistoryActivity.class);
                break;

        }
    }
    /**
     * Builds a two-slot gallery for ImageActivity. Each slot uses the parcel photo, else the
     * notice default, else a bundled drawable. position is 1 or 2, while TAG_INDEX is zero-based:
     * tapping the second icon opens index 1 with the title "2/2".
     */
    private void checkImg(int position) {

        ArrayList<ImageInfo> dataList = new ArrayList<>();

        ImageInfo imageInfo = new ImageInfo();
        if(AppUtil.isNoEmpty(img1)) {
            imageInfo.setUrl(img1);
        }else if(AppUtil.isNoEmpty(def_img1)) {
            imageInfo.setUrl(def_img1);
        }else {
            imageInfo.setDrawId(R.mipmap.b31_bg1);
        }
        dataList.add(imageInfo);

        ImageInfo imageInfo1 = new ImageInfo();
        if(AppUtil.isNoEmpty(img2)) {
            imageInfo1.setUrl(img2);
        }else if(AppUtil.isNoEmpty(def_img2)) {
            imageInfo1.setUrl(def_img2);
        }else {
            imageInfo1.setDrawId(R.mipmap.b31_bg2);
        }
        dataList.add(imageInfo1);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("TAG_DATA", dataList);
        bundle.putInt("TAG_INDEX", position - 1);
        bundle.putString("TAG_TITLE", position + "/" + dataList.size());

        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("TAG_BUNDLE", bundle);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the history screen, where parcels can be
        // confirmed or deleted, refreshes the notice, the photos and the name.
        loadData("3","5");
    }

    @Override
    public void onRightClick(View v) {
        // Opens the service description page. The agreement parameters are fixed here and are
        // independent of the loadData arguments.
        Bundle bundle = new Bundle();
        bundle.putString("SERVICE_AGREEMENT", "1");
        bundle.putString("SERVICE_AGREEMENT_TOP", "5");
        bundle.putString("title", "服务说明");
        startAct(ServiceAgreement2WebActivity.class, bundle);
    }


    /**
     * Sends uid, token, top and type to service_agreement2. On code 0 it fills the notice and the
     * default images, then calls loadList. Because of this order, the defaults are already set
     * when loadList falls back on them. On any other code the server message is shown as a toast.
     */
    private void loadData(String type,String top) {
        Map<String, String> map = new HashMap();
        map.put("uid", userDeta.getUid());
        map.put("access_token", userDeta.getToken());
        map.put("top", top);
        map.put("type", type);

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).service_agreement2(map)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context){

                    @Override
                    protected void _onNext(String result) {
                        MyLog.d(result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject.getIntValue("code") == 0) {
                            // The notice is rendered as HTML and only replaces the text when
                            // content is non-empty.
                            if(!TextUtils.isEmpty(jsonObject.getJSONObject("data").getString("content"))) {
                                tv_content.setText(Html.fromHtml(jsonObject.getJSONObject("data").getString("content")));
                            }

                            // split takes a regex, so the pipe is escaped; an unescaped "|" would
                            // split between every character. For example, "a.jpg|b.jpg" gives
                            // def_img1 "a.jpg" and def_img2 "b.jpg", while "a.jpg" alone sets only
                            // def_img1 and leaves def_img2 as it was.
                            String[] strs = jsonObject.getJSONObject("data").getString("img").split("\\|");
                            if (strs.length >= 1) {
                                def_img1 = strs[0];
                            }
                            if (strs.length >= 2) {
                                def_img2 = strs[1];
                            }
                            // The mail list is only fetched once the home screen has stored a
                            // village with a non-empty id.
                            AddressManageBean info = (AddressManageBean) getApp().getValue("HOMEFRAGMENT_VILLAGEINFO");
                            if(info != null && AppUtil.isNoEmpty(info.getVillage_id())) {
                                loadList();
                            }

                        } else {
                            MyToast.show(context, jsonObject.getString("msg"));
                        }
                    }

                });
        RxApiManager.get().add("express_notice", disposable);
    }

    /**
     * Fetches the user's mail by phone number and shows the first record whose mail_state is not
     * "2", the state the history screen treats as picked up.
     */
    public void loadList() {

        Map<String, String> map = new HashMap();
        map.put("uid", userDeta.getUid());
        map.put("access_token", userDeta.getToken());
        map.put("phone", userDeta.getTel());
        map.put("page", "1");
        // All records come on page 1, as in ExpressHistoryActivity, so the scan below can find a
        // waiting parcel behind newer picked-up ones.
        map.put("pageSize", "10000");

        Disposable disposable = ApiUtil.INSTANCE.getApiService_GetString(context).mail(map)
                .compose(RxHelper.INSTANCE.handleResult())
                .subscribeWith(new RxSubscriber<String>(context){

                    @Override
                    protected void _onNext(String result) {
                        MyLog.d(result);
                        JSONObject jsonObject = JSON.parseObject(result);
                        if (jsonObject.getIntValue("code") == 0) {

                            String jsonStr = jsonObject.getJSONObject("data").getJSONArray("data").toJSONString();
                            list = JSON.parseArray(jsonStr, ExpressBean.class);

                            if(list.size() >= 1) {
                                // first express that has not been picked up yet
                                ExpressBean valueBean = null;
                                for(ExpressBean bean : list ) {
                                    if(!bean.getMail_state().equals("2")) {
                                        valueBean = bean;
                                        break;
                                    }
                                }
                                // With no waiting parcel, the method returns before setImg, so the
                                // photos and the name keep whatever they showed before.
                                if(valueBean == null) {
                                    return;
                                }

                                if(AppUtil.isNoEmpty(valueBean.getMail_img())) {
                                    // The parcel's own mail_img is split the same way as the
                                    // notice images. For example, "p1.jpg" gives img1 "p1.jpg" and
                                    // img2 def_img2.
                                    String[] strs = valueBean.getMail_img().split("\\|");
                                    if (strs.length >= 1) {
                                        img1 = strs[0];
                                    }else {
                                        img1 = def_img1;
                                    }
                                    if (strs.length >= 2) {
                                        img2 = strs[1];
                                    }else {
                                        img2 = def_img2;
                                    }

                                }else {
                                    img1 = def_img1;
                                    img2 = def_img2;
                                }

                                setImg(img1,img2);

                                // The name row is hidden rather than left blank when the parcel
                                // has no name.
                                if(AppUtil.isNoEmpty(valueBean.getMail_name())) {
                                    tv_name.setVisibility(View.VISIBLE);
                                    tv_name.setText(valueBean.getMail_name());
                                }else {
                                    tv_name.setVisibility(View.GONE);
                                }

                            }

                        } else {
                            // When the server's message is part of the no-data text, a
                            // parcel-specific toast replaces it.
                            if("暂无数据".contains(jsonObject.getString("msg"))) {
                                MyToast.show(context, "暂无快递");
                            }else {
                                MyToast.show(context, jsonObject.getString("msg"));
                            }
                            // On an error code, both views show the notice defaults.
                            setImg(def_img1,def_img2);

                        }
                    }

                });

        RxApiManager.get().add("mail_list", disposable);
    }

    /**
     * Each path is appended to a fixed base URL. The bundled drawables show while an image loads,
     * and CenterCrop runs before the 5-pixel rounded corners (margin 0) so the crop fills the view
     * first.
     */
    public void setImg(String img1,String img2) {
        Glide.with(iv_icon1.getContext())
                .load("http://api.example/" + img1)
                .placeholder(R.mipmap.b31_bg1)
                .dontAnimate()
                .transform(new CenterCrop(), new RoundedCornersTransformation(5,0))
                .into(iv_icon1);

        Glide.with(iv_icon2.getContext())
                .load("http://api.example/" + img2)
                .placeholder(R.mipmap.b31_bg2)
                .dontAnimate()
                .transform(new CenterCrop(), new RoundedCornersTransformation(5,0))
                .into(iv_icon2);
    }

    @Override
    protected void onDestroy() {
        // Removes the two request tags added by loadData and loadList.
        super.onDestroy();
        RxApiManager.get().remove("mail_list");
        RxApiManager.get().remove("express_notice");
    }

    @Override
    public int initLayoutId() {
        return R.layout.act_express;
    }

}
