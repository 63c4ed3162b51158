package com.torsavio.security.antivirus.data.junk2;

import android.content.Context;

import com.torsavio.security.antivirus.utils.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * Subclasses add found items to the shared list and set finished when their scan body runs to the
 * end.
 */
public abstract class JunkScanner {
    protected Context context;
    protected List<JunkItem> items;
    protected boolean finished; // 表明本次扫描是否已经执行完成

    public JunkScanner(Context context, List<JunkItem> items) {
        this.context = context;
        this.items = items;
        this.finished = false;
    }

    /**
     * 检查本次扫描是否完成
     *
     * @return true - 扫描完成，false - 还未扫描完成
     */
    public boolean isFinished() {
        return finished;
    }

    /**
     * 重设扫描器为初始状态
     */
    public void reset() {
        // Only clears the flag; the items list is left as it is.
        finished = false;
    }

    /**
     * Runs a scan body on the io thread and hands each item it finds to the list and the listener
     * on the main thread; when the body completes, the listener hears that this type is done.
     */
    protected Disposable deliver(Observable<JunkItem> found, final JunkListener listener, final JunkType type, final String tag) {
        return found.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(junk -> {
                            items.add(junk);
                            listener.onJunkFound(junk);
                        },
                        throwable -> Logger.log(tag, throwable.getMessage()),
                        () -> listener.onScanFinished(type));
    }
}
