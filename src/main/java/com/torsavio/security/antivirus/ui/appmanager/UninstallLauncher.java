package com.torsavio.security.antivirus.ui.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the system to uninstall one package; the caller gets the outcome in onActivityResult under
 * REQUEST_CODE (RESULT_OK when the package was removed).
 */
public class UninstallLauncher {
    public static final int REQUEST_CODE = 1201;

    public static void startUninstall(Activity activity, String packageName) {
        Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE, Uri.parse("package:" + packageName));
        // Without EXTRA_RETURN_RESULT the system sends back no result code to onActivityResult.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
