/*
 * Shows short toasts through one reused Toast, so a new message replaces the text of the shown
 * toast instead of queueing another.
 */
package com.torsavio.security.antivirus.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context applicationContext, String message) {
        // The Toast is created with the first context passed and keeps it for all later calls.
        if (toast == null) {
            toast = Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT);
        } else {
            toast.setText(message);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.show();
    }
}
