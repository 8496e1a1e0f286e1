/*
 * Parses a response body into the target type with fastjson, reading the whole body as a string
 * first and closing it afterwards.
 */
package net.synovel;

import com.alibaba.fastjson.parser.ParserConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

final class FastJsonResponseConverter<T> implements Converter<ResponseBody, T> {

    private static final Feature[] EMPTY_SERIALIZER_FEATURES = new Feature[0];
    private Type type;
    private ParserConfig config;
    private int featureValues;
    private Feature[] features;

    FastJsonResponseConverter(Type type, ParserConfig config, int featureValues, Feature... features) {
        this.type = type;
        this.config = config;
        this.featureValues = featureValues;
        this.features = features;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            System.currentTimeMillis();
            // The full body is held in memory as one string before parsing.
            String body = value.string();
            // A null feature array is swapped for the shared empty array before parsing.
            return JSON.parseObject(body, type, config, featureValues,
                    features != null ? features : EMPTY_SERIALIZER_FEATURES);
        } finally {
            // Closing in finally releases the body even when reading or parsing throws.
            value.close();
        }
    }
}
