/*
 * Declares the machine endpoints as a Retrofit interface: Retrofit builds the implementation, and
 * each method becomes one HTTP POST against the base URL. Calls return cold Observables wrapping
 * JSONBase, so nothing is sent until subscription and each subscription sends the request again.
 * Most payloads stay raw Strings for the caller to parse; the others are bound to bean classes or
 * JSONBaseArray lists. Several pairs of methods hit the same path with different parameter or
 * response types, so one endpoint can be read either typed or raw.
 */
package com.norrefen.bluetooth.net.retrofit;

import com.norrefen.bluetooth.bean.CutterParamsGet;
import com.norrefen.bluetooth.bean.MachineListNetResultBean;
import com.norrefen.bluetooth.bean.RecordDataNetResultBean;
import com.norrefen.bluetooth.bean.RecordUserResultBean;
import com.norrefen.bluetooth.bean.ScanCodeLogListNetResultBean;
import com.norrefen.bluetooth.net.module.ApplyAuthMsgBean;
import com.norrefen.bluetooth.net.module.DeleteDateNetListBean;
import com.norrefen.bluetooth.net.module.GpsDataItemBean;
import com.norrefen.bluetooth.net.module.LimitUserMachineNetBean;
import com.norrefen.bluetooth.net.module.LimiteUserNetListBean;
import com.norrefen.bluetooth.net.module.ManageDataBean;
import com.norrefen.bluetooth.net.module.ManageNetListBean;
import com.norrefen.bluetooth.net.module.NetMachineListNetBean;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Every path is relative and resolves against the base URL that Retrofit was built with.
 */
public interface MachineApiService {
    /**
     * The data part of the response is bound to CutterParamsGet instead of being left as a String.
     */
    @FormUrlEncoded
    @POST("machine/machine_get")
    Observable<JSONBase<CutterParamsGet>> machine_get(@Field("machine_id") String machineid);

    /**
     * lng, lat and addr are sent as text, so the caller formats the numbers. Any one that is null
     * is omitted from the form.
     */
    @FormUrlEncoded
    @POST("machine/login_apply")
    Observable<JSONBase<String>> login_apply(@Field("machine_id") String machineid,
                                        @Field("lng") String lng,
                                        @Field("lat") String lat,
                                        @Field("addr") String addr);

    /**
     * Works for any endpoint: model and act fill the path template. For example,
     * basePost("machine", "fusion_del", map) posts to machine/fusion_del with each map entry as a
     * form field. Retrofit URL-encodes path values, so a slash inside act becomes %2F rather than
     * a new segment. A null path value, or a null map key or value, throws
     * IllegalArgumentException when the request is built.
     */
    @FormUrlEncoded
    @POST("{model}/{act}")
    Observable<JSONBase<String>> basePost(@Path(value = "model") String model, @Path(value = "act") String act
            , @FieldMap Map<String, String> params);

    /**
     * upload_cnts is a String, so the caller formats the counts itself.
     */
    @FormUrlEncoded
    @POST("machine/upd_cutter_cnts")
    Observable<JSONBase<String>> upd_cutter_cnts(@Field("machine_id") String machineid,
                                            @Field("upload_cnts") String upload_cnts);

    /**
     * The id argument goes out under elec_id. All six values are Strings, counts and machine_time
     * included, so no numeric check happens on this side.
     */
    @FormUrlEncoded
    @POST("machine/validate_electrode")
    Observable<JSONBase<String>> validate_electrode(@Field("machine_id") String machineid,
                                               @Field("elec_id") String id,
                                               @Field("pre_counts") String pre_counts,
                                               @Field("total_counts") String total_counts,
                                               @Field("machine_time") String machine_time,
                                               @Field("raw_data") String raw_data);


    /**
     * The account argument goes out under the key user_arr.
     */
    @FormUrlEncoded
    @POST("machine/limit_user_add")
    Observable<JSONBase<String>> limit_user_add(@Field("user_arr") String account);

    //用户列表
    @POST("machine/limit_user_list")
    Observable<JSONBase<JSONBaseArray<LimiteUserNetListBean>>> limit_user_list();


    /**
     * extra_attr carries whatever text the caller has already built.
     */
    @FormUrlEncoded
    @POST("machine/machine_upd")
    Observable<JSONBase<String>> machine_upd(@Field("machine_id") String machine_id, @Field("extra_attr") String extra_attr);

    //删除账号
    @FormUrlEncoded
    @POST("machine/limit_user_del")
    Observable<JSONBase<String>> limit_user_del(@Field("uid") String user_uid);


    //```强制用户离线```
    @FormUrlEncoded
    @POST("machine/limit_user_logout")
    Observable<JSONBase<String>> limit_user_logout(@Field("machine_id") String machineId);


    //```可管理设备列表```
    @FormUrlEncoded
    @POST("machine/limit_user_machine_list")
    Observable<JSONBase<LimitUserMachineNetBean>> limit_user_machine_list(@Field("uid") String uid);

    //编辑用户
    @FormUrlEncoded
    @POST("machine/limit_user_upd")
    Observable<JSONBase<String>> limit_user_upd(@Field("uid") String uid
            , @Field("is_all_machine") String is_all_machine
            , @Field("mgr_ids") String machine_ids);


    /**
     * ids goes out under the singular key machine_id, while user_machine_unbind sends its ids
     * under machine_ids.
     */
    @FormUrlEncoded
    @POST("machine/user_machine_query")
    Observable<JSONBase<String>> user_machine_query(@Field("machine_id") String ids);


    @FormUrlEncoded
    @POST("machine/user_machine_unbind")
    Observable<JSONBase<String>> user_machine_unbind(@Field("machine_ids") String ids);

    /**
     * The whole batch is one data field, already turned into text by the caller.
     */
    @FormUrlEncoded
    @POST("machine/up_fusion_batch")
    Observable<JSONBase<String>> up_fusion_batch(@Field("data") String data);


    /**
     * Pairs elec_id with code; a null value drops that key from the form.
     */
    @FormUrlEncoded
    @POST("machine/upd_electrode")
    Observable<JSONBase<String>> upd_electrode(@Field("elec_id") String elec_id, @Field("code") String code);


    @FormUrlEncoded
    @POST("machine/fusion_del")
    Observable<JSONBase<String>> fusion_del(@Field("machine_id") String machine_id);

    /**
     * Sends only coordinates and no machine_id field.
     */
    @FormUrlEncoded
    @POST("machine/up_fusion")
    Observable<JSONBase<String>> up_fusion(@Field("lng") String lng, @Field("lat") String lat);


    /**
     * Same path as fusionlist, but here currentPage is an int and the payload is bound to
     * RecordDataNetResultBean. A reply that does not fit that bean arrives as an error through the
     * Observable, while fusionlist keeps the raw text.
     */
    @FormUrlEncoded
    @POST("machine/fusionlist")
    Observable<JSONBase<RecordDataNetResultBean>> fusionlistOld(@Field("machine_id") String itemMachineId,
                                                           @Field("optime_start") String optime_start,
                                                           @Field("optime_end") String optime_end,
                                                           @Field("currentPage") int currentPage,
                                                           @Field("countOfPage") String countOfPage);

    /**
     * All five fields are Strings. An empty string is sent as an empty value, while null drops the
     * key.
     */
    @FormUrlEncoded
    @POST("machine/fusionlist")
    Observable<JSONBase<String>> fusionlist(@Field("machine_id") String itemMachineId,
                                       @Field("optime_start") String optime_start,
                                       @Field("optime_end") String optime_end,
                                       @Field("currentPage") String currentPage,
                                       @Field("countOfPage") String countOfPage);


    @FormUrlEncoded
    @POST("machine/fusion_del_log")
    Observable<JSONBase<JSONBaseArray<DeleteDateNetListBean>>> fusion_del_log(@Field("machine_id") String itemMachineId);

    /**
     * machineUpdateCnt and machine_reset send the same two fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("machine/machineUpdateCnt")
    Observable<JSONBase<String>> machineUpdateCnt(@Field("machine_id") String machine_id, @Field("fusion_cnt") String fusion_cnt);

    @FormUrlEncoded
    @POST("machine/machine_reset")
    Observable<JSONBase<String>> machine_reset(@Field("machine_id") String machine_id, @Field("fusion_cnt") String fusion_cnt);


    @FormUrlEncoded
    @POST("machine/get_unlock_info")
    Observable<JSONBase<String>> get_unlock_info(@Field("machine_id") String machine_id);

    /**
     * The count and both range bounds are Strings, passed through unchanged.
     */
    @FormUrlEncoded
    @POST("machine/upd_unlock_info")
    Observable<JSONBase<String>> upd_unlock_info(@Field("machine_id") String machine_id,
                                            @Field("unlock_cnts") String unlock_cnts,
                                            @Field("unlock_start") String unlock_start,
                                            @Field("unlock_end") String unlock_end);


    /**
     * Paged by currentPage and countOfPage, both Strings, starting at createtime_start. There is
     * no field for an end bound.
     */
    @FormUrlEncoded
    @POST("machine/gps_data_list")
    Observable<JSONBase<JSONBaseArray<GpsDataItemBean>>> gps_data_list(@Field("machine_id") String machineId,
                                                                  @Field("createtime_start") String createtime_start,
                                                                  @Field("currentPage") String currentPage,
                                                                  @Field("countOfPage") String
                                                                          countOfPage);

    @FormUrlEncoded
    @POST("machine/gps_data_del")
    Observable<JSONBase<String>> gps_data_del(@Field("machine_id") String machine_id);


    /**
     * Sends the same four fields as login_apply, but to gps_data_add.
     */
    @FormUrlEncoded
    @POST("machine/gps_data_add")
    Observable<JSONBase<String>> gps_data_add(@Field("machine_id") String machineId,
                                         @Field("lng") String lng,
                                         @Field("lat") String lat,
                                         @Field("addr") String addr);


    /**
     * Takes a HashMap rather than a Map, so callers must hold that type. Every entry becomes a
     * form field, and a null key or value throws IllegalArgumentException.
     */
    @FormUrlEncoded
    @POST("machine/team_tag_user_group")
    Observable<JSONBase<String>> team_tag_user_group(@FieldMap HashMap<String, String> map);

    @FormUrlEncoded
    @POST("machine/upd_unlock_write")
    Observable<JSONBase<String>> upd_unlock_write(@Field("machine_id") String machine_id);


    /**
     * The keys come from the annotations, not the parameter names: sn is sent as id, machineid as
     * target_id, userid as target_type, timeStamp as name and rawData as data.
     */
    @FormUrlEncoded
    @POST("machine/table_add")
    Observable<JSONBase<String>> table_add(@Field("id") String sn,
                                      @Field("target_id") String machineid,
                                      @Field("target_type") String userid,
                                      @Field("name") String timeStamp,
                                      @Field("data") String rawData);

    /**
     * Sends the same fields as add_param except machine_id.
     */
    @FormUrlEncoded
    @POST("machine/get_param")
    Observable<JSONBase<String>> get_param(@Field("ver") String ver,
                                      @Field("current") String current,
                                      @Field("lng") String lng,
                                      @Field("lat") String lat,
                                      @Field("alt") String alt);


    /**
     * add_param and add_param_orig send identical fields and differ only in path.
     */
    @FormUrlEncoded
    @POST("machine/add_param")
    Observable<JSONBase<String>> add_param(@Field("machine_id") String machineNo,
                                      @Field("ver") String ver,
                                      @Field("current") String current,
                                      @Field("lng") String lng,
                                      @Field("lat") String lat,
                                      @Field("alt") String alt);

    @FormUrlEncoded
    @POST("machine/add_param_orig")
    Observable<JSONBase<String>> add_param_orig(@Field("machine_id") String machineNo,
                                           @Field("ver") String ver,
                                           @Field("current") String current,
                                           @Field("lng") String lng,
                                           @Field("lat") String lat,
                                           @Field("alt") String alt);

    /**
     * type is a primitive int, so it is always sent.
     */
    @FormUrlEncoded
    @POST("machine/device_list")
    Observable<JSONBase<JSONBaseArray<ManageNetListBean>>> device_list(@Field("type") int type);

    @FormUrlEncoded
    @POST("machine/device_cfg_upd")
    Observable<JSONBase<String>> device_cfg_upd(@Field("machine_id") String machine_id,
                                           @Field("config") String config);

    /**
     * device_cfg_upd sends config as text, while this call parses the reply into ManageDataBean.
     */
    @FormUrlEncoded
    @POST("machine/device_cfg_get")
    Observable<JSONBase<ManageDataBean>> device_cfg_get(@Field("machine_id") String machine_id);


    /**
     * Same path as device_offline_upd, but this variant leaves the payload as a String.
     */
    @FormUrlEncoded
    @POST("machine/device_offline_upd")
    Observable<JSONBase<String>> device_offline_upd_old(@Field("machine_id") String machine_id);

    /**
     * Parses the reply into ManageDataBean, the same type that device_cfg_get returns.
     */
    @FormUrlEncoded
    @POST("machine/device_offline_upd")
    Observable<JSONBase<ManageDataBean>> device_offline_upd(@Field("machine_id") String machine_id);

    @FormUrlEncoded

    @POST("machine/device_offline_upd_cb")
    Observable<JSONBase<String>> device_offline_upd_cb(@Field("machine_id") String machine_id);

    /**
     * device_adm_info, device_adm_set and device_adm_del each send only machine_id and differ only
     * by path.
     */
    @FormUrlEncoded
    @POST("machine/device_adm_info")
    Observable<JSONBase<String>> device_adm_info(@Field("machine_id") String machine_id);

    @FormUrlEncoded
    @POST("machine/device_adm_set")
    Observable<JSONBase<String>> device_adm_set(@Field("machine_id") String machine_id);


    @FormUrlEncoded
    @POST("machine/device_adm_del")
    Observable<JSONBase<String>> device_adm_del(@Field("machine_id") String machine_id);


    @POST("machine/device_limit_get")
    Observable<JSONBase<String>> device_limit_get();


    @FormUrlEncoded
    @POST("machine/device_limit_set")
    Observable<JSONBase<String>> device_limit_set(@Field("is_limit_use") String is_limit_use);

    /**
     * Sends three String fields; config must already be text.
     */
    @FormUrlEncoded
    @POST("machine/device_smartlock_upgrade")
    Observable<JSONBase<String>> device_smartlock_upgrade(@Field("machine_id") String machine_id,
                                                     @Field("adm_uid") String adm_uid,
                                                     @Field("config") String config);


    /**
     * 融合记录
     */
    @FormUrlEncoded
    @POST("machine/fusion_list")
    Observable<JSONBase<RecordDataNetResultBean>> fusion_list(@Field("machine_id") String itemMachineId,
                                                         @Field("to_uid") String to_uid,
                                                         @Field("optime_start") String optime_start,
                                                         @Field("optime_end") String optime_end,
                                                         @Field("currentPage") int currentPage,
                                                         @Field("countOfPage") String countOfPage);


    /**
     * Only the page number is sent; page size is not a field of this call.
     */
    @FormUrlEncoded
    @POST("machine/user_machine_list")
    Observable<JSONBase<String>> user_machine_list(@Field("currentPage") int currentPage);

    @FormUrlEncoded
    @POST("machine/user_machine_bind")
    Observable<JSONBase<String>> user_machine_bind(@Field("machine_id") String itemMachineId);

    /**
     * All four fields are Strings, and the reply is a list of ScanCodeLogListNetResultBean.
     */
    @FormUrlEncoded
    @POST("machine/device_login_log")
    Observable<JSONBase<JSONBaseArray<ScanCodeLogListNetResultBean>>> device_login_log(@Field("machine_id") String itemMachineId, @Field("createtime_start") String createtime_start, @Field("currentPage") String currentPage, @Field("countOfPage") String countOfPage);


    /**
     * Takes no fields and so has no form encoding, like device_limit_get.
     */
    @POST("machine/fusion_machine_list")
    Observable<JSONBase<JSONBaseArray<MachineListNetResultBean>>> fusion_machine_list();


    /**
     * Takes no fields, like fusion_machine_list, and returns a list of NetMachineListNetBean.
     */
    @POST("machine/gps_machine_list")
    Observable<JSONBase<JSONBaseArray<NetMachineListNetBean>>> gps_machine_list();

    @FormUrlEncoded
    @POST("machine/fusion_machine_users")
    Observable<JSONBase<JSONBaseArray<RecordUserResultBean>>> fusion_machine_users(@Field("machine_id") String machineid);

    /**
     * The payload is a list of plain Strings rather than beans.
     */
    @FormUrlEncoded
    @POST("machine/teamTag_list")
    Observable<JSONBase<JSONBaseArray<String>>> teamTag_list(@Field("team_id") String team_id);


    @FormUrlEncoded
    @POST("machine/limit_user_upd_name")
    Observable<JSONBase<String>> limit_user_upd_name(@Field("machine_id") String
                                                        machine_id);

    /**
     * Takes no fields, like device_limit_get; the reply is a list of ApplyAuthMsgBean.
     */
    @POST("machine/login_apply_list")
    Observable<JSONBase<JSONBaseArray<ApplyAuthMsgBean>>> login_apply_list();


    /**
     * id goes out under login_apply_id. resp_state and is_save are Strings, passed through as
     * given.
     */
    @FormUrlEncoded
    @POST("machine/login_apply_process")
    Observable<JSONBase<String>> login_apply_process(@Field("login_apply_id") String id
            , @Field("resp_state") String resp_state
            , @Field("is_save") String is_save);
}
