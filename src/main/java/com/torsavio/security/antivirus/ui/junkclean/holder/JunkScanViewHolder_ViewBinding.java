/*
 * Binds and unbinds the scan-progress row holder's views. The constructor finds four views by id
 * in the source view and assigns them to the holder's fields. unbind() nulls them and drops the
 * holder reference, so it can be called once per binding.
 */
package com.torsavio.security.antivirus.ui.junkclean.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class JunkScanViewHolder_ViewBinding implements Unbinder {
  private JunkScanViewHolder target;

  public JunkScanViewHolder_ViewBinding(JunkScanViewHolder target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not of the requested class; the field string only
    // labels that error.
    target.mAppIcon = Utils.findRequiredViewAsType(source, R.id.fv, "field 'mAppIcon'", ImageView.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.mr, "field 'mTitle'", TextView.class);
    target.mYesImage = Utils.findRequiredViewAsType(source, R.id.ph, "field 'mYesImage'", ImageView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.jh, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    JunkScanViewHolder target = this.target;
    // A second unbind() throws because the first call already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAppIcon = null;
    target.mTitle = null;
    target.mYesImage = null;
    target.mProgressBar = null;
  }
}
