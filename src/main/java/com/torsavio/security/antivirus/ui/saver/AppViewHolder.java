/*
 * Holds the icon, title and checkbox of one app row, looked up once when the row view is created,
 * so that binding only sets their contents.
 */
package com.torsavio.security.antivirus.ui.saver;

import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public ImageView iconView;
    public TextView titleView;
    public AppCompatCheckBox checkBox;

    public AppViewHolder(View itemView) {
        super(itemView);

        iconView = itemView.findViewById(R.id.ae);
        titleView = itemView.findViewById(R.id.af);
        checkBox = itemView.findViewById(R.id.c8);
    }
}
