/*
 * Binds a list of CommLockInfo records to rows of lock_app_item, each showing the app's name, its
 * icon and a switch that is on while the app is locked. Flipping a switch writes the inverse into
 * the record's setUnLock flag and saves the record at once, matched by package name. setData
 * replaces the whole list and redraws every row.
 */
package com.torsavio.security.antivirus.ui.applock.adapter;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.applock.databases.bean.CommLockInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per app: icon, name and a switch that locks it. The switch stores the app's lock state.
 */
public class LockInfoAdapter extends RecyclerView.Adapter<LockInfoAdapter.ViewHolder> {
    private final Context context;
    /**
     * Starts empty so getItemCount returns 0 before setData is called; setData keeps the caller's
     * list itself, not a copy, and the list must not be null.
     */
    private List<CommLockInfo> data = new ArrayList<>();

    public LockInfoAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<CommLockInfo> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.lock_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        CommLockInfo info = data.get(position);
        holder.name.setText(info.getAppName());
        try {
            // A package that is not installed throws NameNotFoundException, and the row falls back
            // to a bundled image.
            holder.icon.setImageDrawable(context.getPackageManager().getApplicationIcon(info.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            holder.icon.setImageResource(R.mipmap.ai);
        }
        // A recycled holder still carries the listener of the row it showed before; clearing it
        // first keeps setChecked from writing this row's state into that earlier record.
        holder.lockSwitch.setOnCheckedChangeListener(null);
        // Checked means locked: setUnLock true, the default for new records, shows the switch off.
        holder.lockSwitch.setChecked(!info.isSetUnLock());
        holder.lockSwitch.setOnCheckedChangeListener((button, checked) -> {
            info.setSetUnLock(!checked);
            // Updates the stored row whose packageName matches this one, or inserts a new row when
            // none does.
            info.saveOrUpdate("packageName = ?", info.getPackageName());
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final SwitchCompat lockSwitch;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.lock_app_icon);
            name = itemView.findViewById(R.id.lock_app_name);
            lockSwitch = itemView.findViewById(R.id.lock_app_switch);
        }
    }
}
