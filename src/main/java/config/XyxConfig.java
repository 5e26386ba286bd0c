/*
 * Holds the latest JSON object that parsed. Before any parse it is an empty object, and parse is
 * the only way to change it.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The XYX config, a JSON object. Content that does not parse keeps the previous one.
 */
public class XyxConfig {
    private JSONObject content = new JSONObject();

    public void parse(String text) {
        try {
            content = new JSONObject(text);
        } catch (JSONException ignore) {
        }
    }
}
