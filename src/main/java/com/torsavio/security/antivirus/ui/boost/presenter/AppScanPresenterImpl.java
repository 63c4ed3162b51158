/*
 * Connects the memory scanner to the scan screen. Attaching a view registers this object as the
 * scanner's listener and starts a scan at once. Each scanner callback is posted to the main thread
 * and reaches the view only if one is still attached. The user's selection goes to a shared holder
 * for the kill step, and finishing marks the boost done in settings and posts an event on the
 * default EventBus.
 */
package com.torsavio.security.antivirus.ui.boost.presenter;

import android.os.Handler;
import android.os.Looper;

import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.memorymodel.MemoryScanner;
import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.memorymodel.ScanCallback;
import com.torsavio.security.antivirus.ui.base.BoostFinishedEvent;
import com.torsavio.security.antivirus.ui.boost.BoostSelection;
import com.torsavio.security.antivirus.ui.boost.contract.AppScanContract;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AppScanPresenterImpl implements ScanCallback, AppScanContract.AppScanPresenter {
    private AppScanContract.AppScanView view;
    /**
     * Created in attachView, and every callback posts through it, so callbacks must not arrive
     * before attachView has run.
     */
    private Handler mainHandler;

    @Override
    public void attachView(final AppScanContract.AppScanView view) {
        this.view = view;
        // The handler and view are set before startScan, so the first callback already finds both.
        mainHandler = new Handler(Looper.getMainLooper());
        MemoryScanner.INSTANCE.setScanListener(this);
        MemoryScanner.INSTANCE.startScan();
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onScanStart() {
        // This callback is bound to showScanStart.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Checked inside the posted runnable, not before posting, because detachView may
                // run between the post and its execution on the main thread.
                if (view != null) {
                    view.showScanStart();
                }
            }
        });
        Logger.log("AppScanPresenter", "onAppScanStart...");
    }


    @Override
    public void onAppFound(final RunningAppInfo app) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showScanningApp(app);
                }
            }
        });
        Logger.log("AppScanPresenter", "onAppScanning...");
    }

    /**
     * This callback is bound to showScanFinished.
     */
    @Override
    public void onScanFinished() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showScanFinished();
                }
            }
        });
        Logger.log("AppScanPresenter", "onAppScanFinished...");
    }

    @Override
    public void finishBoost() {
        AppSettings settings = AppSettings.getInstance();
        settings.markBoostDone();
        EventBus.getDefault().post(new BoostFinishedEvent());
    }

    @Override
    public void setBoostApps(List<RunningAppInfo> kills) {
        BoostSelection.getInstance().setApps(kills);
    }
}
