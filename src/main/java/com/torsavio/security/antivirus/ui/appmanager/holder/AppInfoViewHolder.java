package com.torsavio.security.antivirus.ui.appmanager.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.appmanager.data.AppInfo;

/**
 * One row of the app list (layout c9): icon, name, size or a spinner while it is computed, install
 * date and the selection check box.
 */
public class AppInfoViewHolder extends RecyclerView.ViewHolder {
    public AppInfo entry;
    public TextView mTitle;
    public ImageView mAppIcon;
    public TextView mSize;
    public View mProgressBar;
    public TextView mDate;
    public CompoundButton checkBox;

    /**
     * Views are looked up once here, and a reused row keeps them when it is bound again.
     */
    public AppInfoViewHolder(View itemView) {
        super(itemView);
        mTitle = itemView.findViewById(R.id.app_title);
        mAppIcon = itemView.findViewById(R.id.app_icon);
        mSize = itemView.findViewById(R.id.app_size);
        mProgressBar = itemView.findViewById(R.id.app_size_progress);
        mDate = itemView.findViewById(R.id.app_date);
        checkBox = itemView.findViewById(R.id.app_check);
    }

    /**
     * Only sets the text. Showing or hiding mProgressBar is left to the caller.
     */
    public void setSizeText(String sizeText) {
        mSize.setText(sizeText);
    }
}
