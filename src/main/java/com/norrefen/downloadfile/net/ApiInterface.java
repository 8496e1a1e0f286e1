/*
 * Retrofit call that fetches whatever full URL it is given, streaming the body instead of
 * buffering it.
 */
package com.norrefen.downloadfile.net;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface ApiInterface {
    @Streaming//大文件需要加入这个判断，防止下载过程中写入到内存中
    @GET
    Call<ResponseBody> downloadFile(@Url String url);
}
