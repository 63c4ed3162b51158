/*
 * Binds and unbinds the scan screen's views. The constructor finds the size number, the size unit
 * and the list by id in the source view and assigns them to the fragment's fields. unbind() nulls
 * those fields and drops the fragment reference.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscan;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class JunkScanFragment_ViewBinding implements Unbinder {
  private JunkScanFragment target;

  public JunkScanFragment_ViewBinding(JunkScanFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not the requested class, and names the field in
    // the error.
    target.mJunkSizeTextView = Utils.findRequiredViewAsType(source, R.id.gu, "field 'mJunkSizeTextView'", TextView.class);
    target.mJunkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.gv, "field 'mJunkSizeUnitTextView'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jy, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    JunkScanFragment target = this.target;
    // The first call nulls target, so calling unbind() again throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mJunkSizeTextView = null;
    target.mJunkSizeUnitTextView = null;
    target.mRecyclerView = null;
  }
}
