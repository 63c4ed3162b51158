/*
 * Ties the app-list screen together. The presenter pulls three lists of ConfiguredApp from an
 * AppListSource and pushes each to its matching show method on the view, together with an integer
 * security status. The presenter also owns the side actions started from this screen: the rating
 * dialog, the virus-library update check and sending feedback.
 */
package com.torsavio.security.antivirus.ui.main.c;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;
import com.torsavio.security.antivirus.ui.main.b.ConfiguredApp;

import java.util.ArrayList;
import java.util.List;

/**
 * FileName: AppListContract
 */

public interface AppListContract {
    interface AppListView extends BaseView {
        void showFirstList(List<ConfiguredApp> appList);

        void showSecondList(List<ConfiguredApp> appList);

        void showThirdList(List<ConfiguredApp> appList);

        void showSecurityStatus(int securityStatus);
    }

    /**
     * In AppListRepository each getter parses remote config anew and returns an empty list, not an
     * exception, when the JSON is malformed.
     */
    interface AppListSource {
        ArrayList<ConfiguredApp> getSecurityApps();

        ArrayList<ConfiguredApp> getOptimizeApps();

        ArrayList<ConfiguredApp> getPromotedApps();
    }

    /**
     * AppListPresenterImpl creates its source and Handler in attachView, so attachView must run
     * before any load or update call.
     */
    interface AppListPresenter extends BasePresenter<AppListView> {
        void loadFirstList();

        void loadSecondList();

        void loadThirdList();

        void loadSecurityStatus(Context context);

        void showRateUs(FragmentActivity activity);

        void checkVirusLibUpdate(Context context);

        void sendFeedback(Context context);

        void postRateUsEvent();
    }
}
