/*
 * Shows the details of one app on a screen of its own. onCreate reads the package name and label
 * from the launching intent, titles the toolbar, and wires the floating button to
 * UninstallLauncher. On a fresh start it also adds an AppDetailFragment into R.id.ge, copying the
 * intent extras into the fragment's arguments under the same AppDetailFragment keys that
 * AppManagerActivity fills in single-pane mode.
 */
package com.torsavio.security.antivirus.ui.appmanager;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

public class AppDetailActivity extends ToolBarActivity {
    @BindView(R.id.dl)
    Toolbar mToolbar;
    @BindView(R.id.ek)
    FloatingActionButton fab;

    String appName;
    String packageName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a2);

        // Extras must be read before setupViews, because setupViews picks the toolbar title from
        // appName.
        loadIntentExtras();
        setupViews();

        // After recreation the fragment manager restores the fragment it already holds, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            // Show the fragment.
            Bundle arguments = new Bundle();
            arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_NAME, appName);
            arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_PACKAGE_NAME, packageName);
            arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_SIZE, getIntent().getStringExtra(AppDetailFragment.INTENT_EXTRA_APP_SIZE));
            arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_DATE, getIntent().getStringExtra(AppDetailFragment.INTENT_EXTRA_APP_DATE));
            // Version is copied only when the intent carries it, so the fragment's containsKey
            // check stays false and it hides its version row.
            if (getIntent().hasExtra(AppDetailFragment.INTENT_EXTRA_APP_VERSION)) {
                arguments.putString(AppDetailFragment.INTENT_EXTRA_APP_VERSION, getIntent().getStringExtra(AppDetailFragment.INTENT_EXTRA_APP_VERSION));
            }

            AppDetailFragment fragment = new AppDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().add(R.id.ge, fragment).commit();
        }
    }

    private void setupViews() {
        ButterKnife.bind(this);
        if (appName != null) {
            setupToolbar(mToolbar, appName);
        } else {
            // With no name extra, the title falls back to the same string resource that
            // AppManagerActivity uses for its own title.
            setupToolbar(mToolbar, getString(R.string.be));
        }

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // packageName is read when the button is clicked and stays null if the intent had
                // no package extra.
                UninstallLauncher.startUninstall(AppDetailActivity.this, packageName);
            }
        });
    }

    private void loadIntentExtras() {
        if (getIntent().hasExtra(AppDetailFragment.INTENT_EXTRA_APP_PACKAGE_NAME)) {
            packageName = getIntent().getStringExtra(AppDetailFragment.INTENT_EXTRA_APP_PACKAGE_NAME);
        }
        if (getIntent().hasExtra(AppDetailFragment.INTENT_EXTRA_APP_NAME)) {
            appName = getIntent().getStringExtra(AppDetailFragment.INTENT_EXTRA_APP_NAME);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's home button closes this screen and returns to whatever launched it.
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
