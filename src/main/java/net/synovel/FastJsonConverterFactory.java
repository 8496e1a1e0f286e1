package net.synovel;

import OOOOOO0OOO.OOO0OOOOOOO_2;

import OOOOOOOO0O.O0OO_2;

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

    private OOO0OOOOOOO_2 serializeConfig;
    private O0OO_2 parserConfig;

    private Feature[] parserFeatures;
    private int parseFeatures;

    private SerializerFeature[] serializerFeatures;

    /**
     * Private; instances come from create().
     */
    private FastJsonConverterFactory() {
        this.parserConfig = O0OO_2.OOOOO0O();
        // Parser features start at fastjson's defaults; the serialize config and both feature
        // arrays stay null, which the converters accept.
        this.parseFeatures = JSON.DEFAULT_PARSER_FEATURE;
    }

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    /**
     * Ignores type and annotations and accepts every body, so converter factories registered after
     * this one are never consulted.
     */
    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
            Annotation[] methodAnnotations, Retrofit retrofit) {
        return new FastJsonRequestConverter<Object>(serializeConfig, serializerFeatures);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new FastJsonResponseConverter<Object>(type, parserConfig, parseFeatures, parserFeatures);
    }

}
