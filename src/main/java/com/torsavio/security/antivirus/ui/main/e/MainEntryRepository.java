/*
 * Reads the main-screen entry configuration from remote config and parses it into a
 * MainEntryConfig. When the remote value fails to parse, it falls back to a built-in JSON string
 * with span count 2 and four function entries.
 */
package com.torsavio.security.antivirus.ui.main.e;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.ui.main.b.MainEntryConfig;
import com.torsavio.security.antivirus.ui.main.c.MainContract;
import com.torsavio.security.antivirus.utils.JsonUtils;
import com.torsavio.security.antivirus.utils.config.RemoteConfigReader;
import com.torsavio.security.antivirus.utils.Logger;

import org.json.JSONException;

/**
 * FileName: MainEntryRepository
 * 获取Main Entry配置
 */

public class MainEntryRepository implements MainContract.MainEntrySource {
    @Override
    public MainEntryConfig loadConfig() {
        Logger.log("MainEntryDataManager", "getMainEntryFromJson... ");
        MainEntryConfig config = null;

        try {
            // Only a JSONException from parsing triggers the fallback below; any other exception
            // propagates to the caller.
            config = JsonUtils.parseMainEntry(RemoteConfigReader.getMainEntriesConfig());
        } catch (JSONException e) {
            //返回默认配置
            String defaultConfig = "{\"span_count\":2,\"functions\":[{\"icon\":\"https://files.example/v0/b/app-assets.example/o/main_entries%2Fmain_clean.png?alt=media\",\"function\":\"Junk Clean\"},{\"icon\":\"https://files.example/v0/b/app-assets.example/o/main_entries%2Fmain_boost.png?alt=media\",\"function\":\"Phone Boost\"},{\"icon\":\"https://files.example/v0/b/app-assets.example/o/main_entries%2Fmain_cooler.png?alt=media\",\"function\":\"CPU Cooler\"},{\"icon\":\"https://files.example/v0/b/app-assets.example/o/main_entries%2Fmain_battery.png?alt=media\",\"function\":\"Battery Saver\"}]}";
            // The built-in string goes through the same JsonUtils.parseMainEntry path, so any edit
            // to it must still parse there.
            try {
                config = JsonUtils.parseMainEntry(defaultConfig);
            } catch (JSONException e1) {
                ThrowableExtension.printStackTrace(e1);
            }
        }

        // Null only when the fallback also fails to parse; MainPresenterImpl passes this straight
        // to showEntries without a check.
        return config;
    }
}
