/*
 * Child row holder for the expandable junk scan result list. The constructor uses ButterKnife to
 * bind the icon, name, size and check box views, and a() returns the bound check box as the row's
 * Checkable.
 */
package com.torsavio.security.antivirus.ui.junkclean.holder;

import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavio.security.antivirus.R;
import com.thoughtbot.expandablecheckrecyclerview.b.a_2;

public class JunkScanResultChildViewHolder extends a_2 {

    @BindView(R.id.gr) public ImageView mJunkIcon;
    @BindView(R.id.gs) public TextView mJunkName;
    @BindView(R.id.gu) public TextView mJunkSize;
    @BindView(R.id.c6) public AppCompatCheckBox mCheckBox;

    public JunkScanResultChildViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    /**
     * Returns the check box that ButterKnife bound into mCheckBox, so it gives null once the
     * binding's unbind() has cleared that field.
     */
    @Override public Checkable a() {
        return mCheckBox;
    }
}
