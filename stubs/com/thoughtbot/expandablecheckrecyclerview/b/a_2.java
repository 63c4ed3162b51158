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

    /** Told when a click on the row changed the child's checked state. */
    public interface OnChildCheckedListener {
        void onChildCheckChanged(int flatPosition, boolean checked);
    }

    private OnChildCheckedListener listener;

    public a_2(View itemView) {
        super(itemView);
        itemView.setOnClickListener(v -> {
            Checkable checkable = a();
            checkable.toggle();
            if (listener != null) {
                listener.onChildCheckChanged(getAdapterPosition(), checkable.isChecked());
            }
        });
    }

    public void setOnChildCheckedListener(OnChildCheckedListener listener) {
        this.listener = listener;
    }

    public void bindChecked(boolean checked) {
        a().setChecked(checked);
    }

    public abstract Checkable a();
}
