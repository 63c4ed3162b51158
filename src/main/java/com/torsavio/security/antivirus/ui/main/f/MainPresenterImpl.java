/*
 * Drives the main screen. attachView sets the view, a main-looper Handler and the AppSettings
 * instance, and createModel sets the MainEntryRepository source. Both must run before loadEntries,
 * which posts a Runnable that reads the config and hands it to the view. onPageShown counts page
 * displays in AppSettings and launches a random permission guide when the count is a multiple of
 * 3. The other view-facing methods forward to the view only while one is attached.
 */
package com.torsavio.security.antivirus.ui.main.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.torsavio.security.antivirus.data.permissionguide.PermissionGuideInfo;
import com.torsavio.security.antivirus.data.permissionguide.PermissionGuideManager;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.ui.applock.gui.LockMasterAct;
import com.torsavio.security.antivirus.ui.main.c.MainContract;
import com.torsavio.security.antivirus.ui.main.d.RefreshEvent;
import com.torsavio.security.antivirus.ui.main.e.MainEntryRepository;
import com.torsavio.security.antivirus.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * FileName: MainPresenterImpl
 */

public class MainPresenterImpl implements MainContract.MainPresenter {

    private MainContract.MainView view;
    /**
     * Null until createModel runs; loadEntries checks only the view, not this field.
     */
    private MainContract.MainEntrySource model;

    private Handler handler;

    private AppSettings prefs;

    @Override
    public void createModel() {
        model = new MainEntryRepository();
    }

    @Override
    public void loadEntries() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    // The config is read on the main thread when the Runnable runs, and it is null
                    // if both the remote and fallback JSON fail.
                    view.showEntries(model.loadConfig());
                }
            }
        });
    }

    @Override
    public void openAppLock(Context context) {
        // A null context is ignored; otherwise LockMasterAct is started from it.
        if (context != null) {
            Intent intent = new Intent(context, LockMasterAct.class);
            context.startActivity(intent);
        }
    }

    @Override
    public void postRefreshEvent() {
        EventBus.getDefault().post(new RefreshEvent());
    }

    @Override
    public void onPageShown(Context context) {
        //每3次引导一次： 0, 3, 6, 9...
        if (context != null && context instanceof Activity) {
            // Contexts that are not an Activity neither show a guide nor advance the counter.
            int count = prefs.getHomeShownCount();
            // Counts 0, 3 and 6 give true; count 4 gives 4 % 3 = 1, so no guide is shown and 5 is
            // stored.
            boolean forceShow = (count % 3 == 0);
            Logger.log("HomePresenter", "count:" + count + ", showChange:" + forceShow);

            if (forceShow) {
                PermissionGuideInfo homePageShownPermission = PermissionGuideManager.getInstance().getRandomGuide();
                if (null != homePageShownPermission) {
                    // Type 0 is set on the guide object returned by PermissionGuideManager before
                    // it is launched.
                    homePageShownPermission.type = 0;
                    PermissionGuideManager.getInstance().launchGuide(context, homePageShownPermission);
                }
            }

            // Stored whether or not a guide was shown, so the next call sees the next count.
            prefs.setHomeShownCount(++count);
        }
    }

    @Override
    public void refreshSecurityStatus() {
        if (view != null) {
            view.showSecurityStatus();
        }
    }

    @Override
    public void onStop() {
        // hideProgress is forwarded only while a view is attached.
        if (view != null) {
            view.hideProgress();
        }
    }

    @Override
    public void openScan() {
        if (view != null) {
            view.openScan();
        }
    }

    @Override
    public void attachView(MainContract.MainView view) {
        this.view = view;
        // The main-looper Handler makes loadEntries deliver on the UI thread.
        this.handler = new Handler(Looper.getMainLooper());
        this.prefs = AppSettings.getInstance();
    }

    @Override
    public void detachView() {
        this.view = null;
    }
}
