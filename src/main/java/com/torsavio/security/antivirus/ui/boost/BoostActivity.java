/*
 * Runs the boost screen as the view of two presenters. The scan presenter fills apps one at a
 * time; when it finishes, the list is sorted and the header, summary and button are set. A tap on
 * the button hands the chosen apps to the scan presenter and asks the saver presenter to stop
 * them. When the stop is reported as finished, the result page opens and the screen closes. apps
 * is the one list the adapter shows, and the selection lives on its RunningAppInfo objects.
 */
package com.torsavio.security.antivirus.ui.boost;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.ui.boost.contract.AppScanContract;
import com.torsavio.security.antivirus.ui.boost.contract.SaverContract;
import com.torsavio.security.antivirus.ui.boost.presenter.AppScanPresenterImpl;
import com.torsavio.security.antivirus.ui.boost.presenter.SaverPresenterImpl;
import com.torsavio.security.antivirus.utils.FormatUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Phone boost: lists the running apps the memory scan finds (all chosen), stops the chosen ones
 * and opens the result page with the memory freed.
 */
public class BoostActivity extends ToolBarActivity implements AppScanContract.AppScanView,
        SaverContract.SaverView, View.OnClickListener {

    /**
     * Protected, like the views below, so a subclass can reuse the flow and change the header,
     * title or button text.
     */
    protected final AppScanContract.AppScanPresenter scanPresenter = new AppScanPresenterImpl();
    protected final SaverContract.SaverPresenter saverPresenter = new SaverPresenterImpl();
    /**
     * Backs the adapter; the list itself changes only in the scan callbacks.
     */
    protected final List<RunningAppInfo> apps = new ArrayList<>();
    protected TextView headerText;
    protected TextView summaryText;
    protected Button boostButton;
    private RecyclerView.Adapter<AppHolder> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        setupToolbar(findViewById(R.id.mx), getString(R.string.a9));
        headerText = findViewById(R.id.boost_header);
        summaryText = findViewById(R.id.boost_summary);
        boostButton = findViewById(R.id.boost_button);
        boostButton.setOnClickListener(this);
        RecyclerView list = findViewById(R.id.boost_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppAdapter();
        list.setAdapter(adapter);

        // The saver presenter is attached before the scan starts, so it already has this view if
        // the scan ends at once and the button is tapped.
        saverPresenter.attachView(this);
        // attaching starts the scan
        scanPresenter.attachView(this);
    }

    @Override
    protected void onDestroy() {
        scanPresenter.detachView();
        saverPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void showScanStart() {
        // Each new scan starts from an empty list.
        apps.clear();
        adapter.notifyDataSetChanged();
        summaryText.setText(R.string.boost_scanning);
    }

    @Override
    public void showScanningApp(RunningAppInfo appInfo) {
        apps.add(appInfo);
        // Only the new row is inserted, at the last index: the third app goes to position 2.
        adapter.notifyItemInserted(apps.size() - 1);
    }

    @Override
    public void showScanFinished() {
        // Sorted by RunningAppInfo's own order; any position may move, so the whole list is
        // redrawn.
        Collections.sort(apps);
        adapter.notifyDataSetChanged();
        showHeader();
        summaryText.setText(getString(R.string.boost_found, apps.size()));
        enableBoostButton();
    }

    /** The button works while at least one app is chosen. */
    protected void enableBoostButton() {
        // No early exit: the loop ORs every selection, and an empty list leaves the button off.
        boolean chosen = false;
        for (RunningAppInfo app : apps) {
            chosen |= app.isSelected();
        }
        boostButton.setEnabled(chosen);
    }

    /** The memory the found apps use. */
    protected void showHeader() {
        long total = 0;
        for (RunningAppInfo app : apps) {
            total += app.memSize;
        }
        // memSize is taken as KiB: a total of 150,000 becomes 153,600,000 bytes before formatting.
        headerText.setText(FormatUtils.formatBytesLocalized(this, total * 1024));
    }

    @Override
    public void onClick(View v) {
        List<RunningAppInfo> chosen = new ArrayList<>();
        for (RunningAppInfo app : apps) {
            if (app.isSelected()) {
                chosen.add(app);
            }
        }
        // Turned off at once, so a second tap cannot start a second boost.
        boostButton.setEnabled(false);
        // The chosen list goes to the scan presenter before the saver is asked to stop the apps.
        scanPresenter.setBoostApps(chosen);
        saverPresenter.killSelectedApps(this);
    }

    @Override
    public void showBoostStart() {
        summaryText.setText(R.string.boost_stopping);
    }

    @Override
    public void showBoostFinished() {
        // The scan presenter is told first, then the result page opens, then this screen closes.
        scanPresenter.finishBoost();
        saverPresenter.openCleanResult(this);
        finish();
    }

    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final TextView size;
        final CheckBox check;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.boost_app_icon);
            name = itemView.findViewById(R.id.boost_app_name);
            size = itemView.findViewById(R.id.boost_app_size);
            check = itemView.findViewById(R.id.boost_app_check);
        }
    }

    private class AppAdapter extends RecyclerView.Adapter<AppHolder> {
        @Override
        public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            final AppHolder holder = new AppHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_boost_app, parent, false));
            // Set once per holder; the position is read at tap time because a holder is rebound to
            // other rows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RunningAppInfo app = apps.get(holder.getAdapterPosition());
                    app.setSelected(!app.isSelected());
                    // The check box is set directly, with no rebind of the row.
                    holder.check.setChecked(app.isSelected());
                    enableBoostButton();
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(AppHolder holder, int position) {
            RunningAppInfo app = apps.get(position);
            app.loadIcon(holder.icon);
            holder.name.setText(app.appName);
            // 1024L makes the product a long before formatting.
            holder.size.setText(FormatUtils.formatBytesLocalized(BoostActivity.this, app.memSize * 1024L));
            holder.check.setChecked(app.isSelected());
        }

        @Override
        public int getItemCount() {
            return apps.size();
        }
    }
}
