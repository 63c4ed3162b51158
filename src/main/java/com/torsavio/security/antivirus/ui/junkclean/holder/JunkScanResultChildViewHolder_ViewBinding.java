/*
 * Binds and unbinds the child result holder's views. The constructor looks up four views by id
 * inside the source view and stores them in the holder's public fields. unbind() sets those fields
 * to null and drops its reference to the holder, so one binding can be cleared only once.
 */
package com.torsavio.security.antivirus.ui.junkclean.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class JunkScanResultChildViewHolder_ViewBinding implements Unbinder {
  private JunkScanResultChildViewHolder target;

  public JunkScanResultChildViewHolder_ViewBinding(JunkScanResultChildViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type; the quoted
    // field name is only used in that error message.
    target.mJunkIcon = Utils.findRequiredViewAsType(source, R.id.gr, "field 'mJunkIcon'", ImageView.class);
    target.mJunkName = Utils.findRequiredViewAsType(source, R.id.gs, "field 'mJunkName'", TextView.class);
    target.mJunkSize = Utils.findRequiredViewAsType(source, R.id.gu, "field 'mJunkSize'", TextView.class);
    target.mCheckBox = Utils.findRequiredViewAsType(source, R.id.c6, "field 'mCheckBox'", AppCompatCheckBox.class);
  }

  @Override
  public void unbind() {
    JunkScanResultChildViewHolder target = this.target;
    // The target reference is the guard, so a second unbind() on the same binding throws instead
    // of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJunkIcon = null;
    target.mJunkName = null;
    target.mJunkSize = null;
    target.mCheckBox = null;
  }
}
