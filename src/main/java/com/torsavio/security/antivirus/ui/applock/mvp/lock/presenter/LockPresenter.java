/*
 * Turns each drawn pattern into a PasswordStage and plays that stage out on the view. The caller
 * passes in the held first choice and the current stage with every pattern. The presenter stores
 * neither; it only pushes them to the view through setPattern and setStage.
 */
package com.torsavio.security.antivirus.ui.applock.mvp.lock.presenter;

import android.content.Context;

import com.torsavio.security.antivirus.ui.applock.databases.bean.PasswordStage;
import com.torsavio.security.antivirus.ui.applock.gui.LockPatternView;
import com.torsavio.security.antivirus.ui.applock.mvp.lock.contract.LockContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Choosing a pattern: a first choice of at least MIN_CELLS cells is held, and the next pattern
 * confirms it when it is the same, else the confirmation is wrong.
 */
public class LockPresenter {
    private static final int MIN_CELLS = 4;

    private LockContract.LockView view;
    private Context context;

    public LockPresenter(LockContract.LockView view, Context context) {
        this.view = view;
        this.context = context;
    }

    public void onPatternDetected(List<LockPatternView.Cell> input,
                                  List<LockPatternView.Cell> chosenPattern,
                                  PasswordStage currentStage) {
        // Once a first choice exists, and again after a wrong confirmation, every pattern is
        // compared whatever its length. Five cells equal to the choice give ChoiceConfirmed;
        // anything else gives ConfirmWrong and another try.
        if (chosenPattern != null && (currentStage == PasswordStage.FirstChoiceValid
                || currentStage == PasswordStage.ConfirmWrong)) {
            updateStage(input.equals(chosenPattern)
                    ? PasswordStage.ChoiceConfirmed : PasswordStage.ConfirmWrong);
        } else if (input.size() < MIN_CELLS) {
            // Example: a first draw of 3 cells gives ChoiceTooShort, and nothing is held.
            updateStage(PasswordStage.ChoiceTooShort);
        } else {
            // A new list is made, so the held choice stays the same if the caller reuses or clears
            // input.
            view.setPattern(new ArrayList<>(input));
            updateStage(PasswordStage.FirstChoiceValid);
        }
    }

    public void updateStage(PasswordStage stage) {
        // The view learns the stage before that stage's messages and display changes run.
        view.setStage(stage);
        switch (stage) {
            case Introduction:
                view.showMessageRes(stage.headerRes);
                view.onSetupStarted();
                view.resetPattern();
                view.setPatternDisplay(true, LockPatternView.DisplayMode.Correct);
                break;
            case ChoiceTooShort:
                view.showMessageRes(stage.headerRes);
                view.showChoiceTooShort();
                break;
            case FirstChoiceValid:
                view.showMessageRes(stage.headerRes);
                view.clearPattern();
                view.setPatternDisplay(true, LockPatternView.DisplayMode.Correct);
                break;
            case ConfirmWrong:
                view.showMessageRes(stage.headerRes);
                view.showConfirmWrong();
                break;
            case ChoiceConfirmed:
                // A toast, since the screen closes once the pattern is saved.
                view.showMessage(context.getString(stage.headerRes), true);
                // Input is switched off, so no further pattern is drawn after confirmation.
                view.setPatternDisplay(false, LockPatternView.DisplayMode.Correct);
                view.onPatternConfirmed();
                view.onSetupFinished();
                break;
        }
    }

    /**
     * Drops both references; any later call on this presenter throws NullPointerException on the
     * null view.
     */
    public void onDestroy() {
        view = null;
        context = null;
    }
}
