/*
 * Declares the presenter and view pair for killing selected apps: the presenter kills them and
 * opens the result screen, while the view shows a count and completion.
 */
package com.torsavio.security.antivirus.ui.saver.contract;

import android.content.Context;

import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;

public interface BoostContract {

    interface Presenter extends BasePresenter<BoostView> {
        void killSelectedApps(Context context);
        void openResult(Context context);
    }

    interface BoostView extends BaseView {
        void showAppCount(int count);
        void onBoostDone();
    }
}
