/*
 * Row holder for the scan-progress list. It binds an icon, a title, a check image and a progress
 * bar, and it tints the check image once when the holder is created.
 */
package com.torsavio.security.antivirus.ui.junkclean.holder;

import android.graphics.PorterDuff;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavio.security.antivirus.R;

public class JunkScanViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.fv) public ImageView mAppIcon;
    @BindView(R.id.mr) public TextView mTitle;
    @BindView(R.id.ph) public ImageView mYesImage;
    @BindView(R.id.jh) public ProgressBar mProgressBar;

    public JunkScanViewHolder(View view) {
        super(view);

        ButterKnife.bind(this, view);

        // The tint is applied in the constructor, so every recycled holder keeps it. SRC_ATOP
        // keeps the drawable's shape and replaces its visible pixels with the color.
        int color = view.getContext().getResources().getColor(R.color.bq);
        mYesImage.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }
}
