/*
 * Declares a single Retrofit form POST, tutorial/tutorial_list, which sends three string fields
 * and returns its payload as a raw String.
 */
package com.norrefen.bluetooth.net.retrofit;

import com.norrefen.netwok.model.JSONBase;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface TutorialApiService {

    /**
     * The type argument goes out under the key special.
     */
    @FormUrlEncoded
    @POST("tutorial/tutorial_list")
    Observable<JSONBase<String>> tutorial_list(@Field("special") String type, @Field("show_code") String show_code, @Field("lang") String lang);

}
