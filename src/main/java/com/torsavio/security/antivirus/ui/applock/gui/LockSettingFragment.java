/*
 * Builds the app lock preference screen from R.xml.a and reacts to it. Clicks on three known keys
 * open the change-pattern screen, reschedule LockLockMasterService from the stored lock state, or
 * open security-question setup. Other clicks fall through to the default handling. While resumed,
 * the fragment turns a new "lock_apart_title" choice into a local broadcast, which
 * LockSettingAct's receiver stores as the auto-lock delay.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceManager;
import android.util.Log;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.applock.databases.bean.LockAutoTime;
import com.torsavio.security.antivirus.ui.applock.service.LockLockMasterService;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.fcm.FcmJobScheduler;

public class LockSettingFragment extends PreferenceFragmentCompat
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered only between onResume and onPause, so changes made while the
        // screen is not shown are not broadcast.
        getPreferenceManager().getSharedPreferences()
                .registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        PreferenceManager preferenceManager = getPreferenceManager();
        // The file name is set before addPreferencesFromResource so the inflated preferences bind
        // to this file.
        preferenceManager.setSharedPreferencesName(
                getContext().getPackageName() + "_preferences");

        addPreferencesFromResource(R.xml.a);

    }

    @Override
    public void setDividerHeight(int height) {
        // The requested height is ignored, so dividers are always 0 tall.
        super.setDividerHeight(0);
    }

    @Override
    public void setDivider(Drawable divider) {
        // The given drawable is ignored, so dividers are always transparent.
        super.setDivider(new ColorDrawable(Color.TRANSPARENT));
    }


    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String key = preference.getKey();

        if (key != null) {
            if (key.equals("key_change_pwd")) {
                startActivity(new Intent(getContext(),
                        LockReplacePasswordAct.class));
                return true;
            } else if (key.equals("app_lock_state")) {
                // The if unboxes this Boolean inside the try. A null value, or any failure while
                // scheduling, is caught and ignored, and the click still returns true.
                Boolean isLock = PreferenceHelper.getInstance()
                        .getBoolean("app_lock_state");
                try {
                    if (isLock) {
                        // When the lock is on, the summary is updated and the service is scheduled
                        // plainly. When it is off, the service is scheduled with
                        // app_lock_state=false in its bundle.
                        preference.setSummary("已开启，加锁应用打开时需要密码");
                        FcmJobScheduler.schedule(LockLockMasterService.class);
                    } else {
                        preference.setSummary("已关闭，加锁应用打开时不需要密码");
                        Bundle bundle = new Bundle();
                        bundle.putBoolean("app_lock_state",
                                isLock);
                        FcmJobScheduler.scheduleWithBundle(
                                LockLockMasterService.class, bundle);
                    }
                } catch (Exception e) {

                }
                return true;
            } else if (key.equals("key_security_question")) {
                LockUnlearnPasswordAct.startSetQuestion(getContext());
                return true;
            }
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        Log.d("MySettingFgm", "onSharedPreferenceChanged");
        if (key.equals("lock_apart_title")) {
            // These millisecond times are matched by index to the titles in R.array.d, so that
            // array must have at most seven entries. The title at index 2 maps to 60000 ms, and
            // the last title sends isLast true.
            Long[] time = new Long[]{15000L, 30000L, 60000L, 300000L, 1800000L,
                    3600000L, 0L};
            String[] title =
                    getContext().getResources().getStringArray(R.array.d);
            // The loop does not stop at a match, so duplicate titles would send one broadcast
            // each. A missing stored value is compared as "Right Now".
            for (int i = 0; i < title.length; i++) {
                if (prefs.getString("lock_apart_title",
                        "Right Now").equals(title[i])) {
                    Intent intent = new Intent();
                    LockAutoTime autoScreenTime = new LockAutoTime();
                    autoScreenTime.setTime(time[i]);
                    boolean isLast = i == title.length - 1;
                    intent.putExtra("info", autoScreenTime);
                    intent.putExtra("isLast", isLast);
                    intent.setAction("on_item_click_action");
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
                    Log.d("MySettingFgm", "LOCK_APART_TITLE");
                }
            }

        }
    }
}
