/*
 * Shows the installed-app list in a RecyclerView, backed by an AppSession that the constructor
 * obtains from the AppInfoLoader. The session calls back here (onLoadEntriesCompleted,
 * onAllSizesComputed, onPackageSizeChanged), and the adapter either rebuilds the whole list with
 * SYSTEM_FILTER and the comparator for the current sortMode, or redraws one row. Selection state
 * lives in the shared AppListManager: row checkboxes write to it, and its listener callbacks come
 * back here to redraw the touched row. The host drives the lifecycle: onResume resumes the session
 * and registers with AppListManager, onPause pauses the session, and onDestroy removes the session
 * and the listener.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.appmanager.callback.AppFilter;
import com.torsavio.security.antivirus.ui.appmanager.callback.AppItemClickListener;
import com.torsavio.security.antivirus.ui.appmanager.callback.AppListView;
import com.torsavio.security.antivirus.ui.appmanager.callback.AppLoadListener;
import com.torsavio.security.antivirus.ui.appmanager.callback.PackageStateListener;
import com.torsavio.security.antivirus.ui.appmanager.callback.SessionCallback;
import com.torsavio.security.antivirus.ui.appmanager.data.AppComparators;
import com.torsavio.security.antivirus.ui.appmanager.data.AppInfo;
import com.torsavio.security.antivirus.ui.appmanager.data.AppInfoLoader;
import com.torsavio.security.antivirus.ui.appmanager.data.AppListManager;
import com.torsavio.security.antivirus.ui.appmanager.data.AppSession;
import com.torsavio.security.antivirus.ui.appmanager.data.AppSortMode;
import com.torsavio.security.antivirus.ui.appmanager.holder.AppInfoViewHolder;
import com.torsavio.security.antivirus.utils.PermissionUtils;
import com.torsavio.security.antivirus.utils.Logger;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class AppListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements PackageStateListener, SessionCallback {
    private AppSortMode initialSort = AppSortMode.SORT_INVALID;
    /**
     * Sort order used by rebuildList; the first onResume overwrites it with the mode it is given.
     */
    private AppSortMode sortMode = AppSortMode.SORT_DATE;

    /**
     * Rows currently shown. It may be null, in which case getItemCount reports 0. rebuildList and
     * updateEntries replace it wholesale, and sortByFrequency reorders it in place.
     */
    private ArrayList<AppInfo> entries;

    private final AppInfoLoader infoLoader;
    private final AppManagerActivity activity;
    private final AppSession session;

    private AppListView changeListener;

    /**
     * Tells the first onResume (resume the session and force a rebuild) apart from later ones
     * (only setSortMode); onPause clears it.
     */
    private boolean resumed;

    private AppItemClickListener clickListener;
    private AppLoadListener loadListener;

    /**
     * Set once the session reports that all entries are loaded; until then rebuildList refuses to
     * run over an empty list.
     */
    private boolean entriesLoaded;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createAppViewHolder(parent, viewType);
    }

    public AppListAdapter(final AppInfoLoader infoLoader, final AppManagerActivity activity,
                          AppSortMode sortMode, final AppListView changeListener) {
        this.infoLoader = infoLoader;
        // The session is created with this adapter as its SessionCallback, so its load and size
        // events arrive here; the loader also marks it active.
        session = infoLoader.newSession(this);
        initialSort = sortMode;
        this.activity = activity;
        // Starting rows come straight from the session, unfiltered and unsorted, until the first
        // rebuild replaces them.
        entries = session.getAllEntries();
        this.changeListener = changeListener;
    }

    public void setClickListener(AppItemClickListener listener) {
        this.clickListener = listener;
    }

    public void setLoadListener(AppLoadListener listener) {
        this.loadListener = listener;
    }

    public AppInfoViewHolder createAppViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.c9, parent, false);
        return new AppInfoViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return entries != null ? entries.size() : 0;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof AppInfoViewHolder) {
            AppInfoViewHolder viewHolder = (AppInfoViewHolder) holder;
            final AppInfo appInfo = entries.get(position);
            Logger.info("AppListAdapter", "entry---------------->" + appInfo);
            // Locks the entry because loadEntryIcon locks the same object while it fills icon and
            // installed, so label, icon and size are read together. The lock is reentrant, so the
            // nested call below does not block.
            synchronized (appInfo) {
                viewHolder.entry = appInfo;
                if (appInfo.label != null) {
                    viewHolder.mTitle.setText(appInfo.label);
                }

                // Icons are loaded lazily on the binding thread, so the first bind of a row pays
                // the load cost and later binds take the fast path.
                infoLoader.loadEntryIcon(appInfo);

                if (appInfo.icon != null) {
                    viewHolder.mAppIcon.setImageDrawable(appInfo.icon);
                }

                // The size cell has four states, checked in this order: error text; hidden on
                // Android O and later without usage-stats access; the computed size; or a spinner
                // while the size is still unknown. An error therefore wins over the permission
                // check.
                if (appInfo.sizeError != null) {
                    viewHolder.setSizeText("Invalid Size");
                    viewHolder.mProgressBar.setVisibility(View.GONE);
                    viewHolder.mSize.setVisibility(View.VISIBLE);

                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.hasUsageStatsAccessLegacy(activity)) {
                    viewHolder.mProgressBar.setVisibility(View.GONE);
                    viewHolder.mSize.setVisibility(View.GONE);
                } else if (appInfo.sizeText != null) {
                    viewHolder.setSizeText(appInfo.sizeText);
                    viewHolder.mProgressBar.setVisibility(View.GONE);
                    viewHolder.mSize.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.mProgressBar.setVisibility(View.VISIBLE);
                    viewHolder.mSize.setVisibility(View.GONE);
                }

                viewHolder.mDate.setText(appInfo.dateText);
                // The old listener is cleared first, because a recycled holder still carries the
                // listener of its previous package, and setChecked below would otherwise select or
                // deselect that package.
                viewHolder.checkBox.setOnCheckedChangeListener(null);
                // The checkbox mirrors AppListManager, and setChecked is called only when the
                // state differs.
                if (AppListManager.getInstance(activity).isSelected(appInfo.appInfo.packageName)) {
                    if (!viewHolder.checkBox.isChecked()) {
                        viewHolder.checkBox.setChecked(true);
                    }
                } else {
                    if (viewHolder.checkBox.isChecked()) {
                        viewHolder.checkBox.setChecked(false);
                    }
                }

                // Checking a box calls selectPackage, which notifies every listener, this adapter
                // included, so refreshPackage then redraws this row.
                viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                        Context context = compoundButton.getContext();
                        if (context != null && appInfo != null && appInfo.appInfo != null) {
                            if (isChecked) {
                                AppListManager.getInstance(context).selectPackage(appInfo.appInfo.packageName);
                            } else {
                                AppListManager.getInstance(context).deselectPackage(appInfo.appInfo.packageName);
                            }
                        }
                    }
                });

                // clickListener is read at click time, so a listener set after binding still
                // receives clicks.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (clickListener != null) {
                            Logger.info("AppListAdapter", "onclick----------entry--------> " + appInfo);
                            clickListener.onItemClick(appInfo);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateEntries(ArrayList<AppInfo> entries) {
        // Replaces the whole list and redraws every row; no diff is computed.
        this.entries = entries;
        notifyDataSetChanged();
    }

    @Override
    public void onLoadStarted() {
    }

    @Override
    public void onLoadEntriesCompleted() {
        Logger.info("AppListAdapter", "onLoadEntriesCompleted");
        // The flag is set before rebuilding so the empty-list guard in rebuildList lets this
        // rebuild through. The rebuild is not forced, so a null result keeps the current rows, and
        // only then is loadListener told.
        entriesLoaded = true;
        rebuildList(false);
        if (loadListener != null) {
            loadListener.onLoadCompleted();
        }
    }

    @Override
    public void onRunningChanged(boolean runningChanged) {
    }

    @Override
    public void onReset() {
    }

    @Override
    public void onPackageSizeChanged(String packageName) {
        Logger.info("AppListAdapter", "onPackageSizeChanged...");
        refreshPackage(packageName);
    }

    @Override
    public void onAllSizesComputed() {
        Logger.info("AppListAdapter", "onAllSizesComputed");
        // The list is rebuilt first, then launch counts are loaded (this only does work under
        // SORT_FREQUENCY, where it re-sorts), then everything is redrawn.
        rebuildList(false);
        loadLaunchCounts();
        notifyDataSetChanged();
    }

    @Override
    public void onPackageSelected(String packageName) {
        refreshPackage(packageName);
    }

    @Override
    public void onPackageDeselected(String packageName) {
        refreshPackage(packageName);
    }

    @Override
    public void onPackageRemoved(String packageName) {
        refreshPackage(packageName);
    }

    /**
     * Scans linearly for the package's position and notifies that one row with the package name as
     * payload, then tells changeListener. For example, with entries [a, b, c] and "b", it calls
     * notifyItemChanged(1, "b"). If no entry matches, no row is notified, but changeListener still
     * runs.
     */
    private void refreshPackage(String packageName) {
        if (entries == null) {
            return;
        }
        int pos = 0;
        for (AppInfo appInfo : entries) {
            if (packageName == null || appInfo == null || appInfo.appInfo == null) {
                notifyItemRemoved(pos);
                return;
            }
            if (appInfo.appInfo.packageName.equals(packageName)) {
                notifyItemChanged(pos, packageName);
                break;
            }
            pos++;
        }
        Logger.info("AppListAdapter", "update apps state change");
        if (changeListener != null) {
            changeListener.onAppsStateChanged();
        }
    }

    public void rebuildList(boolean forceRebuild) {
        // Before loading finishes, an empty list means nothing is worth sorting yet; once
        // entriesLoaded is true an empty list is rebuilt normally.
        if (!entriesLoaded && entries != null && entries.isEmpty()) {
            Logger.info("AppListAdapter", "Don't rebuild the list until all the app entries are loaded");
            return;
        }
        Logger.info("AppListAdapter", "Rebuilding app list...");
        // SYSTEM_FILTER accepts user apps and updated system apps, and rejects system apps that
        // were never updated.
        AppFilter filter = AppComparators.SYSTEM_FILTER;
        Comparator<AppInfo> comparator = null;
        switch (sortMode) {
            case SORT_ALPHA:
                comparator = AppComparators.BY_SYSTEM_THEN_NAME;
                break;
            case SORT_FREQUENCY:
                comparator = AppComparators.BY_LAUNCH_COUNT;
                break;
            case SORT_SIZE:
                comparator = AppComparators.BY_TOTAL_SIZE;
                break;
            case SORT_DATE:
                comparator = AppComparators.BY_INSTALL_DATE;
                break;
            // SORT_INVALID and any other mode fall back to name order.
            default:
                comparator = AppComparators.BY_SYSTEM_THEN_NAME;
                break;
        }

        ArrayList<AppInfo> newEntries = session.rebuild(filter, comparator);
        // A null result keeps the current rows unless the rebuild is forced. A forced rebuild
        // assigns the null, leaving zero rows until the next rebuild.
        if (newEntries == null && !forceRebuild) {
            return;
        }
        this.entries = newEntries;
        notifyDataSetChanged();

    }

    /**
     * A repeat of the current mode does nothing; otherwise the list is rebuilt with forceRebuild
     * set. Switching to SORT_FREQUENCY here sorts by whatever launchCount values are already
     * stored, because fresh counts are loaded only from onAllSizesComputed.
     */
    public void setSortMode(AppSortMode sortMode) {
        Logger.info("AppListAdapter", "rebuild-----" + sortMode);
        if (sortMode == this.sortMode) {
            return;
        }
        this.sortMode = sortMode;
        rebuildList(true);
    }

    /**
     * Runs only under SORT_FREQUENCY on Lollipop and later. It queries yearly usage buckets
     * covering the past year and copies each package's launch count onto the matching entry, then
     * re-sorts.
     */
    private void loadLaunchCounts() {
        if (sortMode == AppSortMode.SORT_FREQUENCY && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.YEAR, -1);
            UsageStatsManager usageStatsManager = (UsageStatsManager) activity.getSystemService(Context.USAGE_STATS_SERVICE);
            List<UsageStats> usageStatsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_YEARLY,
                    cal.getTimeInMillis(), System.currentTimeMillis());
            // An empty result opens the usage-access settings screen; the method still continues
            // and re-sorts with the counts it already has.
            if (usageStatsList.size() == 0) {
                activity.startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
            }
            PackageManager pm = activity.getPackageManager();
            for (UsageStats usageStats : usageStatsList) {
                ApplicationInfo appInfo = null;
                // Packages that can no longer be found, and system apps that were never updated,
                // are skipped. This is the same set SYSTEM_FILTER rejects, so only listed apps are
                // looked up.
                boolean skip = false;
                try {
                    appInfo = pm.getApplicationInfo(usageStats.getPackageName(), PackageManager.GET_META_DATA);
                    // Skip system apps that were never updated
                    if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0
                            && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        skip = true;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    skip = true;
                    Logger.error("AppListAdapter", "queryUsageStats NameNotFoundException:" + e.toString());
                }

                if (!skip) {
                    try {
                        // Every entry is compared for every stats bucket. When several buckets
                        // name the same package, the last one processed sets launchCount.
                        for (AppInfo appEntry : entries) {
                            if (appEntry.appInfo.packageName.equals(appInfo.packageName)) {
                                // The launch count is read from UsageStats' declared field by
                                // reflection; if the field is absent or inaccessible, the error is
                                // logged and the count stays unchanged.
                                Field launchCountField = usageStats.getClass().getDeclaredField("mLaunchCount");
                                appEntry.launchCount = launchCountField.getInt(usageStats);
                            }
                        }
                    } catch (NoSuchFieldException e) {
                        Logger.error("AppListAdapter", "queryUsageStats NoSuchFieldException:" + e.toString());
                    } catch (IllegalAccessException e) {
                        Logger.error("AppListAdapter", "queryUsageStats IllegalAccessException:" + e.toString());
                    }
                }
            }
            sortByFrequency();
        }
    }

    /**
     * Sorts the live list in place by descending launch count, with ties in name order, and
     * redraws all rows.
     */
    private void sortByFrequency() {
        Collections.sort(entries, AppComparators.BY_LAUNCH_COUNT);
        notifyDataSetChanged();
    }

    /**
     * The first call after construction or onPause sets sortMode directly, without going through
     * setSortMode, resumes the loader for this session and forces a rebuild. Later calls while
     * resumed only change the sort. Registration is repeated on every call, and addListener
     * ignores duplicates.
     */
    public void onResume(AppSortMode sortMode) {
        long start = System.currentTimeMillis();
        Logger.info("AppListAdapter", "Resume!  mResumed=" + resumed);
        if (!resumed) {
            resumed = true;
            this.sortMode = sortMode;
            infoLoader.resume(session);
            rebuildList(true);
        } else {
            setSortMode(sortMode);
        }

        Logger.info("AppListAdapter", "AppsAdp resume cost:" + (System.currentTimeMillis() - start));

        AppListManager.getInstance(activity).addListener(this);
    }

    /**
     * Pauses the session only once; a second onPause with no onResume between does nothing.
     */
    public void onPause() {
        if (resumed) {
            resumed = false;
            infoLoader.pauseSession(session);
        }
    }

    /**
     * removeSession also pauses the session first; unregistering stops selection callbacks
     * reaching this adapter.
     */
    public void onDestroy() {
        infoLoader.removeSession(session);
        AppListManager.getInstance(activity).removeListener(this);
    }
}
