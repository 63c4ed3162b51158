/*
 * Drives the kill step after a scan and opens the result screen. killSelectedApps reads the shared
 * selection, adds up the memory of recommended apps into cleanedSize and asks the scanner to kill
 * them. The scanner reports back through the listener registered in attachView. onFinish stores
 * the total in settings and tells the view on the main thread, and openCleanResult later reads
 * that stored total to build the text it passes to the result activity.
 */
package com.torsavio.security.antivirus.ui.boost.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.memorymodel.MemoryScanner;
import com.torsavio.security.antivirus.memorymodel.ProgressListener;
import com.torsavio.security.antivirus.memorymodel.RunningAppInfo;
import com.torsavio.security.antivirus.ui.boost.BoostSelection;
import com.torsavio.security.antivirus.ui.boost.contract.SaverContract;
import com.torsavio.security.antivirus.ui.cleanresult.CleanResultActivity;
import com.torsavio.security.antivirus.utils.FormatUtils;
import com.torsavio.security.antivirus.utils.Logger;

import java.util.List;

public class SaverPresenterImpl implements ProgressListener, SaverContract.SaverPresenter {

    private SaverContract.SaverView view;
    private Handler mainHandler;
    /**
     * Sum of memSize over the recommended selected apps. It is reset on each killSelectedApps call
     * and read in onFinish, so it holds a fresh value only if the kill was started through this
     * presenter.
     */
    private int cleanedSize;

    @Override
    public void attachView(final SaverContract.SaverView view) {
        this.view = view;
        mainHandler = new Handler(Looper.getMainLooper());
        MemoryScanner.INSTANCE.setKillListener(this);
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void onStart() {
        Logger.log("SaverPresenter", "onBoostStart...");
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showBoostStart();
                }
            }
        });
    }

    @Override
    public void onProgress(int progress, int max) {
        Logger.log("SaverPresenter", "onBoostInProgress...");
    }

    @Override
    public void onFinish() {
        Logger.log("SaverPresenter", "onBoostFinished...");

        AppSettings settings = AppSettings.getInstance();
        if (settings != null) {
            // The cast to long happens before the multiply, so the product cannot overflow int.
            // For example, two recommended apps with 300 and 200 give 500, which is stored as
            // 512,000.
            settings.setBoostedSize((long) cleanedSize * 1024);
        }

        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.showBoostFinished();
                }
            }
        });
    }

    /**
     * Builds the result text from the size stored in settings. A positive size gives a summary
     * string followed by the number and unit from FormatUtils.formatBytesParts, joined by a space.
     * Zero or less gives a single fallback string, and a null context gives an empty string. The
     * method returns the builder's plain text.
     */
    private String buildJunkCleanInfo(Context context) {
        String cleanInfo = "";
        AppSettings settings = AppSettings.getInstance();
        long scannedSize = settings.getBoostedSize();

        if (context != null) {
            SpannableStringBuilder boostedInfo = new SpannableStringBuilder();
            if (scannedSize > 0) {
                String[] boostedSizes = FormatUtils.formatBytesParts(scannedSize);
                String temp = context.getResources().getString(R.string.ch);
                TextAppearanceSpan summary = new TextAppearanceSpan(context, R.style.dk);
                TextAppearanceSpan hsBytes = new TextAppearanceSpan(context, R.style.dm);
                TextAppearanceSpan bytesType = new TextAppearanceSpan(context, R.style.dk);

                // Each part records its start offset before appending, so its span covers only
                // that part.
                int pos = boostedInfo.length();
                boostedInfo.append(temp);
                boostedInfo.setSpan(summary, pos, boostedInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                pos = boostedInfo.length();
                boostedInfo.append(boostedSizes[0]);
                boostedInfo.setSpan(hsBytes, pos, boostedInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                pos = boostedInfo.length();
                boostedInfo.append(" ").append(boostedSizes[1]);
                boostedInfo.setSpan(bytesType, pos, boostedInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

                cleanInfo = boostedInfo.toString();
            } else {
                TextAppearanceSpan summary = new TextAppearanceSpan(context, R.style.dk);
                boostedInfo.append(context.getResources().getString(R.string.ci));
                boostedInfo.setSpan(summary, 0, boostedInfo.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                cleanInfo = boostedInfo.toString();
            }
        }
        return cleanInfo;
    }

    @Override
    public void killSelectedApps(final Context context) {
        Logger.log("SaverPresenter", "killSelectedApps...");
        List<RunningAppInfo> selected = BoostSelection.getInstance().getApps();
        // Reset before summing so a second run does not add onto the previous total.
        cleanedSize = 0;

        PackageManager pm = context.getPackageManager();
        if (!selected.isEmpty()) {
            for (RunningAppInfo info : selected) {
                // Only recommended apps count toward the stored size, but every selected app gets
                // its icon loaded.
                if (info.recommended) {
                    cleanedSize += info.memSize;
                }
                info.appIcon = info.getAppInfo().loadIcon(pm);
            }
        }

        // 清理选中的进程
        MemoryScanner.INSTANCE.startKill(selected);
    }

    @Override
    public void openCleanResult(Context context) {
        if (context != null) {
            AppSettings settings = AppSettings.getInstance();
            settings.markBoostResultShown();

            Intent resultPage = new Intent(context, CleanResultActivity.class);
            // Mode 1 makes CleanResultActivity use its boost icon and title and show this extra
            // text unchanged.
            resultPage.putExtra("extra_clean_mode", 1);
            resultPage.putExtra("extra_junk_clean_info", buildJunkCleanInfo(context));
            context.startActivity(resultPage);
        }
    }
}
