/*
 * AppListPresenterImpl.checkVirusLibUpdate posts this Runnable. It starts the engine's update
 * check with a new UpdateCheckCallback and carries the presenter and context that the callback
 * uses.
 */
package com.torsavio.security.antivirus.ui.main.f;

import android.content.Context;

import com.cyroza.engine.AVLEngine;

/**
 * 病毒库版本检测
 */

class UpdateCheckRunnable implements Runnable {
    final AppListPresenterImpl presenter;
    final Context context;

    UpdateCheckRunnable(AppListPresenterImpl presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
    }

    @Override
    public void run() {
        int checkUpdateResultCode = AVLEngine.checkUpdate(new UpdateCheckCallback(this));
        // Any non-zero return from checkUpdate shows the flag 0 update dialog straight away.
        if (checkUpdateResultCode != 0) {
            presenter.showUpdateDialog(context, 0);
        }
    }
}
