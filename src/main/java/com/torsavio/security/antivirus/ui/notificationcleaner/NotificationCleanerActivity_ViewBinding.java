/*
 * ButterKnife binding for the activity. It finds the recycler view, clean button, ad container and
 * toolbar in the window's view tree and wires the button's click to onCleanBtnClick. unbind clears
 * those fields and the listener again.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torsavio.security.antivirus.R;

public class NotificationCleanerActivity_ViewBinding implements Unbinder {
  private NotificationCleanerActivity target;

  private View cleanBtnView;

  public NotificationCleanerActivity_ViewBinding(NotificationCleanerActivity target) {
    // With no view given, lookups start from the window's decor view, so they cover the whole
    // content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public NotificationCleanerActivity_ViewBinding(final NotificationCleanerActivity target,
      View source) {
    this.target = target;

    View view;
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jy, "field 'mRecyclerView'", RecyclerView.class);
    // The button is fetched once for both its field and its click handler, and is kept in
    // cleanBtnView so unbind can remove the listener.
    view = Utils.findRequiredView(source, R.id.ca, "field 'mCleanBtn' and method 'onCleanBtnClick'");
    target.mCleanBtn = Utils.castView(view, R.id.ca, "field 'mCleanBtn'", Button.class);
    cleanBtnView = view;
    // DebouncingOnClickListener ignores further clicks until the first has been handled, so a
    // quick double tap calls onCleanBtnClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCleanBtnClick(v);
      }
    });
    target.mAdContainer = Utils.findRequiredViewAsType(source, R.id.i5, "field 'mAdContainer'", RelativeLayout.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.mx, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  public void unbind() {
    NotificationCleanerActivity target = this.target;
    // Calling unbind twice throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mCleanBtn = null;
    target.mAdContainer = null;
    target.mToolbar = null;

    // Clearing the listener drops the anonymous class's reference to the activity.
    cleanBtnView.setOnClickListener(null);
    cleanBtnView = null;
  }
}
