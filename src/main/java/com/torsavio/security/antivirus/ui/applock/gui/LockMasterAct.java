package com.torsavio.security.antivirus.ui.applock.gui;

import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

/**
 * Work in progress: issue 13 fills this screen in.
 */
public class LockMasterAct extends ToolBarActivity {
}
