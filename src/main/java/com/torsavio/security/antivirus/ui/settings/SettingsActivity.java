/*
 * Shows the settings screen and turns a change of the status-bar notification setting into an
 * event. The activity hosts SettingsFragment, which inflates the preference tree and listens to
 * its shared preferences while resumed. Only a change of AppSettings.KEY_NOTIFICATION_ENABLED
 * posts a NotificationEnableChangedEvent on the default EventBus.
 */
package com.torsavio.security.antivirus.ui.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

import org.greenrobot.eventbus.EventBus;

/**
 * The settings screen: the status-bar notification, the notification cleaner and the temperature
 * unit, kept in the default preferences under the keys AppSettings reads.
 */
public class SettingsActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cu);
        setupToolbar(findViewById(R.id.mx), getString(R.string.settings_title));
        // The fragment is added only on a first creation. After a recreation the fragment manager
        // restores the one already there, and replacing it again would build a second instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.cw, new SettingsFragment()).commit();
        }
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
            implements SharedPreferences.OnSharedPreferenceChangeListener {

        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            addPreferencesFromResource(R.xml.settings);
        }

        @Override
        public void onResume() {
            super.onResume();
            // Listens only between onResume and onPause, matched by the unregister below, so
            // changes made while the screen is not in front post nothing.
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onPause() {
            super.onPause();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            // The constant goes first so that a null key gives false. The event carries no value,
            // so subscribers must read the setting again.
            if (AppSettings.KEY_NOTIFICATION_ENABLED.equals(key)) {
                EventBus.getDefault().post(new NotificationEnableChangedEvent());
            }
        }
    }
}
