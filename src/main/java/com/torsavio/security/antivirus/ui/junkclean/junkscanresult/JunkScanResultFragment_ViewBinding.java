/*
 * Connects the fragment's @BindView fields and @OnClick method to views in the inflated layout.
 * The constructor looks up each required view by id and type, assigns it to the fragment, and
 * wires the clean button to onCleanClick. unbind reverses this exactly once, nulling the fields
 * and removing the click listener from the button it kept.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscanresult;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.torsavio.security.antivirus.R;

public class JunkScanResultFragment_ViewBinding implements Unbinder {
    private JunkScanResultFragment target;
    /**
     * Kept so unbind can remove the click listener set on it.
     */
    private View cleanButton;

    public JunkScanResultFragment_ViewBinding(final JunkScanResultFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws if the id is absent or the view has another type, naming
        // the field in its message.
        target.mJunkSizeTextView = Utils.findRequiredViewAsType(source, R.id.fb, "field 'mJunkSizeTextView'", TextView.class);
        target.mJunkSizeUnitTextView = Utils.findRequiredViewAsType(source, R.id.fc, "field 'mJunkSizeUnitTextView'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.jx, "field 'mRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.dr, "field 'mJunkCleanBtn' and method 'onCleanClick'");
        target.mJunkCleanBtn = Utils.castView(view, R.id.dr, "field 'mJunkCleanBtn'", TextView.class);
        cleanButton = view;
        // The debouncing listener ignores further clicks until the current one has been handled,
        // so a quick double tap starts one clean.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCleanClick(v);
            }
        });
        target.mHeaderContainer = Utils.findRequiredViewAsType(source, R.id.fa, "field 'mHeaderContainer'", RelativeLayout.class);
        target.mCleanAnim = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mCleanAnim'", LottieAnimationView.class);
    }

    @Override
    public void unbind() {
        JunkScanResultFragment target = this.target;
        // A second unbind throws, since the first clears target just below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mJunkSizeTextView = null;
        target.mJunkSizeUnitTextView = null;
        target.mRecyclerView = null;
        target.mJunkCleanBtn = null;
        target.mHeaderContainer = null;
        target.mCleanAnim = null;

        cleanButton.setOnClickListener(null);
        cleanButton = null;
    }
}
