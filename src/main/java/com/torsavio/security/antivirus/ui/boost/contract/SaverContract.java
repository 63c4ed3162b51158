/*
 * Defines the view and presenter pair for the boost screen, which kills the selected apps and then
 * opens the result page.
 */
package com.torsavio.security.antivirus.ui.boost.contract;

import android.content.Context;

import com.torsavio.security.antivirus.ui.base.BasePresenter;
import com.torsavio.security.antivirus.ui.base.BaseView;

public interface SaverContract {

    // 加速视图接口
    interface SaverView extends BaseView {
        void showBoostStart();    // 开始加速
        void showBoostFinished();   // 加速结束
    }

    /**
     * Both methods take a Context because they need system services or start an activity.
     */
    interface SaverPresenter extends BasePresenter<SaverView> {
        void killSelectedApps(Context context);  // kill选中的应用程序
        void openCleanResult(Context context);   // 打开垃圾清理结果页
    }
}
