/*
 * Ties the main screen together: MainPresenter reads a MainEntryConfig through MainEntrySource and
 * hands it to MainView. It also forwards scan, status-refresh and progress-hide requests to the
 * view. Unlike the app-list contract, showSecurityStatus here takes no status value.
 */
package com.torsavio.security.antivirus.ui.main.c;

import android.content.Context;

import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;
import com.torsavio.security.antivirus.ui.main.b.MainEntryConfig;

/**
 * FileName: MainContract
 */

public interface MainContract {
    interface MainView extends BaseView {
        void showEntries(MainEntryConfig config);

        void openScan();

        void showSecurityStatus();

        void hideProgress();
    }

    interface MainPresenter extends BasePresenter<MainView> {
        void createModel();

        void loadEntries();

        void onPageShown(Context context);

        void refreshSecurityStatus();

        void onStop();

        void openScan();

        void postRefreshEvent();

        void openAppLock(Context context);
    }

    /**
     * MainEntryRepository returns null here if both the remote and the fallback JSON fail to
     * parse.
     */
    interface MainEntrySource {
        MainEntryConfig loadConfig();
    }
}
