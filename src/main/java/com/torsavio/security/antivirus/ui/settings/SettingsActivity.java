package com.torsavio.security.antivirus.ui.settings;

import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

/**
 * Work in progress: issue 14 fills this screen in.
 */
public class SettingsActivity extends ToolBarActivity {
}
