/*
 * Expandable group for the scan results. It keeps its junk items both in the base group and in
 * junkItems, sums their sizes, and reports whether every child is selected, alongside its own
 * separate checked flag.
 */
package com.torsavio.security.antivirus.ui.junkclean.item;

import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.thoughtbot.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import java.util.List;

public class MultiCheckJunkScanResultItem extends MultiCheckExpandableGroup {

    public final List<JunkItem> junkItems;

    /**
     * Independent of the children: setChecked does not change any item, and isAllChecked does not
     * read this flag.
     */
    public boolean checked = false;

    public MultiCheckJunkScanResultItem(String title, List<JunkItem> items) {
        super(title, items);
        junkItems = items;
    }

    /**
     * The sum is kept in a long; an empty group totals 0.
     */
    public long getTotalSize() {
        long total = 0;
        for (JunkItem child : junkItems) {
            total += child.getSize();
        }
        return total;
    }

    /**
     * Stops at the first unselected child. An empty list gives true because the loop never runs.
     */
    public boolean isAllChecked() {
        boolean allChecked = true;
        for (JunkItem child : junkItems) {
            if (!child.isSelected()) {
                allChecked = false;
                break;
            }
        }
        return allChecked;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean isChecked) {
        this.checked = isChecked;
    }
}
