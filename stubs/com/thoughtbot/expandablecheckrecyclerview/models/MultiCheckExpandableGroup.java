/*
 * Stand-in for thoughtbot's expandable check RecyclerView library (not served by any registry): a
 * group whose children are checked and unchecked independently.
 */
package com.thoughtbot.expandablecheckrecyclerview.models;

import java.util.List;

public class MultiCheckExpandableGroup extends CheckedExpandableGroup {

    public MultiCheckExpandableGroup(String title, List<?> items) {
        super(title, items);
    }
}
