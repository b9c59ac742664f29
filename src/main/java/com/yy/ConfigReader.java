/*
 * Loads the JSON asset "StaticConfig.json" once into a static cache and answers key lookups from
 * it. loadConfig parses the asset on its first successful call, and later calls reuse the cached
 * object without reading it again. getConfigValue expects the top-level entry to be a nested
 * object and reads one field from it. getSid reads a top-level string. Missing keys, parse errors
 * and read errors give null, or an empty string from getSid and readAssetText.
 */
package com.yy;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigReader {
    /**
     * Stays null until the asset reads as non-empty text and parses. An empty or unparsable asset
     * leaves it null, so each later lookup reads and parses the asset again.
     */
    private static JSONObject configCache = null;

    public static Object getConfigValue(Context context, String keyStr, String valStr) {
        Object cfg = loadConfig(context, keyStr);
        // A non-object entry, such as a plain string or number under keyStr, also gives null.
        // instanceof is already false for null.
        if (cfg == null || !(cfg instanceof JSONObject)) {
            return null;
        }
        JSONObject objCfg = (JSONObject) cfg;
        try {
            // JSONObject.get throws JSONException when valStr is absent, which is caught below and
            // returned as null.
            return objCfg.get(valStr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getSid(Context context) {
        Object cfg = loadConfig(context, "sid");
        if (cfg != null) {
            // The "sid" entry must be a JSON string for this cast to succeed. An absent key gives
            // "".
            return (String) cfg;
        }
        return "";
    }

    public static String readAssetText(Context context, String filename) {
        AssetManager assetManager = context.getAssets();
        try {
            InputStream is = assetManager.open(filename);
            InputStreamReader isReader = new InputStreamReader(is, "UTF-8");
            BufferedReader bufReader = new BufferedReader(isReader);
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = bufReader.readLine();
                if (line == null) {
                    break;
                }
                // A newline is appended after every line, so the text always ends with one. For
                // example, a file holding "{}" is returned as "{}\n".
                sb.append(line + "\n");
            }
            bufReader.close();
            isReader.close();
            is.close();
            return sb.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    public static Object loadConfig(Context context, String key) {
        try {
            if (configCache == null) {
                String result = readAssetText(context, "StaticConfig.json");
                // A missing or unreadable asset comes back from readAssetText as "", so the cache
                // stays null and lookups return null.
                if (result.length() > 0) {
                    configCache = new JSONObject(result);
                }
            }
            if (configCache != null && configCache.has(key)) {
                return configCache.get(key);
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
