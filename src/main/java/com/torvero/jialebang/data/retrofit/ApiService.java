/*
 * Declares the app's HTTP endpoints as a Retrofit service interface. Retrofit builds the
 * implementation at runtime, and each method returns an RxJava 2 Flowable that sends its request
 * only when subscribed. Most methods post form-encoded fields, some GET with query parameters, and
 * a few send multipart or raw bodies for images and uploads. Every path is resolved against
 * BASE_URL, and the reply is converted into the declared type: a bean, a generic wrapper such as
 * CommonResponse, or a raw String that the caller parses itself. Several endpoints are declared
 * more than once with different parameters or result types, so the caller picks the method whose
 * shape matches the reply it wants.
 */
package com.torvero.jialebang.data.retrofit;

import com.torvero.jialebang.bean.AddCarBean;
import com.torvero.jialebang.bean.AddressManageBean;
import com.torvero.jialebang.bean.AppVersionBean;
import com.torvero.jialebang.bean.AvaiableAllBean;
import com.torvero.jialebang.bean.AvaiableDetailBean;
import com.torvero.jialebang.bean.AvaiableTypeBean;
import com.torvero.jialebang.bean.CapacityHomeBean;
import com.torvero.jialebang.bean.CarModelCodeBean;
import com.torvero.jialebang.bean.CarOrderDetailsCodeBean;
import com.torvero.jialebang.bean.CardBean;
import com.torvero.jialebang.bean.CircleBean;
import com.torvero.jialebang.bean.CitySearchCodeBean;
import com.torvero.jialebang.bean.ClassifyCodeBean;
import com.torvero.jialebang.bean.CodeBean;
import com.torvero.jialebang.bean.ColorfulBean;
import com.torvero.jialebang.bean.ColorfulCommentBean;
import com.torvero.jialebang.bean.ColorfulTypeBean;
import com.torvero.jialebang.bean.CommentCodeBean;
import com.torvero.jialebang.bean.CommonResponse;
import com.torvero.jialebang.bean.CommonResponseList;
import com.torvero.jialebang.bean.CommunityCodeBean;
import com.torvero.jialebang.bean.CouponBean;
import com.torvero.jialebang.bean.EditCarBean;
import com.torvero.jialebang.bean.EmailBean;
import com.torvero.jialebang.bean.EmergencyCallBean;
import com.torvero.jialebang.bean.GoodsDetailsCodeBean;
import com.torvero.jialebang.bean.GoodsSearchHistoryCodeBean;
import com.torvero.jialebang.bean.GoodsTagBean;
import com.torvero.jialebang.bean.GoodsearchCodeBean;
import com.torvero.jialebang.bean.GuideBean;
import com.torvero.jialebang.bean.HomeBean;
import com.torvero.jialebang.bean.HomeNoticeBean;
import com.torvero.jialebang.bean.LaunchActivityBean;
import com.torvero.jialebang.bean.LikedBean;
import com.torvero.jialebang.bean.LoginBean;
import com.torvero.jialebang.bean.MaintainTypeBean;
import com.torvero.jialebang.bean.MessageBean;
import com.torvero.jialebang.bean.MessageDetailBean;
import com.torvero.jialebang.bean.MineAfterSaleBean;
import com.torvero.jialebang.bean.NeighborhoodBean;
import com.torvero.jialebang.bean.NeighborhoodSuggestBean;
import com.torvero.jialebang.bean.NewsDetailsBean;
import com.torvero.jialebang.bean.NewsListBean;
import com.torvero.jialebang.bean.NoticeDetailsBean;
import com.torvero.jialebang.bean.OtherServeBean;
import com.torvero.jialebang.bean.PageBean;
import com.torvero.jialebang.bean.PayBillResponseBean;
import com.torvero.jialebang.bean.PayCountBean;
import com.torvero.jialebang.bean.QrBean;
import com.torvero.jialebang.bean.RegisterBean;
import com.torvero.jialebang.bean.RepairsBean;
import com.torvero.jialebang.bean.RepairsDetailBean;
import com.torvero.jialebang.bean.ReportBean;
import com.torvero.jialebang.bean.SanFangCodeBean;
import com.torvero.jialebang.bean.ServiceAgreementBean;
import com.torvero.jialebang.bean.ServiceTelBean;
import com.torvero.jialebang.bean.SettingBean;
import com.torvero.jialebang.bean.SuoyingBean;
import com.torvero.jialebang.bean.ThirdServiceBean;
import com.torvero.jialebang.bean.UpgradeBean;
import com.torvero.jialebang.bean.UploadRespBean;
import com.torvero.jialebang.bean.VerifyOwnerInfoBean;
import com.torvero.jialebang.bean.VertifyBean;
import com.torvero.jialebang.bean.WashCarDateBean;
import com.torvero.jialebang.bean.WashCarOrderBean;
import com.torvero.jialebang.bean.WashCarOrderTimeBean;
import com.torvero.jialebang.bean.WashCarTimeBean;
import com.torvero.jialebang.bean.WonderfulLifeBean;
import com.torvero.jialebang.ui.aftersale.maintain.MaintainAfterSaleBean;
import com.torvero.jialebang.ui.aftersale.washcar.WashCarAfterSaleBean;
import com.torvero.jialebang.ui.area.bean.ProductBean;
import com.torvero.jialebang.ui.emergencycall.adapter.SecondCallBean;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiService {
    /**
     * 常用访问地址
     */
       public static final String BASE_URL = "https://api.app-backend.example/";


    /**
     * Sends agr_type as its only field and no account values. Agreement below posts to the same
     * path and adds access_token and uid. If agr_type is null, Retrofit leaves the field out of
     * the body rather than sending it empty.
     */
    @POST("/Api/Agreement.html")
    @FormUrlEncoded
    Flowable<ServiceAgreementBean> service_agreement(@Field("agr_type") String agr_type);

    /**
     * Same path and result bean as service_agreement. The fields go out in parameter order:
     * access_token, uid, then agr_type.
     */
    @POST("/Api/Agreement.html")
    @FormUrlEncoded
    Flowable<ServiceAgreementBean> Agreement(@Field("access_token") String token,@Field("uid") String uid,@Field("agr_type") String agr_type);

    @POST("api/User/perfect_info.html")
    @FormUrlEncoded
    Flowable<LoginBean> perfectMessage(@FieldMap Map<String, String> params);

    /**
     * Same map-based form as perfectMessage but on a different path, and the reply is parsed into
     * the same LoginBean type.
     */
    @POST("Api/User/perfect_third.html")
    @FormUrlEncoded
    Flowable<LoginBean> perfect_third(@FieldMap Map<String, String> params);
    
        /**
     *   user-login
     */
    @FormUrlEncoded
        @POST("Api/User/login.html")
        Flowable<LoginBean> login(@Field("tel") String tel, @Field("pw") String pw,@Field("device") String device);
    
        /**
         * pw and pw2 are sent as separate fields. Nothing in this declaration compares them, so
         * any match check happens in the caller or on the server. verify and check_code are passed
         * through unchanged.
         */
        @FormUrlEncoded
        @POST("Api/User/register.html")
        Flowable<RegisterBean> register(@Field("tel") String tel , @Field("pw") String pw , @Field("pw2") String pw2 , @Field("verify") String verify , @Field("check_code") String check_code);
    
        /**
         * type is a free string chosen by the caller. The interface does not limit its values, so
         * any value reaches the server as given.
         */
        @FormUrlEncoded
        @POST("Api/User/send_verify.html")
        Flowable<VertifyBean> getVerify(@Field("tel") String tel , @Field("type") String type);
    
        /**
         * Takes the same five fields as register, but the reply comes back as a raw String for the
         * caller to parse. A String result needs a converter that can produce String; without one,
         * Retrofit fails when the method is first used.
         */
        @FormUrlEncoded
        @POST("Api/User/retrieve.html")
        Flowable<String> forget(@Field("tel") String tel , @Field("pw") String pw , @Field("pw2") String pw2 , @Field("verify") String verify , @Field("check_code") String check_code);
    
        /**
         * All five values are posted as form fields, and a null name or head_img is dropped from
         * the body. The access_token here is whatever the caller supplies, under the same key used
         * by the session-based calls.
         */
        @FormUrlEncoded
        @POST("Api/User/third_login.html")
        Flowable<LoginBean> third_login(@Field("name") String name , @Field("head_img") String head_img , @Field("access_token") String access_token , @Field("openid") String openid , @Field("type") String type);
    
    /**
     * GET with query parameters appended in declaration order. For village_id "7" the URL ends in
     * Api/Index.html?village_id=7&access_token=…&uid=…. A null value removes that parameter from
     * the URL entirely.
     */
    @GET("Api/Index.html")
    Flowable<HomeBean> index(@Query("village_id") String village_id, @Query("access_token") String accessToken, @Query("uid") String uid);
    
        /**
         * launch and guide post the same single field to the same path and differ only in the bean
         * the reply is converted into. The caller therefore picks the method by the data shape it
         * expects for the type it sends.
         */
        @FormUrlEncoded
        @POST("Api/Banner/launch.html")
        Flowable<LaunchActivityBean> launch(@Field("type") String type);
    
        @FormUrlEncoded
        @POST("Api/Banner/launch.html")
        Flowable<GuideBean> guide(@Field("type") String type);
    
        /**
         * Posts access_token, uid and village_id. Because these are form fields, they travel in
         * the request body rather than in the URL, unlike the GET methods in this interface.
         */
        @FormUrlEncoded
        @POST("/Api/User/setting.html")
        Flowable<SettingBean> setting(@Field("access_token") String token , @Field("uid") String uid , @Field("village_id") String village_id);

        /**
         * Sends only device, with no account values, and the reply is parsed into AppVersionBean.
         */
        @FormUrlEncoded
        @POST("/Api/User/check_version.html")
        Flowable<AppVersionBean> setting_update(@Field("device") String device);

        /**
         * Unlike check_version above, the reply is wrapped in CommonResponse. Retrofit hands the
         * full generic type CommonResponse<UpgradeBean> to the converter, so the nested data can
         * be built as UpgradeBean rather than an untyped map.
         */
        @FormUrlEncoded
        @POST("/Api/Version/user")
        Flowable<CommonResponse<UpgradeBean>> upgrade(@Field("type") String type);

        /**
         * Posts access_token and uid and parses the reply into SuoyingBean.
         */
        @FormUrlEncoded
        @POST("/api/Brand/app_index.html")
        Flowable<SuoyingBean> Brand(@Field("access_token") String access_token, @Field("uid") String uid);

        /**
         * Posts id and uid and returns the raw reply text. The CommunityNotice like methods
         * further down take the same two fields.
         */
        @FormUrlEncoded
        @POST("/api/Banner/use_like")
        Flowable<String> use_like(@Field("id") String id,@Field("uid") String uid);

        /**
         * Same two fields as use_like, on the message_like path. The caller parses the returned
         * String itself.
         */
        @FormUrlEncoded
        @POST("/api/Banner/message_like.html")
        Flowable<String> message_like(@Field("id") String id,@Field("uid") String uid);

        /**
         * page is a String, so the caller formats the number, for example "1" for the first page.
         * A null page is omitted from the body rather than sent as an empty value.
         */
        @FormUrlEncoded
        @POST("Api/Banner/message.html")
        Flowable<NewsListBean> newsList(@Field("page") String page);

        /**
         * The map supplies every form field. Any entry with a null value makes Retrofit throw
         * before the request is sent.
         */
        @FormUrlEncoded
        @POST("Api/Banner/message_info.html")
        Flowable<NewsDetailsBean> newsDetails(@FieldMap Map<String, String> params);
    
        /**
         * Sends five fields. Asking for the second page of ten sends page=2 and pageSize=10, both
         * already formatted as strings by the caller.
         */
        @FormUrlEncoded
        @POST("/api/Banner/carlists.html")
        Flowable<String> carlists(@Field("uid") String uid,@Field("access_token") String token,@Field("banner_show_type") String banner_show_type,@Field("page") String page,@Field("pageSize") String pageSize);


        /**
         * Same paging pair as carlists, plus a types field in place of banner_show_type. The reply
         * is returned as raw text.
         */
        @FormUrlEncoded
        @POST("/api/Banner/homeList.html")
        Flowable<String> homeList(@Field("uid") String uid,@Field("access_token") String token,@Field("types") String types,@Field("page") String page,@Field("pageSize") String pageSize);

        /**
         * Paged by a last_id value rather than a page number and page size.
         */
        @FormUrlEncoded
        @POST("Api/Banner/smart_home.html")
        Flowable<CapacityHomeBean> capacityHome(@Field("last_id") String last_id);

        /**
         * Returns the raw reply for one id. The path has no .html suffix, unlike most others in
         * this group.
         */
        @FormUrlEncoded
        @POST("Api/Banner/details")
        Flowable<String> capacity_home_details(@Field("id") String id);
    
    
        /**
         * GET with no parameters, parsed into GoodsTagBean.
         */
        @GET("/Api/Goods/get_goods_tag.html")
        Flowable<GoodsTagBean> get_goods_tag();
    
        /**
         * Sends only search_count and equipment, with no account fields. search_history below
         * reads history with equipment plus access_token and uid.
         */
        @FormUrlEncoded
        @POST("Api/Goods/create_search_history.html")
        Flowable<String> goods_create_search_history(@Field("search_count") String search_count , @Field("equipment") String equipment);
    
        /**
         * Reads back search history. equipment is sent alongside access_token and uid.
         */
        @FormUrlEncoded
        @POST("/Api/Goods/search_history.html")
        Flowable<GoodsSearchHistoryCodeBean> search_history(@Field("access_token") String access_token , @Field("uid") String uid , @Field("equipment") String equipment);
    
        /**
         * Removes one history entry by id. The reply is parsed into CodeBean, the same type
         * clear_search returns.
         */
        @FormUrlEncoded
        @POST("/Api/Goods/del_search.html")
        Flowable<CodeBean> del_search(@Field("access_token") String access_token , @Field("uid") String uid , @Field("id") String id);
    
    
        /**
         * Clears by equipment rather than by id. It otherwise matches del_search in its fields and
         * result type.
         */
        @FormUrlEncoded
        @POST("/Api/Goods/clear_search.html")
        Flowable<CodeBean> clear_search(@Field("access_token") String access_token , @Field("uid") String uid , @Field("equipment") String equipment);

    
        /**
         * Sends seven fields in a fixed order. search_goods_2 below posts to the same path with
         * only access_token, uid, search_count and equipment, so page, sort and sort_type are
         * absent there. Passing null for any of them here has the same effect.
         */
        @FormUrlEncoded
        @POST("/Api/Goods/search_goods.html")
        Flowable<GoodsearchCodeBean> search_goods(@Field("access_token") String access_token , @Field("uid") String uid , @Field("page") String page  , @Field("search_count") String search_count
                , @Field("sort") String sort , @Field("sort_type") String sort_type , @Field("equipment") String equipment);
    
        /**
         *  列表 搜索
         */
        @FormUrlEncoded
        @POST("/Api/Goods/search_goods.html")
        Flowable<GoodsearchCodeBean> search_goods_2(@Field("access_token") String access_token , @Field("uid") String uid , @Field("search_count") String search_count
                , @Field("equipment") String equipment);
    
    
        /**
         * Posts tag_id with a last_id cursor and parses the reply into ClassifyCodeBean.
         */
        @FormUrlEncoded
        @POST("Api/Goods/index.html")
        Flowable<ClassifyCodeBean> Goods_index(@Field("tag_id") String tag_id , @Field("last_id") String last_id);
    
        /**
         * Returns the goods detail as raw text keyed by gid. The caller must parse it, since no
         * bean is declared.
         */
        @FormUrlEncoded
        @POST("/Api/Goods/details.html")
        Flowable<String> Goods_details(@Field("gid") String gid);

        /**
         * Pages comments for a gid by last_id, in the same cursor style as Goods_index.
         */
        @FormUrlEncoded
        @POST("/Api/Goods/appraise_list.html")
        Flowable<CommentCodeBean> appraise_list(@Field("gid") String gid , @Field("last_id") String last_id);
    
        /**
         * Posts access_token and uid and returns raw text.
         */
        @FormUrlEncoded
        @POST("Api/Recharge/activities.html")
        Flowable<String> activities(@Field("access_token") String access_token , @Field("uid") String uid);
    
        /**
         * recharge_price and wallet_type are plain strings. The caller chooses the amount's
         * formatting, and the interface passes it on unchanged.
         */
        @FormUrlEncoded
        @POST("Api/Recharge/recharge.html")
        Flowable<String> recharge(@Field("access_token") String access_token , @Field("uid") String uid , @Field("recharge_price") String recharge_price 
                                                            , @Field("wallet_type") String wallet_type , @Field("village_id") String village_id );
        
        /**
         * Sends wallet_type and page with the account fields. The result is raw text.
         */
        @FormUrlEncoded
        @POST("Api/Order/recharge_list.html")
        Flowable<String> recharge_list(@Field("access_token") String access_token , @Field("uid") String uid , @Field("wallet_type") String wallet_type , @Field("page") String page );
    
    
        /**
         * cart_ids is a single string, so several cart ids must already be combined by the caller
         * into one value. Because the body is form-encoded, characters such as & or = inside the
         * value are percent-encoded and cannot split it into extra fields.
         */
        @FormUrlEncoded
        @POST("Api/Order/confirm_goods_orders.html")
        Flowable<String> confirm_goods_orders(@Field("access_token") String access_token , @Field("uid") String uid , @Field("cart_ids") String cart_ids , @Field("device") String device);
    
        /**
         * Sends both address_id and the address text, plus the same cart_ids string and an express
         * field.
         */
        @FormUrlEncoded
        @POST("Api/Order/create_goods_orders.html")
        Flowable<String> create_goods_orders(@Field("access_token") String access_token , @Field("uid") String uid 
                                            , @Field("address_id") String address_id , @Field("address") String address 
                                            , @Field("cart_ids") String cart_ids  , @Field("express") String express);                                                   
    
        /**
         * Posts gid, num and spec_id with the account fields. promptly_buy below repeats those
         * three and adds address and express fields.
         */
        @FormUrlEncoded
        @POST("Api/Order/affirm_promptly_buy.html")
        Flowable<String> affirm_promptly_buy(@Field("access_token") String access_token , @Field("uid") String uid 
                                                                , @Field("gid") String gid , @Field("num") String num
                                                                , @Field("spec_id") String spec_id );
    
        /**
         * Sends eight fields. A null address_id or spec_id is dropped from the body rather than
         * sent as an empty string.
         */
        @FormUrlEncoded
        @POST("Api/Order/promptly_buy.html")
        Flowable<String> promptly_buy(@Field("access_token") String access_token , @Field("uid") String uid 
                                                 , @Field("gid") String gid , @Field("num") String num
                                                 , @Field("address_id") String address_id , @Field("address") String address , @Field("express") String express 
                                                 , @Field("spec_id") String spec_id);
    
        /**
         * GET whose query carries access_token along with status and last_id, so these values
         * appear in the request URL.
         */
        @GET("/Api/Order/goods_order.html")
        Flowable<String> goods_order(@Query("access_token") String access_token , @Query("uid") String uid 
                                        , @Query("status") String status , @Query("last_id") String last_id);
    
    /**
     * Same four query parameters as goods_order, on the car order path.
     */
    @GET("/Api/Order/car_order.html")
    Flowable<String> car_order(@Query("access_token") String access_token , @Query("uid") String uid , @Query("status") String status , @Query("last_id") String last_id);

    /**
     * A GET that passes order_num in the query and parses the reply into CodeBean.
     */
    @GET("/Api/Order/out_car_order.html")
    Flowable<CodeBean> out_car_order(@Query("access_token") String access_token , @Query("uid") String uid , @Query("order_num") String order_num);

    /**
     * Same query shape as out_car_order, on the del_car_order path, and also returns CodeBean.
     */
    @GET("/Api/Order/del_car_order.html")
    Flowable<CodeBean> del_car_order(@Query("access_token") String access_token , @Query("uid") String uid , @Query("order_num") String order_num);

        /**
         * POST form variant for goods orders, keyed by did. The car order details methods below
         * use GET with the same did key.
         */
        @FormUrlEncoded
        @POST("Api/Order/goods_order_details.html")
        Flowable<String> goods_order_details(@Field("access_token") String access_token , @Field("uid") String uid
                                                                , @Field("did") String did);

    /**
     * Same GET path and parameters as car_order_details_new. This one converts the reply into
     * CarOrderDetailsCodeBean, while the other returns the raw String.
     */
    @GET("/Api/Order/car_order_details.html")
    Flowable<CarOrderDetailsCodeBean> car_order_details(@Query("access_token") String access_token ,
                                        @Query("uid") String uid, @Query("did") String did);

    /**
     * Returns the raw body of the same request as car_order_details, for callers that parse it
     * themselves.
     */
    @GET("/Api/Order/car_order_details.html")
    Flowable<String> car_order_details_new(@Query("access_token") String access_token , @Query("uid") String uid, @Query("did") String did);
    
        /**
         * Sends gid, num and spec_id as strings. A quantity of 2 must be passed as "2".
         */
        @FormUrlEncoded
        @POST("Api/Cart/add.html")
        Flowable<String> add_goods(@Field("access_token") String access_token , @Field("uid") String uid
                                      , @Field("gid") String gid , @Field("num") String num 
                                      , @Field("spec_id") String spec_id );
    
        /**
         * Pages the cart by page number and returns raw text.
         */
        @FormUrlEncoded
        @POST("Api/Cart/index.html")
        Flowable<String> cart_index(@Field("access_token") String access_token , @Field("uid") String uid
                                                 , @Field("page") String page);
    
        /**
         * Removes one cart entry by cart_id.
         */
        @FormUrlEncoded
        @POST("Api/Cart/del_cart.html")
        Flowable<String> del_cart(@Field("access_token") String access_token , @Field("uid") String uid 
                                     , @Field("cart_id") String cart_id);
    
        /**
         * type is sent unchanged next to cart_id; this declaration gives it no fixed set of
         * values.
         */
        @FormUrlEncoded
        @POST("Api/Cart/edit_cart_num.html")
        Flowable<String> edit_cart_num(@Field("access_token") String access_token , @Field("uid") String uid , @Field("cart_id") String cart_id , @Field("type") String type);
    
        /**
         * confirm_receipt, out_goods_order and del_goods_order each send access_token, uid and
         * order_num to their own path and return raw text.
         */
        @FormUrlEncoded
        @POST("Api/Order/confirm_receipt.html")
        Flowable<String> confirm_receipt(@Field("access_token") String access_token , @Field("uid") String uid , @Field("order_num") String order_num);
    
        /**
         * Same three fields as confirm_receipt, on the out_goods_order path.
         */
        @FormUrlEncoded
        @POST("Api/Order/out_goods_order.html")
        Flowable<String> out_goods_order(@Field("access_token") String access_token , @Field("uid") String uid , @Field("order_num") String order_num);
    
        /**
         * Same three fields again, on the del_goods_order path.
         */
        @FormUrlEncoded
        @POST("Api/Order/del_goods_order.html")
        Flowable<String> del_goods_order(@Field("access_token") String access_token , @Field("uid") String uid , @Field("order_num") String order_num);
    
        /**
         * Sends nine fields. imgs is one string, so several image references must already be
         * combined by the caller.
         */
        @FormUrlEncoded
        @POST("/Api/Order/for_after_sales.html")
        Flowable<String> for_after_sales(@Field("access_token") String access_token , @Field("uid") String uid , @Field("did") String did 
                                                , @Field("order_num") String order_num , @Field("r_class") String r_class 
                                                , @Field("r_type") String r_type , @Field("reason") String reason 
                                                , @Field("imgs") String imgs , @Field("device") String device);
    
    /**
     * Sends fourteen fields; the Java parameter divice carries the device field. carWashOrder1
     * posts to the same path and adds true_name, mobile, machine_id, service_time_type, resource
     * and coupon_id, so a caller that needs any of those must use that method.
     */
    @FormUrlEncoded
    @POST("Api/Order/create_car_wash_orders.html")
    Flowable<String> carWashOrder(@Field("access_token") String access_token , @Field("uid") String uid , @Field("village_id") String village_id
            , @Field("car_id") String car_id , @Field("car_address") String car_address
            , @Field("disturb") String disturb , @Field("business_ids") String business_ids
            , @Field("other_data") String other_data , @Field("booking_time") String booking_time
            , @Field("remark") String remark , @Field("imgs") String imgs
            , @Field("total") String total , @Field("coordinate") String coordinate
            , @Field("device") String divice
    );



    /**
     * Sends twenty fields to the same path as carWashOrder. Passing null for couponId omits
     * coupon_id from the body, so the order goes out with no coupon field at all rather than an
     * empty one.
     */
    @FormUrlEncoded
    @POST("Api/Order/create_car_wash_orders.html")
    Flowable<String> carWashOrder1(@Field("access_token") String access_token , @Field("uid") String uid , @Field("village_id") String village_id
            , @Field("car_id") String car_id , @Field("car_address") String car_address
            , @Field("disturb") String disturb , @Field("business_ids") String business_ids
            , @Field("other_data") String other_data , @Field("booking_time") String booking_time
            , @Field("remark") String remark , @Field("imgs") String imgs
            , @Field("total") String total , @Field("coordinate") String coordinate
            , @Field("true_name") String true_name , @Field("mobile") String mobile
            , @Field("device") String divice, @Field("machine_id") String machine_id,@Field("service_time_type") String service_time_type,
                               @Field("resource") String resource,@Field("coupon_id") String couponId
    );


        /**
         * Overloaded by argument count. The three-argument form GETs CarWash/type.html without
         * uid, and the four-argument form GETs CarWash/business.html with uid. Both parse into
         * WashCarOrderBean, and since every parameter is a String, only the number of arguments
         * picks the endpoint.
         */
        @GET("/Api/CarWash/type.html")
        Flowable<WashCarOrderBean> washCarOrderquery(@Query("access_token") String access_token , @Query("village_id") String village_id , @Query("car_type_id") String car_type_id );
    
        /**
         * The four-argument overload, which sends uid on the CarWash/business.html path.
         */
        @GET("Api/CarWash/business.html")
        Flowable<WashCarOrderBean> washCarOrderquery(@Query("access_token") String access_token, @Query("uid") String uid , @Query("village_id") String village_id , @Query("car_type_id") String car_type_id);


        /**
         * CommonResponseList is given CouponBean as its type argument, and that full generic type
         * reaches the converter. The query sends uid, access_token and status in that order.
         */
        @GET("/api/coupons/index")
        Flowable<CommonResponseList<CouponBean>> avaliableCoupons(@Query("uid") String uid,
                                                              @Query("access_token") String access_token,
                                                              @Query("status") String status);

        /**
         * GET with uid and access_token. The reply is a single CouponBean inside CommonResponse
         * rather than a list.
         */
        @GET("/api/coupons/new_user")
        Flowable<CommonResponse<CouponBean>> getCoupon(@Query("uid") String uid,
                                                    @Query("access_token") String access_token);

        /**
         * Takes no parameters, so the request carries no account values.
         */
        @GET("/api/coupons/show_new_user_coupon")
        Flowable<CommonResponse<CouponBean>> showCoupon();


        /**
         * Sends four query parameters in the order uid, business_ids, booking_time, access_token.
         * A booking_time containing spaces is percent-encoded into the URL by Retrofit.
         */
        @GET("/api/coupons/order_usable")
        Flowable<CommonResponseList<CouponBean>> getUsableCoupons(@Query("uid") String uid,
                                                              @Query("business_ids") String business_ids,
                                                              @Query("booking_time") String booking_time,
                                                              @Query("access_token") String access_token);

    
        /**
         * GET with no parameters, parsed into CircleBean.
         */
        @GET("Api/Turntable/index")
        Flowable<CircleBean> Turntable_index();

        @FormUrlEncoded
        @POST("/api/RechargeCard/index.html")
        Flowable<String> RechargeCard_index(@Field("access_token") String uid  , @Field("uid") String status , @Field("wallet_type") String access_token);



        /**
         * The argument named status is sent under the card_id key, in third position.
         */
        @FormUrlEncoded
        @POST("/api/RechargeCard/card.html")
        Flowable<String> RechargeCard_card(@Field("access_token") String access_token ,@Field("uid") String uid  ,
                                           @Field("card_id") String  status ,
                                           @Field("wallet_type") String wallet_type ,
                                           @Field("village_id") String village_id);


        /**
         * Posts access_token and uid and returns raw text.
         */
        @FormUrlEncoded
        @POST("/api/CommonPays/index.html")
        Flowable<String> CommonPays_index(@Field("access_token") String access_token ,@Field("uid") String uid );
    
        /**
         * Same path as VillagePays_index below but with room_id and hid instead of page, and it
         * returns raw text. The two are separate methods because their fields and result types
         * differ.
         */
        @FormUrlEncoded
        @POST("/api/VillagePays/index.html")
        Flowable<String> VillagePays_index_list(@Field("access_token") String access_token ,@Field("uid") String uid
                                                    , @Field("room_id") String room_id , @Field("hid") String hid);


    /**
     * Pages by page number and parses the reply into AvaiableAllBean, the same type
     * payment_order_list returns.
     */
    @FormUrlEncoded
    @POST("/api/VillagePays/index.html")
    Flowable<AvaiableAllBean> VillagePays_index(@Field("access_token") String access_token , @Field("uid") String uid , @Field("page") String page);


        /**
         * Sends page and pageSize with no account fields.
         */
        @FormUrlEncoded
        @POST("/api/ArticleNotice/index.html")
        Flowable<String> ArticleNotice_index(@Field("page") String page , @Field("pageSize") String pageSize);
    
        /**
         * Returns one notice detail as raw text, keyed by id.
         */
        @FormUrlEncoded
        @POST("/api/ArticleNotice/detail.html")
        Flowable<String> ArticleNotice_detail(@Field("id") String id);
    
        @POST("/api/CommunityNotice")
        @FormUrlEncoded
        Flowable<String> CommunityNotice_index(@Field("access_token") String access_token , @Field("uid") String uid
                                                                , @Field("village_id") String village_id  ,@Field("page") String page , @Field("pageSize") String pageSize);
    
        /**
         * Mixes body and URL: the map entries go into the form body, while id is appended as a
         * query parameter to the POST URL. A null id is left out of the URL.
         */
        @FormUrlEncoded
        @POST("/api/CommunityNotice/detail")
        Flowable<NoticeDetailsBean> CommunityNotice_detail(@FieldMap Map<String, String> params,@Query("id") String id);

        
        /**
         * Same two fields as message_like, on the CommunityNotice path.
         */
        @FormUrlEncoded
        @POST("/api/CommunityNotice/message_like")
        Flowable<String> CommunityNotice_message_like(@Field("id") String id,@Field("uid") String uid);

        /**
         * Sends seven fields. pictures is one string, so several images must already be combined
         * by the caller; the reply is parsed into RegisterBean.
         */
        @FormUrlEncoded
        @POST("Api/banner/add_wish.html")
        Flowable<RegisterBean> wishDialog(@Field("access_token") String access_token, @Field("uid") String uid, @Field("pictures") String pictures,@Field("type") String type,@Field("content") String content,@Field("hid") String hid,@Field("village_id") String village_id);

        /**
         * Posts access_token and uid and returns raw text.
         */
        @FormUrlEncoded
        @POST("/api/NoteConfig/wishconfig.html")
        Flowable<String> wishconfig(@Field("access_token") String access_token, @Field("uid") String uid);

    
        /**
         * Pairs with CommunityNotice_message_like; both send id and uid.
         */
        @FormUrlEncoded
        @POST("/api/CommunityNotice/use_like")
        Flowable<String> CommunityNotice_use_like(@Field("id") String id,@Field("uid") String uid);
    
        /**
         * room, unit and homeroom each post access_token, uid and id to their own Citys path and
         * return raw text.
         */
        @FormUrlEncoded
        @POST("/api/Citys/room.html")
        Flowable<String> room(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);
    
        /**
         * Same three fields as room, on the unit path.
         */
        @FormUrlEncoded
        @POST("/api/Citys/unit.html")
        Flowable<String> unit(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);
    
        /**
         * Same three fields as room, on the homeroom path.
         */
        @FormUrlEncoded
        @POST("/api/Citys/homeroom.html")
        Flowable<String> homeroom(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);
    
        /**
         * Shares its path and fields with address_village_house_config_. This version converts the
         * reply into CommunityCodeBean.
         */
        @FormUrlEncoded
        @POST("/api/Citys/homes.html")
        Flowable<CommunityCodeBean> address_village_house_config(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);
    
        /**
         * Returns the raw body of the same request as address_village_house_config, for callers
         * that parse it themselves.
         */
        @FormUrlEncoded
        @POST("/api/Citys/homes.html")
        Flowable<String> address_village_house_config_(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);
    
        /**
         * Sends nine fields in fixed order. A null unit_id or room_id is left out of the body, so
         * a partial address can still be posted.
         */
        @FormUrlEncoded
        @POST("/api/Uservillages/add.html")
        Flowable<CommonResponse<AddressManageBean>> add_address(@Field("access_token") String access_token, @Field("uid") String uid, @Field("name") String name, @Field("phone") String phone,
                                                 @Field("city_id") String city_id, @Field("village_id") String village_id, @Field("hid") String hid,
                                                 @Field("unit_id") String unit_id, @Field("room_id") String room_id);

        /**
         * Same fields as add_address, plus id in fifth position. Since all arguments are strings,
         * a caller shifting the order would send values under the wrong keys without any compile
         * error.
         */
        @FormUrlEncoded
        @POST("/api/Uservillages/edit")
        Flowable<CommonResponse<AddressManageBean>> edit_address(@Field("access_token") String access_token, @Field("uid") String uid, @Field("name") String name, @Field("phone") String phone,
                                                              @Field("id") String id, @Field("city_id") String city_id, @Field("village_id") String village_id, @Field("hid") String hid,
                                                              @Field("unit_id") String unit_id, @Field("room_id") String room_id);

        /**
         * Deletes by id and returns raw text.
         */
        @FormUrlEncoded
        @POST("/api/Uservillages/del.html")
        Flowable<String> del_address(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);

        /**
         * Same three fields as del_address, on the is_default path.
         */
        @FormUrlEncoded
        @POST("/api/Uservillages/is_default.html")
        Flowable<String> set_default_address(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);

        /**
         * time is sent as text exactly as the caller formats it.
         */
        @FormUrlEncoded
        @POST("/api/car/multiple.html")
        Flowable<String> car_multiple(@Field("access_token") String access_token, @Field("uid") String uid, @Field("time") String time);

        /**
         * Posts access_token and uid to Uservillages/index and returns raw text.
         */
        @FormUrlEncoded
        @POST("/api/Uservillages/index")
        Flowable<String> user_address(@Field("access_token") String access_token, @Field("uid") String uid);

        /**
         * Car counterpart of set_default_address, with the same three fields.
         */
        @FormUrlEncoded
        @POST("/api/Car/is_default.html")
        Flowable<String> car_is_default(@Field("access_token") String access_token, @Field("uid") String uid, @Field("id") String id);

    
    
        /**
         * Pages messages by page number and parses the reply into MessageBean.
         */
        @FormUrlEncoded
        @POST("/api/AppMessage/index.html")
        Flowable<MessageBean> user_message(@Field("access_token") String access_token, @Field("uid") String uid , @Field("page") String page);
    
        /**
         * An Object type argument leaves the data part untyped for the converter, so callers
         * should rely only on CommonResponse's own fields.
         */
        @FormUrlEncoded
        @POST("/api/AppMessage/allRead")
        Flowable<CommonResponse<Object>> read_all(@Field("access_token") String access_token, @Field("uid") String uid);
    
        /**
         * Fetches one message by id, with access_token and uid, into MessageDetailBean.
         */
        @FormUrlEncoded
        @POST("/api/AppMessage/detail.html")
        Flowable<MessageDetailBean> message_detail(@Field("access_token") String access_token, @Field("uid") String uid , @Field("id") String id);
    
        /**
         * Sends tel and a last_id cursor, without access_token or uid.
         */
        @FormUrlEncoded
        @POST("Api/Mail/index.html")
        Flowable<EmailBean> email(@Field("tel") String tel , @Field("last_id") String last_id);
    
        /**
         * price is a plain string, so the caller formats the amount before the call.
         */
        @FormUrlEncoded
        @POST("Api/Mail/reward_mail.html")
        Flowable<String> reward_mail(@Field("access_token") String access_token, @Field("uid") String uid , @Field("mail_id") String mail_id , @Field("price") String price);
    
        /**
         * Sends access_token, uid and id and returns raw text.
         */
        @FormUrlEncoded
        @POST("Api/Mail/for_mail.html")
        Flowable<String> emailCol(@Field("access_token") String access_token, @Field("uid") String uid , @Field("id") String id);
    
        /**
         * Sends only id, with no account fields.
         */
        @FormUrlEncoded
        @POST("Api/Mail/del_mail.html")
        Flowable<String> emailDel(@Field("id") String id);
    
    
        /**
         * Sends a single type field and returns raw text.
         */
        @FormUrlEncoded
        @POST("Api/Service/service_list.html")
        Flowable<String> keFu(@Field("type") String type);
    
    
        /**
         * Converts into ProductBean, a bean from the area UI package rather than the shared bean
         * package.
         */
        @FormUrlEncoded
        @POST("api/Citys/index.html")
        Flowable<ProductBean> addressare(@Field("access_token") String access_token, @Field("uid") String uid);
    
        /**
         * Posts the account fields with an id and returns raw text.
         */
        @FormUrlEncoded
        @POST("api/Citys/village.html")
        Flowable<String> addressVillage(@Field("access_token") String access_token, @Field("uid") String uid , @Field("id") String id);
    
    
        /**
         * Map-based and on a different path from service_agreement, so the caller chooses every
         * key that is sent.
         */
        @FormUrlEncoded
        @POST("/api/NoteConfig/index")
        Flowable<String> service_agreement2(@FieldMap Map<String, String> params);
    
        /**
         * Sends hid and village_id with the account fields.
         */
        @FormUrlEncoded
        @POST("/api/User/service_my.html")
        Flowable<String> service_my(@Field("access_token") String access_token, @Field("uid") String uid, @Field("hid") String hid , @Field("village_id") String village_id);

        /**
         * GET with no parameters, parsed into ServiceTelBean.
         */
        @GET("Api/Banner/service_tel.html")
        Flowable<ServiceTelBean> service_tel();
    
        /**
         * Same fields and result type as tels below but on a different path, so swapping one for
         * the other changes only the endpoint.
         */
        @FormUrlEncoded
        @POST("/api/user/new_tels")
        Flowable<SecondCallBean> new_tels(@Field("access_token") String access_token, @Field("uid") String uid, @Field("s_village_id") String s_village_id);

        /**
         * Sends s_village_id with the account fields and parses into SecondCallBean.
         */
        @FormUrlEncoded
        @POST("/Api/User/tels.html")
        Flowable<SecondCallBean> tels(@Field("access_token") String access_token, @Field("uid") String uid, @Field("s_village_id") String s_village_id);
    
        /**
         * Sends content, hid and type with the account fields and parses into RegisterBean.
         */
        @FormUrlEncoded
        @POST("Api/User/feedback")
        Flowable<RegisterBean> feedback(@Field("access_token") String access_token, @Field("uid") String uid, @Field("content") String content, @Field("hid") String hid, @Field("type") String type);
    
        /**
         * Posts access_token and uid and parses into AvaiableTypeBean.
         */
        @FormUrlEncoded
        @POST("Api/Order/payment_type.html")
        Flowable<AvaiableTypeBean> payment_type(@Field("access_token") String access_token, @Field("uid") String uid);
    
        /**
         * Adds type and page to the account fields and parses into AvaiableAllBean.
         */
        @FormUrlEncoded
        @POST("Api/Order/payment_order_list.html")
        Flowable<AvaiableAllBean> payment_order_list(@Field("access_token") String access_token, @Field("uid") String uid
                                                    , @Field("type") String type , @Field("page") String page);
    
        /**
         * Fetches one entry by order_num into AvaiableDetailBean.
         */
        @FormUrlEncoded
        @POST("Api/Order/payment_order_detail.html")
        Flowable<AvaiableDetailBean> payment_order_detail(@Field("access_token") String access_token, @Field("uid") String uid
                                                        , @Field("order_num") String order_num);

        /**
         * Deletes by id on Order/del.html and parses into CodeBean.
         */
        @FormUrlEncoded
        @POST("Api/Order/del.html")
        Flowable<CodeBean> payment_order_del(@Field("access_token") String access_token, @Field("uid") String uid
                                                        , @Field("id") String id);
    
        /**
         * Keyed by order_id, unlike most order methods here, which use order_num or did.
         */
        @FormUrlEncoded
        @POST("/api/Order/order_details.html")
        Flowable<String> order_details(@Field("access_token") String access_token, @Field("uid") String uid
                                            , @Field("order_id") String order_id);
    
        /**
         * type is an int, so it is always sent: Retrofit writes String.valueOf(type), and 2
         * becomes type=2. No null can drop it, unlike village_id.
         */
        @FormUrlEncoded
        @POST("Api/Index/get_repairs.html")
        Flowable<MaintainTypeBean> get_repairs(@Field("village_id") String village_id , @Field("type") int type);
    
    
        /**
         * Address search history is keyed by equipment, and city_id narrows it. search_village
         * below takes the same three fields.
         */
        @FormUrlEncoded
        @POST("Api/Address/create_search_history.html")
        Flowable<String> create_search_history(@Field("village_name") String village_name , @Field("equipment") String equipment , @Field("city_id") String city_id);
    
        /**
         * Same three fields as create_search_history, parsed into CitySearchCodeBean.
         */
        @FormUrlEncoded
        @POST("/Api/Address/search_village.html")
        Flowable<CitySearchCodeBean> search_village(@Field("village_name") String village_name , @Field("equipment") String equipment , @Field("city_id") String city_id);
    
        /**
         * Sends only equipment and returns raw text.
         */
        @FormUrlEncoded
        @POST("/Api/Address/search_history.html")
        Flowable<String> address_search_history(@Field("equipment") String equipment);
    
        /**
         * Removes one entry by id, scoped by equipment.
         */
        @FormUrlEncoded
        @POST("Api/Address/del_history.html")
        Flowable<String> address_del_history(@Field("id") String id , @Field("equipment") String equipment);
    
        /**
         * Sends only equipment, with no id, and returns raw text.
         */
        @FormUrlEncoded
        @POST("Api/Address/del_all_history.html")
        Flowable<String> address_del_all_history(@Field("equipment") String equipment);
    
        /**
         * Sends ten fields in fixed order. imgs is a single combined string, and device is sent as
         * its own field.
         */
        @FormUrlEncoded
        @POST("/Api/Order/create_repairs_order.html")
        Flowable<String> create_repairs_order(@Field("access_token") String access_token, @Field("uid") String uid
                                                     , @Field("village_id") String village_id , @Field("house_id") String house_id , @Field("name") String name
                                                     , @Field("tel") String tel , @Field("type") String type , @Field("remark") String remark , @Field("imgs") String imgs
                                                     , @Field("device") String device);

        /**
         * Posts to a different path from create_repairs_order, with caller-built map fields. A
         * null value in the map makes Retrofit throw instead of skipping that field.
         */
        @FormUrlEncoded
        @POST("/api/order/create_repairs")
        Flowable<String> create_repairs(@FieldMap Map<String, String> params);
    
    
        /**
         * Filters by d_state and pages by page number, parsing into RepairsBean.
         */
        @FormUrlEncoded
        @POST("Api/Order/repairs_order_list.html")
        Flowable<RepairsBean> repairs_order_list(@Field("access_token") String access_token, @Field("uid") String uid
                                                , @Field("d_state") String d_state , @Field("page") String page);
    
    
        /**
         * The affirm, cancel and delete calls identify the order with o_num, and each parses its
         * reply into CodeBean.
         */
        @FormUrlEncoded
        @POST("Api/Order/affirm_repairs_order.html")
        Flowable<CodeBean> affirm_repairs_order(@Field("access_token") String access_token, @Field("uid") String uid 
                                                        , @Field("o_num") String o_num);
    
    
    
        /**
         * Same fields and result type as affirm_repairs_order, on the cancel path.
         */
        @FormUrlEncoded
        @POST("Api/Order/cancel_repairs_order.html")
        Flowable<CodeBean> cancel_repairs_order(@Field("access_token") String access_token, @Field("uid") String uid
                                                , @Field("o_num") String o_num);
    
    
        /**
         * Same fields and result type as affirm_repairs_order, on the delete path.
         */
        @FormUrlEncoded
        @POST("Api/Order/del_repairs_order.html")
        Flowable<CodeBean> del_repairs_order(@Field("access_token") String access_token, @Field("uid") String uid
                                                , @Field("o_num") String o_num);
    
        /**
         * Uses order_num as the key, whereas the three repair actions above send o_num.
         */
        @FormUrlEncoded
        @POST("Api/Order/repairs_order_detail.html")
        Flowable<RepairsDetailBean> repairs_order_detail(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("order_num") String order_num);
    
        /**
         * All fields come from the caller's map, and the reply is returned as raw text.
         */
        @FormUrlEncoded
        @POST("/api/Payment/index.html")
        Flowable<String> Payment_index(@FieldMap Map<String, String> params);
    
        /**
         * The Java parameter defalt is sent under the key default.
         */
        @FormUrlEncoded
        @POST("Api/User/all_urgent_tel.html")
        Flowable<EmergencyCallBean> all_urgent_tel(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("default") String defalt);

        /**
         * Sends id with the account fields and parses into RegisterBean.
         */
        @FormUrlEncoded
        @POST("Api/User/cancel_urgent_tel.html")
        Flowable<RegisterBean> cancel_urgent_tel(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("id") String id);
    
        /**
         * The UrgentCall add, delete, edit and default methods all parse into RegisterBean. This
         * one sends phone and name.
         */
        @FormUrlEncoded
        @POST("Api/UrgentCall/add.html")
        Flowable<RegisterBean> add_user_urgent_call(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("phone") String phone  , @Field("name") String name);
    
        /**
         * Sends id with the account fields to UrgentCall/del.html.
         */
        @FormUrlEncoded
        @POST("Api/UrgentCall/del.html")
        Flowable<RegisterBean> del_user_urgent_call(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("id") String id);
    
        /**
         * Sends phone, name and id, in that order after the account fields.
         */
        @FormUrlEncoded
        @POST("Api/UrgentCall/edit.html")
        Flowable<RegisterBean> edit_user_urgent_call(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("phone") String phone  , @Field("name") String name  , @Field("id") String id);
    
        /**
         * Sends id with the account fields to UrgentCall/def.html.
         */
        @FormUrlEncoded
        @POST("Api/UrgentCall/def.html")
        Flowable<RegisterBean> set_user_urgent_call_def(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("id") String id);
    
        /**
         * Sends name and tel to a User path rather than the UrgentCall paths above.
         */
        @FormUrlEncoded
        @POST("Api/User/set_urgent_tel.html")
        Flowable<RegisterBean> set_urgent_tel(@Field("access_token") String access_token, @Field("uid") String uid  , @Field("name") String name , @Field("tel") String tel);
    
        /**
         * pw and pw2 are sent as given, and nothing here checks that they match.
         */
        @FormUrlEncoded
        @POST("Api/User/set_password.html")
        Flowable<String> set_password(@Field("access_token") String access_token, @Field("uid") String uid , @Field("pw") String pw, @Field("pw2") String pw2);
    
    
        /**
         * Posts access_token and uid and returns raw text.
         */
        @FormUrlEncoded
        @POST("Api/User/user_info.html")
        Flowable<String> user_info(@Field("access_token") String access_token, @Field("uid") String uid);
    
    
        /**
         * Sends seven fields. A null unit_id or hid is omitted, so the remaining fields still go
         * out.
         */
        @FormUrlEncoded
        @POST("/api/Payment/records.html")
        Flowable<String> Payment_records(@Field("access_token") String access_token , @Field("uid") String uid
                                                   , @Field("room_id") String room_id , @Field("payid") String payid
                                                   , @Field("village_id") String village_id ,  @Field("hid") String hid
                                                    , @Field("unit_id") String unit_id);
    
        /**
         * score is text, so a rating of 5 must be passed as "5". pictures is one combined string.
         */
        @FormUrlEncoded
        @POST("Api/Goods/add_appraise.html")
        Flowable<String> add_appraise(@Field("access_token") String access_token , @Field("uid") String uid ,
                                           @Field("did") String did , @Field("score") String score , @Field("content") String content ,
                                           @Field("pictures") String pictures );
    
        /**
         * type and content are sent as a pair, and this declaration does not limit which type
         * values are accepted.
         */
        @FormUrlEncoded
        @POST("/Api/User/edit_user_info.html")
        Flowable<RegisterBean> setting_edit(@Field("access_token") String token, @Field("uid") String uid , @Field("type") String type,
                                            @Field("content") String content);
    
    
        /**
         * Sends the new mobile value with verify and check_code.
         */
        @FormUrlEncoded
        @POST("Api/User/edit_mobile.html")
        Flowable<RegisterBean> edit_mobile(@Field("access_token") String token, @Field("uid") String uid , @Field("mobile") String mobile,
                                           @Field("verify") String verify, @Field("check_code") String check_code);
    
        /**
         * Sends three separate password fields; nothing here compares them.
         */
        @FormUrlEncoded
        @POST("Api/User/edit_password.html")
        Flowable<RegisterBean> edit_password(@Field("access_token") String token, @Field("uid") String uid,
                                             @Field("old_password") String old_password, @Field("new_password") String new_password,
                                             @Field("affirm_password") String affirm_password);
    
        /**
         * Sends nine fields. add_approve_1 below posts to the same path with only id and the
         * account fields.
         */
        @FormUrlEncoded
        @POST("Api/Village/add_approve.html")
        Flowable<String> add_approve(@Field("access_token") String token, @Field("uid") String uid,
                                             @Field("village_id") String village_id, @Field("city_id") String city_id,
                                             @Field("tel") String tel, @Field("name") String name,
                                             @Field("house_id") String house_id, @Field("element_id") String element_id,
                                             @Field("number") String number);
        /**
         * Same path as add_approve but with a single id instead of the full set of details.
         */
        @FormUrlEncoded
        @POST("Api/Village/add_approve.html")
        Flowable<String> add_approve_1(@Field("access_token") String token, @Field("uid") String uid,
                                 @Field("id") String id);

    /**
     * Posts access_token and uid and returns raw text.
     */
    @FormUrlEncoded
    @POST("Api/Village/approve_list.html")
    Flowable<String> approve_list(@Field("access_token") String token, @Field("uid") String uid);
    
        /**
         * Sends only id, with no account fields.
         */
        @FormUrlEncoded
        @POST("Api/Village/unwrap_approve.html")
        Flowable<String> unwrap_approve(@Field("id") String id);
    
        /**
         * Sends city_id with the account fields and returns raw text.
         */
        @FormUrlEncoded
        @POST("Api/Village/approve_info.html")
        Flowable<String> approve_info(@Field("access_token") String token, @Field("uid") String uid, @Field("city_id") String city_id);
    
    
        /**
         * Sends only id, like unwrap_approve, on the del_approve path.
         */
        @FormUrlEncoded
        @POST("Api/Village/del_approve.html")
        Flowable<String> del_approve(@Field("id") String id);
    
        /**
         * Coordinates travel as strings, so the caller fixes their precision. A latitude formatted
         * as "31.2" reaches the server with exactly that text.
         */
        @FormUrlEncoded
        @POST("Api/Village/village_distance.html")
        Flowable<String> village_distance(@Field("lat") String lat,@Field("lng") String lng);
    
        /**
         * Sends village_id and user_village_id side by side with the account fields.
         */
        @FormUrlEncoded
        @POST("Api/Village/village_cont_conf.html")
        Flowable<String> village_cont_conf(@Field("access_token") String token,@Field("uid") String uid
                                          ,@Field("village_id") String village_id,@Field("user_village_id") String user_village_id);


        /**
         * pay_method and order_type are free strings passed through with order_num.
         */
        @FormUrlEncoded
        @POST("Api/Pay/pay_info.html")
        Flowable<String> buy_pay(@Field("access_token") String token,@Field("uid") String uid
                ,@Field("order_num") String order_num,@Field("pay_method") String pay_method,
                                 @Field("order_type") String order_type
        );

        
         /**
          * Sends id with the account fields and returns raw text.
          */
         @FormUrlEncoded
        @POST("/api/village/receipt_mail.html")
        Flowable<String> receipt_mail(@Field("access_token") String token,@Field("uid") String uid
                ,@Field("id") String id);


        /**
         * Sends id and uid without access_token. The reply is wrapped in CommonResponse and holds
         * a PayCountBean.
         */
        @FormUrlEncoded
        @POST("/api/VillagePays/pay_count.html")
        Flowable<CommonResponse<PayCountBean>> pay_count(@Field("id") String id, @Field("uid") String uid);



        @FormUrlEncoded
        @POST("/api/village/mail")
        Flowable<String> mail(@FieldMap Map<String, String> params);


        /**
         * Sends id with the account fields to Mail/del.html.
         */
        @FormUrlEncoded
        @POST("/api/Mail/del.html")
        Flowable<String> mail_del(@Field("access_token") String token, @Field("uid") String uid
                ,@Field("id") String id);


     /**
      * Sends id with the account fields and returns raw text.
      */
     @FormUrlEncoded
     @POST("/Api/Order/after_sale_detail.html")
     Flowable<String> after_sale_detail(@Field("access_token") String token, @Field("uid") String uid
             ,@Field("id") String id);


    /**
     * after_sale, after_sale2 and after_sale3 send identical fields to the same path and differ
     * only in the bean the reply is parsed into. The caller must call the one whose bean matches
     * the re_class it sends.
     */
    @FormUrlEncoded
    @POST("Api/Order/after_sale.html")
    Flowable<MineAfterSaleBean> after_sale(@Field("access_token") String token, @Field("uid") String uid
            ,@Field("re_class") String re_class,@Field("last_id") String last_id);

    /**
     * Parses the same request as after_sale into WashCarAfterSaleBean.
     */
    @FormUrlEncoded
    @POST("Api/Order/after_sale.html")
    Flowable<WashCarAfterSaleBean> after_sale2(@Field("access_token") String token, @Field("uid") String uid
            ,@Field("re_class") String re_class,@Field("last_id") String last_id);

    /**
     * Parses the same request as after_sale into MaintainAfterSaleBean.
     */
    @FormUrlEncoded
    @POST("Api/Order/after_sale.html")
    Flowable<MaintainAfterSaleBean> after_sale3(@Field("access_token") String token, @Field("uid") String uid
            ,@Field("re_class") String re_class,@Field("last_id") String last_id);


    /**
     * Sends re_class and order_num with the account fields.
     */
    @FormUrlEncoded
    @POST("/Api/Order/confirm_service.html")
    Flowable<String> confirm_service(@Field("access_token") String token, @Field("uid") String uid
            ,@Field("re_class") String re_class,@Field("order_num") String order_num);


    /**
     * score and content are sent as text, together with re_class and order_num.
     */
    @FormUrlEncoded
    @POST("/Api/Order/evaluate.html")
    Flowable<String> evaluate(@Field("access_token") String token,
                              @Field("uid") String uid,
                              @Field("re_class") String re_class,
                              @Field("order_num") String order_num,
                              @Field("score") String score,
                              @Field("content") String content);

    /**
     * expire_time and num are strings that the caller formats; both are sent unchanged.
     */
    @FormUrlEncoded
    @POST("Api/Payment/payment.html")
    Flowable<String> community_payment(@Field("access_token") String access_token,
                                       @Field("uid") String uid,
                                       @Field("user_village_id") String user_village_id,
                                       @Field("conf_id") String conf_id,
                                       @Field("expire_time") String expire_time,
                                       @Field("num") String num);


    /**
     * Sends only user_village_id and uid, with no access_token.
     */
    @FormUrlEncoded
    @POST("api/user/pay_user_cars")
    Flowable<String> pay_users_car(@Field("user_village_id") String user_village_id,
                                  @Field("uid") String uid);

    /**
     * Sends room_id with the account fields.
     */
    @FormUrlEncoded
    @POST("/Api/User/users_car.html")
    Flowable<String> users_car(@Field("access_token") String access_token, @Field("uid") String uid,
                               @Field("room_id") String room_id);

    /**
     * Removes a car by id on Car/del.html.
     */
    @FormUrlEncoded
    @POST("Api/Car/del.html")
    Flowable<String> user_del(@Field("access_token") String access_token, @Field("uid") String uid,
                              @Field("id") String id);


    @POST("Api/Car/add.html")
    @Multipart
    Flowable<AddCarBean> addCar(@Part("access_token") RequestBody accessToken,
                                @Part("car_uid") RequestBody car_uid,
                                @Part("car_num") RequestBody car_num,
                                @Part("car_brand_id") RequestBody car_brand_id,
                                @Part("car_type_id") RequestBody car_type_id,
                                @Part("car_colour") RequestBody car_colour,
                                @Part("car_user") RequestBody car_user,
                                @Part("car_age") RequestBody car_age,
                                @Part("car_sex") RequestBody car_sex,
                                @Part("car_type") RequestBody car_type,
                                @Part("image\"; filename=\"avatar.png\"") RequestBody image);


    @POST("Api/Car/add.html")
    Flowable<AddCarBean> addCar(@Body RequestBody body);


    /**
     * Same parts as the multipart addCar plus an id part. It uses the same filename trick and
     * parses into AddCarBean.
     */
    @POST("Api/Car/edit.html")
    @Multipart
    Flowable<AddCarBean> editCar(@Part("access_token") RequestBody accessToken,
                                @Part("car_uid") RequestBody car_uid,
                                @Part("car_num") RequestBody car_num,
                                @Part("car_brand_id") RequestBody car_brand_id,
                                @Part("car_type_id") RequestBody car_type_id,
                                @Part("car_colour") RequestBody car_colour,
                                @Part("car_user") RequestBody car_user,
                                @Part("car_age") RequestBody car_age,
                                @Part("car_sex") RequestBody car_sex,
                                @Part("car_type") RequestBody car_type,
                                @Part("id") RequestBody car_id,
                                @Part("image\"; filename=\"avatar.png\"") RequestBody image);

    /**
     * Raw-body overload of editCar. Unlike the multipart form above, it parses the reply into
     * EditCarBean.
     */
    @POST("Api/Car/edit.html")
    Flowable<EditCarBean> editCar(@Body RequestBody body);

    /**
     * Sends pid with the account fields and parses into CarModelCodeBean.
     */
    @FormUrlEncoded
    @POST("Api/Brand/car_type.html")
    Flowable<CarModelCodeBean> Brand_car_type(@Field("access_token") String access_token, @Field("uid") String uid,
                                              @Field("pid") String pid);


    /**
     * Sends tel, user_village_id, verify_code, identify and uid, and parses into RegisterBean.
     */
    @FormUrlEncoded
    @POST("api/Uservillages/checkVerifyCode")
    Flowable<RegisterBean> verifyDyCode(@Field("tel") String tel, @Field("user_village_id") String user_village_id,
                                       @Field("verify_code") String verify_code,@Field("identify") String identify,
                                        @Field("uid") String uid);


    /**
     * Sends tel, user_village_id and uid, with no access_token. The reply is a CommonResponse
     * holding a string.
     */
    @FormUrlEncoded
    @POST("api/Uservillages/sms_send")
    Flowable<CommonResponse<String>> sendDyCode(@Field("tel") String tel, @Field("user_village_id") String user_village_id,
                                        @Field("uid") String uid);

    /**
     * GET whose three values go into the URL query and whose reply is parsed into
     * VerifyOwnerInfoBean.
     */
    @GET("api/Uservillages/check_identify")
    Flowable<CommonResponse<VerifyOwnerInfoBean>> getVerifyOwnerInfo(@Query("user_village_id") String user_village_id,
                                                                     @Query("uid") String uid,
                                                                     @Query("identify") String identify);


    /**
     * POST returning a single WashCarTimeBean. wash_car_service_time1 below GETs a different path
     * and returns a list.
     */
    @FormUrlEncoded
    @POST("Api/car_wash/generate_service_time")
    Flowable<CommonResponse<WashCarTimeBean>> wash_car_service_time(@Field("village_id") String village_id);

    /**
     * GET returning a list of WashCarOrderTimeBean for the given village_id.
     */
    @GET("Api/CarWash/service_times")
    Flowable<CommonResponseList<WashCarOrderTimeBean>> wash_car_service_time1(@Query("village_id") String village_id);


    /**
     * The Java parameter service_ids is sent as the business_ids query parameter.
     */
    @GET("/api/car_wash/new_service_times")
    Flowable<CommonResponseList<WashCarDateBean>> queryAvaliableOrderDate(@Query("village_id") String village_id,
                                                                          @Query("business_ids") String service_ids);



    /**
     * payType uses a camel-case key, unlike the pay_method field in buy_pay.
     */
    @FormUrlEncoded
    @POST("Api/Buy/recharge.html")
    Flowable<String> buy_recharge(@Field("order_num") String order_num,@Field("payType") String payType);



    /**
     * Same four fields as VillagePays_index_list on a different path. The reply is typed as
     * CommonResponse<PayBillResponseBean> rather than raw text.
     */
    @FormUrlEncoded
    @POST("api/villagePays/new_list.html")
    Flowable<CommonResponse<PayBillResponseBean>> new_villagePays_index_list(@Field("access_token") String access_token, @Field("uid") String uid
            , @Field("room_id") String room_id , @Field("hid") String hid);

    /**
     * GET with no parameters, returning a CommonResponse holding a QrBean.
     */
    @GET("/api/index/pay_qr_code")
    Flowable<CommonResponse<QrBean>> qr();

    /**
     * GET with a single village_id query parameter, returning a CommonResponse holding a CardBean.
     */
    @GET("/api/village/bank_account")
    Flowable<CommonResponse<CardBean>> card_info(@Query("village_id") String village_id);

    /**
     * Sends s_nickname and s_account with the account fields.
     */
    @FormUrlEncoded
    @POST("/Api/User/add_tel.html")
    Flowable<String> add_tel(@Field("access_token") String access_token,
                                    @Field("uid") String uid,
                                    @Field("s_nickname") String s_nickname,
                                    @Field("s_account") String s_account
                                        );

    /**
     * The Java parameter tel_id is sent under the id key.
     */
    @FormUrlEncoded
    @POST("/Api/User/edittel.html")
    Flowable<String> edit_tel(@Field("access_token") String access_token,
                             @Field("uid") String uid,
                             @Field("id") String tel_id,
                             @Field("s_nickname") String s_nickname,
                             @Field("s_account") String s_account
    );


    /**
     * Sends only village_id and type, without account fields.
     */
    @FormUrlEncoded
    @POST("api/community_notice/index")
    Flowable<CommonResponse<HomeNoticeBean>> home_notice(@Field("village_id") String village_id,
                                                         @Field("type") String type);


    /**
     * CommonResponse<PageBean<ColorfulBean>> reaches the converter as one nested generic type, so
     * each page item is built as a ColorfulBean. A null is_hot or is_new is omitted from the body.
     */
    @FormUrlEncoded
    @POST("api/colorful/index")
    Flowable<CommonResponse<PageBean<ColorfulBean>>> community_list(@Field("is_hot") String is_hot,
                                                                    @Field("is_new") String is_new,
                                                                    @Field("type_id") String type_id,
                                                                    @Field("page") String page);

    /**
     * A POST with no fields or body annotation, so Retrofit sends an empty request body.
     */
    @POST("api/colorful/types")
    Flowable<CommonResponseList<ColorfulTypeBean>> community_catagory();


    /**
     * Fetches one item by id, with no account fields.
     */
    @FormUrlEncoded
    @POST("api/colorful/detail")
    Flowable<CommonResponse<ColorfulBean>> community_detail(@Field("id") String id);

    /**
     * Sends id, access_token and uid in that order.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/detail")
    Flowable<CommonResponse<WonderfulLifeBean>> wonder_life_detail(@Field("id") String id,
                                                                   @Field("access_token") String access_token,
                                                                   @Field("uid") String uid);

    /**
     * pics is one string, so several pictures must be combined by the caller.
     */
    @FormUrlEncoded
    @POST("api/colorful/add")
    Flowable<CommonResponse<Object>> community_publish(@Field("uid") String uid,
                                                       @Field("access_token") String access_token,
                                                       @Field("title") String title,
                                                       @Field("content") String content,
                                                       @Field("pics") String pics,
                                                       @Field("type_id") String type_id);



    /**
     * Sends video as a single string alongside title and the account fields.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/add")
    Flowable<CommonResponse<Object>> wonder_life_publish(@Field("uid") String uid,
                                                       @Field("access_token") String access_token,
                                                       @Field("title") String title,
                                                       @Field("video") String video);




    /**
     * Pages comments by id and page, parsing each item as a ColorfulCommentBean.
     */
    @FormUrlEncoded
    @POST("api/colorful/comments")
    Flowable<CommonResponse<PageBean<ColorfulCommentBean>>> community_comments(@Field("id") String id,
                                                                               @Field("page") String page);

    /**
     * Uses the same comment bean as community_comments, on the WonderfulLife path.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/comments")
    Flowable<CommonResponse<PageBean<ColorfulCommentBean>>> wonder_life_comments(@Field("id") String id,
                                                                               @Field("page") String page);



    /**
     * Argument order is uid, access_token, id, while wonder_life_zan takes id, uid, access_token.
     * Because all are strings, mixing them up compiles and sends values under the wrong keys.
     */
    @FormUrlEncoded
    @POST("api/colorful/like")
    Flowable<CommonResponse<LikedBean>> colorful_zan(@Field("uid") String uid,
                                              @Field("access_token") String access_token,
                                              @Field("id") String id);



    /**
     * Sends id, uid and access_token in that order and parses into CommonResponse<LikedBean>.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/like")
    Flowable<CommonResponse<LikedBean>> wonder_life_zan(@Field("id") String id,
                                              @Field("uid") String uid,
                                              @Field("access_token") String access_token);



    /**
     * Sends uid and page, without access_token.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/index")
    Flowable<CommonResponse<PageBean<WonderfulLifeBean>>> wonder_life_index(@Field("uid") String uid,
                                                                          @Field("page") String page);



    /**
     * Sends id, access_token, uid and content in that order.
     */
    @FormUrlEncoded
    @POST("api/colorful/add_comment")
    Flowable<CommonResponse<Object>> community_add_comment(@Field("id") String id,
                                                           @Field("access_token") String access_token,
                                                           @Field("uid") String uid,
                                                           @Field("content") String content);

    /**
     * Same field order as community_add_comment, on the WonderfulLife path.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/add_comment")
    Flowable<CommonResponse<Object>> wonder_life_comment_add(@Field("id") String id,
                                                           @Field("access_token") String access_token,
                                                           @Field("uid") String uid,
                                                           @Field("content") String content);


    /**
     * reason_ids is one string, so several reasons must be combined by the caller before sending.
     */
    @FormUrlEncoded
    @POST("api/colorful/report")
    Flowable<CommonResponse<Object>> community_report(@Field("id") String id,
                                                      @Field("uid") String uid,
                                                      @Field("access_token") String access_token,
                                                      @Field("reason_ids") String reason_ids,
                                                      @Field("content") String content);



    /**
     * Same fields as community_report, on the WonderfulLife path.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/report")
    Flowable<CommonResponse<Object>> wonder_report(@Field("id") String id,
                                                      @Field("uid") String uid,
                                                      @Field("access_token") String access_token,
                                                      @Field("reason_ids") String reason_ids,
                                                      @Field("content") String content);

    /**
     * status is an int and therefore always sent, while a null page or access_token is dropped.
     */
    @FormUrlEncoded
    @POST("api/colorful/my")
    Flowable<CommonResponse<PageBean<ColorfulBean>>> colorful_mine(@Field("status") int status,
                                                                   @Field("uid") String uid,
                                                                   @Field("access_token") String access_token,
                                                                   @Field("page") String page);


    /**
     * Same fields as colorful_mine, but items are built as WonderfulLifeBean.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/my")
    Flowable<CommonResponse<PageBean<WonderfulLifeBean>>> wonder_mine(@Field("status") int status,
                                                                   @Field("uid") String uid,
                                                                   @Field("access_token") String access_token,
                                                                   @Field("page") String page);


    /**
     * Sends uid, access_token and id in that order.
     */
    @FormUrlEncoded
    @POST("api/colorful/delete")
    Flowable<CommonResponse<Object>> colorful_delete(@Field("uid") String uid,
                                                               @Field("access_token") String access_token,
                                                               @Field("id") String id);
    /**
     * Same fields as colorful_delete, on the WonderfulLife path.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/delete")
    Flowable<CommonResponse<Object>> wonder_delete(@Field("uid") String uid,
                                                               @Field("access_token") String access_token,
                                                               @Field("id") String id);



    /**
     * The Java parameter uid is sent under the id key, and it is the only field in the request.
     */
    @FormUrlEncoded
    @POST("api/WonderfulLife/play_count")
    Flowable<CommonResponse<Object>> count_video_play(@Field("id") String uid);


    /**
     * Items are parsed into the nested type GoodsDetailsCodeBean.DataBean inside the page wrapper.
     */
    @FormUrlEncoded
    @POST("/Api/Goods/goods_list")
    Flowable<CommonResponse<PageBean<GoodsDetailsCodeBean.DataBean>>> goods_list(@Field("uid") String uid,
                                                                            @Field("page") String page);

    /**
     * Takes page first and uid second, the reverse of the other page-and-user methods.
     */
    @FormUrlEncoded
    @POST("api/Committee/index")
    Flowable<CommonResponse<PageBean<NeighborhoodBean>>> neighborhood_index(@Field("page") String page, @Field("uid") String uid);


    /**
     * A POST with no fields or body annotation, so Retrofit sends an empty request body.
     */
    @POST("api/committee/recommend")
    Flowable<CommonResponse<NeighborhoodSuggestBean>> neighborhood_suggest();



    /**
     * Fetches one neighborhood item by id into CommonResponse<NeighborhoodBean>.
     */
    @FormUrlEncoded
    @POST("api/Committee/detail")
    Flowable<CommonResponse<NeighborhoodBean>> neighbor_detail(@Field("id") String id);

    /**
     * Pages comments with the same ColorfulCommentBean used by the colorful and WonderfulLife
     * comment methods.
     */
    @FormUrlEncoded
    @POST("api/Committee/comments")
    Flowable<CommonResponse<PageBean<ColorfulCommentBean>>> neighbor_comments(@Field("id") String id, @Field("page") String page);

    /**
     * Sends id, uid and access_token in that order, matching wonder_life_zan.
     */
    @FormUrlEncoded
    @POST("api/Committee/like")
    Flowable<CommonResponse<LikedBean>> neighbor_zan(@Field("id") String id,
                                               @Field("uid") String uid,
                                               @Field("access_token") String access_token);

    /**
     * Same field order as community_add_comment, on the Committee path.
     */
    @FormUrlEncoded
    @POST("api/Committee/add_comment")
    Flowable<CommonResponse<Object>> neighbor_comment_add(@Field("id") String id,
                                                   @Field("access_token") String access_token,
                                                   @Field("uid") String uid,
                                                   @Field("content") String content);




    /**
     * A bodiless POST that returns a list of ReportBean.
     */
    @POST("api/ReportReason")
    Flowable<CommonResponseList<ReportBean>> get_report_types();



    /**
     * Sends six fields, ending with access_token. A null position or detail is dropped from the
     * body.
     */
    @FormUrlEncoded
    @POST("api/service/fire")
    Flowable<CommonResponse<Object>> send_alarm(@Field("address") String address,
                                         @Field("detail") String detail,
                                         @Field("uid") String uid,
                                         @Field("village_id") String village_id,
                                         @Field("position") String position,
                                         @Field("access_token") String access_token);

    /**
     * The file body is sent exactly as built, with its own content type. The caller decides
     * whether it is a single file or a multipart body.
     */
    @POST("api/Upload/uploadOss")
    Flowable<UploadRespBean> upload_oss(@Body RequestBody file);


    @Multipart
    @POST("/api/upload/uploadfile")
    Flowable<String> uploadImage(@Part("action") RequestBody action, @Part MultipartBody.Part file);

    /**
     * Same two-part shape as uploadImage, on the order upload path.
     */
    @Multipart
    @POST("/api/order/upload_image")
    Flowable<String> uploadOrderImage(@Part("action") RequestBody action, @Part MultipartBody.Part file);


    /**
     * Sends a single type field and returns a list of ThirdServiceBean.
     */
    @FormUrlEncoded
    @POST("api/third_services/third_list")
    Flowable<CommonResponseList<ThirdServiceBean>> third_service(@Field("type") String type);


    /**
     * The Java parameter type is sent under the id key.
     */
    @FormUrlEncoded
    @POST("api/third_services/call")
    Flowable<CommonResponse<Object>> third_service_count(@Field("id") String type);

    /**
     * GET with type and a last_id cursor. otherServe below POSTs type to the same path and parses
     * into a different bean.
     */
    @GET("/Api/Third/third_list.html")
    Flowable<SanFangCodeBean> third_list(@Query("type") String type, @Query("last_id") String last_id);

    /**
     * Same path as third_list but as a form POST without last_id, with the reply parsed into
     * OtherServeBean.
     */
    @FormUrlEncoded
    @POST("Api/Third/third_list.html")
    Flowable<OtherServeBean> otherServe(@Field("type") String type);
}
