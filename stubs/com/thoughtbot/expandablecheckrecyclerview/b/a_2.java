/*
 * Stand-in for thoughtbot's expandable check RecyclerView library (not served by any registry): the
 * checkable child holder. a() = getCheckable, the name the app overrides; a click on the row
 * toggles it.
 */
package com.thoughtbot.expandablecheckrecyclerview.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Checkable;

public abstract class a_2 extends RecyclerView.ViewHolder {

    public a_2(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> a().toggle());
    }

    public abstract Checkable a();
}
