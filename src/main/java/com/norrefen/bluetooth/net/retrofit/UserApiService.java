/*
 * Declares the Retrofit endpoints under the user/ path, each returning an RxJava Observable of a
 * JSONBase envelope whose payload is a String, a bean or a JSONBaseArray of beans. Methods with
 * arguments are form-encoded POSTs whose @Field names, not the Java parameter names, become the
 * request keys. Methods without arguments have no @FormUrlEncoded, since Retrofit refuses a
 * form-encoded method with no @Field. Retrofit leaves out a field whose argument is null, so
 * passing null omits that key.
 */
package com.norrefen.bluetooth.net.retrofit;

import com.norrefen.bluetooth.net.module.GPSLocationBean;
import com.norrefen.bluetooth.net.module.MallConfigBean;
import com.norrefen.bluetooth.net.module.MallGoodsBean;
import com.norrefen.bluetooth.net.module.PushMsgBean;
import com.norrefen.bluetooth.net.module.RequestAddUser;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * An implementation comes from Retrofit's create on a configured instance, and the relative user/
 * paths resolve against that instance's base URL.
 */
public interface UserApiService {

    /**
     * The device_token key is filled from the parameter named machine_id; renaming the parameter
     * changes nothing on the wire.
     */
    @FormUrlEncoded
    @POST("user/login_cutter")
    Observable<JSONBase<String>> login_cutter(
            @Field("mobile") String mobile,
            @Field("sms_code") String sms_code,
            @Field("upwd") String upwd,
            @Field("device_token") String machine_id

    );

    /**
     * Two overloads post to the same path: this one sends five fields, the other sends ten, and
     * the server sees only the keys of the overload called.
     */
    @FormUrlEncoded
    @POST("user/add_soft_upd_log")
    Observable<JSONBase<String>> add_soft_upd_log(
            @Field("machine_id") String machine_id,
            @Field("soft_ver") String soft_ver,
            @Field("type_mobile") String type_mobile,
            @Field("type_soft") String type_soft,
            @Field("other_info") String other_info
    );

    /**
     * The int fields upd_rst and is_force are sent as their decimal text, for example 1 becomes
     * "1".
     */
    @FormUrlEncoded
    @POST("user/add_soft_upd_log")
    Observable<JSONBase<String>> add_soft_upd_log(
            @Field("machine_id") String machine_id,
            @Field("ver_machine") String ver_machine,
            @Field("ver_module") String ver_module,
            @Field("type_mobile") String type_mobile,
            @Field("type_soft") String type_soft,
            @Field("soft_ver") String soft_ver,
            @Field("upd_rst") int upd_rst,
            @Field("is_force") int is_force,
            @Field("mob_brand") String mob_brand,
            @Field("mob_ver") String mob_ver
    );

    /**
     * These values go as form string fields, not as multipart parts, so the three file arguments
     * travel as text.
     */
    @FormUrlEncoded
    @POST("user/upload_file")
    Observable<JSONBase<String>> upload_file(
            @Field("type") String type,
            @Field("act") String act,
            @Field("file1") String file1,
            @Field("file2") String file2,
            @Field("fileN") String fileN

    );

    /**
     * Same four keys as login_cutter; only the path differs.
     */
    @FormUrlEncoded
    @POST("user/login")
    Observable<JSONBase<String>> login(
            @Field("mobile") String mobile,
            @Field("sms_code") String sms_code,
            @Field("upwd") String upwd,
            @Field("device_token") String machine_id

    );

    /**
     * Coordinates are sent as strings, so their format is whatever the caller builds; the reply is
     * parsed into a GPSLocationBean.
     */
    @FormUrlEncoded
    @POST("user/geocoder")
    Observable<JSONBase<GPSLocationBean>> geocoder(
            @Field("lng") String lng,
            @Field("lat") String lat
    );

    /**
     * Same lng and lat keys as geocoder, but the payload stays a raw String.
     */
    @FormUrlEncoded
    @POST("user/gps2district")
    Observable<JSONBase<String>> gps2district(
            @Field("lng") String lng,
            @Field("lat") String lat
    );

    @FormUrlEncoded
    @POST("user/countries")
    Observable<JSONBase<String>> countries(
            @Field("test") String test
    );

    /**
     * The reply's data is parsed into MallConfigBean, which the mall config observers read for the
     * ad pop-up.
     */
    @POST("user/mall_config")
    Observable<JSONBase<MallConfigBean>> mall_config();

    @FormUrlEncoded
    @POST("user/languages")
    Observable<JSONBase<String>> languages(
            @Field("test") String test
    );

    @FormUrlEncoded
    @POST("user/smart_device")
    Observable<JSONBase<String>> smart_device(
            @Field("lang") String lang
    );

    @FormUrlEncoded
    @POST("user/upd_device")
    Observable<JSONBase<String>> upd_device(
            @Field("device_token") String device_token
    );

    @FormUrlEncoded
    @POST("user/mall_access_log")
    Observable<JSONBase<String>> mall_access_log(
            @Field("goods_id") String goods_id
    );

    /**
     * show_code is an int sent as text; the reply wraps a JSONBaseArray of MallGoodsBean inside
     * JSONBase.
     */
    @FormUrlEncoded
    @POST("user/mall_goods_list")
    Observable<JSONBase<JSONBaseArray<MallGoodsBean>>> mall_goods_list(
            @Field("show_code") int show_code
    );

    /**
     * The numbers go as one mobile_arr string; the reply is a list of RequestAddUser entries.
     */
    @FormUrlEncoded
    @POST("user/getinfo_mobiles")
    Observable<JSONBase<JSONBaseArray<RequestAddUser>>> getinfo_mobiles(
            @Field("mobile_arr") String mobile_arr
    );


    @FormUrlEncoded
    @POST("user/getcities")
    Observable<JSONBase<String>> getcities(
            @Field("p_code") String p_code
    );

    @POST("user/getinfo")
    Observable<JSONBase<String>> getinfo();

    @POST("user/secretKey")
    Observable<JSONBase<String>> secretKey();

    @POST("user/logout")
    Observable<JSONBase<String>> logout();

    /**
     * Sends up to twenty keys at once; any null argument is left out of the body, so only the
     * non-null keys reach the server.
     */
    @FormUrlEncoded
    @POST("user/updateinfo")
    Observable<JSONBase<String>> updateinfo(
            @Field("real_name") String real_name,
            @Field("upwd") String upwd,
            @Field("upwd_old") String upwd_old,
            @Field("district_code") String district_code,
            @Field("addr") String addr,
            @Field("avatar") String avatar,
            @Field("qq") String qq,
            @Field("weixin") String weixin,
            @Field("email") String email,
            @Field("wb_sina") String wb_sina,
            @Field("wb_tencent") String wb_tencent,
            @Field("contact_phone") String contact_phone,
            @Field("biz_brief") String biz_brief,
            @Field("info_brief") String info_brief,
            @Field("is_searchable") String is_searchable,
            @Field("face_book") String face_book,
            @Field("twitter") String twitter,
            @Field("whats_app") String whats_app,
            @Field("team_ids") String team_ids,
            @Field("industry_ids") String industry_ids
    );

    /**
     * Overload of updateinfo on the same path that sends real_name alone.
     */
    @FormUrlEncoded
    @POST("user/updateinfo")
    Observable<JSONBase<String>> updateinfo(
            @Field("real_name") String real_name
    );

    @FormUrlEncoded
    @POST("user/checksmscode")
    Observable<JSONBase<String>> checksmscode(
            @Field("mobile") String mobile,
            @Field("code") String code
    );

    /**
     * Sends eleven form keys in one request; the reply payload is a String, like most methods
     * here.
     */
    @FormUrlEncoded
    @POST("user/reg")
    Observable<JSONBase<String>> reg(
            @Field("real_name") String real_name,
            @Field("upwd") String upwd,
            @Field("mobile") String mobile,
            @Field("district_code") String district_code,
            @Field("addr") String addr,
            @Field("invite_code") String invite_code,
            @Field("avatar") String avatar,
            @Field("sms_code") String sms_code,
            @Field("mob_sn") String mob_sn,
            @Field("lang") String lang,
            @Field("reg_src") String reg_src
    );

    @FormUrlEncoded
    @POST("user/update_mobile")
    Observable<JSONBase<String>> update_mobile(
            @Field("mobile") String mobile,
            @Field("sms_code") String sms_code
    );

    @FormUrlEncoded
    @POST("user/smscode ")
    Observable<JSONBase<String>> smscode(
            @Field("mobile") String mobile,
            @Field("tel_code") String tel_code,
            @Field("act") String act
    );

    @FormUrlEncoded
    @POST("user/del")
    Observable<JSONBase<String>> del(
            @Field("sms_code") String sms_code
    );

    @FormUrlEncoded
    @POST("user/resetpwd")
    Observable<JSONBase<String>> resetpwd(
            @Field("mobile") String mobile,
            @Field("upwd") String upwd,
            @Field("sms_code") String sms_code
    );

    /**
     * The paging values currentPage and countOfPage go as strings; the reply is a JSONBaseArray of
     * PushMsgBean.
     */
    @FormUrlEncoded
    @POST("user/getPushMsg_list")
    Observable<JSONBase<JSONBaseArray<PushMsgBean>>> getPushMsg_list(
            @Field("is_read") String is_read,
            @Field("type") String type,
            @Field("currentPage") String currentPage,
            @Field("countOfPage") String countOfPage
    );

    /**
     * All ids travel in the single ids key.
     */
    @FormUrlEncoded
    @POST("user/pushMsg_update")
    Observable<JSONBase<String>> pushMsg_update(
            @Field("ids") String ids
    );

    @FormUrlEncoded
    @POST("user/appversion")
    Observable<JSONBase<String>> appversion(
            @Field("type") String type,
            @Field("ver") String ver,
            @Field("imei") String imei
    );

    /**
     * No fields, so there is no form body and only the path identifies the request.
     */
    @POST("user/newest_after_sale_uri")
    Observable<JSONBase<String>> newest_after_sale_uri();

    /**
     * getFwInfo and getFwCutterVer take the same ver_machine key and differ only in path.
     */
    @FormUrlEncoded
    @POST("user/getFwInfo")
    Observable<JSONBase<String>> getFwInfo(
            @Field("ver_machine") String ver_machine
    );

    @FormUrlEncoded
    @POST("user/getFwCutterVer")
    Observable<JSONBase<String>> getFwCutterVer(
            @Field("ver_machine") String ver_machine
    );
}
