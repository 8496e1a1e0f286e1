/*
 * Retrofit converter factory that serializes request bodies and parses response bodies with
 * fastjson. It uses fastjson's global parser config and default parser feature flags; the
 * serialize config and both feature arrays stay null, so each converter falls back to fastjson
 * defaults.
 */
package net.synovel;

import com.alibaba.fastjson.serializer.SerializeConfig;

import com.alibaba.fastjson.parser.ParserConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.parser.Feature;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public class FastJsonConverterFactory extends Converter.Factory {

    private SerializeConfig serializeConfig;
    private ParserConfig parserConfig;

    private Feature[] parserFeatures;
    private int parseFeatures;

    private SerializerFeature[] serializerFeatures;

    private FastJsonConverterFactory() {
        this.parserConfig = ParserConfig.getGlobalInstance();
        this.parseFeatures = JSON.DEFAULT_PARSER_FEATURE;
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        // A converter is returned for every type and never null, so Retrofit picks this factory
        // for any body type that reaches it in its factory list.
        return new FastJsonRequestConverter<Object>(serializeConfig, serializerFeatures);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new FastJsonResponseConverter<Object>(type, parserConfig, parseFeatures, parserFeatures);
    }

}
