/*
 * Holds the four views of one notification row plus the row itself; ButterKnife.bind fills the
 * annotated fields from the inflated item, and rootView carries the tap listener the adapter sets.
 */
package com.torsavio.security.antivirus.ui.notificationcleaner;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavio.security.antivirus.R;

class JunkNotificationViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.iq)
    public ImageView mNotificationIcon;

    @BindView(R.id.iv)
    public TextView mTitleView;

    @BindView(R.id.ip)
    public TextView mContentView;

    @BindView(R.id.iu)
    public TextView mNotificationTime;

    public View rootView;

    public JunkNotificationViewHolder(View itemView) {
        super(itemView);

        this.rootView = itemView;
        ButterKnife.bind(this, itemView);
    }
}
