/*
 * Builds app configuration objects from JSON. parseMainEntry reads a grid span count and a list of
 * function entries from a string. parseAppList turns an array into ConfiguredApp items with title,
 * icon URL and package name. Both log the raw input first, and missing optional fields become 0 or
 * empty strings.
 */
package com.torsavio.security.antivirus.utils;

import android.text.TextUtils;

import com.torsavio.security.antivirus.ui.main.b.ConfiguredApp;
import com.torsavio.security.antivirus.ui.main.b.MainEntryConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {


    public static MainEntryConfig parseMainEntry(String json) throws JSONException {

        Logger.log("JsonUtils", "getMainEntryFromJson json = " + json);
        MainEntryConfig mainEntryConfig = new MainEntryConfig();
        // Null or empty input returns a config with defaults and no function list set, instead of
        // throwing.
        if (!TextUtils.isEmpty(json)) {
            JSONObject mainJsonObject = new JSONObject(json);
            mainEntryConfig.setSpanCount(mainJsonObject.optInt("span_count"));
            // Unlike the other fields, a missing "functions" array throws JSONException to the
            // caller.
            JSONArray jsonArray = mainJsonObject.getJSONArray("functions");
            List<MainEntryConfig.Function> functionList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                MainEntryConfig.Function function = new MainEntryConfig.Function();
                // Each element is expected to be an object; its two keys are read with
                // empty-string defaults.
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                function.setFunction(jsonObject.optString("function"));
                function.setIconUrl(jsonObject.optString("icon"));
                functionList.add(function);
            }
            mainEntryConfig.setFunctions(functionList);
        }
        return mainEntryConfig;
    }

    public static ArrayList<ConfiguredApp> parseAppList(JSONArray jsonArray) {

        // jsonArray must be non-null, since toString on it is its first use.
        Logger.log("JsonUtils", "json = " + jsonArray.toString());

        ArrayList<ConfiguredApp> configuredAppList = new ArrayList<>();

        // Keeps input order, and every element becomes one item even when all its fields are
        // empty.
        for (int i = 0; i < jsonArray.length(); i++) {

            JSONObject jsonObject = jsonArray.optJSONObject(i);
            ConfiguredApp app = new ConfiguredApp();
            app.setTitle(jsonObject.optString("title"));
            app.setIconUrl(jsonObject.optString("iconUrl"));
            app.setPackageName(jsonObject.optString("packageName"));
            configuredAppList.add(app);
        }
        return configuredAppList;
    }
}
