/*
 * Lets the user draw a new unlock pattern and confirm it, replacing the stored one.
 * PatternListener forwards each finished pattern to LockPresenter, together with the pattern
 * chosen so far and the current stage. The presenter drives the flow by calling back into the
 * LockContract.LockView methods here: setStage and setPattern update the fields passed on the next
 * attempt, and the display methods change the message and the pattern view. Stage and chosen
 * pattern survive recreation through onSaveInstanceState. On confirmation the pattern is saved
 * through GesturePasswordStore and the activity finishes with RESULT_OK.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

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
import com.torsavio.security.antivirus.utils.ToastUtils;

import java.util.List;

public class LockReplacePasswordAct extends BaseActivity
        implements View.OnClickListener, LockContract.LockView {

    private LockPatternView patternView;
    private TextView messageView;
    private Toolbar toolbar;

    private GesturePasswordStore lockManager;
    private PatternListener patternListener;

    private LockPresenter presenter;

    protected List<LockPatternView.Cell> pattern = null;
    private PasswordStage stage = PasswordStage.Introduction;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap);
        initToolbar();
        initViews(savedInstanceState);
    }

    private void initViews(Bundle savedInstanceState) {
        messageView = findViewById(R.id.hk);
        patternView = findViewById(R.id.hj);
        patternView.setGesturePatternItemInside(R.drawable.ar);
        patternView.setGesturePatternItemInsideWrong(R.drawable.an);
        patternView.setGesturePatternSelected(R.drawable.as);
        patternView.setGesturePatternSelectedWrong(R.drawable.aq);
        patternView.setForceNotHide(true);

        // The presenter and listener are created before the first updateStage call, so any view
        // callback made during it finds them in place.
        presenter = new LockPresenter(this, this);
        initPatternListener();

        // A fresh start begins at Introduction. After recreation the stored pattern string and
        // stage ordinal are restored, and that ordinal must index into PasswordStage.values().
        if (savedInstanceState == null) {
            presenter.updateStage(PasswordStage.Introduction);
        } else {
            String inStringPattern = savedInstanceState.getString("chosenPattern");
            if (inStringPattern != null) {
                pattern = GesturePasswordStore.stringToPattern(inStringPattern);
            }
            presenter.updateStage(PasswordStage.values()[savedInstanceState.getInt("uiStage")]);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The stage is stored as its ordinal, so reordering the PasswordStage constants changes
        // what a saved ordinal restores to.
        outState.putInt("uiStage", stage.ordinal());
        if (pattern != null) {
            outState.putString("chosenPattern", GesturePasswordStore.patternToString(pattern));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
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
            getSupportActionBar().setTitle(getString(R.string.fk));
        }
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
        // When isToast is true the message goes to a toast built on the application context;
        // otherwise it replaces the text view's content.
        if (isToast) {
            ToastUtils.showToast(getApplicationContext(), message);
        } else {
            messageView.setText(message);
        }
    }

    @Override
    public void showMessageRes(int id) {
        messageView.setText(id);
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

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public void showChoiceTooShort() {
        patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // Removing a pending reset before posting keeps a single clear scheduled, so rapid repeats
        // restart the 200 ms delay instead of stacking.
        patternView.removeCallbacks(resetRunnable);
        patternView.postDelayed(resetRunnable, 200);
    }

    @Override
    public void clearPattern() {
        patternView.clearPattern();
    }

    @Override
    public void showConfirmWrong() {
        // Dropping the chosen pattern means the next attempt starts over with no first choice to
        // compare against.
        pattern = null;
        clearPattern();
    }

    @Override
    public void onSetupStarted() {
    }

    @Override
    public void onSetupFinished() {
    }

    @Override
    public void onPatternConfirmed() {
        // pattern holds the confirmed choice set earlier through setPattern. After it is saved,
        // the caller receives RESULT_OK.
        lockManager.saveKey(pattern);
        clearPattern();
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
    }
}
