/*
 * Fills and clears the ViewHolder's view fields for ButterKnife. The constructor looks up each id
 * in the row view and casts it to the field's type, and unbind sets the same fields back to null.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class JunkNotificationViewHolder_ViewBinding implements Unbinder {
  private JunkNotificationViewHolder target;

  public JunkNotificationViewHolder_ViewBinding(JunkNotificationViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from the layout or has another type,
    // naming the field in its message.
    target.mNotificationIcon = Utils.findRequiredViewAsType(source, R.id.iq, "field 'mNotificationIcon'", ImageView.class);
    target.mTitleView = Utils.findRequiredViewAsType(source, R.id.iv, "field 'mTitleView'", TextView.class);
    target.mContentView = Utils.findRequiredViewAsType(source, R.id.ip, "field 'mContentView'", TextView.class);
    target.mNotificationTime = Utils.findRequiredViewAsType(source, R.id.iu, "field 'mNotificationTime'", TextView.class);
  }

  @Override
  public void unbind() {
    JunkNotificationViewHolder target = this.target;
    // A second unbind throws, since target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNotificationIcon = null;
    target.mTitleView = null;
    target.mContentView = null;
    target.mNotificationTime = null;
  }
}
