/*
 * Sends one file in a multipart form POST through a single shared OkHttp client. That client
 * allows 10 seconds to connect and 60 seconds each to write and to read.
 */
package storage;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one file as the multipart part "file" and returns the answer's text. It blocks, so callers
 * run it off the main thread.
 */
public class FileUploader {

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    public static String uploadFile(File file, String url) throws IOException {
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("file", file.getName(),
                        RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Request request = new Request.Builder().url(url).post(body).build();
        // try-with-resources closes the response on every path. A missing body gives an empty
        // string. An HTTP error status still returns its body text without throwing, while network
        // failures throw IOException.
        try (Response response = CLIENT.newCall(request).execute()) {
            return response.body() != null ? response.body().string() : "";
        }
    }
}
