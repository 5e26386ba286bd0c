/*
 * Parses text into a JSON object once and answers string lookups with a default the caller
 * chooses.
 */
package config;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The MM channel config, a JSON object of string values.
 */
public class MmChannelConfig {
    private final JSONObject content;

    private MmChannelConfig(JSONObject content) {
        this.content = content;
    }

    /**
     * Returns null when the content is not a JSON object.
     */
    public static MmChannelConfig parse(String content) {
        try {
            return new MmChannelConfig(new JSONObject(content));
        } catch (JSONException e) {
            return null;
        }
    }

    public String getString(String key, String def) {
        // The has check makes an absent key give def. For a present key, optString turns a number
        // or boolean into text, so 5 becomes "5".
        return content.has(key) ? content.optString(key, def) : def;
    }
}
