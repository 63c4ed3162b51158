/*
 * Runs the junk cleaner against files placed in a shared external storage that is emptied before
 * each test. The first test opens the screen from the home grid and keeps a handle on the scan
 * fragment's view. It then waits for the result fragment and checks the scan totals, the grouped
 * results, selection changes, which files clean deletes and the text on the result screen. The
 * second test taps clean and destroys the screen mid-clean, while RxJava's global error handler
 * collects any error that could no longer be delivered. row(), assertGroup() and waitFor() read
 * laid-out rows and poll the main looper.
 */
package com.torsavio.security.antivirus.ui.junkclean;

import static com.torsavio.security.antivirus.data.junk.SharedExternalStorage.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk.SharedExternalStorage;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.ui.junkclean.holder.JunkScanViewHolder;
import com.torsavio.security.antivirus.ui.junkclean.junkscan.JunkScanFragment;
import com.torsavio.security.antivirus.ui.junkclean.junkscanresult.JunkScanResultFragment;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.utils.FormatUtils;

import io.reactivex.plugins.RxJavaPlugins;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class JunkCleanActivityTest {

    @Before
    public void emptyTheExternalStorage() throws Exception {
        // Files left by the previous test would otherwise be counted as junk.
        SharedExternalStorage.reset();
    }

    @Test
    public void scanListsTheJunkAndCleanDeletesTheSelectedFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // kj.db names the browser's cache dir, an uninstalled player's residual folder, /Download
        PackageInfo browser = new PackageInfo();
        browser.packageName = "com.example.browser";
        browser.applicationInfo = new ApplicationInfo();
        browser.applicationInfo.packageName = browser.packageName;
        // Installing the browser makes its Android/data cache dir belong to an installed app. No
        // package is installed for the player, so its folder counts as left behind.
        shadowOf(context.getPackageManager()).installPackage(browser);
        File appCache = file("Android/data/com.example.browser/cache/page.bin", 4096);
        File residual = file("ExamplePlayer/song.dat", 2048);
        File thumbnails = file("DCIM/.thumbnails/1.jpg", 8192);
        File log = file("logs/trace.log", 1024);
        // Created empty, then overwritten with a real APK from the test resources, so its size is
        // taken from apk.length() rather than from a constant.
        File apk = file("Download/old.apk", 0);
        try (InputStream in = getClass().getResourceAsStream("/junk/old.apk")) {
            Files.copy(in, apk.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Intent open = HomeScreen.openFromGrid("Junk Clean");
        assertEquals(JunkCleanActivity.class.getName(), HomeScreen.screenOf(open));
        // Only create() is called here, so the lifecycle callback below is registered before
        // start() brings up the fragment views.
        ActivityController<JunkCleanActivity> controller = Robolectric.buildActivity(JunkCleanActivity.class, open).create();
        JunkCleanActivity activity = controller.get();
        // the scan screen's view is kept: the result list replaces it as soon as the last scan ends
        View[] scanView = new View[1];
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v, Bundle state) {
                if (f instanceof JunkScanFragment) {
                    scanView[0] = v;
                }
            }
        }, false);
        // From here the scan fragment's view can be created and caught by the callback. Had the
        // callback been registered after this point, scanView[0] would be null on the next line.
        controller.start().resume().visible();
        RecyclerView scanRows = scanView[0].findViewById(R.id.jy);
        TextView scanTotal = scanView[0].findViewById(R.id.gu);
        // Polls until the result fragment has been added, which happens once the last scan ends.
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(JunkScanResultFragment.TAG) != null);

        // the scan screen: every type ticked, the total of all that was found
        for (int i = 0; i < scanRows.getAdapter().getItemCount(); i++) {
            // A holder is created and bound for each position instead of reading children, so
            // every row is checked even though the scan list is no longer on screen.
            JunkScanViewHolder row = (JunkScanViewHolder) scanRows.getAdapter().createViewHolder(scanRows, 0);
            scanRows.getAdapter().bindViewHolder(row, i);
            assertEquals(View.VISIBLE, row.mYesImage.getVisibility());
        }
        // The total of everything placed on storage: 4096 + 2048 + 8192 + 1024 bytes plus the
        // APK's length. The header shows only the first of the parts returned by formatBytesParts.
        long found = 4096 + 2048 + 8192 + 1024 + apk.length();
        assertEquals(FormatUtils.formatBytesParts(found)[0], scanTotal.getText().toString());

        // the result list: groups with their items and sizes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = activity.findViewById(R.id.jx);
        // Each group shows its item count and summed size; for example, the single 2048-byte
        // player file shows as 2.00 KB.
        assertGroup(list, "Residual files", "1 items", "2.00 KB");
        assertGroup(list, "Obsolete APKs", "1 items", FormatUtils.formatBytesLocalized(context, apk.length()));
        assertGroup(list, "Gallery thumbnails", "1 items", "8.00 KB");
        assertGroup(list, "Temporary and log files", "1 items", "1.00 KB");
        // Expanding these groups adds their items as rows. Each expansion gets 500 ms of
        // main-looper time before the next tap.
        for (String group : new String[]{"Cache junk", "Residual files", "Temporary and log files", "Obsolete APKs"}) {
            row(list, R.id.gw, group).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        // The browser's cache item shows the size of its one 4096-byte file.
        assertEquals("4.00 KB", ((TextView) row(list, R.id.gs, "Example Browser").findViewById(R.id.gu)).getText().toString());
        // residual items start unticked: tick it; untick the log file, and the APK group (opened
        // below the others): its row follows
        row(list, R.id.gs, "Example Player").findViewById(R.id.c6).performClick();
        row(list, R.id.gs, "/logs/trace.log").findViewById(R.id.c6).performClick();
        View apkGroup = row(list, R.id.gw, "Obsolete APKs");
        apkGroup.findViewById(R.id.c6).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The APK item is the row right after its group, and unticking the group cleared it too.
        View apkRow = list.getChildAt(list.indexOfChild(apkGroup) + 1);
        assertFalse(((CheckBox) apkRow.findViewById(R.id.c6)).isChecked());
        // Cache, residual and thumbnail bytes, 14336 in all. The 1024-byte log and the APK are
        // left out.
        long selected = 4096 + 2048 + 8192;
        String[] parts = FormatUtils.formatBytesParts(selected);
        TextView clean = activity.findViewById(R.id.dr);
        // The button text is "Clean " followed by both parts joined with no space.
        assertEquals("Clean " + parts[0] + parts[1], clean.getText().toString());

        clean.performClick();
        // The clean runs off the main thread, and the next started activity marks its end.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertFalse(appCache.exists());
        assertFalse(residual.exists());
        assertFalse(thumbnails.exists());
        // Unticked items stay on disk.
        assertTrue(apk.exists());
        assertTrue(log.exists());
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CleanResultActivity.class.getName(), intent.getComponent().getClassName());
        // The default is -1 so that a missing extra fails, since 0 is the expected mode.
        assertEquals(0, intent.getIntExtra("extra_clean_mode", -1));
        assertTrue(activity.isFinishing());
        // The junk screen finishes itself, and the test drives it through destroy before building
        // the result screen.
        controller.pause().stop().destroy();

        CleanResultActivity result = Robolectric.buildActivity(CleanResultActivity.class, intent).setup().get();
        TextView text = result.findViewById(R.id.kj);
        waitFor(() -> text.getVisibility() == View.VISIBLE);
        // The same byte count as on the clean button, now after "Cleaned ".
        assertEquals("Cleaned " + parts[0] + parts[1], text.getText().toString());
    }

    @Test
    public void leavingWhileTheCleanRunsEndsItQuietly() throws Exception {
        File thumbnails = file("DCIM/.thumbnails/1.jpg", 8192);
        // A copy-on-write list, because the handler may be called from RxJava worker threads while
        // the test thread reads it.
        List<Throwable> errors = new CopyOnWriteArrayList<>();
        RxJavaPlugins.setErrorHandler(errors::add);
        try {
            ActivityController<JunkCleanActivity> controller = Robolectric.buildActivity(JunkCleanActivity.class).setup();
            // The clean button may not exist or be enabled until the scan has finished.
            waitFor(() -> controller.get().findViewById(R.id.dr) != null && controller.get().findViewById(R.id.dr).isEnabled());
            controller.get().findViewById(R.id.dr).performClick();
            // the clean has deleted the file and waits for its animation: leave now
            waitFor(() -> !thumbnails.exists());
            controller.pause().stop().destroy();
            // Gives background work real time to end, then 4 s of main-looper time for delayed
            // callbacks. An error raised after destroy with no subscriber left reaches the global
            // handler and fails the check below.
            Thread.sleep(3500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
            assertEquals(Collections.emptyList(), errors);
        } finally {
            // Restores RxJava's default handler so later tests are not affected.
            RxJavaPlugins.reset();
        }
    }

    /**
     * Returns the first attached child whose view with textId shows exactly text; contentEquals
     * also matches styled CharSequence text. Collapsed or off-screen rows are not children and
     * cause an AssertionError.
     */
    private static View row(RecyclerView list, int textId, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(textId);
            if (view != null && text.contentEquals(view.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    /**
     * Looks the group up by its title, then compares its count and size views.
     */
    private static void assertGroup(RecyclerView list, String title, String count, String size) {
        View row = row(list, R.id.gw, title);
        assertEquals(count, ((TextView) row.findViewById(R.id.gq)).getText().toString());
        assertEquals(size, ((TextView) row.findViewById(R.id.n6)).getText().toString());
    }

    /**
     * Runs up to 1000 rounds of 20 ms main-looper time plus a 10 ms real sleep, at least 10 s of
     * real time in all, which lets background threads advance as well. The final assertTrue fails
     * the test if done never holds.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // frames run as the clock moves on (the home screen paused them)
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }
}
