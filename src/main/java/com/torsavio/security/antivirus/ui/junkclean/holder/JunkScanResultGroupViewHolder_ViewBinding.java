/*
 * Binds and unbinds the group result holder's views. The constructor finds five views by id in the
 * source view and assigns them to the holder's public fields. unbind() nulls those fields and
 * forgets the holder, so each binding can be cleared once.
 */
package com.torsavio.security.antivirus.ui.junkclean.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class JunkScanResultGroupViewHolder_ViewBinding implements Unbinder {
  private JunkScanResultGroupViewHolder target;

  public JunkScanResultGroupViewHolder_ViewBinding(JunkScanResultGroupViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has a different class; the string
    // names the field in that error.
    target.mArrow = Utils.findRequiredViewAsType(source, R.id.az, "field 'mArrow'", ImageView.class);
    target.mJunkTypeName = Utils.findRequiredViewAsType(source, R.id.gw, "field 'mJunkTypeName'", TextView.class);
    target.mJunkItemCount = Utils.findRequiredViewAsType(source, R.id.gq, "field 'mJunkItemCount'", TextView.class);
    target.mTotalSize = Utils.findRequiredViewAsType(source, R.id.n6, "field 'mTotalSize'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.c6, "field 'mCheckBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    JunkScanResultGroupViewHolder target = this.target;
    // target is nulled on the first call, so a repeat unbind() throws here before it touches any
    // field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mArrow = null;
    target.mJunkTypeName = null;
    target.mJunkItemCount = null;
    target.mTotalSize = null;
    target.mCheckBox = null;
  }
}
