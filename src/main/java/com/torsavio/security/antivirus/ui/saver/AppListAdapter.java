/*
 * Shows battery-using apps as checkable rows, with every row selected at the start. The choices
 * live in a boolean array that runs parallel to the item list. A row click flips both the checkbox
 * and its array slot, then recounts the slots and reports the total to the listener. estimateBoost
 * and getSelectedItems read that same array.
 */
package com.torsavio.security.antivirus.ui.saver;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.torsavio.security.antivirus.R;

import java.util.ArrayList;
import java.util.List;

// 电池使用应用列表适配器
public class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface SelectionListener {
        void onSelectionChanged(int selected);
    }

    private List<SaverItem> items;
    /**
     * Slot i belongs to items.get(i); the array is sized once in the constructor from the list's
     * length.
     */
    private boolean[] selected;
    private SelectionListener selectionListener;

    public AppListAdapter(List<SaverItem> items) {
        this.items = items;

        selected = new boolean[items.size()];

        for (int i = 0; i < items.size(); i++) {
            selected[i] = true;
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;

        // Reports the array length at once, which equals the selected count while every slot still
        // holds its initial true.
        selectionListener.onSelectionChanged(selected.length);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return new AppViewHolder(inflater.inflate(R.layout.cb, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, final int position) {
        final AppViewHolder holder = (AppViewHolder) vh;

        SaverItem item = items.get(position);
        holder.iconView.setImageDrawable(item.getIcon());
        holder.titleView.setText(item.getTitle());

        // Restores the stored choice, so a recycled row does not keep the check state of the row
        // it showed before.
        holder.checkBox.setChecked(selected[position]);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.checkBox.toggle();
                selected[position] = holder.checkBox.isChecked();

                if (selectionListener == null) return;

                // Scans the whole array on each click; for example, 3 rows with one unchecked
                // report 2.
                int count = 0;
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) count++;
                }

                selectionListener.onSelectionChanged(count);
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public int estimateBoost() {
        double boostMinute = 0;

        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                // Each selected item adds estimate × 0.01 × 360, for example an estimate of 5 adds
                // 18 minutes.
                boostMinute += items.get(i).getEstimate() * 0.01 * 360.0;
            }
        }

        // Truncates to whole minutes with a floor of 1, so an empty selection or a total under one
        // minute still reports 1.
        return Math.max(1, (int) boostMinute);
    }

    public List<SaverItem> getSelectedItems() {
        List<SaverItem> selectedItems = new ArrayList<>();

        for (int i = 0; i < items.size(); i++) {
            if (selected[i]) {
                selectedItems.add(items.get(i));
            }
        }

        return selectedItems;
    }
}
