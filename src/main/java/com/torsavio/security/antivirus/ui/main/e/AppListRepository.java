/*
 * Supplies the three app lists for the app-list screen. Each is read as a JSON array string from
 * RemoteConfigReader and parsed by JsonUtils into ConfiguredApp items. Every call parses again and
 * returns a newly created list.
 */
package com.torsavio.security.antivirus.ui.main.e;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.ui.main.b.ConfiguredApp;
import com.torsavio.security.antivirus.ui.main.c.AppListContract;
import com.torsavio.security.antivirus.utils.JsonUtils;
import com.torsavio.security.antivirus.utils.config.RemoteConfigReader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * FileName: AppListRepository
 */

public class AppListRepository implements AppListContract.AppListSource {

    @Override
    public ArrayList<ConfiguredApp> getSecurityApps() {
        // Created before parsing so that a parse failure still returns a non-null, empty list.
        ArrayList<ConfiguredApp> functions = new ArrayList<>();
        String jsonData = RemoteConfigReader.getSecurityFunctions();

        try {
            // addAll runs only after the whole array has been parsed, so a JSONException leaves
            // the list empty rather than half filled.
            functions.addAll(JsonUtils.parseAppList(new JSONArray(jsonData)));
        } catch (JSONException e) {
            // The error is logged and swallowed, so the caller cannot tell malformed config from
            // an empty array.
            ThrowableExtension.printStackTrace(e);
        }
        return functions;
    }

    @Override
    public ArrayList<ConfiguredApp> getOptimizeApps() {
        ArrayList<ConfiguredApp> functions = new ArrayList<>();
        String jsonData = RemoteConfigReader.getOptimizeFunctions();

        try {
            // Same flow as the security list, reading the optimize functions key instead.
            functions.addAll(JsonUtils.parseAppList(new JSONArray(jsonData)));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return functions;
    }

    @Override
    public ArrayList<ConfiguredApp> getPromotedApps() {
        ArrayList<ConfiguredApp> functions = new ArrayList<>();
        String jsonData = RemoteConfigReader.getPromotionApps();

        try {
            // Same flow again for the promotion apps key; an empty list reaches showThirdList on
            // failure.
            functions.addAll(JsonUtils.parseAppList(new JSONArray(jsonData)));
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return functions;

    }
}
