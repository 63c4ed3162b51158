/*
 * Binds AppDetailFragment's icon, text and version-container views under the fragment's inflated
 * root, and unbind releases them. Each lookup by id also checks the view's type. So a layout that
 * lacks one of these ids, or holds a different widget under it, fails at bind time rather than on
 * first use.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class AppDetailFragment_ViewBinding implements Unbinder {
    private AppDetailFragment target;

    public AppDetailFragment_ViewBinding(AppDetailFragment target, View source) {
        this.target = target;

        // The source is the root view that initViews passes to ButterKnife.bind, not the activity
        // window.
        target.iconImage = Utils.findRequiredViewAsType(source, R.id.ai, "field 'iconImage'", ImageView.class);
        target.appNameView = Utils.findRequiredViewAsType(source, R.id.at, "field 'appNameView'", TextView.class);
        target.versionView = Utils.findRequiredViewAsType(source, R.id.ax, "field 'versionView'", TextView.class);
        target.sizeView = Utils.findRequiredViewAsType(source, R.id.aw, "field 'sizeView'", TextView.class);
        target.packageView = Utils.findRequiredViewAsType(source, R.id.au, "field 'packageView'", TextView.class);
        target.dateView = Utils.findRequiredViewAsType(source, R.id.ah, "field 'dateView'", TextView.class);
        target.versionContainer = Utils.findRequiredViewAsType(source, R.id.ow, "field 'versionContainer'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AppDetailFragment target = this.target;
        // Clearing target first makes a repeated unbind throw; nulling the fields drops the
        // fragment's references to its views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.iconImage = null;
        target.appNameView = null;
        target.versionView = null;
        target.sizeView = null;
        target.packageView = null;
        target.dateView = null;
        target.versionContainer = null;
    }
}
