package com.torsavio.security.antivirus.ui.base;

import android.support.v4.app.Fragment;

import butterknife.Unbinder;

/**
 * Unbinds the view bindings that a subclass hands over when its view goes.
 */
public class BaseFragment extends Fragment {
    private Unbinder unbinder;

    protected void setUnbinder(Unbinder unbinder) {
        this.unbinder = unbinder;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when no bindings were handed over, or after the first unbind, so unbind runs at
        // most once.
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
