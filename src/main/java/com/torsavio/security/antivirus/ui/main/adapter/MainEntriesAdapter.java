/*
 * Shows each configured function as a tile with its name and a remote icon, and routes a tap
 * through Router.open using that same name. The label therefore doubles as the routing key: a
 * function whose name matches no Router case still shows a tile but opens nothing.
 */
package com.torsavio.security.antivirus.ui.main.adapter;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.Router;
import com.torsavio.security.antivirus.ui.main.b.MainEntryConfig;

import java.util.List;

/**
 * The home grid: one tile per configured function; a tap opens the function's screen.
 */
public class MainEntriesAdapter extends RecyclerView.Adapter<MainEntriesAdapter.EntryHolder> {
    private final FragmentActivity activity;
    /**
     * May be null; getItemCount treats that as an empty grid.
     */
    private final List<MainEntryConfig.Function> functions;

    public MainEntriesAdapter(FragmentActivity activity, List<MainEntryConfig.Function> functions) {
        this.activity = activity;
        this.functions = functions;
    }

    @Override
    public EntryHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.main_entry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(EntryHolder holder, int position) {
        final MainEntryConfig.Function function = functions.get(position);
        holder.label.setText(function.getFunction());
        // Glide ties the load to the activity's lifecycle.
        Glide.with(activity).load(function.getIconUrl()).dontAnimate().into(holder.icon);
        // The listener is replaced on each bind so a recycled tile opens the function it now
        // shows.
        holder.itemView.setOnClickListener(v -> Router.open(activity, function.getFunction()));
    }

    @Override
    public int getItemCount() {
        return functions == null ? 0 : functions.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        EntryHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.entry_icon);
            label = itemView.findViewById(R.id.entry_label);
        }
    }
}
