/*
 * Defines the view and presenter pair for the memory scan screen, where scan events reach the view
 * and the user's chosen apps are stored for the kill step.
 */
package com.torsavio.security.antivirus.ui.boost.contract;

import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;

import java.util.List;

// 应用程序扫描协议
public interface AppScanContract {
    interface AppScanView extends BaseView {
        void showScanStart();       // 开始扫描
        void showScanningApp(RunningAppInfo appInfo);   // 扫描中
        void showScanFinished();    // 扫描结束
    }

    /**
     * setBoostApps stores the chosen list for the later kill step, and finishBoost marks the boost
     * as done.
     */
    interface AppScanPresenter extends BasePresenter<AppScanView> {
        void finishBoost();
        void setBoostApps(List<RunningAppInfo> kills);
    }
}
