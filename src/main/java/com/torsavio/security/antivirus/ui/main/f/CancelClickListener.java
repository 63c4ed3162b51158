/*
 * Handles the cancel button of the update-check progress dialog. It marks the owning
 * UpdateCheckCallback cancelled and closes its dialog, so updateCheckEnd then drops the result.
 */
package com.torsavio.security.antivirus.ui.main.f;

import android.content.DialogInterface;

/**
 * 取消监听器
 */

class CancelClickListener implements DialogInterface.OnClickListener {
    final UpdateCheckCallback callback;

    CancelClickListener(UpdateCheckCallback callback) {
        this.callback = callback;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        callback.cancelled = true;
        callback.dialog.dismiss();
    }

}
