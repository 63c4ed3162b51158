/*
 * The view side of pattern setup: LockPresenter reports each stage through setStage, then makes
 * that stage's own calls, such as a message, a display mode or a reset of the drawn cells.
 */
package com.torsavio.security.antivirus.ui.applock.mvp.lock.contract;

import com.torsavio.security.antivirus.ui.applock.databases.bean.PasswordStage;
import com.torsavio.security.antivirus.ui.applock.gui.LockPatternView;
import com.torsavio.security.antivirus.ui.base.BaseView;

import java.util.List;

/**
 * A screen where a new pattern is drawn twice, driven by LockPresenter.
 */
public interface LockContract {

    interface LockView extends BaseView {
        void setStage(PasswordStage stage);

        /**
         * Gets a fresh copy of the first choice that had enough cells.
         */
        void setPattern(List<LockPatternView.Cell> pattern);

        void showMessage(String message, boolean isToast);

        void showMessageRes(int id);

        void setPatternDisplay(boolean enableInput, LockPatternView.DisplayMode displayMode);

        void resetPattern();

        void showChoiceTooShort();

        void clearPattern();

        void showConfirmWrong();

        void onSetupStarted();

        void onSetupFinished();

        void onPatternConfirmed();
    }
}
