/*
 * Backs the scan result screen with six junk groups built from CacheManager lists when the
 * presenter is constructed, and recomputes the total size for the view on request. startClean
 * switches the view to its animation and clears entries on an IO thread. It then holds the result
 * until the view calls onCleanAnimationEnd or 3 seconds pass, and delivers it on the main thread
 * through onCleanFinished. detachView disposes this work and sets the view to null, so view
 * methods must not be reached after it.
 */
package com.torsavio.security.antivirus.ui.junkclean.junkscanresult;

import android.content.Context;

import com.torsavio.security.antivirus.R;
import com.torsavio.security.antivirus.data.junk.CacheManager;
import com.torsavio.security.antivirus.data.settings.AppSettings;
import com.torsavio.security.antivirus.ui.junkclean.item.MultiCheckJunkScanResultItem;
import com.torsavio.security.antivirus.utils.FormatUtils;
import com.torsavio.security.antivirus.utils.storage.StatisticsReporter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class JunkScanResultPresenterImpl implements JunkScanResultContract.JunkScanResultPresenter {

    private Context context;

    private JunkScanResultContract.JunkScanResultView view;

    /**
     * The order of additions in initItems is the group order on screen, and this same list object
     * is handed to the adapter.
     */
    private List<MultiCheckJunkScanResultItem> items;

    private final CompositeDisposable disposables;
    /**
     * A one-shot gate with count 1, opened by onCleanAnimationEnd and never reset, so a second
     * startClean on this presenter would not wait.
     */
    private CountDownLatch latch;

    public JunkScanResultPresenterImpl(Context context) {
        disposables = new CompositeDisposable();
        this.context = context;
        latch = new CountDownLatch(1);
        initItems();
    }

    private void initItems() {
        items = new LinkedList<>();
        items.add(new MultiCheckJunkScanResultItem(context.getString(R.string.co),
                CacheManager.getInstance(context).getAppCacheList()));
        items.add(new MultiCheckJunkScanResultItem(context.getString(R.string.ha),
                CacheManager.getInstance(context).getAppDataList()));
        items.add(new MultiCheckJunkScanResultItem(context.getString(R.string.ac),
                CacheManager.getInstance(context).getAdFileList()));
        items.add(new MultiCheckJunkScanResultItem(context.getString(R.string.b3),
                CacheManager.getInstance(context).getApkList()));
        items.add(new MultiCheckJunkScanResultItem(context.getString(R.string.ii),
                CacheManager.getInstance(context).getFileList()));
        items.add(new MultiCheckJunkScanResultItem(context.getString(R.string.im),
                CacheManager.getInstance(context).getExtraList()));
    }

    @Override
    public void attachView(JunkScanResultContract.JunkScanResultView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        // A disposed CompositeDisposable also disposes anything added later, so a startClean after
        // this delivers no result.
        disposables.dispose();
        this.view = null;
    }

    @Override
    public void start() {


    }

    @Override
    public void loadJunkSize() {
        CacheManager.getInstance(context).updateTotalSize();

        long totalSize=CacheManager.getInstance(context).getTotalSize();
        String[] totalSizeStr = FormatUtils.formatBytesParts(totalSize);
        // A total of zero or less disables the button with null sizes; the header still shows the
        // formatted figure.
        if (totalSize>0) {
            view.updateCleanButton(true, totalSizeStr);
        } else {
            view.updateCleanButton(false,null);
        }
        view.showJunkSize(totalSizeStr);
    }

    @Override
    public List<MultiCheckJunkScanResultItem> getJunkItems() {
        return items;
    }

    @Override
    public void startClean() {
        // The button is hidden and the animation started on the main thread before any background
        // work is set up.
        AppSettings.getInstance().recordJunkClean();
        view.hideCleanButton();
        StatisticsReporter.reportClickJunkClean(context);
        // 显示清理动画
        view.showCleanAnimation();

        // Runs on an IO thread: clears the entries, then waits for the animation signal, at most 3
        // seconds, before emitting the remaining size. Leaving the screen (detachView) interrupts
        // the wait, and nothing is emitted.
        disposables.add(Observable.create((ObservableOnSubscribe<String[]>) emitter -> {
            CacheManager.getInstance(context).clearEntries();
            // The remaining size is read right after clearing and before the wait, so that is the
            // figure the result shows.
            String[] newSize = FormatUtils.formatBytesParts(CacheManager.getInstance(context).getTotalSize());
        try {
            // The boolean result is ignored, so both the countdown and the timeout go on to emit.
            // Because the wait starts only after clearing, a 1 s clear lets the fragment's 3 s
            // timer open the latch and the result arrives near 3 s. A 5 s clear finds the latch
            // already open, and the result arrives near 5 s.
            latch.await(3, TimeUnit.SECONDS);
        } catch (InterruptedException interrupted) {
            return;
        }
        // Only onNext is sent, never onComplete, so the subscription stays in disposables until
        // detachView.
        emitter.onNext(newSize);
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onCleanFinished)
        );
    }

    public void onCleanFinished(String[] size) {
        // Runs on the main thread through observeOn and needs the view still attached.
        view.showCleanResult(size);
    }

    @Override
    public void onCleanAnimationEnd() {
        // The first call opens the latch for good; later calls change nothing.
        latch.countDown();
    }
}
