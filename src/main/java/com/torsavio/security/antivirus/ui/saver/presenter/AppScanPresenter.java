/*
 * Relays MemoryScanner's scan callbacks to an AppScanView on the main thread. attachView stores
 * the view, creates a main-looper Handler, registers itself and starts the scan. Each callback
 * then posts a runnable that calls the view only if it is still attached. All runnables share one
 * main-looper queue, so the reset, found apps and finish reach the view in the order they were
 * posted.
 */
package com.torsavio.security.antivirus.ui.saver.presenter;

import android.os.Handler;
import android.os.Looper;

import com.torsavio.security.antivirus.memorymodel.MemoryScanner;
import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.memorymodel.ScanCallback;
import com.torsavio.security.antivirus.ui.saver.contract.AppScanContract;
import com.torsavio.security.antivirus.utils.Logger;

public class AppScanPresenter implements ScanCallback, AppScanContract.Presenter {
    private AppScanContract.AppScanView view;
    private Handler handler;

    @Override
    public void attachView(AppScanContract.AppScanView view) {
        this.view = view;
        // The handler must exist before any callback arrives, so it is created before the scan
        // starts.
        handler = new Handler(Looper.getMainLooper());
        MemoryScanner.INSTANCE.setScanListener(this);
        MemoryScanner.INSTANCE.startScan();
    }

    @Override
    public void detachView() {
        // Only the view reference is cleared; later callbacks are still posted but do nothing.
        view = null;
    }

    @Override
    public void onScanStart() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.clearRunningApps();
                }
            }
        });
        Logger.log("AppScanPresenter", "onAppScanStart...");
    }

    @Override
    public void onAppFound(final RunningAppInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.addRunningApp(info);
                }
            }
        });
        Logger.log("AppScanPresenter", "onAppScanning...");
    }

    @Override
    public void onScanFinished() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onScanFinished();
                }
            }
        });
        Logger.log("AppScanPresenter", "onAppScanFinished...");
    }

}
