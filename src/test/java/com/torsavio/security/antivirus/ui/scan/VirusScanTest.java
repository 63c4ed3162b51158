/*
 * Drives the virus scan end to end under Robolectric. install puts packages into the shadow
 * package manager, the home screen starts ScanActivity, and the intent that activity starts is
 * built into a ScanResultActivity whose rows and summary the test reads. waitFor advances the main
 * looper in 100 ms steps while real time passes, so posted UI work and background workers both
 * move on. started and scan build on waitFor, so each call blocks until the expected screen has
 * been started, or fails after 30 seconds. The one test also checks that ignoring a risk reaches
 * the white list and changes the next scan.
 */
package com.torsavio.security.antivirus.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;
import com.torsavio.security.antivirus.ui.scan.virusscan.ScanActivity;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class VirusScanTest {

    /**
     * Registers a package with the shadow package manager, using a small file in the cache
     * directory as its source so code that reads sourceDir finds real bytes. The file content and
     * the signature are both the package name's UTF-8 bytes, so each installed app differs from
     * the others. Installing the same name twice overwrites the file.
     */
    static void install(String pkg, String label) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        File apk = new File(context.getCacheDir(), pkg + ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(pkg.getBytes("UTF-8"));
        }
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.signatures = new Signature[]{new Signature(pkg.getBytes("UTF-8"))};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getPath();
        // The label set here is what the test later expects as a row's app name, e.g. "Free Gift".
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    /** Runs the main looper (and real time, for the workers) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline uses wall-clock time because the looper's clock is virtual; without it a
        // condition that never holds would hang the run.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moves the shadow looper's clock on by 100 ms so delayed posts run, then sleeps 5 ms
            // of real time so worker threads can progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** The next screen the activity started that is of the given class. */
    static Intent started(Activity activity, Class<?> screen) throws Exception {
        // A one-element array lets the lambda hand back the intent it read. Each check pops one
        // started intent, so intents for other screens are consumed and dropped until one names
        // the wanted class.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Runs the scan screen the home screen started to its end and opens the result it hands on. */
    static ScanResultActivity scan(MainActivity main) throws Exception {
        // The scan screen must be built from the intent the home screen started before the result
        // screen can be waited for, since the result intent is started by this activity.
        Activity scan = Robolectric.buildActivity(ScanActivity.class, started(main, ScanActivity.class)).setup().get();
        // Robolectric plays an endless animation twice only; on a device it loops until the scan ends
        ((LottieAnimationView) scan.findViewById(R.id.kc)).setRepeatCount(Integer.MAX_VALUE);
        // Blocks until the scan activity starts ScanResultActivity, then builds and resumes that
        // screen from the same intent.
        return Robolectric.buildActivity(ScanResultActivity.class, started(scan, ScanResultActivity.class)).setup().get();
    }

    /** Presses the home screen's big button and runs the scan it starts. */
    static ScanResultActivity scanFromHome() throws Exception {
        MainActivity main = HomeScreen.start(new Intent());
        main.findViewById(R.id.hn).performClick();
        return scan(main);
    }

    static LinearLayout riskRows(ScanResultActivity result) {
        return result.findViewById(R.id.scan_result_apps);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeButtonScanListsTheNamedAppsAndAfterIgnoringTheRiskTheNextScanIsClean() throws Exception {
        // Three packages go in but only two rows are expected, so one of them must not be listed
        // by the scan.
        install("com.freegift.smsbonus", "Free Gift");
        install("com.superclean.boostmaster", "Super Clean");
        install("com.torch.brightlight", "Bright Torch");
        ScanResultActivity result = scanFromHome();
        assertEquals(2, riskRows(result).getChildCount());
        assertEquals("Free Gift", ((TextView) riskRows(result).getChildAt(0)
                .findViewById(R.id.scan_result_app_name)).getText().toString());
        // the level-2 app is listed, but only the level-1 app is a risk, as on the home screen
        assertEquals("1 app at risk", text(result, R.id.scan_result_summary));
        // A home screen opened after the scan is checked against two string resources, so the
        // scan's outcome must reach it.
        MainActivity main = HomeScreen.start(new Intent());
        assertEquals(main.getString(R.string.hr), text(main, R.id.o4));
        assertEquals(main.getString(R.string.hp), text(main, R.id.o6));

        // Ignoring the only risk changes the summary at once, but the white list is only polled
        // afterwards with waitFor, so it may be written later.
        riskRows(result).getChildAt(0).findViewById(R.id.scan_result_ignore).performClick();
        assertEquals(result.getString(R.string.c3), text(result, R.id.scan_result_summary));
        waitFor(() -> SecurityScanUtils.getWhiteListPackages().contains("com.freegift.smsbonus"));

        // This time the home screen is opened with the intent_goto extra instead of a button
        // press; scan() still waits for it to start ScanActivity.
        result = scan(HomeScreen.start(new Intent().putExtra("intent_goto", "Security")));
        // With the ignored app on the white list only one row remains, and the summary matches the
        // text shown right after ignoring.
        assertEquals(1, riskRows(result).getChildCount());
        assertEquals(result.getString(R.string.c3), text(result, R.id.scan_result_summary));
        main = HomeScreen.start(new Intent());
        // The home screen's text has changed from the earlier scan, so the clean result also
        // reaches it.
        assertEquals(main.getString(R.string.bz), text(main, R.id.o4));
    }
}
