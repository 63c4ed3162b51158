/*
 * Runs a virus scan screen that picks one of three scan paths and shows progress until a result
 * screen opens. Background scan work never touches views directly; it posts numbered messages to
 * ScanHandler, which runs them on the main thread. Fields such as the counters, scanState and
 * scanResult are shared between the scan callbacks and the UI code. Every path starts a 0 to 100
 * progress animation whose end releases animationLatch. Each path then waits on that latch and
 * posts the finish message, so the result screen opens only after the progress reaches 100.
 */
package com.torsavio.security.antivirus.ui.scan.virusscan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.cyroza.engine.AVLAppInfo;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanListener;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.db.model.security.AppScanInfo;
import com.torsavio.security.antivirus.data.security.virusscan.SecurityScanResult;
import com.torsavio.security.antivirus.data.security.virusscan.VirusScanner;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;
import com.torsavio.security.antivirus.utils.SecurityScanUtils;
import com.torsavio.security.antivirus.utils.config.RemoteConfigReader;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.worker.TaskDispatcher;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/**
 * Virus Scan Activity.
 */
public class ScanActivity extends ToolBarActivity {
    private static final String TAG = "ScanActivity";
    @BindView(R.id.mx)
    Toolbar toolbar;
    @BindView(R.id.kc)
    LottieAnimationView scanAnim;
    @BindView(R.id.kg)
    LottieAnimationView scanIconAnim;
    @BindView(R.id.nz)
    TextView tv_scan_issues;
    @BindView(R.id.nx)
    TextView tv_progress;
    @BindView(R.id.nw)
    TextView tv_percent;
    @BindView(R.id.b3)
    LinearLayout av_scan;
    /**
     * Created in initData, so initData must run before startScan posts any message.
     */
    private ScanHandler handler;    //scan Handler
    private int scanMode = 0;        // scan mode
    private long startTime;           //scanner start time

    /**
     * Filled one app at a time on the engine path, or replaced wholesale by the internal scanner's
     * result, and then passed to the result screen.
     */
    SecurityScanResult scanResult;
    /**
     * Starts at 1. The engine path raises it to 3 on a level-1 app, and the internal scanner path
     * copies the scanner's risk level into it.
     */
    private int scanState;
    private int totalCount = 0;
    private int scannedCount = 0;
    /**
     * Drives the summary text: 0 shows the no-issues string, and any higher value shows the plural
     * summary.
     */
    private int riskCount = 0;
    /**
     * Written on the main thread in onDestroy and read on the scanner thread before each app, so
     * volatile keeps the write visible there.
     */
    private volatile boolean stopRequested;

    /**
     * Count of one, released only when the progress animation ends; each scan path blocks on it
     * before posting the finish message.
     */
    private CountDownLatch animationLatch;

    /**
     * Holds the activity only through a weak reference, so queued messages such as the delayed
     * finish do not keep a closed activity reachable.
     */
    private static class ScanHandler extends Handler {
        private WeakReference<ScanActivity> activityRef;

        public ScanHandler(ScanActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        /**
         * Treats a cleared reference, a finishing activity or, from API 17 on, a destroyed one as
         * gone, so late messages are dropped instead of touching dead views.
         */
        private boolean activityGone() {
            ScanActivity activity = activityRef.get();
            return activity == null || activity.isFinishing()||
                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && activity.isDestroyed());
        }

        @Override
        public void handleMessage(Message msg) {
            // Message codes: 1 redraws the risk summary, 2 runs the finish sequence, 3 shows a
            // toast and closes the screen, and 4 starts the progress animation with arg1 as its
            // duration in milliseconds.
            switch (msg.what) {
                case 1:
                    if (!activityGone()) {
                        activityRef.get().refreshRiskCount();
                    }
                    break;
                case 2:
                    if (!activityGone()) {
                        activityRef.get().onScanFinish();
                    }
                    break;
                case 3:
                    if (!activityGone()) {
                        Toast.makeText(activityRef.get(), R.string.ho, Toast.LENGTH_SHORT).show();
                        activityRef.get().finish();
                    }
                    break;
                case 4:
                    int duration = msg.arg1;
                    if (!activityGone()) {
                        activityRef.get().startProgressAnimation(duration);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate");

        // The order matters: initData creates the handler, latch and result that the views and the
        // scan use, and initViews binds the text views that refreshRiskCount writes.
        initData();
        initViews();
        startScan();
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the custom exit transition on every close, including the close after an engine
        // crash and the one after the result screen opens.
        overridePendingTransition(R.anim.r, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the engine scan and flags the internal scanner to stop before its next app; the
        // timed path checks neither.
        stopAvlScan();
        requestStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.debug(TAG, "onResume");
    }

    private void initViews() {
        setContentView(R.layout.af);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.c1));

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.setStatusBarColor(getResources().getColor(R.color.bk));
        }
        tv_progress.setText(String.valueOf(0));
        tv_progress.setTypeface(Typeface.createFromAsset(getAssets(), "font/DINPro-Regular.otf"));
        tv_progress.getPaint().setFakeBoldText(true);
        tv_percent.setVisibility(View.VISIBLE);
        tv_scan_issues.setTypeface(Typeface.createFromAsset(getAssets(), "font/DINPro-Regular.otf"));
        tv_scan_issues.getPaint().setFakeBoldText(true);

        // With riskCount still 0, this shows the no-issues text.
        refreshRiskCount();

        // set scan animation.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(this,"lottie/scan.json");
        scanAnim.setComposition(composition);
        scanAnim.setRepeatCount(LottieDrawable.INFINITE);
        // Loops only frames 0 to 75 while scanning; onScanFinish later plays frames 75 to 100
        // once.
        scanAnim.setMaxFrame(75);
        scanAnim.setImageAssetsFolder("lottie/images_scan/");
        scanAnim.useHardwareAcceleration();

        LottieComposition scanIconComposition = LottieComposition.Factory.fromFileSync(this, "lottie/scan_icon.json");
        scanIconAnim.setComposition(scanIconComposition);
        scanIconAnim.setRepeatCount(LottieDrawable.INFINITE);
        scanIconAnim.setImageAssetsFolder("lottie/images_scan_icon/");
        scanIconAnim.useHardwareAcceleration();
        // Steps the icon through frame ranges: it plays up to frame 54 first, and after the first
        // repeat it loops 54 to 69. The progress animation's end later sets it to play from 69 to
        // the last frame once.
        scanIconAnim.addAnimatorListener(new Animator.AnimatorListener() {

            int loopCount = 0;

            @Override
            public void onAnimationStart(Animator animation) {
                Logger.debug(TAG, "lottie onAnimationStart.");
                scanIconAnim.setMaxFrame(54);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                loopCount++;
                Logger.debug(TAG, "loopCount count : " + loopCount);
                // Only the first repeat changes the range, so later repeats keep looping 54 to 69.
                if(1 == loopCount){
                    scanIconAnim.setMinAndMaxFrame(54, 69);
                }
            }
        });
        scanAnim.playAnimation();
        scanIconAnim.setVisibility(View.INVISIBLE);
    }

    private void initData() {
        // Defaults to 0 when the starting intent carries no mode.
        scanMode = getIntent().getIntExtra("security_scan_mode", 0);
        startTime = new Date().getTime();
        handler = new ScanHandler(this);
        stopRequested = false;
        scanResult = new SecurityScanResult();
        scanState = 1;
        animationLatch = new CountDownLatch(1);
    }

    /**
     * start scan.
     */
    private void startScan() {
        Logger.debug(TAG, "startScan.");
        // A config value of 0 selects a real scan. The never-scan flag then chooses the engine
        // scan over the internal scanner; any other value runs only the fixed-length timed
        // progress.
        if ((int) RemoteConfigReader.getScanEngineConfig() == 0) {
            TaskDispatcher.executeSerial("security_scan", () -> {
                if (SecurityScanUtils.getNeverScan(this)) {
                    startAvlScan();
                } else {
                    startDataScan();
                }
            });
        } else {
            // Runs on the same serial queue name as the real scans.
            TaskDispatcher.executeSerial("security_scan", () -> startTimedScan());
        }
    }

    /**
     * Scans all installed apps with the AVL engine.
     */
    private void startAvlScan() {
        Map<String, AppScanInfo> scanInfos = SecurityScanUtils.collectAppScanInfo(this);
        // Only packages in this map are counted, filled and saved; the engine may report others,
        // which are ignored.
        totalCount = scanInfos.size();
        // With no apps the scan still runs, so the progress animation releases the latch.
        if (totalCount == 0) {
            Logger.debug(TAG, "total count is 0.");
        }
        // The progress lasts 160 ms per app but never less than 4000 ms. For example, 10 apps give
        // 1600, raised to 4000, while 40 apps give 6400.
        int duration = totalCount * 160 < 4000 ? 4000 : totalCount * 160;
        Message message = new Message();
        message.what = 4;
        message.arg1 = duration;
        // Posted before scanAll so the progress starts at once; the finish still waits for it to
        // end.
        handler.sendMessage(message);

        Set<String> whitelist = SecurityScanUtils.getWhiteListPackages();

        AVLEngine.setCloudScanEnabled(true);
        int result = AVLEngine.scanAll(this, new AVLScanListener() {
            @Override
            public void scanStart() {
                Logger.debug(TAG, "start scan.");
            }

            @Override
            public void scanCount(int count) {
                Logger.debug(TAG, "scan app count" + count);
            }

            @Override
            public void scanSingleEnd(AVLAppInfo appInfo) {
                AppScanInfo scanInfo = scanInfos.get(appInfo.getPackageName());
                if (scanInfo != null) {
                    fillScanInfo(scanInfo, appInfo);
                    // Counts every known app, including clean and whitelisted ones.
                    scannedCount++;
                    // 危险等级为0，或者在白名单列表中
                    if (0 == appInfo.getDangerLevel() || whitelist.contains(appInfo.getPackageName())) {
                        return;
                    }

                    handleRiskInfo(scanInfo);
                    refreshRiskCount();
                }
            }

            @Override
            public void scanSingleIng(String pkg, String name, String virusName) {

            }

            @Override
            public void scanFinished() {
                Logger.debug(TAG, "scan finished， scan count is " + scannedCount);
                Logger.debug(TAG, "total count is " + totalCount);
                Logger.debug(TAG, "risk count is " + riskCount);

                // Moves the database writes and the latch wait off the engine's callback into a
                // separate task.
                TaskDispatcher.execute(() -> {
                    try {
                        for (Map.Entry<String, AppScanInfo> entry: scanInfos.entrySet()) {
                            AppScanInfo appScanInfo = entry.getValue();
                            // A failed save is only logged, and the loop goes on with the rest.
                            if (!appScanInfo.save()) {
                                Logger.error(TAG, "db data save failed!");
                            }
                        }

                        // Stores the state before waiting on the animation, so it is saved even if
                        // the screen is closed before the result opens.
                        SecurityScanUtils.saveScanState(ScanActivity.this, startTime, false, riskCount, scanState);
                        SecurityScanUtils.setScanResult(scanResult);
                        // Blocks until the progress animation ends, so the finish never comes
                        // before 100 is shown.
                        animationLatch.await();
                        handler.sendEmptyMessageDelayed(2, 500);
                    } catch (InterruptedException e) {
                        // If interrupted, no finish message is posted and the screen stays on the
                        // scan view.
                        com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                    }
                });
            }

            @Override
            public void onCrash() {
                Logger.error(TAG, "AVL Engine crashed!");
                // Code 3 shows a toast and closes the screen.
                handler.sendEmptyMessage(3);
            }

            @Override
            public void scanStop() {
                Logger.debug(TAG, "scan stop.");
            }
        }, 1);

        // A non-zero start result is only logged; nothing else is done with it.
        if (result != 0) {
            Logger.error(TAG, "scan start failed, result is " + result);
        }
    }

    /**
     * Records a risky app: counts it, adds it to the scan result and updates the scan state.
     */
    private void handleRiskInfo(AppScanInfo scanInfo) {
        // calculate risk count.
        countRisk(scanInfo.getDangerLevel());

        // save AV result to scan result.
        saveScanInfo(scanInfo);

        // update scan state.
        updateScanState(scanInfo.getDangerLevel());
    }

    /**
     * Adds the app to the scan result list that matches its danger level.
     *
     * @param scanInfo app scan info
     */
    private void saveScanInfo(AppScanInfo scanInfo) {
        if (scanInfo == null) {
            return;
        }

        // Level-2 apps go to their own list; every other level goes to otherRiskyApps.
        if (scanInfo.getDangerLevel() == 2) {
            scanResult.levelTwoApps.add(scanInfo);
        } else {
            scanResult.otherRiskyApps.add(scanInfo);
        }
    }

    /**
     * Internal scanner.
     */
    private void startDataScan() {
        final VirusScanner scanner = new VirusScanner(this);
        scanner.scan(new VirusScanner.ScanCallback() {
            @Override
            public int shouldStop() {
                // Always returns 0, so this hook never stops the scan.
                return 0;
            }

            @Override
            public int shouldStopAfterClassify(List<AppScanInfo> schApps, List<AppScanInfo> manApps, List<AppScanInfo> autoApps) {
                // Counters and state are copied from the scanner once its classification is done,
                // not computed here.
                totalCount = scanner.getTotalCount();
                scannedCount = scanner.getScannedCount();
                riskCount = scanner.getThreatCount();
                scanState = scanner.getRiskLevel();
                // Unlike the engine path there is no floor; 4000 ms is added to 160 ms per app in
                // the first list. For example, 5 apps give 800 + 4000 = 4800.
                int duration = schApps.size() * 160 + 4000;
                Message message = new Message();
                message.what = 4;
                message.arg1 = duration;
                handler.sendMessage(message);
                // Redraws the summary after two seconds with the threat count copied above.
                handler.sendEmptyMessageDelayed(1, 2000);
                return 0;
            }

            @Override
            public int shouldStopBeforeApp(AppScanInfo scanAppInfo) {
                if (stopRequested) {
                    Logger.debug(TAG, "app fast scan stopped.");
                    // Returning 1 tells the scanner to stop once onDestroy has set the flag.
                    return 1;
                }
                return 0;
            }

            @Override
            public int shouldStopAfterApp(AppScanInfo scannedApp) {
                riskCount = scanner.getThreatCount();
                // Each scanned app refreshes the summary through the handler, because this runs
                // off the main thread.
                handler.sendEmptyMessage(1);
                return 0;
            }

            @Override
            public int onScanFinished() {
                // Replaces the result with the scanner's own, so the result screen shows what the
                // scanner collected.
                scanResult = scanner.getScanResult();
                try {
                    animationLatch.await();
                    handler.sendEmptyMessageDelayed(2, 500);
                } catch (InterruptedException e) {
                    com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
                }
                return 0;
            }
        });
    }

    private void startTimedScan() {
        Message message = new Message();
        message.what = 4;
        // A fixed 6500 ms progress with no scanning behind it.
        message.arg1 = 6500;
        handler.sendMessage(message);

        try {
            animationLatch.await();
            handler.sendEmptyMessageDelayed(2, 500);
        } catch (InterruptedException e) {
            com.google.devtools.build.android.desugar.runtime.ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Counts apps of danger level 1 as risks.
     */
    private void countRisk(int dangerLevel) {
        // Only danger level 1 adds to riskCount; level 2 and other non-zero levels are recorded
        // but not counted here.
        if (1 == dangerLevel) {
            riskCount++;
        }
    }

    /**
     * 更新安全等级
     */
    private void updateScanState(int dangerLevel) {
        if (1 == dangerLevel) {
            // Raises the state to 3 and never lowers it: a state of 1 becomes 3, while a state of
            // 4 stays 4.
            if (scanState < 3) {
                scanState = 3;
            }
        }
    }

    /**
     * Copies the AVL verdict and virus description into the app scan info.
     *
     * @param appScanInfo app scan info to fill
     * @param avlAppInfo AVL scan result of the app
     */
    private void fillScanInfo(AppScanInfo appScanInfo, AVLAppInfo avlAppInfo) {
        appScanInfo.setDangerLevel(avlAppInfo.getDangerLevel());
        // Clean apps get only their danger level; virus name and description are set only when it
        // is non-zero.
        if (appScanInfo.getDangerLevel() != 0) {
            String virusName = avlAppInfo.getVirusName();
            appScanInfo.setVirusName(virusName);
            String[] description = AVLEngine.getDescriptionByVirusName(this, virusName);
            // A null description, or one whose first three entries are all empty, leaves the
            // description fields unset and is only logged.
            if (description == null) {
                Logger.error(TAG, "virus description is null!");
            } else if (TextUtils.isEmpty(description[0]) && TextUtils.isEmpty(description[1]) &&
                    TextUtils.isEmpty(description[2])) {
                Logger.error(TAG, "virus description is empty!");
            } else {
                // Entries 0, 1 and 2 map in that order to the pay, pry and behavior description
                // fields.
                appScanInfo.setVirusDescPay(description[0]);
                appScanInfo.setVirusDescPry(description[1]);
                appScanInfo.setVirusDescBehavior(description[2]);
            }
        }
    }

    private void stopAvlScan() {
        AVLEngine.stopScan(this);
    }

    private void requestStop() {
        this.stopRequested = true;
    }

    public void refreshRiskCount() {
        // Called from the handler, from initViews and from the engine callback for each risky app.
        updateRiskCountUI();
    }

    private void startProgressAnimation(int duration) {
        Logger.debug(TAG, "startProgressAnimation, duration = " + duration);
        // Counts the shown percentage from 0 to 100 over the given duration.
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 100);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(animation -> tv_progress.setText(animation.getAnimatedValue().toString()));
        valueAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animator) {
                Logger.debug(TAG, "tv_progress onAnimationStart");
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger.debug(TAG, "onAnimationEnd");
                // Lets the icon play from frame 69 to its end once.
                scanIconAnim.setMinAndMaxFrame(69, Integer.MAX_VALUE);
                scanIconAnim.setRepeatCount(0);
                // Releases the waiting scan thread, which then posts the finish message 500 ms
                // later.
                animationLatch.countDown();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        valueAnimator.start();
    }

    /**
     * 更新riskCount的显示
     */
    private void updateRiskCountUI() {
        // The plural text for riskCount is split on ';' into two parts. For a non-zero count it
        // must contain a ';', because both parts are read.
        String [] sSummary = getResources().getQuantityString(R.plurals.b, riskCount,
                riskCount).split(";");
        ForegroundColorSpan foregroundColorSpan;
        // Any risk colours the first part with one colour; zero uses the other.
        if (riskCount > 0) {
            foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.bp));
        } else {
            foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.fc));
        }
        TextAppearanceSpan textAppearanceSpan = new TextAppearanceSpan(this, R.style.dm);
        TextAppearanceSpan textAppearanceSpanSummary = new TextAppearanceSpan(this, R.style.dk);
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Zero risks show only the no-issues string in the summary style, with no colour span.
        if (riskCount == 0) {
            sb.append(getString(R.string.c3));
            sb.setSpan(textAppearanceSpanSummary, 0, sb.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tv_scan_issues.setText(sb);
            return;
        }
        int start = sb.length();
        // The first part gets the larger style and the risk colour.
        sb.append(sSummary[0]);
        sb.setSpan(textAppearanceSpan, start, sb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(foregroundColorSpan, start, sb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        start = sb.length();
        // The rest of the text gets the plain summary style.
        sb.append(sSummary[1]);
        sb.setSpan(textAppearanceSpanSummary, start, sb.length(),
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        Logger.debug(TAG, "updateRiskCountUI... sb:" + sb);
        tv_scan_issues.setText(sb);
    }

    /**
     * 扫描完成
     */
    private void onScanFinish() {
        Logger.debug(TAG, "onScanFinish");
        // Hides the percentage, since the progress is complete.
        tv_percent.setVisibility(View.INVISIBLE);
        tv_progress.setVisibility(View.INVISIBLE);

        // Switches the looping scan animation to frames 75 to 100, played once, so its end fires
        // the listener below.
        scanAnim.setMinAndMaxFrame(75, 100);
        scanAnim.setRepeatCount(0);
        // The listener opens the result screen only when the closing frames end, not at once.
        scanAnim.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                Intent intent = new Intent(ScanActivity.this, ScanResultActivity.class);
                // Always sends mode 0, whatever mode this screen was started with.
                intent.putExtra("security_scan_mode", 0);
                intent.putExtra("security_scan_result", scanResult);
                startActivity(intent);
                overridePendingTransition(R.anim.t, android.R.anim.fade_out);
                // Closes this screen, so going back from the results does not return to the scan
                // view.
                finish();
            }
        });
    }
}
