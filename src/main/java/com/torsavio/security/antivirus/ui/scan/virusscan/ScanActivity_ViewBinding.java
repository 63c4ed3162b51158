/*
 * Connects the scan screen's annotated view fields to views in its layout by id, and clears them
 * again. The constructors fill every field with a required lookup. unbind sets the same fields
 * back to null and refuses to run twice, because it drops its target on the first call.
 */
package com.torsavio.security.antivirus.ui.scan.virusscan;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.torsavio.security.antivirus.R;

public class ScanActivity_ViewBinding implements Unbinder {
    private ScanActivity target;

    public ScanActivity_ViewBinding(ScanActivity target) {
        // Uses the window's decor view as the root, so it must run after setContentView or the
        // lookups find nothing.
        this(target, target.getWindow().getDecorView());
    }

    public ScanActivity_ViewBinding(ScanActivity target, View source) {
        this.target = target;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.mx, "field 'toolbar'", Toolbar.class);
        target.scanAnim = Utils.findRequiredViewAsType(source, R.id.kc, "field 'scanAnim'", LottieAnimationView.class);
        target.scanIconAnim = Utils.findRequiredViewAsType(source, R.id.kg, "field 'scanIconAnim'", LottieAnimationView.class);
        target.tv_scan_issues = Utils.findRequiredViewAsType(source, R.id.nz, "field 'tv_scan_issues'", TextView.class);
        target.tv_progress = Utils.findRequiredViewAsType(source, R.id.nx, "field 'tv_progress'", TextView.class);
        target.tv_percent = Utils.findRequiredViewAsType(source, R.id.nw, "field 'tv_percent'", TextView.class);
        target.av_scan = Utils.findRequiredViewAsType(source, R.id.b3, "field 'av_scan'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        ScanActivity target = this.target;
        // A second call throws because the first call cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.scanAnim = null;
        target.scanIconAnim = null;
        target.tv_scan_issues = null;
        target.tv_progress = null;
        target.tv_percent = null;
        target.av_scan = null;
    }
}
