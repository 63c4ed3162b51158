/*
 * Lists installed apps and lets the user sort them, open one app's details, or uninstall the
 * selected apps one after another. An AppListAdapter fed by AppInfoLoader fills the RecyclerView
 * and reports back through AppListView and AppLoadListener. A click opens details in R.id.ge when
 * this layout has that container, or otherwise in AppDetailActivity. The uninstall button starts a
 * chain in which uninstallNextApp launches UninstallLauncher for the first selected package, and
 * onActivityResult updates AppListManager before asking for the next one.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.appmanager.data.AppInfo;
import com.torsavio.security.antivirus.ui.appmanager.data.AppInfoLoader;
import com.torsavio.security.antivirus.ui.appmanager.data.AppListManager;
import com.torsavio.security.antivirus.ui.appmanager.data.AppSortMode;
import com.torsavio.security.antivirus.ui.appmanager.callback.AppItemClickListener;
import com.torsavio.security.antivirus.ui.appmanager.callback.AppListView;
import com.torsavio.security.antivirus.ui.appmanager.callback.AppLoadListener;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.PermissionUtils;
import com.torsavio.security.antivirus.utils.ProbabilityUtils;

import java.util.ArrayList;

public class AppManagerActivity extends ToolBarActivity implements AppListView {

    @BindView(R.id.mx)
    Toolbar mToolbar;
    @BindView(R.id.jh)
    ProgressBar progressBar;
    @BindView(R.id.ol)
    View unInstallBtn;

    /**
     * True when the layout holds the detail container; it is set once, in initViews.
     */
    private boolean twoPane;
    private AppListAdapter adapter;

    /**
     * Starts as SORT_DATE and changes only through the options menu; onResume hands it to the
     * adapter again.
     */
    private AppSortMode sortMode;
    private ArrayList<String> packageNames;
    /**
     * The package whose uninstall is in progress, read back in onActivityResult to update its
     * state in AppListManager.
     */
    private String selectedPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        initSortMode();
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.b, menu);
        return true;
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // Acts only when the menu has exactly four items. Item 3 is then always hidden, and item 2
        // is hidden on Android O and later unless PermissionUtils.hasUsageStatsAccessLegacy
        // reports access.
        if (menu != null && menu.size() == 4) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !PermissionUtils.hasUsageStatsAccessLegacy(this)) {
                menu.getItem(2).setVisible(false);
            } else {
                menu.getItem(2).setVisible(true);
            }
            menu.getItem(3).setVisible(false);
        }
        return super.onMenuOpened(featureId, menu);
    }

    private AppItemClickListener itemClickListener = new AppItemClickListener() {
        @Override
        public void onItemClick(AppInfo entry) {
            // A click that arrives while the activity is finishing is dropped.
            if (!isFinishing()) {
                String version = null;
                try {
                    // If the package can no longer be found, version stays null, and after logging
                    // it is treated like an empty version.
                    version = getPackageManager().getPackageInfo(entry.appInfo.packageName, 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    Logger.error("AppManagerActivity", "get version name exception:" + e.toString());
                }
                // In two-pane mode, replace swaps the detail fragment in place, so repeated clicks
                // keep only one. In single-pane mode the same keys go as intent extras to
                // AppDetailActivity, which copies them back into fragment arguments.
                if (twoPane) {
                    Bundle arguments = new Bundle();
                    arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_NAME, entry.label);
                    arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_PACKAGE_NAME, entry.appInfo.packageName);
                    arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_SIZE, entry.sizeText);
                    arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_DATE, entry.dateText);
                    // An empty or missing version is left out, so the detail screen hides its
                    // version row.
                    if (!TextUtils.isEmpty(version)) {
                        arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_VERSION, version);
                    }

                    AppDetailFragment fragment = new AppDetailFragment();
                    fragment.setArguments(arguments);
                    getSupportFragmentManager().beginTransaction().replace(R.id.ge, fragment).commit();
                } else {
                    Intent intent = new Intent(AppManagerActivity.this, AppDetailActivity.class);
                    intent.putExtra(AppDetailFragment.INTENT_EXTRA_APP_NAME, entry.label);
                    intent.putExtra(AppDetailFragment.INTENT_EXTRA_APP_PACKAGE_NAME, entry.appInfo.packageName);
                    intent.putExtra(AppDetailFragment.INTENT_EXTRA_APP_SIZE, entry.sizeText);
                    intent.putExtra(AppDetailFragment.INTENT_EXTRA_APP_DATE, entry.dateText);
                    if (!TextUtils.isEmpty(version)) {
                        intent.putExtra(AppDetailFragment.INTENT_EXTRA_APP_VERSION, version);
                    }
                    startActivity(intent);
                }
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Super runs first for every item, but this method's return value depends only on the sort
        // ids below.
        super.onOptionsItemSelected(item);

        int id = item.getItemId();
        AppSortMode sort = AppSortMode.SORT_INVALID;
        switch (id) {
            case R.id.lj:
                sort = AppSortMode.SORT_DATE;
                break;
            case R.id.lm:
                sort = AppSortMode.SORT_ALPHA;
                break;
            case R.id.ln:
                sort = AppSortMode.SORT_SIZE;
                break;
            case R.id.lk:
                sort = AppSortMode.SORT_FREQUENCY;
                break;
            default:
                break;
        }
        // Any other id leaves the sort mode unchanged and returns false; a new mode is passed
        // straight to the adapter.
        if (sort != AppSortMode.SORT_INVALID) {
            sortMode = sort;
            adapter.onResume(sortMode);
            return true;
        }
        return false;
    }

    private void initSortMode() {
        sortMode = AppSortMode.SORT_DATE;
    }

    private void initViews() {
        ButterKnife.bind(this);

        setupToolbar(mToolbar, getString(R.string.be));

        if (unInstallBtn != null) {
            unInstallBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    uninstallNextApp();
                }
            });
        }

        // Only the presence of the detail container decides the mode, and the click listener reads
        // twoPane again on each click.
        if (findViewById(R.id.ge) != null) {
            // The detail container is only present in the two-pane layout.
            twoPane = true;
        }

        RecyclerView recyclerView = findViewById(R.id.gf);
        assert recyclerView != null;
        setupRecyclerView(recyclerView);

    }

    public void uninstallNextApp() {
        // The first selected package is taken each time, so the chain moves on only as
        // onActivityResult removes or deselects it. For example, with a then b selected, a goes to
        // UninstallLauncher, and b is reached on a later call once a is no longer selected.
        packageNames = AppListManager.getInstance(this).getSelectedPackages();
        // An empty selection ends the chain without starting anything.
        if (packageNames.isEmpty()) {
            return;
        }
        selectedPackage = packageNames.get(0);
        UninstallLauncher.startUninstall(this, selectedPackage);
    }

    private void setupRecyclerView(final RecyclerView recyclerView) {
        // The adapter is created once per activity instance, using the sort mode already set by
        // initSortMode.
        if (adapter == null) {
            AppInfoLoader appInfoLoader = AppInfoLoader.getInstance(getApplication());
            adapter = new AppListAdapter(appInfoLoader, this, sortMode, this);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Only the last position gets extra bottom space. For example, with 10 items,
                // position 9 gets 60 dp converted to pixels and positions 0 to 8 get none.
                if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    // Extra space below the last item
                    outRect.bottom = ProbabilityUtils.dipToPx(AppManagerActivity.this, 60.0F);
                } else {
                    outRect.bottom = 0;
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // The list starts hidden and the progress bar shown until loading ends and onLoadCompleted
        // cross-fades them.
        recyclerView.setVisibility(View.GONE);
        adapter.setLoadListener(new AppLoadListener() {
            @Override
            public void onLoadCompleted() {
                Logger.debug("AppManagerActivity", "APP LIST LOAD FINISH");
                // The uninstall button is made visible only here, once the list has finished
                // loading.
                crossFadeViews(progressBar, recyclerView, true, true);
                if (unInstallBtn != null)
                    unInstallBtn.setVisibility(View.VISIBLE);
            }
        });
        adapter.setClickListener(itemClickListener);

    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug("AppManagerActivity", "onResume");

        // adapter is set here because setupRecyclerView ran in onCreate; the current sort mode is
        // passed on each resume, which is the same call used when a new sort is picked.
        adapter.onResume(sortMode);
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("AppManagerActivity", "onPause");
        if (adapter != null)
            adapter.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug("AppManagerActivity", "onDestroy");
        if (adapter != null)
            adapter.onDestroy();
    }

    /**
     * Every result code moves to the next package; skipping removePackage or deselectPackage would pick
     * the same package again forever.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored. For the uninstall request, a code other
        // than OK, CANCELED or FIRST_USER ends the chain with the package still selected.
        if (requestCode == UninstallLauncher.REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // Success calls removePackage, while cancel and RESULT_FIRST_USER only deselect
                // the package; each case then asks for the next one.
                AppListManager.getInstance(this).removePackage(selectedPackage);
                uninstallNextApp();
            } else if (resultCode == Activity.RESULT_CANCELED) {
                AppListManager.getInstance(this).deselectPackage(selectedPackage);
                uninstallNextApp();
            } else if (resultCode == Activity.RESULT_FIRST_USER) {
                AppListManager.getInstance(this).deselectPackage(selectedPackage);
                uninstallNextApp();
            }
        }
    }

    private void crossFadeViews(final View oldView, final View newView, boolean originalVisible, boolean animate) {
        // With originalVisible true, oldView fades out and newView fades in; false swaps these
        // roles.
        setViewVisible(oldView, !originalVisible, animate);
        setViewVisible(newView, originalVisible, animate);
    }

    private void setViewVisible(final View view, boolean visible, boolean animate) {
        if (animate) {
            int animId = visible ? android.R.anim.fade_in : android.R.anim.fade_out;
            Animation anim = AnimationUtils
                    .loadAnimation(view.getContext(), animId);
            // A view being shown is made visible at once so its fade-in can be seen. A view being
            // hidden stays visible until its fade-out ends, and then becomes INVISIBLE rather than
            // GONE.
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        view.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                });
            }
            view.startAnimation(anim);
        } else {
            // Without animation, any running fade is cleared before the visibility is set
            // directly.
            view.clearAnimation();
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onAppsStateChanged() {
        if (unInstallBtn != null) {
            unInstallBtn.setEnabled(AppListManager.getInstance(this).getSelectedPackages().size() > 0);
        }
    }
}
