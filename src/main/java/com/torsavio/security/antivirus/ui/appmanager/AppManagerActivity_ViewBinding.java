/*
 * Binds AppManagerActivity's toolbar, progress bar and uninstall button to their fields, and
 * unbind clears those fields again.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class AppManagerActivity_ViewBinding implements Unbinder {
    private AppManagerActivity target;

    public AppManagerActivity_ViewBinding(AppManagerActivity target) {
        // With no explicit root view, lookups search the activity window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    public AppManagerActivity_ViewBinding(AppManagerActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mx, "field 'mToolbar'", Toolbar.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.jh, "field 'progressBar'", ProgressBar.class);
        // The uninstall button is fetched as a plain View, because the activity only sets its
        // click listener, visibility and enabled state.
        target.unInstallBtn = Utils.findRequiredView(source, R.id.ol, "field 'unInstallBtn'");
    }

    @Override
    public void unbind() {
        AppManagerActivity target = this.target;
        // Clearing target first makes a second unbind call throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.progressBar = null;
        target.unInstallBtn = null;
    }
}
