/*
 * Stand-in for thoughtbot's expandable RecyclerView library (not served by any registry): the group
 * header holder. A click on the row expands or collapses the group; a() is the expand hook, b() the
 * collapse hook, the names the app overrides.
 */
package com.thoughtbot.expandablerecyclerview.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class b extends RecyclerView.ViewHolder {

    /** Told of a click on a group header. */
    public interface OnGroupClickListener {
        void onGroupClick(b holder);
    }

    private OnGroupClickListener listener;
    private boolean expanded;

    public b(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onGroupClick(this);
            }
        });
    }

    public void setOnGroupClickListener(OnGroupClickListener listener) {
        this.listener = listener;
    }

    /** Calls the expand or collapse hook when the shown state changes. */
    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            if (expanded) {
                a();
            } else {
                b();
            }
        }
    }

    public void a() {
    }

    public void b() {
    }
}
