/*
 * Stand-in for thoughtbot's expandable check RecyclerView library (not served by any registry): a
 * group that keeps a checked state per child.
 */
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public abstract class CheckedExpandableGroup extends ExpandableGroup {
    protected final boolean[] selectedChildren;

    public CheckedExpandableGroup(String title, List<?> items) {
        super(title, items);
        selectedChildren = new boolean[f()];
    }

    public boolean isChildChecked(int childIndex) {
        return childIndex < selectedChildren.length && selectedChildren[childIndex];
    }

    public abstract void onChildClicked(int childIndex, boolean checked);
}
