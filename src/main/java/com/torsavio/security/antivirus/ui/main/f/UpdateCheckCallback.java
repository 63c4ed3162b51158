/*
 * Receives the engine's callbacks for one update check. At the start it shows a spinner dialog
 * with a cancel button. At the end it dismisses that dialog and, unless the user cancelled, passes
 * the AVLCheckUpdate result to the presenter's showUpdateResult.
 */
package com.torsavio.security.antivirus.ui.main.f;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLUpdateCheckCallBack;
import com.torsavio.security.antivirus.R;

/**
 * 版本检测回调
 */

class UpdateCheckCallback implements AVLUpdateCheckCallBack {
    final ProgressDialog dialog;
    final UpdateCheckRunnable runnable;
    /**
     * Set by CancelClickListener; read in updateCheckEnd to drop the result once the user has
     * cancelled.
     */
    boolean cancelled;

    UpdateCheckCallback(UpdateCheckRunnable runnable) {
        this.runnable = runnable;
        // Built from the runnable's context, so that context must be able to host a dialog.
        dialog = new ProgressDialog(runnable.context);
        cancelled = false;
    }

    public void updateCheckStart() {
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, runnable.context.getString(R.string.br),
                new CancelClickListener(this));
        dialog.setMessage(runnable.context.getString(R.string.bq));
        dialog.show();
    }

    public void updateCheckEnd(AVLCheckUpdate update) {
        // Checked because the cancel button may already have dismissed the dialog.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        if (!cancelled) {
            runnable.presenter.showUpdateResult(runnable.context, update);
        }
    }
}
