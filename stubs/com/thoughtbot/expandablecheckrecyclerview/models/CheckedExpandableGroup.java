/*
 * Stand-in for thoughtbot's expandable check RecyclerView library (not served by any registry): a
 * group of checkable children.
 */
package com.thoughtbot.expandablecheckrecyclerview.models;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Holds no checked children, unlike the library's group.
 */
public abstract class CheckedExpandableGroup extends ExpandableGroup {

    public CheckedExpandableGroup(String title, List<?> items) {
        super(title, items);
    }
}
