/*
 * Runs the junk scans for the scan screen and relays their results. startScan clears the
 * CacheManager and subscribes six scans with this presenter as the JunkListener, keeping every
 * returned Disposable in one CompositeDisposable. onJunkFound adds each item to the manager's
 * running total and shows it. onScanFinished ticks that type's row and, once the manager reports
 * isReady, passes the total on. Both callbacks return early after detachView has nulled the view.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscan;

import android.content.Context;

import com.torsavio.security.antivirus.data.junk.CacheManager;
import com.torsavio.security.antivirus.data.junk2.JunkItem;
import com.torsavio.security.antivirus.data.junk2.JunkListener;
import com.torsavio.security.antivirus.data.junk2.JunkType;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 垃圾扫描 Presenter.
 */
public class JunkScanPresenter implements JunkListener, JunkScanContract.Presenter {

    private static final String TAG = "c";

    /**
     * Holds every scan subscription so they can be cancelled together. Once this container is
     * disposed, RxJava disposes anything added to it later straight away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private JunkScanContract.ScanView view;
    private Context context;

    public JunkScanPresenter(Context context) {
        this.context = context;
    }

    @Override
    public void attachView(JunkScanContract.ScanView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // Disposes before dropping the view, so scans stop before the callbacks lose their target.
        disposables.dispose();
        view = null;
    }

    @Override
    public void startScan() {
        // 扫描之前先清理下缓存
        CacheManager.getInstance(context.getApplicationContext()).clearAll();
        // 1. app caches
        subscribeAppCacheScan();
        // 2. app residual caches
        subscribeAppResidualScan();
        // 3. ad caches
        subscribeAdCacheScan();
        // 4. obsolete apks
        subscribeObsoleteApkScan();
        // Subscribed after the four typed scans; the adapter only has rows for those four types.
        subscribeFileScan();
        subscribeExtraScan();
        noOp();
    }

    @Override
    public void onJunkFound(JunkItem item) {
        if (view == null) return;
        // Every found item is passed with true. The total shown is read back from the manager, not
        // kept in this presenter.
        CacheManager.getInstance(context).adjustTotalSize(item, true);
        // update show garbage text
        view.showTotalSize(CacheManager.getInstance(context).getTotalSize());
    }

    @Override
    public void onScanFinished(JunkType type) {
        if (view == null) return;
        // mark scan task status
        view.markTypeScanned(type);
        // isReady alone decides when the final total goes out; markTypeScanned runs for each
        // finished type regardless.
        if (CacheManager.getInstance(context).isReady()) {
            long totalSize = CacheManager.getInstance(context).getTotalSize();
            view.notifyActivityTotal(totalSize);
        }
    }

    /**
     * Each subscribe helper passes this presenter as the listener and stores the returned
     * Disposable so it can be cancelled later.
     */
    private void subscribeAppCacheScan() {
        disposables.add(CacheManager.getInstance(context).scanAppCaches(this));
    }

    private void subscribeAppResidualScan() {
        disposables.add(CacheManager.getInstance(context).scanAppData(this));
    }

    private void subscribeAdCacheScan() {
        disposables.add(CacheManager.getInstance(context).scanAdCaches(this));
    }

    private void subscribeObsoleteApkScan() {
        disposables.add(CacheManager.getInstance(context).scanApks(this));
    }

    private void subscribeFileScan() {
        disposables.add(CacheManager.getInstance(context).scanFiles(this));
    }

    private void subscribeExtraScan() {
        disposables.add(CacheManager.getInstance(context).scanExtra(this));
    }

    @Override
    public void stopScan(){
        if (disposables != null) {
            disposables.dispose();
        }
    }

    private void noOp() {
    }
}
