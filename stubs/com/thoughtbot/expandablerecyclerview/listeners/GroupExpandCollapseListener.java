/*
 * Stand-in for thoughtbot's expandable RecyclerView library (not served by any registry):
 * a() is called when a group expands, b() when it collapses.
 */
package com.thoughtbot.expandablerecyclerview.listeners;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

public interface GroupExpandCollapseListener {
    void a(ExpandableGroup group);

    void b(ExpandableGroup group);
}
