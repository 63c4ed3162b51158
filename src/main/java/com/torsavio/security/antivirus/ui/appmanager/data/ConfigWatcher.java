/*
 * Keeps the last seen Configuration and screen density, and reports whether the given Resources
 * differ from them in locale, screen layout, UI mode or density. The stored density starts at 0,
 * so a first call with any nonzero density reports a change.
 */
package com.torsavio.security.antivirus.ui.appmanager.data;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;

public class ConfigWatcher {
    final Configuration configuration = new Configuration();

    int densityDpi;

    //刷新一些配置信息
    boolean checkConfigChanged(Resources resources) {
        // Only locale, screen layout and UI mode changes count
        boolean changed = (configuration.updateFrom(resources.getConfiguration())
                & (ActivityInfo.CONFIG_LOCALE | ActivityInfo.CONFIG_SCREEN_LAYOUT | ActivityInfo.CONFIG_UI_MODE)) != 0;

        // The density is compared separately, because the mask above only checks the locale,
        // screen-layout and UI-mode bits.
        int configDensityDpi = resources.getDisplayMetrics().densityDpi;
        changed |= configDensityDpi != densityDpi;
        if (changed) {
            // The new density is stored only when a change is reported, while updateFrom above has
            // already copied the new configuration.
            densityDpi = resources.getDisplayMetrics().densityDpi;
        }
        return changed;
    }

}
