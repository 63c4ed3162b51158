/*
 * Guides first-time creation of the unlock pattern with the same LockPresenter and PatternListener
 * flow as the replace screen. Each finished pattern goes to the presenter with the current first
 * choice and stage, and the presenter updates both through setPattern and setStage. Unlike the
 * replace screen, a wrong confirmation only flashes the pattern in Wrong mode and keeps the first
 * choice. Messages always go to the text view, and several steps are reported through
 * StatisticsReporter. On confirmation the pattern is saved, "is_lock" is written as false, and
 * LockMasterAct replaces this screen.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.applock.mvp.lock.contract.LockContract;
import com.torsavio.security.antivirus.ui.applock.mvp.lock.presenter.LockPresenter;
import com.torsavio.security.antivirus.ui.applock.databases.bean.PasswordStage;
import com.torsavio.security.antivirus.ui.base.BaseActivity;
import com.torsavio.security.antivirus.utils.GesturePasswordStore;
import com.torsavio.security.antivirus.utils.PreferenceHelper;
import com.torsavio.security.antivirus.utils.storage.StatisticsReporter;

import java.util.List;

public class LockSetPasswordAct extends BaseActivity
        implements View.OnClickListener, LockContract.LockView {

    private TextView messageView;
    private LockPatternView patternView;

    private GesturePasswordStore lockManager;
    private PatternListener patternListener;

    private LockPresenter presenter;
    private Toolbar toolbar;
    protected List<LockPatternView.Cell> pattern = null;
    private PasswordStage stage = PasswordStage.Introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ar);
        initToolbar();
        initViews(savedInstanceState);
        // initPresenter must run after initViews, because the listener is attached to patternView,
        // which initViews looks up.
        initPresenter();
    }

    private void initViews(Bundle savedInstanceState) {
        patternView = findViewById(R.id.hj);
        patternView.setGesturePatternItemInside(R.drawable.ar);
        patternView.setGesturePatternItemInsideWrong(R.drawable.an);
        patternView.setGesturePatternSelected(R.drawable.as);
        patternView.setGesturePatternSelectedWrong(R.drawable.aq);
        messageView = findViewById(R.id.hk);
    }

    private void initPresenter() {
        presenter = new LockPresenter(this, this);
        initPatternListener();
    }

    private void initPatternListener() {
        lockManager = new GesturePasswordStore(this);
        patternListener = new PatternListener(patternView);
        patternListener.setCallback(
                inputPattern -> presenter.onPatternDetected(inputPattern, pattern, stage));
        patternView.setOnPatternListener(patternListener);
        patternView.setTactileFeedbackEnabled(true);
    }

    private void initToolbar() {
        toolbar = findViewById(R.id.mx);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.eg);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    private void openMasterAndFinish() {
        startActivity(new Intent(this, LockMasterAct.class));
        finish();
    }

    @Override
    public void setStage(PasswordStage stage) {
        this.stage = stage;
    }

    @Override
    public void setPattern(List<LockPatternView.Cell> pattern) {
        this.pattern = pattern;
    }

    @Override
    public void showMessage(String message, boolean isToast) {
        // isToast is ignored here; every message goes to the text view.
        messageView.setText(message);
    }

    @Override
    public void showMessageRes(int id) {
        messageView.setText(id);

        // The check uses the stage current when the message arrives, so the report fires each time
        // a message resource is shown while the stage is FirstChoiceValid.
        if (stage == PasswordStage.FirstChoiceValid) {
            StatisticsReporter.reportCreatePassword("first_choice_valid");
        }
    }

    @Override
    public void setPatternDisplay(boolean enableInput, LockPatternView.DisplayMode displayMode) {
        if (enableInput) {
            patternView.enableInput();
        } else {
            patternView.disableInput();
        }
        patternView.setDisplayMode(displayMode);
    }

    @Override
    public void resetPattern() {
        clearPattern();
    }

    @Override
    public void onSetupStarted() {
    }

    /**
     * Clears the pattern shown in Wrong mode once the delay posted by showChoiceTooShort or
     * showConfirmWrong runs out.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public void showChoiceTooShort() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing a pending reset before posting keeps one clear scheduled and restarts the 200
        // ms delay on repeats.
        patternView.removeCallbacks(resetRunnable);
        patternView.postDelayed(resetRunnable, 200);
        StatisticsReporter.reportCreatePassword("choice_too_short");
    }

    @Override
    public void onSetupFinished() {
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    @Override
    public void showConfirmWrong() {
        // The first choice held in pattern is kept, so the user can try confirming it again.
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        patternView.removeCallbacks(resetRunnable);
        patternView.postDelayed(resetRunnable, 200);
        StatisticsReporter.reportCreatePassword("pwd_confirm_wrong");
    }

    @Override
    public void onPatternConfirmed() {
        // Saves the confirmed pattern before leaving. The preference write and report after
        // openMasterAndFinish still run, since finish only schedules the close.
        lockManager.saveKey(pattern);
        clearPattern();
        openMasterAndFinish();
        PreferenceHelper.getInstance().putBoolean("is_lock",
                false);
        StatisticsReporter.reportCreatePassword("pwd_confirm_ok");
    }

    @Override
    public void onClick(View v) {
    }
}
