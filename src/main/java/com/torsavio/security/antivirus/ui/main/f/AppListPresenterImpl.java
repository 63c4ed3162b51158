/*
 * Drives the app-list screen and its virus-library update flow. attachView creates the
 * AppListRepository source and a main-looper Handler, so it must run before any method that posts.
 * Several calls post to that Handler and recheck the view when they run, so detachView can null
 * the view without cancelling queued work. The update check runs through UpdateCheckRunnable and
 * UpdateCheckCallback, which call back into showUpdateResult and showUpdateDialog. Those choose
 * among a dialog built by showUpdateDialog, a scan prompt, or a download under a progress dialog
 * that ends in one of those two.
 */
package com.torsavio.security.antivirus.ui.main.f;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import com.cyroza.engine.AVLCheckUpdate;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLUpdateCallback;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.ui.main.c.AppListContract;
import com.torsavio.security.antivirus.ui.main.d.ShowRateUsEvent;
import com.torsavio.security.antivirus.ui.main.e.AppListRepository;
import com.torsavio.security.antivirus.ui.scan.virusscan.ScanActivity;
import com.torsavio.security.antivirus.ui.widgets.RatingDialogFragment;
import com.torsavio.security.antivirus.utils.PackageUtils;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * FileName: AppListPresenterImpl
 */

public class AppListPresenterImpl implements AppListContract.AppListPresenter {
    /**
     * Set to null by detachView; each posted Runnable that touches it checks for null first.
     */
    private AppListContract.AppListView view;
    private AppListContract.AppListSource model;
    /**
     * Bound to the main looper, so posted Runnables and the dialogs they open run on the UI
     * thread.
     */
    private Handler handler;

    @Override
    public void loadFirstList() {
        // Runs on the caller's thread at once, unlike the other loaders, which defer to the
        // Handler.
        if (view != null && model != null) {
            view.showFirstList(model.getSecurityApps());
        }
    }

    @Override
    public void loadSecondList() {
        // Posting defers building the list until the main thread reaches this message, after any
        // work already queued.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && model != null) {
                    view.showSecondList(model.getOptimizeApps());
                }
            }
        });
    }

    @Override
    public void loadThirdList() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (view != null && model != null) {
                    view.showThirdList(model.getPromotedApps());
                }
            }
        });
    }

    @Override
    public void postRateUsEvent() {
        EventBus.getDefault().post(new ShowRateUsEvent());
    }

    @Override
    public void loadSecurityStatus(Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Only the view is checked; SecurityScanUtils computes the status from the
                // captured context when the Runnable runs.
                if (view != null) {
                    view.showSecurityStatus(SecurityScanUtils.getSecurityStatus(context));
                }
            }
        });
    }

    @Override
    public void showRateUs(FragmentActivity activity) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The rating dialog fragment is added to the activity's support FragmentManager
                // under the tag show_rate_us.
                if (activity != null) {
                    FragmentManager fm = activity.getSupportFragmentManager();
                    RatingDialogFragment.newInstance().show(fm, "show_rate_us");
                }
            }
        });
    }

    @Override
    public void checkVirusLibUpdate(Context context) {
        // UpdateCheckRunnable starts the check on the main thread and later reports back through
        // showUpdateResult or showUpdateDialog.
        handler.post(new UpdateCheckRunnable(this, context));
    }

    @Override
    public void sendFeedback(Context context) {
        // ACTION_SENDTO with a mailto URI offers only apps that handle mail addresses; the chooser
        // title comes from R.string.em.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@app.example", null));
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.em)));
    }

    void showUpdateResult(Context context, AVLCheckUpdate update) {
        // Maps virusLibUpdate: -1 shows the flag 0 dialog, 0 shows the scan prompt, 1 starts the
        // download; any other value shows nothing.
        if (-1 == update.virusLibUpdate) {
            showUpdateDialog(context, 0);
        } else if (0 == update.virusLibUpdate) {
            showVirusScanDialog(context);
        } else if (1 == update.virusLibUpdate) {
            runVirusLibUpdate(context, update);
        }
    }

    private void runVirusLibUpdate(final Context context, final AVLCheckUpdate update) {
        // One dialog is shared by the callbacks below; it is set up and shown only when
        // updateStart fires.
        final ProgressDialog dialog = new ProgressDialog(context);
        //病毒库更新
        int virusLibUpdateCode = AVLEngine.update(new AVLUpdateCallback() {
            public void updateStart() {
                // The horizontal bar style is needed for setMax and setProgress to show.
                dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);  // 进度条样式
                // The negative button asks the engine to stop the update and closes the dialog.
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.br),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialogInterface, int which) {
                                AVLEngine.stopUpdate();
                                dialog.dismiss();
                            }
                        });
                // Divides the size by 1024 * 1024 for the MB figure, e.g. 5,242,880 gives 5.0.
                float size = (float) update.virusLibSize;
                double fileSizeMB = size / (1024.0 * 1024.0);
                String msg = String.format(context.getString(R.string.bu), fileSizeMB);
                dialog.setMessage(msg);
                // A 0 to 100 range, so each updateProgress value is applied to it unchanged.
                dialog.setMax(100);
                dialog.setProgress(0);
                dialog.show();
            }

            public void updateProgress(int progress) {
                dialog.setProgress(progress);
            }

            public void updateEnd(int code) {
                dialog.dismiss();
                // A negative end code shows the flag 1 dialog; zero or above offers a scan with
                // the new database.
                if (code < 0) {
                    showUpdateDialog(context, 1);
                } else {
                    showVirusScanDialog(context);
                }
            }
        });

        // A negative return from AVLEngine.update shows the same flag 1 dialog as a negative end
        // code in updateEnd.
        if (virusLibUpdateCode < 0) {
            showUpdateDialog(context, 1);
        }
    }

    private void showVirusScanDialog(final Context context) {
        try {
            // The cast throws for any context that is not a FragmentActivity, and the catch
            // returns, so such a context gets no dialog; neither does an activity that
            // isActivityGone reports.
            boolean activityGone = PackageUtils.isActivityGone((FragmentActivity) context);
            if (activityGone) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.bw);
        // Formats R.string.c8 with the engine's current virus database version.
        String msg = String.format(context.getString(R.string.c8),
                AVLEngine.getVirusDatabaseVersion());
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.bv,
                (dialog, which) -> startScanActivity(context));
        builder.setNegativeButton(R.string.br,
                (dialog, which) -> dialog.dismiss());

        builder.show();
    }

    private void startScanActivity(final Context context) {
        // 启动扫描页面
        Intent intent = new Intent(context, ScanActivity.class);
        // Passes mode 0 under the security_scan_mode extra.
        intent.putExtra("security_scan_mode", 0);
        context.startActivity(intent);
        // The transition needs an Activity context; for other contexts the cast fails, the error
        // is logged, and the scan has already started.
        try {
            ((Activity) context).overridePendingTransition(R.anim.t,
                    android.R.anim.fade_out);
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Package-private so UpdateCheckRunnable can call it. Flags 0 and 1 pick two different title
     * and message pairs; any other flag gives a dialog with only the positive button.
     */
    void showUpdateDialog(Context context, int flag) {
        try {
            boolean activityGone = PackageUtils.isActivityGone((FragmentActivity) context);
            if (activityGone) {
                return;
            }
        } catch (Exception e) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        if (flag == 0) {
            builder.setTitle(R.string.bt);
            builder.setMessage(R.string.bs);
        } else if (1 == flag) {
            builder.setTitle(R.string.c7);
            builder.setMessage(R.string.c6);
        }
        builder.setPositiveButton(R.string.g6,
                (dialog, which) -> dialog.dismiss());
        builder.show();
    }

    @Override
    public void attachView(AppListContract.AppListView view) {
        this.view = view;
        // A new source and Handler are made on each attach; detachView leaves both in place.
        model = new AppListRepository();
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void detachView() {
        // Only the view is cleared, so queued Runnables skip their view calls, while showRateUs,
        // which checks only the activity, still runs.
        this.view = null;
    }

}
