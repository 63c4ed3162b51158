package com.torsavio.security.antivirus.ui.applock.databases.bean;

import com.torsavio.security.antivirus.R;

/**
 * The stages of drawing a new pattern twice, each with the header shown for it.
 */
public enum PasswordStage {
    Introduction(R.string.lock_stage_introduction),
    ChoiceTooShort(R.string.lock_stage_too_short),
    FirstChoiceValid(R.string.lock_stage_confirm),
    ConfirmWrong(R.string.lock_stage_confirm_wrong),
    ChoiceConfirmed(R.string.lock_stage_confirmed);

    /**
     * A string resource id, to pass to setText or getString rather than show as a number.
     */
    public final int headerRes;

    PasswordStage(int headerRes) {
        this.headerRes = headerRes;
    }
}
