package com.torsavio.security.antivirus.ui.scan.scanresult;

import com.torsavio.security.antivirus.ui.base.ToolBarActivity;

/**
 * Work in progress: issue 4 fills this screen in.
 */
public class ScanResultActivity extends ToolBarActivity {
}
