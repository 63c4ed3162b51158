/*
 * Guards the app-lock screen with the saved gesture pattern. onCreate sends a user with no stored
 * pattern to setup, unless the screen was launched for a locked package, and then wires the
 * pattern view to checkPattern. A wrong pattern turns the view to its wrong images. A right one
 * either stamps unLockTime on the locked package's records and closes, or swaps the pattern layer
 * for the app list and adds the settings menu item. loadApps merges stored lock records with
 * launcher apps so earlier choices carry over.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.applock.databases.bean.CommLockInfo;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.utils.GesturePasswordStore;
import com.torsavio.security.antivirus.utils.LockInfoUtils;
import com.torsavio.security.antivirus.utils.PermissionUtils;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.SystemUtils;

import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app lock. Without a saved pattern it opens LockSetPasswordAct; otherwise it asks for the
 * pattern, then lists the installed apps to lock, with the lock settings in the menu. Started by
 * the lock service with EXTRA_LOCKED_PACKAGE, the right pattern lets the locked app through.
 */
public class LockMasterAct extends ToolBarActivity {
    /**
     * The presence of this extra switches the screen into gate mode for that one package, which
     * changes what a right pattern and Back do.
     */
    public static final String EXTRA_LOCKED_PACKAGE = "locked_package";
    private static final int MENU_SETTINGS = Menu.FIRST;

    private GesturePasswordStore store;
    private String lockedPackage;
    private TextView messageView;
    private LockPatternView patternView;
    /**
     * Set once the pattern is accepted or skipped; onCreateOptionsMenu adds the settings item only
     * while it is true.
     */
    private boolean unlocked;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        store = new GesturePasswordStore(this);
        lockedPackage = getIntent().getStringExtra(EXTRA_LOCKED_PACKAGE);
        // With a locked package in the intent, setup is skipped even when no pattern is stored.
        if (lockedPackage == null && !store.hasKey()) {
            startActivity(new Intent(this, LockSetPasswordAct.class));
            // Finishing right away means Back from setup does not land on this screen, and the
            // return keeps the rest of onCreate from looking up views that were never inflated.
            finish();
            return;
        }
        setContentView(R.layout.lock_master);
        setupToolbar(findViewById(R.id.mx), getString(R.string.lock_title));
        messageView = findViewById(R.id.hk);
        patternView = findViewById(R.id.hj);
        // The four images cover the view's normal and selected cells, each in correct and wrong
        // mode.
        patternView.setGesturePatternItemInside(R.drawable.ar);
        patternView.setGesturePatternItemInsideWrong(R.drawable.an);
        patternView.setGesturePatternSelected(R.drawable.as);
        patternView.setGesturePatternSelectedWrong(R.drawable.aq);
        PatternListener patternListener = new PatternListener(patternView);
        patternListener.setCallback(this::checkPattern);
        patternView.setOnPatternListener(patternListener);
        findViewById(R.id.lock_forgot).setOnClickListener(
                v -> LockUnlearnPasswordAct.startAnswerQuestion(this));
        // Right after a new pattern is saved (LockSetPasswordAct sets is_lock false) the list opens
        // without asking for it again.
        if (lockedPackage == null && !PreferenceHelper.getInstance().getBoolean("is_lock", true)) {
            // Put back to true at once, so skipping the pattern works for this one opening only
            // and later openings ask for it.
            PreferenceHelper.getInstance().putBoolean("is_lock", true);
            showAppList();
        }
    }

    private void checkPattern(List<LockPatternView.Cell> pattern) {
        // A wrong pattern keeps the screen open for another try and leaves the stored records
        // untouched.
        if (!store.verifyKey(pattern)) {
            messageView.setText(R.string.lock_pattern_wrong);
            patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        } else if (lockedPackage != null) {
            // Every stored record for the package gets the same time, so duplicates stay in step;
            // with no record the loop does nothing and the screen still closes.
            for (CommLockInfo info : DataSupport.where("packageName = ?", lockedPackage).find(CommLockInfo.class)) {
                info.setUnLockTime(System.currentTimeMillis());
                info.save();
            }
            finish();
        } else {
            showAppList();
        }
    }

    private void showAppList() {
        // Set before invalidateOptionsMenu so the rebuilt menu includes the settings item.
        unlocked = true;
        findViewById(R.id.lock_pattern_layer).setVisibility(View.GONE);
        findViewById(R.id.lock_list).setVisibility(View.VISIBLE);
        // replace, not add, so a repeated call swaps in a fresh list instead of stacking a second
        // fragment.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.lock_list, LockAppListFragment.newInstance(loadApps()))
                .commit();
        invalidateOptionsMenu();
        // The lock service reads usage stats and opens its screen from the background.
        if (!PermissionUtils.hasUsageStatsAccess(this)) {
            // Usage access is asked for first; the overlay request comes only on a later call once
            // usage access is granted, so at most one settings screen opens per call.
            startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
        } else if (!PermissionUtils.canDrawOverlays(this)) {
            startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName())));
        }
    }

    private List<CommLockInfo> loadApps() {
        // Keyed by package name; when several stored rows share a package, the last one read wins.
        Map<String, CommLockInfo> saved = new HashMap<>();
        for (CommLockInfo info : DataSupport.findAll(CommLockInfo.class)) {
            saved.put(info.getPackageName(), info);
        }
        PackageManager pm = getPackageManager();
        List<CommLockInfo> apps = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // The query returns activities, so an app with two launcher entries is added twice before
        // removeDuplicatePackages runs.
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(launcher, 0)) {
            String packageName = resolveInfo.activityInfo.packageName;
            // This app is left out of its own lock list.
            if (!packageName.equals(getPackageName())) {
                CommLockInfo info = saved.get(packageName);
                // A stored record keeps its lock choice and unLockTime; an unknown app gets a new
                // unlocked record, which is only saved once its switch is flipped in the adapter.
                apps.add(info != null ? info : new CommLockInfo(packageName, resolveInfo.loadLabel(pm).toString()));
            }
        }
        List<CommLockInfo> unique = LockInfoUtils.removeDuplicatePackages(apps);
        // Sorts by label ignoring case, so "camera" comes before "Maps".
        Collections.sort(unique, (a, b) -> a.getAppName().compareToIgnoreCase(b.getAppName()));
        return unique;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (unlocked) {
            menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.h_)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_SETTINGS) {
            startActivity(new Intent(this, LockSettingAct.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Up behaves like Back, so in gate mode it also sends the user home.
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // A locked app is left for the home screen, not shown.
        if (lockedPackage != null) {
            SystemUtils.goHome(this);
        } else {
            super.onBackPressed();
        }
    }
}
