/*
 * Changes three points of BoostActivity: the title and button text; the header, which shows a
 * temperature read once at creation; and the end of the boost, which records the time and opens
 * the result page itself.
 */
package com.torsavio.security.antivirus.ui.cool;

import android.content.Intent;
import android.os.Bundle;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.ui.boost.BoostActivity;
import com.torsavio.security.antivirus.ui.boost.BoostSelection;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.utils.TemperatureUtils;

/**
 * CPU cooler: shows the CPU temperature and stops the running apps, as the boost does; then
 * records the cool-down time and opens the result page in its cooler mode.
 */
public class CoolerActivity extends BoostActivity {
    private float temperature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate, whose scan can lead to showHeader, so the field is set
        // first.
        temperature = CoolerManager.getInstance().getCpuTemperature();
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.aa);
        boostButton.setText(R.string.cool_button);
        // Called now, so the temperature shows while the scan is still running.
        showHeader();
    }

    @Override
    protected void showHeader() {
        headerText.setText(TemperatureUtils.formatTemperature(this, temperature, false));
    }

    @Override
    public void showBoostFinished() {
        AppSettings.getInstance().recordCoolDownTime();
        Intent result = new Intent(this, CleanResultActivity.class);
        result.putExtra("extra_clean_mode", 2);
        result.putExtra("extra_junk_clean_info",
                getString(R.string.cool_result, BoostSelection.getInstance().getApps().size()));
        startActivity(result);
        finish();
    }
}
