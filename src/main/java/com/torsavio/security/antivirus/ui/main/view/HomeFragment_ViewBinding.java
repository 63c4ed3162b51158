/*
 * Fills the seven annotated view fields of a HomeFragment from its inflated layout and sets them
 * back to null on unbind. HomeFragment receives this object from ButterKnife.bind and keeps it as
 * its Unbinder.
 */
package com.torsavio.security.antivirus.ui.main.view;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.torsavio.security.antivirus.R;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Each lookup throws an exception naming the field when the id is missing or the view has
   * another type, so binding fails outright for a layout that lacks any of these views.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    target.mainAnim = Utils.findRequiredViewAsType(source, R.id.hm, "field 'mainAnim'", LottieAnimationView.class);
    target.tv_status = Utils.findRequiredViewAsType(source, R.id.o4, "field 'tv_status'", TextView.class);
    target.tv_tip = Utils.findRequiredViewAsType(source, R.id.o6, "field 'tv_tip'", TextView.class);
    target.mainAnimContainer = Utils.findRequiredViewAsType(source, R.id.hn, "field 'mainAnimContainer'", FrameLayout.class);
    target.dashContainer = Utils.findRequiredViewAsType(source, R.id.d8, "field 'dashContainer'", RelativeLayout.class);
    target.anim_drawerGuide = Utils.findRequiredViewAsType(source, R.id.ab, "field 'anim_drawerGuide'", LottieAnimationView.class);
    target.guideContainer = Utils.findRequiredViewAsType(source, R.id.f5, "field 'guideContainer'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields are, so a second unbind finds null and throws
    // instead of clearing the fragment again.
    this.target = null;

    target.mainAnim = null;
    target.tv_status = null;
    target.tv_tip = null;
    target.mainAnimContainer = null;
    target.dashContainer = null;
    target.anim_drawerGuide = null;
    target.guideContainer = null;
  }
}
