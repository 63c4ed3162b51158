/*
 * Builds the home page with its drawer menu and hands the intent_goto extra of the starting
 * intent, and of every later intent, to Router. It also listens on the default EventBus for two
 * events: one opens the drawer, the other may show the rating dialog. It registers at the end of
 * onCreate and unregisters in onDestroy, so events reach it only while it exists. The Back key
 * closes an open drawer before it leaves the screen.
 */
package com.torsavio.security.antivirus.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.BaseActivity;
import com.torsavio.security.antivirus.ui.main.d.RefreshEvent;
import com.torsavio.security.antivirus.ui.main.d.ShowRateUsEvent;
import com.torsavio.security.antivirus.ui.main.view.HomeFragment;
import com.torsavio.security.antivirus.ui.main.view.HomeSettingsFragment;
import com.torsavio.security.antivirus.ui.widgets.RatingDialogFragment;
import com.torsavio.security.antivirus.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The launcher: the home screen, with the menu page as its drawer. intent_goto opens a screen
 * through the Router; entry_point stays on the intent for the home screen to read.
 */
public class MainActivity extends BaseActivity {
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        drawer = findViewById(R.id.main_drawer);
        // On recreation the fragment manager restores both fragments and the target was already
        // opened, so neither step runs twice.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_content, new HomeFragment())
                    .add(R.id.main_menu, new HomeSettingsFragment())
                    .commit();
            route(getIntent());
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent() current so the home screen reads the new entry_point rather than the
        // first one.
        setIntent(intent);
        route(intent);
    }

    private void route(Intent intent) {
        String target = intent.getStringExtra("intent_goto");
        if (target != null) {
            Router.open(this, target);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        // Opens the drawer on the start edge, the same edge onBackPressed checks.
        drawer.openDrawer(GravityCompat.START);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ShowRateUsEvent event) {
        // The dialog shows unless the not_show_again flag is set; a missing flag counts as false.
        if (!PreferenceHelper.getInstance().getBoolean("not_show_again", false)) {
            RatingDialogFragment.newInstance().show(getSupportFragmentManager(), "show_rate_us");
        }
    }

    @Override
    public void onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
