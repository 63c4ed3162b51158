/*
 * Drives the killing of the apps held in SaverSelection and builds the result screen. attachView
 * must run before killSelectedApps: it creates the main-looper Handler that onStart and onFinish
 * post to, and registers this object as MemoryScanner's kill listener. killSelectedApps hands
 * SaverSelection's apps to MemoryScanner, whose start and finish callbacks reach the view as a
 * capped app count and onBoostDone. openResult records the clean time and opens
 * CleanResultActivity in mode 3 with text built from the selected count.
 */
package com.torsavio.security.antivirus.ui.saver.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.TextAppearanceSpan;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.memorymodel.MemoryScanner;
import com.torsavio.security.antivirus.memorymodel.ProgressListener;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.ui.saver.SaverSelection;
import com.torsavio.security.antivirus.ui.saver.contract.BoostContract;
import com.torsavio.security.antivirus.utils.Logger;

public class BoostPresenter implements ProgressListener, BoostContract.Presenter {
    private BoostContract.BoostView view;
    private Handler handler;

    @Override
    public void attachView(BoostContract.BoostView view) {
        this.view = view;
        handler = new Handler(Looper.getMainLooper());
        MemoryScanner.INSTANCE.setKillListener(this);
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onStart() {
        Logger.log("SaverPresenter", "onBoostStart...");
        handler.post(new Runnable() {
            @Override
            public void run() {
                int count = SaverSelection.getSelectedApps().size();
                // The shown count is capped at 5: 3 selected shows 3, while 6 or 8 selected both
                // show 5.
                count = (count >= 6 ? 5 : count);
                if (view != null) {
                    view.showAppCount(count);
                }
            }
        });
    }

    @Override
    public void onProgress(int total, int current) {
        // Progress is only logged; the view gets no per-app updates.
        Logger.log("SaverPresenter", "onBoostInProgress...");
    }

    @Override
    public void onFinish() {
        Logger.log("SaverPresenter", "onBoostFinished...");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.onBoostDone();
                }
            }
        });
    }

    @Override
    public void killSelectedApps(Context context) {
        Logger.log("SaverPresenter", "killSelectedApps...");
        MemoryScanner.INSTANCE.startKill(SaverSelection.getSelectedApps());

    }

    @Override
    public void openResult(Context context) {
        // A null context does nothing, so no clean time is recorded either.
        if (context != null) {
            AppSettings.getInstance().recordCleanTime();
            Intent intent = new Intent(context, CleanResultActivity.class);
            intent.putExtra("extra_clean_mode", 3);
            intent.putExtra("extra_junk_clean_info", buildResultText(context));
            context.startActivity(intent);
        }
    }

    private String buildResultText(Context context) {
        // The text depends on SaverSelection's stored count, not on the size of the app list that
        // onStart reads.
        int count = SaverSelection.getSelectedCount();
        String text = null;
        if (context != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder();
            // With a count above zero the text is R.string.cf, the number and R.string.cd; at zero
            // or below it is R.string.ce alone, the same text SaverScanFragment passes when it
            // skips the scan.
            if (count > 0) {
                //数字样式
                TextAppearanceSpan statSpan
                        = new TextAppearanceSpan(context, R.style.gc);
                TextAppearanceSpan preTextSpan
                        = new TextAppearanceSpan(context, R.style.gb);
                TextAppearanceSpan sufTextSpan
                        = new TextAppearanceSpan(context, R.style.gb);
                int insertStart = ssb.length();
                ssb.append(context.getString(R.string.cf));
                ssb.setSpan(preTextSpan, insertStart, ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                insertStart = ssb.length();
                ssb.append(String.valueOf(count));
                ssb.setSpan(statSpan, insertStart, ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                insertStart = ssb.length();
                ssb.append(context.getString(R.string.cd));
                ssb.setSpan(sufTextSpan, insertStart, ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text = ssb.toString();
            } else {
                TextAppearanceSpan statSpan
                        = new TextAppearanceSpan(context, R.style.gb);

                int insertStart = ssb.length();
                ssb.append(context.getString(R.string.ce));
                ssb.setSpan(statSpan, insertStart, ssb.length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                text = ssb.toString();
            }
        }
        // Null is returned only for a null context, which openResult never passes here.
        return text;
    }
}
