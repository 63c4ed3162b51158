package com.torsavio.security.antivirus.ui.base;

import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

/**
 * A screen whose layout carries its own Toolbar. Subclasses call setContentView themselves, then
 * setupToolbar; the up arrow closes the screen.
 */
public class ToolBarActivity extends BaseActivity {

    protected void setupToolbar(Toolbar toolbar, String title) {
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Null when the toolbar was null. Then no title or up arrow is set.
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The up arrow closes the screen instead of opening a parent screen.
        finish();
        return true;
    }
}
