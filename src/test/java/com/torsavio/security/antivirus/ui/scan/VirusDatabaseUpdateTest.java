/*
 * Tests the menu's virus-database update against a local UpdateServer that serves a signatures
 * file from the cache directory. Two scans first find the installed app clean; a check with the
 * shipped file served shows a message with one version, and a check after the served file is
 * replaced shows another version, downloads the file and offers a scan that now flags the app.
 * Once the server stops, a check reports failure.
 */
package com.torsavio.security.antivirus.ui.scan;

import static com.torsavio.security.antivirus.ui.scan.VirusScanTest.install;
import static com.torsavio.security.antivirus.ui.scan.VirusScanTest.riskRows;
import static com.torsavio.security.antivirus.ui.scan.VirusScanTest.scan;
import static com.torsavio.security.antivirus.ui.scan.VirusScanTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.TextView;

import com.cyroza.avlserver.UpdateServer;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.HomeScreen;
import com.torsavio.security.antivirus.ui.main.MainActivity;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;
import com.torsavio.security.antivirus.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class VirusDatabaseUpdateTest {

    /** Presses the menu page's update row and waits for the dialog with this message. */
    static AlertDialog checkUpdate(MainActivity main, String message) throws Exception {
        // The check runs in the background, so the test polls until the latest alert dialog shows
        // exactly this message; a dialog with any other message does not end the wait.
        main.findViewById(R.id.ju).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void menuUpdateOffersAScanOrDownloadsTheNewerDatabaseOrReportsFailure() throws Exception {
        install("com.torch.brightlight", "Bright Torch");
        File served = new File(RuntimeEnvironment.getApplication().getCacheDir(), "served.txt");
        // The served file starts as a copy of the signatures the app ships in its assets.
        try (InputStream shipped = RuntimeEnvironment.getApplication().getAssets().open("avl/signatures.txt")) {
            Files.copy(shipped, served.toPath());
        }
        UpdateServer server = new UpdateServer(0, served);
        server.start();
        // Points the app's update address at the local server and the port it reports.
        PreferenceHelper.getInstance().putString("virus_update_server", "http://127.0.0.1:" + server.getPort());
        try {
            // scanned before (the first scan, then an incremental one), the app was clean
            for (int i = 0; i < 2; i++) {
                // Each start with intent_goto Security leads to a scan; zero risk rows means the
                // app was clean under the shipped signatures.
                assertEquals(0, riskRows(scan(HomeScreen.start(new Intent().putExtra("intent_goto", "Security")))).getChildCount());
            }
            MainActivity main = HomeScreen.start(new Intent());
            checkUpdate(main, main.getString(R.string.c8, "2024060101"));

            // Replacing the served file gives the next check a different version to report and a
            // file to download.
            Files.copy(Paths.get("stubs/com/cyroza/avlserver/signatures.txt"), served.toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
            AlertDialog offer = checkUpdate(main, main.getString(R.string.c8, "2024070101"));
            boolean downloaded = false;
            // A progress dialog that reached 100 of a maximum of 100 shows the download ran to the
            // end.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                downloaded |= dialog instanceof ProgressDialog && ((ProgressDialog) dialog).getMax() == 100
                        && ((ProgressDialog) dialog).getProgress() == 100;
            }
            assertTrue(downloaded);
            // Accepting the offer starts a scan, which now flags the app under the downloaded
            // signatures.
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            ScanResultActivity result = scan(main);
            assertEquals("Bright Torch", ((TextView) riskRows(result).getChildAt(0)
                    .findViewById(R.id.scan_result_app_name)).getText().toString());
        } finally {
            server.stop();
        }
        // With the server stopped the check fails, and the dialog shows the failure message and
        // title.
        MainActivity main = HomeScreen.start(new Intent());
        AlertDialog failed = checkUpdate(main, main.getString(R.string.bs));
        assertEquals(main.getString(R.string.bt), shadowOf(failed).getTitle().toString());
    }
}
