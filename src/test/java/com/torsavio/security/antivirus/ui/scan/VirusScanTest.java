package com.torsavio.security.antivirus.ui.scan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;
import com.torsavio.security.antivirus.ui.scan.virusscan.ScanActivity;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowValueAnimator;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = VirusScanTest.LoopingAnimator.class)
public class VirusScanTest {

    /** Robolectric plays an endless animation twice only; the scan screen's Lottie loop must not end. */
    @Implements(ValueAnimator.class)
    public static class LoopingAnimator extends ShadowValueAnimator {
        @RealObject
        ValueAnimator animator;

        @Implementation
        protected void setRepeatCount(int count) {
            reflector(Direct.class, animator).setRepeatCount(count);
        }

        @ForType(ValueAnimator.class)
        interface Direct {
            @org.robolectric.util.reflector.Direct
            void setRepeatCount(int count);
        }
    }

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
        pi.applicationInfo.nonLocalizedLabel = label;
        shadowOf(context.getPackageManager()).installPackage(pi);
    }

    /** Runs the main looper (and real time, for the workers) until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    static Intent nextActivity(Activity activity) throws Exception {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Runs the scan screen to its end and opens the result it hands on. */
    static ScanResultActivity scan(Intent scanIntent) throws Exception {
        Activity scan = Robolectric.buildActivity(ScanActivity.class, scanIntent).setup().get();
        return Robolectric.buildActivity(ScanResultActivity.class, nextActivity(scan)).setup().get();
    }

    static LinearLayout riskRows(ScanResultActivity result) {
        return result.findViewById(R.id.scan_result_apps);
    }

    static String summary(ScanResultActivity result) {
        return ((TextView) result.findViewById(R.id.scan_result_summary)).getText().toString();
    }

    @Test
    public void scanListsTheNamedAppAndAfterIgnoringItTheNextScanIsClean() throws Exception {
        install("com.freegift.smsbonus", "Free Gift");
        install("com.torch.brightlight", "Bright Torch");
        ScanResultActivity result = scan(null);
        assertEquals(1, riskRows(result).getChildCount());
        assertEquals("Free Gift", ((TextView) riskRows(result).getChildAt(0)
                .findViewById(R.id.scan_result_app_name)).getText().toString());
        assertEquals("1 app at risk", summary(result));
        assertEquals(3, SecurityScanUtils.getSecurityStatus(result));

        riskRows(result).getChildAt(0).findViewById(R.id.scan_result_ignore).performClick();
        assertEquals(result.getString(R.string.c3), summary(result));
        waitFor(() -> SecurityScanUtils.getWhiteListPackages().contains("com.freegift.smsbonus"));

        result = scan(null);
        assertEquals(0, riskRows(result).getChildCount());
        assertEquals(1, SecurityScanUtils.getSecurityStatus(result));
    }

    @Test
    public void withNoNamedAppTheResultIsNoRisk() throws Exception {
        install("com.torch.brightlight", "Bright Torch");
        ScanResultActivity result = scan(null);
        assertEquals(0, riskRows(result).getChildCount());
        assertEquals(result.getString(R.string.c3), summary(result));
        assertEquals(1, SecurityScanUtils.getSecurityStatus(result));
    }
}
