/*
 * Declares the bill endpoints as Retrofit methods, and Retrofit turns each one into an HTTP
 * request against its base URL. Each returned Observable is cold: the request goes out only on
 * subscription, and subscribing again sends it again. Every @Field argument becomes one form key.
 * The key written in the annotation, not the Java parameter name, is what the server receives.
 */
package com.norrefen.bluetooth.net.retrofit;

import com.norrefen.bluetooth.net.module.TeamPdtName;
import com.norrefen.netwok.model.JSONBase;
import com.norrefen.netwok.model.JSONBaseArray;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * These are form-encoded POST calls under bill/. Each returns an Observable wrapping a JSONBase;
 * every payload except team_dict_list's is typed as String.
 */
public interface BillApiService {


    /**
     * customer_id is a primitive int, so it is always sent. Retrofit writes it in decimal, so 42
     * becomes customer_id=42.
     */
    @FormUrlEncoded
    @POST("bill/bill_customer_sale_team_info")
    Observable<JSONBase<String>> bill_customer_sale_team_info(@Field("customer_id") int customerId);


    /**
     * This is the one call here whose payload is parsed into a typed list of TeamPdtName. Its
     * boxed parameters may be null, and Retrofit then leaves that key out of the form. For
     * example, passing null as type sends no type key at all. wh_id and dict_id are Long, so
     * values beyond the int range go out intact.
     */
    @FormUrlEncoded
    @POST("bill/team_dict_list")
    Observable<JSONBase<JSONBaseArray<TeamPdtName>>> team_dict_list(@Field("team_id") String teamId,
                                                               @Field("type") String type,
                                                               @Field("name") String name,
                                                               @Field("code") String code,
                                                               @Field("keyword") String keyword,
                                                               @Field("is_part") Integer is_part,
                                                               @Field("is_product") Integer is_product,
                                                               @Field("state") Integer state,
                                                               @Field("wh_id") Long wh_id,
                                                               @Field("uid") String uid,
                                                               @Field("search_type") Integer search_type,
                                                               @Field("dict_id") Long dict_id,
                                                               @Field("is_sale") Integer is_sale,
                                                               @Field("orderby") Integer orderby);

    /**
     * Every int field is always sent, even as 0, because a primitive cannot be null. Only team_id
     * and keyword can be dropped by passing null. The parameter named type goes out as search_type
     * and orderType goes out as type, so the Java names do not match the keys.
     */
    @FormUrlEncoded
    @POST("bill/bill_sale_order_list")
    Observable<JSONBase<String>> bill_sale_order_list(@Field("team_id") String teamId,
                                                 @Field("search_type") int type,
                                                 @Field("type") int orderType,
                                                 @Field("state") int orderState,
                                                 @Field("uid") int uid,
                                                 @Field("keyword") String keyword,
                                                 @Field("currentPage") int currentPage,
                                                 @Field("countOfPage") int countOfPage
    );


    /**
     * is_online travels as a String here, unlike the Boolean field of that name in
     * UserInfoNetBean. Passing null omits it.
     */
    @FormUrlEncoded
    @POST("bill/bill_sale_user_contact_list")
    Observable<JSONBase<String>> bill_sale_user_contact_list(@Field("team_id") String teamId,
                                                        @Field("type") int type,
                                                        @Field("is_online") String isOnline
    );

    /**
     * content is a single text field, so any structured body must be serialized to a string before
     * this call. save_type is a primitive and always sent.
     */
    @FormUrlEncoded
    @POST("bill/bill_sale_order_add")
    Observable<JSONBase<String>> bill_sale_order_add(@Field("team_id") String teamId,
                                                @Field("type") int type,
                                                @Field("content") String content,
                                                @Field("save_type") int save_type
    );

    /**
     * The long id is always sent. content is dropped from the form when it is null.
     */
    @FormUrlEncoded
    @POST("bill/bill_sale_order_upd")
    Observable<JSONBase<String>> bill_sale_order_upd(@Field("id") long id,
                                                @Field("content") String content
    );

    /**
     * id is always sent because it is a primitive long. code is left out of the form when it is
     * null.
     */
    @FormUrlEncoded
    @POST("bill/bill_sale_order_detail")
    Observable<JSONBase<String>> bill_sale_order_detail(@Field("id") long id,
                                                   @Field("code") String code
    );

}
