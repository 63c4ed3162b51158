package com.torsavio.security.antivirus.ui.main.adapter;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.b.ConfiguredApp;

import java.util.List;

/**
 * A grid of configured apps on the menu page: a tap opens the app when it is installed, or else
 * its store page.
 */
public class AppEntryAdapter extends RecyclerView.Adapter<AppEntryAdapter.AppHolder> {
    private final FragmentActivity activity;
    /**
     * Held as given, not copied; changes to the list show only after the adapter is notified.
     */
    private final List<ConfiguredApp> apps;

    public AppEntryAdapter(FragmentActivity activity, List<ConfiguredApp> apps) {
        this.activity = activity;
        this.apps = apps;
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.app_entry_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final ConfiguredApp app = apps.get(position);
        holder.label.setText(app.getTitle());
        // Glide is bound to the activity, so loads stop with it; dontAnimate skips the transition
        // each time a recycled tile is bound.
        Glide.with(activity).load(app.getIconUrl()).dontAnimate().into(holder.icon);
        // The listener is set on every bind because holders are recycled across positions and
        // would otherwise open the previous app.
        holder.itemView.setOnClickListener(v -> open(app.getPackageName()));
    }

    private void open(String packageName) {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(packageName);
        // A null launch intent means the package is not installed or has no launcher entry.
        if (launch == null) {
            launch = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        }
        try {
            activity.startActivity(launch);
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView label;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.entry_icon);
            label = itemView.findViewById(R.id.entry_label);
        }
    }
}
