/*
 * Stand-in for thoughtbot's expandable check RecyclerView library (not served by any registry): a
 * RecyclerView adapter over groups of checkable children. Each group is one header row followed,
 * while it is expanded, by one row per child. c() = onCreateCheckChildViewHolder,
 * d() = onCreateGroupViewHolder and a(int, int) = updateChildrenCheckState are the names the app
 * overrides.
 */
package com.thoughtbot.expandablecheckrecyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.thoughtbot.expandablecheckrecyclerview.b.a_2;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.b.b;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

/**
 * Maps each flat position to a group header or, while that group is expanded, one of its children;
 * a header click flips the group's flag, redraws the header and inserts or removes the child rows.
 * Expansion lives only in this array, which this stub never saves or restores, unlike the
 * library's adapter, which offers onSaveInstanceState and onRestoreInstanceState for it.
 */
public abstract class CheckableChildRecyclerViewAdapter<GVH extends b, CCVH extends a_2>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_CHILD = 2;

    private final List<? extends CheckedExpandableGroup> groups;
    private final boolean[] expanded;
    private GroupExpandCollapseListener expandCollapseListener;

    public CheckableChildRecyclerViewAdapter(List<? extends CheckedExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public void setOnGroupExpandCollapseListener(GroupExpandCollapseListener listener) {
        this.expandCollapseListener = listener;
    }

    public abstract CCVH c(ViewGroup parent, int viewType);

    public abstract GVH d(ViewGroup parent, int viewType);

    public abstract void onBindCheckChildViewHolder(CCVH holder, int flatPosition,
                                                    CheckedExpandableGroup group, int childIndex);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    /** Redraws the children of a group. */
    public void a(int firstChildFlatPosition, int childCount) {
        notifyItemRangeChanged(firstChildFlatPosition, childCount);
    }

    @Override
    public int getItemCount() {
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            count += 1 + (expanded[i] ? groups.get(i).f() : 0);
        }
        return count;
    }

    /** {group index, child index or -1 for the header} of a flat position. */
    private int[] locate(int flatPosition) {
        int position = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int children = expanded[i] ? groups.get(i).f() : 0;
            if (position < children) {
                return new int[]{i, position};
            }
            position -= children;
        }
        throw new IndexOutOfBoundsException("flat position " + flatPosition);
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_GROUP) {
            GVH holder = d(parent, viewType);
            holder.setOnGroupClickListener(this::toggleGroup);
            return holder;
        }
        return c(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] at = locate(position);
        CheckedExpandableGroup group = groups.get(at[0]);
        if (at[1] < 0) {
            GVH groupHolder = (GVH) holder;
            onBindGroupViewHolder(groupHolder, position, group);
            groupHolder.setExpanded(expanded[at[0]]);
        } else {
            onBindCheckChildViewHolder((CCVH) holder, position, group, at[1]);
        }
    }

    private void toggleGroup(b holder) {
        int flatPosition = holder.getAdapterPosition();
        if (flatPosition == RecyclerView.NO_POSITION) {
            return;
        }
        int index = locate(flatPosition)[0];
        ExpandableGroup group = groups.get(index);
        expanded[index] = !expanded[index];
        holder.setExpanded(expanded[index]);
        notifyItemChanged(flatPosition);
        if (expanded[index]) {
            notifyItemRangeInserted(flatPosition + 1, group.f());
            if (expandCollapseListener != null) {
                expandCollapseListener.a(group);
            }
        } else {
            notifyItemRangeRemoved(flatPosition + 1, group.f());
            if (expandCollapseListener != null) {
                expandCollapseListener.b(group);
            }
        }
    }
}
