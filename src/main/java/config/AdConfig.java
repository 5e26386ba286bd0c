/*
 * Wraps a parsed JSON object. It is built only through parse, so an instance always holds an
 * object that parsed.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ad config, a JSON object.
 */
public class AdConfig {
    private final JSONObject content;

    private AdConfig(JSONObject content) {
        this.content = content;
    }

    /**
     * Returns null when the content is not a JSON object.
     */
    public static AdConfig parse(String content) {
        try {
            return new AdConfig(new JSONObject(content));
        } catch (JSONException e) {
            // Callers must check for null; bad text never yields an empty config.
            return null;
        }
    }
}
