/*
 * Starts on the scan page and, when a CleanFinishedEvent arrives on the main thread, swaps it for
 * the page that stops the apps. It is subscribed to the default EventBus from the end of onCreate
 * until onDestroy.
 */
package com.torsavio.security.antivirus.ui.saver;

import android.os.Bundle;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Battery saver: the scan page (SaverScanFragment), then, once it is done, the page that stops the
 * chosen apps (SaverFragment).
 */
public class SaverActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver);
        setupToolbar(findViewById(R.id.mx), getString(R.string.a8));
        // After recreation the manager restores whichever page was showing.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.saver_container, SaverScanFragment.newInstance()).commit();
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CleanFinishedEvent event) {
        // State loss is allowed because the event can arrive after the activity has saved its
        // state.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.saver_container, SaverFragment.newInstance()).commitAllowingStateLoss();
    }
}
