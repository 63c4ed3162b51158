/*
 * Tests the engine's ARP spoofing check and its reading of the SSID under Robolectric, on the
 * network that ConnectedWifi sets up. The ARP test points WifiInfoCollector's static ARP path at a
 * file in the cache directory and writes tables into it with arp. It then runs ArpSpoofCheck
 * through check, which can rewrite the gateway's entry while the check runs.
 */
package com.cyroza.engine.mitm;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;

import com.cyroza.engine.ConnectedWifi;
import com.cyroza.engine.core.Config;
import com.cyroza.engine.core.ScanContext;
import com.cyroza.engine.detect.WifiDetector;
import com.cyroza.engine.detect.wifi.DefaultCheckParams;
import com.cyroza.engine.wifi.CheckParams;
import com.cyroza.engine.wifi.CheckResult;
import com.cyroza.engine.wifi.WifiInfoCollector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class ArpSpoofCheckTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    private final File arp = new File(app.getCacheDir(), "arp");

    /** Writes the ARP table in the kernel's form: the gateway 127.0.0.1, then hosts 127.0.0.5, .6, ... */
    private void arp(String gatewayMac, String... hostMacs) throws Exception {
        StringBuilder table = new StringBuilder("IP address       HW type     Flags       HW address            Mask     Device\n");
        for (int i = 0; i <= hostMacs.length; i++) {
            table.append(String.format("127.0.0.%-8d 0x1         0x2         %s     *        wlan0\n",
                    i == 0 ? 1 : 4 + i, i == 0 ? gatewayMac : hostMacs[i - 1]));
        }
        // written whole: the check may be reading it
        File next = new File(arp.getPath() + ".next");
        Files.write(next.toPath(), table.toString().getBytes(UTF_8));
        // ATOMIC_MOVE replaces the old table in one step; a file system that cannot do that makes
        // Files.move throw instead.
        Files.move(next.toPath(), arp.toPath(), StandardCopyOption.ATOMIC_MOVE);
    }

    /**
     * Runs the check for up to millis (when newGatewayMac is given, the gateway's MAC changes after
     * 150 ms); returns its state and the mark it sets.
     */
    private String check(long millis, String newGatewayMac) throws Exception {
        // An anonymous subclass sets the check's interval to 50 and its maximum duration to
        // millis.
        CheckParams params = new DefaultCheckParams() {{
            interval = 50;
            maxDuration = millis;
        }};
        Thread change = new Thread(() -> {
            try {
                Thread.sleep(150);
                // The new table holds only the gateway row, with the new MAC.
                arp(newGatewayMac);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        if (newGatewayMac != null) {
            change.start();
        }
        CheckResult result = new CheckResult();
        int state = ArpSpoofCheck.check(new WifiDetector(new Config(new ScanContext(app)), params), params, result);
        change.join();
        return state + " " + result.getMark();
    }

    @Test
    public void aGatewayMacThatChangesToAnotherVendorsOrThatAnotherHostSharesIsFoundAndRememberedForTheNetwork() throws Exception {
        ConnectedWifi.connect(app, "HomeNet", 1);
        // the collector reads the kernel's ARP table from this path
        Field path = WifiInfoCollector.class.getDeclaredField("arpFilePath");
        path.setAccessible(true);
        Object kernelArp = path.get(null);
        path.set(null, arp.getPath());
        try {
            // the access point's own addresses taking turns
            arp("24:a4:3c:01:02:05");
            // Both MACs share the first three octets of the BSSID set by ConnectedWifi, and the
            // result is state 0 with an empty mark.
            assertEquals("0 ", check(600, "24:a4:3c:01:02:06"));

            arp("00:11:22:33:44:55", "00:aa:bb:cc:dd:01");
            // Here the first three octets change, and the mark joins the old and new gateway MACs
            // with an underscore.
            assertEquals("2 00:11:22:33:44:55_00:66:77:88:99:aa", check(5000, "00:66:77:88:99:aa"));

            // a clean table on the same network: the finding holds for the cache time
            arp("00:66:77:88:99:aa", "00:aa:bb:cc:dd:01");
            // The steps depend on their order: this result rests on the finding of the step
            // before.
            assertEquals("2 HC", check(200, null));

            // another host answers with the gateway's MAC
            arp("00:66:77:88:99:aa", "00:aa:bb:cc:dd:01", "00:66:77:88:99:aa");
            assertEquals("2 00:66:77:88:99:aa", check(200, null));
        } finally {
            path.set(null, kernelArp);
        }
    }

    @Test
    public void anSsidReadFromTheConfiguredNetworksIsUnquotedToo() throws Exception {
        WifiConfiguration office = new WifiConfiguration();
        office.SSID = "\"Office\"";
        // addNetwork returns the configured network's id, and connecting with a null ssid leaves
        // the SSID to come through that id. The quotes of the configured SSID are stripped.
        ConnectedWifi.connect(app, null, wifi.addNetwork(office));
        WifiInfoCollector collector = new WifiInfoCollector(app);
        assertTrue(collector.refreshWifiInfo());
        assertEquals("Office", collector.getSsid());
    }
}
