package com.torsavio.security.antivirus.data.junk2;

import android.content.Context;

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
}
