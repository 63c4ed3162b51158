/*
 * Binds AppDetailActivity's toolbar and floating button to their fields, and unbind clears those
 * fields again.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class AppDetailActivity_ViewBinding implements Unbinder {
    private AppDetailActivity target;

    public AppDetailActivity_ViewBinding(AppDetailActivity target) {
        // With no explicit root view, the views are looked up under the activity window's decor
        // view.
        this(target, target.getWindow().getDecorView());
    }

    public AppDetailActivity_ViewBinding(AppDetailActivity target, View source) {
        this.target = target;

        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.dl, "field 'mToolbar'", Toolbar.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.ek, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        AppDetailActivity target = this.target;
        // Target is cleared before the fields, so a second unbind call throws instead of silently
        // repeating.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mToolbar = null;
        target.fab = null;
    }
}
