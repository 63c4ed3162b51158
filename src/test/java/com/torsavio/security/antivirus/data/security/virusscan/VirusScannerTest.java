/*
 * Tests the virus scanner against a signature database written into the app's files directory, and
 * checks that a malformed downloaded database is refused. Packages are installed into the shadow
 * package manager with a certificate and an APK file whose bytes are just the package name. This
 * lets signature entries be built from the SHA-1 hex of those strings. The scan helper drives
 * VirusScanner with a callback that records the apps classified for fresh judgement. Results are
 * read from the scanner, from stored AppScanInfo rows and from SecurityScanUtils. The second test
 * serves bad databases from a local UpdateServer and checks that re-reading the files still gives
 * the earlier version.
 */
package com.torsavio.security.antivirus.data.security.virusscan;

import static com.torsavio.security.antivirus.ui.scan.VirusScanTest.waitFor;
import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.cyroza.avlserver.UpdateServer;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.data.db.model.security.ScanWhiteListApp;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class VirusScannerTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /** Installs pkg signed with the certificate bytes cert; its APK file holds the package name. */
    private void install(String pkg, String cert) throws Exception {
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        // The APK's content is the package name, so an apk entry built from sha1(pkg) matches this
        // file.
        Files.write(apk.toPath(), pkg.getBytes(UTF_8));
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        // The signature is the raw bytes of cert, so cert entries are derived from sha1(cert).
        pi.signatures = new Signature[]{new Signature(cert.getBytes(UTF_8))};
        pi.applicationInfo = new ApplicationInfo();
        pi.applicationInfo.packageName = pkg;
        pi.applicationInfo.sourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(pi);
    }

    /**
     * Each of the 20 digest bytes becomes two upper-case hex digits, so the result is always 40
     * characters; %02X writes byte 0x0A as "0A", not "A".
     */
    private static String sha1(String data) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-1").digest(data.getBytes(UTF_8))) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }

    /** The package names, sorted. */
    private static String names(List<AppScanInfo> apps) {
        // The TreeSet sorts the names and drops duplicates, so the output is stable; an empty list
        // gives an empty string.
        TreeSet<String> names = new TreeSet<>();
        for (AppScanInfo app : apps) {
            names.add(app.getPackageName());
        }
        return String.join(" ", names);
    }

    /** Runs a scan; judged receives the apps it judges anew. */
    private VirusScanner scan(List<AppScanInfo> judged) {
        VirusScanner scanner = new VirusScanner(app);
        // Results are read as soon as scan returns, with no waiting in between.
        scanner.scan(new VirusScanner.ScanCallback() {
            // Each hook answers 0, and the assertions expect a full scan from these answers.
            public int shouldStop() { return 0; }
            public int shouldStopAfterClassify(List<AppScanInfo> scan, List<AppScanInfo> known, List<AppScanInfo> safe) {
                // Only the first list, the apps to be judged anew, is recorded; the known and safe
                // lists are ignored.
                judged.addAll(scan);
                return 0;
            }
            public int shouldStopBeforeApp(AppScanInfo app) { return 0; }
            public int shouldStopAfterApp(AppScanInfo app) { return 0; }
            public int onScanFinished() { return 0; }
        });
        return scanner;
    }

    @Test
    public void certApkAndLevelTwoEntriesMatchAndARescanJudgesOnlyChangedAppsDropsRemovedOnesAndLeavesOutIgnoredOnes() throws Exception {
        // AppScanInfo records the certificate's SHA-1 (upper-case hex, zero-padded) without its last digit
        File db = new File(app.getFilesDir(), "avl/signatures.txt");
        db.getParentFile().mkdirs();
        // A version line followed by one entry each of type cert, apk and package; each entry has
        // six '|'-separated fields: key, level, name and three text fields.
        Files.write(db.toPath(), ("version=7\n"
                + "cert:" + sha1("evil").substring(0, 39) + "|1|Trojan/Cert|Sends SMS|Reads mail|Hides\n"
                + "apk:" + sha1("com.b.repacked") + "|1|Trojan/Apk|||\n"
                + "package:com.c.adware|2|Adware/Two|||\n").getBytes(UTF_8));
        // Initialised after the file is written, so the engine loads these entries.
        AVLEngine.init(app);
        // Four apps: the torch app matches nothing, the repacked app matches by APK hash, the
        // adware matches by package name at level 2, and the signed app matches by certificate.
        install("com.a.torch", "torch");
        install("com.b.repacked", "b");
        install("com.c.adware", "c");
        install("com.d.signed", "evil");
        VirusScanner first = scan(new ArrayList<>());
        // The two level-1 matches are risk apps, while the level-2 match is listed separately.
        assertEquals("com.b.repacked com.d.signed", names(first.getScanResult().riskApps));
        assertEquals("com.c.adware", names(first.getScanResult().levelTwoApps));
        // The count is 2, so the level-two app is not counted as a threat.
        assertEquals(2, first.getThreatCount());
        AppScanInfo signed = DataSupport.where("packageName = ?", "com.d.signed").find(AppScanInfo.class).get(0);
        assertEquals("Trojan/Cert", signed.getVirusName());
        // The stored row carries the second of the cert line's three text fields.
        assertEquals("Reads mail", signed.getVirusDescPry());

        // the torch app comes back signed with the bad certificate, the repacked one goes, the signed one is ignored
        install("com.a.torch", "evil");
        shadowOf(app.getPackageManager()).removePackage("com.b.repacked");
        // Saving a white-list row for the signed app takes it out of the next scan's results.
        ScanWhiteListApp ignored = new ScanWhiteListApp();
        ignored.setPackageName("com.d.signed");
        ignored.save();
        List<AppScanInfo> judged = new ArrayList<>();
        VirusScanner second = scan(judged);
        // Only the torch app, whose certificate changed, is judged anew; the unchanged adware, the
        // removed app and the white-listed app are not.
        assertEquals("com.a.torch", names(judged));
        // The white-listed app is left out of the risk apps, and the removed app is gone from
        // them.
        assertEquals("com.a.torch", names(second.getScanResult().riskApps));
        // rebuilt from the stored rows: the removed app's row is gone
        SecurityScanUtils.buildScanResult();
        assertEquals("com.a.torch", names(SecurityScanUtils.getScanResult().riskApps));
    }

    @Test
    public void aDownloadedDatabaseWithAMalformedLineIsRefusedAndTheInstalledOneKept() throws Exception {
        File served = new File(app.getCacheDir(), "served.txt");
        UpdateServer server = new UpdateServer(0, served);
        server.start();
        // Points the update preference at the local server, using the port the server reports.
        PreferenceHelper.getInstance().putString("virus_update_server", "http://127.0.0.1:" + server.getPort());
        try {
            // a line short of a field, a level that is no number
            for (String bad : new String[]{"package:com.a.torch|1|Trojan/X||", "package:com.a.torch|high|Trojan/X|||"}) {
                // The served version is higher than the installed 2024060101, so the only ground
                // left for refusing it is the bad line.
                Files.write(served.toPath(), ("version=2099010101\n" + bad + "\n").getBytes(UTF_8));
                // 1 marks "no answer yet"; waitFor loops until updateEnd writes the result code
                // over it.
                int[] end = {1};
                AVLEngine.update(new AVLUpdateCallback() {
                    public void updateStart() { }
                    public void updateProgress(int progress) { }
                    public void updateEnd(int code) { end[0] = code; }
                });
                waitFor(() -> end[0] != 1);
                // -1 is the code the engine reports for a refused update.
                assertEquals(-1, end[0]);
            }
        } finally {
            // Stops the server even when an assertion above fails.
            server.stop();
        }
        AVLEngine.init(app); // read again from the files
        // The version is the one installed before either update, so neither bad file replaced it.
        assertEquals("2024060101", AVLEngine.getVirusDatabaseVersion());
    }
}
