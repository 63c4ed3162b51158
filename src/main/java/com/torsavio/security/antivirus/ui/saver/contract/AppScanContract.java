/*
 * Declares the presenter and view pair for the app scan: the view receives a reset, one call per
 * running app found, and a final scan-finished call.
 */
package com.torsavio.security.antivirus.ui.saver.contract;

import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;

public interface AppScanContract {

    interface Presenter extends BasePresenter<AppScanView> { }

    interface AppScanView extends BaseView {
        void clearRunningApps();
        void addRunningApp(RunningAppInfo runningApp);
        void onScanFinished();
    }
}
