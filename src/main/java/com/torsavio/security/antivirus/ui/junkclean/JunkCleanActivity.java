package com.torsavio.security.antivirus.ui.junkclean;

import android.content.Intent;
import android.os.Bundle;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.ui.junkclean.junkscan.JunkScanFragment;
import com.torsavio.security.antivirus.ui.junkclean.junkscanresult.JunkScanResultFragment;

/**
 * Junk clean: hosts the scan, then the result list, and ends on the clean result page.
 */
public class JunkCleanActivity extends ToolBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.junk_clean);
        setupToolbar(findViewById(R.id.mx), getString(R.string.f_));
        // Only on a fresh start: after recreation the fragment manager restores the scan fragment,
        // and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.junk_container, JunkScanFragment.newInstance(), JunkScanFragment.TAG)
                    .commit();
        }
    }

    /**
     * Every scanner has finished: the result list takes the scan's place. Replaced, not hidden, as
     * a scan fragment that starts again clears the lists the result shows.
     */
    public void onScanCompleted(long totalSize) {
        // The swap can come after the activity has saved its state. commitAllowingStateLoss lets
        // it go through instead of throwing, but the change may not be restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.junk_container, JunkScanResultFragment.newInstance(), JunkScanResultFragment.TAG)
                .commitAllowingStateLoss();
    }

    /**
     * The clean is done: the result page states the cleaned size.
     */
    public void showResult(String cleanedSize) {
        Intent intent = new Intent(this, CleanResultActivity.class);
        intent.putExtra("extra_clean_mode", 0);
        intent.putExtra("extra_junk_clean_info", cleanedSize);
        startActivity(intent);
        // Finished so that back from the result page does not return to the junk lists.
        finish();
    }
}
