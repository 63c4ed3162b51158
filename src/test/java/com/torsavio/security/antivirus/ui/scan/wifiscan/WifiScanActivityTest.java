/*
 * Tests the Wi-Fi scan screen against a loopback HTTP server that the app's probe settings point
 * to. By default the server answers with a 302 to an https URL on the same host. When stripped is
 * set it answers with a plain 200 and a cookie, which the scan must report as SSL stripping. setUp
 * writes the hosts and a timeout into PrefStore and connects a network named HomeNet before any
 * activity is opened. scanResult then advances the main looper until the scan finishes and builds
 * the result screen from the intent it started, and tearDown stops the server after each test.
 */
package com.torsavio.security.antivirus.ui.scan.wifiscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.cyroza.engine.ConnectedWifi;
import com.cyroza.engine.detect.wifi.DefaultCheckParams;
import com.cyroza.engine.detect.wifi.PrefStore;
import com.sun.net.httpserver.HttpServer;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class WifiScanActivityTest {
    /**
     * Six views that the tests cast to LottieAnimationView; scanResult makes each one loop, and
     * the clean test checks each one's min frame.
     */
    private static final int[] ROWS = {R.id.pc, R.id.pd, R.id.p_, R.id.pb, R.id.pa, R.id.p9};
    /** The probe on this machine: like the real one it redirects to its HTTPS page, unless stripped. */
    private HttpServer probe;
    /**
     * volatile because the server's handler runs on the HttpServer's own thread, while the test
     * sets the flag on the test thread.
     */
    private volatile boolean stripped;
    private Context app;
    private PrefStore settings;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port, which is read back on the next line; a backlog
        // of 0 takes the system default.
        probe = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String host = "127.0.0.1:" + probe.getAddress().getPort();
        probe.createContext("/", exchange -> {
            if (stripped) {
                // A 200 with no redirect is the stripped case; a length of -1 means the response
                // has no body.
                exchange.getResponseHeaders().add("Set-Cookie", "BAIDUID=1:FG=1; path=/");
                exchange.sendResponseHeaders(200, -1);
            } else {
                // Redirects to the same host and port over https, as an untouched probe would.
                exchange.getResponseHeaders().add("Location", "https://" + host + "/");
                exchange.sendResponseHeaders(302, -1);
            }
            exchange.close();
        });
        probe.start();
        settings = new PrefStore(app);
        // Both the probe host and the substitute host point at this loopback server.
        settings.putString(DefaultCheckParams.KEY_PROBE_HOST, host);
        settings.putString(DefaultCheckParams.KEY_SUBSTITUTE_HOST, host);
        settings.putString("wifi.timeout.arp", "1000");
        // Must run before the activity is opened, since the clean test expects the screen to show
        // the SSID "HomeNet".
        ConnectedWifi.connect(app, "HomeNet", 1);
    }

    @After
    public void tearDown() {
        probe.stop(0);
    }

    /** Taps "Wi-Fi Scan" on the home grid and opens the screen it starts. */
    private static WifiScanActivity openFromHomeGrid() {
        // The grid entry is looked up by its label, and the assert checks that the intent it
        // yields names WifiScanActivity before the screen is built from it.
        Intent open = HomeScreen.openFromGrid("Wi-Fi Scan");
        assertEquals(WifiScanActivity.class.getName(), HomeScreen.screenOf(open));
        return Robolectric.buildActivity(WifiScanActivity.class, open).setup().get();
    }

    @Test
    public void cleanNetworkPassesEveryCheck() throws Exception {
        WifiScanActivity scan = openFromHomeGrid();
        assertEquals("HomeNet", ((TextView) scan.findViewById(R.id.o3)).getText().toString());
        ScanResultActivity result = scanResult(scan);
        for (int row : ROWS) {
            // In a clean scan every row ends with a min frame of 40, while the risk row in the
            // next test ends at 60.
            assertEquals(40f, ((LottieAnimationView) scan.findViewById(row)).getMinFrame(), 0f);
        }
        assertEquals(app.getString(R.string.wifi_result_safe), text(result.getWindow().getDecorView(), R.id.wifi_result_summary));
        // Row 1 of the result list joins the encryption label and its status with a space.
        assertEquals("Encryption WPA/WPA2 personal", rowText(result, 1));
    }

    @Test
    public void strippedProbeAndRogueGatewayAreReported() throws Exception {
        // Set before the scan starts, so every request to the probe gets the 200 answer.
        stripped = true;
        // A listening socket on a free loopback port acts as the rogue device; the settings below
        // point the evil-device check at it, and try-with-resources closes it after the
        // assertions.
        try (ServerSocket rogue = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"))) {
            settings.putString(DefaultCheckParams.KEY_EVIL_DEVICE_HOST, "127.0.0.1");
            settings.putString(DefaultCheckParams.KEY_EVIL_DEVICE_PORT, String.valueOf(rogue.getLocalPort()));
            WifiScanActivity scan = openFromHomeGrid();
            ScanResultActivity result = scanResult(scan);
            assertEquals(60f, ((LottieAnimationView) scan.findViewById(R.id.pd)).getMinFrame(), 0f);
            // Two risks, SSL stripping and the rogue access point, while ARP spoofing stays safe.
            assertEquals("2 risks found", text(result.getWindow().getDecorView(), R.id.wifi_result_summary));
            assertEquals("SSL stripping Risk found", rowText(result, 2));
            assertEquals("ARP spoofing Safe", rowText(result, 3));
            assertEquals("Rogue access point Risk found", rowText(result, 4));
        }
    }

    @Test
    public void wifiOffShowsTheNoWifiState() {
        ((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(false);
        WifiScanActivity scan = openFromHomeGrid();
        // With Wi-Fi off the test never calls scanResult; it only checks which of two views is
        // shown and the no-Wi-Fi text.
        assertEquals(View.GONE, scan.findViewById(R.id.kd).getVisibility());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.kf).getVisibility());
        assertEquals(app.getString(R.string.wifi_no_wifi), text(scan.getWindow().getDecorView(), R.id.oi));
    }

    /** Runs the scan screen until it hands its result on, and opens the result screen with it. */
    private ScanResultActivity scanResult(WifiScanActivity scan) throws InterruptedException {
        // Robolectric plays an endless animation twice only; on a device each row loops until its result
        for (int row : ROWS) {
            ((LottieAnimationView) scan.findViewById(row)).setRepeatCount(Integer.MAX_VALUE);
        }
        // The 120-second limit is wall-clock time. Each pass advances the looper by 100 ms of
        // virtual time, and the 20 ms sleep lets the check threads run.
        long end = System.currentTimeMillis() + 120000;
        while (!scan.isFinishing()) {
            assertTrue("scan did not finish", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        Intent next = shadowOf(scan).getNextStartedActivity();
        // The Wi-Fi scan must hand on mode 2; a missing extra reads as 0 and fails the assert.
        assertEquals(2, next.getIntExtra("security_scan_mode", 0));
        return Robolectric.buildActivity(ScanResultActivity.class, next).setup().get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Joins a result row's label and status with a space, e.g. "ARP spoofing" and "Safe" give "ARP
     * spoofing Safe".
     */
    private static String rowText(ScanResultActivity result, int index) {
        View row = ((LinearLayout) result.findViewById(R.id.wifi_result_checks)).getChildAt(index);
        return ((TextView) row.findViewById(R.id.wifi_row_label)).getText() + " "
                + ((TextView) row.findViewById(R.id.wifi_row_status)).getText();
    }
}
