/*
 * Connects the five view fields of CleanResultActivity to the views with matching ids, and clears
 * them again. The constructor looks up each id and assigns the view to its field. unbind clears
 * all five fields and can be called only once.
 */
package com.torsavio.security.antivirus.ui.cleanresult;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class CleanResultActivity_ViewBinding implements Unbinder {
  private CleanResultActivity target;

  public CleanResultActivity_ViewBinding(CleanResultActivity target) {
    // When no view is given, the window's decor view is the root that is searched for the ids.
    this(target, target.getWindow().getDecorView());
  }

  public CleanResultActivity_ViewBinding(CleanResultActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if an id is missing or its view has another type, so the
    // layout must contain all five views.
    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.k6, "field 'mRootContainer'", LinearLayout.class);
    target.mInfoContainer = Utils.findRequiredViewAsType(source, R.id.bb, "field 'mInfoContainer'", RelativeLayout.class);
    target.mIcYes = Utils.findRequiredViewAsType(source, R.id.fu, "field 'mIcYes'", ImageView.class);
    target.mScanResult = Utils.findRequiredViewAsType(source, R.id.kj, "field 'mScanResult'", TextView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mx, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    CleanResultActivity target = this.target;
    // A second unbind call fails here because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRootContainer = null;
    target.mInfoContainer = null;
    target.mIcYes = null;
    target.mScanResult = null;
    target.mToolbar = null;
  }
}
