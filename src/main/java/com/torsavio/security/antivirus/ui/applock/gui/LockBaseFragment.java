/*
 * Lets subclasses supply a layout id and set up their views: onCreateView inflates the layout
 * without attaching it, passes the root to initViews, then returns it.
 */
package com.torsavio.security.antivirus.ui.applock.gui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that inflates its layout and hands it to initViews.
 */
public abstract class LockBaseFragment extends Fragment {
    private View wholeView;

    protected abstract int getLayoutResId();

    protected abstract void initViews(View wholeView);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        wholeView = inflater.inflate(getLayoutResId(), container, false);
        initViews(wholeView);
        return wholeView;
    }

    /**
     * Usable only once onCreateView has run, since wholeView is null before then.
     */
    protected View findView(int id) {
        return wholeView.findViewById(id);
    }
}
