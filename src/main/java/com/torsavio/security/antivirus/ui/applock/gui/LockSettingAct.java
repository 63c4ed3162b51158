/*
 * Hosts the app lock settings screen and applies its auto-lock delay choice. On creation it places
 * LockSettingFragment in the container and registers a local-broadcast receiver for
 * "on_item_click_action", which that fragment sends when the delay title changes. The receiver
 * writes the delay and an on/off flag through PreferenceHelper. It is unregistered in onDestroy,
 * pairing with the registration in onCreate.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.applock.databases.bean.LockAutoTime;
import com.torsavio.security.antivirus.ui.base.BaseActivity;
import com.torsavio.security.antivirus.utils.PreferenceHelper;

public class LockSettingAct extends BaseActivity
        implements DialogInterface.OnDismissListener, View.OnClickListener {

    private Toolbar toolbar;

    private AutoLockReceiver autoLockReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cu);
        initToolbar();
        addSettingsFragment(savedInstanceState);
        registerAutoLockReceiver();
    }

    private void addSettingsFragment(Bundle savedInstanceState) {
        // replace swaps out any fragment already in the container, so one settings fragment sits
        // under R.id.cw after each commit.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.cw, new LockSettingFragment(), "MySettingFgm")
                .commit();
    }

    private void registerAutoLockReceiver() {
        autoLockReceiver = new AutoLockReceiver();
        IntentFilter autoLockIF = new IntentFilter();
        autoLockIF.addAction("on_item_click_action");
        // Local broadcasts stay inside this app's process. The receiver has to be unregistered, as
        // onDestroy does, so it does not keep this activity reachable.
        LocalBroadcastManager.getInstance(this).registerReceiver(autoLockReceiver, autoLockIF);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.mx);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.h_);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(autoLockReceiver);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
    }

    private class AutoLockReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction()
                    .equals("on_item_click_action")) {
                LockAutoTime info = intent.getParcelableExtra("info");
                // A missing "isLast" extra counts as true, which turns auto-lock timing off.
                boolean isLast = intent.getBooleanExtra("isLast", true);
                // The last list entry means no delay: the stored delay becomes 0, the flag becomes
                // false, and info is not read. Any other entry stores info's time in milliseconds
                // and sets the flag true, for example 30000.
                if (isLast) {
                    PreferenceHelper.getInstance()
                            .putLong("lock_apart_milliseconds", 0L);
                    PreferenceHelper.getInstance().putBoolean(
                            "lock_auto_screen_time", false);
                } else {
                    PreferenceHelper.getInstance()
                            .putLong("lock_apart_milliseconds",
                                    info.getTime());
                    PreferenceHelper.getInstance().putBoolean(
                            "lock_auto_screen_time", true);
                }
            }
        }
    }
}
