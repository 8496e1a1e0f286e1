/*
 * Writes a flat JSON object into a StringBuilder, with string keys and values that are strings or
 * null. Quotes, backslashes and control characters are escaped.
 */
package app.util3;

import java.util.HashMap;

public class JsonUtils {

    public static void appendJsonObject(StringBuilder output, HashMap<String, String> fields) {
        boolean isFirst = true;
        output.append("{");
        // Key order follows HashMap iteration, so it is neither sorted nor stable. A null map
        // throws NullPointerException.
        for (String key : fields.keySet()) {
            if (isFirst) {
                isFirst = false;
            } else {
                output.append(",");
            }

            String value = fields.get(key);
            output.append("\"");
            appendEscaped(output, key);
            output.append("\":");
            // A null value becomes the JSON literal null, not a quoted string.
            if (value == null) {
                output.append("null");
            } else {
                output.append("\"");
                appendEscaped(output, value);
                output.append("\"");
            }
        }

        output.append("}");
    }

    private static void appendEscaped(StringBuilder output, String text) {
        if (text == null) {
            // A null key is written as the four letters null inside the quotes, giving "null": as
            // the key.
            output.append(text);
            return;
        }
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '"' || c == '\\') {
                output.append('\\').append(c);
            } else if (c < 0x20) {
                // Characters below 0x20 become a six-character escape; for example, newline (0x0A)
                // is written as a backslash, the letter u, then 000a.
                output.append(String.format("\\u%04x", (int) c));
            } else {
                output.append(c);
            }
        }
    }
}
