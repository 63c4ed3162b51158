/*
 * Binds the junk scan results to an expandable, checkable RecyclerView, with one group row per
 * MultiCheckJunkScanResultItem and one child row per JunkItem. Checkbox clicks write straight into
 * the JunkItem selected flags. Each click then refreshes the affected rows and calls the
 * OnCheckChangedListener so the owner can recompute totals. The group's own checked flag is set
 * only by the two callbacks registered in the constructor, and the group click handler refreshes
 * child rows only while that flag is true.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscanresult;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.ui.junkclean.holder.JunkScanResultChildViewHolder;
import com.torsavio.security.antivirus.ui.junkclean.holder.JunkScanResultGroupViewHolder;
import com.torsavio.security.antivirus.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.torsavio.security.antivirus.utils.FormatUtils;
import com.thoughtbot.expandablecheckrecyclerview.CheckableChildRecyclerViewAdapter;
import com.thoughtbot.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.thoughtbot.expandablerecyclerview.listeners.GroupExpandCollapseListener;
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

import org.litepal.LitePalApplication;

public class JunkScanResultAdapter extends CheckableChildRecyclerViewAdapter<JunkScanResultGroupViewHolder,
        JunkScanResultChildViewHolder> {
    private static final String TAG = "a";

    /**
     * Called after every child or group checkbox click with no null check, so setListener must run
     * before the first click.
     */
    private OnCheckChangedListener listener;

    public JunkScanResultAdapter(List<MultiCheckJunkScanResultItem> itemList) {
        super(itemList);
        // These callbacks are the only writers of the group's checked flag shown here: a sets it
        // true and b sets it false.
        setOnGroupExpandCollapseListener(new GroupExpandCollapseListener() {
            @Override
            public void a(ExpandableGroup group) {
                ((MultiCheckJunkScanResultItem) group).setChecked(true);
            }

            @Override
            public void b(ExpandableGroup group) {
                ((MultiCheckJunkScanResultItem) group).setChecked(false);
            }
        });
    }

    @Override
    public void a(int positionStart, int itemCount) {

    }

    public void setListener(OnCheckChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public JunkScanResultChildViewHolder c(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.cd, parent, false);
        return new JunkScanResultChildViewHolder(view);
    }

    @Override
    public void onBindCheckChildViewHolder(final JunkScanResultChildViewHolder holder, final int flatPosition,
                                    final CheckedExpandableGroup group, final int childIndex) {
        final JunkItem item = (JunkItem) group.e().get(childIndex);
        item.loadIcon(holder.mJunkIcon);
        holder.mJunkName.setText(item.getName());
        // Uses the application context held by LitePal, while the group row formats with its
        // holder's context.
        holder.mJunkSize.setText(FormatUtils.formatBytesLocalized(LitePalApplication.getContext(), item.getSize()));
        // A click listener is used rather than a check-change listener, so setting the state while
        // rebinding a recycled holder triggers nothing; the listener is replaced on every bind.
        holder.mCheckBox.setChecked(item.isSelected());
        holder.mCheckBox.setOnClickListener(v -> {
            Log.d(TAG, "flatPosition:" +flatPosition + ", childIndex:" + childIndex);
            // By the time onClick runs, the CheckBox has already toggled, so isChecked gives the
            // new state.
            item.setSelected(holder.mCheckBox.isChecked());
            // Targets the row childIndex + 1 above this child, which is the group row when
            // children follow it directly. For example, flat position 7 with childIndex 2 gives
            // row 4, so that row's all-checked box is redrawn.
            notifyItemChanged(flatPosition - childIndex - 1, new Object());
            listener.onChanged();
        });
    }

    @Override
    public JunkScanResultGroupViewHolder d(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ce, parent, false);
        return new JunkScanResultGroupViewHolder(view);
    }

    @Override
    public void onBindGroupViewHolder(final JunkScanResultGroupViewHolder holder, final int flatPosition,
                                    final ExpandableGroup group) {
        final MultiCheckJunkScanResultItem item = (MultiCheckJunkScanResultItem) group;
        holder.mJunkTypeName.setText(item.d());
        holder.mJunkItemCount.setText(holder.itemView.getContext().getString(R.string.f3, item.f()));
        holder.mTotalSize.setText(FormatUtils.formatBytesLocalized(holder.itemView.getContext(),
                item.getTotalSize()));
        holder.mCheckBox.setChecked(item.isAllChecked());
        holder.mCheckBox.setOnClickListener(v -> {
            // Copies the group box's new state onto every child in the group.
            for (JunkItem junkItem : item.junkItems) {
                junkItem.setSelected(holder.mCheckBox.isChecked());
            }
            // Child rows are redrawn only while the group's flag is true; otherwise only the
            // listener hears about the click.
            if (item.isChecked()) {
                notifyItemRangeChanged(flatPosition + 1, item.f(), new Object());
            }
            listener.onChanged();
        });
    }

    public interface OnCheckChangedListener {
        void onChanged();
    }
}
