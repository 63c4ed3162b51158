/*
 * Stand-in for thoughtbot's expandable RecyclerView library (not served by any registry): a titled
 * group of child items. d() = getTitle, e() = getItems, f() = getItemCount, the names the app calls.
 */
package com.thoughtbot.expandablerecyclerview.models;

import java.util.List;

public class ExpandableGroup {
    private final String title;
    private final List<?> items;

    public ExpandableGroup(String title, List<?> items) {
        this.title = title;
        this.items = items;
    }

    public String d() {
        return title;
    }

    public List<?> e() {
        return items;
    }

    public int f() {
        return items == null ? 0 : items.size();
    }
}
