/*
 * Writes a springfox Json value's raw text straight to the context's writer, with no further
 * encoding; INSTANCE is one shared, stateless instance.
 */
package app.converter;

import serializer.SerializationContext;
import serializer.ValueSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

import springfox.documentation.spring.web.json.Json;

public class JsonResponseConverter implements ValueSerializer {

    public static final JsonResponseConverter INSTANCE = new JsonResponseConverter();

    @Override
    public void write2(SerializationContext outputMessage, Object requestBody, Object request,
                      Type type, int targetStatus) throws IOException {
        // Only the body argument is used, and a body that is not a Json throws ClassCastException.
        outputMessage.getWriter().write(((Json) requestBody).value());
    }
}
