/*
 * Turns a request value into a UTF-8 JSON request body with fastjson, choosing the serialize
 * overload by which of the config and the feature array are present.
 */
package net.synovel;

import com.alibaba.fastjson.serializer.SerializeConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

final class FastJsonRequestConverter<T> implements Converter<T, RequestBody> {

    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    /**
     * Passing a null array through the varargs leaves serializerFeatures null, which convert()
     * treats as no features.
     */
    FastJsonRequestConverter(SerializeConfig serializeConfig, SerializerFeature... serializerFeatures) {
        this.serializeConfig = serializeConfig;
        this.serializerFeatures = serializerFeatures;
    }

    @Override
    public RequestBody convert(T value) throws IOException {
        byte[] content;

        if (serializeConfig != null) {
            if (serializerFeatures != null) {
                content = JSON.toJSONBytes(value, serializeConfig, serializerFeatures);
            } else {
                // The config overload needs a feature array, so an empty one is passed when none
                // were given.
                content = JSON.toJSONBytes(value, serializeConfig, new SerializerFeature[0]);
            }
        } else {
            if (serializerFeatures != null) {
                content = JSON.toJSONBytes(value, serializerFeatures);
            } else {
                content = JSON.toJSONBytes(value);
            }
        }

        // Every body is labelled application/json with UTF-8, matching the encoding of fastjson's
        // byte output.
        return RequestBody.create(MEDIA_TYPE, content);
    }

}
