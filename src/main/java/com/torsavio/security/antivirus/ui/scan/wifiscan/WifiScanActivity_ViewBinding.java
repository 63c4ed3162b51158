/*
 * Connects WifiScanActivity's annotated view fields to the views in its layout, and releases them
 * again. ButterKnife.bind in the activity creates this binder and searches from the window's decor
 * view. Each field is looked up by resource id and cast to its declared type, and
 * findRequiredViewAsType fails with the quoted field description if a view is missing or has
 * another type. unbind clears the target reference before nulling the fields, so a second call
 * throws IllegalStateException.
 */
package com.torsavio.security.antivirus.ui.scan.wifiscan;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.torsavio.security.antivirus.R;

public class WifiScanActivity_ViewBinding implements Unbinder {
    private WifiScanActivity target;

    public WifiScanActivity_ViewBinding(WifiScanActivity target) {
        // The decor view covers the whole window, toolbar included, but the lookups succeed only
        // after setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    public WifiScanActivity_ViewBinding(WifiScanActivity target, View source) {
        this.target = target;

        // These ids must match the @BindView ids on the activity fields. A change on one side only
        // binds a different view or fails the required lookup.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.mx, "field 'toolbar'", Toolbar.class);
        target.scanAnim = Utils.findRequiredViewAsType(source, R.id.kc, "field 'scanAnim'", LottieAnimationView.class);
        target.tv_ssid = Utils.findRequiredViewAsType(source, R.id.o3, "field 'tv_ssid'", TextView.class);
        target.scanContainer = Utils.findRequiredViewAsType(source, R.id.kd, "field 'scanContainer'", RelativeLayout.class);
        target.scanErrorContainer = Utils.findRequiredViewAsType(source, R.id.kf, "field 'scanErrorContainer'", RelativeLayout.class);
        target.tv_wifiIssue = Utils.findRequiredViewAsType(source, R.id.oi, "field 'tv_wifiIssue'", TextView.class);
        target.anim_is_connected = Utils.findRequiredViewAsType(source, R.id.pc, "field 'anim_is_connected'", LottieAnimationView.class);
        target.anim_ssl = Utils.findRequiredViewAsType(source, R.id.pd, "field 'anim_ssl'", LottieAnimationView.class);
        target.anim_dns = Utils.findRequiredViewAsType(source, R.id.p_, "field 'anim_dns'", LottieAnimationView.class);
        target.anim_arp = Utils.findRequiredViewAsType(source, R.id.pb, "field 'anim_arp'", LottieAnimationView.class);
        target.anim_noCap = Utils.findRequiredViewAsType(source, R.id.pa, "field 'anim_noCap'", LottieAnimationView.class);
        target.anim_connection = Utils.findRequiredViewAsType(source, R.id.p9, "field 'anim_connection'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        WifiScanActivity target = this.target;
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.scanAnim = null;
        target.tv_ssid = null;
        target.scanContainer = null;
        target.scanErrorContainer = null;
        target.tv_wifiIssue = null;
        target.anim_is_connected = null;
        target.anim_ssl = null;
        target.anim_dns = null;
        target.anim_arp = null;
        target.anim_noCap = null;
        target.anim_connection = null;
    }
}
