package app.util3;

import java.util.HashMap;

public class JsonUtils {

    /**
     * Field order follows HashMap iteration order. Null values become bare null and other values
     * are quoted. An empty map gives {}.
     */
    public static void appendJsonObject(StringBuilder output, HashMap<String, String> fields) {
        boolean isFirst = true;
        output.append("{");
        for (String key : fields.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                output.append(",");
            }

            String value = fields.get(key);
            output.append("\"");
            output.append(key);
            output.append("\":");
            if (value == null) {
                output.append("null");
            } else {
                output.append("\"");
                output.append(value);
                output.append("\"");
            }
        }

        output.append("}");
    }
}
