/*
 * Drives the app manager screen end to end under Robolectric. install() puts packages into the
 * shadow package manager and gives each uid code and data byte counts, and each test registers a
 * primary internal volume with the shadow storage manager. The activity is then opened through the
 * home grid's intent. The list is filled on a loader thread, so settle() must run after launch and
 * after each uninstall, before rows() reads the laid-out rows. The first test checks three orders,
 * the detail screen and a two-app uninstall; the second adds a removable volume and checks that
 * sizes still show.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.UserHandle;
import android.os.storage.StorageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.memorymodel.RunningAppsFixture;
import com.torsavio.security.antivirus.ui.appmanager.data.AppInfoLoader;
import com.torsavio.security.antivirus.ui.main.HomeScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.StorageVolumeBuilder;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RunningAppsFixture.AppBytes.class)
public class AppManagerActivityTest {
    /**
     * Declared long, so products such as 20 * MB are computed in long arithmetic.
     */
    private static final long MB = 1024 * 1024;

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Registers one package with a label, uid and first-install time, and records its byte counts
     * against the uid. The screen shows codeBytes + dataBytes, so Alpha's 20 MB + 10 MB appears as
     * 30.0 MB.
     */
    private void install(String pkg, String label, int uid, long installTime, long codeBytes, long dataBytes) throws IOException {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // The version text comes from the label length, so "Alpha" (5 letters) gives the "5.0"
        // checked on the detail screen.
        pi.versionName = label.length() + ".0";
        pi.firstInstallTime = installTime;
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.nonLocalizedLabel = label;
        pi.applicationInfo.uid = uid;
        // An empty file in the cache dir gives sourceDir a path that exists on disk.
        File apk = new File(context.getCacheDir(), pkg + ".apk");
        apk.createNewFile();
        pi.applicationInfo.sourceDir = apk.getPath();
        shadowOf(context.getPackageManager()).installPackage(pi);
        // The counts are keyed by uid, so each package here gets a distinct uid for its size to be
        // its own.
        RunningAppsFixture.AppBytes.put(uid, codeBytes, dataBytes);
    }

    /** Runs the loader thread and the main thread until both are idle. */
    private static void settle() {
        // Makes several passes over every looper, because work run on one looper can post new work
        // to another. Each pass moves each looper's clock 50 ms.
        for (int i = 0; i < 4; i++) {
            for (Looper looper : ShadowLooper.getAllLoopers()) {
                shadowOf(looper).idleFor(Duration.ofMillis(50));
            }
        }
    }

    /** "name|size|date" of each row, top down. */
    private static List<String> rows(Activity activity) {
        // Measuring and laying out at 480x800 makes the RecyclerView create its child views. Only
        // rows that fit in that height are returned.
        RecyclerView list = activity.findViewById(R.id.gf);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(text(row, R.id.app_title) + "|" + text(row, R.id.app_size) + "|" + text(row, R.id.app_date));
        }
        return rows;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Positions count laid-out children, so rows() is called first to make sure the list has been
     * laid out.
     */
    private static View row(Activity activity, int position) {
        rows(activity);
        return ((RecyclerView) activity.findViewById(R.id.gf)).getChildAt(position);
    }

    @Test
    public void listsSortsOpensAndUninstallsApps() throws Exception {
        // noon UTC: Mar 15 2020, Jun 1 2021, Jan 20 2019
        install("org.example.alpha", "Alpha", 10101, 1584273600000L, 20 * MB, 10 * MB);
        install("org.example.bravo", "Bravo", 10102, 1622548800000L, 6 * MB, 4 * MB);
        install("org.example.charlie", "Charlie", 10103, 1547985600000L, 15 * MB, 5 * MB);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", Environment.getDataDirectory(),
                "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());

        // Opens the screen the way the home grid's "App Manager" tile would, and checks which
        // activity that intent targets.
        Intent open = HomeScreen.openFromGrid("App Manager");
        assertEquals(AppManagerActivity.class.getName(), HomeScreen.screenOf(open));
        ActivityController<AppManagerActivity> controller = Robolectric.buildActivity(AppManagerActivity.class, open).setup();
        AppManagerActivity activity = controller.get();
        // Without this, the loader's results have not reached the list and it has no rows yet.
        settle();

        // The default order puts the latest install first. Only the first three rows are compared
        // because the list holds one row besides the packages installed here; the final size check
        // of 2 shows this.
        assertEquals(Arrays.asList("Bravo|10.0 MB|Jun 1, 2021", "Alpha|30.0 MB|Mar 15, 2020",
                "Charlie|20.0 MB|Jan 20, 2019"), rows(activity).subList(0, 3));
        // After this menu item, Alpha is first and Charlie third, which matches label order A to
        // Z.
        shadowOf(activity).clickMenuItem(R.id.lm);
        assertEquals("Alpha|30.0 MB|Mar 15, 2020", rows(activity).get(0));
        assertEquals("Charlie|20.0 MB|Jan 20, 2019", rows(activity).get(2));
        // Here the rows run largest size first: 30.0, then 20.0, then 10.0 MB.
        shadowOf(activity).clickMenuItem(R.id.ln);
        assertEquals(Arrays.asList("Alpha|30.0 MB|Mar 15, 2020", "Charlie|20.0 MB|Jan 20, 2019",
                "Bravo|10.0 MB|Jun 1, 2021"), rows(activity).subList(0, 3));

        // Row 0 is now Alpha. Tapping it only records the started intent, so the detail activity
        // is built from that intent by hand.
        row(activity, 0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        Activity detailActivity = Robolectric.buildActivity(AppDetailActivity.class, detail).setup().get();
        View pane = detailActivity.findViewById(R.id.ge);
        assertEquals("Alpha", text(pane, R.id.at));
        assertEquals("5.0", text(pane, R.id.ax));
        assertEquals("Size: 30.0 MB", text(pane, R.id.aw));
        assertEquals("Installed: Mar 15, 2020", text(pane, R.id.ah));
        assertEquals("Package: org.example.alpha", text(pane, R.id.au));

        View uninstall = activity.findViewById(R.id.ol);
        // Nothing is ticked yet, so the uninstall button starts disabled.
        assertFalse(uninstall.isEnabled());
        // In size order, row 2 is Bravo and row 0 is Alpha. They are ticked in that order, and the
        // uninstall requests below arrive in the same order.
        row(activity, 2).findViewById(R.id.app_check).performClick();
        row(activity, 0).findViewById(R.id.app_check).performClick();
        assertTrue(uninstall.isEnabled());
        uninstall.performClick();
        for (String pkg : new String[]{"org.example.bravo", "org.example.alpha"}) {
            Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.getAction());
            assertEquals("package:" + pkg, request.getDataString());
            // Answers each request the way the system would. The screen is paused while the dialog
            // would be up, the package is removed from the shadow package manager, RESULT_OK is
            // delivered and the screen is resumed. settle() then lets any reload finish before the
            // next request is read.
            controller.pause();
            shadowOf(context.getPackageManager()).deletePackage(pkg);
            shadowOf(activity).receiveResult(request, Activity.RESULT_OK, null);
            controller.resume();
            settle();
        }
        // Of the three packages installed here, only Charlie is left, at the top of the size
        // order. The second row is the one that was never installed by this test.
        assertEquals("Charlie|20.0 MB|Jan 20, 2019", rows(activity).get(0));
        assertEquals(2, rows(activity).size());
    }

    @Test
    public void anSdCardVolumeWithAShortIdLeavesTheSizesShown() throws Exception {
        HomeScreen.clearStatic(AppInfoLoader.class, "instance"); // the other case leaves it resumed
        install("org.example.alpha", "Alpha", 10101, 1584273600000L, 20 * MB, 10 * MB);
        StorageManager storage = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("internal", Environment.getDataDirectory(),
                "Internal", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).build());
        // Adds a removable, mounted volume with its own fs UUID beside the primary one. The test
        // passes only if its presence leaves Alpha's 30.0 MB in the list.
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("public:179,1", new File("/storage/1234-ABCD"),
                "SD card", UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsRemovable(true).setFsUuid("1234-ABCD").build());

        Activity activity = Robolectric.buildActivity(AppManagerActivity.class, HomeScreen.openFromGrid("App Manager")).setup().get();
        settle();
        assertEquals("Alpha|30.0 MB|Mar 15, 2020", rows(activity).get(0));
    }
}
