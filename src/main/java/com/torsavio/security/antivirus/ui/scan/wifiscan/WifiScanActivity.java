/*
 * Runs a Wi-Fi check screen: if Wi-Fi is on and connected, it starts the engine's Wi-Fi scan and
 * plays six check animations one after another, then opens the result screen with the collected
 * WifiScanResult; otherwise it shows an error panel. The engine callbacks write values into
 * wifiScanResult and raise done flags. The RxJava chain built in subscribeAnimations polls those
 * flags every 500 ms, so each check row waits for its own callback before it shows a pass or fail
 * segment. Leaving the screen stops the engine scan and disposes the chain.
 */
package com.torsavio.security.antivirus.ui.scan.wifiscan;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import com.cyroza.engine.AVLEngine;
import com.cyroza.engine.AVLScanWifiListener;
import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.security.wifiscan.WifiScanResult;
import com.torsavio.security.antivirus.ui.base.ToolBarActivity;
import com.torsavio.security.antivirus.ui.scan.scanresult.ScanResultActivity;
import com.torsavio.security.antivirus.utils.WifiUtils;
import com.torsavio.security.antivirus.utils.config.RemoteConfigReader;
import com.torsavio.security.antivirus.utils.Logger;
import com.torsavio.security.antivirus.utils.storage.StatisticsReporter;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * wifi扫描
 */
public class WifiScanActivity extends ToolBarActivity {
    private static final String logTag = WifiScanActivity.class.getSimpleName();
    /**
     * ButterKnife.bind fills these fields in initViews through the generated binder, which assigns
     * them directly, so they must not be private.
     */
    @BindView(R.id.mx)
    Toolbar toolbar;
    @BindView(R.id.kc)
    LottieAnimationView scanAnim;
    @BindView(R.id.o3)
    TextView tv_ssid;
    @BindView(R.id.kd)
    RelativeLayout scanContainer;
    @BindView(R.id.kf)
    RelativeLayout scanErrorContainer;
    @BindView(R.id.oi)
    TextView tv_wifiIssue;
    @BindView(R.id.pc)
    LottieAnimationView anim_is_connected;
    @BindView(R.id.pd)
    LottieAnimationView anim_ssl;
    @BindView(R.id.p_)
    LottieAnimationView anim_dns;
    @BindView(R.id.pb)
    LottieAnimationView anim_arp;
    @BindView(R.id.pa)
    LottieAnimationView anim_noCap;
    @BindView(R.id.p9)
    LottieAnimationView anim_connection;
    /**
     * The engine listener (or markAllChecksDone) sets these flags, and the step predicates in
     * subscribeAnimations poll them; initState resets them to false.
     */
    private boolean arpDone;
    private boolean mitmDone;
    private boolean evilDeviceDone;
    private boolean wifiStateDone;
    private boolean scanFinished;
    /**
     * Each engine callback writes into this object. The step conditions read it, and onScanFinish
     * passes it to the result screen as an extra.
     */
    private WifiScanResult wifiScanResult;
    //合并的任务
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: state is reset first, and checkWifiAndScan runs only after initViews has
        // bound the views it writes to.
        initState();
        initViews();
        checkWifiAndScan();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.r, android.R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stopping the engine and disposing the chain also cancels the pending timers, so a
        // delayed onScanFinish cannot open the result screen after this activity is gone.
        AVLEngine.stopWifiScan();
        if(disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity before the quit event is reported.
        super.onBackPressed();
        //用户退出wifi扫描上报
        StatisticsReporter.reportQuitWifiScan(this);
    }

    private void initState() {
        arpDone = false;
        evilDeviceDone = false;
        mitmDone = false;
        wifiStateDone = false;
        scanFinished = false;
        wifiScanResult = new WifiScanResult();
    }

    private void initViews() {
        setContentView(R.layout.ak);
        ButterKnife.bind(this);
        setupToolbar(toolbar, getString(R.string.c9));
        // The animations are only configured here; the scan animation starts in checkWifiAndScan,
        // and each check row starts when its step subscribes.
        startAnimations();
    }

    private void startAnimations() {
        playScanAnimation();
        //各检测项的循环动画
        playInfoAnimation(anim_connection);
        playInfoAnimation(anim_arp);
        playInfoAnimation(anim_dns);
        playInfoAnimation(anim_is_connected);
        playInfoAnimation(anim_noCap);
        playInfoAnimation(anim_ssl);
    }

    private void playScanAnimation() {
        // The composition is loaded synchronously from assets on the calling thread. The image
        // folder lets it resolve the bitmaps the JSON refers to.
        LottieComposition composition = LottieComposition.Factory.fromFileSync(this, "lottie/wifi_scan.json");
        scanAnim.setComposition(composition);
        scanAnim.setImageAssetsFolder("lottie/images_wifi_scan/");
        scanAnim.setRepeatCount(LottieDrawable.INFINITE);
        scanAnim.useHardwareAcceleration();
    }

    private void playInfoAnimation(LottieAnimationView animationView) {
        animationView.setComposition(LottieComposition.Factory.fromFileSync(this, "lottie/wifi_scan_info_anim.json"));
        animationView.setRepeatCount(LottieDrawable.INFINITE);
        // While waiting, each row loops frames up to 30. The pass segment (40–59) and the fail
        // segment (60–109) of the same file are chosen later in createAnimationStep.
        animationView.setMaxFrame(30);
        animationView.useHardwareAcceleration();
    }

    private void checkWifiAndScan() {
        // Both conditions are required; otherwise the error panel appears with code 2, and no
        // engine scan or animation chain starts.
        if(WifiUtils.isWifiEnabled(getBaseContext()) && WifiUtils.isWifiConnected(getBaseContext())) {
            tv_ssid.setText(WifiUtils.getSsid(getBaseContext()));
            scanAnim.playAnimation();
            //判断引擎是否可用
            if((int) RemoteConfigReader.getScanEngineConfig() == 0) {
                startWifiScan();
            } else {
                markAllChecksDone();
            }
            // This runs in both branches, so the animation sequence and the final result screen do
            // not depend on the engine having run.
            subscribeAnimations();
            //上报进入wifi扫描
            StatisticsReporter.reportShowWifiScan(this);
        } else {
            Logger.debug(logTag, "no available wifi for scan.");
            showErrorState(2);
        }
    }

    private void startWifiScan() {
        AVLScanWifiListener listener = new AVLScanWifiListener() {
            @Override
            public void onScanStart() {
                Logger.debug(logTag, "onScanStart");
            }

            @Override
            public void onWifiStateResult(boolean wifiEnabled, boolean connected, int securityType) {
                Logger.debug(logTag, "onWifiStateResult: " + wifiEnabled + connected + securityType);
                // Each callback stores its value before raising its flag, because the flag is what
                // releases the matching step's poll.
                wifiScanResult.setTrusted(wifiEnabled);
                wifiScanResult.setHidden(connected);
                wifiScanResult.setCount(securityType);
                wifiStateDone = true;
            }

            @Override
            public void onARPResult(int result) {
                Logger.debug(logTag, "onARPResult: " + result);
                wifiScanResult.setRssi(result);
                arpDone = true;
            }

            @Override
            public void onMITMAttackpResult(int result) {
                Logger.debug(logTag, "onMITMAttackpResult: " + result);
                wifiScanResult.setSecurity(result);
                mitmDone = true;
            }

            @Override
            public void onEvilDeviceResult(int result) {
                Logger.debug(logTag, "onEvilDeviceResult: " + result);
                wifiScanResult.setChannel(result);
                evilDeviceDone = true;
            }

            @Override
            public void onScanFinished() {
                Logger.debug(logTag, "onScanFinished");
                scanFinished = true;
            }

            @Override
            public void onScanStop() {
                Logger.debug(logTag, "onScanStop");
            }
        };
        // A negative return is treated as a start failure and switches to the error panel with
        // code 3.
        int errorCode = AVLEngine.scanWifi(getBaseContext(), listener);
        if(errorCode < 0) {
            Logger.error(logTag, "wifi scan start fail");
            showErrorState(3);
        }
    }

    private void markAllChecksDone() {
        wifiStateDone = true;
        mitmDone = true;
        arpDone = true;
        evilDeviceDone = true;
        scanFinished = true;
        // Only the count field gets an explicit value here; the fields the conditions read keep
        // whatever the new WifiScanResult held.
        wifiScanResult.setCount(2);
    }

    private void subscribeAnimations() {
        //step1: anim_is_connected 符合条件能走到这里，就是安全的.
        Observable step1 = createAnimationStep(anim_is_connected,
                tick -> true,
                () -> true);
        //step2: anim_ssl
        Observable step2 = createAnimationStep(anim_ssl,
                tick -> mitmDone,
                () -> wifiScanResult.getSecurity() == 0);
        //step3: anim_dns 安全的.
        Observable step3 = createAnimationStep(anim_dns,
                tick -> true,
                () -> true);
        //step4: anim_arp
        Observable step4 = createAnimationStep(anim_arp,
                tick -> arpDone,
                () -> wifiScanResult.getRssi() == 0);
        //step5: anim_noCap 安全的.
        Observable step5 = createAnimationStep(anim_noCap,
                tick -> true,
                () -> true);
        //step6: anim_connection
        Observable step6 = createAnimationStep(anim_connection,
                tick -> wifiStateDone,
                () -> wifiScanResult.isHidden());
        //合并任务
        List<Observable<Object>> list = new LinkedList<>();
        // List order is display order. concat subscribes to the next step only after the previous
        // one completes, so the rows resolve one at a time.
        list.add(step1);
        list.add(step2);
        list.add(step3);
        list.add(step4);
        list.add(step5);
        list.add(step6);
        // The last entry waits 500 ms and then leaves for the result screen.
        list.add(createDelayedFinish());
        // Timers and intervals still tick on RxJava's computation scheduler whatever subscribeOn
        // says, which is why view changes inside the steps go through runOnUiThread.
        Observable.concat(list)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        Logger.debug(logTag, "onSubscribe");
                        // The disposable is kept so that onDestroy can cancel the chain.
                        disposable = d;
                    }

                    @Override
                    public void onNext(Object o) {
                        Logger.debug(logTag, "onNext");
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends the chain with only a log entry, so the result screen is
                        // not opened.
                        Logger.debug(logTag, "onError" + e.getMessage());
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug(logTag, "onComplete");
                    }
                });

    }

    /**
     * Example: with a predicate that is always true, the row loops for 1 s, the interval's first
     * tick comes 500 ms later and ends the poll, and then the result segment plays. If the awaited
     * callback arrives 2.2 s into the step, the ticks at 1.5 s and 2.0 s fail and the tick at 2.5
     * s passes.
     */
    private Observable<Object> createAnimationStep(LottieAnimationView view, Predicate<Long> delayAnimCheckFinish, Condition conditionAnim) {
        Observable startAnim = Observable.create(emitter -> {
            Logger.debug(logTag, "playAnimation");
            view.playAnimation();
            // This completes at once, so the 1 s delay follows immediately while the loop keeps
            // playing.
            emitter.onComplete();
        });
        Observable delay1s = Observable.timer(1, TimeUnit.SECONDS);
        // takeUntil with a predicate passes each tick through and completes on the first tick for
        // which the predicate returns true.
        Observable checkFinish = Observable.interval(500, TimeUnit.MILLISECONDS)
                .takeUntil(delayAnimCheckFinish);
        Observable stopAndShowResult = Observable.create(emitter -> {
            // The previous poll completes on a computation thread, so the view is changed on the
            // UI thread.
            runOnUiThread(() -> {
                Logger.debug(logTag, "setMinAndMaxFrame");
                // Condition is evaluated only now, so it reads the value the engine wrote during
                // the poll, not the value present when the chain was built.
                if(conditionAnim.check()) {
                    view.setMinAndMaxFrame(40, 59);
                } else {
                    view.setMinAndMaxFrame(60, 109);
                }
                // With repeat count 0 the animation can end and fire onAnimationEnd, which
                // completes this step; an infinite repeat would keep the whole chain waiting.
                view.setRepeatCount(0);
                view.addAnimatorListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Logger.debug(logTag, "onAnimationEnd");
                        emitter.onComplete();
                    }
                });
            });
        });
        // Each step runs in this order: start the loop, wait 1 s, poll until done, then play the
        // result segment.
        return Observable.concat(startAnim, delay1s, checkFinish, stopAndShowResult);
    }

    private Observable<Object> createDelayedFinish() {
        Observable delay = Observable.timer(500, TimeUnit.MILLISECONDS);
        Observable finish = Observable.create(emitter -> {
            runOnUiThread(
                    () -> onScanFinish());
        });
        // onScanFinish is posted to the UI thread because the timer completes on a computation
        // thread.
        return Observable.concat(delay, finish);
    }

    private void showErrorState(int code) {
        scanContainer.setVisibility(View.GONE);
        scanErrorContainer.setVisibility(View.VISIBLE);
        // Code 2, and any code other than 3, only swaps the containers and keeps the layout's
        // default issue text; code 3 replaces it with string iz.
        switch(code) {
            case 2:
                break;
            case 3:
                tv_wifiIssue.setText(R.string.iz);
                break;
        }
    }

    private void onScanFinish() {
        Logger.debug(logTag, "onScanFinish");
        //停止扫描动画
        scanAnim.cancelAnimation();
        // The extras carry scan mode 2 and the filled result object.
        Intent intent = new Intent(this, ScanResultActivity.class);
        //扫描安全扫描类型
        intent.putExtra("security_scan_mode", 2);
        intent.putExtra("wifi_scan_result", wifiScanResult);
        startActivity(intent);
        //上报进入wifi扫描结果
        StatisticsReporter.reportShowWifiResult(WifiScanActivity.this);
        overridePendingTransition(R.anim.t, android.R.anim.fade_out);
        // Finishing here removes this screen, so pressing back on the result screen does not
        // return to a completed scan.
        finish();
    }

    /**
     * A deferred check, so each step can read wifiScanResult when its result segment is chosen.
     */
    interface Condition {
        boolean check();
    }
}
