/*
 * Adapts LockPatternView's pattern events to a single PatternCallback and passes each completed
 * pattern to whoever set the callback. In these screens that is a call into the presenter.
 * Progress events are ignored.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import java.util.List;

public class PatternListener implements LockPatternView.OnPatternListener {
    private PatternCallback callback;
    private LockPatternView patternView;

    public PatternListener(LockPatternView patternView) {
        this.patternView = patternView;
    }

    public void setCallback(PatternCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPatternStart() {
        patternView.removeCallbacks(resetRunnable);
        resetState();
    }

    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            patternView.clearPattern();
        }
    };

    @Override
    public void onPatternCleared() {
        patternView.removeCallbacks(resetRunnable);
    }

    @Override
    public void onPatternProgress(List<LockPatternView.Cell> progressPattern) {
    }

    @Override
    public void onPatternComplete(List<LockPatternView.Cell> inputPattern) {
        // A null pattern is dropped. With no callback set, completed patterns are ignored, so
        // setCallback must be called before input has any effect.
        if (inputPattern == null) {
            return;
        }

        if (callback != null) {
            callback.onPatternEntered(inputPattern);
        }
    }

    private void resetState() {

    }

    public interface PatternCallback {
        void onPatternEntered(List<LockPatternView.Cell> inputPattern);
    }

}
